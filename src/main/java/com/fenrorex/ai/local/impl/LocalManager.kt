/*
 * Builds and tracks a per-language list of offline packets, each made of a recognition, a
 * synthesis and a translation part, and pushes each rebuilt list to the registered ICallback.
 * Construction registers a receiver for the local-language-change broadcast and starts a
 * background thread that loads the list and then installs model files from fixed device folders
 * through LocalModelInstaller. For five minutes after the first recorded use, isFirstUse returns
 * true, a Timer rebuilds the list every five seconds, and installation is held back. After that
 * window, updateStates installs any part not yet in state 4 or 5. The list lives in localPackets,
 * which several threads write, and each rebuild merges part states from the previous list by
 * language id.
 */
package com.fenrorex.ai.local.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.fenrorex.ai.local.db.dao2.LocalPacket
import com.fenrorex.ai.local.db.dao2.Packet
import com.fenrorex.ai.local.files.DeviceFolders
import com.fenrorex.ai.local.files.LocalModelInstaller
import com.fenrorex.ai.local.LanguageMap
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.FileHashUtils
import com.fenrorex.universal.entity.language.Language
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class LocalManager(private val context: Context) : IManager {
    companion object {
        /**
         * SharedPreferences file holding the first-use start time and flag; both isFirstUse and
         * the timer read it.
         */
        private val PREFS_NAME = "local_manager_prefs"
        private val START_TIME_KEY = "local_start_time"
        private val FIRST_CALL_KEY = "local_first_call"
        /**
         * Five minutes in milliseconds: 1000 * 60 * 5 = 300000. It bounds both the first-use
         * window and how long the refresh timer keeps running.
         */
        private val TIMEOUT = 1000 * 60 * 5
    }

    /**
     * Set while loadPacketList builds a list, so a concurrent caller returns the current
     * localPackets instead of building a second list at the same time.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Only one refresh timer is kept; scheduleRefresh cancels any earlier one before replacing it.
     */
    private var refreshTimer: Timer? = null
    /**
     * Null until the first load finishes, so getPacketList can return null before then.
     */
    private var localPackets: MutableList<LocalPacket>? = null
    /**
     * Read at each notification, so refreshes made before setCallback is called are not delivered.
     */
    private var callback: ICallback? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.fenrorex.universal.LocalLanguageChange" -> {
                    Logger.logFormat("on local language change")
                    // onReceive runs on the main thread, so the rebuild, which reads files and
                    // computes MD5 hashes, runs on a new thread.
                    Thread(Runnable {
                        localPackets = loadPacketList()
                        callback?.onRefresh(localPackets)
                    }).start()
                }
            }
        }

    }

    init {
        // The receiver stays registered until destroy unregisters it.
        context.registerReceiver(receiver, IntentFilter("com.fenrorex.universal.LocalLanguageChange"))
        // Order matters: the first-use check starts the window or the timer, the list is loaded
        // and published, and only then does updateStates install models for the loaded packets,
        // which it skips while still within the first-use window.
        Thread(Runnable {
            //加载语言列表
            if (isFirstUse()) {
                scheduleRefresh()
            }
            localPackets = loadPacketList()
            callback?.onRefresh(localPackets)
            updateStates()
        }).start()
    }

    private fun scheduleRefresh() {
        refreshTimer?.cancel()
        refreshTimer = Timer()
        // First run after 5000 ms, then every 5000 ms. Each run rebuilds and publishes the list,
        // then stops the timer once 300000 ms have passed since the stored start time. Example:
        // with start time T, a run at T+300000 or later cancels it.
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                localPackets = loadPacketList()
                callback?.onRefresh(localPackets)

                val prefs = context.applicationContext
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                val startTime = prefs.getLong(START_TIME_KEY, 0)
                val curTime = System.currentTimeMillis()
                if (curTime - startTime >= TIMEOUT) {
                    cancelTimer()
                }
            }

        }, 5000, 5000)
    }

    private fun cancelTimer() {
        refreshTimer?.cancel()
    }

    /**
     * Returns true until five minutes after the first call. The first call stores the current time
     * as the start; a later call at start+300000 or beyond writes false to the flag, so every call
     * after that returns false without reading the time. Example: with start T, a call at T+120000
     * returns true and a call at T+300000 returns false.
     */
    private fun isFirstUse(): Boolean {
        val prefs = context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var firstUse = prefs.getBoolean(FIRST_CALL_KEY, true)
        if (firstUse) {
            val startTime = prefs.getLong(START_TIME_KEY, 0)
            if (startTime <= 0) {
                prefs.edit().putLong(START_TIME_KEY, System.currentTimeMillis()).apply()
            } else {
                val curTime = System.currentTimeMillis()
                if (curTime - startTime >= TIMEOUT) {
                    firstUse = false
                    prefs.edit().putBoolean(FIRST_CALL_KEY, firstUse).apply()
                }
            }
        }
        return firstUse
    }

    override fun setCallback(callback: ICallback) {
        this.callback = callback
    }

    /**
     * Returns the list held now, which may be null or stale, and reports the fresh result only
     * through the callback. Within the first-use window the background thread rebuilds the list;
     * after it, the thread only runs updateStates on the existing list.
     */
    override fun getPacketList(): List<LocalPacket>? {
        //加载语言列表
        Thread(Runnable {
            if (isFirstUse()) {
                localPackets = loadPacketList()
                callback?.onRefresh(localPackets)
            } else {
                updateStates()
            }
        }).start()

        return localPackets
    }

    /**
     * download packet
     */
    override fun startDownload(packet: LocalPacket) {
    }

    /**
     * pause downloading of packet
     */
    override fun pauseDownload(packet: LocalPacket) {
        //local not support now
    }

    /**
     * check for upgrade of packets
     */
    override fun checkUpdate(): Boolean {
        //local not support now
        return true
    }

    /**
     * delete local packet with language id
     */
    override fun deletePacket(langId: Int): Boolean {
        //local not support now
        return true
    }

    /**
     * destroy resource
     */
    override fun destroy() {
        // Cancelled first so that no timer run publishes a list after destroy.
        cancelTimer()
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so a second destroy call would otherwise throw.
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one LocalPacket per distinct language from the configured pairs. Returns null when no
     * languages are configured; languages for which buildLocalPacket yields null are left out.
     */
    private fun loadPacketList(): MutableList<LocalPacket>? {
        Logger.log("load local packet")
        var packets: MutableList<LocalPacket>? = null
        // compareAndSet lets only one thread build; the others take the else branch and get the
        // list from the last completed load.
        if (loading.compareAndSet(false, true)) {
            val languages = loadLanguages()
            if (languages != null && languages.isNotEmpty()) {
                packets = mutableListOf()
                // only the first built packet is checked with refresh
                var refresh = true
                for (language in languages) {
                    val localPacket = buildLocalPacket(language, refresh)
                    if (localPacket != null) {
                        packets.add(localPacket!!)
                        refresh = false
                    }
                }
            }
            // Reset only after the loop, so a thread arriving mid-build still gets the previous
            // list.
            loading.set(false)
        } else {
            packets = localPackets
        }
        return packets
    }

    /**
     * Returns the names of the entries in the fixed offline download folder, or null when the
     * folder is missing, unlistable or empty. updateStates matches translation pairs against these
     * names.
     */
    private fun scanOfflineFiles(): MutableList<String>? {
        var result: MutableList<String>? = null
        val file = File(DeviceFolders.of("/system/offline/Android/data/com.microsoft.translator/files/Download"))
        if (file.exists()) {
            val array = file.listFiles()
            if (array != null && array.size != 0) {
                result = ArrayList<String>()
                for (f in array) {
                    val name = f.name
                    result.add(name)
                }
            }
        }
        return result
    }

    /**
     * Synchronized on the manager, so the init thread and the getPacketList threads never install
     * models for the list at the same time.
     */
    @Synchronized
    private fun updateStates() {
        // Does nothing within the first-use window.
        if (!isFirstUse()) {
            val packets = localPackets
            if (packets != null && !packets.isEmpty()) {
                // Scanned once per call, before the loop, and reused for every packet's
                // translation part.
                val files = scanOfflineFiles()
                for (localPacket in packets) {
                    // A packet already at aggregate state 4 is skipped, with all three of its
                    // parts.
                    if (localPacket.state == 4) {
                        continue
                    }
                    val asrPacket = localPacket.asrPacket
                    val asrState = asrPacket?.state
                    // Parts in state 4 or 5 are left as they are; a null state, meaning there is
                    // no recognition part, reaches the else branch and is only logged.
                    if (asrState != 4 && asrState != 5) {
                        if (asrPacket != null) {
                            // The part is set to 5 and published before the install, then set to 4
                            // and published after it, so the callback sees both states. It ends at
                            // 4 even when the tag is empty and nothing is installed.
                            asrPacket.state = 5
                            callback?.onRefresh(localPackets)
                            val tag = LanguageMap.getLanguageTag(asrPacket.langId)
                            if (tag.length > 0) {
                                val fileName = DeviceFolders.of("/system/offline1/com.google.android.googlequicksearchbox/app_g3_models/$tag")
                                LocalModelInstaller.installAsrModels(fileName)
                            }
                            asrPacket.state = 4
                            callback?.onRefresh(localPackets)
                        } else {
                            Logger.log("asr pacekt is null")
                        }
                    }

                    val ttsPacket = localPacket.ttsPacket
                    val ttsState = ttsPacket?.state
                    // Same sequence as the recognition part, with the speech language tag and the
                    // voices folder.
                    if (ttsState != 4 && ttsState != 5) {
                        if (ttsPacket != null) {
                            ttsPacket.state = 5
                            callback?.onRefresh(localPackets)

                            ttsPacket.state = 5
                            val tag = LanguageMap.getSpeechLanguageTag(ttsPacket.langId)
                            if (tag.length > 0) {
                                val fileName = DeviceFolders.of("/system/offline1/com.google.android.tts/app_voices_greco_v15/$tag")
                                LocalModelInstaller.installTtsVoices(fileName)
                            }
                            ttsPacket.state = 4
                            callback?.onRefresh(localPackets)
                        }
                    }

                    val mtPacket = localPacket.mtPacket
                    val mtState = mtPacket?.state
                    // The translation part is installed only when the scanned folder list is
                    // non-empty; otherwise its state stays unchanged and it is tried again on the
                    // next call.
                    if (mtState == 4) {
                        Logger.log("mt packet in completed")
                    } else if (mtState == 5) {
                        Logger.log("mt packet in pushing")
                    } else {
                        if (mtPacket != null) {
                            var name = LanguageMap.getTranslationPair(mtPacket.langId)
                            if (files != null && files.isNotEmpty()) {
                                mtPacket.state = 5
                                callback?.onRefresh(localPackets)
                                // Case-insensitive match, so the install path uses the file name
                                // exactly as it is on disk. Example: a pair name that matches a
                                // folder entry differing only in case is replaced by that entry's
                                // name; with no match, the pair name is used as is.
                                for (file in files) {
                                    if (file.equals(name, true)) {
                                        name = file
                                        break
                                    }
                                }
                                if (name.length > 0) {
                                    val fileName = DeviceFolders.of("/system/offline/Android/data/com.microsoft.translator/files/Download/$name")
                                    LocalModelInstaller.installMtModels(fileName)
                                }

                                mtPacket.state = 4
                                callback?.onRefresh(localPackets)
                            }
                        } else {
                            Logger.log("mt pacekt is null")
                        }
                    }

                    // Recomputes the aggregate progress and state from the part states just set.
                    updatePacketState(localPacket)
                }
            } else {
                Logger.log("mPacekt is null")
            }
        }
    }

    /**
     * Collects the source and target languages of every configured pair, once per id. The
     * LinkedHashMap keeps the position of an id's first appearance, while a later put replaces the
     * stored Language. Example: pairs 1→2 and 2→3 give ids 1, 2, 3 in that order.
     */
    private fun loadLanguages(): MutableList<Language>? {
        var languages: MutableList<Language>? = null
        val configs = ConfigRepository.getLocalLanguageList(context)
        if (configs != null && configs!!.size > 0) {
            languages = mutableListOf()

            val langIds = LinkedHashMap<Int, Language>()
            for (config in configs) {
                val source = config.from
                val target = config.to
                langIds.put(source.id, source)
                langIds.put(target.id, target)
            }

            for (lang in langIds.values) {
                languages.add(lang)
            }
        }
        return languages
    }

    /**
     * Returns 4 when LocalModelInstaller reports the model for this language, type and provider.
     * Returns 3 when the file at filePath exists and its MD5 equals the stored md5. Returns 0
     * otherwise, including when either string is empty.
     */
    private fun computeState(packet: Packet, refresh: Boolean): Int {
        var result = 0
        if (LocalModelInstaller.containsModelId(packet.langId, packet.type, packet.provider, refresh)) {
            result = 4
        } else if (!TextUtils.isEmpty(packet.filePath) && !TextUtils.isEmpty(packet.md5)) {    //possible downloaded
            val file = File(packet.filePath)
            if (file.exists()) {
                //compute md5
                val md5 = FileHashUtils.calculateMd5(file)

                if (packet.md5 == md5) {
                    result = 3 //downloaded
                }

            }
        }
        return result
    }

    /**
     * Returns 100 only when all three parts are in state 4; otherwise it returns the sum of the
     * per-part shares, or 0 when any part is null. Example: two parts at 4 and one with readBytes
     * 0 give 33 + 33 + 0 = 66.
     */
    private fun computeProgress(localPacket: LocalPacket): Int {
        var result = 0
        val asr = localPacket.asrPacket
        val tts = localPacket.ttsPacket
        val mt = localPacket.mtPacket
        if (asr != null && tts != null && mt != null) {
            if (asr.state == 4
                    && asr.state == tts.state
                    && asr.state == mt.state) {
                result = 100
            } else {
                result += computePacketProgress(asr)
                result += computePacketProgress(tts)
                result += computePacketProgress(mt)
            }
        }
        return result
    }

    private fun computePacketProgress(packet: Packet): Int {
        var result = 0
        if (packet.state == 4) {
            // Integer division: 100 / 3 = 33, so each installed part counts one third.
            result = 1 * 100 / (3 * 1)
        } else if (packet.totalBytes == packet.totalBytes && packet.readBytes == 0L) {
            result = 0
        } else {
            // A partially read part contributes a third of its own percentage. Example: readBytes
            // 50 and totalBytes 100 give 50 * 100 / 100 / 3 = 16.
            result = (packet.readBytes * 100 / packet.totalBytes / 3).toInt()
        }
        return result
    }

    /**
     * True when all three parts are in state 2, or when exactly one is in state 2 and the other
     * two are in state 4. Any null part makes it false.
     */
    private fun isDownloaded(localPacket: LocalPacket): Boolean {
        val asr = localPacket.asrPacket
        val tts = localPacket.ttsPacket
        val mt = localPacket.mtPacket

        if (asr != null
                && asr.state == 2
                && tts != null
                && tts.state == 2
                && mt != null
                && mt.state == 2) {
            return true
        }

        if (asr != null && asr.state == 2
                && tts != null && tts.state == 4
                && mt != null && mt.state == 4) {
            return true
        }

        if (tts != null && tts.state == 2
                && asr != null && asr.state == 4
                && mt != null && mt.state == 4) {
            return true
        }

        if (mt != null && mt.state == 2
                && asr != null && asr.state == 4
                && tts != null && tts.state == 4) {
            return true
        }

        return false
    }

    /**
     * Same pattern as isDownloaded with state 5: all three parts in 5, or one in 5 and the other
     * two in 4.
     */
    private fun isDownloading(localPacket: LocalPacket): Boolean {
        val asr = localPacket.asrPacket
        val tts = localPacket.ttsPacket
        val mt = localPacket.mtPacket

        if (asr != null && asr.state == 5
                && tts != null && tts.state == 5
                && mt != null && mt.state == 5) {                //not ready.so the statu is downloading.
            return true
        }

        if (asr != null && asr.state == 5
                && tts != null && tts.state == 4
                && mt != null && mt.state == 4) {
            return true
        }

        if (tts != null && tts.state == 5
                && asr != null && asr.state == 4
                && mt != null && mt.state == 4) {
            return true
        }

        if (mt != null && mt.state == 5
                && asr != null && asr.state == 4
                && tts != null && tts.state == 4) {
            return true
        }

        return false
    }

    /**
     * A destination part already in state 4 keeps its freshly computed values; otherwise the
     * previous part's state, byte counts, url, md5 and versions replace them.
     */
    private fun copyPacketState(srcPacket: Packet, dstPacket: Packet) {
        if (dstPacket.state == 4) return
        dstPacket.state = srcPacket.state
        dstPacket.readBytes = srcPacket.readBytes
        dstPacket.totalBytes = srcPacket.totalBytes
        dstPacket.url = srcPacket.url
        dstPacket.md5 = srcPacket.md5
        dstPacket.packVersion = srcPacket.packVersion
        dstPacket.packageSize = srcPacket.packageSize
    }

    /**
     * This runs before updatePacketState, so the aggregate state and progress reflect the merged
     * part states. The copied part states from the previous list with the same langId
     * then overwrite those parts that are not already installed.
     */
    private fun mergeHistory(localPacket: LocalPacket): LocalPacket {
        var result: LocalPacket = localPacket
        // Looks up the previous list by language id; with no match, or with a null part on either
        // side, the new values stay.
        val srcPacket = findPacket(localPacket.langId)
        if (srcPacket != null) {
            val srcAsr = srcPacket.asrPacket
            val asr = localPacket.asrPacket
            if (srcAsr != null && asr != null) {
                copyPacketState(srcAsr, asr)
            }
            val srcTts = srcPacket.ttsPacket
            val tts = localPacket.ttsPacket
            if (srcTts != null && tts != null) {
                copyPacketState(srcTts, tts)
            }
            val srcMt = srcPacket.mtPacket
            val mt = localPacket.mtPacket
            if (srcMt != null && mt != null) {
                copyPacketState(srcMt, mt)
            }
        }
        return result
    }

    /**
     * Linear search of the current list. Returns the first packet with the id, or null when the
     * list is null or empty.
     */
    private fun findPacket(langId: Int): LocalPacket? {
        var result: LocalPacket? = null
        val packets = localPackets
        if (packets != null && packets!!.isNotEmpty()) {
            for (item in packets) {
                if (item.langId == langId) {
                    result = item
                    break
                }
            }
        }
        return result
    }

    /**
     * Each part gets its own state from computeState before the merge, so parts installed since
     * the last load stay at 4 while the others take their previous state.
     */
    private fun buildLocalPacket(language: Language, refresh: Boolean): LocalPacket? {
        val asr = newPacket(0, language)
        val tts = newPacket(1, language)
        val mt = newPacket(2, language)

        asr.state = computeState(asr, refresh)
        tts.state = computeState(tts, refresh)
        mt.state = computeState(mt, refresh)

        // Progress and state start at 0 and are filled in by updatePacketState below.
        var localPacket = LocalPacket(language.id, 0, 0, asr, tts, mt)

        localPacket = mergeHistory(localPacket)

        updatePacketState(localPacket)
        Logger.log("getLocalPacket: $localPacket ")
        return localPacket
    }

    /**
     * Precedence: progress 100 gives 4, any part in state 1 gives 1, then isDownloaded gives 2,
     * then isDownloading gives 5, else 0. Example: recognition and synthesis at 4 and translation
     * at 5 with readBytes 0 give progress 66, so the result is state 5.
     */
    private fun updatePacketState(localPacket: LocalPacket): LocalPacket {
        val progress = computeProgress(localPacket)
        localPacket.progress = progress
        var state = 0
        if (progress == 100) {
            state = 4
        } else if (localPacket.asrPacket?.state == 1 ||
                localPacket.ttsPacket?.state == 1 ||
                localPacket.mtPacket?.state == 1) {
            // one part in state 1 puts the whole packet in state 1
            state = 1
        } else {
            if (isDownloaded(localPacket)) {
                state = 2
            } else if (isDownloading(localPacket)) {
                state = 5
            }
        }

        localPacket.state = state
        return localPacket
    }

    private fun newPacket(type: Int, language: Language): Packet {
        return buildPacket(type, language)
    }

    /**
     * Type 0 takes the recognition provider, 1 the synthesis provider, and any other value the
     * translation provider. The file path joins the model directory with the type and language id.
     * Example: type 2 and language id 7 give <dir>/2_7.
     */
    private fun buildPacket(type: Int, language: Language): Packet {
        val packet = Packet()
        packet.type = type
        packet.langId = language.id
        var provider = 0
        when (type) {
            0 -> provider = language.recognition.provider
            1 -> provider = language.synthesis.provider
            else -> provider = language.translate.provider
        }
        packet.provider = provider
        packet.appVersion = LocalModelInstaller.getInstalledVersion(context, type, packet.provider)
        // Every new part starts at version 1.0.0, state 0 and zero bytes; buildLocalPacket then
        // sets its state through computeState and mergeHistory.
        packet.packVersion = "1.0.0"
        packet.state = 0
        packet.totalBytes = 0
        packet.readBytes = 0

        val dir = LocalModelInstaller.getModelPath(type, packet.provider)
        val filePath = "$dir/${type}_${language.id}"
        packet.filePath = filePath
        return packet
    }

}
