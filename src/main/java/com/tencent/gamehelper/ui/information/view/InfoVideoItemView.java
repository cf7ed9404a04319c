/*
 * A feed row that shows two videos side by side. The videos come from the page state's bannerList,
 * not from the bound item: row index n shows entries 2n and 2n+1. bindWrapper must run first to
 * bind the layout and map the binding's views onto the first and second slot fields. It also
 * clears the row-level click, long-click and background so that only the slots respond.
 * bindItemData fills each slot's cover, title, duration, like and comment counts and tags the slot
 * with its list position, which tryPlayVideo later reads to open the video list.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoVideoBinding;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class InfoVideoItemView extends InfoItemView {

    ImageView firstCover;
    TextView firstTitle;
    TextView firstDuration;
    TextView firstLikeCount;
    TextView firstCommentCount;
    View firstItemView;

    ImageView secondCover;
    TextView secondTitle;
    TextView secondDuration;
    TextView secondLikeCount;
    TextView secondCommentCount;
    View secondItemView;

    private ItemInfoVideoBinding binding;

    @Override
    protected void updateAuthorDesc() {
    }

    public View getSecondItemView() {
        return secondItemView;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    public InfoVideoItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.itemInfoVideoLayout;
    }

    @Override
    protected int getTimeViewId() {
        return 0;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoVideoBinding.bind(contentView);
        firstCover = binding.badgeSvg;
        firstTitle = binding.durationText;
        firstDuration = binding.countText;
        firstLikeCount = binding.subtitleText;
        firstCommentCount = binding.titleText;
        firstItemView = binding.itemThree;

        secondCover = binding.iconSvg;
        secondTitle = binding.shareText;
        secondDuration = binding.authorText;
        secondLikeCount = binding.commentText;
        secondCommentCount = binding.likeText;
        secondItemView = binding.itemFour;

        // Clearing these after super.bindWrapper removes whatever the superclass installed on the
        // row. Click handling is instead set on each slot in bindItemData.
        setOnClickListener(null);
        setOnLongClickListener(null);
        setBackgroundResource(0);
    }

    @Override
    public void bindItemData(InformationItem item) {
        // Without page state or its bannerList there is nothing to show, so the row keeps its
        // previous content.
        if (wrapper == null || wrapper.bannerList == null) {
            return;
        }
        int index = item.index;
        // Each row shows two videos: entries index * 2 and index * 2 + 1
        if (wrapper.bannerList.size() <= index * 2) {
            // A row whose first entry (index * 2) lies past the end of the list is
            // skipped. For example, 5 entries and index 3 give 5 <= 6, so nothing is bound.
            return;
        }
        // The shared imageRequest gets a 15 corner radius before either cover loads, so both
        // covers use it.
        this.imageRequest.setCornerRadius(15.0f);
        int index1 = index * 2;
        InformationBean firstBean = (InformationBean) this.wrapper.bannerList.get(index1);
        ImageLoader.load(firstBean.f_icon, this.firstCover, this.imageRequest);
        this.firstTitle.setText(firstBean.f_title);
        this.firstDuration.setText(firstBean.f_videoTime);
        this.firstLikeCount.setText(firstBean.f_likedCount + "赞");
        // setItemTag receives the absolute list position of this slot, index * 2.
        setItemTag(this.firstItemView, firstBean, index1);
        this.firstItemView.setOnClickListener(itemClickListener);
        // Marks the bean as displayed. The second bean is marked only when it exists.
        firstBean.f_showed = 1;
        // Live channels hide both the duration text and its container. Otherwise the container
        // shows, and the duration text shows only when f_videoTime is non-empty.
        if (Channel.isLive(this.wrapper.channel.type)) {
            findViewById(BizInfoResourceIds.firstDurationContainerId).setVisibility(View.GONE);
            this.firstDuration.setVisibility(View.GONE);
        } else {
            findViewById(BizInfoResourceIds.firstDurationContainerId).setVisibility(View.VISIBLE);
            this.firstDuration.setVisibility(TextUtils.isEmpty(firstBean.f_videoTime) ? View.GONE : View.VISIBLE);
        }
        this.firstCommentCount.setText(firstBean.f_commentNum + "评论");
        int index2 = index1 + 1;
        // With an odd-length list, the last row has no second entry. That slot turns INVISIBLE,
        // keeping the first slot's width, and loses its click listener. For example, 5 entries and
        // index 2 give index2 = 5, so only entry 4 shows.
        if (index2 >= this.wrapper.bannerList.size()) {
            this.secondItemView.setVisibility(View.INVISIBLE);
            this.secondItemView.setOnClickListener(null);
            return;
        }
        InformationBean secondBean = (InformationBean) this.wrapper.bannerList.get(index2);
        // Made visible again because an earlier binding of this view may have hidden the slot.
        this.secondItemView.setVisibility(View.VISIBLE);
        ImageLoader.load(secondBean.f_icon, this.secondCover, this.imageRequest);

        this.secondTitle.setText(secondBean.f_title);
        this.secondDuration.setText(secondBean.f_videoTime);
        this.secondLikeCount.setText(secondBean.f_likedCount + "赞");
        setItemTag(this.secondItemView, secondBean, index2);
        this.secondItemView.setOnClickListener(itemClickListener);
        if (Channel.isLive(this.wrapper.channel.type)) {
            findViewById(BizInfoResourceIds.secondDurationContainerId).setVisibility(View.GONE);
            this.secondDuration.setVisibility(View.GONE);
        } else {
            findViewById(BizInfoResourceIds.secondDurationContainerId).setVisibility(View.VISIBLE);
            this.secondDuration.setVisibility(TextUtils.isEmpty(secondBean.f_videoTime) ? View.GONE : View.VISIBLE);
        }
        this.secondCommentCount.setText(secondBean.f_commentNum + "评论");
        secondBean.f_showed = 1;
    }

    @Override
    protected boolean tryPlayVideo(View v, int type, boolean fromDetail) {
        // Channel, bannerList and gameItem must all be present. Otherwise false tells the caller
        // that nothing was played.
        if (wrapper == null || wrapper.channel == null || wrapper.bannerList == null || wrapper.gameItem == null) {
            return false;
        }
        Object tagObj = v.getTag(BizInfoResourceIds.tagId);
        // type is the fallback position. An Integer tag on the tapped view takes precedence over
        // it.
        int index = type;
        if (tagObj instanceof Integer) {
            index = (Integer) tagObj;
        }
        if (index >= wrapper.bannerList.size()) {
            return false;
        }
        InformationBean item = (InformationBean) wrapper.bannerList.get(index);
        // Only a non-null entry flagged f_isVideo == 1 opens the video list. Anything else returns
        // false.
        if (item == null || item.f_isVideo != 1) {
            return false;
        }
        openVideoList(context, item, 0L, wrapper, fromDetail);
        return true;
    }
}
