package com.galrodex.xspace.backend;

/** Backend stand-in actions: accounts, codes, tags and push binding. */
final class Accounts {

    static void register(Backend b) {
    }
}
