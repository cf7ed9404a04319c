// Stand-in for the Bugly crash SDK (com.tencent.feedback.upload): callbacks around a report upload.
package com.tencent.feedback.upload;

public interface UploadHandleListener {
    void onUploadEnd(int requestKey, int responseKey, long sent, long received, boolean result, String msg, String extra, long cost);

    void onUploadStart(int requestKey);
}
