/*
 * Opens a URI with an ACTION_VIEW intent when it starts with one of the recognised app schemes. If
 * no activity can handle it, a toast asks the user to install that app.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.view.TGTToast;

/**
 * 打开 QQ / 微信 的 scheme 地址，未安装对应应用时给出提示
 **/
public class SchemeLauncher {

    /**
     * Returns true whenever a known prefix matched, even if the launch failed and only the toast
     * was shown. Returns false for a null context, an empty scheme or any other prefix.
     */
    public static boolean openScheme(Context context, String scheme){
        if(context == null || TextUtils.isEmpty(scheme)){
            return false;
        }

        if(scheme.startsWith("mqqapi://") || scheme.startsWith("mqqopensdkapi://")){
           try {
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
           }catch(Exception e){
               TGTToast.showToast(context,"请安装手机QQ");
           }
            return true;
        }else if(scheme.startsWith("weixin://")){
           try {
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
           }catch(Exception e){
               TGTToast.showToast(context,"请安装微信");
           }
            return true;
        }
        return false;
    }
}
