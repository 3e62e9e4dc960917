/*
 * Translates text through the SoltaVex cloud machine translation SDK behind the ITranslate
 * interface. Creating an instance starts SDK authorization. Each translate call maps both language
 * ids to tags, authorizes and initializes the engine on first need, then runs one session start,
 * translate and stop. The initialized flag is kept between calls, so a failed setup is retried on
 * the next request. Every failure is logged and returned as a nonzero error code in the
 * TransResult rather than thrown.
 */
package app.soltavex.translate

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.translate.ITranslate
import com.sinovoice.hcicloudsdk.api.SoltaVexSys
import com.sinovoice.hcicloudsdk.api.mt.SoltaVexMt
import com.sinovoice.hcicloudsdk.common.Session
import com.sinovoice.hcicloudsdk.common.mt.MtConfig
import com.sinovoice.hcicloudsdk.common.mt.MtInitParam
import com.sinovoice.hcicloudsdk.common.mt.MtTransResult
import app.soltavex.SoltaVexAuth

class HciMtTranslator(private val context: Context) : ITranslate {
    /**
     * Set only by initEngine; true means both SDK authorization and MT init succeeded.
     */
    private var initialized = false

    private val capKeyPrefix = "mt.cloud."

    init {
        // The application context is passed, so the context SoltaVexAuth keeps weakly lives as
        // long as the app.
        SoltaVexAuth.init(context.applicationContext)
    }

    override fun onDestroy() {
        // No-op
    }

    override fun retryCount(retryCount: Int) {
        // No-op
    }

    override fun translate(uuid: Int, word: String, from: Int, to: Int): TransResult {
        var error = 0
        var capKey = ""
        var results: Array<Result>? = null

        // 将语言 id 转换成 SDK 需要的语言标签
        val fromAudioTag = getLanguageTag(from)
        val toAudioTag = getLanguageTag(to)
        // If either language id has no tag, the call ends with code 59003 and no session is
        // opened.
        if (fromAudioTag == null || toAudioTag == null) {
            error = 59003
        } else {
            // For tags "en" and "de" the capability key becomes "mt.cloud.en2de".
            capKey = capKeyPrefix + fromAudioTag + "2" + toAudioTag
            if (!initialized) {
                initEngine()
            }

            if (initialized) {
                val session = Session()
                val mtConfig = MtConfig()
                mtConfig.addParam("capKey", capKey)
                val config = mtConfig.stringConfig
                error = SoltaVexMt.hciMtSessionStart(config, session)
                if (error == 0) {
                    val transResult = MtTransResult()
                    error = SoltaVexMt.hciMtTrans(session, word, config, transResult)
                    if (error == 0) {
                        results = arrayOf(Result(word, transResult.transResult))
                    }
                }
                // Called after any start attempt, including a failed one.
                SoltaVexMt.hciMtSessionStop(session)
            } else {
                // Setup failed again, so code 52003 is returned without opening a session.
                error = 52003
            }
        }

        if (error != 0) {
            Logger.error("soltavex translate failure, capkey = $capKey, code = $error, info = ${SoltaVexSys.hciGetErrorInfo(error)}")
        }

        // results stays null on any failure, and a missing tag is reported as an empty string.
        return TransResult(
            session = uuid,
            fromLangId = fromAudioTag ?: "",
            toLangId = toAudioTag ?: "",
            error_code = error,
            trans_result = results
        )
    }

    private fun initEngine() {
        initialized = SoltaVexAuth.isAuthorized()
        if (initialized) {
            initialized = initMt() == 0
        }
    }

    private fun initMt(): Int {
        val mtInitParam = MtInitParam()
        // Only the final "files" directory in the path is replaced, e.g. "/data/data/pkg/files" becomes
        // "/data/data/pkg/lib".
        mtInitParam.addParam("dataPath", context.filesDir.absolutePath.replace("files$".toRegex(), "lib"))
        mtInitParam.addParam("fileFlag", "android_so")

        // 601 视为已初始化
        var errCode = SoltaVexMt.hciMtInit(mtInitParam.stringConfig)
        // Both accepted codes are normalized to 0, which is the value initEngine compares against.
        if (errCode == 0 || errCode == 601) {
            errCode = 0
        } else {
            Logger.warn("soltavex translate error: $errCode info: ${SoltaVexSys.hciGetErrorInfo(errCode)}")
        }

        return errCode
    }

    private fun getLanguageTag(code: Int): String? {
        // A null here, from a missing config entry, makes translate fail with 59003.
        return ConfigRepository.loadTranslateIso(context, 7, code)?.language
    }
}
