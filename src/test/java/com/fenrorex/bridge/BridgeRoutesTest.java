package com.fenrorex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrorex.bridge.arouterservice.callcenter.CallcenterArouterService;
import com.fenrorex.bridge.arouterservice.flow.FlowManagerService;
import com.fenrorex.bridge.arouterservice.globalsurf.GlobalsurfAvailableService;
import com.fenrorex.bridge.arouterservice.messagemodule.SOSMessageAouterService;
import com.fenrorex.bridge.arouterservice.setting.SMSArouterService;
import com.fenrorex.bridge.arouterservice.setting.SystemLanguageService;
import com.fenrorex.bridge.arouterservice.setting.UpdateArouterService;
import com.fenrorex.bridge.arouterservice.sim.SIMManagerService;
import com.fenrorex.bridge.chatandintercom.DialogueArouterService;
import com.fenrorex.chat.entity.DialogueLang;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/**
 * The module bridges: routes registered at start (no dex scan), providers found by path and by
 * interface, and the fallbacks of the bridges whose provider no module of this app implements.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeRoutesTest {

    private Application app;

    @Before
    public void startModules() {
        // the modules are started by the application's start
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void routeTestScreenGetsItsExtrasAndTheLoginProvider() {
        Object login = ARouter.getInstance().build(BridgeConstants.PATH_LOGIN).navigation();
        assertTrue(login instanceof LoginManager);

        Intent intent = new Intent(app, RouterTestActivity.class).putExtra("name", "Ann").putExtra("age", 7);
        RouterTestActivity activity = Robolectric.buildActivity(RouterTestActivity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.age)).getText().toString());
        assertTrue(activity.login != null && activity.login.isLogin());
    }

    @Test
    public void dialogueLanguagesComeFromTheChatProvider() {
        DialogueLang lang = new DialogueLang();
        assertEquals((int) lang.getALangID(app), DialogueArouterService.getDialogueALangID(app));
        assertEquals((int) lang.getBLangID(app), DialogueArouterService.getDialogueBLangID(app));
    }

    @Test
    public void bridgesWithoutAProviderAnswerTheirFallback() {
        assertEquals(0, SMSArouterService.getUnreadSMSCount(app));
        assertTrue(GlobalsurfAvailableService.INSTANCE.checkSurfCombo());
        assertEquals(-1L, FlowManagerService.INSTANCE.getDayResidueFlow());
        assertTrue(FlowManagerService.INSTANCE.isAllowHotspot());
        assertFalse(UpdateArouterService.isUpdateAble(app));
        assertNull(SystemLanguageService.getSystemLanguage());
        assertNull(SIMManagerService.INSTANCE.getSIMCards(app));
        assertEquals(-1, SIMManagerService.INSTANCE.startCloudSIMService(app));
        assertFalse(SOSMessageAouterService.saveSOSMessage("help"));

        final List<Message> balance = new ArrayList<>();
        CallcenterArouterService.getBalance(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                balance.add(Message.obtain(msg));
            }
        });
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, balance.size());
    }
}
