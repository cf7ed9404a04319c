/*
 * Describes a file to send as a request body, with a MIME type defaulting to
 * application/octet-stream and an optional filename that the shorter constructors leave null; a
 * null file or MIME type throws IllegalArgumentException.
 */
package com.tencent.bible.net.http;

import java.io.File;

public class FileBody extends HttpBody{
    private final File file;
    private final String filename;
    private String mimeType;

    public FileBody(File file, String mimeType, String filename) {
        super();
        if (mimeType == null) {
            throw new IllegalArgumentException("MIME type may not be null");
        }

        if (file == null) {
            throw new IllegalArgumentException("File may not be null");
        }

        this.file = file;
        // filename is not checked and may be null.
        this.filename = filename;
        this.mimeType = mimeType;
    }

    public FileBody(File file, String mimeType) {
        this(file, mimeType, null);
    }

    public FileBody(File file) {
        this(file, "application/octet-stream");
    }

    public File getFile() {
        return this.file;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public HttpEntity getEntity() {
        return null;
    }
}
