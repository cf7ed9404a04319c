/*
 * Downloads one tile over HTTP and returns its raw bytes. It returns null when the URL is null,
 * when the response is not 200, or when any step throws. Requests go through the system default
 * HTTP proxy when one is set. The content type picks the branch: a text body is read as a single
 * line, and any other body is gunzipped if needed and read fully into a byte array.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.graphics.BitmapFactory;

import com.tencent.mapsdk.rastercore.CameraUpdateMaker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * 瓦片获取器
 */
public final class TileFetcher {

    /**
     * Built once when the class loads, from the default locale: language en and country US give
     * en-US, and later locale changes are not picked up.
     */
    private static String acceptLanguage = Locale.getDefault().getLanguage()
            + "-" + Locale.getDefault().getCountry();

    public static byte[] fetchTile(URL url) {
        if (url == null) {
            return null;
        }

        byte[] ret = null;

        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        InputStreamReader isr = null;

        try {
            // 是否有设置代理，有则启用代理
            Proxy proxy = null;
            if (android.net.Proxy.getDefaultHost() != null) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),
                        android.net.Proxy.getDefaultPort()));
            }
            urlConnection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            urlConnection.setRequestProperty("User-Agent", "QmapSdk/1.2.8 Android");
            urlConnection.setRequestProperty("Accept-Language", acceptLanguage);

            // Any status other than 200 leaves ret null.
            int nHttpCode = urlConnection.getResponseCode();
            if (nHttpCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
                String type = urlConnection.getContentType();
                // A text response is a status reply, not an image: a first line of 0 yields the
                // one-byte marker array {0xff}, and any other line leaves ret null.
                if (type.toLowerCase().trim().contains(("text"))) {
                    isr = new InputStreamReader(inputStream);
                    reader = new BufferedReader(isr);
                    String result = reader.readLine().toLowerCase().trim();
                    if (result != null && result.equals("0")) {
                        ret = new byte[]{(byte) 0xff};
                    }
                } else {
                    // Only a gzip Content-Encoding is unwrapped; inputStream is reassigned so the
                    // finally block closes the outer stream.
                    if ("gzip".equalsIgnoreCase(urlConnection.getHeaderField("Content-Encoding"))) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    ret = CameraUpdateMaker.readBytes(inputStream);

                    BitmapFactory.decodeByteArray(ret, 0, ret.length);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // Timeouts and all other failures reach the caller only as null.
            ret = null;
        } finally {
            // Disconnect and the closes run on every path, success or failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            CameraUpdateMaker.closeQuietly(reader);
            CameraUpdateMaker.closeQuietly(isr);
            CameraUpdateMaker.closeQuietly(inputStream);
        }
        return ret;
    }
}
