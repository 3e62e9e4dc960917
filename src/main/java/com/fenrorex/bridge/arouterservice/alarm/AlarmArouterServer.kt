package com.fenrorex.bridge.arouterservice.alarm

import a.a.a.a.c.Router

object AlarmArouterServer{
    /**
     *  跳转闹钟界面
     * */
    fun navigationAlarm(){
        // The navigation result is discarded, so nothing reports whether the alarm page opened.
        Router.getInstance().build("/alarm/main").navigation();
    }
}
