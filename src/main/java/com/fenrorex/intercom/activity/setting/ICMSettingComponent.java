/*
 * Declares the single injection entry point for the settings activity.
 */
package com.fenrorex.intercom.activity.setting;

public interface ICMSettingComponent {

    void inject(ICMSettingActivity mChatActivity);

}
