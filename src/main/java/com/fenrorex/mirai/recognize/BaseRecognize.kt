/*
 * Sends speech to an HTTP recognition service as one chunked multipart/form-data POST and reports
 * the outcome through an ICallback. The call order is fixed: putConfig opens the connection and
 * writes the JSON parameter part, putAudio adds one voiceData part per call, putCancel can add a
 * cancel command, and getResponse closes the body, reads the whole reply and parses it. The
 * isRunning flag and the connection and stream fields are shared across these calls. Any write
 * failure clears the flag, so later calls do nothing. destroy can tear everything down at any
 * point.
 */
package com.fenrorex.mirai.recognize

import android.content.Context
import android.os.Environment

import com.fenrorex.mirai.MiraiConfig
import com.fenrorex.mirai.entity.ASRCommand
import com.fenrorex.mirai.entity.ASRParameter
import com.fenrorex.mirai.entity.ASRRespone
import com.fenrorex.mirai.logging.EngineLogger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.audio.DeviceInfo2
import com.fenrorex.universal.audio.FileUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.speech.RecognitionResult2
import com.fenrorex.universal.thread.ThreadPoolManager

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor

import javax.net.ssl.HttpsURLConnection

/**
 * session is passed unchanged to every callback that takes an id; language picks the URL's
 * language code and tags the result.
 */
