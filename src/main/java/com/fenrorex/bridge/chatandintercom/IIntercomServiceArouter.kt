/*
 * Declares an ARouter provider that restarts the intercom service for a Context.
 */
package com.fenrorex.bridge.chatandintercom

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IIntercomServiceArouter: IProvider{
    fun restartIntercomService(context: Context)
}
