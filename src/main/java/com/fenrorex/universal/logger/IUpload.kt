/*
 * Retrofit interface for two endpoints: a multipart log-file upload and a JSON batch of exception
 * records, both answered with BaseReply<String>. getService builds a new client and Retrofit
 * instance on every call; LoggerUploader and ExceptionManage call it once per request.
 */
package com.fenrorex.universal.logger

import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.network2.RetrofitProvider
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IUpload {

    /**
     * The description part carries the JSON text built in LoggerUploader, and the file part is
     * named "file" there.
     */
    @Multipart
    @POST("/mono-biz-app/devicelog/upfile.shtml")
    fun upload(@Part("description") description: RequestBody, @Part file: MultipartBody.Part): Observable<BaseReply<String>>

    /**
     * Both paths start with a slash, so Retrofit resolves them from the host root and the base
     * URL's own path is not kept.
     */
    @POST("/mono-biz-app/deviceExceptionMsg/batchReportExcMsg")
    fun reportException(@Body msg: BaseMsg<List<ExceptionBody>>): Observable<BaseReply<String>>

    companion object {
        fun getService(): IUpload {
            val client = RetrofitProvider.createClient(false)
            val retrofit = RetrofitProvider.createRetrofitWithClient("https://www.device-logs.example/webapi/", client)
            return retrofit.create(IUpload::class.java)
        }
    }
}
