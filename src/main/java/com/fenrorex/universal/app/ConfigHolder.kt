package com.fenrorex.universal.app

import android.text.TextUtils
import com.fenrorex.universal.push.PushConfig

/**
 * The app-wide settings the core library reads.
 */
object ConfigHolder {

    /** Whether the fastest-server detection may run. */
    @JvmStatic
    fun isDetectEnabled(): Boolean = true

    /**
     * The device's [Config2], set once the application starts.
     */
    object AppInfoHolder {

        @Volatile
        private var config: Config2? = null

        @JvmStatic
        fun getConfig(): Config2? = config

        @JvmStatic
        fun setConfig(config: Config2?) {
            this.config = config
        }

        /** Whether a failed translation is tried once more with the fallback engine. */
        @JvmStatic
        fun shouldRetry(): Boolean = true

        /**
         * A push config is usable when it names the server and the device.
         * @throws IllegalArgumentException when it does not
         */
        @JvmStatic
        fun checkConfig(config: PushConfig?): Boolean {
            if (config == null || TextUtils.isEmpty(config.url)) {
                throw IllegalArgumentException("push config without url : $config")
            }
            if (TextUtils.isEmpty(config.devid)) {
                throw IllegalArgumentException("push config without device id : $config")
            }
            return true
        }
    }
}
