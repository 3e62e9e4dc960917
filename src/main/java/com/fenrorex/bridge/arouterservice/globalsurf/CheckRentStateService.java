/*
 * Looks up the net-rent state provider and returns it unchanged, so callers must handle a null
 * result.
 */
package com.fenrorex.bridge.arouterservice.globalsurf;

import com.alibaba.android.arouter.launcher.ARouter;

import com.fenrorex.bridge.protocol.ICheckRentState;

public class CheckRentStateService {

    public static ICheckRentState checkRentState() {
        ICheckRentState mCheck = (ICheckRentState) ARouter.getInstance().build("/globalsurf/netrent/state").navigation();
        return mCheck;
    }

}
