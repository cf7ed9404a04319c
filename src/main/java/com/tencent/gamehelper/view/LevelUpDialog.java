/*
 * Shows a level-up notice built from a level string and a JSON payload; confirming routes to the
 * payload's jump target, dismisses, and toggles the drawer when the host is MainActivity. The
 * constructor inflates the layout and wires both buttons to one listener, and setData fills the
 * title and content and decides whether the confirm button is shown at all.
 */
package com.tencent.gamehelper.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.AppColors;
import com.tencent.gamehelper.AppLayouts;
import com.tencent.gamehelper.AppStrings;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.skin.SkinThemeManager;

import org.json.JSONObject;

public class LevelUpDialog extends Dialog {
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvSure;

    /**
     * Built by setData from the payload's param object and read by the confirm handler to route.
     */
    private HomePageFunction mHomePageFunction;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdRes.levelUpCancel) {
                dismiss();
            } else if (id == IdRes.levelUpSure) {
                // Routes with the stored object's JSON, then dismisses before the drawer toggle.
                if (mHomePageFunction != null) {
                    JumpRouter.jumpWithJsonObject(mContext, mHomePageFunction.getJson());
                }
                dismiss();
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).toggleDrawer();
                }
            }
        }
    };

    public LevelUpDialog(@NonNull Context context) {
        super(context, StyleRes.levelUpDialogStyle);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(AppLayouts.dialogLevelUp);

        mTvTitle = (TextView) findViewById(IdRes.levelUpTitle);
        mTvContent = (TextView) findViewById(IdRes.levelUpContent);
        mTvCancel = (TextView) findViewById(IdRes.levelUpCancel);
        mTvSure = (TextView) findViewById(IdRes.levelUpSure);

        mTvCancel.setOnClickListener(mOnClickListener);
        mTvSure.setOnClickListener(mOnClickListener);
    }

    public void setData(String lv, String json) {
        // An empty or null payload returns at once, leaving the title and content as inflated.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            mTvTitle.setText(mContext.getString(AppStrings.levelUpTitlePrefix));
            // The title is prefix, then "Lv" plus the level, then suffix, with the theme highlight
            // color spanning only the middle part, e.g. lv "5" colors the three characters of
            // "Lv5".
            SpannableString spannableString = new SpannableString("Lv" + lv);
            spannableString.setSpan(new ForegroundColorSpan(
                            SkinThemeManager.getInstance().getThemeColor(mContext, ResourceIds.levelHighlightColor)),
                    0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.append(spannableString);
            mTvTitle.append(mContext.getString(AppStrings.levelUpTitleSuffix));

            // optString yields an empty string when "content" is missing; malformed JSON throws
            // into the catch after the title has already been set.
            JSONObject jsonObject = new JSONObject(json);
            mTvContent.setText(jsonObject.optString("content"));
            JSONObject jumpUrlJsonObject = jsonObject.optJSONObject("param");
            if (jumpUrlJsonObject != null) {
                mHomePageFunction = new HomePageFunction(jumpUrlJsonObject);
            } else {
                mTvSure.setVisibility(View.GONE);
                mTvCancel.setTextColor(SkinResources.getColor2(mContext, AppColors.cancelTextColor));
                findViewById(IdRes.levelUpButtonDivider).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }
}
