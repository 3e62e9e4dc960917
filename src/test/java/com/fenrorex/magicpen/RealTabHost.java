package com.fenrorex.magicpen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost under Robolectric: Robolectric's default TabHost shadow puts the tab
 * indicators on the host instead of its TabWidget, where the tab home reads them back. These
 * shadows replace it and implement nothing, so every call runs the platform's code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
