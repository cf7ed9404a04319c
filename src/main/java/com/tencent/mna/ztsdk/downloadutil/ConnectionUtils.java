/*
 * Reads the length a URL connection reports as a long. Any exception is printed and turned into
 * -1, so callers get a sentinel instead of a throw.
 */
package com.tencent.mna.ztsdk.downloadutil;

import java.net.URLConnection;

public class ConnectionUtils {


    /**
     * 获取文件大小
     * @param connection 连接
     * @return 文件大小，获取失败时返回-1
     */
    public static long fetchContentLength(URLConnection connection) {
        try {
            return connection.getContentLengthLong();
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }
}
