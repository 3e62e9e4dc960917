// Stand-in for Luban (top.zibin.luban), an image compression library no registry serves:
// the listener told of a compression's start, result and failure, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
