/*
 * Declares the multipart upload endpoint and builds its Retrofit service. The request carries a
 * "parameter" part holding the JSON descriptor and a file part, and the reply is a BaseReply
 * wrapping ICMReplyUploadAudio.
 */
package com.fenrorex.intercom.model;

import com.fenrorex.intercom.entity.ICMReplyUploadAudio;
import com.fenrorex.universal.config.ServerSettings;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.network2.RetrofitProvider;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadApi {
    @Multipart
    @POST("/mono-biz-app/file/upload.shtml")
    Observable<BaseReply<ICMReplyUploadAudio>> upload(@Part("parameter") RequestBody descBody,
                                                      @Part MultipartBody.Part file);

    class ServiceFactory {
        /**
         * Each call builds a new OkHttpClient with 6-second connect, read and write timeouts and
         * retry on connection failure. The base URL comes from ServerSettings.url.
         */
        static UploadApi createService() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.retryOnConnectionFailure(true);
            clientBuilder.connectTimeout(6000L, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(6000L, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(6000L, TimeUnit.MILLISECONDS);
            OkHttpClient okHttpClient = clientBuilder.build();
            return RetrofitProvider.INSTANCE
                    .createRetrofitWithClient(ServerSettings.url("https://www.api.example/webapi/"),
                            okHttpClient)
                    .create(UploadApi.class);
        }
    }
}
