/*
 * Screen the reminder alarms open (AlarmReminderUtils): a dialog with the reminder's title and
 * text. "查看" opens the reminder's home-page function, or else its address, through the router;
 * "关闭" just closes. The activity ends with the dialog.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.router.JumpRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("remindTitle");
        String content = getIntent().getStringExtra("remindContent");
        final String function = getIntent().getStringExtra("homePageFunction");
        final String url = getIntent().getStringExtra("remindUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton("关闭", (dialog, which) -> dialog.dismiss());
        if (!TextUtils.isEmpty(function) || !TextUtils.isEmpty(url)) {
            builder.setPositiveButton("查看", (dialog, which) -> open(function, url));
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private void open(String function, String url) {
        if (!TextUtils.isEmpty(function)) {
            try {
                JumpRouter.jumpWithJsonObject(this, new JSONObject(function));
                return;
            } catch (JSONException ignored) {
                // not a function entry: fall back to the address
            }
        }
        if (!TextUtils.isEmpty(url)) {
            JumpRouter.jumpByUri(this, url);
        }
    }
}
