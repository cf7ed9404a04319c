/*
 * Defines how an HttpResponse becomes request results: createContext supplies the HttpContext that
 * parseResponse then fills, and the JobContext lets parsing stop once the task is cancelled.
 */
package com.tencent.bible.net.http;

import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.IOException;

public interface ResponseParser {
    /**
     * 解析response
     *
     * @param response response对象
     * @param context  请求上下文
     * @param request  请求对象
     * @param task     用于检查任务是否已被取消
     */
    boolean parseResponse(HttpResponse response, HttpContext context, HttpRequest request, ThreadPool.JobContext task) throws IOException;

    /**
     * 创建一个请求上下文
     *
     * @param loggerTag 日志tag
     */
    HttpContext createContext(String loggerTag);
}
