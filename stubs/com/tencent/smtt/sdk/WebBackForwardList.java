// Stand-in for the X5 SDK's WebBackForwardList: hands on to android.webkit.WebBackForwardList.
package com.tencent.smtt.sdk;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public int getCurrentIndex() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    public WebHistoryItem getCurrentItem() {
        return list == null || list.getCurrentItem() == null ? null : new WebHistoryItem(list.getCurrentItem());
    }

    public WebHistoryItem getItemAtIndex(int index) {
        if (list == null || index < 0 || index >= list.getSize()) {
            return null;
        }
        return new WebHistoryItem(list.getItemAtIndex(index));
    }
}
