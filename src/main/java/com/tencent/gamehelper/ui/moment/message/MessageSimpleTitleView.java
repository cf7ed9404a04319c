/*
 * Renders the header of one message entry: time text, avatar, nickname and, for message types that
 * allow replies, a reply button that opens the moment detail screen. The constructor inflates the
 * layout into this view and prepares a tag span style. bindData stores the message in feedMsg,
 * and the click listener reads that field, so a click always acts on the most recently bound
 * message.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.MessageTitleViewBinding;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.common.SpanPair;
import com.tencent.gamehelper.ui.moment.common.TagSpan;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class MessageSimpleTitleView extends SectionView<FeedMsg> {
    TextView timeText;
    TextView replyButton;
    ComAvatarViewGroup avatarGroup;
    ComNickNameGroup nickNameGroup;
    private MessageTitleViewBinding binding;
    private SpanPair bubbleStyle;
    private FeedMsg feedMsg;

    public MessageSimpleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = MessageTitleViewBinding.inflate(LayoutInflater.from(context), this);
        timeText = binding.subtitleText;
        replyButton = binding.titleText;
        avatarGroup = binding.avatar;
        nickNameGroup = binding.nickName;
        bubbleStyle = new SpanPair();
        // The tag style takes its colors, text size and icon bitmap from resources. Margins, icon
        // offset and icon spacing are converted from dp to pixels, while the corner radius of 6 is
        // passed as is.
        TagSpan.TagStyle tagStyle = new TagSpan.TagStyle()
                .setBackgroundColor(ContextCompat.getColor(context, ColorIds.tagBackground))
                .setTextColor(ContextCompat.getColor(context, ColorIds.tagText))
                .setBorderColor(ContextCompat.getColor(context, ColorIds.tagText))
                .setCornerRadius(6)
                .setMarginLeft(0)
                .setMarginRight(DensityUtils.dipToPx(context, 2.0F))
                .setTextSize(context.getResources().getDimensionPixelSize(ViewIds.tagTextSize))
                .setIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.tagIcon))
                .setIconOffset(DensityUtils.dipToPx(context, 2.0F))
                .setIconSpacing(DensityUtils.dipToPx(context, 1.0F));
        bubbleStyle.set(new TagSpan(tagStyle), null);
    }

    @Override
    public void setup(Activity activity, ContextWrapper pageContext) {

    }

    @Override
    public void bindData(FeedMsg item) {
        feedMsg = item;
        // Type 1 hides the reply button; types 2 to 4 show it and attach the shared listener. Any
        // other type leaves the button's visibility as the previous bind set it.
        if (item.f_type == 1) {
            replyButton.setVisibility(GONE);
        } else if (item.f_type == 2 || item.f_type == 3 || item.f_type == 4) {
            replyButton.setVisibility(VISIBLE);
            replyButton.setOnClickListener(replyClickListener);
            // The alternate reply text color is applied only when GameManager.isCFIP() is true.
            if (GameManager.isCFIP()) {
                replyButton.setTextColor(getResources().getColor(ColorIds.replyTextCf));
            }
        }
        timeText.setText(item.f_timeDesc);
        // The avatar and the nickname each get their own mapping of the same message through
        // MomentUserMapper.fromFeedMsg.
        avatarGroup.updateView(getContext(), MomentUserMapper.fromFeedMsg(item));
        nickNameGroup.updateView(getContext(), MomentUserMapper.fromFeedMsg(item));
        nickNameGroup.getNickNameView().setTextSize(1, 16.0F);
    }

    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Because of this id check, the listener acts only for a view whose id is
            // MomentResIds.messageReplyButton.
            if (v.getId() == MomentResIds.messageReplyButton) {
                Context context = getContext();
                Intent intent = new Intent();
                // The detail screen receives the game id, the feed id, a reply flag set to true,
                // and the whole message serialized as a JSON string.
                intent.putExtra("friendGameId", feedMsg.f_gameId);
                intent.putExtra("feedId", feedMsg.f_feedId);
                intent.putExtra("reply", true);
                intent.putExtra("feedMsg", FeedMsg.toJSON(feedMsg).toString());
                SingleMomentActivity.startDetailWithIntent(context, intent);
            }
        }
    };
}
