/*
 * What one request produced: the response (status, headers, body and content details) and the
 * outcome, an error with its type when it failed. Error types: 2 no network, 3 a non-2xx status
 * (data: the status), 4 an exception (data: the Throwable), 5 a content type that is not read,
 * 6 an empty response, 7 a response that could not be parsed, 8 cancelled.
 */
package com.tencent.bible.net.http;

import java.util.Map;

public class HttpContext {
    public static final int ERROR_NONE = 1;
    public static final int ERROR_NO_NETWORK = 2;
    public static final int ERROR_HTTP_STATUS = 3;
    public static final int ERROR_EXCEPTION = 4;
    public static final int ERROR_CONTENT_TYPE = 5;
    public static final int ERROR_EMPTY = 6;
    public static final int ERROR_PARSE = 7;
    public static final int ERROR_CANCELLED = 8;

    /** One error: its type and its detail. */
    public static class ErrorInfo {
        public final int type;
        public final Object data;

        public ErrorInfo(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return "ErrorInfo[type=" + type + ", data=" + data + "]";
        }
    }

    public static class InvalidContentType extends ErrorInfo {
        public InvalidContentType(String contentType) {
            super(ERROR_CONTENT_TYPE, contentType);
        }
    }

    public static class CancelledError extends ErrorInfo {
        public CancelledError() {
            super(ERROR_CANCELLED, null);
        }
    }

    /** The outcome: no error means success. */
    public static class Result {
        private volatile ErrorInfo error;

        public void setError(ErrorInfo error) {
            this.error = error;
        }

        public ErrorInfo getErrorInfo() {
            return error != null ? error : new ErrorInfo(ERROR_NONE, null);
        }

        public boolean isSuccess() {
            return error == null;
        }
    }

    /** The response as read: status, headers, content details and the body bytes. */
    public static class ResponseData {
        public int statusCode;
        public Map headers;
        public long contentLength = -1;
        public String contentType;
        public String contentEncoding;
        public byte[] data;
        public int dataLength;
        public Object body;
    }

    private final String loggerTag;
    private final Result result = new Result();
    private final ResponseData responseInfo = new ResponseData();
    private volatile boolean received;

    public HttpContext(String loggerTag) {
        this.loggerTag = loggerTag;
    }

    public String getLoggerTag() {
        return loggerTag;
    }

    public Result getResult() {
        return result;
    }

    public Result getError() {
        return result;
    }

    public ResponseData getResponseInfo() {
        return responseInfo;
    }

    /** Records that a response arrived with this status. */
    public void setStatusCode(int statusCode) {
        responseInfo.statusCode = statusCode;
        received = true;
    }

    /** The response, with its body, or null when none arrived. */
    public ResponseData getResponse() {
        if (!received) {
            return null;
        }
        responseInfo.body = responseInfo.data;
        return responseInfo;
    }
}
