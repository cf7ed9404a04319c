/*
 * Wraps a PopupWindow whose content is inflated from a layout id, and lets callers change that
 * content by child id: text, a compound drawable, one-sided padding, visibility and click
 * listeners. Each setter looks the child up again and does nothing when the id is absent or the
 * view has the wrong type. Two show methods place the popup either below an anchor in screen terms
 * or centered above it.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.ui.skin.Direction;

public class ActionPopup {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;

    public ActionPopup(Context context, int viewId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(viewId, null);
        this.popupWindow = new PopupWindow();
        // -2 is WRAP_CONTENT for both sides, and the final true makes the window focusable, so it
        // takes key and touch focus while shown.
        PopupWindow popupWindow2 = new PopupWindow(this.contentView, -2, -2, true);
        this.popupWindow = popupWindow2;
        popupWindow2.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        // A transparent background drawable, together with setOutsideTouchable, lets touches
        // outside the window dismiss it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public void bindClick(int res, View.OnClickListener listener) {
        View view = this.contentView.findViewById(res);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setTextDrawable(int res, Drawable drawable, int padding, Direction direction) {
        View view = this.contentView.findViewById(res);
        if (view != null && (view instanceof TextView)) {
            TextView tv = (TextView) view;
            // setCompoundDrawables draws with the bounds exactly as given, so they are first set
            // to the drawable's minimum size. The other three sides are cleared.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            switch (direction) {
                case LEFT:
                    tv.setCompoundDrawables(drawable, null, null, null);
                    break;
                case TOP:
                    tv.setCompoundDrawables(null, drawable, null, null);
                    break;
                case RIGHT:
                    tv.setCompoundDrawables(null, null, drawable, null);
                    break;
                case BOTTOM:
                    tv.setCompoundDrawables(null, null, null, drawable);
                    break;
            }
            tv.setCompoundDrawablePadding(padding);
        }
    }

    public void setTextPadding(int res, int padding, Direction direction) {
        View view = this.contentView.findViewById(res);
        if (view instanceof TextView) {
            switch (direction) {
                case LEFT:
                    view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                    return;
                case TOP:
                    view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
                    return;
                case RIGHT:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
                    return;
                case BOTTOM:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
                    return;
                default:
                    return;
            }
        }
    }

    public void setText3(int res, String text) {
        View view = this.contentView.findViewById(res);
        if (view != null && (view instanceof TextView)) {
            ((TextView) view).setText(text);
        }
    }

    public void setViewVisibility(int res, int visibility) {
        View view = this.contentView.findViewById(res);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibilityOption(int res, int visibility) {
        View view = this.contentView.findViewById(res);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The vertical offset comes before the horizontal one. With TOP|RIGHT gravity, offsetX counts
     * in from the right edge, and y is the anchor's bottom on screen plus offsetY: an anchor at y
     * 300 with height 100 and offsetY 10 places the popup top at 410.
     */
    public void showAtOffset(View anchor, int offsetY, int offsetX) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 53 = Gravity.TOP | Gravity.RIGHT
        this.popupWindow.showAtLocation(anchor, 53, offsetX, location[1] + anchor.getHeight() + offsetY);
    }

    public void showAboveCentered(View anchor) {
        if (this.popupWindow != null) {
            View contentView2 = this.popupWindow.getContentView();
            // Measuring in mode 0 (UNSPECIFIED) gives the content's natural size before any layout
            // has run, and the offsets below depend on it.
            contentView2.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            // showAsDropDown starts at the anchor's bottom-left, so the y offset lifts the popup
            // by the anchor's height plus its own height, and the x offset centers it. An anchor
            // 200 wide and 50 high with content 120 by 80 gives offsets 40 and -130.
            this.popupWindow.showAsDropDown(anchor, (anchor.getWidth() - contentView2.getMeasuredWidth()) / 2, (0 - anchor.getHeight()) - contentView2.getMeasuredHeight());
        }
    }
}
