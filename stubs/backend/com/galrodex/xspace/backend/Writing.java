package com.galrodex.xspace.backend;

/** Backend stand-in actions: comments and topics written by users. */
final class Writing {

    static void register(Backend b) {
    }
}
