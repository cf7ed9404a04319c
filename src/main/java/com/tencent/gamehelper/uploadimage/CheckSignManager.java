/*
 * Requests upload signatures from the /moment/sign endpoint for a list of files and writes the
 * answer back into those same UploadFile objects. Files are numbered from 1 in list order, and the
 * response's signList uses the same keys, which is how each sign and expiry is matched to its
 * file. The callback receives the updated list together with the appId, ready for
 * UploadFileManager.
 */
package com.tencent.gamehelper.uploadimage;

import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.netscene.BaseRequester;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSignManager {
    private static volatile CheckSignManager instance;
    public interface SignCallback {
        void success(List<UploadFile> files, String appId);
        void onFailed(String msg);
    }

    public static CheckSignManager getInstance() {
        if (instance == null) {
            synchronized (CheckSignManager.class) {
                if (instance == null) {
                    instance = new CheckSignManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when callback is null; a null or empty list fails at once without sending a
     * request.
     */
    public static void requestSign(final List<UploadFile> updateListSign,String userId,int gameId,final int type,
                                   final SignCallback callback) {
        if (callback==null){
            return;
        }
        if (updateListSign!=null&&updateListSign.size()>0) {
            LogUtil.d("CheckSignManager", "updateListSign:" + updateListSign);
            JSONObject requestJson = new JSONObject();
            // pathList is a JSON object that maps "1", "2", … to each file's destPath; three files
            // give keys 1 to 3.
            for (int x = 0; x < updateListSign.size(); x++) {
                UploadFile uploadFile = updateListSign.get(x);
                try {
                    // 此时cospath作为pathlist向后台请求sign，sign请求返回后再赋值给uploadfile。
                    requestJson.put((x + 1) + "", uploadFile.destPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final String pathList = requestJson.toString();

            BaseRequester.create("/moment/sign")
                    .setParamFiller(map -> {
                      map.put("userId", userId);
                      map.put("gameId", gameId);
                      map.put("type", type);
                      map.put("pathList", pathList);
                      return null;
                    })
                    .setOnSuccess(obj -> {
                      // 同时处理该返回参数
                      JSONObject response = (JSONObject) obj;
                      LogUtil.d("CheckSignManager", "momentSign received:" + (response != null));
                      String appId="";
                      // With a null response no file is changed and appId stays empty, yet success
                      // is still reported.
                      if (response != null) {
                        for (int x = 0; x < updateListSign.size(); x++) {
                          UploadFile uploadFile = updateListSign.get(x);
                          JSONObject signList = response.optJSONObject("signList");
                          if (signList != null) {
                            // Key x + 1 matches this file's key in pathList; a missing entry
                            // leaves the file's earlier sign and expiredTime unchanged.
                            JSONObject signObject = signList.optJSONObject((x + 1) + "");
                            if (signObject != null) {
                              uploadFile.sign = signObject.optString("sign");
                              // optInt gives 0 when the field is missing or not a number;
                              // UploadFileManager compares this value with server milliseconds
                              // divided by 1000.
                              uploadFile.expiredTime = signObject.optInt("expired");
                            }
                          }
                          // appId and bucket come from the top level of the response, so every
                          // file gets the same bucket; optString gives an empty string when a key
                          // is missing.
                          appId = response.optString("appId");
                          uploadFile.bucket = response.optString("bucket");
                        }
                      }
                      callback.success(updateListSign,appId);
                      return null;
                    })
                    .setOnFailure(err -> {
                      callback.onFailed(err.getMsg());
                      return null;
                    })
                    .execute();
        }else {
            callback.onFailed("图片数列为空");
        }
    }
}
