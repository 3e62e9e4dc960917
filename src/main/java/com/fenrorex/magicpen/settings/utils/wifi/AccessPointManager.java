/*
 * Keeps one shared list of Wi-Fi access points for the settings screen and hands it to a single
 * listener. A broadcast receiver on the application context forwards each network-state-changed
 * broadcast to a main-looper handler as message 1. That path refreshes connection state on the
 * existing entries, then resorts them. Message 0, or a direct call to refreshAccessPoints,
 * rebuilds the whole list from saved configurations and accumulated scan results, but only while
 * Wi-Fi is enabled. Scan results persist across rebuilds, keyed by BSSID, and are aged out after
 * going unseen for several scans. Each rebuild reuses matching entries from the previous list, so
 * their state carries over.
 */
package com.fenrorex.magicpen.settings.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.fenrorex.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccessPointManager {

    /**
     * Holds the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context context;
    /**
     * Current sorted list; it is replaced on every rebuild and serves as the reuse cache for the
     * next one.
     */
    private List<AccessPoint> accessPoints = new ArrayList<>();
    /**
     * Updated only from non-null broadcast extras. Until the first state change is handled it is
     * null, so buildAccessPoints skips every connection update.
     */
    private NetworkInfo lastNetworkInfo;
    /**
     * Re-read from WifiManager on each handled state change while Wi-Fi is enabled; null before
     * that.
     */
    private WifiInfo lastWifiInfo;
    private WifiManager wifiManager;
    private AccessPointsListener listener;
    private static AccessPointManager instance = null;

    /**
     * Set only in the constructor, when Wi-Fi is already connected at creation.
     */
    private final AtomicBoolean wifiConnected = new AtomicBoolean(false);

    /**
     * Accumulates across collectScanResults calls instead of holding only the latest scan.
     */
    private HashMap<String, ScanResult> scanResults = new HashMap<>();  // Map<bssid, ScanResult>
    /**
     * Counts collectScanResults calls; each BSSID's last sighting is recorded against this value.
     */
    private Integer scanCount = 0;
    /**
     * Maps each BSSID to the scanCount value at which it was last returned by a scan.
     */
    private HashMap<String, Integer> scanSeenCounts = new HashMap<>();

    private StateHandler stateHandler;

    public interface AccessPointsListener {
        /**
         * forciblyRefresh passes on the caller's flag, or is true when onNetworkStateChanged was
         * asked to force a refresh.
         */
        void onAccessPointsUpdated(List<AccessPoint> accessPointList, boolean forciblyRefresh);
    }

    private AccessPointManager(Context c) {
        context = c;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiManager.isWifiEnabled();
        Looper looper = Looper.getMainLooper();
        // The receiver only relays broadcasts, so state-change handling runs on the main thread in
        // order with the handler's other messages.
        final Handler handler = new WifiEventHandler(looper);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Message 1 carries the NetworkInfo as obj; it is null when the broadcast has no
                // such extra.
                handler.obtainMessage(1, info).sendToTarget();
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Seeds wifiConnected from the current connectivity state, since no broadcast has arrived
        // yet.
        boolean isWifiConnect = isWifiConnected();
        if (isWifiConnect) {
            wifiConnected.set(isWifiConnect);
            Logger.info("onCreate wificonfig  wifi isConnect");
        }
    }

    /**
     * Lazy singleton without synchronization; it is meant to be called from one thread.
     */
    public static AccessPointManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccessPointManager(context);
        }
        return instance;
    }

    public void setAccessPointsListener(AccessPointsListener listener) {
        this.listener = listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void refreshAccessPoints(boolean forciblyRefresh) {
        int wifiState = wifiManager.getWifiState();
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:case WifiManager.WIFI_STATE_DISABLED:case WifiManager.WIFI_STATE_UNKNOWN:
            case WifiManager.WIFI_STATE_ENABLING:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
            List<AccessPoint> newAccessPointList = buildAccessPoints(context, wifiManager, lastWifiInfo, lastNetworkInfo);
            Logger.debug("--------updateAccessPoints1");
            if (listener != null) {
                Logger.debug("--------updateAccessPoints2");
                listener.onAccessPointsUpdated(newAccessPointList, forciblyRefresh);
            }
        }
    }

    /**
     * Rebuilds the access point list from the saved configurations and the recent scan results,
     * reusing cached entries where possible. The manager's own state is used instead of the
     * parameters.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public List<AccessPoint> buildAccessPoints(Context context, WifiManager wifiManager, WifiInfo lastInfo, NetworkInfo lastNetworkInfo) {
        // cachedAccessPoints is the same list object as the field. The lookup helpers remove
        // reused entries from it, so each old entry is claimed at most once.
        List<AccessPoint> cachedAccessPoints = accessPoints;
        List<AccessPoint> accessPoints = new ArrayList<>();
        if (cachedAccessPoints != null) {
            for (AccessPoint accessPoint : cachedAccessPoints) {
                // Clears each cached entry's config, so configs attached in this pass come only
                // from the current saved networks.
                accessPoint.clearConfig();
            }
        }
        // Groups entries by SSID. One SSID can have several entries, for example one per security
        // type.
        final MultiValueMap<String, AccessPoint> apMap = new MultiValueMap<String, AccessPoint>();
        // Saved config of the connected network, or null when there is no WifiInfo or no saved
        // config has its network id.
        final WifiConfiguration connectionConfig = lastWifiInfo != null ?
                getConfigForNetworkId(lastWifiInfo.getNetworkId()) : null;
        Collection<ScanResult> results = collectScanResults();

        final List<WifiConfiguration> configs = this.wifiManager.getConfiguredNetworks();
        if (configs != null) {

            configs.size();

            // Passpoint configs still claim a cached entry but are neither listed nor mapped.
            // Other saved networks are listed only when a current scan result has the same SSID
            // and security type, so out-of-range saved networks are left out.
            for (final WifiConfiguration config : configs) {
                AccessPoint accessPoint = getAccessPointForConfig(config, cachedAccessPoints);
                if (lastWifiInfo != null && this.lastNetworkInfo != null && !config.isPasspoint()) {
                    accessPoint.updateConnection(connectionConfig, lastWifiInfo, this.lastNetworkInfo);
                }
                if (!config.isPasspoint()) {
                    boolean iis = false;
                    for (final ScanResult result : results) {
                        if (result.SSID.equals(accessPoint.ssid)
                                && AccessPoint.getSecurityType(result) ==
                                AccessPoint.getConfigSecurityType(config)) {
                            iis = true;
                            break;
                        }
                    }
                    if (iis) {
                        accessPoints.add(accessPoint);
                    }
                }
                if (!config.isPasspoint()) {
                    // Mapped even when not listed, so scan results with this SSID can still merge
                    // into the saved entry below.
                    apMap.put(accessPoint.ssid, accessPoint);
                }
            }
        }

        if (results != null) {
            for (ScanResult result : results) {
                // Skips hidden networks with an empty SSID and ad-hoc networks flagged [IBSS].
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }

                boolean found = false;
                // Offers the result to each entry with this SSID; the first one whose
                // updateScanResult returns true absorbs it.
                for (AccessPoint accessPoint : apMap.get(result.SSID)) {
                    if (accessPoint.updateScanResult(result)) {
                        found = true;
                        break;
                    }
                }
                // No entry accepted it, so a cached entry matching the result is reused or a new
                // one is made. Mapping it lets later results with the same SSID but other BSSIDs
                // merge into it.
                if (!found) {
                    AccessPoint accessPoint = getAccessPointForResult(result, cachedAccessPoints);
                    if (lastWifiInfo != null && this.lastNetworkInfo != null) {
                        accessPoint.updateConnection(connectionConfig, lastWifiInfo, this.lastNetworkInfo);
                    }
                    // For a Passpoint connection, attaches the connected config to the entry whose
                    // BSSID is the current one.
                    if (lastWifiInfo != null && lastWifiInfo.getBSSID() != null &&
                            lastWifiInfo.getBSSID().equals(result.BSSID) &&
                            connectionConfig != null &&
                            connectionConfig.isPasspoint()) {
                        accessPoint.updateConfig(connectionConfig);
                    }
                    accessPoints.add(accessPoint);
                    apMap.put(accessPoint.ssid, accessPoint);
                }
            }
        }

        // Ordering comes from AccessPoint's natural ordering.
        Collections.sort(accessPoints);
        // Publishes the new list; cached entries that were not claimed are dropped.
        this.accessPoints = accessPoints;

        return accessPoints;
    }

    private static class MultiValueMap<K, V> {
        private final HashMap<K, List<V>> valuesByKey = new HashMap<K, List<V>>();
        public MultiValueMap() {
        }

        List<V> get(K key) {
            final List<V> values = valuesByKey.get(key);
            // Missing keys yield an empty immutable list, so callers can iterate without a null
            // check but must not add to the result.
            return (values != null) ? values : Collections.<V>emptyList();
        }

        /**
         * Associates the specified value with the specified key. Unlike a normal map, the previous
         * value (if any) is not replaced and instead both are retained under the same key.
         */
        void put(K key, V val) {
            List<V> curVals = valuesByKey.get(key);
            if (curVals == null) {
                curVals = new ArrayList<V>(3);
                valuesByKey.put(key, curVals);
            }
            curVals.add(val);
        }
    }


    /**
     * Linear search for the first cached entry that matches the config. It is removed and
     * refreshed from the config, or a new entry is built. Returning right after the removal keeps
     * the captured size N from going stale.
     */
    private AccessPoint getAccessPointForConfig(WifiConfiguration config, List<AccessPoint> cachedAccessPoints) {
        if (cachedAccessPoints != null) {
            int N = cachedAccessPoints.size();
            for (int i = 0; i < N; ++i) {
                if (cachedAccessPoints.get(i).matchesConfig(config)) {
                    AccessPoint ret = cachedAccessPoints.remove(i);
                    ret.updateFromConfig(config);
                    return ret;
                }
            }
        }
        return new AccessPoint(context, config);
    }

    /**
     * Same claim-or-create pattern as getAccessPointForConfig, keyed on the scan result instead of
     * a saved config.
     */
    private AccessPoint getAccessPointForResult(ScanResult result, List<AccessPoint> cachedAccessPoints) {
        if (cachedAccessPoints != null) {
            int N = cachedAccessPoints.size();
            for (int i = 0; i < N; ++i) {
                if (cachedAccessPoints.get(i).matchesScanResult(result)) {
                    AccessPoint ret = cachedAccessPoints.remove(i);
                    ret.updateScanResult(result);
                    return ret;
                }
            }
        }
        return new AccessPoint(context, result);
    }

    /**
     * Handles message 0 (refresh the access point list) and message 1 (network state changed).
     */
    private final class WifiEventHandler extends Handler {
        public WifiEventHandler(Looper looper) {
            super(looper);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {

            // Values other than 0 and 1 are ignored.
            switch (msg.what) {
                case 0:
                    refreshAccessPoints(false);
                    break;
                case 1:
                    NetworkInfo networkInfo = (NetworkInfo) msg.obj;
                    onNetworkStateChanged(networkInfo, false);
                    break;
            }
        }
    }

    /**
     * Returns early while Wi-Fi is disabled, so the stored connection info is not updated then.
     */
    private void onNetworkStateChanged(NetworkInfo networkInfo, boolean forciblyRefresh) {
        if (!wifiManager.isWifiEnabled()) {
            return;
        }

        if (networkInfo != null && networkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            if (stateHandler != null) {
                stateHandler.onObtainingIp();
            }
        } else {
            if (stateHandler != null) {
                stateHandler.onOtherState();
            }
        }
        lastWifiInfo = wifiManager.getConnectionInfo();
        // A null broadcast extra keeps the previous NetworkInfo.
        if (networkInfo != null) {
            lastNetworkInfo = networkInfo;
        }
        final WifiConfiguration connectionConfig = lastWifiInfo != null ?
                getConfigForNetworkId(lastWifiInfo.getNetworkId()) : null;
        boolean reorder = false;

        List<AccessPoint> list = accessPoints;
        if (list == null) {
            return;
        } else {
            // Updates every entry; any entry reporting a change through updateConnection triggers
            // a resort.
            for (int i = list.size() - 1; i >= 0; --i) {
                if (accessPoints.get(i).updateConnection(connectionConfig, lastWifiInfo, lastNetworkInfo)) {
                    reorder = true;
                }
            }
            // On reorder the listener is told forciblyRefresh=false and the method returns, so the
            // forced branch does not notify a second time. Without a listener it falls through.
            if (reorder) {
                synchronized (accessPoints) {
                    Collections.sort(accessPoints);
                }

                if (listener != null) {
                    Logger.info("------reorder:" + reorder);
                    listener.onAccessPointsUpdated(accessPoints, false);
                    return;
                }

            }

            // Always false when reached from WifiEventHandler, which passes false.
            if (forciblyRefresh) {
                synchronized (accessPoints) {
                    Collections.sort(accessPoints);
                }

                if (listener != null) {
                    Logger.info("------forciblyRefresh:" + forciblyRefresh);
                    listener.onAccessPointsUpdated(accessPoints, true);
                }

            }
        }

    }

    /**
     * Linear scan of saved configs. It returns null while lastWifiInfo is null, even if an id
     * matches, and for id -1, which WifiInfo uses when no network is connected.
     */
    private WifiConfiguration getConfigForNetworkId(int networkId) {
        final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (final WifiConfiguration config : configs) {
                if (lastWifiInfo != null && networkId == config.networkId) {
                    return config;
                }
            }
        }
        return null;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the legacy per-type NetworkInfo for TYPE_WIFI.
        NetworkInfo mWifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifiInfo.isConnected();
    }

    /**
     * Each call counts as one scan. The latest results are merged into the BSSID map, and the
     * returned collection is a live view of that map's values.
     */
    private Collection<ScanResult> collectScanResults() {
        scanCount++;
        final List<ScanResult> newResults = wifiManager.getScanResults();
        for (ScanResult newResult : newResults) {
            scanResults.put(newResult.BSSID, newResult);
            scanSeenCounts.put(newResult.BSSID, scanCount);
        }

        // Drop results that were not seen in the last 3 scans
        if (scanCount > 3) {
            // Example: at scanCount 5 the threshold is 2. A BSSID last seen at 2 survives, and it
            // is dropped at scanCount 6, when the threshold reaches 3.
            Integer threshold = scanCount - 3;
            Iterator<Map.Entry<String, Integer>> iter = scanSeenCounts.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> e = iter.next();
                if (e.getValue() < threshold) {
                    scanResults.remove(e.getKey());
                    iter.remove();
                }
            }
        }

        return scanResults.values();
    }

    /**
     * Hooks called from onNetworkStateChanged for the obtaining-IP state and for every other
     * state; both have empty bodies here.
     */
    class StateHandler extends Handler {

        void onObtainingIp() {
        }

        void onOtherState() {
        }
    }

}
