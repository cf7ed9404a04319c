/*
 * Turns an activity's function view into a cancel control that reports result 10000 and finishes;
 * the deactivation screens treat that code as closing the whole flow.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;

public class FunctionViewHelper {

    public static void setupCancelButton(final BaseActivity activity) {
        final TextView cancelText = activity.getFunctionView();
        cancelText.setText("取消");
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(10000);
                activity.finish();
            }
        });
    }
}
