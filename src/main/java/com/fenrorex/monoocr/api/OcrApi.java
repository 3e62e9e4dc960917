/*
 * Retrofit calls for OCR, each posting to a full URL supplied per call. One sends form-encoded
 * fields and parses the reply directly; the other sends a multipart body of a params part and a
 * file part and parses a BaseReply wrapper.
 */
package com.fenrorex.monoocr.api;

import io.reactivex.Observable;

import com.fenrorex.monoocr.entity.YouDaoOcrResult;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.ocr.OCRRespond;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface OcrApi {

    @POST
    @FormUrlEncoded
    Observable<YouDaoOcrResult> postYouDaoOcr(@Url String url, @FieldMap Map<String, String> fieldMap);

    @POST
    @Multipart
    Observable<BaseReply<OCRRespond>> postMultipartOcr(@Url String url, @Part("params") RequestBody params, @Part MultipartBody.Part file);
}
