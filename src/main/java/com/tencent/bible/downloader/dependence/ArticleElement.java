/*
 * The downloader's log output, through Logger2.
 */
package com.tencent.bible.downloader.dependence;

import com.tencent.bible.utils.log.Logger2;

public class ArticleElement {

    public static void log(String tag, String msg) {
        Logger2.d(tag, msg);
    }
}
