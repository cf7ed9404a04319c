/*
 * Uploads a zip file to a server as a multipart/form-data POST and reports the outcome through
 * abstract callbacks. A subclass supplies the target URL and the extra form fields. uploadFile
 * writes those fields through buildFormBody, then a file part streamed from disk, then the closing
 * boundary, with every part separated by the shared static boundary. The JSON reply decides
 * whether onUploadSuccess or onUploadFailed runs, and uploadFile also returns the success flag.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.text.TextUtils;

import com.tencent.bible.utils.IoUtils;
import com.tencent.bible.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class ZipLogUploader {
	public static String betaHost = "https://beta.api.logs.example";
	public static String testHost = "https://test.api.logs.example";
	public static String prodHost = "https://api2.logs.example";
	/**
	 * Multipart 中 line boundary
	 */
    protected static final String boundary = UUID.randomUUID().toString();
    
    protected abstract String getServerUrl();
    
    protected abstract Map getFormParams();
    
    protected abstract void onUploadSuccess(String msg);
    
    protected abstract void onUploadFailed(int errorCode, String errorMsg);
    
	private String getUploadUrl() {
		return  getServerUrl();
	}
	
	/**
	 * Each map entry becomes one part: a dashed boundary line, a Content-Disposition header naming
	 * the field, a blank line, then the value's toString. A null map yields an empty array. No
	 * closing boundary is written here because the file part follows. Values must be non-null,
	 * since toString is called on each one.
	 */
	protected byte[] buildFormBody() {
		Map params = getFormParams();
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : ((Map<String, Object>)params).entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue().toString();
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data;name=\"").append(name).append("\"").append("\r\n");
				sb.append("\r\n");
				sb.append(value).append("\r\n");
			}
		}
		return sb.toString().getBytes();
	}

	//上传ZIP文件
	public boolean uploadFile(String filepath) {
		boolean success = false;
		// A null or empty path fails with code -998 before any network work.
		if (TextUtils.isEmpty(filepath)) {
			Logger2.i("UploadLogUtil", "filepath:" + filepath + ", urlAddr:" + getUploadUrl());
			onUploadFailed(-998, "ZIP 文件不存在");
			return false;
		}
		DataOutputStream outStream = null;
		InputStream fis = null;
		try {
			File file = new File(filepath);
			if (!file.exists()) {
				onUploadFailed(-998, "ZIP 文件不存在");
				return false;
			}
			Logger2.verbose("UploadLogUtil", "logFIleLength:" + file.length());
			// The limit is 8 * 1024 * 1024 = 8,388,608 bytes; a larger file fails with -997 and
			// nothing is sent.
			if (file.length() > 8 * 1024 * 1024) {
				onUploadFailed(-997, "ZIP 太大");
				Logger2.warn("UploadLogUtil", "zip file too large, forbidden to upload");
				return false;
			}
			URL url = new URL(getUploadUrl());
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(5 * 1000);
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            /**    设置请求头参数     **/
            con.setRequestProperty("Connection", "Keep-Alive");

			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			//设置传送的data的数据
			outStream = new DataOutputStream(con.getOutputStream());
			outStream.write(buildFormBody());
            StringBuilder fileHeader = new StringBuilder();
            fileHeader.append("--").append(boundary).append("\r\n");
            // The filename attribute carries the path exactly as passed in, not just its last
            // segment.
            fileHeader.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append(filepath).append("\"\r\n");
            fileHeader.append("Content-Type: application/zip\r\n\r\n");
            
            outStream.write(fileHeader.toString().getBytes());
			fis = new FileInputStream(new File(filepath));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			} 
			// This CRLF ends the file content before the closing boundary line.
			outStream.write("\r\n".getBytes());
			fis.close();
			//请求结束标志
            outStream.write(("--" + boundary + "--" + "\r\n").getBytes());
            outStream.flush();
            
            //得到响应码
            int res = con.getResponseCode();
            if (res == 200) {
            	InputStream is = con.getInputStream();
	            StringBuffer result = new StringBuffer();
	            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	            int i;
	            while((i = is.read()) != -1)
	            {
	               bytes.write(i);
	           }
	            result.append(new String(bytes.toByteArray(), "UTF-8"));
	            Logger2.i("UploadLogUtil", "uploadFile responseMsg:" + result.toString().trim());
	            // The body must be a JSON object with returnMsg, returnCode and result keys; a
	            // missing key throws and ends in the catch block as failure -999.
	            JSONObject resultJson = new JSONObject(result.toString().trim());
	            String msg = resultJson.getString("returnMsg");
	            int returnCode = resultJson.getInt("returnCode") ;
	           
	            // A result of 0 means the request was handled, and the boolean data field then
	            // says whether the upload was accepted; an empty message is replaced by a default.
	            // Any other result passes the server's returnCode and message to onUploadFailed.
	            if (resultJson.getInt("result") == 0) {
	                success = resultJson.getBoolean("data");
	                Logger2.i("UploadLogUtil", "responseMsg：" + "successFlag:" + success);
	                if (success) {
	                	onUploadSuccess(msg);
	                } else {
	                	if (TextUtils.isEmpty(msg)) {
	                		msg = "文件上传失败";
	                	}
	                	onUploadFailed(-999, msg);
	                }
	                
	            } else {
	            	onUploadFailed(returnCode, msg);
	            }
            } else {
            	// A non-200 status is reported with the HTTP code and its reason phrase.
            	onUploadFailed(con.getResponseCode(), con.getResponseMessage());
            }
            outStream.close();
            return success;
		} catch (Exception e) {
			Logger2.i("UploadLogUtil", "uploadFile has exception:" + e.getMessage());
			e.printStackTrace();
			onUploadFailed(-999, "文件上传失败");
			return success;
		} finally {
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(outStream);
		}
	}
}
