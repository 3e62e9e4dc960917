package com.fenrorex.bridge.arouterservice.measure;

import a.a.a.a.c.a_2;

public class MeasureArouterService {

    public static void startToMeasureModule() {
        // The lookup for "/measure/main" runs for its effect, and its result is ignored.
        a_2.c().a("/measure/main").s();
    }
}
