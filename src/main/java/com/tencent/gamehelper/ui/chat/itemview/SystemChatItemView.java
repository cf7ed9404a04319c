/*
 * Shows a system notice as a theme-colored role name in corner brackets followed by emoji-parsed
 * content. Items of type 2 also get a compact look: a smaller blank spacer, a tip background,
 * small margins and padding. The spacing is adjusted first, and then the text is built into a
 * SpannableStringBuilder.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.skin.SkinThemeManager;

public class SystemChatItemView extends ChatItemView {
    private TextView contentTextView;
    private boolean spaceSaved;
    private int savedSpaceHeight;
    private boolean contentSaved;
    private Drawable savedBackground;
    private int savedTopMargin, savedLeftMargin, savedRightMargin;
    private int savedPadLeft, savedPadTop, savedPadRight, savedPadBottom;

    public SystemChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void initLayout() {
        contentTextView = findViewById(ChatResourceIds.contentText);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutSystem;
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // The type-2 adjustments are applied here and undone below for other items.
        if (this.item != null && this.item.state == 2) {
            View blackSpaceView = findViewById(ChatResourceIds.blankSpace);
            // The spacer is shrunk to 6.66dp only when the view exists and already has layout
            // params.
            if(blackSpaceView != null && blackSpaceView.getLayoutParams()!= null){
                ViewGroup.LayoutParams layoutParams = blackSpaceView.getLayoutParams();
                if (!spaceSaved) {
                    savedSpaceHeight = layoutParams.height;
                    spaceSaved = true;
                }
                layoutParams.height = DensityUtils.dpToPx(AppContextHolder.getContext(), 6.66f);
                blackSpaceView.setLayoutParams(layoutParams);
            }
            // The cast below is safe only for LinearLayout params, so other parent types skip the
            // margin and padding changes.
            if(contentTextView != null && contentTextView.getLayoutParams() != null
                && contentTextView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                if (!contentSaved) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
                    savedBackground = contentTextView.getBackground();
                    savedTopMargin = lp.topMargin;
                    savedLeftMargin = lp.leftMargin;
                    savedRightMargin = lp.rightMargin;
                    savedPadLeft = contentTextView.getPaddingLeft();
                    savedPadTop = contentTextView.getPaddingTop();
                    savedPadRight = contentTextView.getPaddingRight();
                    savedPadBottom = contentTextView.getPaddingBottom();
                    contentSaved = true;
                }
                contentTextView.setBackgroundResource(ResourceIdsPrimary.bgResSystemTip);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 3);
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 6);
                contentTextView.setLayoutParams(layoutParams);

                // Equal 5dp padding on all sides, set after the background so it is the padding
                // that remains.
                int padding = DensityUtils.dpToPx(AppContextHolder.getContext(), 5);
                contentTextView.setPadding(padding, padding, padding, padding);
            }
        } else {
            View blackSpaceView = findViewById(ChatResourceIds.blankSpace);
            if (spaceSaved && blackSpaceView != null && blackSpaceView.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = blackSpaceView.getLayoutParams();
                layoutParams.height = savedSpaceHeight;
                blackSpaceView.setLayoutParams(layoutParams);
            }
            if (contentSaved && contentTextView != null
                && contentTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                contentTextView.setBackground(savedBackground);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
                layoutParams.topMargin = savedTopMargin;
                layoutParams.leftMargin = savedLeftMargin;
                layoutParams.rightMargin = savedRightMargin;
                contentTextView.setLayoutParams(layoutParams);
                contentTextView.setPadding(savedPadLeft, savedPadTop, savedPadRight, savedPadBottom);
            }
        }

        // Without a text view, item or message nothing is bound; the type-2 tweaks above may still
        // have run.
        if (contentTextView == null || this.item == null || this.item.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = item.msgInfo;
        // A null role name gives "【null】" and a null content gives "null".
        String strFromRoleName = "【" + msgInfo.f_fromRoleName + "】";
        String strInput = msgInfo.f_content + "";

        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(strFromRoleName);
        int color = SkinThemeManager.getInstance().getThemeColor(AppContextHolder.getContext(), ChatResourceIds2.systemRoleNameColor);
        // The color covers only the bracketed name; for example "A" gives "【A】" of length 3,
        // spanning 0 to 3. SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended content from taking the
        // color.
        spanStringBuilder.setSpan(new ForegroundColorSpan(color), 0, strFromRoleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        int emojiSize = DensityUtils.dpToPx(getContext(), 15);
        // Content emojis are drawn at 15dp.
        CharSequence span = EmojiParser.loadEmojiTextNoView(strInput, msgInfo.f_emojiLinks, emojiSize, emojiSize);

        spanStringBuilder.append(span);


        contentTextView.setText(spanStringBuilder);
    }
}
