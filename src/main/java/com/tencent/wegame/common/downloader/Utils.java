/*
 * Collects package-level stream, string and file helpers: buffered copy loops, UTF-8 conversion,
 * case-insensitive OkHttp header lookup, and whole-file reading and writing in a chosen charset.
 * The file helpers never throw. They log through TLog and return null or false, and they close
 * their streams in finally blocks via closeQuietly. StringBuilderWriter is the in-memory sink that
 * lets readFileToString reuse the generic Reader-to-Writer copy loop.
 */
package com.tencent.wegame.common.downloader;

import com.tencent.common.log.TLog;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;

import okhttp3.Headers;
import okhttp3.Response;

abstract class Utils {
    /**
     * A null argument is ignored and any IOException from close is swallowed, so this can run in
     * finally blocks without replacing an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if(closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }

    /**
     * Reads until read returns -1, writes each chunk of n bytes and adds n to the count. The
     * buffer length only sets the chunk size. The total is a long, so it can pass
     * Integer.MAX_VALUE without overflowing.
     */
    public static long copy(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0L;

        int n;
        for(; -1 != (n = input.read(buffer)); count += (long)n) {
            output.write(buffer, 0, n);
        }

        return count;
    }

    /**
     * Same loop for characters, so the returned count is in chars, not bytes.
     */
    public static long copy(Reader input, Writer output, char[] buffer) throws IOException {
        long count = 0L;

        int n;
        for(; -1 != (n = input.read(buffer)); count += (long)n) {
            output.write(buffer, 0, n);
        }

        return count;
    }

    /**
     * s must be non-null. The result is null only if the utf8 charset name is unsupported.
     */
    public static byte[] toUtf8Bytes(String s) {
        try {
            return s.getBytes("utf8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Header names are scanned, and the first one that equals name ignoring case is used to fetch
     * the value. If none matches, it falls back to response.header(name), which OkHttp returns as
     * null when the header is absent.
     */
    public static String getHeaderIgnoreCase(Response response, String name) {
        Headers headers = response.headers();
        Iterator iterator = headers.names().iterator();

        String value;
        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if(key.equalsIgnoreCase(name)) {
                value = headers.get(key);
                return value;
            }
        }

        value = response.header(name);
        return value;
    }

    /**
     * bytes must be non-null, because its length is read directly.
     */
    public static String toUtf8String(byte[] bytes) {
        return toUtf8String(bytes, 0, bytes.length);
    }

    /**
     * A Writer backed by a StringBuilder. close and flush do nothing, so the text stays readable
     * through toString after closing.
     */
    private static class StringBuilderWriter extends Writer implements Serializable {
        private static final long serialVersionUID = -5868613523139909572L;
        private final StringBuilder builder;

        public StringBuilderWriter() {
            this.builder = new StringBuilder();
        }

        public StringBuilderWriter(int capacity) {
            this.builder = new StringBuilder(capacity);
        }

        /**
         * A null builder is replaced with a fresh one, so builder is never null.
         */
        public StringBuilderWriter(StringBuilder builder) {
            this.builder = builder != null?builder : new StringBuilder();
        }

        public Writer append(char value) {
            this.builder.append(value);
            return this;
        }

        public Writer append(CharSequence value) {
            this.builder.append(value);
            return this;
        }

        public Writer append(CharSequence value, int start, int end) {
            this.builder.append(value, start, end);
            return this;
        }

        public void close() {
        }

        public void flush() {
        }

        /**
         * Null strings are skipped instead of being appended as the text "null".
         */
        public void write(String value) {
            if(value != null) {
                this.builder.append(value);
            }

        }

        public void write(char[] value, int offset, int length) {
            if(value != null) {
                this.builder.append(value, offset, length);
            }

        }

        public StringBuilder getBuilder() {
            return this.builder;
        }

        public String toString() {
            return this.builder.toString();
        }
    }

    public static String toUtf8String(byte[] bytes, int offset, int length) {
        try {
            return new String(bytes, offset, length, "utf8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String readFileToString(File file, String charset) {
        FileInputStream fileInputStream = null;
        InputStreamReader in = null;

        String result;
        try {
            StringBuilderWriter writer = new StringBuilderWriter();
            fileInputStream = new FileInputStream(file);
            in = new InputStreamReader(fileInputStream, charset);
            // Fixed-size char chunk for the copy loop; its size changes only how many reads
            // happen, not the result.
            char[] buffer = new char['\u7800'];
            copy((Reader)in, writer, buffer);
            result = writer.toString();
        } catch (Throwable e) {
            TLog.e("Utils", e.toString());
            return null;
        } finally {
            closeQuietly((Closeable)in);
            closeQuietly((Closeable)fileInputStream);
        }

        return result;
    }

    /**
     * Overwrites file with content encoded in charset. Any exception, including a null content or
     * an unwritable path, is logged and gives false.
     */
    public static boolean writeStringToFile(File file, String content, String charset) {
        FileOutputStream fileOutputStream = null;

        boolean ret;
        try {
            try {
                fileOutputStream = new FileOutputStream(file);
                byte[] bytes = content.getBytes(charset);
                byte[] buffer = new byte['\u0c00'];
                InputStream inputStream = new ByteArrayInputStream(bytes);
                copy(inputStream, fileOutputStream, buffer);
            } catch (Exception e) {
                TLog.e("Utils", e.toString());
                return false;
            }

            // Reached only after the copy finished; the stream is still closed in finally before
            // true is returned.
            ret = true;
        } finally {
            closeQuietly(fileOutputStream);
        }

        return ret;
    }
}
