/*
 * Holds an in-memory request body with its MIME type, rejecting null content or type and
 * defaulting the type to application/octet-stream; the array is kept by reference, so later
 * changes to it show through getContent.
 */
package com.tencent.bible.net.http;

public class ByteArrayBody extends HttpBody {
    private byte[] content;
    private String mimeType;

    public ByteArrayBody(byte[] content, String mimeType) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }

        if (content == null) {
            throw new IllegalArgumentException("byte[] may not be null");
        }

        this.mimeType = mimeType;
        this.content = content;
    }

    public ByteArrayBody(byte[] content) {
        this(content, "application/octet-stream");
    }

    public byte[] getContent() {
        return this.content;
    }

    public String getMimeType() {
        return this.mimeType;
    }

}
