/*
 * Builds and shows small popup menus anchored to a view, all from one shared layout of five items,
 * four dividers and an arrow, hiding whatever a variant doesn't use. Each show method inflates the
 * layout and wraps it in a focusable, wrap-content PopupWindow. It then sets texts and listeners,
 * measures the content so its size is known before showing, and offsets it from the anchor's
 * bottom-left corner, usually to sit above the anchor. showButtonPopup picks the one-, two- or
 * three-button variant from the list size. The window is always returned, even when not shown, so
 * callers can keep or dismiss it.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

import java.util.List;

public class PopupMenuHelper implements View.OnClickListener {
    /**
     * Only an Activity context can be recognised as destroyed; any other Context gives false, so
     * the popup is still shown for it.
     */
    private static boolean isActivityDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * 仅显示按钮
     */
    public static PopupWindow showSingleButtonPopup(Context context, View anchorView, int x, int y, String text,
                                                    View.OnClickListener onClickListener) {
        // With a null parent the root's own layout params are not applied; the window's
        // WRAP_CONTENT sizes decide the popup's size instead.
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.popupMenu, null);

        // The final true makes the window focusable, and together with the next two calls taps
        // inside reach the items while taps outside dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background drawable, so nothing is drawn around the layout's own
        // item backgrounds.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView firstItemView = contentView.findViewById(ViewIds.firstItem);
        TextView secondItemView = contentView.findViewById(ViewIds.secondItem);
        // Only the third item stays visible; every other item, every divider and the arrow are
        // hidden, and the lone button gets its own standalone background below.
        secondItemView.setVisibility(View.GONE);
        firstItemView.setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fourthItem).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fifthItem).setVisibility(View.GONE);
        TextView singleTv = contentView.findViewById(ViewIds.thirdItem);
        singleTv.setOnClickListener(onClickListener);
        singleTv.setText(text);
        contentView.findViewById(ViewIds.firstDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.secondDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.thirdDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fourthDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.popupArrow).setVisibility(View.GONE);
        singleTv.setBackgroundResource(DrawableRes.popupSingleItemBg);
        // Keeps the layout's vertical padding and replaces only the left and right padding with
        // 10dp.
        int paddingTop = singleTv.getPaddingTop();
        int paddingBottom = singleTv.getPaddingBottom();
        singleTv.setPadding(DensityUtils.dpToPx(context, 10), paddingTop, DensityUtils.dpToPx(context, 10), paddingBottom);


        View popupContent = popupWindow.getContentView();
        // Measuring with UNSPECIFIED specs gives the content's natural size; the window isn't laid
        // out yet, so the measured width and height used in the offsets below depend on this call.
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // The check comes after building, so a destroyed Activity still gets a complete window
        // back, just never shown.
        if (isActivityDestroyed(context)) {
            return popupWindow;
        }
        // The caller's point is used only when both x and y are non-zero. For example, x=200,
        // y=-80 and content 120x50 give offsets (140, -130), putting the popup's bottom centre at
        // (200, -80) relative to the anchor's bottom-left corner.
        if (x != 0 && y != 0) {
            popupWindow.showAsDropDown(anchorView, x - popupContent.getMeasuredWidth() / 2, y - popupContent.getMeasuredHeight());
        } else {
            // Fallback: centred over the anchor and lifted by half the anchor height, the content
            // height, 15dp and 3px. Anchor 100x40, content 120x50 and 15dp = 45px give offsets
            // (-10, -118).
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2 - popupContent.getMeasuredWidth() / 2, 0 - anchorView.getHeight() / 2 - popupContent.getMeasuredHeight() - DensityUtils.dpToPx(context, 15) - 3);
        }
        return popupWindow;
    }


    /**
     * 三个按钮的弹窗
     */
    public static PopupWindow showTripleButtonPopup(Context context, View anchorView, String oneText, String twoText,
                                                    String threeText, int x, int y,
                                                    View.OnClickListener onClickListener1,
                                                    View.OnClickListener onClickListener2,
                                                    View.OnClickListener onClickListener3) {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.popupMenu, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Items four and five and the last two dividers are hidden, leaving three items joined by
        // the first two dividers; the third item gets the last-item background and 7dp padding on
        // every side.
        contentView.findViewById(ViewIds.fourthItem).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fifthItem).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.thirdDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fourthDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.thirdItem).setBackgroundResource(DrawableRes.popupLastItemBg);
        int padding = DensityUtils.dpToPx(AppContextHolder.getContext(), 7);
        contentView.findViewById(ViewIds.thirdItem).setPadding(padding, padding, padding, padding);
        TextView firstItemView = contentView.findViewById(ViewIds.firstItem);
        firstItemView.setOnClickListener(onClickListener1);
        firstItemView.setText(oneText);
        TextView secondItemView = contentView.findViewById(ViewIds.secondItem);
        secondItemView.setOnClickListener(onClickListener2);
        secondItemView.setText(twoText);
        TextView thirdItemView = contentView.findViewById(ViewIds.thirdItem);
        thirdItemView.setOnClickListener(onClickListener3);
        thirdItemView.setText(threeText);

        View popupContent = popupWindow.getContentView();
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return popupWindow;
        }
        // Unlike the single-button popup, x and y are always used, even when zero. With
        // showButtonPopup's (w/2, -h), anchor 100x40 and content 120x150 give offsets (-10, -190):
        // the popup is centred and placed just above the anchor's top edge.
        popupWindow.showAsDropDown(anchorView, x - popupContent.getMeasuredWidth() / 2, y - popupContent.getMeasuredHeight());
        return popupWindow;
    }

    public static PopupWindow showDoubleButtonPopup(Context context, View anchorView, String text1, String text2, View.OnClickListener onClickListener1,
                                                    View.OnClickListener onClickListener2) {
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.popupMenu, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Shows the first and third items with only the first divider between them, so the second
        // button takes the third item's last-item styling.
        TextView secondItemView = contentView.findViewById(ViewIds.secondItem);
        secondItemView.setVisibility(View.GONE);
        contentView.findViewById(ViewIds.secondDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fourthItem).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fifthItem).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.thirdDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.fourthDivider).setVisibility(View.GONE);
        contentView.findViewById(ViewIds.thirdItem).setBackgroundResource(DrawableRes.popupLastItemBg);
        int padding = DensityUtils.dpToPx(AppContextHolder.getContext(), 7);
        contentView.findViewById(ViewIds.thirdItem).setPadding(padding, padding, padding, padding);
        TextView firstItemView = contentView.findViewById(ViewIds.firstItem);
        firstItemView.setOnClickListener(onClickListener1);
        firstItemView.setText(text1);
        TextView thirdItemView = contentView.findViewById(ViewIds.thirdItem);
        // The second text and listener go to the third item, not the second, because that is the
        // slot left visible.
        thirdItemView.setOnClickListener(onClickListener2);
        thirdItemView.setText(text2);

        View popupContent = popupWindow.getContentView();
        popupContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        if (isActivityDestroyed(context)) {
            return popupWindow;
        }
        // Same centred-above placement as the single-button fallback.
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2 - popupContent.getMeasuredWidth() / 2, 0 - anchorView.getHeight() / 2 - popupContent.getMeasuredHeight() - DensityUtils.dpToPx(context, 15) - 3);
        return popupWindow;
    }

    public static PopupWindow showButtonPopup(Context context, View anchorView, List<String> textList,
                                              List<View.OnClickListener> clickListenerList) {
        // Picks the variant by text count: 1 goes to the single popup with x=y=0 so that it takes
        // its centred branch, and 2 goes to the double popup. Any other count, 0 included, goes to
        // the triple popup, which reads indexes 0 to 2 from both lists, so those calls need at
        // least three entries in each list, and entries past three are ignored.
        int size = textList.size();
        if (size == 1) {
            return showSingleButtonPopup(context, anchorView, 0, 0, textList.get(0), clickListenerList.get(0));
        } else if (size == 2) {
            return showDoubleButtonPopup(context, anchorView, textList.get(0), textList.get(1), clickListenerList.get(0), clickListenerList.get(1));
        } else {
            return showTripleButtonPopup(context, anchorView, textList.get(0), textList.get(1), textList.get(2), anchorView.getWidth() / 2, -anchorView.getHeight(), clickListenerList.get(0), clickListenerList.get(1), clickListenerList.get(2));
        }
    }

    @Override
    public void onClick(View view) {
    }
}
