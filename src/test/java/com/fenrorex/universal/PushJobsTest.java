package com.fenrorex.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.audio.DeviceInfo2;
import com.fenrorex.universal.audio.FileUtils;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.push.HttpProxyRequest;
import com.fenrorex.universal.push.IPush;
import com.fenrorex.universal.push.IPushService;
import com.fenrorex.universal.push.mpush.MPushHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.DeviceBackendStandIn;
import standin.PushStandInServer;

/** The push links (mpush and bpush) the app's start opens to the push stand-in: bound, a server packet handled, HTTP over push. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String device = DeviceInfo2.INSTANCE.getDeviceSerial(app);

    @Before
    public void setUp() {
        PushStandInServer.start();
        DeviceBackendStandIn.start();
        assertTrue(StartApp.pushLinks());
    }

    @Test
    public void loggerQueryFromTheServerUploadsTheLogAndAcks() {
        byte[] log = "12:00 started\n".getBytes(StandardCharsets.UTF_8);
        assertTrue(FileUtils.writeFileBytes(StoragePaths.loggerDir + "/9999-12-31.log", log));
        JsonObject reply = JsonParser.parseString("{\"code\":8000,\"body\":{\"dateIndex\":0}}").getAsJsonObject();
        JsonObject content = new JsonObject();
        content.addProperty("content", reply.toString());
        JsonObject packet = new JsonObject();
        packet.addProperty("msgName", "push");
        packet.addProperty("query", "com.fenrorex.mpush.query.logger");
        packet.addProperty("body", content.toString());
        assertTrue(PushStandInServer.send(device, packet.toString()));
        assertTrue(StartApp.await(() -> DeviceBackendStandIn.logs.containsKey("9999-12-31.log"), 10000));
        assertArrayEquals(log, DeviceBackendStandIn.logs.get("9999-12-31.log"));
        assertTrue(StartApp.await(() -> !PushStandInServer.session(device).acks.isEmpty(), 5000));
        assertTrue(PushStandInServer.session(device).acks.values().iterator().next()
                .contains("com.fenrorex.mpush.query.logger"));
    }

    @Test
    public void httpRequestGoesThroughThePushLink() {
        AtomicReference<IPushService> service = new AtomicReference<>();
        MPushHelper.INSTANCE.addCallback("test", new MPushHelper.ConnectionCallback() {
            @Override public void onConnected(com.fenrorex.universal.push.IMPush push) { service.set((IPushService) push); }
            @Override public void onDisconnected() { }
        });
        // the client under the app's mpush service
        IPush client = ReflectionHelpers.getField(service.get(), "push");
        AtomicReference<String> answer = new AtomicReference<>();
        client.sendHttpProxy("https://www.translate-service.example/mono-biz-app/ips/getIpInfo",
                new HttpProxyRequest(), (code, body) -> answer.set(code + " " + body));
        assertTrue(StartApp.await(() -> answer.get() != null, 10000));
        // the proxied path gets "/push" appended, which the server doesn't know
        assertEquals("404 Not Found", answer.get().trim());
    }

    @Test
    public void bpushLinkIsKeptApartFromTheMpushLinkOfTheDevice() {
        assertEquals(device, PushStandInServer.bpushSession(device).account);
        assertTrue(PushStandInServer.bpushSession(device).query.contains("deviceId=" + device));
        assertTrue(PushStandInServer.bpushSession(device) != PushStandInServer.session(device));
    }
}
