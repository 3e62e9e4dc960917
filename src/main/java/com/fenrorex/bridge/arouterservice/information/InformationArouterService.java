/*
 * Returns the login-info provider found at its router path without checking it, so any null
 * handling falls to the caller.
 */
package com.fenrorex.bridge.arouterservice.information;

import com.alibaba.android.arouter.launcher.ARouter;

import com.fenrorex.bridge.protocol.ILogin;

public class InformationArouterService {

    public static ILogin getLoginInfo() {
        ILogin mLogin = (ILogin) ARouter.getInstance().build("/information/login/info").navigation();
        return mLogin;
    }
}
