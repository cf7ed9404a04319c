/*
 * Renders an incoming text chat row. initLayout looks up the child views once and builds a rounded
 * image style. Each onDataChanged then rebinds everything from item.msgInfo: the avatar, the
 * content text with emoji expanded, an optional wall tag, an emoji image with click preview, a
 * bubble binding chosen by message type, group id and sender rank, and a recruit badge. Each bind
 * explicitly shows or hides every optional view and resets the badge, so nothing set for one
 * message is left behind for the next. bubbleStyle is created in initLayout and used by both image
 * binding and image clicks, so initLayout must run before any bind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.GoWallTagSpan;
import com.tencent.gamehelper.ui.chat.elem.ImageElement;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.mars.xlog.Log;

import pl.droidsonroids.gif.GifImageView;

public class TextLeftChatItemView extends ChatItemView {

    private TextView contentText;

    private GifImageView gifImage;

    private ProgressBar progressBar;

    private View imageLayout;

    private TextView tagText;

    private View groupTipLayout;

    private ImageView groupTipIcon;

    private TextView groupTipText;

    private View contentLayout;

    /**
     * Image options with placeholder, error image and the same radius on all four corners; passed
     * both to bindEmojiImage and to clickImage so the inline image and its preview share one
     * style.
     */
    private ImageConfig bubbleStyle;

    private int defaultContentViewVisibility;

    private ViewGroup.MarginLayoutParams defaultContentTextMargins;

    private int defaultFollowTopMargin;

    public TextLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.chatItemTextLeft;
    }

    @Override
    protected void initLayout() {
        bindViews();
        contentText = (TextView) findViewById(ChatResourceIds.contentText);
        contentView = findViewById(ChatResourceIds.contentView);
        groupTipLayout = findViewById(ChatResourceIds.groupTipLayout);
        groupTipIcon = (ImageView) findViewById(ChatResourceIds.groupTipIcon);
        groupTipText = (TextView) findViewById(ChatResourceIds.groupTipText);
        setupCopyInfo(contentText);

        tagText = (TextView) findViewById(ChatResourceIds.tagText);
        // Tapping the tag only forwards to the inherited onUpToWallClick; the view argument is
        // ignored.
        tagText.setOnClickListener(view -> onTagClick(view));
        contentLayout = findViewById(ChatResourceIds.contentLayout);
        gifImage = (GifImageView) findViewById(ChatResourceIds.gifImageLeft);
        progressBar = (ProgressBar) findViewById(ChatResourceIds.progressBarLeft);
        imageLayout = findViewById(ChatResourceIds.imageLayoutLeft);
        groupTipLayout = findViewById(ChatResourceIds.groupTipLayout);
        groupTipIcon = (ImageView) findViewById(ChatResourceIds.groupTipIcon);
        groupTipText = (TextView) findViewById(ChatResourceIds.groupTipText);
        // 6dp converted to pixels for the current density and used as the radius for all four
        // corners of bubbleStyle.
        float roundRadius = DensityUtils.dpToPx(getContext(), 6f);
        bubbleStyle = new ImageConfig().placeholder(ResourceIdsPrimary.imagePlaceholder).errorImage(ResourceIdsPrimary.imageError).cornerRadius(roundRadius, roundRadius, roundRadius, roundRadius);
        defaultContentViewVisibility = contentView.getVisibility();
        defaultContentTextMargins = new ViewGroup.MarginLayoutParams(
                (ViewGroup.MarginLayoutParams) contentText.getLayoutParams());
        defaultFollowTopMargin = ((ViewGroup.MarginLayoutParams) findViewById(ChatResourceIds.followLayout)
                .getLayoutParams()).topMargin;
    }

    private void onTagClick(View view) {
        onUpToWallClick();
    }

    private void restoreDefaultLayout() {
        contentView.setVisibility(defaultContentViewVisibility);
        ViewUtils.setMargins(contentText, defaultContentTextMargins.leftMargin, defaultContentTextMargins.topMargin,
                defaultContentTextMargins.rightMargin, defaultContentTextMargins.bottomMargin);
        View lybFollow = findViewById(ChatResourceIds.followLayout);
        ViewGroup.MarginLayoutParams followParam = (ViewGroup.MarginLayoutParams) lybFollow.getLayoutParams();
        followParam.topMargin = defaultFollowTopMargin;
        lybFollow.setLayoutParams(followParam);
    }

    /**
     * Element returned by the latest bindEmojiImage call and read by onImageClick; it stays null
     * until the first bind with a message.
     */
    private ImageElement elemHolder;
    /**
     * Hands the gif view, the clicked message, the stored element and the inherited contact and
     * role fields to clickImage, together with bubbleStyle and a null final argument.
     */
    private void onImageClick(MsgInfo msg, View view) {
        NetImgDisplayHelper.clickImage(gifImage, msg, elemHolder,
                this,
                officialAccount, mySelfContact, role, userContact, contact, friendShip, bubbleStyle , null);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        // The recruit badge starts hidden and unclickable on every bind; only the check at the end
        // of this method turns it back on.
        groupTipLayout.setVisibility(View.GONE);
        groupTipLayout.setOnClickListener(null);
        MsgInfo msg = item.msgInfo;
        Log.d("TextLeftChatItemView","msg:" + msg);
        bindAvatar(ProfileConverter.createFromMsgInfo(msg), avatarGroup);
        // Inline emoji are drawn as 23dp squares, so width and height share one value; at a
        // density of 3 that is 69 by 69 px.
        int iconWidth = DensityUtils.dpToPx(getContext(), 23f);
        int iconHeight = iconWidth;
        // Appending "" turns a null f_content into the four-letter string "null" rather than
        // passing null to the parser.
        CharSequence text = EmojiParser.loadEmojiTextNoView(msg.f_content + "", msg.f_emojiLinks, iconWidth, iconHeight);
        contentText.setText(text);
        contentText.setTag(item.msgInfo);
        contentText.setOnLongClickListener(longClickListener);
        // Content text is hidden when parsing yields an empty sequence, so an empty message takes
        // up no space in the bubble.
        if (!TextUtils.isEmpty(text)) {
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
        String tagContent = msg.f_tagContent;
        // A non-empty tag is wrapped in a GoWallTagSpan across its whole length; an empty or null
        // tag hides tagText entirely.
        if (!TextUtils.isEmpty(tagContent)) {
            GoWallTagSpan goWallTagSpan = new GoWallTagSpan(tagContent);
            SpannableStringBuilder builder = new SpannableStringBuilder()
                    .append(tagContent, goWallTagSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagText.setText(builder);
            tagText.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(View.GONE);
        }
        tagText.setTag(item.msgInfo);
        tagText.setOnLongClickListener(longClickListener);
        gifImage.setTag(item.msgInfo);
        gifImage.setOnLongClickListener(longClickListener);

        contentLayout.setTag(msg);
        contentLayout.setOnLongClickListener(longClickListener);
        contentText.setTag(msg);
        contentText.setOnLongClickListener(longClickListener);
        // The element returned here is kept in elemHolder so that a later image click gets the
        // element that matches the current message.
        elemHolder = NetImgDisplayHelper.bindEmojiImage(msg, gifImage, imageLayout, bubbleStyle, progressBar);
        // The lambda captures this bind's msg, so a click always reports the message that was
        // bound when the listener was set.
        gifImage.setOnClickListener(view -> onImageClick(msg, view));

        restoreDefaultLayout();
        // Types other than 0, 1, 4 and 5 hide contentView, remove contentText's margins and pull
        // the follow layout up with a negative 40dp top margin.
        if (msg.f_msgType != 0 &&
                msg.f_msgType != 1 &&
                msg.f_msgType != 4 &&
                msg.f_msgType != 5) {
            contentView.setVisibility(View.GONE);
            // This cast requires contentText's parent to be a LinearLayout; any other parent
            // layout would throw a ClassCastException here.
            ViewGroup.MarginLayoutParams lp =
                (LinearLayout.LayoutParams) contentText.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            contentText.setLayoutParams(lp);
            View lybFollow = findViewById(ChatResourceIds.followLayout);
            ViewGroup.MarginLayoutParams followBtnParam =
                (ViewGroup.MarginLayoutParams) lybFollow.getLayoutParams();
            followBtnParam.topMargin = DensityUtils.dpToPx(getContext(), 40f) * -1;
            lybFollow.setLayoutParams(followBtnParam);
        } else if (msg.f_groupId == 0L) {
            // Reached only for types 0, 1, 4 and 5; a group id of 0 means the self-message binding
            // is used.
            bindSelfMessage(msg);
        } else if (msg.f_msgType == 0) {
            // Within a group only type 0 gets further binding: rank 5 uses bindOtherMessage with
            // the rank bubble, and any other rank uses the group binding with the group nickname
            // colour. Types 1, 4 and 5 in a group get nothing extra here.
            if (msg.f_fromRoleRank == 5) {
                bindOtherMessage(msg);
                contentLayout.setBackgroundResource(ResourceIdsPrimary.rankBubbleLeft);
            } else {
                bindGroupMessage(msg);
                nickNameGroup.setNickNameTextColor(getResources().getColor(ChatColorIds.groupNickName));
            }
        }

        // 显示开黑招募标签
        if ((friendShip == null || friendShip.f_type != 13) && item.msgInfo.f_btGroupId > 0) {
            // Runs only when friendShip is null or its f_type is not 13, and f_btGroupId is
            // positive; the id is boxed into a Long tag for the shared clickListener to read.
            groupTipLayout.setVisibility(View.VISIBLE);
            groupTipIcon.setImageResource(ResourceIdsPrimary.teamRecruitIcon);
            groupTipText.setText("开黑招募中");
            groupTipLayout.setTag(Long.valueOf(item.msgInfo.f_btGroupId));
            groupTipLayout.setOnClickListener(clickListener);
        }
    }
}
