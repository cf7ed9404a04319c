package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import kotlin.Unit;

/**
 * 评分相关的常用工具方法类
 */
public class JumpMarketUtil {
    private static final String TAG = "JumpMarketUtil";

    /**
     * Taken by both dialog methods but declares no methods and is never invoked here.
     */
    public interface RatingCallback {


    }

    /**
     * Codes sent as the action parameter of the rating report.
     */
    public enum RatingAction {
        RatingLater(1), // 稍后评价
        JumpAppStore(2), // 跳转商店的类型
        FeedBack(3); // 选择反馈的类型
        private int value = 1;

        RatingAction(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Maps a code back to a constant; any code other than 2 or 3, such as 0 or 7, yields
         * RatingLater.
         */
        public static RatingAction valueOf(int value) {
            switch (value) {
                case 1:
                    return RatingLater;
                case 2:
                    return JumpAppStore;
                case 3:
                    return FeedBack;
                default:
                    return RatingLater;
            }
        }

    }

    /**
     * 显示评分对话框
     */
    public static void showRatingDialog(final Context context, RatingCallback ratingCallback) {
        // AlertDialog needs an Activity window. A non-Activity context therefore shows nothing and
        // leaves the show flag set.
        if (!(context instanceof Activity)) {
            return;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        appName = appName == null ? "助手" : appName;

        // %1s and %2s are minimum widths, not argument positions, so the app name and message are
        // joined in order; an empty app name would be padded to one space.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(String.format("%1s%2s", appName, "邀请你对app进行评分"))
                .setPositiveButton("评价", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store before reporting code 2. A store failure is caught
                        // inside jumpToMarket, so the report is still sent.
                        jumpToMarket(context);
                        sendRatingAction(RatingAction.JumpAppStore.value());
                    }
                })
                .setNegativeButton("稍后再说", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Dismisses, then reports code 1, the same code the cancel listener sends
                        // for back presses or outside taps.
                        dialogInterface.dismiss();
                        sendRatingAction(RatingAction.RatingLater.value());
                    }
                })
                .setOnCancelListener(dialogInterface -> onRatingDialogCancel(dialogInterface))
                .show();
        //弹出以后恢复默认值
        MmkvPrefs.getDefault().putBooleanSync(ShowDialogKey, false);
    }

    private static void onRatingDialogCancel(DialogInterface dialogInterface) {
        sendRatingAction(RatingAction.RatingLater.value());
    }

    /**
     * Adds the user ID and action code to the request parameters. It returns null in the Kotlin
     * Unit slot, and the lambda in sendRatingAction passes that straight back.
     */
    private static Unit putRatingParams(int action, Map params) {
        params.put("userId", AccountManager.getUserIdAsLong());
        params.put("action", action);
        return null;
    }

    private static void openMarketDetail(Context context, String pkgName) {
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    /**
     * Targets the vendor market's detail action for this package. Any exception there, such as
     * that market being absent, falls back to the generic market URI. A failure in the fallback
     * escapes to jumpToMarket's catch.
     */
    private static void openHuaweiAppDetail(Context context, String pkgName) {
        try {
            if(context != null && !TextUtils.isEmpty(pkgName)) {
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", pkgName);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage(), e);
            openMarketDetail(context, pkgName);
        }
    }

    /**
     * 跳转到应用市场的评价页面
     */
    public static void jumpToMarket(Context context) {
        // Any exception from either store path ends in a toast asking the user to rate in a store
        // manually.
        if (context != null) {
            String pkgName = context.getPackageName();
            try {
                if (DeviceRomChecker.isHuawei()) {
                    openHuaweiAppDetail(context, pkgName);
                } else {
                    openMarketDetail(context, pkgName);
                }
            } catch (Exception e) {
                TLog.e(TAG, e.getMessage(), e);
                TGTToast.showToast(context, "没有找到应用市场，请前往应用市场进行评分");
            }
        }
    }

    /**
     * 上报评分的事件
     */
    public static void sendRatingAction(int action) {
        // Builds a request to /app/rating, fills its parameters through putRatingParams in the
        // filler callback, and executes it with no response handling attached.
        BaseRequester.create("/app/rating")
                .setParamFiller(params -> putRatingParams(action, (Map) params))
                .execute();
    }

    // key
    private static final String ShowDialogKey = "SHOW_JUMP_TO_MARKET_DIALOG";

    /**
     * 设置是否显示评分对话框的开关
     */
    public static void setShowJumpDialog(boolean showDialog) {
        // Uses the same synchronous put that showRatingDialog uses to clear the flag after
        // showing.
        MmkvPrefs.getDefault().putBooleanSync(ShowDialogKey, showDialog);
    }

    /**
     * 本地获取是否显示dialog的开关，开启时显示评分对话框
     */
    public static void showRatingDialogIfEnabled(Context context, RatingCallback ratingCallback) {
        if (context == null) {
            return;
        }
        // The flag defaults to false, so the dialog appears only after setShowJumpDialog(true),
        // and showing it resets the flag to false.
        if (MmkvPrefs.getDefault().getBooleanOrDefault(ShowDialogKey, false)) {
            JumpMarketUtil.showRatingDialog(context, ratingCallback);
        }
    }

    /** Offers the store rating when it is due (the name the message page uses). */
    public static void checkPendingJump(Context context, RatingCallback ratingCallback) { showRatingDialogIfEnabled(context, ratingCallback); }
}
