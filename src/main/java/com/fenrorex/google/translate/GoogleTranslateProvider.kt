package com.fenrorex.google.translate

import android.content.Context
import com.fenrorex.device.ApiKeys
import com.fenrorex.google.speech.R
import com.fenrorex.logger.Logger
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.config.ServerSettings
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.logger.ExceptionManage
import com.fenrorex.universal.translate.ITranslate
import com.google.cloud.translate.Translate
import com.google.cloud.translate.TranslateOptions
import com.google.cloud.translate.v3beta1.GlossaryName
import com.google.cloud.translate.v3beta1.LocationName
import com.google.cloud.translate.v3beta1.TranslateTextGlossaryConfig
import com.google.cloud.translate.v3beta1.TranslateTextRequest
import com.google.cloud.translate.v3beta1.TranslationServiceClient
import org.jsoup.Jsoup
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Implements the translation interface with the Google Cloud Translation API; the key, credentials
 * and optional glossary settings all come from the provider-1 entry that ConfigRepository returns,
 * so construction both writes a credentials file and sets JVM system properties before any
 * request.
 */
class GoogleTranslateProvider(private val context: Context) : ITranslate {

    private var translateClient: Translate? = null

    init {
        writeCredentialsFile()
        // Set the GOOGLE_API_KEY system property, which the default Translate options read
        val googleTranslateConfig = ConfigRepository.getKeyConfig(
                context, 1)?.translate
        // A key from the config entry takes precedence, and ApiKeys supplies the fallback when the
        // entry or its key is missing.
        val apiKey = googleTranslateConfig?.key ?: ApiKeys.getGoogleTranslateKey()
        System.setProperty("GOOGLE_API_KEY", apiKey)
        // Builds the client off the calling thread; translateBasic builds it again itself, so a
        // request made before this thread finishes still gets a client.
        Thread { initService() }.start()
    }

