/*
 * Reads a whole HTTP response into memory and records it in the HttpContext. parseResponse copies
 * headers, length, type and encoding into the context's response info, then calls
 * readResponseBody, which streams the body into a ByteArrayBuffer while polling the JobContext for
 * cancellation. The bytes and their length are stored only on success; a false result means
 * nothing was stored.
 */
package com.tencent.bible.net.http;

import android.text.TextUtils;

import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.bible.utils.Base64Util;
import com.tencent.bible.utils.NumberUtils2;
import com.tencent.bible.utils.log.Logger2;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class DefaultResponseParser implements ResponseParser {

    /**
     * 是否需要缓存response中的数据
     */
    private boolean shouldBuffer(HttpContext context, HttpResponse response) {
        return true;
    }

    /**
     * 内容长度未知时的初始缓冲区大小
     */
    protected int getBufferSize() {
        // This also caps the first allocation when the length is known, so a 1 MB body still
        // starts at 4096 bytes and grows by doubling.
        return 4096;
    }

    public boolean parseResponse(HttpResponse response, HttpContext context, HttpRequest request, ThreadPool.JobContext task) throws IOException {
        long conteLength = response.getContentLength();

        // -1 means no length was reported, so the Content-Length header is parsed instead; a
        // non-numeric value throws NumberFormatException.
        if (conteLength == -1) {
            String len = response.getHeader("Content-Length");

            if (!TextUtils.isEmpty(len)) {
                conteLength = Long.valueOf(len);
            }
        }

        // Response info is filled before the body is read, so headers and type remain on the
        // context even if reading later fails or is cancelled.
        context.getResponseInfo().headers = response.getHeaders();
        context.getResponseInfo().contentLength = conteLength;
        context.getResponseInfo().contentType = response.getContentType();
        context.getResponseInfo().contentEncoding = response.getContentEncoding();

        boolean shouldBuffer = shouldBuffer(context, response);

        if (!shouldBuffer) {
            context.getResult().setError(new HttpContext.InvalidContentType(context.getResponseInfo().contentType));
            logIllegalContent(response, context, task);
            return false;
        }

        byte[] buffer = readResponseBody(response, context, task);

        if (buffer == null) {
            return false;
        }

        context.getResponseInfo().data = buffer;
        context.getResponseInfo().dataLength = buffer.length;

        return true;
    }

    byte[] readResponseBody(HttpResponse response, HttpContext context, ThreadPool.JobContext task) throws IOException {
        if (response == null) {
            return null;
        }

        InputStream inputStream = response.getInputStream();

        if (inputStream == null) {
            return null;
        }

        long contentLength = response.getContentLength();

        // The buffer is an int-indexed array, so a declared length above Integer.MAX_VALUE cannot
        // be held and is rejected up front.
        if (contentLength > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "HTTP entity too large to be buffered in memory");
        }

        if (contentLength < 0) {
            contentLength = getBufferSize();
        }

        ByteArrayBuffer buffer = new ByteArrayBuffer((int) Math.min(contentLength, getBufferSize()));

        try {
            byte b[] = new byte[4096];
            int l = -1;

            // Cancellation is checked after each read and before the chunk is kept, so a cancelled
            // task stops within one 4096-byte read; the finally block closes the stream on every
            // exit.
            while ((l = inputStream.read(b)) != -1) {
                if (task.isCancelled()) {
                    context.getResult().setError(new HttpContext.CancelledError());
                    return null;
                }

                buffer.write(b, 0, l);
            }

        } finally {
            inputStream.close();
        }

        return buffer.toByteArray();
    }

    /**
     * Reads and logs the refused body, as UTF-8 for text content types and Base64 otherwise; with
     * an empty content type nothing is read. This consumes the body stream.
     */
    void logIllegalContent(HttpResponse response, HttpContext context, ThreadPool.JobContext task) throws IOException {
        final String contentType = context.getResponseInfo().contentType;

        if (!TextUtils.isEmpty(contentType)) {
            String trimed = contentType.trim();
            byte[] buffer = readResponseBody(response, context, task);
            String content;

            if (NumberUtils2.startsWith(trimed, "text")) {
                content = buffer != null ? new String(buffer, Charset.forName("UTF-8")) : null;
            } else {
                content = Base64Util.encode(buffer);
            }

            Logger2.w("ResponseHandler", "Received illegal content [ contentType:" + trimed + ", content :" + content + "]");
        }
    }

    public HttpContext createContext(String loggerTag) {
        return new HttpContext(loggerTag);
    }
}
