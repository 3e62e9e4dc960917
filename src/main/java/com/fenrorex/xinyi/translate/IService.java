package com.fenrorex.xinyi.translate;

import com.fenrorex.xinyi.translate.entity.RequestBody;
import com.fenrorex.xinyi.translate.entity.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Xinyi translate API: the model key ("common/&lt;src&gt;-&lt;dst&gt;") is the path under the base URL.
 */
public interface IService {

    @POST("{modelKey}")
    Call<ResponseBody> translate(@Path(value = "modelKey", encoded = true) String modelKey, @Body RequestBody body);
}
