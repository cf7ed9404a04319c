/*
 * Decides whether to ask the user to turn on notifications, shows that dialog, and on confirm
 * sends the user to the system notification settings. showNotifyTipsIfNeeded checks four things in
 * order: the activity is still alive, notifications are disabled, the dialog has been shown fewer
 * than three times, and at least seven days have passed since the last show. It then calls
 * showOpenNotifyDialog and saves the new count and time in MmkvPrefs. Those two stored keys are
 * the only shared state, and they persist, so the limits hold across app launches.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.TGTToast;

/**
 * 通知开启弹框
 */
public class NotificationTipsUtil {

    /**
     * Returns true only when the dialog was shown; from is used only in logs. Example: with a
     * count of 1 and a last show eight days ago, every check passes, the dialog shows and the
     * count becomes 2. Once the count reaches 3 the dialog never shows again.
     */
    public static boolean showNotifyTipsIfNeeded(String from ,FragmentActivity activity) {
        Log.d("Notify_TIPS","from tips" + from);

        // 检查 Activity 是否有效
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();

        // 检查通知权限状态
        if (areNotificationsEnabled) {
            // 用户已开启通知权限，不执行后续操作
            Log.d("Notify_TIPS","notification is enable return");
            return false;
        }

        int showNums = MmkvPrefs.getDefault().getIntOrDefault("OPEN_NOTIFY_TIPS_SHOW_TIME", 0);

        if (showNums >= 3) {
            Log.d("Notify_TIPS","over max show num：" + showNums);
            return false; // 最多展示三次，后续不再弹出弹框
        }

        long lastShowTime = MmkvPrefs.getDefault().getLongOrDefault("OPEN_NOTIFY_TIPS_LAST_SHOW_TIME", 0);

        long currentTimestamp = System.currentTimeMillis();
        // The product is 604,800,000 ms, which fits in int arithmetic before it is widened to
        // long.
        long weekTimeStamp = 7 * 24 * 60 * 60 * 1000; //七天的时间戳
        long intervalTimeStamp = currentTimestamp - lastShowTime;

        // A stored time of 0 means the dialog was never shown, so the first show skips the
        // interval check.
        if (lastShowTime != 0 && (intervalTimeStamp < weekTimeStamp)) {
            Log.d("Notify_TIPS","interval is short return ");

            return false;//如果弹框展示间隔没到就不展示
        }
        try {
            Log.d("Notify_TIPS","lastShowTime:" + lastShowTime + " showTimes: "+ showNums+" interval:"+intervalTimeStamp);

            // The dialog is shown before the counters are written, so if showing throws, nothing
            // is recorded and a later call may try again.
            showOpenNotifyDialog(activity);

            // 记录弹框展示数据
            MmkvPrefs.getDefault().putIntSync("OPEN_NOTIFY_TIPS_SHOW_TIME", showNums + 1);
            MmkvPrefs.getDefault().putLongSync("OPEN_NOTIFY_TIPS_LAST_SHOW_TIME", System.currentTimeMillis());
        } catch (Exception e) {
            Log.e("Notify_TIPS","error "+e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Opens this app's notification settings page; both branches use the same action. From O on,
     * the package goes in the standard extra; before O it goes in app_package, with app_uid
     * alongside it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page. A null
     * context does nothing, and a failed start shows a toast instead.
     */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 跳转失败时提示用户到系统设置中手动开启
            TGTToast.showToast("跳转失败，请到系统设置的通知管理页面进行设置");
        }
    }

    /**
     * Showing, cancelling and confirming each report their own stat event. Confirm dismisses the
     * dialog first and then opens settings with the same activity.
     */
    private static void showOpenNotifyDialog(FragmentActivity activity) {

        GameStat.sendIdEvent(7200,71004);
        CustomDialogFragment dialog = new CustomDialogFragment();

        dialog.setTitleText("开启消息通知");
        dialog.setMessage("可以及时查收互动消息");
        dialog.setCancelText("不需要");
        dialog.setConfirmText("开启通知");
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GameStat.reportEvent("7200","71003");

            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNotificationSettings(activity);
                GameStat.reportEvent("7200","71002");
            }
        });

        dialog.show(activity.getSupportFragmentManager(), "open_notify_tips_dialog");
    }
}
