/*
 * Declares the single entry point that injects an ICMSettingRenameActivity's dependencies.
 */
package com.fenrorex.intercom.activity.setting;

public interface ICMSettingRenameComponent {
    void inject(ICMSettingRenameActivity activity);
}
