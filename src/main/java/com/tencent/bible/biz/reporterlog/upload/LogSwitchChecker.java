/*
 * Asks the log configuration service whether logs should be collected. checkLogSwitch moves the
 * work to the thread pool. There, doCheckRequest posts the user, token and game id as a
 * URL-encoded form to the test or production host and reads the whole reply. Only the reply's data
 * object goes to the callback, as a JSON string. Every outcome, success or failure, is reported
 * through the LogSwitchCallback on that worker thread.
 */
package com.tencent.bible.biz.reporterlog.upload;

import com.tencent.bible.utils.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测日志开关状态，从日志配置中心获取日志等级及日志抓取时间段
 */
public class LogSwitchChecker {

    /**
     * Implemented in ReporterLogManager.retrieveLogs, which reads startTime, endTime, logSwitch
     * and logId from the success string.
     */
    public interface LogSwitchCallback {
        void onSuccess(String msg);   //成功的回调，成功返回后的后续操作

        void onFailure(int errorCode, String responseMessage);  //失败回调
    }

    /**
     * 向日志配置中心获取日志信息
     *
     * @param userId     用户Id
     * @param token      用户 Token
     * @param cGameId    渠道Id
     * @param callback   结果回调
     * @param debugModel 是否是测试
     */
    public static String checkLogSwitch(final String userId, final String token, final String cGameId,
                                        final LogSwitchCallback callback, final boolean debugModel) {
        // Returns null at once; the real answer comes only through the callback.
        ThreadPool.execute(() -> doCheckRequest(debugModel, callback, userId, token, cGameId));
        return null;
    }

    /**
     * 拼接URL参数
     */
    private static StringBuilder buildQuery(Map params) {
        // Produces key=value pairs, each followed by '&', so a trailing '&' remains. Keys are
        // appended as they are and only values are encoded. The order follows the HashMap and is
        // unspecified.
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<Object, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Object, Object> entry = it.next();
            query.append((String) entry.getKey() + "=" + encode(entry.getValue().toString()) + "&");
        }
        return query;
    }


    private static String buildBody(String userId, String token, String cGameId) {
        // buildParams always fills five entries, so on this path the empty branch is not taken and
        // body is never null.
        Map params = buildParams(userId, token, cGameId);
        if (params == null) {
            params = new HashMap();
        }
        String body = null;
        if (!params.isEmpty()) {
            final StringBuilder query = buildQuery(params);
            body = query.toString();
        }
        return body;
    }

    private static Map buildParams(String userId, String token, String cGameId) {
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("token", token);
        params.put("cGameId", cGameId);
        // The same cGameId value is sent under both cGameId and gameId.
        params.put("gameId", cGameId);
        params.put("cSystem", "android");
        return params;
    }

    /**
     * URL Encode
     */
    private static String encode(String value) {
        if (value == null) {
            value = "";
        }
        try {
            // Java always supports UTF-8, so the deprecated platform-default call serves only to
            // satisfy the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(value);
        }
    }


    private static void doCheckRequest(boolean debugModel, LogSwitchCallback callback,
                                       String userId, String token, String cGameId) {
        URL url = null;
        StringBuffer sb = null;
        String httpUrl = ZipLogUploader.prodHost + "/report/checklogswitch";
        // The debugModel argument picks the host here, not ReporterLogManager's field.
        if (debugModel) {
            httpUrl = ZipLogUploader.testHost + "/report/checklogswitch";
        }
        HttpURLConnection urlConnection = null;
        try {
            try {
                url = new URL(httpUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (callback != null) {
                    // -10000 is used both for a bad URL and for any IOException below.
                    callback.onFailure(-10000, "传入的是非法URL");
                }
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置是否向HttpURLConnection输出
            urlConnection.setDoOutput(true);
            //设置是否从HttpURLConnection读入
            urlConnection.setDoInput(true);
            //Post请求不能使用缓存
            urlConnection.setUseCaches(false);
            //设置以Post方式提交数据
            urlConnection.setRequestMethod("POST");
            //设置连接超时（ms）
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            //设置请求头信息
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            //连接
            urlConnection.connect();
            //构造输出流以进行输入提交
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            //拼接请求消息
            String body = buildBody(userId, token, cGameId);
            // URL encoding keeps the body ASCII, which matters because DataOutputStream.writeBytes
            // writes only the low byte of each character.
            dos.writeBytes(body);
            dos.flush();
            //执行完毕，关闭流
            dos.close();

            // Any status other than 200 is a failure and reports the HTTP code and reason phrase
            // unchanged.
            int responseCode = urlConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) {
                //请求失败
                if (callback != null) {
                    callback.onFailure(responseCode, urlConnection.getResponseMessage());
                }
            } else {
                sb = new StringBuffer();
                String readline = "";
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                // Lines are joined without separators, which does not affect JSON parsing.
                while ((readline = responseReader.readLine()) != null) {
                    sb.append(readline);
                }
                responseReader.close();

                if (callback != null) {
                    try {
                        // Only the nested data object is forwarded. A reply without it yields
                        // -995, and a body that is not JSON yields the 200 code with a parse
                        // message.
                        final org.json.JSONObject dataBan = new JSONObject(sb.toString()).optJSONObject("data");
                        if (dataBan != null) {
                            callback.onSuccess(dataBan.toString());
                        } else {
                            callback.onFailure(-995, "没有返回rspData");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(responseCode, "JSon 数据解析异常");
                    }
                }
            }
            // Reached only when no IOException was thrown.
            urlConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            //请求失败
            if (callback != null) {
                callback.onFailure(-10000, "IO Exception");
            }
        }
    }
}
