// Stand-in for Luban (top.zibin:Luban, not served here): callbacks of an asynchronous compression, on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
