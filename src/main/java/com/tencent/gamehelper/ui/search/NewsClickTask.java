/*
 * Runs on the main thread after an info click and reports "news" with the adapter's current
 * keyword, plus the payload when it is a String, else empty text.
 */
package com.tencent.gamehelper.ui.search;

class NewsClickTask implements Runnable {

    final SearchResultAdapter adapter;
    final Object data;

    NewsClickTask(SearchResultAdapter adapter, Object data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void run() {
        if (adapter.listener != null) {
            String infoName = "";
            if (data instanceof String) {
                infoName = (String)data;
            }
            adapter.listener.onTypeReport("news", adapter.keyword, infoName);
        }
    }
}
