package com.fenrorex.bridge.arouterservice.globalsurf;

import a.a.a.a.c.a_2;

import com.fenrorex.bridge.protocol.ICheckRentState;

public class CheckRentStateService {

    public static ICheckRentState checkRentState() {
        // The result is returned unchecked, while sibling wrappers treat null as possible.
        ICheckRentState mCheck = (ICheckRentState) a_2.c().a("/globalsurf/netrent/state").s();
        return mCheck;
    }

}
