/*
 * Fills one information item's time-and-comment row with a tag text, a short release date, the
 * author's nickname and avatar, an icon for items from another game and a comment count. bindInfo
 * reads the item's bean, sets the bound views and keeps the nickname, avatar URL and f_userCreate
 * in fields. setShowTime later uses those fields to decide what to show, so it always reflects the
 * most recent bindInfo. All views come from one binding that is inflated into this view when the
 * instance is created.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.databinding.InfoTimeCommentViewCfBinding;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.ShareHelper;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

public class CFTimeAndCommentView extends BaseTimeAndCommentView {

    /**
     * Cached by the last bindInfo so that setShowTime can redo visibility without the bean; set to
     * empty when the item has no author info.
     */
    private String nickname;
    private String avatarUrl;
    private String userCreate;

    /**
     * As a field initializer this runs after the superclass constructor and before the view fields
     * below, which read from the binding and so depend on this textual order.
     */
    private InfoTimeCommentViewCfBinding binding = InfoTimeCommentViewCfBinding.inflate(LayoutInflater.from(context), this, true);

    /**
     * The binding ids do not match the roles: countText holds the tag text, contentText the
     * release date and timeText the comment count.
     */
    protected TextView timeView = binding.countText;
    CircleImageView avatarView = binding.avatar;
    TextView nicknameView = binding.nameText;
    TextView commentView = binding.timeText;
    ImageView gameIconView = binding.icon;
    protected TextView releaseTimeView = binding.contentText;

    public CFTimeAndCommentView(Context context) {
        super(context);
    }

    @Override
    public void setShowTime(boolean visible) {
        super.setShowTime(visible);
        // The nickname takes priority over userCreate; for example, an empty nickname with
        // userCreate set shows userCreate in the nickname slot.
        if (visible) {
            if (!TextUtils.isEmpty(nickname)) {
                nicknameView.setVisibility(VISIBLE);
                nicknameView.setText(nickname);
            } else if (!TextUtils.isEmpty(userCreate)) {
                nicknameView.setVisibility(VISIBLE);
                nicknameView.setText(userCreate);
            } else {
                nicknameView.setVisibility(GONE);
            }
        } else {
            nicknameView.setVisibility(GONE);
        }
        // The avatar shows only when the row is visible and a URL was bound.
        avatarView.setVisibility(visible && !TextUtils.isEmpty(avatarUrl) ?
                VISIBLE : GONE);
    }

    @Override
    public void bindInfo(InformationItem information) {
        TimeAndCommentView.bindTagText(information.bean, timeView);

        // 发布时间
        String tTime = ShareHelper.formatShortDate(information.bean.f_releaseTime);
        releaseTimeView.setText(tTime);

        // Stored before the author check, so the setShowTime fallback also works for items without
        // author info.
        userCreate = information.bean.f_userCreate;

        // 头像和昵称
        if (information.bean.authorInfo != null) {
            nicknameView.setText(information.bean.authorInfo.f_nickname);
            WGImageLoader.loadInto(information.bean.authorInfo.f_avatar, avatarView);

            nickname = information.bean.authorInfo.f_nickname;
            avatarUrl = information.bean.authorInfo.f_avatar;

            nicknameView.setVisibility(TextUtils.isEmpty(information.bean.authorInfo.f_nickname) ? GONE : VISIBLE);
            avatarView.setVisibility(TextUtils.isEmpty(information.bean.authorInfo.f_avatar) ? GONE : VISIBLE);
        } else {
            nickname = "";
            avatarUrl = "";

            nicknameView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
        }

        // 游戏图标
        GameItem currentGame = AccountMgr.getInstance().getCurrentSubGame();
        // The icon needs a known current sub game and a non-zero item game id that differs from
        // it, and only the three listed ids have drawables; any other id hides the icon.
        if (currentGame != null && information.bean.f_gameId != 0 && currentGame.f_gameId != information.bean.f_gameId) {
            gameIconView.setVisibility(VISIBLE);
            switch (information.bean.f_gameId) {
                case 10011:
                    gameIconView.setImageResource(InfoDrawableIds.gameIcon10011);
                    break;
                case 10038:
                    gameIconView.setImageResource(InfoDrawableIds.gameIcon10038);
                    break;
                case 20003:
                    gameIconView.setImageResource(InfoDrawableIds.gameIcon20003);
                    break;
                default:
                    gameIconView.setVisibility(GONE);
                    break;
            }
        } else {
            gameIconView.setVisibility(GONE);
        }

        // For example, 3 shows "3评论", while 0 hides the view.
        commentView.setText(information.bean.f_commentNum + "评论");
        commentView.setVisibility(information.bean.f_commentNum < 1 ?
                GONE : VISIBLE);
    }
}
