/*
 * The publish entry of the moment lists: a PublishEntranceChooseDialog whose chosen entry opens
 * SubmitMomentActivity with the entry's type and labels (param_type, DEFAULT_LABLES) and without
 * its own chooser. The router method "jumpShowMomentSubDialog" shows it
 * for the "activity" it is given.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gamehelper.dialog.CommonDialog;

import java.util.Map;

public class MomentPublishDialog {

    public static CommonDialog showMomentPublishDialog(Map params) {
        Object activity = params == null ? null : params.get("activity");
        if (!(activity instanceof Activity)) {
            return null;
        }
        return createPublishDialog((Activity) activity);
    }

    public static CommonDialog createPublishDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        PublishEntranceChooseDialog dialog = new PublishEntranceChooseDialog(activity, new PublishEntranceChooseDialog.OnEntranceChosenListener() {
            @Override
            public void onEntranceChosen(String type, String labels) {
                // The close button reports two empty strings: nothing is opened then.
                if (TextUtils.isEmpty(type) && TextUtils.isEmpty(labels)) {
                    return;
                }
                Intent intent = new Intent(activity, SubmitMomentActivity.class);
                intent.putExtra("DEFAULT_LABLES", labels);
                intent.putExtra("param_type", type);
                intent.putExtra("show_choose_tag_window", false);
                activity.startActivity(intent);
            }
        });
        dialog.show();
        return dialog;
    }
}
