/*
 * Binds a single title-and-description item. It attaches the layout, clears row-level click
 * handlers, and hands the page state to a TitleDescView as its click listener. Each bound item is
 * then passed to that view with the arrow always shown.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;

import com.tencent.gamehelper.biz.info.databinding.ItemInfoAuthorVideoTitleBinding;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

public class InfoAuthorVideoTitleView extends InfoItemView {

    TitleDescView descView;

    private ItemInfoAuthorVideoTitleBinding binding;

    public InfoAuthorVideoTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdLowerZ0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoAuthorVideoTitleBinding.bind(contentView);
        descView = binding.titleDesc;
        setOnClickListener(null);
        setOnLongClickListener(null);
        descView.setClickListener(wrapper);
    }

    @Override
    public void bindItemData(InformationItem data) {
        super.bindItemData(data);
        // Forced VISIBLE on every bind, so a view hidden earlier shows again once it is rebound.
        descView.setVisibility(VISIBLE);
        descView.bind(data);
        descView.setArrowVisible(true);
    }
}
