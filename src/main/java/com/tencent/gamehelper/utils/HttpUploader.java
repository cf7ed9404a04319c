/*
 * Uploads one file to a URL as a multipart/form-data POST and reports whether the server answered
 * 200. buildFormFields turns NetSceneModule's common parameters into text parts that come before
 * the file part. All parts share one boundary string, created when the class loads. uploadFile
 * rejects empty arguments and files over the size limit, then writes the form fields, the file
 * part and the closing boundary, and reads the response code. Any Exception along the way yields
 * false.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.tencent.bible.utils.IoUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.NetSceneModule;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpUploader {
    /**
     * Generated once per class load and reused by every upload; it must match the boundary in the
     * Content-Type header for the server to split the parts.
     */
    private static final String boundary = UUID.randomUUID().toString();

    private static byte[] buildFormFields() {
        StringBuilder sb = new StringBuilder();
        Map<?, ?> commonParams = NetSceneModule.getCommonParams();
        // Each entry becomes one part: a boundary line, a Content-Disposition line with the key, a
        // blank line, then the value's toString. Keys must be Strings and values non-null.
        for (Map.Entry<?, ?> entry : commonParams.entrySet()) {
            String key = (String) entry.getKey();
            String value = entry.getValue().toString();
            sb.append("--");
            sb.append(boundary);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data;name=\"");
            sb.append(key);
            sb.append("\"");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(value);
            sb.append("\r\n");
        }
        return sb.toString().getBytes();
    }

    public static boolean uploadFile(String filepath, String urlAddr) {
        boolean responseOk;
        boolean success = false;
        if (TextUtils.isEmpty(filepath) || TextUtils.isEmpty(urlAddr)){
            TLog.i("HttpUtil", "filepath:" + filepath + ", urlAddr:" + urlAddr);
            return false;
        }
        FileInputStream fis = null;
        HttpURLConnection httpURLConnection = null;
        DataOutputStream dataOutputStream = null;
        try {
            File file = new File(filepath);
            // 8388608 bytes is 8 MiB. A missing file has length 0, so it passes this check, fails
            // later when opened, and ends in the outer catch with false.
            if (file.length() > 8388608) {
                TLog.e("HttpUtil", "zip file too large, forbidden to upload");
                return false;
            }
            httpURLConnection = (HttpURLConnection) new URL(urlAddr).openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.write(buildFormFields());
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("--");
            stringBuffer.append(boundary);
            stringBuffer.append("\r\n");
            stringBuffer.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
            // The filename is the path exactly as passed, not just its last segment. The part is
            // always declared application/zip, whatever the file holds.
            stringBuffer.append(filepath);
            stringBuffer.append("\"");
            stringBuffer.append("\r\n");
            stringBuffer.append("Content-Type: application/zip");
            stringBuffer.append("\r\n");
            stringBuffer.append("\r\n");
            dataOutputStream.write(stringBuffer.toString().getBytes());
            FileInputStream fileInputStream = new FileInputStream(new File(filepath));
            try {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    dataOutputStream.write(buffer, 0, read);
                }
                // The file bytes end with CRLF, followed by the closing boundary with a trailing
                // "--", which marks the end of the body for the server.
                dataOutputStream.write("\r\n".getBytes());
                dataOutputStream.write(("--" + boundary + "--" + "\r\n").getBytes());
                dataOutputStream.flush();
                TLog.i("HttpUtil", "responseCode:" + httpURLConnection.getResponseCode());
                // Only 200 counts as success; any other status, including other 2xx codes, returns
                // false.
                if (httpURLConnection.getResponseCode() == 200) {
                    responseOk = true;
                } else {
                    responseOk = false;
                }
                success = responseOk;
                try{
                    fileInputStream.close();
                }catch (IOException e) {}
            } catch (Exception e2) {
                fis = fileInputStream;
                TLog.i("HttpUtil", "uploadFile has exception:" + e2.getMessage());
                e2.printStackTrace();
                try {
                    fis.close();
                } catch (IOException e3) {
                }
            } catch (Throwable throwable) {
                fis = fileInputStream;
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
                throw throwable;
            }
        } catch (Exception e4) {
            TLog.i("HttpUtil", "uploadFile has exception:" + e4.getMessage());
            e4.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        } finally {
            IoUtils.closeQuietly(dataOutputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return success;
    }
}
