package com.galrodex.xspace.backend;

/** Backend stand-in actions: lists, the person tab's summary (hotTopic, newTopic, salon, weike, user). */
final class Lists {

    static void register(Backend b) {
    }
}
