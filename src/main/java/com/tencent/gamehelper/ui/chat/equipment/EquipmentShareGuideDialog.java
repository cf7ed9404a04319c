/*
 * Shows a full-screen equipment-share guide once per user, for games whose parameters report
 * equipment recommendation. needShowEquipGuideAndShow asks shouldShowDialog. That check needs a
 * GameItem with a non-empty f_param, the equip_share_guide_enabled resource flag, a non-zero
 * hasEquipRecommend in f_param's JSON, and the stored flag still at its default of true. When all
 * hold, a task runs 300 ms later that stores false under the per-user key and then shows the
 * dialog, so later checks return false.
 */
package com.tencent.gamehelper.ui.chat.equipment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.utils.ResourceAccess;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentShareGuideDialog extends CommonDialog {

    /**
     * Made per user by appending the user id, and rebuilt for the current user on each check.
     */
    private static String hasShowEquipShareGuideKey = "KEY_IS_HAS_SHOW_EQUIPMENT_SHARE_GUIDE"
            + AccountManager.getUserId();

    public EquipmentShareGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(ResourceIdsLarge.dialog_equipment_share_guide);
        // Touches outside do not dismiss the dialog; the close button below calls dismiss.
        setCanceledOnTouchOutside(false);
        setTouchable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        setWidth(-1);
        setHeight(-1);

        View closeView = findViewById(ChatResourceIds.guide_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static boolean needShowEquipGuideAndShow(final Context context, final int themeResId, GameItem item) {
        hasShowEquipShareGuideKey = "KEY_IS_HAS_SHOW_EQUIPMENT_SHARE_GUIDE" + AccountManager.getUserId();
        final String guideKey = hasShowEquipShareGuideKey;
        if (shouldShowDialog(context, item)) {
            // Returns true as soon as showing is decided, before the delayed task has run.
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Written synchronously before show, so a call made after this task sees
                    // false.
                    ConfigStore.getInstance().putBooleanSync(guideKey, false);
                    EquipmentShareGuideDialog guideDialog = new EquipmentShareGuideDialog(context, themeResId);
                    guideDialog.show();
                }
            }, 300);

            return true;
        }

        return false;
    }

    private static boolean shouldShowDialog(Context context, GameItem item) {
        if (item == null || TextUtils.isEmpty(item.f_param)) {
            return false;
        }

        boolean shouldShow = ResourceAccess.getBoolean(context, ChatDimenIds.equip_share_guide_enabled);
        if (!shouldShow) {
            return false;
        }

        JSONObject param = null;
        try {
            param = new JSONObject(item.f_param);
            // A missing or zero hasEquipRecommend means no guide.
            if (param.optInt("hasEquipRecommend", 0) == 0) {
                return false;
            }

            // Defaults to true, so a user with nothing stored gets the guide.
            return ConfigStore.getInstance()
                    .getBooleanOrDefault(hasShowEquipShareGuideKey, true);
        } catch (JSONException e) {
            // Malformed f_param JSON is logged and treated as do-not-show.
            e.printStackTrace();
        }

        return false;
    }
}
