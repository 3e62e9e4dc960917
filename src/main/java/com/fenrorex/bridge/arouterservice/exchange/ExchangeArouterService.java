package com.fenrorex.bridge.arouterservice.exchange;

import a.a.a.a.c.a_2;

public class ExchangeArouterService {

    public static void startToExchangeModule() {
        // The lookup for "/exchange/main" runs for its effect, and its result is discarded.
        a_2.c().a("/exchange/main").s();
    }
}
