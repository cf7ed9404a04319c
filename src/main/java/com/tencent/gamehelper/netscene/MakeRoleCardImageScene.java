/*
 * Posts a multipart form to the role-card endpoint and saves a GIF reply into the cache directory.
 * The form holds the token, game, role, type and user fields, plus an optional file. Results go to
 * a listener and to GameStat. Requests are keyed by params.toString(), and two static maps hold
 * the open connection and the latest listener for each key. If a second scene with equal
 * parameters starts while the first is still in flight, it only replaces the listener and returns
 * false, and the running request then reports to that listener. setListener must be called before
 * uploadFile for the scene's own listener to be registered.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bible.biz.reporterlog.upload.ZipLogUploader;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MakeRoleCardImageScene extends ZipLogUploader {
    // 正在进行中的请求连接，以请求参数为key
    private static final ConcurrentHashMap roleCardConnections = new ConcurrentHashMap() ;
    // 请求对应的最新回调，以请求参数为key
    private static final ConcurrentHashMap roleCardListeners = new ConcurrentHashMap() ;
    /**
     * The form fields are fixed in the constructor. The map's toString also serves as the key into
     * both static maps, so scenes with equal values share one slot.
     */
    private final Map params = new HashMap();
    private long roleId = 0;
    private long userId = 0;
    private String type;
    public interface RoleCardListener {
        public void onFileSaved(String cachePath, Map extList);
        public void onError(int retCode, String errMsg);
    }

    /**
     * This instance's own listener. It is the fallback whenever the shared map holds no listener
     * or holds this same one.
     */
    private RoleCardListener listener;

    public MakeRoleCardImageScene(long userId, long gameId, long roleId, String type) {
        this.roleId = roleId;
        this.userId = userId;
        this.type = type;
        // The token is taken when the scene is built, not when the request is sent.
        params.put("token", AccountManager.getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("positionY", 300);
        params.put("userId", userId);
    }

    /**
     * 角色卡文件个数控制
     *
     * 默认角色卡文件名称 -- "role_card_temp"
     * @param cacheName
     */
    private void removeCachedFiles(String cacheName) {

        // An empty name would match every file through contains, so the method returns before
        // deleting anything. It also returns on a missing directory path.
        if (TextUtils.isEmpty(cacheName)) {
            return;
        }

        String dirPath = FileUtil.getCacheFilePath(AppContextHolder.getContext(), "roleCard");
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File dir = new File(dirPath);
        if (dir != null && dir.isDirectory()) {

            // listFiles can return null on an I/O error, which ends the cleanup quietly.
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (File file : files) {
                // Matching is by substring, so every earlier role_card_temp<millis>.gif is deleted
                // along with any other file whose name contains the prefix.
                if (file != null && file.isFile() && file.getName().contains(cacheName)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Copies the stream into the file in 4 KB chunks and returns the number of bytes copied. On
     * success it notifies the listeners with the absolute path. On any exception it reports -999
     * through onUploadFailed and returns the count reached so far.
     */
    private long writeStreamToFile(InputStream imageStream, File file, Map fileInfo) {
        long inCount = 0;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int bytesRead;
            byte[] buffer = new byte[4 * 1024];
            while ((bytesRead = imageStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                inCount += bytesRead;
            }
            fileOutputStream.close();
            // Listeners are notified only after the stream is closed, so they receive a complete
            // file.
            notifyFileSaved(file.getAbsolutePath(), fileInfo);
        }
        catch (Exception e) {
            this.onUploadFailed(-999, "文件生成失败");
        }
        return inCount;
    }

    @Override
    protected String getServerUrl() {
        // Picks the host by environment, checking dev or test first, then pre-release, and
        // otherwise production. The path is the same in all three cases.
        if (EnvironmentManager.isDevOrTest()) {
            return testHost + "/play/rolecardgif";
        }
        else if (EnvironmentManager.isPre()) {
            return betaHost + "/play/rolecardgif";
        }
        return prodHost + "/play/rolecardgif";
    }

    @Override
    protected Map getFormParams() {
        return params;
    }

    @Override
    public boolean uploadFile(String filePath) {
        // A connection stored under the same parameter key means an identical request is still
        // running. This call then only swaps in its listener, so the running request reports to
        // it, and returns false without sending anything.
        HttpURLConnection conn = (HttpURLConnection)roleCardConnections.get(params.toString()) ;
        //如果conn不为NULL说明，该请求还在网络中正在处理
        if(conn != null) {
            //更新listener
            roleCardListeners.put(params.toString(), listener) ;
            return false;
        }

        //删除以前的缓存
        removeCachedFiles("role_card_temp");
        // Every request writes a new file named with the current time in milliseconds, so older
        // role_card_temp files are cleared first to keep only the latest in the cache.
        String targetFilePath = FileUtil.getCacheFilePath(AppContextHolder.getContext(), "roleCard/role_card_temp" + System.currentTimeMillis() + ".gif");
        File targetFile = FileUtil
                .createFile(targetFilePath, false);
        // bFile is true when no file part will be sent, because the path is empty, does not exist
        // or is not a regular file.
        boolean bFile = TextUtils.isEmpty(filePath);
        File upFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            upFile = new File(filePath);
            if (!upFile.exists() || !upFile.isFile()) {
                bFile = true;
            }
        }
        try
        {
            URL url = new URL(this.getServerUrl());
            conn = (HttpURLConnection) url.openConnection();
            // The connection is registered before any bytes are sent, so a duplicate request
            // arriving during the upload finds it and defers.
            roleCardConnections.put(params.toString(), conn) ;
            roleCardListeners.put(params.toString(), listener) ;
            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Enable POST method
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream output = new DataOutputStream(conn.getOutputStream());
            // The body is written in order: the form fields first, then the optional file part,
            // then the closing boundary.
            byte[] bytes = buildFormBody();
            output.write(bytes);
            FileInputStream fileInput = null;
            if (!bFile && upFile != null && upFile.exists()) {
                fileInput = new FileInputStream(upFile);
                output.writeBytes("--" + boundary + "\r\n");
                output.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + filePath + "\"\r\n");
                output.writeBytes("\r\n");
                // The file is copied in chunks of at most 1 MB, each sized from what available()
                // reports.
                int bufferSize = 1 << 20; // 1MB
                int allocate = Math.min(fileInput.available(), bufferSize);
                byte[] buffer = new byte[allocate];
                int length = -1;
                int offset = 0;
                while((length = fileInput.read(buffer, offset, allocate)) > 0)
                {
                    output.write(buffer, 0, allocate);
                    allocate = Math.min(fileInput.available(), bufferSize);
                }
                output.writeBytes("\r\n");
            }

            output.writeBytes("--" + boundary + "--\r\n");
            // getResponseCode completes the exchange and waits for the reply, and every header
            // read below comes from that same response.
            int serverResponseCode = conn.getResponseCode();
            String serverResponseMessage = conn.getResponseMessage();
            String contentType = conn.getContentType();
            String requestId = conn.getHeaderField("X-Request-Id");
            String gifMd5 = conn.getHeaderField("Gif-Md5-Get");
            TLog.i("MakeRoleCardImageScene", "serverResponseCode: " + serverResponseCode
                    + ", serverResponseMessage: " + serverResponseMessage
                    + ", contentType: " + contentType
                    + ", requestId: " + requestId
                    + ", gifMD5 : " + gifMd5
                    + "contentLength : " );

            InputStream inputStream;
            // Any reply whose type is not image/gif counts as a failure, whatever its status code.
            // Its body is read as text only for the failure report.
            if (!"image/gif".equals(contentType)){
                onUploadFailed(serverResponseCode, "生成图片失败，请稍后重试");

                inputStream = conn.getInputStream();
                ByteArrayOutputStream sbResponse = new ByteArrayOutputStream();
                int charNum = 0;
                while ((charNum = inputStream.read()) != -1) {
                    sbResponse.write(charNum);
                }

                String responseMsg = sbResponse.toString("UTF-8");
                responseMsg = responseMsg.trim();
                TLog.d("MakeRoleCardImageScene", "responseMsg:" + responseMsg);

                Properties properties = new Properties();
                properties.put("roleId", roleId);
                properties.put("userId", userId);
                properties.put("type", ""+type);
                properties.put("returnCode", serverResponseCode);
                properties.put("message", ""+responseMsg);
                GameStat.reportEventWithProperties("share", "roleCardDrawFailed", properties);
            }else if(serverResponseCode == 200) {
                Map fileInfo = new HashMap();
                if(!TextUtils.isEmpty(gifMd5) ) {
                    fileInfo.put("roleCardMD5", gifMd5);
                }
                inputStream = conn.getInputStream();
                // inCount is the number of bytes written, and it is reported as size.
                long inCount = writeStreamToFile(inputStream, targetFile, fileInfo);
                Properties properties = new Properties();
                properties.put("roleId", roleId);
                properties.put("userId", userId);
                properties.put("type", ""+type);
                properties.put("returnCode", serverResponseCode);
                properties.put("size", ""+inCount);
                GameStat.reportEventWithProperties("share", "roleCardDrawSuccess", properties);
            } else {
                onUploadFailed(serverResponseCode, serverResponseMessage);

                Properties properties = new Properties();
                properties.put("roleId", roleId);
                properties.put("userId", userId);
                properties.put("type", ""+type);
                properties.put("returnCode", serverResponseCode);
                properties.put("message", ""+serverResponseMessage);
                GameStat.reportEventWithProperties("share", "roleCardDrawFailed", properties);

                inputStream = null;
            }
            if (fileInput != null)
            {
                fileInput.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            output.flush();
            output.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            this.onUploadFailed(-999, e.getMessage());
        }
        //走到这里说明已经网络返回，删除记录
        roleCardConnections.remove(params.toString()) ;
        roleCardListeners.remove(params.toString()) ;
        TLog.d("MakeRoleCardImageScene", "after request size : " + roleCardConnections.size() + " listenerMap size : " + roleCardListeners.size()) ;
        // Returns true whenever a request was attempted, even one that failed. A failure is
        // signalled only through the listener.
        return true;
    }

    @Override
    public void onUploadSuccess(String url) {
    }
    @Override
    public void onUploadFailed(int retCode, String errMsg) {
        // The listener in the shared map wins when it differs from this scene's own, so a
        // duplicate caller that replaced it receives the error. Otherwise this scene's listener is
        // used. After the map entry is removed, only the scene's own listener can be reached.
        RoleCardListener listener = (RoleCardListener)roleCardListeners.get(params.toString()) ;
        if(listener != null && listener != this.listener) {
            listener.onError(retCode, errMsg);
        }else if(this.listener != null) {
            this.listener.onError(retCode, errMsg);
        }
    }

    public void setListener(RoleCardListener listener) {
        this.listener = listener;
    }

    public void notifyFileSaved(String cachePath, Map fileInfo) {
        // Uses the same choice of listener as onUploadFailed.
        RoleCardListener listener = (RoleCardListener)roleCardListeners.get(params.toString()) ;
        if(listener != null && listener != this.listener) {
            listener.onFileSaved(cachePath, fileInfo);
        }else if(this.listener != null) {
            this.listener.onFileSaved(cachePath, fileInfo);
        }
    }
}
