/*
 * Singleton that loads the key config file, decrypts each provider's credentials and exposes them
 * as a SparseArray keyed by provider. loadConfig parses a KeyBean and runs it through the copy
 * helpers, which build new KeyConfig and Key objects holding decrypted values, then stores the
 * copies. notifyChanged sends a broadcast. getInstance creates the instance once and refills its
 * weak context reference when it has been cleared.
 */
package com.fenrorex.universal.utils.config

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.universal.crypto.AesHelper
import com.fenrorex.universal.entity.key.Key
import com.fenrorex.universal.entity.key.KeyBean
import com.fenrorex.universal.entity.key.KeyConfig
import java.lang.ref.WeakReference

class KeyConfigHelper private constructor(context: Context) : BaseConfigHelper<KeyConfig>(context) {

    override val name: String
        get() = "mono_key_config.json"

    override fun notifyChanged() {
        val cxt = contextRef.get() ?: return
        cxt.sendBroadcast(Intent("com.fenrorex.universal.KeyConfigChange"))
    }

    override fun loadConfig(): SparseArray<KeyConfig> {
        val configs = SparseArray<KeyConfig>()
        val context = this.contextRef.get() ?: return configs
        // With no key list, copyKeyConfigs returns null and the array stays empty. A provider that
        // appears more than once keeps its last entry.
        val keyBean = parser(context, KeyBeanType().type) as KeyBean?
        val keyConfigs = copyKeyConfigs(keyBean?.key)
        if (keyConfigs != null && !keyConfigs.isEmpty()) {
            for (kConf in keyConfigs) {
                configs.put(kConf.provider, kConf)
            }
        }

        return configs
    }


    companion object {

        private var instance: KeyConfigHelper? = null

        fun getInstance(context: Context): KeyConfigHelper {
            if (instance == null) {
                synchronized(KeyConfigHelper::class.java) {
                    if (instance == null) {
                        instance = KeyConfigHelper(context.applicationContext)
                    }
                }
            }
            // The refilled reference wraps the context exactly as passed, while the first creation
            // uses the application context.
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }

        /**
         * Copies a key list entry by entry and drops null entries. A null or empty list returns
         * null rather than an empty list.
         */
        private fun copyKeyConfigs(keyConfigs: List<KeyConfig>?): List<KeyConfig>? {
            val len = keyConfigs?.size ?: 0
            if (len > 0) {
                val newList = ArrayList<KeyConfig>()
                for (i in 0 until len) {
                    val kcfg = copyKeyConfig(keyConfigs?.get(i))
                    kcfg?.let {
                        newList.add(it)
                    }
                }
                return newList
            }
            return null
        }

        /**
         * Copies the provider and passes each of the four service keys through copyKey, so any of
         * them may end up null.
         */
        private fun copyKeyConfig(keyCfg: KeyConfig?): KeyConfig? {
            if (keyCfg == null)
                return null
            return KeyConfig().apply {
                provider = keyCfg.provider
                recognizer = copyKey(keyCfg.recognizer)
                synthesis = copyKey(keyCfg.synthesis)
                translate = copyKey(keyCfg.translate)
                ocr = copyKey(keyCfg.ocr)
            }
        }

        // copies a key, decrypting its values with the key's pdk
        private fun copyKey(key: Key?): Key? {
            // glossary is always copied. appid, key, secret and credentials are set only when pdk
            // is non-empty and that field is non-empty; otherwise they keep Key's defaults. Inside
            // apply, the name key refers to the parameter, not to the new object's property.
            if (key != null) {
                return Key().apply {
                    glossary = key.glossary
                    val aesKey = key.pdk
                    if (!TextUtils.isEmpty(aesKey)) {
                        val appid = key.appid
                        if (!TextUtils.isEmpty(appid)) {
                            this.appid = decrypt(aesKey, appid)
                        }
                        val apikey = key.key
                        if (!TextUtils.isEmpty(apikey)) {
                            this.key = decrypt(aesKey, apikey)
                        }
                        val secret = key.secret
                        if (!TextUtils.isEmpty(secret)) {
                            this.secret = decrypt(aesKey, secret)
                        }
                        val credentials = key.credentials
                        if (credentials?.isNotEmpty() == true) {
                            this.credentials = decrypt(aesKey, credentials)
                        }
                    }
                }
            }
            return null
        }

        /**
         * The argument order is swapped here: callers pass the AES key first, while
         * AesHelper.decrypt takes the content first.
         */
        private fun decrypt(aesKey: String, content: String): String {
            return AesHelper.decrypt(content, aesKey)
        }

    }
}
