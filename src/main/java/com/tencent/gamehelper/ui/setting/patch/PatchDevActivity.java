/*
 * Developer page reached from the about screen: shows the hot-patch configuration id this
 * install reports.
 */
package com.tencent.gamehelper.ui.setting.patch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.RFixManager;

/**
 * Builds its whole screen in code, with no layout file, so there are no view ids to look up.
 */
public class PatchDevActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PatchDevActivity.class);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws; an Activity context keeps the page in
        // the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Patch");
        TextView textView = new TextView(this);
        // The id is read once, in onCreate, so the text changes only when the page is recreated.
        textView.setText("configId: " + RFixManager.getInstance().getConfigId());
        setContentView(textView);
    }
}
