package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's init callback: code 0 is ready. */
public interface InitListener {
    void onInit(int code);
}
