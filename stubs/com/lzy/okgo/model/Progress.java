/*
 * Stand-in for OkGo (com.lzy.okgo), an OkHttp wrapper no registry serves: requests built with
 * OkGo.get/post run on OkHttp, synchronously (execute()) or with callbacks delivered on the main
 * thread (start, success or error, finish). Written from the app's calls. No response cache is
 * kept: the app asks for NO_CACHE only, and every mode goes to the network.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

/** State of a transfer: bytes done and in all, done fraction, bytes a second, the error if any. */
public class Progress implements Serializable {
    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public long currentSize;
    public long totalSize = -1;
    public float fraction;
    public long speed;
    public Throwable exception;
    public Serializable extra1;
    public Serializable extra2;
}
