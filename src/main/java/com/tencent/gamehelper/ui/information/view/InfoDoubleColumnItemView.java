/*
 * Shows two information entries side by side in one list row, taken from the first two beans of
 * the row's bean.list. bindWrapper must run before bindItemData. It maps views from the
 * item_info_video binding, adds a bottom divider and hides unused text. bindItemData does nothing
 * while the wrapper or its bannerList is null. Each half gets a cover, title, like and comment
 * counts, a click tag, a new TimeAndCommentView, and a video badge that is hidden on live
 * channels.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.R;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoVideoBinding;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class InfoDoubleColumnItemView extends InfoItemView {
    private ItemInfoVideoBinding binding;

    ImageView coverView;
    TextView titleView;

    TextView countView;

    TextView likeView;
    TextView commentView;

    View firstItem;

    ViewGroup firstTimeContainer;
    ImageView firstVideoIcon;

    ImageView secondCoverView;
    TextView secondTitleView;

    TextView secondAuthorView;
    TextView secondLikeView;
    TextView secondCommentView;

    ImageView secondVideoIcon;
    ViewGroup secondTimeContainer;
    View secondItem;

    public InfoDoubleColumnItemView(Context context) {
        super(context);
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        // Roles are assigned from binding fields here; the rest of the class uses only these role
        // fields.
        binding = ItemInfoVideoBinding.bind(contentView);
        coverView = binding.badgeSvg;
        titleView = binding.durationText;
        countView = binding.countText;
        likeView = binding.subtitleText;
        commentView = binding.titleText;
        firstItem = binding.itemThree;
        firstTimeContainer = binding.itemOne;
        firstVideoIcon = binding.badgeImage;

        secondCoverView = binding.iconSvg;
        secondTitleView = binding.shareText;
        secondAuthorView = binding.authorText;
        secondLikeView = binding.commentText;
        secondCommentView = binding.likeText;

        secondVideoIcon = binding.iconImage;
        secondTimeContainer = binding.itemTwo;
        secondItem = binding.itemFour;

        // Clears the row's own listeners so that only the two halves respond to taps.
        setOnClickListener(null);
        setOnLongClickListener(null);
        addDivider();
        countView.setVisibility(View.GONE);
        secondAuthorView.setVisibility(View.GONE);
        setBackgroundResource(0);
    }

    /**
     * Adds a 1 px line at the bottom, inset 16 dp on each side with a 12 dp top margin. It runs on
     * every bindWrapper call, so each call adds another divider.
     */
    private void addDivider() {
        View divider = new View(context);
        int minMargin = DensityUtils.dpToPx(context, 16);
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
        layoutParams.leftMargin = minMargin;
        layoutParams.rightMargin = minMargin;
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundResource(R.color.divider);
        addView(divider);
    }

    @Override
    public void bindItemData(InformationItem itemData) {
        if (wrapper == null || wrapper.bannerList == null) {
            return;
        }
        int index = itemData.index;
        InformationBean bean = itemData.bean;
        InformationBean firstData = null;
        InformationBean secondData = null;
        // A null or empty list hides the whole row and returns. A single entry leaves secondData
        // null, which blanks the right half further down.
        if (bean.list != null && bean.list.size() > 0) {
            setVisibility(View.VISIBLE);
            firstData = bean.list.get(0);
            if (bean.list.size() >= 2) {
                secondData = bean.list.get(1);
            }
        } else {
            setVisibility(View.GONE);
            return;
        }
        ImageLoader.displayImage(firstData.f_icon, coverView, imageRequest);
        titleView.setText(firstData.f_title);
        String firstLikeText = firstData.f_likedCount + "赞";
        likeView.setText(firstLikeText);
        // Positions are doubled so each entry gets its own slot. Example: row index 3 tags its
        // halves 6 and 7.
        setItemTag(firstItem, firstData, index * 2);
        firstItem.setOnClickListener(itemClickListener);
        firstData.f_showed = 1;

        // The item handed to TimeAndCommentView keeps the row index, not the doubled position used
        // for the tags.
        InformationItem firstItemData = new InformationItem();
        firstItemData.viewType = firstData.f_type;
        firstItemData.bean = firstData;
        firstItemData.index = index;
        // Old children are removed first, so rebinding a recycled row does not stack time views.
        firstTimeContainer.removeAllViews();
        TimeAndCommentView timeAndCommentView = new TimeAndCommentView(context);
        timeAndCommentView.setInfoParam(wrapper);
        timeAndCommentView.bindInfo(firstItemData);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        firstTimeContainer.addView(timeAndCommentView, layoutParams);

        // Live channels never show the video badge, whatever f_isVideo says.
        boolean isLiving = Channel.isLive(wrapper.channel.type);
        if (isLiving) {
            firstVideoIcon.setVisibility(View.GONE);
        } else {
            if (firstData.f_isVideo == 1) {
                firstVideoIcon.setVisibility(View.VISIBLE);
            } else {
                firstVideoIcon.setVisibility(View.GONE);
            }
        }
        String firstComment = firstData.f_commentNum + "评论";
        commentView.setText(firstComment);

        if (secondData != null) {
            secondItem.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(secondData.f_icon, secondCoverView, imageRequest);
            secondTitleView.setText(secondData.f_title);
            String secondLike = secondData.f_likedCount + "赞";
            secondLikeView.setText(secondLike);
            setItemTag(secondItem, secondData, index * 2 + 1);
            secondItem.setOnClickListener(itemClickListener);
            InformationItem secondItemData = new InformationItem();
            secondItemData.viewType = secondData.f_type;
            secondItemData.bean = secondData;
            secondItemData.index = index;
            if (secondTimeContainer != null) {
                secondTimeContainer.removeAllViews();
                TimeAndCommentView secondTimeAndCommentView = new TimeAndCommentView(context);
                secondTimeAndCommentView.setInfoParam(wrapper);
                secondTimeAndCommentView.bindInfo(secondItemData);
                ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                secondTimeContainer.addView(secondTimeAndCommentView, layoutParams1);
            }
            if (isLiving) {
                secondVideoIcon.setVisibility(View.GONE);
            } else {
                if (secondData.f_isVideo == 1) {
                    secondVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    secondVideoIcon.setVisibility(View.GONE);
                }
            }
            String secondComment = secondData.f_commentNum + "评论";
            secondCommentView.setText(secondComment);
            secondData.f_showed = 1;
        } else {
            // INVISIBLE keeps the empty half's width, so the first entry does not stretch. Its
            // listener is cleared so a stale tag cannot be clicked.
            secondItem.setVisibility(View.INVISIBLE);
            secondItem.setOnClickListener(null);
        }
    }

    @Override
    protected void updateAuthorDesc() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_info_video;
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }
}
