/*
 * A share listener that turns each share outcome into a toast and an optional JSON callback. Every
 * result carries resultCode (1 success, 2 error, 3 cancel) and source, taken from target. The
 * callback is cleared after its first use, so a callback that is set fires at most once. Failures
 * with scene 104 are also reported as a stat event.
 */
package com.tencent.gamehelper.view;

import android.text.TextUtils;

import java.util.Properties;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.stat.GameStat;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask extends ShareUiListener {

    @Override
    public void onCancel(){

        super.onCancel();

        String message = "分享取消";
        TGTToast.showToast(AppContextHolder.getContext(), message);
        if(callback != null){
            JSONObject resultJson = new JSONObject();
            // A JSONException is swallowed; the callback then receives whatever keys were written
            // before it.
            try {
                resultJson.put("resultCode", 3);
                resultJson.put("source", target);
            }catch (JSONException e){

            }

            callback.onResult(resultJson.toString());
            callback = null;
        }

    }


    public interface ShareCallback{

        void onResult(String result);
    }

    private ShareCallback callback;

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String errorMessage){

        super.onError(errorMessage);

        // The generic failure toast appears only when no error message is given.
        if(TextUtils.isEmpty(errorMessage)) {
            String message = "分享失败";
            TGTToast.showToast(AppContextHolder.getContext(), message);
        }

        // 角色卡分享失败上报
        if(scene == 104){
            Properties properties = new Properties();
            properties.put("mShareType", target);
            properties.put("type", scene);
            properties.put("roleCardType", "homePage");
            if (errorMessage != null) {
                properties.put("message", errorMessage);
            }
            GameStat.reportEventWithProperties("share", "roleCardShareFailed", properties);
        }

        if(callback != null){
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("resultCode", 2);
                resultJson.put("source", target);
            }catch (JSONException e){

            }

            callback.onResult(resultJson.toString());
            callback = null;
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        String message = "分享成功";
        TGTToast.showToast(AppContextHolder.getContext(), message);

        if(callback != null){
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("resultCode", 1);
                resultJson.put("source", target);
            }catch (JSONException e){

            }

            callback.onResult(resultJson.toString());
            callback = null;
        }
    }
}
