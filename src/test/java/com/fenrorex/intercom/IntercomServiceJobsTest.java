package com.fenrorex.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;
import com.fenrorex.intercom.activity.create.CreateChannelModel;
import com.fenrorex.intercom.activity.create.ICallback;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.database.ICMMessageDBHelper;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.service.IntercomService;
import com.fenrorex.intercom.service.IntercomServiceClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The intercom service's own jobs: the 7-day purge when it starts, and its restart route. */
@RunWith(RobolectricTestRunner.class)
public class IntercomServiceJobsTest {

    private static ICMMessage message(String gid, long sendTime, String file) {
        ICMMessage m = new ICMMessage();
        m.setGid(gid);
        m.setMsgType(1);
        m.setSendTime(sendTime);
        m.setUniqueId(gid + "_" + sendTime);
        m.setFilePath(file);
        return m;
    }

    @Test
    public void startingTheServicePurgesMessagesOlderThanSevenDaysWithTheirFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File old = new File(app.getCacheDir(), "old.amr");
        assertTrue(old.createNewFile());
        ICMMessageDB db = new ICMMessageDB(app);
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        db.insert(message("g2", now - 8 * day, old.getPath()));
        db.insert(message("g2", now - 6 * day, null));

        // a screen's client binds the service, which starts with the purge
        IntercomServiceClient client = new IntercomServiceClient(app);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            assertEquals(1, db.query("g2").size());
            assertEquals(now - 6 * day, db.query("g2").get(0).getSendTime());
            assertFalse(old.exists());
        } finally {
            client.destroy();
        }
    }

    @Test
    public void restartRouteStopsAndStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // the routes are registered by the application's start; it starts its own services first
        shadowOf(app).clearStartedServices();
        IIntercomServiceArouter restart = (IIntercomServiceArouter) ARouter.getInstance().build("/intercom/restart").navigation();
        restart.restartIntercomService(app);

        Intent stopped = shadowOf(app).getNextStoppedService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IntercomService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(IntercomService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aJoinThatCannotBeSentIsReportedToTheJoinCallback() {
        Application app = RuntimeEnvironment.getApplication();
        CreateChannelModel model = new CreateChannelModel(app);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> errors = new ArrayList<>();
        model.setCallback(new ICallback() {
            public void onJoinChannel(ICMChannel channel) { errors.add("joined"); }
            public void onNewChannel(ICMChannel channel) { errors.add("created"); }
            public void onGetInvite(ICMChannel channel) { errors.add("invite"); }
            public void onRefreshChannel(String gid, ICMChannel channel) { }
            public void onError(int type, int error) { errors.add(type + ":" + error); }
        });

        // no push server here, so the push link is down: the service reports 10002 to the join callback, the model too
        model.joinWithPassword("1234");

        assertEquals(Arrays.asList("101:10002", "101:10002"), errors);
    }

    @Test
    public void aSchemaUpgradeKeepsTheStoredMessages() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        new ICMMessageDB(app).insert(message("g3", now, null));

        // a newer app raises the schema version: Android upgrades the database as it opens it
        ICMMessageDBHelper helper = new ICMMessageDBHelper(app, "Intercom");
        helper.onUpgrade(helper.getWritableDb(), 1, 2);

        assertEquals(1, new ICMMessageDB(app).query("g3").size());
    }
}