abstract class BaseRecognize(
    private val session: Int,
    private val context: Context,
    private val language: Language
) {


    /**
     * May stay null: every callback call is null-safe, so without a callback the flow runs
     * silently.
     */
    internal var mCallback: ICallback? = null
    /**
     * Gates every write and getResponse: set true only once the output stream is obtained, and
     * cleared by a write failure, by getResponse's finally block and by destroy.
     */
    private var isRunning = false
    private var mConnect: HttpURLConnection? = null
    private var mOutput: OutputStream? = null
    private var mInput: InputStream? = null
    /**
     * Random per instance, so all requests from one object share it; it must match both the
     * Content-Type header and every part delimiter.
     */
    private val BOUNDARY = UUID.randomUUID().toString()
    private val NEWLINE = "\r\n"

    /**
     * Looked up from ThreadPoolManager on each access rather than cached.
     */
    internal val thread: ThreadPoolExecutor
        get() = ThreadPoolManager.getInstance().getRecognitionExecutor()


    /**
     * Builds and opens the POST connection. Errors are logged and reported, not thrown; the caller
     * gets whatever connection object was created, or null if opening the URL failed.
     */
    private fun getConnection(): HttpURLConnection? {
        var connect: HttpURLConnection? = null
        try {
            val url = URL(getRecognizeUrl())
            connect = url.openConnection() as HttpURLConnection
            //增加请求体
            connect.doOutput = true
            //增加返回输入流
            connect.doInput = true
            //关闭缓存
            connect.useCaches = false
            //设置请求方法为POST
            connect.requestMethod = "POST"
            //设置超时时间
            connect.connectTimeout = 6000
            // Each timeout is 6000 ms, for connecting and for each read separately.
            connect.readTimeout = 6000
            //请求内容属性
            connect.setRequestProperty("Connection", "Keep-Alive")
            connect.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
            //设置流模式：没有指定固定长度
            connect.setChunkedStreamingMode(0)
            // Chunked mode with length 0 uses the default chunk size, so parts go out as they are
            // written instead of being buffered until the end.
            connect.connect()
        } catch (e: Exception) {
            EngineLogger.logCommonWarning("connect failure, : " + e.message)
            postException("connect failure, : " + e.message)
        }

        return connect
    }

    /**
     * Writes are skipped once isRunning is false; a failure clears it and reports 5008, so the
     * remaining steps of the session become no-ops.
     */
    private fun writeText(text: String) {
        try {
            if (isRunning && mOutput != null) {
                mOutput?.write(text.toByteArray())
                mOutput?.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EngineLogger.logDebug("recognize", "write text exception, " + e.message)
            isRunning = false
            mCallback?.onError(session, 5008)
        }

    }

    /**
     * Swaps the bytes of each 16-bit sample, e.g. [0x01, 0x02, 0x03, 0x04] is sent as [0x02, 0x01,
     * 0x04, 0x03]; it expects an even length. The volume is measured on the unswapped input.
     */
    private fun writeAudio(audio: ByteArray) {
        try {
            if (isRunning && mOutput != null) {
                // swap the two bytes of every 16-bit sample
                val temp = ByteArray(audio.size)
                for (i in audio.indices) {
                    if (i % 2 == 0) {
                        temp[i] = audio[i + 1]
                    } else {
                        temp[i] = audio[i - 1]
                    }
                }
                mOutput?.write(temp)
                mOutput?.flush()
                mCallback?.onVolume(DeviceInfo2.getAudioLevel(audio))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EngineLogger.logDebug("recognize", "write audio exception, " + e.message)
            isRunning = false
            mCallback?.onError(session, 5008)
        }

    }

    /**
     * Resets isRunning first, so a failed reconnect leaves the object unable to write; an
     * exception while getting the output stream reports 5002.
     */
    private fun connect(): Boolean {
        try {
            isRunning = false
            mConnect = getConnection()
            if (mConnect != null) {
                mOutput = mConnect?.outputStream
                isRunning = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mCallback?.onError(session, 5002)
            EngineLogger.logDebug("recognize", "connect exception, " + e.message)
        }

        return isRunning
    }

    /**
     * Must come first: it is the only call that opens the connection. onSessionBegin fires only
     * when the parameter part could be started.
     */
    fun putConfig() {
        connect()
        if (isRunning) {
            val param = ASRParameter()
            param.setUserLog("test")
            param.setAppId("YOUR_APP_ID")
            param.setCodec("Linear PCM")
            val paramText = GsonHolder.getGson().toJson(param)
            val parameter_text = getParameterText(paramText, false)
            writeText(parameter_text)
            mCallback?.onSessionBegin(session)
        }
    }

    /**
     * Each call wraps its bytes in a complete voiceData part, so the body holds one part per call.
     */
    fun putAudio(audio: ByteArray) {
        if (isRunning) {
            writeText(getVoiceParamHead())
            writeAudio(audio)
            writeText(NEWLINE)
        }
    }

    /**
     * The cancel part ends with an extra "--" (isEnd) after its JSON.
     */
    fun putCancel() {
        if (isRunning) {
            val command = ASRCommand()
            command.setCommand("cancel")
            val paramText = GsonHolder.getGson().toJson(command)
            val parameter_text = getParameterText(paramText, true)
            writeText(parameter_text)
        }
    }

    /**
     * Ends the body with the closing boundary, then blocks on the reply. A non-200 status goes to
     * onError with that code (-1 if unknown); an empty body gives 5010, and any exception gives
     * 5015.
     */
    fun getResponse() {
        if (isRunning) {
            try {
                writeText(getEndBoundary())
                mOutput?.flush()
                mCallback?.onSessionEnd(session)
                // Reading the response code is what waits for the server after the request body is
                // finished.
                val integer =mConnect?.responseCode
                if (integer == null || integer != HttpURLConnection.HTTP_OK) {
                    mCallback?.onError(session, mConnect?.responseCode?:-1)
                    postException("respone error : " + mConnect?.responseCode)
                } else {
                    mInput = mConnect?.inputStream
                    if (mInput != null) {
                        val resultBuf = BufferedReader(InputStreamReader(mInput))
                        val result = StringBuilder()
                        while (true) {
                            // Lines are joined without separators, so a multi-line JSON reply is
                            // parsed as one string.
                            val line = resultBuf.readLine() ?: break
                            EngineLogger.logInfo("recognize", "reply : $line")
                            result.append(line)
                        }
                        if (result.isNotEmpty()) {
                            parseResult(result.toString())
                        } else {
                            mCallback?.onError(session, 5010)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                EngineLogger.logDebug("recognize", "get respone error: " + e.message + " ")
                postException("get respone error : " + e.message)
                mCallback?.onError(session, 5015)
            } finally {
                try {
                    isRunning = false
                    mInput?.close()
                    mOutput?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Each close is wrapped separately, so a failure on one still lets the others run.
     */
    fun destroy() {
        isRunning = false
        try {
            mOutput?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mInput?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            mConnect?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only the first sentence's utterance becomes the result. A null reply or empty sentence list
     * gives 5010; JSON that fails to parse gives 1002.
     */
    private fun parseResult(jsonText: String) {
        var hasResult = false
        try {
            val reply = GsonHolder.getGson().fromJson(jsonText, ASRRespone::class.java)
            if (reply != null && reply.getSentenceInfo().size > 0) {
                hasResult = true
                val bean = reply.getSentenceInfo().get(0)
                val result =
                    RecognitionResult2(language, bean.utterance, session, false, true)
                mCallback?.onResult(result)
            }
            if (!hasResult) {
                mCallback?.onError(session, 5010)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mCallback?.onError(session, 1002)
        }
    }

    /**
     * For parameter {"a":1} the part is the boundary line, the two header lines, a blank line, the
     * JSON and two line breaks; isEnd appends "--" after that.
     */
    private fun getParameterText(parameter: String, isEnd: Boolean): String {
        val sb = StringBuilder()

        sb.append("--" + BOUNDARY)
        sb.append(NEWLINE)
        sb.append("Content-Disposition:form-data; name=\"recognitionParam\"")
        sb.append(NEWLINE)
        sb.append("Content-Type:application/json")
        sb.append(NEWLINE)
        sb.append(NEWLINE)
        sb.append(parameter)
        sb.append(NEWLINE)
        sb.append(NEWLINE)
        if (isEnd) {
            sb.append("--")
        }

        return sb.toString()
    }

    /**
     * Only the part header: the raw bytes and the closing line break are written by putAudio.
     */
    private fun getVoiceParamHead(): String {
        var sb = ""
        sb += "--" + BOUNDARY + NEWLINE
        sb += "Content-Disposition:form-data; name=\"voiceData\"" + NEWLINE
        sb += "Content-Type:application/octet-stream" + NEWLINE + NEWLINE

        return sb
    }

    /**
     * The trailing "--" after the boundary marks the end of the multipart body.
     */
    private fun getEndBoundary(): String {
        return "--" + BOUNDARY + "--" + NEWLINE
    }

    /**
     * Runs a whole session on the calling thread from a PCM file on external storage, and returns
     * silently if the file cannot be read. The file needs at least 32000 bytes: a 40000-byte file
     * goes out as 0–16000, 16000–32000 and 32000–40000, 100 ms apart.
     */
    fun postParameter() {
        val path = Environment.getExternalStorageDirectory().absolutePath + "/examplecorp/en.pcm"
        val audio = FileUtils.readFileBytes(path) ?: return

        putConfig()
        val fileSize = audio.size
        var start = 0
        val packageSize = 16000

        // sends the file as three packages: two full ones and the rest
        var data = audio.copyOfRange(start, start + packageSize)
        putAudio(data)
        start += packageSize
        delay()
        data = audio.copyOfRange(start, start + packageSize)
        putAudio(data)
        start += packageSize
        delay()
        data = audio.copyOfRange(start, fileSize)
        putAudio(data)

        getResponse()
    }

    private fun delay() {
        Thread.sleep(100)
    }

    /**
     * A stored ISO mapping for provider 15 wins; otherwise the language's own recognition code is
     * used. The API key travels as a query parameter.
     */
    private fun getRecognizeUrl(): String {
        val iso = ConfigRepository.loadRecognizeIso(context, 15, language.id)
        val languageCode = iso?.language ?: language.recognition.language
        val baseurl=MiraiConfig.getRecognizeUrl() + "?lang=" + languageCode + "&profile=default&subscription-key=" + MiraiConfig.getApiKey()
        return baseurl
    }


    /**
     * Adds provider 15, the language id and the description to the detail string of each report.
     */
    private fun postException(desc: String) {
        val exceptionBody = ExceptionBody()
        exceptionBody.setModules(1)
        exceptionBody.setDetail("Provider " + 15 + ", language : " + language.id + ", " + desc)
        ExceptionManage.putException(exceptionBody)
    }
}
