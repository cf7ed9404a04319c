/*
 * Renders a chat row whose look comes from integer style codes on the message, resolved into
 * concrete values through ChatItemStyle. onDataChanged first resets the bubble container. It then
 * applies the global style map to the bubble, and uses the per-message style map to decide whether
 * avatar and name are shown. Last, it styles the body text and an optional tail line parsed from
 * JSON in f_extroInfo, both through bindTextMessage. initLayout must run before onDataChanged,
 * which dereferences the cached views. Subclasses fix the side through isSelfMessage, which also
 * feeds the background and alignment lookups.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.EmojiTextView;
import com.tencent.gamehelper.ui.chat.emoji.RoundRectDrawable;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.vangogh.BackgroundImageTarget;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply only the layout id and the side; all binding of remote-styled messages happens
 * here.
 */
public abstract class RemoteChatItemView extends ChatItemView {

    /**
     * 主体消息的布局（文本/图标）
     */
    private LinearLayout bodyLayout;
    /**
     * 气泡icon和名称所在区域
     */
    private View infoView;
    /**
     * 名称和角色描述所在区域
     */
    private View tailView;
    /**
     * 气泡背景的容器
     */
    private ViewGroup bubbleContainer;

    /**
     * The constructor's context, passed to emoji building, the no-cache bubble image load and the
     * nickname and role views.
     */
    private Context itemContext;

    public RemoteChatItemView(Context context) {
        super(context);
        this.itemContext = context;
    }

