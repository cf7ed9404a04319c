/*
 * A list section header view. Every constructor inflates the section layout into the view itself.
 * Of the list callback methods, only item binding does anything: it writes the item's f_title into
 * the title text view. The adapter, page-state and action-listener hooks are empty, so the view
 * keeps no state between calls.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

public class InfoSectionView extends FrameLayout implements InfoListCallback {

    public InfoSectionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public InfoSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InfoSectionView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with the application context from AppContextHolder rather than the constructor's
     * context. The layout is attached as this view's child (attachToRoot is true), so the title
     * view can later be found by id on this view.
     */
    private void initView() {
        LayoutInflater.from(AppContextHolder.getContext()).inflate(ViewIds.infoSectionLayout, this, true);
    }

    @Override
    public void bindAdapter(BaseAdapter adapter){

    }

    @Override
    public void bindWrapper(InfoPageState pageState) {
    }

    @Override
    public void setOnItemActionListener(InfoItemView.OnItemActionListener listener) {
    }

    /**
     * Looks the title view up on every call instead of caching it. Both item and item.bean must be
     * non-null, or the f_title access throws.
     */
    @Override
    public void bindItemData(InformationItem item) {
        TextView titleView = findViewById(BizInfoResourceIds.titleId);
        titleView.setText(item.bean.f_title);
    }
}
