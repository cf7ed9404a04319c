/*
 * Shows a fixed 100 by 35 dp popup holding one line of tip text, which outside touches can
 * dismiss; show opens it below an anchor view, or closes it if it is already open.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;

/**
 * 通用菜单提示框
 */
public class TextPopup {

    private PopupWindow popupWindow;

    private View contentView;
    private TextView textView;

    private Context context;

    public TextPopup(Context context,String tip) {
        this.context = context;
        popupWindow = new PopupWindow();
        popupWindow.setHeight(DisplayUtils.dpToPx(context, 35.0F));
        popupWindow.setWidth(DisplayUtils.dpToPx(context, 100.0F));
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(LayoutRes.textPopup, null);
        textView = contentView.findViewById(IdRes.tipText);
        textView.setText(tip);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }


    public void show(View anchorView) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing()) {
                // Drops below the anchor, shifted 75 dp left of the anchor's left edge; because
                // the popup is 100 dp wide, only its rightmost 25 dp line up with the anchor's
                // start. A second call while it is showing dismisses it.
                popupWindow.showAsDropDown(anchorView,  -DisplayUtils.dpToPx(context, 75.0F),0);
            } else {
                popupWindow.dismiss();
            }
        }
    }
}
