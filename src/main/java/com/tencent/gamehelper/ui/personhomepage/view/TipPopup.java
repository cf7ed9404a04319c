/*
 * Shows a short text tip in a PopupWindow below an anchor view and dismisses it after 2000 ms on
 * the shared main-thread handler. The constructor inflates the tip layout, sets the message, and
 * builds a wrap-content popup that accepts outside touches. showAsDropDown measures the content,
 * caps its width and centres it under the anchor. Its timeout also nulls popupWindow, so after
 * that any show call on the same instance returns at once. showAtPosition centres the tip on a
 * given x offset and only dismisses it.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

public class TipPopup {
    private Context context;
    private PopupWindow popupWindow;

    public TipPopup(Context context, String msg) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(LayoutIds.tip_popup, null);
        TextView content = view.findViewById(ViewIds.tip_text);
        content.setText(msg);
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // ColorDrawable(0) gives a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View targetView) {
        showAsDropDown(targetView, 0);
    }

    public void showAsDropDown(View targetView, int yOff) {
        if (null == popupWindow) {
            return;
        }

        View contentV = popupWindow.getContentView();
        // UNSPECIFIED specs let the content report its natural size before any width limit is
        // applied.
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentV.measure(measureSpecW, measureSpecH);
        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        int statusBarHeight = DeviceInfoUtils.getStatusBarHeight(AppContextHolder.getContext());
        int leftSpace = rect.left;
        int rightSpace = statusBarHeight - rect.right;
        int maxWidth = leftSpace > rightSpace ? targetView.getWidth() + 2 * rightSpace : targetView.getWidth() + 2 * leftSpace;
        // A tip wider than maxWidth is measured again at exactly maxWidth, and its text is capped
        // at 10 dp less on each side; e.g. a maxWidth of 300 px at density 2 allows 300 − 40 = 260
        // px of text.
        if (contentV.getMeasuredWidth() > maxWidth) {
            measureSpecW = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            contentV.measure(measureSpecW, measureSpecH);
            TextView tipV = contentV.findViewById(ViewIds.tip_text);
            tipV.setMaxWidth(((int) (maxWidth - (DensityUtils.dpToPx(contentV.getContext(), 10.0F) * 2.0F))));
        }

        View anchor = targetView;
        // Centres the tip under the anchor: an anchor 200 px wide with content 120 px wide gives
        // xOff (200 − 120) / 2 = 40. Wider content gives a negative offset.
        int xOff = (targetView.getWidth() - contentV.getMeasuredWidth()) / 2;

        popupWindow.showAsDropDown(anchor, xOff, yOff);
        MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The IllegalArgumentException from dismiss is caught and printed; the finally
                // block nulls popupWindow either way, so the instance is spent.
                try {
                    if (null != popupWindow && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    popupWindow = null;
                }
            }
        }, 2000);
    }

    public void showAtPosition(final View targetView, int xPos, int yPos) {
        if (null == popupWindow) {
            return;
        }

        View contentV = popupWindow.getContentView();
        contentV.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Subtracting half the measured width centres the tip on xPos, measured from the anchor's
        // left edge; e.g. xPos 100 with 80 px of content gives 60.
        popupWindow.showAsDropDown(targetView, xPos - contentV.getMeasuredWidth() / 2, yPos);
        MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Here popupWindow is kept after dismissal, so this method can show the same tip
                // again.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        }, 2000);
    }
}
