/*
 * Integer codes 1 to 5 naming HTTP cache strategies; nothing here reads or applies them.
 */
package com.fenrorex.model.common.http.httpcachemodel;

public interface IHttpCacheModel {
    int DEFAULT = 1;

    // 不获取缓存
    int NO_CACHE = 2;

    int REQUEST_FAILED_READ_CACHE = 3;

    int IF_NONE_CACHE_REQUEST = 4;

    // 先获取缓存，后然后根据情况选择是否重新获取
    int FIRST_CACHE_THEN_REQUEST = 5;
}
