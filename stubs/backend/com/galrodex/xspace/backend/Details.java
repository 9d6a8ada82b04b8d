package com.galrodex.xspace.backend;

/** Backend stand-in actions: detail pages, collects, likes and reports. */
final class Details {

    static void register(Backend b) {
    }
}
