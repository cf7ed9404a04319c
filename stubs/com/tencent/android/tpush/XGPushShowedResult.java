// Stand-in for TPNS push (com.tencent.android.tpush.XGPushShowedResult): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }
}
