/*
 * Probes the recognize, synthesis and translate servers listed in ServerItemLists and picks a
 * provider for each service. A request registers its provider and calls startDetect, which runs
 * one background pass at a time. In that pass detectProviders launches a probe per registered
 * item, waitForDetection polls the item locks, buildResultLists turns the per-provider maps into
 * sorted lists, and checkResultInvalid may schedule a full rerun. The pick methods read only those
 * sorted lists: they keep the caller's provider while it is fast and available, and otherwise
 * choose among connected candidates. running guards the pass, while detecting marks the list
 * rebuild.
 */
package com.fenrorex.universal.network

import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.ConfigHolder
import com.fenrorex.universal.audio.ServerItemLists
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetworkDetector {

    /**
     * Latency threshold in milliseconds, since elapsed times are uptimeMillis differences; a
     * current provider is kept only below it, while candidates count as best at or under it.
     */
    private var maxLatency = 800
    /**
     * Sentinel scene and language value: when passed to the candidate methods it skips the
     * ServerItemLists availability check, so every registered connected result counts.
     */
    private var anyProvider = 0xffff
    /**
     * Written concurrently by probe coroutines and read by snapshotSorted, hence concurrent maps;
     * only clearResults empties them.
     */
    private val translateResults = ConcurrentHashMap<Int, TcpingState>()
    private val recognizeResults = ConcurrentHashMap<Int, TcpingState>()
    private val synthesisResults = ConcurrentHashMap<Int, TcpingState>()
    /**
     * True while a detection pass runs; startDetect claims it with compareAndSet, so at most one
     * pass runs at a time.
     */
    private val running = AtomicBoolean(false)
    /**
     * Sorted snapshots built by buildResultLists. Each stays null until a pass produces results
     * for that service, and the pick methods read only these, never the live maps.
     */
    private var recognizeList:List<TcpingState>?=null
    private var synthesisList:List<TcpingState>?=null
    private var translateList:List<TcpingState>?=null
    /**
     * Raised only while buildResultLists replaces the three lists; pick methods that start
     * meanwhile return the current provider unchanged.
     */
    private val detecting=AtomicBoolean(false)
    val handler = Handler(Looper.getMainLooper())
    /**
     * Set when a request arrives during a running pass for a provider that has no result yet, or
     * by checkResultInvalid; either way the pass ends with a full rerun.
     */
    private var resultInvalid=false
    /**
     * Providers that have asked for each service. Only registered providers are probed and counted
     * as candidates, and entries are only ever added, under a lock on the array itself.
     */
    private val recognizeProviders=SparseBooleanArray()
    private val synthesisProviders=SparseBooleanArray()
    private val translateProviders=SparseBooleanArray()

    private var enabled = true

    init {
        // Registers a ConnectivityListener with NetworkMonitor under this class's name the first
        // time the object is used.
        NetworkMonitor.registerListener(NetworkDetector::class.java.name,ConnectivityListener())
    }

    private fun isEnabled(): Boolean {
        // Detection works only when both the local switch and the config switch allow it.
        return enabled && ConfigHolder.isDetectEnabled()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Registers the provider first, then either marks a running pass incomplete because this
     * provider has no result yet, or asks for a pass for this provider alone. If a pass is running
     * and a result already exists, startDetect finds running set and does nothing.
     */
    fun requestRecognize(provider: Int) {
        synchronized(recognizeProviders) { recognizeProviders.put(provider, true) }
        if(running.get()&& recognizeResults[provider]==null) {
            resultInvalid=true
         }else{
            startDetect(provider)
        }
    }

    /**
     * Same flow as requestRecognize, using the synthesis registry and results.
     */
    fun requestSynthesis(provider: Int) {
        synchronized(synthesisProviders) { synthesisProviders.put(provider,true) }
        if(running.get() && synthesisResults[provider]==null){
            resultInvalid=true
        }else{
            startDetect(provider)
        }
    }

    /**
     * Same flow as requestRecognize, using the translate registry and results.
     */
    fun requestTranslate(provider: Int) {
        synchronized(translateProviders) { translateProviders.put(provider, true) }
        if(running.get() && translateResults[provider]==null){
            resultInvalid=true
        }else{
            startDetect(provider)
        }
    }

    fun detectAll(){
        // Passing -1 makes detectProviders probe every registered item.
        startDetect(-1)
    }

    /**
     * Only the raw maps are cleared; the sorted lists from the last pass stay in use by the pick
     * methods until the next buildResultLists.
     */
    fun clearResults(){
        translateResults.clear()
        recognizeResults.clear()
        synthesisResults.clear()
    }

    fun startDetect(provider:Int) {
        Logger.info("start detect, isEnabled : ${isEnabled()}, isRunning : ${running.get()}")
        // Nothing happens when detection is disabled or a pass is already running; the request is
        // not queued.
        if (isEnabled() && running.compareAndSet(false, true)) {
            // The pass and each probe run on GlobalScope, and TcpPinger blocks on sleeps, so they
            // occupy background threads for the whole probe.
            GlobalScope.launch {
                detectProviders(provider)
                waitForDetection()
                buildResultLists()
                // Cleared before the check so that the posted startDetect can claim a new pass.
                running.set(false)
                // 结果不完整时重新发起检测
                if (checkResultInvalid()) {
                    resultInvalid = false
                    // Posted to the main looper, and always for all providers, whichever provider
                    // started this pass.
                    handler.post { startDetect(-1) }
                }
            }
        }
    }

    // provider 为 -1 时检测所有已登记的服务
    private fun detectProviders(provider: Int) {
        for (item in ServerItemLists.sttItems) {
            // An item is skipped when a specific provider was requested and this item's differs,
            // or when its provider never registered for this service.
            if ((provider != -1 && provider != item.provider) || !isRegistered(recognizeProviders, item.provider)) continue
            // The lock is taken before the probe starts and stays true while probing, so
            // waitForDetection waits on it. Results are keyed by provider, so items that share a
            // provider overwrite each other.
            item.lock.set(true)
            GlobalScope.launch {
                // chooseEndpoint blocks for up to three attempts per address, so each item gets
                // its own coroutine and the items are probed in parallel.
                recognizeResults[item.provider] = chooseEndpoint(item)
                item.lock.set(false)
            }
        }
        for (item in ServerItemLists.ttsItems) {
            if ((provider != -1 && provider != item.provider) || !isRegistered(synthesisProviders, item.provider)) continue
            item.lock.set(true)
            GlobalScope.launch {
                synthesisResults[item.provider] = chooseEndpoint(item)
                item.lock.set(false)
            }
        }
        for (item in ServerItemLists.translateItems) {
            if ((provider != -1 && provider != item.provider) || !isRegistered(translateProviders, item.provider)) continue
            item.lock.set(true)
            GlobalScope.launch {
                translateResults[item.provider] = chooseEndpoint(item)
                item.lock.set(false)
            }
        }
    }

    @Suppress("unused")
    fun isFailureCode(result: Int): Boolean {
        return result == 5025 || result == 1007 || result == 1006 || result == 52001 || result == 5015
                || result == 5002 || result==5008 || result ==5001 || result==10004|| result ==10002
                || result ==10001 || result==502 || result==404 || result==401
    }

    // 返回 token 与 host 两个地址中较差的一个探测结果
    fun chooseEndpoint(item:Item):TcpingState{
        var result1:TcpingState?=null
        val token = item.tokenUrl
        if(token!=null && token.isNotEmpty()){
            result1 = TcpPinger.probe(token,item.tokenPort)
        }
        val result2 = TcpPinger.probe(item.hostUrl,item.hostPort)
        // Example: if the token connects in 50 ms and the host in 80 ms, the host result is
        // returned. If the token connects but the host fails, the failed host result is returned.
        // If both fail, the token result is returned. Without a token URL only the host is probed.
        return if(result1==null){
            result2
        } else {
            if(result1.connect && result1.connect==result2.connect){
                if(result1.elapsed<=result2.elapsed){
                    result2
                } else {
                    result1
                }
            } else if(result1.connect){
                result2
            } else if(result2.connect){
                result1
            } else {
                result1
            }
        }
    }

    private fun buildResultLists(){
        // detecting stays raised across the whole rebuild, logging included, so a pick that starts
        // during it keeps its current provider.
        detecting.set(true)
        recognizeList=snapshotSorted(recognizeResults)
        Logger.debug("recognize list")
        recognizeList?.let { logList(it) }
        synthesisList=snapshotSorted(synthesisResults)
        Logger.debug("syntheis list")
        synthesisList?.let { logList(it) }
        translateList=snapshotSorted(translateResults)
        Logger.debug("translate list")
        translateList?.let { logList(it) }
        detecting.set(false)
    }

    private fun logList(list:List<TcpingState>)=list.forEach{ Logger.debug("item : $it")}

    /**
     * A provider that was never put reads as false.
     */
    private fun isRegistered(providers: SparseBooleanArray, provider: Int): Boolean =
        synchronized(providers) { providers.get(provider) }

    /**
     * Because entries are only ever put, the size equals the number of providers that requested
     * the service.
     */
    private fun registeredCount(providers: SparseBooleanArray): Int =
        synchronized(providers) { providers.size() }

    /**
     * Returns null when there is no list or it is empty. Otherwise it returns the registered,
     * connected entries in latency order, limited to those ServerItemLists marks as available for
     * the scene unless scene is anyProvider.
     */
    private fun recognizeCandidates(scene:Int):List<TcpingState>?{
        var out:MutableList<TcpingState>?=null
        recognizeList?.let {
            if(it.isEmpty()) return@let
            out = ArrayList()
            it.filter {item ->
                isRegistered(recognizeProviders, item.provider) && item.connect
            }.forEach rec@{ item ->
                if(scene==anyProvider) {
                    out?.add(item)
                    return@rec
                }
                if(ServerItemLists.isRecognizeAvailable(item.provider,scene))
                    out?.add(item)
            }
        }
        return out
    }

    /**
     * Same as recognizeCandidates, using the synthesis list and its availability check.
     */
    private fun synthesisCandidates(scene:Int):List<TcpingState>?{
        var out:MutableList<TcpingState>?=null
        synthesisList?.let {
            if(it.isEmpty()) return@let
            out = ArrayList()
            it.filter {item ->
                isRegistered(synthesisProviders, item.provider) && item.connect
            }.forEach rec@{ item ->
                if(scene==anyProvider) {
                    out?.add(item)
                    return@rec
                }
                if(ServerItemLists.isSynthesisAvailable(item.provider,scene))
                    out?.add(item)
            }
        }
        return out
    }

    /**
     * Translate candidates depend on a language pair; if either side equals anyProvider, the
     * availability check is skipped.
     */
    private fun translateCandidates(from:Int,to:Int):List<TcpingState>?{
        var out:MutableList<TcpingState>?=null
        translateList?.let {
            if(it.isEmpty()) return@let
            out = ArrayList()
            it.filter {item ->
                isRegistered(translateProviders, item.provider) && item.connect
            }.forEach rec@{ item ->
                if(from==anyProvider || to == anyProvider) {
                    out?.add(item)
                    return@rec
                }
                if(ServerItemLists.isTranslateAvailable(item.provider,from,to))
                    out?.add(item)
            }
        }
        return out
    }

    /**
     * The comparison is strict: an 800 ms result does not keep the current provider, although
     * filterUnderThreshold still accepts it as a candidate.
     */
    private fun isFastReachable(state:TcpingState?):Boolean=
        state!=null && state.connect && state.elapsed < maxLatency

    /**
     * Returns current unchanged when detection is off, when current is 0x14 or above, or when it
     * is 9. Otherwise current stays if its last result is fast and it supports the scene. If not,
     * candidates within maxLatency are ranked by their order in sttItems, and when none are within
     * it the fastest connected candidate is used. With no candidates, current is returned.
     */
    fun pickRecognizeProvider(current:Int,scene:Int): Int {
       if(!isEnabled()) return current
       if(current>=0x14) return current
       if(current==9) return current
       var provider = current
        if(!detecting.get()) {
            val state=findByProvider(recognizeList,current)
            if(isFastReachable(state) && ServerItemLists.isRecognizeAvailable(current,scene)){
                Logger.info("current provider is valid")
            } else {
                recognizeCandidates(scene)?.let{ sorted ->
                    if(sorted.isNotEmpty()) {
                        val filter=filterUnderThreshold(sorted)
                        if (filter!=null && filter.isNotEmpty()) {
                            Logger.info("get recognize best")
                            // Takes the first sttItems entry found among the filtered results, so
                            // list order, not latency, decides between providers that are fast
                            // enough.
                            provider = chooseMasterPriority(ServerItemLists.sttItems,filter)
                        }else{
                            Logger.info("get recognize quickly")
                            // Candidates arrive sorted and all connected, so this is normally the
                            // first, fastest entry.
                            provider = pickFastest(sorted)?.provider?: provider
                        }
                    }
                }
            }
        } else {
            Logger.info("detect transform...")
            provider = current
        }
        Logger.info("recognize provider : $provider")
        return provider
    }

    /**
     * Gives null for a null or empty list; otherwise the connected entries at or under maxLatency.
     */
    private fun filterUnderThreshold(sorted : List<TcpingState>?) =
        sorted?.let { if(sorted.isEmpty()) null else sorted.filter { it.connect && it.elapsed<= maxLatency} }

    // 只有两者都已连接且后者更快时才替换
    private fun pickFastest(sorted: List<TcpingState>?)=
        sorted?.let {
            // Empty input gives null, so callers fall back to their current provider.
            if(sorted.isEmpty()) null
            else sorted.reduce { best, item ->
                if (best.connect && item.connect && best.elapsed > item.elapsed) item else best
            }
        }

    /**
     * Walks masterList in order and returns the provider of the first item found in slaveList, or
     * -1 when none matches.
     */
    private fun chooseMasterPriority(masterList: List<Item>, slaveList:List<TcpingState>):Int{
        var provider = -1
        for (item in masterList) {
            val result = findByProvider(slaveList,item.provider)
            provider = result?.provider?:-1
            if(provider!=-1) break
        }
        return provider
    }

    private fun findByProvider(list: List<TcpingState>?,provider:Int):TcpingState? =
        list?.find { it.provider == provider }

    /**
     * Same flow as pickRecognizeProvider, using ttsItems, but provider 9 gets no exception here.
     */
    fun pickSynthesisProvider(current: Int,scene:Int): Int {
        if(!isEnabled()) return current
        if(current>=0x14) return current
        var provider = current
        if(!detecting.get()) {
            val state=findByProvider(synthesisList,current)
            if(isFastReachable(state) && ServerItemLists.isSynthesisAvailable(current,scene)) {
                Logger.info("current provider is valid")
            }else {
                synthesisCandidates(scene)?.let{ sorted ->
                    if(sorted.isNotEmpty()){
                        val filter= filterUnderThreshold(sorted)
                        if (filter!=null && filter.isNotEmpty()) {
                            Logger.info("get synthesis best")
                            provider = chooseMasterPriority(ServerItemLists.ttsItems,filter)
                        } else {
                            Logger.info("get synthesis quickly")
                            provider = pickFastest(sorted)?.provider ?: provider
                        }
                    }
                }
            }
        } else {
            Logger.info("detect transform...")
            provider = current
        }
        Logger.info("synthesis provider : $provider")
        return provider
    }

    /**
     * Same flow as pickRecognizeProvider, checking availability for the from and to pair and
     * ranking candidates by translateItems order.
     */
    fun pickTranslateProvider(current: Int,from:Int,to:Int): Int {
        if(!isEnabled()) return current
        if(current>=0x14) return current
        if(current==9) return current
        var provider = current
        if(!detecting.get()) {
            val state=findByProvider(translateList,current)
            if(isFastReachable(state) && ServerItemLists.isTranslateAvailable(current,from,to)){
                Logger.info("current provider is valid")
            } else {
                translateCandidates(from,to)?.let{ sorted ->
                    if(sorted.isNotEmpty()) {
                        val filter= filterUnderThreshold(sorted)
                        if (filter!=null && filter.isNotEmpty()) {
                            Logger.info("get translate best")
                            provider = chooseMasterPriority(ServerItemLists.translateItems,filter)
                        }else{
                            Logger.info("get translate quickly")
                            provider = pickFastest(sorted)?.provider?: provider
                        }
                    }
                }
            }
        } else {
            Logger.info("detect transform...")
            provider = current
        }
        Logger.info("translate provider : $provider")
        return provider
    }

    /**
     * Copies each result with its map key as provider, since probe results carry the default -1,
     * then sorts connected entries first by latency. An empty map gives null, leaving that list
     * null for the pick methods.
     */
    private fun snapshotSorted(map:ConcurrentMap<Int,TcpingState>):List<TcpingState>?{
        var out : List<TcpingState>? = null
        if(map.size>0) {
            val backup = ArrayList<TcpingState>()
            map.forEach {
                backup += it.value.copy(provider = it.key)
            }
            out = backup.sortedWith(LatencyComparator)
        }
        return out
    }

    /**
     * An interruption is only printed, and the caller's loop carries on.
     */
    private fun sleepQuietly(millis:Long){
        try{
            Thread.sleep(millis)
        }catch (ignore:InterruptedException){
            ignore.printStackTrace()
        }
    }

    /**
     * Returns true at once if a request has already flagged the pass, and returns false while
     * NetworkMonitor reports no connection. Otherwise, for each service, expect counts registered
     * providers with a connected result and actual counts registered providers. A rerun is needed
     * when at least half of a service's registered providers are missing and more than one is.
     * Example: 5 registered and 2 connected gives a diff of 3, which is at least 2, so a rerun; 3
     * registered and 2 connected gives a diff of 1, so no rerun.
     */
    private fun checkResultInvalid():Boolean{
        if(!resultInvalid && NetworkMonitor.connected){
            val recognizeExpect = recognizeCandidates(anyProvider)?.size?:0
            val synthesisExpect= synthesisCandidates(anyProvider)?.size?:0
            val translateExpect=translateCandidates(anyProvider,anyProvider)?.size?:0
            val recognizeActual = registeredCount(recognizeProviders)
            val synthesisActual=registeredCount(synthesisProviders)
            val translateActual=registeredCount(translateProviders)
            if(recognizeActual==recognizeExpect && synthesisActual==synthesisExpect && translateActual==translateExpect){
                resultInvalid=false
            } else {
                if(recognizeActual>0){
                    val diff= recognizeActual-recognizeExpect
                    if(diff>=(recognizeActual/2) && diff >1)
                        resultInvalid=true
                }
                if(!resultInvalid && synthesisActual>0){
                    val diff=synthesisActual-synthesisExpect
                    if(diff>=(synthesisActual/2 )&&diff>1)
                        resultInvalid=true
                }
                if(!resultInvalid && translateActual>0){
                    val diff = translateActual-translateExpect
                    if(diff>=(translateActual/2 )&& diff>1)
                        resultInvalid=true
                }
            }
            if(resultInvalid)
                Logger.debug("detect result invalid, retry")
        }
        return resultInvalid
    }

    /**
     * 等待检测结束
     * 检测结束条件: 所有翻译、合成、识别服务项的 lock 均已释放
     */
    private fun waitForDetection(){
        // Polls every 100 ms for at most 300 rounds. On timeout it only logs, and buildResultLists
        // then uses whatever results have arrived; probes still running may write to the maps
        // later.
        var count=0
        do {
            var isIdle=true
             ServerItemLists.translateItems.forEach {
              if(it.lock.get()){isIdle=false; return@forEach}
            }
            // Later lists are scanned only while no busy item has been found.
            if(isIdle) {
                ServerItemLists.ttsItems.forEach{
                    if(it.lock.get()){isIdle=false; return@forEach }
                }
            }
            if(isIdle) {
                ServerItemLists.sttItems.forEach{
                    if(it.lock.get()){isIdle=false; return@forEach }
                }
            }
            if(isIdle){
                Logger.info("network detect completed")
                return
            }
            count++
            sleepQuietly(0x64L)
        }while (count<0x12C)// wait at most 30 seconds
        Logger.warn("network detect timeout")
    }
}
