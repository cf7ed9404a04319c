/*
 * Builds and shows a guide dialog that points at a swipe gesture, with a checkbox and an OK button
 * whose result goes back through OnDialogClickListener. showSlideGuide supplies fixed
 * role-switch text and passes it to showMenuGuide. That method inflates the layout, picks
 * one of three guide images and a gravity from SLIDE_GUIDE_TYPE, builds the message, wires the
 * click handlers and shows the dialog. Both methods return null and show nothing when the context
 * or type is null, or when the current game id is one of two excluded values. Otherwise they
 * return the dialog already on screen.
 */
package com.tencent.base.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.DensityUtil;
import com.tencent.common.util.ScreenUtil;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.manager.AccountMgr;

public class DialogHelper {
    /**
     * Chooses which guide image is visible and where the dialog sits: at the bottom for MENU and
     * LEFT, at the top for MAIN.
     */
    public enum SLIDE_GUIDE_TYPE {
        SLIDE_GUIDE_TYPE_MENU,
        SLIDE_GUIDE_TYPE_LEFT,
        SLIDE_GUIDE_TYPE_MAIN
    }
    /**
     * Receives the OK result. The only code this class passes is -1, together with the checkbox
     * state at the moment OK was tapped.
     */
    public interface OnDialogClickListener {
        /**
         * 处理返回
         *
         * @param code 返回码
         * @param checkFlag 标记已选中
         */
        void onResult(int code, boolean checkFlag);
    }

    /**
     * 显示滑动角色切换提示
     */

    public static CommonDialog showSlideGuide(final Context context, SLIDE_GUIDE_TYPE slideGuideType, int x, int y, OnDialogClickListener onDialogClickListener) {
        // showMenuGuide repeats this guard, so keep the two in step. Here it only avoids
        // loading the strings when nothing will be shown.
        if (context == null || slideGuideType == null
                || AccountMgr.getInstance().getCurrentGameId() == 10034
                || AccountMgr.getInstance().getCurrentGameId() == 1001) {
            return null;
        }
        String roleSwitch = context.getString(R.string.role_switch_guide_tip);
        // The literal title is passed as before, so it is drawn in the highlight colour ahead of
        // the tip text. The mark string goes to the optional skin-mark label.
        return showMenuGuide(context, slideGuideType, x, y, "角色切换", roleSwitch, context.getString(R.string.role_switch_guide_mark), onDialogClickListener);
    }

    /**
     * 滑动新手提示
     */
    public static CommonDialog showMenuGuide(final Context context, SLIDE_GUIDE_TYPE slideGuideType, int x, int y, String before, String after, String skinMark, OnDialogClickListener onDialogClickListener) {
        if (context == null || slideGuideType == null
                || AccountMgr.getInstance().getCurrentGameId() == 10034
                || AccountMgr.getInstance().getCurrentGameId() == 1001) {
            return null;
        }
        // A new dialog is created on every call, and nothing here stops a second one from opening
        // over an earlier one.
        final CommonDialog dialog = new CommonDialog(context, R.style.SlideGuideDialog);
        final OnDialogClickListener listener = onDialogClickListener;
        dialog.setContentView(R.layout.dialog_slide_guide);
        // Taps outside are ignored. The listener is only ever called from the OK button below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTouchable(true);
        dialog.setPosition(x,y);
        // The width is the screen width minus 32dp. For example, a 1080px screen at density 3
        // gives 1080 - 96 = 984px.
        int width = DensityUtil.dp2px(context, 32.0f);
        dialog.setWidth(ScreenUtil.getScreenWidth(context) - width);

        final ImageView slideGuideTip = (ImageView) dialog.findViewById(R.id.iv_slide_guide_main);
        final ImageView slideGuideTopLeft = (ImageView) dialog.findViewById(R.id.iv_slide_guide_left);
        final ImageView slideGuideTopLeftFixed = (ImageView) dialog.findViewById(R.id.iv_slide_guide_menu);

        // Exactly one of the three images is made visible. The type is already known to be
        // non-null and the enum has three values, so one branch always runs.
        if(SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MENU.equals(slideGuideType)){
            dialog.setGravity(Gravity.BOTTOM);
            slideGuideTip.setVisibility(View.GONE);
            slideGuideTopLeft.setVisibility(View.GONE);
            slideGuideTopLeftFixed.setVisibility(View.VISIBLE);
        }else if(SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_LEFT.equals(slideGuideType)){
            dialog.setGravity(Gravity.BOTTOM);
            slideGuideTip.setVisibility(View.GONE);
            slideGuideTopLeft.setVisibility(View.VISIBLE);
            slideGuideTopLeftFixed.setVisibility(View.GONE);
        }else if(SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_MAIN.equals(slideGuideType)){
            dialog.setGravity(Gravity.TOP);
            slideGuideTip.setVisibility(View.VISIBLE);
            slideGuideTopLeft.setVisibility(View.GONE);
            slideGuideTopLeftFixed.setVisibility(View.GONE);
        }

        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb_slide_guide);
        final View clickView = dialog.findViewById(R.id.ll_slide_guide_check);
        // Tapping this row, or the label set up further down, flips the checkbox, so both act as
        // larger touch targets for it.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox.isChecked();
                checkBox.setChecked(!isChecked);
            }
        });
        final TextView btnOK = (TextView) dialog.findViewById(R.id.tv_confirm);
        TextView txtCheck = (TextView) dialog.findViewById(R.id.tv_slide_guide_content);
        // The message is assembled in order: the prefix string, then the highlighted before text,
        // then the after text.
        txtCheck.setText(context.getString(R.string.slide_guide_prefix));

        // A null or empty before adds no span, so the after text follows the prefix directly.
        if(!TextUtils.isEmpty(before)){
            SpannableString preSpanStr = new SpannableString(before);
            // The colour span covers all of before, from 0 to its length. EXCLUSIVE_EXCLUSIVE
            // keeps it from spreading onto the text appended after it.
            preSpanStr.setSpan(new ForegroundColorSpan(SkinResources.getColor(context, R.color.slide_guide_highlight)), 0, preSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCheck.append(preSpanStr);
        }
        txtCheck.append(after);

        // The skin-mark label is only filled when a mark is given and the layout contains that
        // view. Otherwise it keeps whatever the layout sets.
        if(!TextUtils.isEmpty(skinMark)) {
            TextView textSkinMark = (TextView)dialog.findViewById(R.id.tv_skin_mark);
            if (textSkinMark != null) {
                textSkinMark.setText(skinMark);
            }
        }

        // Despite its variable name, this label does not dismiss the dialog. It only toggles the
        // checkbox, like the row above.
        final TextView btnClose = (TextView) dialog.findViewById(R.id.tv_check_label);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = checkBox.isChecked();
                checkBox.setChecked(!isChecked);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends -1 and the checkbox state. The dialog is dismissed whether or not a
                    // listener was given.
                    listener.onResult(-1, checkBox.isChecked());
                }
                dialog.dismiss();
            }
        });

        // The dialog is shown before it is returned, so callers get a visible dialog they can keep
        // and dismiss later.
        dialog.show();
        return dialog;
    }
}
