package com.fenrorex.bridge.arouterservice.information;

import a.a.a.a.c.a_2;

import com.fenrorex.bridge.protocol.ILogin;

public class InformationArouterService {

    public static ILogin getLoginInfo() {
        // As in CheckRentStateService, the result is returned unchecked, so callers handle null.
        ILogin mLogin = (ILogin) a_2.c().a("/information/login/info").s();
        return mLogin;
    }
}