    // Writes the cloud (or bundled) credentials to <filesDir>/.config/gcloud and points user.home at filesDir
    private fun writeCredentialsFile() {
        val ac = "/.config/gcloud"
        val homePath = context.filesDir.absolutePath
        val filePath = homePath + ac
        val dFile = File(filePath, "application_default_credentials.json")
        if (!dFile.parentFile.exists()) {
            dFile.parentFile.mkdirs()
        }
        if (!dFile.exists()) {
            try {
                dFile.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // Opening the stream truncates the file, so each construction replaces the previous
            // credentials rather than appending to them.
            FileOutputStream(dFile).use { out ->
                val googleTranslateConfig = ConfigRepository.getKeyConfig(context, 1)?.translate
                val ins: InputStream
                // Non-empty credentials text from the config wins; otherwise the bundled raw
                // resource is copied instead.
                if (!googleTranslateConfig?.credentials.isNullOrEmpty()) {
                    Logger.info("provider 1 translate use cloud credentials")
                    ins = ByteArrayInputStream(googleTranslateConfig!!.credentials!!.toByteArray())
                } else {
                    Logger.info("provider 1 translate use local credentials")
                    ins = context.resources.openRawResource(R.raw.glossary)
                }
                ins.use {
                    val buf = ByteArray(1024)
                    var len = ins.read(buf)
                    // read returns -1 at end of stream, which ends the copy; with a 1024-byte
                    // buffer a 2500-byte source is written as 1024, 1024 and 452 bytes.
                    while (len > 0) {
                        out.write(buf, 0, len)
                        len = ins.read(buf)
                    }
                }
                out.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Set after the file is written, so the gcloud default-credentials lookup under
        // user.home/.config/gcloud finds the file just created.
        System.setProperty("user.home", homePath)
    }


    private fun initService() {
        // The endpoint is whatever ServerSettings.url returns for the public Translation host, so
        // requests can be routed to another server by configuration.
        val options = TranslateOptions.newBuilder().setHost(ServerSettings.url("https://translation.googleapis.com")).build()
        translateClient = options.service
    }

    /**
     * Retries are not handled here, so the count is ignored.
     */
    override fun retryCount(count: Int) {}

    override fun onDestroy() {
    }

    /**
     * Maps the numeric codes to language strings, then chooses the glossary or basic path; the
     * session passed in is stamped onto whichever result comes back, including error results.
     */
    override fun translate(session: Int, query: String, sourceCode: Int, targetCode: Int): TransResult {
        val srcLang = getLanguageCode(sourceCode)
        val tarLang = getLanguageCode(targetCode)
        val result: TransResult?
        if (srcLang.isNullOrEmpty() || tarLang.isNullOrEmpty()) {
            // Either code with no mapping yields error code 58001 and no network call; a missing
            // language is kept as an empty string.
            result = TransResult(session, srcLang ?: "", tarLang ?: "", 58001)
        } else {
            val translateConfig = ConfigRepository.getKeyConfig(context, 1)?.translate

            val glossaryConfig = translateConfig?.glossary
            // The glossary path is taken only when projectId, location and glossaryId are all
            // non-empty; any one missing falls back to the basic API.
            result = if (glossaryConfig != null &&
                    !glossaryConfig.glossaryId.isNullOrEmpty() &&
                    !glossaryConfig.location.isNullOrEmpty() &&
                    !glossaryConfig.projectId.isNullOrEmpty()) {
                translateWithGlossary(glossaryConfig.projectId, glossaryConfig.location, glossaryConfig.glossaryId, query, srcLang, tarLang)
            } else {
                translateBasic(query, srcLang, tarLang)
            }
        }
        result.session = session
        return result
    }

    private fun getLanguageCode(code: Int): String? {
        return ConfigRepository.loadTranslateIso(context, 1, code)?.language
    }

    private fun translateBasic(query: String, srcLang: String, tarLang: String): TransResult {
        // Rebuilds the client on every call, replacing the one the constructor's thread set.
        initService()

        return try {
            val html = wrapAsHtml(query)
            // If the client is still null the call is skipped and the result carries an empty
            // translation with error code 0.
            val translation = translateClient?.translate(html,
                    Translate.TranslateOption.sourceLanguage(srcLang),
                    Translate.TranslateOption.targetLanguage(tarLang),
                    Translate.TranslateOption.model("nmt"),
                    Translate.TranslateOption.format("html"))
            val resultHTML = translation?.translatedText
            val result = Result(query, extractTranslatedText(resultHTML ?: ""))
            // The session is 0 here because translate overwrites it afterwards.
            TransResult(0, srcLang, tarLang, 0, "", arrayOf(result))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("translate failure. network exception")
            // Any exception, network or otherwise, becomes error code 59001 and is also reported
            // to ExceptionManage under module 3.
            val failure = TransResult(error_code = 59001)
            val exception = ExceptionBody()
            exception.modules = 3
            exception.detail = "Provider 1 language ${srcLang} - ${tarLang}, translate exception : ${e.message}"
            ExceptionManage.putException(exception)
            failure
        }
    }

    fun translateWithGlossary(
            projectId: String?, location: String?, glossaryId: String?,
            text: String, srcLang: String?, tarLang: String?
    ): TransResult {
        try {
            // A new v3beta1 service client is created for each request and closed by use when the
            // block exits.
            TranslationServiceClient.create().use { client ->
                val projectName = LocationName.newBuilder().setProject(projectId).setLocation(location).build()
                val glossaryName = GlossaryName.newBuilder()
                        .setProject(projectId).setLocation(location).setGlossary(glossaryId).build()
                val glossaryConfig = TranslateTextGlossaryConfig.newBuilder()
                        .setGlossary(glossaryName.toString()).build()

                val response = client.translateText(
                        TranslateTextRequest.newBuilder()
                                .setParent(projectName.toString())
                                .setMimeType("text/html")
                                .setSourceLanguageCode(srcLang)
                                .setTargetLanguageCode(tarLang)
                                .addContents(wrapAsHtml(text))
                                .setGlossaryConfig(glossaryConfig)
                                .build())
                // The glossary-applied text is preferred; when it is null or empty the plain
                // translation of the same request is used.
                var temp = response?.glossaryTranslationsList?.get(0)?.translatedText
                if (temp.isNullOrEmpty()) temp = response?.translationsList?.get(0)?.translatedText
                val result = Result(text, extractTranslatedText(temp ?: ""))
                return TransResult(0, srcLang ?: "", tarLang ?: "", 0, "", arrayOf(result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("Couldn't create translate client.")
            val exception = ExceptionBody()
            exception.modules = 3
            exception.detail = "Provider 1 language $srcLang - $tarLang, translate exception : ${e.message}"
            ExceptionManage.putException(exception)
            // Same error code and reporting as the basic path, so callers cannot tell which path
            // failed.
            return TransResult(error_code = 59001)
        }
    }

    companion object {

        // Puts every line of the content into its own numbered <tN> element
        private fun wrapAsHtml(content: String): String {
            val prefix = "<DOCTYPE HTML><html lang=\"en-x-mtfrom-fr\"><body>"
            val suffix = "</body>"
            val arrayOfContents = content.split("\n")
            val builder = StringBuilder()
            builder.append(prefix)
            // Each line is escaped and numbered, so "Hi\nA<B" becomes "<t0>Hi</t0><t1>A&lt;B</t1>"
            // inside the body; the numbered tags let the lines be split apart again after
            // translation.
            for (i in arrayOfContents.indices) {
                builder.append("<t$i>")
                builder.append(escapeHtml(arrayOfContents[i]))
                builder.append("</t$i>")
            }
            builder.append(suffix)
            builder.append("</html>")
            builder.append("</DOCTYPE HTML>")

            return builder.toString()
        }

        // Escapes the characters that the HTML parser would read as markup
        private fun escapeHtml(text: String): String {
            // The ampersand is replaced first; done later it would turn the "&lt;" and "&gt;" just
            // produced into "&amp;lt;" and "&amp;gt;".
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        }

        // Joins the text of the <tN> elements back into separate lines
        private fun extractTranslatedText(html: String): String {
            var temp: StringBuilder? = null
            if (html.isNotEmpty()) {
                try {
                    // Jsoup decodes entities in text(), so "&lt;" in the translated HTML comes
                    // back as "<".
                    val content = Jsoup.parse(html).body()
                    temp = StringBuilder()
                    // allElements lists body first, then the tN elements in document order; body
                    // adds nothing because its tag does not start with "t".
                    for (e in content.allElements) {
                        // A newline is added only once some text exists, so
                        // "<t0>Bonjour</t0><t1>Monde</t1>" becomes "Bonjour\nMonde" with no
                        // leading newline.
                        if (temp.isNotEmpty()) {
                            temp.append("\n")
                        }
                        if (e.tagName().startsWith("t")) {
                            temp.append(e.text())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // An empty input or a parse failure before the builder is created gives an empty
            // string.
            return if (temp == null) "" else temp.toString()
        }
    }
}
