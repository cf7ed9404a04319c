/*
 * Shows a playable-video feed item's footer: a tag, the author's avatar and nickname, a like
 * button with its count, a comment count and a view-count text. bindInfo fills these views from an
 * InformationItem and stores that item as the tag of the avatar and the like button. setInfoParam
 * then attaches the shared click listener, which either opens the author's home page or sends a
 * request to toggle the like. When the like request succeeds, the callback flips the item's like
 * flag and count in place and rebinds the view on the UI thread. setShowTime relies on the
 * nickname and avatar URL cached by the last bindInfo call.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.databinding.InfoTimeCommentViewPlayableVideoBinding;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.AddLikeScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

/**
 * 可播放视频信息流使用的时间栏，带作者头像、点赞数和评论数。
 */
public class PlayableVideoTimeAndCommentView extends BaseTimeAndCommentView {
    protected TextView tagView;
    CircleImageView avatarView;
    TextView nicknameView;
    TextView commentCountView;
    TextView viewCountView;
    View spacerView;
    protected TextView likeButton;
    /**
     * Nickname and avatar URL of the last bound contact, kept so setShowTime can decide visibility
     * without the item; both are null when the item had no contact.
     */
    private String nickname;
    private String avatarUrl;

    /**
     * Shared by the avatar and the like button, which both carry the bound InformationItem as
     * their tag, so a click that arrives before bindInfo has set a tag is ignored.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof InformationItem)) {
                return;
            }

            InformationItem info = (InformationItem) tag;
            int id = v.getId();
            if (id == BizInfoResourceIds.avatar) {
                // Only a positive user id opens a home page; an item without userParamInfo does
                // nothing here, even when its author is shown from authorInfo.
                if (info.bean != null && info.bean.userParamInfo != null && info.bean.userParamInfo.f_userId > 0) {
                    HomePageRouter.startHomePage(v.getContext(), info.bean.userParamInfo.f_userId);
                }
            } else if (id == BizInfoResourceIds.time) {
                if (info.bean != null) {
                    // The second argument is the requested new state: an item with f_isLiked 1
                    // asks for 0 (unlike), and any other value asks for 1. The item travels with
                    // the scene so the callback knows which item to update.
                    final int likeState = info.bean.f_isLiked == 1 ? 0 : 1;
                    BaseNetScene scene = new AddLikeScene(info.bean.f_infoId, likeState);
                    scene.setObject(info);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg,
                                             JSONObject response, Object object) {
                            // Skips the flip when the item already holds the requested state.
                            if (object instanceof InformationItem && ((InformationItem) object).bean != null
                                    && ((InformationItem) object).bean.f_isLiked == likeState) {
                                return;
                            }
                            likeCallback.onNetEnd(errType, errCode, errMsg, response, object);
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            }
        }
    };
    private SceneResultListener likeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg,
                             JSONObject response, final Object object) {
            // Local state changes only on success, when errType and errCode are both 0; on failure
            // the button keeps its old state and count.
            if (errType == 0 && errCode == 0) {
                if (object instanceof InformationItem) {
                    final InformationItem item = (InformationItem) object;
                    if (item.bean != null) {
                        // Flips against the current flag: for example, liked with a count of 10
                        // becomes unliked with 9. The request was built from the same flag, so
                        // both agree as long as no other change lands in between.
                        if (item.bean.f_isLiked == 1) {
                            item.bean.f_isLiked = 0;
                            --item.bean.f_likedCount;
                        } else {
                            item.bean.f_isLiked = 1;
                            ++item.bean.f_likedCount;
                        }

                        // The rebind is posted to the UI thread because widget updates must run
                        // there.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (likeButton.getTag() == item) {
                                    bindInfo(item);
                                }
                            }
                        });

                    }
                }
            }
        }
    };
    private InfoTimeCommentViewPlayableVideoBinding binding;

    public PlayableVideoTimeAndCommentView(@NonNull Context context) {
        super(context);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // view.
        binding = InfoTimeCommentViewPlayableVideoBinding.inflate(LayoutInflater.from(this.context), this, true);
        tagView = binding.likeCount;
        avatarView = binding.avatar;
        nicknameView = binding.title;
        commentCountView = binding.author;
        viewCountView = binding.replyCount;
        spacerView = binding.divider;
        likeButton = binding.time;
    }

    @Override
    public void setInfoParam(InfoPageState infoParam) {
        super.setInfoParam(infoParam);
        avatarView.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
    }

    @Override
    public void setShowTime(boolean showTime) {
        super.setShowTime(showTime);
        // Example: with showTime true, nickname "A" and an empty avatar URL, the nickname is
        // visible, the avatar is gone and the view count stays visible; the view count hides only
        // when showTime is true and both the nickname and the avatar are present.
        nicknameView.setVisibility((showTime && !TextUtils.isEmpty(nickname)) ? VISIBLE : GONE);
        avatarView.setVisibility((showTime && !TextUtils.isEmpty(avatarUrl)) ? VISIBLE : GONE);
        if (showTime && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatarUrl)) {
            viewCountView.setVisibility(GONE);
        } else {
            viewCountView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bindInfo(InformationItem info) {
        // Expects info and info.bean to be non-null, because this method has no early return for
        // them.
        TimeAndCommentView.bindTagText(info.bean, tagView);

        avatarView.setTag(info);
        likeButton.setTag(info);

        likeButton.setText("赞 " + info.bean.f_likedCount);
        if (info.bean.f_isLiked == 1) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.likedDrawableId), null, null, null);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(InfoDrawableIds.unlikedDrawableId), null, null, null);
        }

        // userParamInfo takes priority; authorInfo is used only when userParamInfo is null.
        AppContact contact = info.bean.userParamInfo == null ? info.bean.authorInfo : info.bean.userParamInfo;
        if (contact != null) {
            nicknameView.setText(contact.f_nickname);
            ImageLoader.load(contact.f_avatar, avatarView, VangoghConfigs.primaryConfig);
            nickname = contact.f_nickname;
            avatarUrl = contact.f_avatar;
        } else {
            nickname = null;
            avatarUrl = null;
        }

        // The count text gets the suffix "次播放" when the current game id equals 1001 and "人观看"
        // otherwise.
        viewCountView.setText(String.format("%s%s", info.bean.f_viewsStr, GameRegistry.getCurrentGameId() == 1001 ? "次播放" : "人观看"));

        // A negative comment number hides the comment count, while zero is shown as "0".
        if (info.bean.f_commentNum >= 0) {
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText("" + info.bean.f_commentNum);
        } else {
            commentCountView.setVisibility(GONE);
        }
    }
}
