/*
 * Navigates to the "/alarm/main" route through ARouter and ignores whatever the navigation call
 * returns.
 */
package com.fenrorex.bridge.arouterservice.alarm

import com.alibaba.android.arouter.launcher.ARouter

object AlarmArouterServer{
    /**
     *  跳转闹钟界面
     * */
    fun navigationAlarm(){
        ARouter.getInstance().build("/alarm/main").navigation();
    }
}
