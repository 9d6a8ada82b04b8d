package com.galrodex.xspace.backend;

/** Backend stand-in actions: search, categories and cooperation. */
final class Search {

    static void register(Backend b) {
    }
}
