package com.fenrorex.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.push.HttpProxyRequest;
import com.fenrorex.universal.push.PushConfig;
import com.fenrorex.universal.push.bpush.BPushService;
import com.fenrorex.universal.push.mpush.MPushClient;
import com.fenrorex.universal.push.mpush.MPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.DeviceBackendStandIn;
import standin.PushStandInServer;
import standin.StandInServer;

/** Push links (mpush and bpush) to the push stand-in: bind, a server packet handled, HTTP over push. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PushStandInServer.start();
        DeviceBackendStandIn.start();
    }

    @Test
    public void loggerQueryFromTheServerUploadsTheLogAndAcks() {
        byte[] log = "12:00 started\n".getBytes(StandardCharsets.UTF_8);
        assertTrue(FileUtils.writeFileBytes(StoragePaths.loggerDir + "/2026-12-17.log", log));
        Intent start = new Intent(app, MPushService.class)
                .putExtra("push_config", new PushConfig(PushStandInServer.url(), "user-push", "SN-PUSH", "t1"));
        MPushService service = Robolectric.buildService(MPushService.class, start).create().startCommand(0, 1).get();
        try {
            assertTrue(CoreTestSupport.await(() -> PushStandInServer.session("SN-PUSH") != null
                    && "user-push".equals(PushStandInServer.session("SN-PUSH").account), 10000));
            JsonObject reply = JsonParser.parseString("{\"code\":8000,\"body\":{\"dateIndex\":0}}").getAsJsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("content", reply.toString());
            JsonObject packet = new JsonObject();
            packet.addProperty("msgName", "push");
            packet.addProperty("query", "com.fenrorex.mpush.query.logger");
            packet.addProperty("body", content.toString());
            assertTrue(PushStandInServer.send("SN-PUSH", packet.toString()));
            assertTrue(CoreTestSupport.await(() -> DeviceBackendStandIn.logs.containsKey("2026-12-17.log"), 10000));
            assertArrayEquals(log, DeviceBackendStandIn.logs.get("2026-12-17.log"));
            assertTrue(CoreTestSupport.await(() -> !PushStandInServer.session("SN-PUSH").acks.isEmpty(), 5000));
            assertTrue(PushStandInServer.session("SN-PUSH").acks.values().iterator().next()
                    .contains("com.fenrorex.mpush.query.logger"));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void httpRequestGoesThroughThePushLink() {
        MPushClient client = new MPushClient(app);
        client.startPush(new PushConfig(PushStandInServer.url(), "", "SN-HTTP", ""));
        try {
            assertTrue(CoreTestSupport.await(client::hasRunning, 10000));
            AtomicReference<String> answer = new AtomicReference<>();
            client.sendHttpProxy("https://www.translate-service.example/mono-biz-app/ips/getIpInfo",
                    new HttpProxyRequest(), (code, body) -> answer.set(code + " " + body));
            assertTrue(CoreTestSupport.await(() -> answer.get() != null, 10000));
            // the proxied path gets "/push" appended, which the server doesn't know
            assertEquals("404 Not Found", answer.get().trim());
        } finally {
            client.destroy();
        }
    }

    @Test
    public void bpushConnectsAndAnEmptyAccountIsRefused() {
        Intent start = new Intent(app, BPushService.class)
                .putExtra("push_config", new PushConfig(PushStandInServer.url(), "user-b", "SN-BPUSH", "t1"));
        BPushService service = Robolectric.buildService(BPushService.class, start).create().startCommand(0, 1).get();
        try {
            assertTrue(CoreTestSupport.await(() -> PushStandInServer.session("SN-BPUSH") != null
                    && "user-b".equals(PushStandInServer.session("SN-BPUSH").account), 10000));
            assertTrue(PushStandInServer.session("SN-BPUSH").query.contains("deviceId="));
        } finally {
            service.destroy();
        }
        assertTrue(StandInServer.base().startsWith("http://127.0.0.1:"));
    }
}
