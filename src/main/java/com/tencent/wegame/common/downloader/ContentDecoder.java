/*
 * detectCharset takes the first supported charset named in a content-type header; failing that, it
 * reads up to SNIFF_BYTES from the stream and checks byte-order marks, then an XML declaration,
 * then a charset after the first meta tag. supported keeps a matched name only when Charset knows
 * it. The sniffed bytes are read from the caller's stream and are consumed there.
 */
package com.tencent.wegame.common.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the charset of a response body: from the Content-Type header's charset, else from a
 * byte-order mark, an XML declaration or an HTML meta tag in the first 4 KB of the body.
 * Null when none names a charset this runtime knows.
 */
public class ContentDecoder {

    private static final int SNIFF_BYTES = 4096;
    /**
     * Matches an optionally quoted name of word characters, dots, colons and hyphens: "text/html;
     * charset=\"utf-8\"" yields utf-8.
     */
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern XML_ENCODING = Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

    public static String detectCharset(List<NameValuePair> headers, InputStream is) throws IOException {
        if (headers != null) {
            for (NameValuePair header : headers) {
                // A header whose charset is missing or unknown does not end the search; later
                // content-type headers are still tried.
                if (header != null && "content-type".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                    String found = supported(CHARSET.matcher(header.getValue()));
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        if (is == null) {
            return null;
        }
        byte[] head = new byte[SNIFF_BYTES];
        int length = 0;
        int read;
        // A single read may return fewer bytes, so reading goes on until the buffer is full or
        // read returns 0 or -1.
        while (length < head.length && (read = is.read(head, length, head.length - length)) > 0) {
            length += read;
        }
        if (length >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (length >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) {
            return "UTF-16BE";
        }
        if (length >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) {
            return "UTF-16LE";
        }
        // ISO-8859-1 maps each byte to one char, so any bytes decode and the ASCII markup matches
        // as written.
        String text = new String(head, 0, length, "ISO-8859-1");
        String found = supported(XML_ENCODING.matcher(text));
        if (found == null) {
            // Only text from the first "<meta" on is searched, so a charset= earlier in the page
            // is ignored.
            int meta = text.toLowerCase(Locale.US).indexOf("<meta");
            if (meta >= 0) {
                found = supported(CHARSET.matcher(text.substring(meta)));
            }
        }
        return found;
    }

    private static String supported(Matcher matcher) {
        if (!matcher.find()) {
            return null;
        }
        String name = matcher.group(1);
        // isSupported throws for an illegal name; the catch turns that into null.
        try {
            return Charset.isSupported(name) ? name : null;
        } catch (Exception e) {
            return null;
        }
    }
}
