/*
 * Uploads one local audio file as a multipart POST and reports the outcome through UploadCallback.
 * upload reads the local file path from the UploadBody's url and builds a JSON "parameter" part
 * and a "file" part. uploadRequest then sends both through UploadApi on the IO scheduler. When the
 * reply or error arrives, notifyResult overwrites that same UploadBody's url with the remote
 * address, or with null on failure, and passes it to the callback on an IO-scheduler thread.
 */
package com.fenrorex.intercom.model;

import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.entity.ICMReplyUploadAudio;
import com.fenrorex.intercom.entity.ICMReqUploadAudio;
import com.fenrorex.intercom.entity.UploadBody;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.gson.GsonHolder;

import java.io.File;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Each upload result is reported on the UploadBody that was passed to that upload.
 */
public class AudioUploader {

    private UploadCallback callback;
    private UploadBody uploadBody;

    public AudioUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public interface UploadCallback {
        void onResult(int code, UploadBody uploadBody);
    }

    public void upload(UploadBody uploadBody) {
        this.uploadBody = uploadBody;

        ICMReqUploadAudio verInfo = new ICMReqUploadAudio();
        verInfo.setSourceapp(3);
        verInfo.setUse(2);
        BaseMsg<ICMReqUploadAudio> bodyBaseMsg = new BaseMsg<>(verInfo);
        // The BaseMsg wrapper becomes one JSON string that travels as the "parameter" part
        // declared in UploadApi.
        String descStr = GsonHolder.getGson().toJson(bodyBaseMsg);

        RequestBody descBody = RequestBody.create(MediaType.parse("multipart/form-data"), descStr);

        File file = new File(this.uploadBody.getUrl());

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(ICMUtils.fileMeteType(file.getAbsolutePath())), file);

        // The part is named "file" and keeps the local file name. Its media type comes from
        // ICMUtils.fileMeteType, applied to the absolute path.
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData(
                "file", file.getName(), requestFile);

        uploadRequest(descBody, bodyPart);
    }

    private void uploadRequest(RequestBody descBody, MultipartBody.Part bodyPart) {
        // The body is captured before the request starts, so the result goes to this call's body
        // even if a later upload replaces the field first.
        final UploadBody target = this.uploadBody;
        UploadApi.ServiceFactory.createService()
                .upload(descBody, bodyPart)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new Observer<BaseReply<ICMReplyUploadAudio>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseReply<ICMReplyUploadAudio> audioUploadReplyBaseReply) {
                        int code = audioUploadReplyBaseReply.getCode();
                        String absolutePath = null;
                        // Only code 8000 reads the reply body. The remote address is httpUrl and
                        // filePath joined with no separator, so "A/" and "b.amr" give "A/b.amr".
                        // Any other code passes a null address.
                        if (code == 8000) {
                            ICMReplyUploadAudio body = audioUploadReplyBaseReply.getBody();
                            absolutePath = body.getHttpUrl() + body.getFilePath();
                        }
                        notifyResult(code, absolutePath, target);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.error("upload intercom audio exception, " + e.getMessage());
                        // Any error from the request is reported as code 1006 with a null address.
                        notifyResult(1006, null, target);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void notifyResult(int code, String url, UploadBody uploadBody) {
        // A null body means no callback at all. Otherwise the url is overwritten even when no
        // callback is set.
        if (null != uploadBody) {
            uploadBody.setUrl(url);
            if (null != callback) {
                callback.onResult(code, uploadBody);
            }
        }
    }
}
