/*
 * Manages a single floating view shown as a system-alert overlay. The constructor takes the
 * WindowManager from the application context and presets layout parameters for a top-left
 * placement. hide removes the view only while showing is true and unregisters homeKeyReceiver when
 * it was registered. homeKeyReceiver calls hide(false) when the home key closes system dialogs.
 */
package com.tencent.gamehelper.ui.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.Logger2;

public class FloatWindowManager {
    private Context context = null;
    private FloatWindowBase floatWindow = null;
    private View view = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private boolean attached;
    public boolean showing = false;
    private boolean receiverRegistered = false;

    public FloatWindowManager(Context ctx) {
        this.context = ctx;
        this.windowManager = (WindowManager)ctx.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        showing = false;
    }

    public void hide(boolean bNeedToastMsg) {
        try {
            if (showing) {
                // The flags are cleared before removeView, so even a failed removal leaves the
                // manager marked as not showing, and a second hide does nothing.
                showing = false;
                attached = false;
                windowManager.removeView(view);
                Logger2.infoWithTag("FloatWindow", "Window(" + windowManager.toString() + ") remove view(" + view.toString() + ")");
                if(receiverRegistered) {
                    // Unregister failures are caught and logged on their own; the outer catch
                    // takes any Throwable from removeView or logging.
                    try {
                        context.unregisterReceiver(homeKeyReceiver);
                    } catch (Exception e) {
                        TLog.e("FloatWindow", "", e);
                    }
                }
            }
        } catch (Throwable e) {
            TLog.e("FloatWindow", "", e);
        }
    }

    // Hides the float window when the home key closes system dialogs
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Only ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey hides the window; other reasons
            // leave it showing.
            if (intent != null && intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    Log.i("FloatWindow", "Press Home SearchKey, hide float window.");
                    hide(false);
                }
            }
        }
    };
}
