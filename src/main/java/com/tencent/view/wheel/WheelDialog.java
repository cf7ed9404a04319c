/*
 * Builds a bottom-anchored dialog that shows a scrolling list of strings in a WheelView, with a
 * title and a left and right button. The constructor inflates the layout and wires the views, and
 * callers then supply items through setData and styling through the setters. Each wheel change
 * records the new index in mCurrentSelect and pushes it into the private adapter, which re-renders
 * the rows so that the selected one gets the selected size and state. A click on either button
 * passes mCurrentSelect to the registered callback and then closes the dialog.
 */
package com.tencent.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.libwidgets.WidgetsDimenIds;
import com.tencent.gamehelper.libwidgets.WidgetsDrawableIds;
import com.tencent.gamehelper.libwidgets.WidgetsIdIds;
import com.tencent.gamehelper.libwidgets.WidgetsLayoutIds;
import com.tencent.gamehelper.libwidgets.WidgetsStyleIds;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends Dialog implements View.OnClickListener {
    private static final int DEFAULT_VISIBLE_ITEMS = 4;
    private WheelAdapter mAdapter;
    /**
     * Starts at 0 and changes only in the wheel's change listener, so a button pressed before any
     * change reports index 0.
     */
    private int mCurrentSelect;
    View mDividerLine;
    LinearLayout mHeaderLayout;
    private OnWheelCallback mOnWheelCallback;
    LinearLayout mRootLayout;
    TextView mTvLeft;
    TextView mTvRight;
    TextView mTvTitle;
    WheelView mWheelView;
    private Context mContext = null;
    /**
     * The style fields below use 0 to mean "not set", which makes applyCustomStyle and getView
     * keep the layout's own values.
     */
    private int mDialogBackgroundRes = 0;
    private int mTitleTextSize = 0;
    private int mTitleTextColor = 0;
    private int mLeftTextSize = 0;
    private int mLeftTextColor = 0;
    private int mRightTextSize = 0;
    private int mRightTextColor = 0;
    private int mItemTextColorRes = 0;
    /**
     * Item sizes are pixel values from setItemStyleSp; getView falls back to dimension resources
     * while they are 0.
     */
    private float mItemSelectedSize = 0.0f;
    private float mItemNormalSize = 0.0f;

    /**
     * Both methods receive the wheel index held when the button was clicked, not the item's text.
     */
    public interface OnWheelCallback {
        void onCancel(int index);

        void onConfirm(int index);
    }

    public void setCurrentItem(int index) {
        this.mWheelView.setCurrentItem(index);
    }

    public void setCurrentItem(int index, boolean animated) {
        this.mWheelView.setCurrentItem(index, animated);
    }

    /**
     * init needs the dialog's theme and mContext, so it runs only after both are in place.
     */
    public WheelDialog(Context context) {
        super(context, WidgetsStyleIds.wheelDialogStyle);
        this.mContext = context;
        init();
    }

    /**
     * Pushes the stored style values onto the views, skipping each one that is still 0, so nothing
     * overrides the inflated layout until a setter has recorded a value.
     */
    private void applyCustomStyle() {
        if (this.mDialogBackgroundRes != 0 && this.mRootLayout != null) {
            this.mRootLayout.setBackgroundResource(this.mDialogBackgroundRes);
        }
        if (this.mTitleTextSize > 0) {
            this.mTvTitle.setTextSize(0, this.mTitleTextSize);
        }
        if (this.mTitleTextColor != 0) {
            this.mTvTitle.setTextColor(this.mTitleTextColor);
        }
        if (this.mLeftTextSize > 0) {
            this.mTvLeft.setTextSize(0, this.mLeftTextSize);
        }
        if (this.mLeftTextColor != 0) {
            this.mTvLeft.setTextColor(this.mLeftTextColor);
        }
        if (this.mRightTextSize > 0) {
            this.mTvRight.setTextSize(0, this.mRightTextSize);
        }
        if (this.mRightTextColor != 0) {
            this.mTvRight.setTextColor(this.mRightTextColor);
        }
    }

    private void init() {
        setContentView(WidgetsLayoutIds.wheelDialogLayout);
        // The window attributes are changed and written back before any view lookups, so the
        // dialog is positioned and sized before it is first shown.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = 80;
        attributes.width = -1;
        getWindow().setAttributes(attributes);
        this.mRootLayout = (LinearLayout) findViewById(WidgetsIdIds.wheelDialogRoot);
        // The header is taken only if root child 0 is a LinearLayout, and the divider is whatever
        // view sits at index 1; otherwise these fields stay null and the header and divider
        // setters do nothing.
        if (this.mRootLayout != null && this.mRootLayout.getChildCount() > 0 && (this.mRootLayout.getChildAt(0) instanceof LinearLayout)) {
            this.mHeaderLayout = (LinearLayout) this.mRootLayout.getChildAt(0);
        }
        if (this.mRootLayout != null && this.mRootLayout.getChildCount() > 1 && this.mRootLayout.getChildAt(1) != null) {
            this.mDividerLine = this.mRootLayout.getChildAt(1);
        }
        this.mTvTitle = (TextView) findViewById(WidgetsIdIds.wheelDialogTitle);
        this.mTvLeft = (TextView) findViewById(WidgetsIdIds.wheelDialogLeft);
        this.mTvRight = (TextView) findViewById(WidgetsIdIds.wheelDialogRight);
        this.mWheelView = (WheelView) findViewById(WidgetsIdIds.wheelDialogWheel);
        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        this.mTvLeft.setOnClickListener(this);
        this.mTvRight.setOnClickListener(this);
        this.mWheelView.setWheelBackground(WidgetsDrawableIds.wheelBackground);
        this.mWheelView.setWheelForeground(WidgetsDrawableIds.wheelForeground);
        this.mWheelView.setVisibleItems(4);
        this.mWheelView.setShadowColors(-285212673, -855638017, 1442840575);
        // The adapter owns this list; setData copies into it rather than keeping the caller's
        // list.
        ArrayList arrayList = new ArrayList();
        this.mAdapter = new WheelAdapter(arrayList);
        this.mWheelView.setViewAdapter(this.mAdapter);
        // The second index is the new position; storing it and restyling the rows keep the
        // confirmed value and the highlighted row in step.
        this.mWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                WheelDialog.this.mCurrentSelect = newValue;
                if (WheelDialog.this.mAdapter != null) {
                    WheelDialog.this.mAdapter.setSelectedPosition(newValue);
                }
            }
        });
        applyCustomStyle();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == WidgetsIdIds.wheelDialogLeft) {
            if (this.mOnWheelCallback != null) {
                this.mOnWheelCallback.onCancel(this.mCurrentSelect);
            }
            dismiss();
        } else if (id == WidgetsIdIds.wheelDialogRight) {
            if (this.mOnWheelCallback != null) {
                this.mOnWheelCallback.onConfirm(this.mCurrentSelect);
            }
            dismiss();
        }
    }

    /**
     * A null list is ignored by the adapter and the current items stay in place.
     */
    public void setData(List<String> list) {
        if (this.mAdapter != null) {
            this.mAdapter.setItems(list);
        }
    }

    public void setDialogBackground(int resId) {
        this.mDialogBackgroundRes = resId;
        if (this.mRootLayout != null) {
            this.mRootLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Only the root resource is stored for applyCustomStyle; the header resource is applied once
     * and not kept.
     */
    public void setDialogBackgroundWithHeader(int resId, int headerResId) {
        this.mDialogBackgroundRes = resId;
        if (this.mRootLayout != null) {
            this.mRootLayout.setBackgroundResource(resId);
        }
        if (this.mHeaderLayout != null) {
            this.mHeaderLayout.setBackgroundResource(headerResId);
        }
    }

    public void setDividerLineVisible(boolean visible) {
        if (this.mDividerLine != null) {
            this.mDividerLine.setVisibility(visible ? 0 : 8);
        }
    }

    /**
     * Changes the header's existing layout params in place and sets them again so the new height
     * is laid out.
     */
    public void setHeaderHeightDp(float heightDp) {
        if (this.mHeaderLayout != null) {
            int heightPx = DisplayUtils.dp2px(this.mContext, heightDp);
            ViewGroup.LayoutParams layoutParams = this.mHeaderLayout.getLayoutParams();
            layoutParams.height = heightPx;
            this.mHeaderLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Colors are a resource id resolved per row as a color state list, which lets a selected row
     * and a normal row differ; the adapter is notified so visible rows pick up the new sizes.
     */
    public void setItemStyleSp(int colorRes, float selectedSizeSp, float normalSizeSp) {
        this.mItemTextColorRes = colorRes;
        this.mItemSelectedSize = DisplayUtils.sp2px(this.mContext, selectedSizeSp);
        this.mItemNormalSize = DisplayUtils.sp2px(this.mContext, normalSizeSp);
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void setLeftButtonStyleSp(float sizeSp, int color) {
        // The stored copy is cast to int while the view gets the exact float: a 37.5 px result is
        // applied as 37.5 now but stored as 37.
        float sizePx = DisplayUtils.sp2px(this.mContext, sizeSp);
        this.mLeftTextSize = (int) sizePx;
        this.mLeftTextColor = color;
        if (this.mTvLeft != null) {
            this.mTvLeft.setTextSize(0, sizePx);
            this.mTvLeft.setTextColor(color);
        }
    }

    /**
     * No null check here, unlike the style setters; mTvLeft comes from the layout found in init.
     */
    public void setLeftText(String text) {
        this.mTvLeft.setText(text);
    }

    public void setOnWheelCallback(OnWheelCallback onWheelCallback) {
        this.mOnWheelCallback = onWheelCallback;
    }

    public void setRightButtonStyleSp(float sizeSp, int color) {
        float sizePx = DisplayUtils.sp2px(this.mContext, sizeSp);
        this.mRightTextSize = (int) sizePx;
        this.mRightTextColor = color;
        if (this.mTvRight != null) {
            this.mTvRight.setTextSize(0, sizePx);
            this.mTvRight.setTextColor(color);
        }
    }

    public void setRightText(String text) {
        this.mTvRight.setText(text);
    }

    public void setSelectionDividerVisible(boolean visible) {
        if (this.mWheelView != null) {
            this.mWheelView.setSelectionDividerVisible(visible);
        }
    }

    public void setTitle(String text) {
        this.mTvTitle.setText(text);
    }

    public void setTitleStyleSp(float sizeSp, int color) {
        float sizePx = DisplayUtils.sp2px(this.mContext, sizeSp);
        this.mTitleTextSize = (int) sizePx;
        this.mTitleTextColor = color;
        if (this.mTvTitle != null) {
            this.mTvTitle.setTextSize(0, sizePx);
            this.mTvTitle.setTextColor(color);
        }
    }

    /**
     * Overrides the count of 4 set in init.
     */
    public void setVisibleItems(int count) {
        this.mWheelView.setVisibleItems(count);
    }

    /**
     * Like the header, the height change works only if the wheel already has layout params from
     * its parent.
     */
    public void setWheelViewHeightDp(float heightDp) {
        if (this.mWheelView != null) {
            int heightPx = DisplayUtils.dp2px(this.mContext, heightDp);
            ViewGroup.LayoutParams layoutParams = this.mWheelView.getLayoutParams();
            layoutParams.height = heightPx;
            this.mWheelView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Supplies row views to the wheel from its own string list and tracks which position should
     * look selected.
     */
    private class WheelAdapter extends ArticleElement {
        private List items;
        private int selectedPosition;

        public WheelAdapter(List<String> list) {
            this.items = list;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every attribute that depends on position is set
            // again below, so stale text, size or selected state never carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(WheelDialog.this.mContext).inflate(WidgetsLayoutIds.wheelItemLayout, (ViewGroup) null);
            }
            TextView textView = (TextView) convertView.findViewById(WidgetsIdIds.wheelItemText);
            textView.setText((CharSequence) this.items.get(index));
            // When no color resource is set, the row keeps whatever color the inflated layout or
            // an earlier bind gave it.
            if (WheelDialog.this.mItemTextColorRes != 0) {
                textView.setTextColor(WheelDialog.this.mContext.getResources().getColorStateList(WheelDialog.this.mItemTextColorRes));
            }
            if (index == this.selectedPosition) {
                // Size precedence is the setItemStyleSp value when positive, otherwise the
                // dimension resource, for the selected and normal rows alike.
                textView.setTextSize(0, WheelDialog.this.mItemSelectedSize > 0.0f ? WheelDialog.this.mItemSelectedSize : WheelDialog.this.mContext.getResources().getDimension(WidgetsDimenIds.wheelItemSelectedTextSize));
                convertView.setSelected(true);
            } else {
                textView.setTextSize(0, WheelDialog.this.mItemNormalSize > 0.0f ? WheelDialog.this.mItemNormalSize : WheelDialog.this.mContext.getResources().getDimension(WidgetsDimenIds.wheelItemNormalTextSize));
                convertView.setSelected(false);
            }
            return convertView;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Clears and refills the same list instance, so the list handed to the wheel in init stays
         * valid.
         */
        public void setItems(List list) {
            if (list == null) {
                return;
            }
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Each change redraws every row, because the previous row must lose its selected size and
         * state as the new one gains them.
         */
        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
