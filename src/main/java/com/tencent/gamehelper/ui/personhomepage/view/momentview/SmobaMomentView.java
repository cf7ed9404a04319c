/*
 * Moment view for other users' pages and for own pages with isMyGame set: it shows only the
 * selected moment's text with emoji. Every non-null moment reaches the presenter, and only ordinal
 * 1 changes the text.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.global.GlobalData;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;

public class SmobaMomentView extends BaseMomentView{
    private TextView contentView;

    public SmobaMomentView(Context context, ViewGroup parent, int type) {
        super(context, parent, type);
    }

    @Override
    public int getLayoutId() {
        return Layouts.smobaMomentView;
    }

    @Override
    public void bindViews(View view) {
        contentView = view.findViewById(Ids.smobaMomentContent);
    }

    @Override
    public void onMomentSelected(TextLinkInfo info) {
        if (info == null) {
            return;
        }
        presenter.onMomentChanged(info);
        // Other ordinals leave the shown text unchanged.
        if (info.ordinal == 1) {
            int momentTextSize = DensityUtil.dip2px(GlobalData.getContext(), 23.0F);
            CharSequence smiley = EmojiParser.loadEmojiText(contentView, info.text, info.links, momentTextSize, momentTextSize);
            if (smiley != null) {
                // Leading whitespace is trimmed before display; a null result leaves the old text.
                smiley = trimLeading(smiley);
                contentView.setText(smiley);
            }
        }
    }
}
