/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
