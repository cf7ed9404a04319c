/*
 * Shows a small tip bubble from one layout in one of two forms, chosen by the constructor used: a
 * fixed-size PopupWindow carrying a text message (mode 1), or a dimmed CommonDialog carrying an
 * icon (mode 2). Each constructor hides the view its form does not use and wires the close button
 * to dismiss that form. showAt then dispatches on mode: the popup is placed from calcPopupOffset
 * and toggles between shown and dismissed on each call, while the dialog is simply shown.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.dialog.CommonDialog;

public class MenuTipHelper {

    private PopupWindow popupWindow;

    private View contentView;
    private TextView messageText;

    private ImageView iconView;
    private ImageView closeButton;
    private CommonDialog dialog;

    private Context context;
    /**
     * Fixed by the constructor used; in mode 1 dialog stays null, and in mode 2 popupWindow stays
     * null.
     */
    private int mode = 1;//1.弹窗   2.dialog

    public MenuTipHelper(Context context,String tip) {
        this.context = context;
        mode = 1;
        popupWindow = new PopupWindow();
        popupWindow.setHeight(DisplayUtils.dpToPx(context, 43.0F));
        popupWindow.setWidth(DisplayUtils.dpToPx(context, 176.0F));
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(LayoutRes.menuTip, null);
        messageText = contentView.findViewById(IdRes.tipText);
        iconView = contentView.findViewById(IdRes.tipIcon);
        iconView.setVisibility(View.GONE);
        closeButton = contentView.findViewById(IdRes.tipClose);
        FrameLayout mm_bubble_content = contentView.findViewById(IdRes.tipContent);
        mm_bubble_content.setBackgroundResource(ResDrawables.tipBackground);
        messageText.setText(tip);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 传图标版本
     * @param iconId 图标id
     */
    public MenuTipHelper(Context context,int iconId) {
        this.context = context;
        mode = 2;
        dialog = new CommonDialog(context, StyleRes.dialogTheme);
        // The context is cast to Activity, so this form needs an Activity context or it throws
        // ClassCastException.
        dialog.setOwnerActivity((Activity)context);
        dialog.setDimAcount(0.8f);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(LayoutRes.menuTip, null);
        messageText = contentView.findViewById(IdRes.tipText);
        iconView = contentView.findViewById(IdRes.tipIcon);
        messageText.setVisibility(View.GONE);
        closeButton = contentView.findViewById(IdRes.tipClose);
        FrameLayout mm_bubble_content = contentView.findViewById(IdRes.tipContent);
        mm_bubble_content.setBackgroundResource(ResDrawables.tipBackground);
        dialog.setContentView(contentView);
        // A failure to set the icon is only printed, and the dialog is still built without the
        // image.
        try {
            iconView.setImageResource(iconId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * calc the popup offset
     *
     * @param anchor  父view
     * @param content 内容view
     * @return 偏移xoff,yoff
     */
    private static int[] calcPopupOffset(View anchor, View content) {
        int[] anchorPos = new int[2];
        int[] offset = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        int anchor_height = anchor.getHeight();
        int screenHeight = DeviceUtils.getScreenHeight(anchor.getContext());
        int screenWidth = DeviceUtils.getScreenWidth(anchor.getContext());
        // Measured with UNSPECIFIED so the content reports its natural size even though it may not
        // be attached to a window yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = content.getMeasuredHeight();
        int contentWidth = content.getMeasuredWidth();

        // The content is placed flush with the screen's right edge, below the anchor, or above it
        // when the space under the anchor is smaller than the content's height. Example: screen
        // height 1920, anchor top 1800 and height 100 leave 20 px, less than a 150 px content, so
        // y = 1800 - 150 = 1650.
        if (screenHeight - anchorPos[1] - anchor_height < contentHeight) {
            offset[0] = screenWidth - contentWidth;
            offset[1] = anchorPos[1] - contentHeight;
        } else {
            offset[0] = screenWidth - contentWidth;
            offset[1] = anchorPos[1] + anchor_height;
        }

        return offset;
    }

    /**
     * @param anchorView 锚点view
     * @param content    内容view
     */
    public void showAt(View anchorView, View content) {
        if (mode == 1) {
            int[] offset = calcPopupOffset(anchorView, content);
            if (popupWindow != null) {
                if (!popupWindow.isShowing()) {
                    // The computed x is divided by 3 and 55 dp are added to y, so the popup does
                    // not sit exactly at the computed point; a call while it is showing dismisses
                    // it instead, making showAt a toggle.
                    popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, (offset[0])/3, offset[1] + DisplayUtils.dpToPx(context, 55.0F));
                } else {
                    popupWindow.dismiss();
                }
            }
        } else if (mode == 2) {
            if (dialog != null){
                dialog.show();
            }
        }
    }

    /**
     * 控制关闭图标
     */
    public void setCloseVisible(boolean visible) {
        // Works in either mode, since both constructors look up closeButton; the check only
        // matters if the layout lacks that view.
        if (closeButton == null) return;
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