    /**
     * 绑定主体/尾巴消息
     */
    private void bindTextMessage(TextView contentView, MsgInfo info, boolean isTail) {

        // Clears any ratio an EmojiTextView kept from a previous bind before its text is rebuilt.
        resetEmojiView(contentView);

        // Defaults come from style index 0 and are set before the style loop, so a recycled view
        // drops the size and color of its last message unless the map overrides them.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ChatItemStyle.get().getFontSize(0, 0));

        contentView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(0, 0)));
        contentView.getPaint().setUnderlineText(false);

        // 文本的样式
        HashMap<String, Integer> textStyleHashMap = ChatMessageUtils.toHashMap(info.f_style);
        // 内容左右补丁大小
        int padding;

        // 是否设置了文本的样式
        boolean bSetText = false;

        // 设置link可以点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // 内容对齐方式
        String strAlign;
        // Starts as CENTER_VERTICAL; the alignment mapping below replaces the gravity only for a
        // recognised align string.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // 补丁默认值
        padding = DensityUtils.dpToPx(AppContextHolder.getContext(),
                ChatItemStyle.get().getPadding(0, 0));

        // Fixed 6dp top and bottom padding; style padding only changes the left and right sides.
        int height = DensityUtils.dpToPx(AppContextHolder.getContext(), 6);

        strAlign = ChatItemStyle.get().getAlign(0, 0, isSelfMessage());

        // Each recognised key's integer is an index handed to ChatItemStyle; keys that match none
        // of the branches are ignored.
        for (Map.Entry<String, Integer> entry : textStyleHashMap.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();

            // The old background is cleared and the image is loaded asynchronously into the view
            // through BackgroundImageTarget. bSetText stops the default background being applied
            // afterwards.
            if (ChatItemStyle.get().getSimpleName("background").equals(key)) {
                String bkUrl = ChatItemStyle.get().getBackground(value, 0, isSelfMessage());

                contentView.setBackgroundDrawable(null);
                if (!TextUtils.isEmpty(bkUrl)) {
                    ImageLoader.loadImage(contentView.getContext(), bkUrl, new BackgroundImageTarget(bkUrl, contentView),
                            VangoghConfigs.secondaryConfig, null);
                }
                bSetText = true;

            } else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(key)) {
                String bkColor = ChatItemStyle.get().getBackgroundColor(value, 0);

                // An empty color string means transparent, so no drawable is set.
                if (TextUtils.isEmpty(bkColor)) {//透明
                    contentView.setBackgroundDrawable(null);
                } else {
                    contentView.setBackgroundDrawable(
                            new RoundRectDrawable(Color.parseColor(bkColor)));
                }
                bSetText = true;

            } else if (ChatItemStyle.get().getSimpleName("fontColor").equals(key)) {
                // fontColor and fontSize do not set bSetText, so the default background is still
                // loaded for them.
                contentView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(value, 0)));

            } else if (ChatItemStyle.get().getSimpleName("fontSize").equals(key)) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemStyle.get().getFontSize(value, 0));
            } else if (ChatItemStyle.get().getSimpleName("underline").equals(key)) {
                if (ChatItemStyle.get().isUnderLine(value)) {
                    // Underline is turned on only when isUnderLine accepts the value; the other
                    // paint flags are kept.
                    contentView.getPaint().setUnderlineText(true);// 下划线
                }
            } else if (ChatItemStyle.get().getSimpleName("padding").equals(key)) {
                int padding1 = ChatItemStyle.get().getPadding(value, 0);
                // The style value is resolved to dp and converted to px; it replaces the default
                // horizontal padding.
                padding = DensityUtils.dpToPx(AppContextHolder.getContext(), padding1);
            } else if (ChatItemStyle.get().getSimpleName("align").equals(key)) {

                // The side is passed because the resolved alignment can differ between self and
                // remote messages.
                strAlign = ChatItemStyle.get().getAlign(value, 0, isSelfMessage());
            }
        }

        // Text gravity inside the view follows the side, while params.gravity below positions the
        // view itself within bodyLayout.
        if (isSelfMessage()) {// 自己文本消息
            contentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // Comparison ignores case; "justify" centres the view and stretches it to full width. Any
        // other string keeps CENTER_VERTICAL.
        if ("left".equalsIgnoreCase(strAlign)) {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if ("right".equalsIgnoreCase(strAlign)) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else if ("center".equalsIgnoreCase(strAlign)) {
            params.gravity = Gravity.CENTER;
        } else if ("justify".equalsIgnoreCase(strAlign)) {
            params.gravity = Gravity.CENTER;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // Runs only when neither background nor backgroundColor was in the map. For example, a map
        // holding just fontColor still gets the index-0 background image for this side.
        if (!bSetText) {// 默认文本样式
            contentView.setBackgroundDrawable(null);// 透明
            String bkUrl = ChatItemStyle.get().getBackground(0, 0, isSelfMessage());
            if (!TextUtils.isEmpty(bkUrl)) {
                ImageLoader.loadImage(contentView.getContext(), bkUrl,
                        new BackgroundImageTarget(bkUrl, contentView), VangoghConfigs.secondaryConfig, null);
            }
        }

        // Style padding (px) goes left and right, and the fixed 6dp goes top and bottom.
        contentView.setPadding(padding, height, padding, height);
        contentView.setLayoutParams(params);

        int emojiSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 18);
        // Concatenation yields a non-null String. The server id and side go to the parser together
        // with the 18dp emoji size.
        contentView.setText(
                EmojiParser.buildEmojiText(itemContext, contentView, info.f_content + "", info.f_emojiLinks, emojiSize,
                        emojiSize, isSelfMessage(), info.f_svrId));
    }

    /**
     * Chooses the text gravity and is passed to the background and align lookups.
     */
    public abstract boolean isSelfMessage();

    @Override
    protected void initLayout() {
        // Base views are bound first, then the four containers this class styles are cached.
        bindViews();
        bodyLayout = findViewById(ChatResourceIds.contentBgLayout);
        infoView = findViewById(ChatResourceIds.friendInfoLayout);
        tailView = findViewById(ChatResourceIds.textPrefixLayout);
        bubbleContainer = findViewById(ChatResourceIds.bubbleLayout);
    }

    private void resetEmojiView(TextView textView) {
        if (textView instanceof EmojiTextView) {
            ((EmojiTextView)textView).setRatio(0,0);
        }
    }

    @Override
    protected void onDataChanged() {
        // The base class is updated before the bubble is reset and restyled.
        super.onDataChanged();

        // Reset the styles
        bubbleContainer.setBackgroundDrawable(null);
        // The width goes back to MATCH_PARENT so a "w" style from a previously bound message does
        // not stay on a recycled row.
        ViewGroup.LayoutParams containerLayoutParams = bubbleContainer.getLayoutParams();
        if (containerLayoutParams != null) {
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bubbleContainer.setLayoutParams(containerLayoutParams);
        }

        // The reset above still runs when there is no message, leaving an empty row in its default
        // state.
        if (item == null || item.msgInfo == null) {
            return;
        }

        MsgInfo msgInfo = item.msgInfo;

        // Analyze the global style, apply to bubble
        HashMap<String, Integer> globalMap = ChatMessageUtils.toHashMap(msgInfo.f_globalStyle);
        // Global style affects only the bubble container: background image, background color, or
        // width.
        for (Map.Entry<String, Integer> entry : globalMap.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();

            if (ChatItemStyle.get().getSimpleName("background").equals(key)) {
                String bkUrl = ChatItemStyle.get().getBackground(value, 0, isSelfMessage());
                bubbleContainer.setBackgroundDrawable(null);
                if (!TextUtils.isEmpty(bkUrl)) {
                    // The bubble image uses the no-cache loader, unlike the text backgrounds,
                    // which use loadImage.
                    ImageLoader.loadImageNoCache(itemContext, bkUrl, new BackgroundImageTarget(bkUrl, bubbleContainer),
                            VangoghConfigs.secondaryConfig, null);
                }
            } else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(key)) {
                String bkColor = ChatItemStyle.get().getBackgroundColor(value, 0);
                if (TextUtils.isEmpty(bkColor)) {//透明
                    bubbleContainer.setBackgroundDrawable(null);
                } else {
                    bubbleContainer.setBackgroundDrawable(
                            new RoundRectDrawable(Color.parseColor(bkColor)));
                }
            } else if (key.equals("w")) {
                // The "w" value is a width in dp; for example, 200 becomes dpToPx(200). If the
                // container had no layout params, new LinearLayout params with WRAP_CONTENT height
                // are created.
                int pxWidth = DensityUtils.dpToPx(getContext(), value);
                if (containerLayoutParams == null) {
                    containerLayoutParams = new LinearLayout.LayoutParams(pxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    containerLayoutParams.width = pxWidth;
                }
                bubbleContainer.setLayoutParams(containerLayoutParams);
            }
        }

        // Analyze the message style
        {
            HashMap<String, Integer> infoStyleMap = ChatMessageUtils.toHashMap(msgInfo.f_style);
            // A missing infoType key falls back to index 0.
            Integer infoTypeValue = infoStyleMap.get(ChatItemStyle.get().getSimpleName("infoType"));
            if (infoTypeValue == null) {
                infoTypeValue = 0;
            }
            // "infoClick" shows the name with a clickable avatar, "infoUnclick" shows the name
            // with a non-clickable avatar, and "onlyAvatar" shows a clickable avatar with no name.
            // Any other value hides both info and tail.
            String infoType = ChatItemStyle.get().getInfoType(infoTypeValue, 0);

            // bind head avatar ui
            if ("infoClick".equalsIgnoreCase(infoType) ||
                    "infoUnclick".equalsIgnoreCase(infoType) ||
                    "onlyAvatar".equalsIgnoreCase(infoType)) {

                infoView.setVisibility(View.VISIBLE);

                UserProfile profile = ProfileConverter.createFromMsgInfo(msgInfo);
                bindAvatar(profile, avatarGroup);

                boolean isShowName = "infoClick".equalsIgnoreCase(infoType) ||
                                     "infoUnclick".equalsIgnoreCase(infoType);
                boolean isAvatarClickable = "infoClick".equalsIgnoreCase(infoType) ||
                                            "onlyAvatar".equalsIgnoreCase(infoType);
                avatarGroup.setAvatarClickable(isAvatarClickable);

                if (isShowName) {
                    tailView.setVisibility(View.VISIBLE);
                    nickNameGroup.updateView(itemContext, profile);
                    // The nickname group is updated with the profile but its text is set to GONE,
                    // while the role description stays as updated.
                    nickNameGroup.getNickNameView().setVisibility(View.GONE);
                    roleDescGroup.updateView(itemContext, profile);
                } else {
                    tailView.setVisibility(View.GONE);
                }

            } else {
                infoView.setVisibility(View.GONE);
                tailView.setVisibility(View.GONE);
            }
        }
        // Bind message body
        TextView bodyContentView = bodyLayout.findViewById(ChatResourceIds.remoteBodyText);
        // The body is always bound when a message exists; isTail is false.
        bindTextMessage(bodyContentView, msgInfo, false);

        // Try to bind tail content
        TextView tailContentView = bodyLayout.findViewById(ChatResourceIds.remoteTailText);
        // The tail line is shown only when f_extroInfo is non-empty. Its JSON is parsed into a
        // separate MsgInfo carrying its own style and content.
        if (!TextUtils.isEmpty(msgInfo.f_extroInfo)) {
            tailContentView.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(msgInfo.f_extroInfo);
                MsgInfo tailMsgInfo = ChatModel.parseMsgInfoOpt(jsonObject, true);
                // The tail takes the parent's server id, which is what bindTextMessage passes to
                // the emoji parser.
                tailMsgInfo.f_svrId = msgInfo.f_svrId;
                bindTextMessage(tailContentView, tailMsgInfo, true);
            } catch (Exception ignore) {
                // Any exception from parsing or binding is logged and swallowed; the tail view is
                // hidden again.
                tailContentView.setVisibility(View.GONE);
                TLog.i("RemoteChatItemView", "解析尾巴消息错误");
            }
        } else {
            tailContentView.setVisibility(View.GONE);
        }

    }
}
