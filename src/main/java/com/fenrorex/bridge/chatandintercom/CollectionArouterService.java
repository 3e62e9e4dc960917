package com.fenrorex.bridge.chatandintercom;

import a.a.a.a.c.a_2;

public class CollectionArouterService {

    public static void jumpCollection() {
        // The lookup for "/favorite/main" runs for its effect, and its result is discarded.
        a_2.c().a("/favorite/main").s();
    }
}
