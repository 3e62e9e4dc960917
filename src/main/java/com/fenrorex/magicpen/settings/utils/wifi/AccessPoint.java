/*
 * Models one Wi-Fi network for a list: built from a scan result or a saved configuration, then
 * kept current by updateScanResult (per-BSSID cache, signal, PSK type), updateConfig/clearConfig
 * and updateConnection (live WifiInfo and NetworkInfo). Two sentinels run through the methods:
 * rssi Integer.MAX_VALUE means no signal is known and networkId -1 means no saved network.
 * compareTo sorts active first, then known signal, then saved, then stronger signal, then SSID
 * ignoring case, and equals and hashCode follow the same keys. A listener, when present, is told
 * after scan, connection and config updates.
 */
package com.fenrorex.magicpen.settings.utils.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import com.fenrorex.logger.Logger;

import java.util.Iterator;

public class AccessPoint implements Comparable<AccessPoint> {
    public String ssid;
    /**
     * 0 open, 1 WEP, 2 PSK, 3 EAP, as mapped by getSecurityType and getConfigSecurityType.
     */
    public int security;
    public int networkId;
    /**
     * Set from scans only while security is 2: 1 WPA-PSK, 2 WPA2-PSK, 3 both, 0 neither.
     */
    public int pskType;
    private Context context;
    private int rssi;
    private long seen;
    private WifiConfiguration config;
    private WifiInfo info;
    private NetworkInfo networkInfo;
    private AccessPoint.AccessPointListener listener;
    /**
     * Keyed by BSSID and capped at 32 entries, so the least recently used BSSIDs of this network
     * drop out first.
     */
    public LruCache<String, ScanResult> scanResultCache;

    public AccessPoint(Context context, ScanResult result) {
        this.networkId = -1;
        this.pskType = 0;
        // Integer.MAX_VALUE marks the signal as unknown until a scan or connection supplies one.
        this.rssi = 2147483647;
        this.seen = 0L;
        this.scanResultCache = new LruCache(32);
        this.context = context;
        this.updateFromScan(result);
    }

    public AccessPoint(Context context, WifiConfiguration wifiConfiguration) {
        this.networkId = -1;
        this.pskType = 0;
        this.rssi = 2147483647;
        this.seen = 0L;
        this.scanResultCache = new LruCache(32);

        this.context = context;
        this.updateFromConfig(wifiConfiguration);
    }

    private void updateFromScan(ScanResult result) {
        this.ssid = result.SSID;
        this.security = getSecurityType(result);
        if (this.security == 2) {
            this.pskType = getPskType(result);
        }
        this.rssi = result.level;
        this.seen = result.timestamp;
    }

    void updateFromConfig(WifiConfiguration config) {
        if (config == null) {
            return;
        }

        // From API 23 a Passpoint config is named by its provider's friendly name instead of its
        // SSID.
        if (Build.VERSION.SDK_INT >= 23) {
            if (config.isPasspoint()) {
                this.ssid = config.providerFriendlyName;
            } else {
                this.ssid = config.SSID==null? "" : AccessPoint.StringSsid(config.SSID);
            }
        } else {
            this.ssid = AccessPoint.StringSsid(config.SSID);
        }


        this.security = getConfigSecurityType(config);
        this.networkId = config.networkId;
        this.config = config;
    }

