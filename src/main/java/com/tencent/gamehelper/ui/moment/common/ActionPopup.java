/*
 * Shows a full-screen action sheet at the bottom of an activity. The constructor inflates the
 * sheet into a PopupWindow, addItem queues entries, and show builds one row per entry and displays
 * the popup. Rows, the cancel button and the outside area all report to one onClick, which
 * dismisses the popup and, for a row, calls that item's listener.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup implements View.OnClickListener {

    /**
     * The same instance becomes the row view's tag, which is how onClick finds the listener to
     * call.
     */
    public static class MenuItem2 {
        public int itemId;
        public String label;
        public MenuItemListener listener;

        public MenuItem2(int itemId, String label, MenuItemListener listener) {
            this.itemId = itemId;
            this.label = label;
            this.listener = listener;
        }
    }

    public interface MenuItemListener {
        void onItemClick(MenuItem2 item);
    }

    private ViewGroup itemContainer;

    private List<MenuItem2> items = new ArrayList<>();

    protected PopupWindow popupWindow;

    protected View contentView;

    protected Activity activity;

    /**
     * When false, show hides the cancel button and its divider, and show never makes them visible
     * again.
     */
    private boolean actionsVisible = true;

    public ActionPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private View createItemView(MenuItem2 item) {
        // Inflated with itemContainer as the parent so it gets that container's layout params, but
        // not attached; show adds it.
        View view = LayoutInflater.from(activity).inflate(LayoutIds.actionPopupItem, itemContainer, false);
        TextView textView = (TextView) view.findViewById(IdRes.actionItemText);
        textView.setText(item.label);
        view.setTag(item);
        view.setOnClickListener(this);
        return view;
    }

    public void addItem(int itemId, String label, MenuItemListener listener) {
        MenuItem2 item = new MenuItem2(itemId, label, listener);
        items.add(item);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    protected void initViews() {
        contentView = LayoutInflater.from(activity).inflate(LayoutIds.actionPopup, null);
        itemContainer = (ViewGroup) contentView.findViewById(IdRes.actionItemContainer);
        contentView.findViewById(IdRes.cancelButton)
                .setOnClickListener(this);
        contentView.findViewById(IdRes.outsideArea)
                .setOnClickListener(this);
        // The window fills the screen, so taps outside the sheet land on outsideArea and dismiss
        // it. Clipping is off so the window may extend past the screen edges.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
    }

    public void show() {
        if (activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup viewRoot = (ViewGroup) root.getChildAt(0);
        // Nothing is shown until the content frame has a first child to anchor the popup on.
        if (viewRoot == null) {
            return;
        }
        if (!actionsVisible) {
            contentView.findViewById(IdRes.cancelDivider)
                    .setVisibility(View.GONE);
            contentView.findViewById(IdRes.cancelButton)
                    .setVisibility(View.GONE);
        }
        // Rows are rebuilt on every show, so items added or cleared since the previous show take
        // effect.
        itemContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item2 = items.get(i);
            View view = createItemView(item2);
            itemContainer.addView(view);
        }
        Rect rect = new Rect();
        activity.getWindow()
                .getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The y offset is the decor height minus the visible frame bottom. For example, 2340 -
        // 2214 gives 126 px, which BOTTOM gravity uses to raise the sheet by that much.
        int screenHeight = activity.getWindow()
                .getDecorView()
                .getHeight();
        // lift the popup above whatever covers the bottom of the window (e.g. the navigation bar)
        popupWindow.showAtLocation(viewRoot, Gravity.BOTTOM, 0, screenHeight - rect.bottom);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.outsideArea) {
            popupWindow.dismiss();
            return;
        }
        if (id == IdRes.cancelButton) {
            popupWindow.dismiss();
            return;
        }
        // Any other view is an item row: the popup is dismissed first, then the click is
        // dispatched through the row's MenuItem2 tag. A null listener means the tap only closes
        // the sheet.
        popupWindow.dismiss();
        Object tag = v.getTag();
        if (tag instanceof MenuItem2) {
            MenuItem2 item = (MenuItem2) tag;
            if (item.listener != null) {
                item.listener.onItemClick(item);
            }
        }
    }
}
