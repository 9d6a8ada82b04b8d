package com.galrodex.xspace.backend;

/** Backend stand-in actions: profiles, follows, the user's own lists, update, feedback and password. */
final class People {

    static void register(Backend b) {
    }
}
