package com.fenrorex.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrorex.magicpen.StartApp;
import com.fenrorex.universal.audio.NetworkUtils;
import com.fenrorex.universal.audio.ServerItemLists;
import com.fenrorex.universal.location.CountryCodeResolver;
import com.fenrorex.universal.network.NetworkDetector;
import com.fenrorex.universal.network.NetworkMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.DeviceBackendStandIn;
import standin.StandInServer;

/** Network state monitor, fastest-server detection and country code lookup, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        DeviceBackendStandIn.start();
        // The app's start registers the monitor's receiver once per process, on the first test's
        // application; each later test has a new application, so the receiver is bound to it here.
        Field field = NetworkMonitor.class.getDeclaredField("receiver");
        field.setAccessible(true);
        BroadcastReceiver receiver = (BroadcastReceiver) field.get(NetworkMonitor.INSTANCE);
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        if (!shadowOf(app).getReceiversForIntent(change).contains(receiver)) {
            app.registerReceiver(receiver, new IntentFilter(change.getAction()));
        }
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Test
    public void monitorReportsChangesAndDetails() {
        List<String> events = new ArrayList<>();
        NetworkMonitor.INSTANCE.registerListener("test", (state, type) -> events.add(state + ":" + type));
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(StartApp.await(() -> NetworkMonitor.INSTANCE.getDetails() != null
                && NetworkMonitor.INSTANCE.getDetails().contains("127.0.0.1"), 5000));
        assertTrue(NetworkMonitor.INSTANCE.getConnected());
        assertTrue(NetworkMonitor.INSTANCE.getDetails().startsWith("network  connected; Type : WiFi"));
        // the same state again is not reported twice
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_WIFI, false);
        StartApp.await(() -> events.size() >= 3, 2000);
        assertEquals("true:" + NetworkUtils.INSTANCE.getTypeWifi(), events.get(events.size() - 2));
        assertEquals("false:" + NetworkUtils.INSTANCE.getTypeUnknown(), events.get(events.size() - 1));
        assertFalse(NetworkMonitor.INSTANCE.getConnected());
    }

    @Test
    public void detectionPicksAReachableProvider() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        // a probe of an engine nobody asked for (13) held open keeps the run for 17 going
        AtomicBoolean probe = ServerItemLists.INSTANCE.getTranslateItems().stream()
                .filter(item -> item.getProvider() == 13).findFirst().get().getLock();
        probe.set(true);
        NetworkDetector.INSTANCE.requestTranslate(17);
        Thread.sleep(300);
        NetworkDetector.INSTANCE.requestTranslate(4);
        probe.set(false);
        // provider 5 was never probed: the probed, reachable 17 takes its place
        assertTrue(StartApp.await(() -> NetworkDetector.INSTANCE.pickTranslateProvider(5, 0, 3) == 17, 15000));
        // 4, asked for during that run, is probed by the run that follows it, and kept
        assertTrue(StartApp.await(() -> NetworkDetector.INSTANCE.pickTranslateProvider(4, 0, 3) == 4, 15000));
        Thread.sleep(300);
        assertEquals(4, NetworkDetector.INSTANCE.pickTranslateProvider(4, 0, 3));
        // a provider at or above 0x14 is kept as it is
        assertEquals(22, NetworkDetector.INSTANCE.pickTranslateProvider(22, 0, 3));
    }

    @Test
    public void countryCodeComesFromTheServerOffMobile() {
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals("CN", CountryCodeResolver.INSTANCE.requestCountryCode("https://www.translate-service.example/webapi/"));
        assertEquals("CN", CountryCodeResolver.INSTANCE.resolveCountryIso(app));
        assertEquals("CN", CountryCodeResolver.INSTANCE.getCachedCountryIso());
    }
}
