/*
 * The panel under a chat or post input (emoji, more actions) that takes the soft keyboard's
 * place: applyLayout sizes it to the stored keyboard height. The CustomRootLayout above it shows
 * it when asked for, hides it while the keyboard pushes the window up (setHideOnMeasure), and
 * shows it again when the keyboard has gone and the panel is still wanted (setShown).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.utils.SoftKeyboardUtils;

public class PanelLayout extends LinearLayout {
    private boolean hideOnMeasure;

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the panel as tall as the keyboard was. */
    public void applyLayout() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = SoftKeyboardUtils.getClampedKeyboardHeight();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** Shows or hides the panel at once, whatever the keyboard does. */
    public void setVisibilityLocked(boolean visible) {
        hideOnMeasure = false;
        if (visible) {
            applyLayout();
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** The keyboard is coming up: the panel goes at the next measure so the two never stack. */
    public void setHideOnMeasure(boolean hide) {
        hideOnMeasure = hide;
        if (hide) {
            requestLayout();
        }
    }

    /** Shows the panel again once the keyboard has gone. */
    public void setShown(boolean shown) {
        if (shown) {
            applyLayout();
        }
        setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hideOnMeasure) {
            hideOnMeasure = false;
            setVisibility(GONE);
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
