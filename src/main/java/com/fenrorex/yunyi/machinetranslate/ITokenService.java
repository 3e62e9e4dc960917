/*
 * Retrofit interface with two methods that send the same GET to api/v3.0/auth, differing only by
 * name, with query parameters taken from the map.
 */
package com.fenrorex.yunyi.machinetranslate;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ITokenService {

    @GET("api/v3.0/auth")
    Call<String> getZh_enToken(@QueryMap Map<String, String> param);

    @GET("api/v3.0/auth")
    Call<String> getEn_zhToken(@QueryMap Map<String, String> param);

}
