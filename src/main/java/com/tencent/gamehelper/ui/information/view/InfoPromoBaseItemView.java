/*
 * Base for promotion cards built around a horizontal list. bindWrapper binds the layout and gives
 * the list the outer list and the refresh layout, so their gestures can be coordinated. It then
 * asks the subclass for an adapter through createAdapter. Subclasses call super.bindWrapper first
 * and then adjust listView, or read it, once it exists. updateBackground picks the card background
 * and the divider from the game type, the channel background and the promotion data.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoRecommendListBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.information.InfoPageState;

public abstract class InfoPromoBaseItemView extends InfoItemView {

    /**
     * listView and moreView are package-visible for subclasses and stay null until bindWrapper has
     * run.
     */
    InsideHorizontalListView listView;
    TextView moreView;
    protected BaseAdapter adapter;

    private ItemInfoRecommendListBinding binding;
    private View divider;

    public InfoPromoBaseItemView(Context a) {
        super(a);
    }

    @Override
    protected void updateBackground() {
        // The background logic applies only to CF-type gather games; other games keep the current
        // background.
        if (!GameManager.isCFTypeGatherGame()) {
            return;
        }
        if (itemData == null || itemData.bean == null) {
            return;
        }
        // When there is no channel background picture or no promotion, only DNF falls back to the
        // base background; other games change nothing.
        if (wrapper == null || wrapper.channel == null || TextUtils.isEmpty(wrapper.channel.bgPic) || itemData.bean.infoPromotion == null) { //如果主序列没有背景，则使用默认的
            if (GameManager.isDNFIP()) {
                super.updateBackground();
            }
            return;
        }
        if (GameManager.isDNFIP()) {
            // DNF: a promotion inserted after position 1 shows the divider and the base
            // background; otherwise the divider is hidden and the default color is used.
            if (itemData.bean.infoPromotion.insertPos > 1) { //显示背景
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
                super.updateBackground();
            } else { //不显示背景
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorDefaultBg));
            }
        } else {
            // Other games: a nonzero promoteColor shows the divider and uses either the base
            // background, when mNeedFirstBackground is set, or that color. A zero color hides the
            // divider and uses the default color.
            if (itemData.bean.infoPromotion.promoteColor != 0) {
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
                if (itemData.bean.mNeedFirstBackground) {
                    super.updateBackground();
                } else {
                    setBackgroundColor(itemData.bean.infoPromotion.promoteColor);
                }
            } else {
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                setBackgroundColor(AppContextHolder.getContext().getResources().getColor(InfoStringIds.colorDefaultBg));
            }
        }
    }

    protected abstract BaseAdapter createAdapter();

    @Override
    public void bindWrapper(InfoPageState info) {
        super.bindWrapper(info);
        binding = ItemInfoRecommendListBinding.bind(contentView);
        listView = binding.itemList;
        moreView = binding.moreText;
        // The card itself gets no click listener; clicks are handled by the list items.
        setOnClickListener(null); //既有view的点击事件，又继承点击事件，不能在这里去点击事件
        divider = binding.divider;
        if (info.parentPagers != null) {
            listView.setParentViewPager(info.parentPagers);
        }
        if (info.refreshLayout != null) {
            listView.setSwipeLayout(info.refreshLayout);
        }
        listView.setDividerWidth(DensityUtils.dpToPx(context, 8));
        // The adapter is created only after listView is bound, so createAdapter must not rely on
        // being called earlier.
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected int getTitleViewId() {
        return BizInfoResourceIds.titleViewId;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.promoListLayout;
    }
}