    public boolean updateScanResult(ScanResult result) {
        if (this.matchesScanResult(result)) {
            ScanResult old = this.scanResultCache.get(result.BSSID);
            this.scanResultCache.put(result.BSSID, result);
            // Read before rssi is overwritten, so it is the level of the previous reading.
            int oldLevel = this.getSignalLevel();
            int oldRssi = this.getMaxRssi();
            this.seen = this.getLastSeen();
            this.rssi = result.level;
            int newLevel = this.getSignalLevel();
            // Fires only when the level really changes to a positive band; a new level of 0 or
            // unknown (-1) does not notify.
            if (newLevel > 0 && newLevel != oldLevel && this.listener != null) {
                this.listener.onSignalLevelChanged(this);
            }

            if (this.security == 2) {
                this.pskType = getPskType(result);
            }

            if (this.listener != null) {
                this.listener.onAccessPointChanged(this);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the caller should re-sort: the point just became the connected one (no
     * info before) or just lost its connection. On loss networkId is reset to -1, which also moves
     * it down in compareTo.
     */
    public boolean updateConnection(WifiConfiguration wifiConfiguration, WifiInfo info, NetworkInfo networkInfo) {
        boolean reorder = false;
        if (info != null && this.matchesNetwork(wifiConfiguration, info)) {
            reorder = this.info == null;
            if (reorder) {
                Logger.log("update reorder:" + reorder);
            }

            this.rssi = info.getRssi();
            this.info = info;
            this.networkInfo = networkInfo;
            if (this.listener != null) {
                this.listener.onAccessPointChanged(this);
            }
        } else if (this.info != null) {
            reorder = true;
            this.info = null;
            this.networkInfo = null;
            this.networkId = -1;
            if (this.listener != null) {
                this.listener.onAccessPointChanged(this);
            }
        }

        return reorder;
    }

    public void updateConfig(WifiConfiguration config) {
        this.config = config;
        // config is dereferenced, so null throws here; clearConfig is the way to drop it.
        this.networkId = config.networkId;
        if (this.listener != null) {
            this.listener.onAccessPointChanged(this);
        }

    }

    public boolean equals(Object o) {
        return !(o instanceof AccessPoint) ? false : this.compareTo((AccessPoint) o) == 0;
    }

    /**
     * Uses the same keys as compareTo apart from exact signal, so points that compare equal hash
     * alike; e.g. inactive, unknown signal and unsaved gives 19 + 23 plus 29 times the folded SSID
     * hash.
     */
    public int hashCode() {
        int result = 0;
        if (this.isActive()) {
            result += 13;
        }

        result += 19 * (this.rssi == 2147483647 ? 1 : 0);
        result += 23 * (this.networkId == -1 ? 1 : 0);
        result += 29 * AccessPoint.foldedHash(this.ssid);
        return result;
    }

    /**
     * Maps each code point to upper and then lower case, so SSIDs that differ only in case, which
     * compareToIgnoreCase treats as equal, get the same hash.
     */
    private static int foldedHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    public boolean matchesScanResult(ScanResult result) {
        return !this.ssid.equals(result.SSID) ? false : this.security == getSecurityType(result);
    }

    public boolean matchesConfig(WifiConfiguration config) {
        return !this.ssid.equals(AccessPoint.StringSsid(config.SSID)) ? false : this.security == getConfigSecurityType(config);
    }

    public void clearConfig() {
        this.config = null;
        this.networkId = -1;
    }


    /**
     * -1 for an unknown signal, otherwise one of the four bands 0 to 3 from WifiManager.
     */
    public int getSignalLevel() {
        return this.rssi == 2147483647 ? -1 : WifiManager.calculateSignalLevel(this.rssi, 4);
    }


    public long getLastSeen() {
        long result = 0L;

        long seen;
        // The update clause keeps the newest timestamp seen so far; an empty cache yields 0.
        for (Iterator iterator = this.scanResultCache.snapshot().values().iterator(); iterator.hasNext(); result = seen > result ? seen : result) {
            ScanResult scanResult = (ScanResult) iterator.next();
            seen = scanResult.timestamp;
        }

        return result;
    }

    @Override
    public int compareTo(AccessPoint another) {
        if (this.isActive() && !another.isActive()) {
            return -1;
        } else if (!this.isActive() && another.isActive()) {
            return 1;
        } else if (this.rssi != 2147483647 && another.rssi == 2147483647) {
            return -1;
        } else if (this.rssi == 2147483647 && another.rssi != 2147483647) {
            return 1;
        } else if (this.networkId != -1 && another.networkId == -1) {
            return -1;
        } else if (this.networkId == -1 && another.networkId != -1) {
            return 1;
        } else {
            // Arguments are reversed so the point with the stronger signal sorts first.
            int difference = WifiManager.compareSignalLevel(another.rssi, this.rssi);
            if (difference != 0) {
                return difference;
            } else {
                return this.ssid.compareToIgnoreCase(another.ssid);
            }
        }
    }

    public boolean isActive() {
        // Active when network info is present and there is either a saved network id or a state
        // other than DISCONNECTED.
        return this.networkInfo != null && (this.networkId != -1 || this.networkInfo.getState() != NetworkInfo.State.DISCONNECTED);
    }

    public int getMaxRssi() {
        // Integer.MIN_VALUE is what comes back when the cache is empty.
        int rssi = -2147483648;
        Iterator iterator = this.scanResultCache.snapshot().values().iterator();

        while (iterator.hasNext()) {
            ScanResult scanResult = (ScanResult) iterator.next();
            if (scanResult.level > rssi) {
                rssi = scanResult.level;
            }
        }

        return rssi;
    }

    public boolean isPasspoint() {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return this.config == null ? false : this.config.isPasspoint();
        } else {
            return false;
        }
    }

    private boolean matchesNetwork(WifiConfiguration config, WifiInfo info) {
        if (config != null && info != null) {
            // Non-Passpoint saved networks match by network id; otherwise SSID and security must
            // match the config.
            if (!this.isPasspoint() && this.networkId != -1) {
                return this.networkId == info.getNetworkId();
            } else if (config != null) {
                return this.matchesConfig(config);
            } else {
                return this.ssid.equals(AccessPoint.StringSsid(info.getSSID()));
            }
        } else {
            return false;
        }
    }

    /**
     * Checked in the order WEP, PSK, EAP, so capabilities naming both PSK and EAP map to 2.
     */
    public static int getSecurityType(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else {
            return result.capabilities.contains("EAP") ? 3 : 0;
        }
    }

    public static int getPskType(ScanResult result) {
        boolean WpaPsk = result.capabilities.contains("WPA-PSK");
        boolean Wpa2Psk = result.capabilities.contains("WPA2-PSK");
        // Both flags give 3; otherwise WPA2 alone gives 2, WPA alone 1 and neither 0.
        if (!Wpa2Psk || !WpaPsk) {
            return Wpa2Psk ? 2 : (WpaPsk ? 1 : 0);
        } else {
            return 3;
        }
    }

    static int getConfigSecurityType(WifiConfiguration config) {
        // In WifiConfiguration.KeyMgmt bit 1 is WPA_PSK and bits 2 and 3 are WPA_EAP and
        // IEEE8021X; with none set, a first WEP key means WEP, otherwise open.
        if (config.allowedKeyManagement.get(1)) {
            return 2;
        }else if (config.allowedKeyManagement.get(2) || config.allowedKeyManagement.get(3)) {
            return 3;
        } else {
            return config.wepKeys[0] != null ? 1 : 0;
        }
    }

    public String toString() {
        return "AccessPoint{, ssid=\'" + this.ssid + '\'' + ", security=" + this.security + ", networkId=" + this.networkId + ", pskType=" + this.pskType + ", mContext=" + this.context + ", mRssi=" + this.rssi + ", mSeen=" + this.seen + ", mConfig=" + this.config + ", mInfo=" + this.info + ", mNetworkInfo=" + this.networkInfo + ", mAccessPointListener=" + this.listener + ", mScanResultCache=" + this.scanResultCache + '}';
    }

    /**
     * Example: "Home" with its quotes returns Home; null or empty returns the empty string; a
     * single quote character comes back unchanged.
     */
    public static String StringSsid(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            int length = string.length();
            // Strip the surrounding quotes from a quoted SSID
            if (length > 1 && string.charAt(0) == '\"' && string.charAt(length - 1) == '\"') {
                return string.substring(1, length - 1);

            }
        }

        return string;
    }


    public interface AccessPointListener {
        void onAccessPointChanged(AccessPoint accessPoint);

        void onSignalLevelChanged(AccessPoint accessPoint);
    }
}
