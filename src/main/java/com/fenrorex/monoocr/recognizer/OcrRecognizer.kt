/*
 * Uploads an image with its recognition settings to the OCR server and reports the outcome, keyed
 * by the request's session id, to the single registered callback. recognize builds a JSON
 * description part and a file part, subscribes on an IO thread, and records the subscription in
 * requests so cancle can dispose it. The entry is removed once a reply or an error arrives.
 * Success reaches onResult with the session stamped on the body, and every failure path reaches
 * onError with the same session.
 */
package com.fenrorex.monoocr.recognizer

import android.util.SparseArray
import com.alibaba.fastjson.JSON
import com.fenrorex.logger.Logger
import com.fenrorex.monoocr.api.OcrApiClient
import com.fenrorex.monoocr.entity.PictureRecognizeReq
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.gson.GsonHolder
import com.fenrorex.universal.ocr.IOCRCallback
import com.fenrorex.universal.ocr.IOCRRecognizer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.security.InvalidParameterException

class OcrRecognizer : IOCRRecognizer {

    /**
     * Maps session id to live subscription, and each access locks the array itself because the Rx
     * callbacks run on IO threads while cancle may come from any thread.
     */
    private val requests: SparseArray<Disposable> = SparseArray()
    /**
     * Read when each reply arrives, so replacing it mid-request redirects that request's outcome,
     * and while it is null outcomes are dropped.
     */
    private var callback: IOCRCallback? = null

    override fun callback(callback: IOCRCallback?) {
        this.callback = callback
    }

    override fun cancle(session: Int) {
        // An unknown or already finished session yields null, so the call does nothing, and the
        // dispose runs after the lock is released.
        synchronized(requests) { this.requests.get(session) }?.dispose()
    }

    override fun recognize(body: OCRRequest) {
        val pictureRecognizeReq = PictureRecognizeReq()
        // A missing config falls back to 0 for both type and language.
        pictureRecognizeReq.type = body.config?.type ?: 0
        pictureRecognizeReq.from = body.config?.langId ?: 0

        val baseReq = BaseMsg(pictureRecognizeReq)
        val gson = GsonHolder.getGson().toJson(baseReq)
        val descBody = RequestBody.create(MediaType.parse("multipart/form-data"), gson)
        val curPath = body.imagePath
        // Checked before any network work, so the exception reaches the caller directly and no
        // callback fires.
        if (curPath.isNullOrEmpty()) {
            throw InvalidParameterException("Invalid ocr Mono recognizer params imgPath is null")
        }
        val file = File(curPath)
        val fileBody = RequestBody.create(MediaType.parse(OcrApiClient.getInstance().getContentType(curPath)), file)
        val localBody = MultipartBody.Part.createFormData("file", file.name, fileBody)

        val observable = OcrApiClient.getInstance().recognizePicture(descBody, localBody)
        // Both the network work and the callbacks run on IO scheduler threads, so callback
        // implementations must move to the UI thread themselves.
        observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe(object : Observer<BaseReply<OCRRespond>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // A second request with the same session replaces the earlier entry, which
                    // leaves the earlier subscription out of reach of cancle.
                    synchronized(requests) { requests.put(body.session, d) }
                }

                override fun onNext(reply: BaseReply<OCRRespond>) {
                    Logger.debug("[Debug] mono OCR response onNext ${JSON.toJSONString(reply)}")
                    // Removed before dispatch, so a cancle issued after the reply does nothing.
                    synchronized(requests) { requests.remove(body.session) }
                    val code = reply.code
                    // Server code 8000 or 0 means success, so 8000 with a body goes to onResult,
                    // while 8000 with no body goes to onError(session, 8000).
                    if (code == 8000 || code == 0) {
                        val msgBody = reply.body
                        if (msgBody != null) {
                            Logger.debug("[Debug] mono OCR response body success")
                            msgBody.session = body.session
                            callback?.onResult(msgBody)
                        } else {
                            Logger.warn("[Warn] mono OCR response body be null")
                            // code is non-null here because it matched 8000 or 0.
                            callback?.onError(body.session, code!!)
                        }
                    } else {
                        Logger.warn("[Warn] mono OCR response failed")
                        // A reply with no code is reported as -1.
                        callback?.onError(body.session, code ?: -1)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.error("[Error] mono OCR response onError $e")
                    synchronized(requests) { requests.remove(body.session) }
                    // error code reported when the request itself fails
                    callback?.onError(body.session, 9000)
                }
            })
    }
}
