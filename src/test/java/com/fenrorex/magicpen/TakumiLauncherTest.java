package com.fenrorex.magicpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.magicpen.activation.BuyListActivity;
import com.fenrorex.magicpen.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.UpgradeStandIn;

/** The tab home, opened directly (the gate before it stays closed). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class TakumiLauncherTest {

    private static final String HOME = "com.fenrorex.magicpen.TakumiLauncher";

    private static int titleColor(FragmentTabHost tabs, int index) {
        return ((TextView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_tab_title)).getCurrentTextColor();
    }

    /** Four tabs, the current one highlighted; the drawer's "new code" opens the code list for the stored code. */
    @Test
    public void tabsFollowTheCurrentTabAndTheDrawerOpensTheCodeList() throws Exception {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCode("TK-0042");
        TakumiLauncher home = (TakumiLauncher) StartApp.open(HOME, 500, a -> false);
        FragmentTabHost tabs = home.findViewById(R.id.tab_layout);
        int selected = home.getResources().getColor(R.color.tab_text_selected);
        int unselected = home.getResources().getColor(R.color.tab_text_un_selected);

        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(home.getString(R.string.tab_picture),
                ((TextView) tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_tab_title)).getText().toString());
        assertEquals(selected, titleColor(tabs, 0));

        tabs.setCurrentTab(1);
        assertEquals("collect", tabs.getCurrentTabTag());
        assertEquals(selected, titleColor(tabs, 1));
        assertEquals(unselected, titleColor(tabs, 0));

        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_setting_new_code));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TK-0042", next.getStringExtra("activation_code"));
    }

    /** After start-up the home asks the upgrade server; a newer version is offered in a dialog. */
    @Test
    public void aNewerVersionIsOfferedAfterStartUp() throws Exception {
        StartApp.startStandIns();
        UpgradeStandIn.publish("99.0", 1, new byte[]{1, 2, 3});

        Activity home = StartApp.open(HOME, 10000, a -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(home.getString(R.string.upgrade_new_version),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_delete_ok).getVisibility());
    }
}
