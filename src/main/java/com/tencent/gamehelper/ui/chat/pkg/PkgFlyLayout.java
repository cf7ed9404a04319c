/*
 * Wraps content in a layout that closes its dialog when a touch falls outside the flyContent
 * view's hit rectangle. setDialog must be called before the first touch arrives.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;

public class PkgFlyLayout extends RelativeLayout {

    private Dialog dialog;

    public PkgFlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // flyContent is looked up from the root view on every event, not cached.
        View lay = getRootView().findViewById(ChatResourceIds.flyContent);
        Rect rect = new Rect(0, 0, 0, 0);
        lay.getHitRect(rect);
        // a touch outside the content area closes the dialog
        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
            dialog.dismiss();
            // Returning true consumes the outside touch, so no child sees it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
