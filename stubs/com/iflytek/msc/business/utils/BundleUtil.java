package com.iflytek.msc.business.utils;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek MSC business layer's bundle helper (the SDK is not served by any
 * registry): an int of a bundle that may be null, 0 when absent.
 */
public final class BundleUtil {

    private BundleUtil() {
    }

    public static int getInt(Bundle bundle, String key) {
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }
}
