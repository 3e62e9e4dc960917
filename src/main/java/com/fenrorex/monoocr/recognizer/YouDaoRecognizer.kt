/*
 * Sends an image to a remote OCR service and converts the reply into the shared OCRRespond format.
 * recognize reads an app key and key from ConfigRepository, builds a YouDaoOCRRequest, flattens it
 * with buildParams, and subscribes to the API observable on the io scheduler. While a request is
 * in flight, its Disposable is kept in pendingRequests under the request's session, so cancle can
 * dispose it; onNext and onError remove the entry. Results and network errors reach the caller
 * through the callback set with callback(), so that callback should be set before recognize runs.
 */
package com.fenrorex.monoocr.recognizer

import android.content.Context
import android.util.SparseArray
import com.fenrorex.logger.Logger
import com.fenrorex.monoocr.api.OcrApiClient
import com.fenrorex.monoocr.entity.YouDaoOCRRequest
import com.fenrorex.monoocr.entity.YouDaoOcrResult
import com.fenrorex.monoocr.entity.YouDaoWordResult
import com.fenrorex.universal.audio.ConfigRepository
import com.fenrorex.universal.entity.ocr.OCRItemRect
import com.fenrorex.universal.entity.ocr.OCRItemText
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.ocr.IOCRCallback
import com.fenrorex.universal.ocr.IOCRRecognizer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class YouDaoRecognizer(context: Context) : IOCRRecognizer {

    /**
     * Keeps the application context rather than the one passed in, and uses it only to read the
     * key config.
     */
    private val context: Context? = context.applicationContext
    /**
     * When this is null, results and errors are dropped without notice, because every call site
     * uses callback?.
     */
    private var callback: IOCRCallback? = null

    // 缓存网络请求事务
    private val pendingRequests = SparseArray<Disposable>()

    override fun callback(callback: IOCRCallback?) {
        this.callback = callback
    }

    /**
     * The lock covers only the lookup, and dispose runs outside it. An unknown session gives null,
     * so nothing happens.
     */
    override fun cancle(session: Int) {
        synchronized(pendingRequests) { pendingRequests[session] }?.dispose()
    }


    /**
     * 调用有道OCR识别
     */
    override fun recognize(body: OCRRequest) {

        // Both values come from the same config entry. If either one is null or empty, the check
        // below throws.
        val appKey = context?.let { ConfigRepository.getKeyConfig(it, 5) }?.ocr?.appid
        val key = context?.let { ConfigRepository.getKeyConfig(it, 5) }?.ocr?.key
        val detectType = body.mode.toString()
        // This throws on the caller's thread before any network work starts, so the failure
        // arrives as an exception and not through onError.
        if (appKey.isNullOrEmpty() || key.isNullOrEmpty() || body.imagePath.isNullOrEmpty()) throw InvalidParameterException("Invalid ocr YD recognizer params appKey = $appKey,key = $key,imgPath = ${body.imagePath}")
        // The non-null assertions depend on the check just above.
        val youDaoOCRRequest = YouDaoOCRRequest(appKey!!, body.imagePath!!, "auto", key!!, detectType)

        val params = buildParams(youDaoOCRRequest)
        val request = OcrApiClient.getInstance().recognizeYoudao(params)
        // Both subscription and observation use the io scheduler, so every callback method runs on
        // a background thread.
        request.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<YouDaoOcrResult> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The Disposable is stored before the reply arrives, so cancle(session)
                        // can find it. A second request with the same session replaces the earlier
                        // entry.
                        synchronized(pendingRequests) { pendingRequests.put(body.session, d) }
                    }

                    override fun onNext(t: YouDaoOcrResult) {
                        Logger.debug("[Debug] YD OCR response onNext $t")
                        synchronized(pendingRequests) { pendingRequests.remove(body.session) }
                        // A zero errorCode means success. Any other code is passed to the callback
                        // unchanged.
                        if (t.errorCode.toInt() == 0) {
                            val rawResult = t.result
                            val ocrResult = rawResult.regions.size
                            if (ocrResult > 0) {
                                val response = buildOcrRespond(rawResult)
                                response.session = body.session
                                callback?.onResult(response)
                            } else {
                                Logger.warn("[Warn] YD OCR response body is null")
                                callback?.onError(body.session, 9000)
                            }
                        } else {
                            Logger.error("[Error] YD OCR response error ${t.errorCode}")
                            callback?.onError(body.session, t.errorCode.toInt())
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.error("[Error] YD OCR response onError: $e")
                        synchronized(pendingRequests) { pendingRequests.remove(body.session) }
                        // Any network or parsing failure, including an exception thrown while
                        // building the response, is reported as 9000.
                        callback?.onError(body.session, 9000)
                    }

                })
    }

    /**
     * Walks the regions and then their lines, making one OCRItemText per line in the reply's
     * order. temp holds one line's text and is cleared after each item, so no text carries over
     * between items.
     */
    private fun buildOcrRespond(result: YouDaoWordResult): OCRRespond {
        val ocrRespond = OCRRespond()
        val ocrItemTexts = ArrayList<OCRItemText>()
        val regions = result.regions
        val temp = StringBuilder()
        for (i in regions.indices) {
            val lines = regions[i].lines
            for (j in lines.indices) {
                val ocrItemText = OCRItemText()
                temp.append(lines[j].text)

                ocrItemText.text = temp.toString()

                val boundingBox = lines[j].boundingBox

                val itemRect = OCRItemRect()
                // The boundingBox string "10,20,110,20,110,60,10,60" gives x 10, y 20, width
                // 110-10=100 and height 60-20=40.
                itemRect.x = parseX(boundingBox)
                itemRect.y = parseY(boundingBox)
                itemRect.width = parseWidth(boundingBox)
                itemRect.height = parseHeight(boundingBox)

                ocrItemText.boundingBox = itemRect

                ocrItemTexts.add(ocrItemText)

                //清空
                temp.delete(0, temp.toString().length)
            }
        }

        ocrRespond.words = ocrItemTexts
        ocrRespond.multiples = 1
        return ocrRespond
    }

    /**
     * 解析 x 坐标(第 1 个值)
     * boundingBox=“123,333,321,528...”
     */
    private fun parseX(text: String): Int {
        // dropLastWhile removes empty pieces left by a trailing comma. Too few fields throws an
        // index error, and a non-numeric field throws NumberFormatException.
        val split = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return split[0].toInt()
    }

    /**
     * 解析 y 坐标(第 2 个值)
     */
    private fun parseY(text: String): Int {
        val split = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return split[1].toInt()
    }

    /**
     * 宽度 = 第 3 个值 - 第 1 个值
     */
    private fun parseWidth(text: String): Int {
        val split = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return split[2].toInt() - split[0].toInt()
    }

    /**
     * 高度 = 第 6 个值 - 第 4 个值
     */
    private fun parseHeight(text: String): Int {
        val split = text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // This needs at least six fields, taking the 6th value minus the 4th.
        return split[5].toInt() - split[3].toInt()
    }


    /**
     * 构建请求网易api需要的字典参数
     */
    private fun buildParams(request: YouDaoOCRRequest): Map<String, String> {

        // Each key is a form field name, and each value is read from the matching property of the
        // request object.
        val params = HashMap<String, String>()
        params["img"] = request.img
        params["langType"] = request.langType
        params["detectType"] = request.detectType
        params["imageType"] = request.imageType
        params["appKey"] = request.appKey
        params["salt"] = request.salt
        params["sign"] = request.sign
        params["docType"] = request.docType
        params["curtime"] = request.curtime
        params["signType"] = request.signType
        params["angle"] = request.angle
        return params
    }
}
