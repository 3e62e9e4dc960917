package com.fenrorex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.chat.activity.chat.ConvSingleActivity;
import com.fenrorex.chat.service.OfflineService;
import com.fenrorex.common.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import thirdparty.module.core.runtime.launcher.ModuleLauncher;

/** The offline page of the conversation screen, second page of its pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineChatTest {

    @Test
    public void keyAWithoutTheLanguagePacksSaysTheyAreNotReady() {
        Application app = RuntimeEnvironment.getApplication();
        // what TravelerApplication.onCreate does for the device keys and the modules' routes
        Device.build().init(1);
        ModuleLauncher.prepare();
        ModuleLauncher.configure();
        ModuleLauncher.init(app);
        ChatTests.bindable(app, OfflineService.class);
        DialogueArouterService.jumpDialogue();
        Intent started = shadowOf(app).getNextStartedActivity();
        ConvSingleActivity screen = Robolectric.buildActivity(ConvSingleActivity.class, started).setup().get();

        ViewPager pager = screen.findViewById(R.id.conv_pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        int keyA = Device.build().getKEY_A_CODE();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyA));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyA));
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.offline_initing), ShadowToast.getTextOfLatestToast());
    }
}
