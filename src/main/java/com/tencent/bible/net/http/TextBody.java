/*
 * Holds a string request body with its MIME type and charset, rejecting null text or MIME type;
 * the two-argument constructor uses text/plain.
 */
package com.tencent.bible.net.http;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class TextBody extends HttpBody {

    private Charset charset;
    private String mimeType;
    private String text;

    public TextBody(String text, Charset charset) throws UnsupportedEncodingException {
        this(text, "text/plain", charset);
    }

    public TextBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
        super();
        if(mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }
        if(text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }

        Charset tmp = charset;
        // A null charset falls back to US-ASCII, which every Java platform must support, so this
        // lookup cannot fail.
        if(tmp == null) {
            tmp = Charset.forName("US-ASCII");
        }

        this.mimeType = mimeType;
        this.text = text;
        this.charset = tmp;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getText() {
        return this.text;
    }

}
