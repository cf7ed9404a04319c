/*
 * Moment view for the user's own page, showing the selected moment's avatar and text with emoji.
 * Its action view tells the presenter to change action visibility when clicked. Every non-null
 * selected moment is passed to the presenter, but only the one with ordinal 1 updates the avatar
 * and text.
 */
package com.tencent.gamehelper.ui.personhomepage.view.momentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.global.GlobalData;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.model.TextLinkInfo;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.wegame.common.imageloader.ImageLoadUtil;

public class MyMomentView extends BaseMomentView implements View.OnClickListener {
    private ImageView avatarView;
    private TextView contentView;
    private View actionView;

    public MyMomentView(Context context, ViewGroup parent, int type) {
        super(context, parent, type);
    }

    @Override
    public boolean isSelfView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return Layouts.myMomentView;
    }

    @Override
    public void bindViews(View view) {
        avatarView = view.findViewById(Ids.momentAvatar);
        contentView = view.findViewById(Ids.momentContent);
        actionView = view.findViewById(Ids.momentAction);
        // The listener is set here because the action view exists only after the layout is
        // inflated.
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.momentAction) {
            presenter.setActionVisible(false, true);
        }
    }

    @Override
    public void onMomentSelected(TextLinkInfo info) {
        if (info == null) {
            return;
        }
        presenter.onMomentChanged(info);
        // Other ordinals only notify the presenter and leave the shown avatar and text as they
        // were.
        if (info.ordinal == 1) {
            ImageLoadUtil.loadImage(info.icon, avatarView);
            // 23 dp converted to pixels is passed as both emoji size arguments.
            int momentTextSize = DensityUtil.dip2px(GlobalData.getContext(), 23.0F);
            CharSequence smiley = EmojiParser.loadEmojiText(contentView, info.text, info.links,  momentTextSize,  momentTextSize);
            if (smiley != null) {
                // Leading whitespace and control characters are dropped before display; a null
                // result leaves the old text in place.
                smiley = trimLeading(smiley);
                contentView.setText(smiley);
            }
        }
    }


}
