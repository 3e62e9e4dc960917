package com.fenrorex.bridge.protocol

import com.alibaba.android.arouter.facade.template.IProvider

/** Rent state of the data plan. */
interface ICheckRentState : IProvider
