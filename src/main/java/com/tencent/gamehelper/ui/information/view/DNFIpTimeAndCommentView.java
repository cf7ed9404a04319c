/*
 * A feed item footer that shows the author's nickname and avatar, a like count, a comment count
 * and up to three keyword labels for one InformationItem. bindInfo fills every view through
 * updateView, which also stores the nickname and avatar URL so a later setShowTime call can hide
 * or show them without the item. setInfoParam must run first to attach the shared click listener
 * to the avatar and like views. A tap on the like view sends an AddLikeScene; on success
 * likeCallback flips the item's liked state and count in place, then rebinds on the UI thread.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.databinding.InfoTimeCommentViewDnfBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.AddLikeScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * DNFIP自定义的评论控件
 */

public class DNFIpTimeAndCommentView extends BaseTimeAndCommentView {

    /**
     * Views taken from the inflated binding in the constructor; each field is assigned from the
     * binding member shown there, and the code below uses these fields rather than the binding.
     */
    private InfoTimeCommentViewDnfBinding binding;
    TextView keyword1View;
    TextView keyword2View;
    TextView keyword3View;
    CircleImageView avatarView;
    TextView nicknameView;
    TextView commentCountView;
    TextView likeCountView;

    /**
     * Cached by updateView so that setShowTime can decide visibility from the last bound author
     * without being handed the item again.
     */
    private String nickname;
    private String avatarUrl;

    /**
     * Inflates the DNF layout into this view with attachToRoot true, so the binding's root becomes
     * a child of this view.
     */
    public DNFIpTimeAndCommentView(Context context) {
        super(context);
        binding = InfoTimeCommentViewDnfBinding.inflate(LayoutInflater.from(context), this, true);
        keyword1View = binding.likeText;
        keyword2View = binding.replyText;
        keyword3View = binding.levelText;
        avatarView = binding.avatar;
        nicknameView = binding.nameText;
        commentCountView = binding.timeText;
        likeCountView = binding.contentText;
    }

    /**
     * Besides the base setup, this attaches the one shared clickListener to both the avatar and
     * the like count. The listener tells them apart by view id.
     */
    @Override
    public void setInfoParam(InfoPageState wrapper) {
        super.setInfoParam(wrapper);
        avatarView.setOnClickListener(clickListener);
        likeCountView.setOnClickListener(clickListener);
        nicknameView.setTextColor(Color.parseColor("#cbc7c1"));
    }

    /**
     * A view is shown only when time display is on and its cached value is non-empty. For example,
     * after an item with only f_userCreate, avatarUrl is "" and the avatar stays GONE even when
     * showTime is true.
     */
    @Override
    public void setShowTime(boolean showTime) {
        super.setShowTime(showTime);
        nicknameView.setVisibility(showTime && !TextUtils.isEmpty(nickname) ? VISIBLE : GONE);
        avatarView.setVisibility(showTime && !TextUtils.isEmpty(avatarUrl) ? VISIBLE : GONE);
    }

    @Override
    public void bindInfo(InformationItem item) {
        updateView(item);
    }

    /**
     * Picks the author display from one of three sources in priority order, then updates the
     * counters, the like icons and the keywords. A null item or bean leaves every view as it was.
     */
    private void updateView(InformationItem item) {
        if (item == null || item.bean == null) {
            return;
        }
        AppContact contact = item.bean.authorInfo;
        // authorInfo is used when it has either a nickname or an avatar. Each of the two views is
        // then shown only if its own value is non-empty.
        if (contact != null && (!TextUtils.isEmpty(contact.f_nickname) || !TextUtils.isEmpty(contact.f_avatar))) {
            // 更新昵称和头像
            nicknameView.setText(contact.f_nickname);
            WGImageLoader.loadInto(contact.f_avatar, avatarView);
            nickname = contact.f_nickname;
            avatarUrl = contact.f_avatar;
            nicknameView.setVisibility(TextUtils.isEmpty(contact.f_nickname) ? GONE : VISIBLE);
            avatarView.setVisibility(TextUtils.isEmpty(contact.f_avatar) ? GONE : VISIBLE);
        } else if (!TextUtils.isEmpty(item.bean.f_userCreate)) {
            nickname = item.bean.f_userCreate;
            avatarUrl = "";
            nicknameView.setText(nickname);
            nicknameView.setVisibility(TextUtils.isEmpty(nickname) ? GONE : VISIBLE);
            avatarView.setVisibility(GONE);
        } else {
            nickname = "";
            avatarUrl = "";
            nicknameView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
        }
        if (BibleUtils.isDebug(AppContextHolder.getContext())) {
            Log.d("DNFIpTimeAndCommentView", "updateView nickname:" + nickname + ", avatar:" + avatarUrl);
        }

        // The tag is how clickListener and, through setObject, likeCallback find which item the
        // avatar and like views belong to.
        avatarView.setTag(item);
        likeCountView.setTag(item);
        // Only positive counts are formatted. Zero and negative counts both display "0".
        if (item.bean.f_likedCount > 0) {
            likeCountView.setText(JsonUtils.formatCount(item.bean.f_likedCount));
        } else {
            likeCountView.setText("0");
        }

        // The comment count view is hidden rather than showing zero.
        if (item.bean.f_commentNum > 0) {
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText(JsonUtils.formatCount(item.bean.f_commentNum));
        } else {
            commentCountView.setVisibility(GONE);
        }

        // The DNF game mode also puts an icon on the comment count and uses DNF-specific like
        // icons. In other modes only the like icon is set, chosen by f_isLiked == 1.
        if (GameManager.isDNFIP()) {
            // insert icons
            commentCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                    getDrawable(InfoDrawableIds.dnfCommentIcon), null, null, null);
            if (item.bean.f_isLiked == 1) {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(InfoDrawableIds.dnfLikedIcon), null, null, null);
            } else {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(InfoDrawableIds.dnfLikeIcon), null, null, null);
            }
        } else {
            if (item.bean.f_isLiked == 1) {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(InfoDrawableIds.likedIcon), null, null, null);
            } else {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                        getDrawable(InfoDrawableIds.likeIcon), null, null, null);
            }
        }

        // Items with viewType 0, and items with a null or empty keyword list, show no keywords.
        if (item.viewType == 0 || item.bean.f_keyWords == null || item.bean.f_keyWords.size() <= 0) {
            hideKeywords();
        } else {
            showKeywords(item.bean.f_keyWords);
        }
    }

    void hideKeywords() {
        keyword1View.setVisibility(GONE);
        keyword2View.setVisibility(GONE);
        keyword3View.setVisibility(GONE);
    }

    /**
     * Only the segment after the first '|' is displayed. "a|b|c" shows "b". "abc" hides the view.
     * "a|" also hides it, because String.split drops trailing empty strings and leaves a length of
     * 1.
     */
    void setKeywordText(String keywordInfo, TextView keywordView) {
        // 关键词以 | 分隔，显示第二段
        String[] words = keywordInfo.split("\\|");
        if (words != null && words.length > 1) {
            keywordView.setText(words[1]);
            keywordView.setVisibility(VISIBLE);
        } else {
            keywordView.setVisibility(GONE);
        }
    }

    /**
     * Fills the three keyword views from the first three list entries and hides any view with no
     * entry. Each entry is cast to String, so other element types fail with a ClassCastException.
     */
    void showKeywords(List keywords) {
        if (keywords.size() > 0) {
            setKeywordText((String)keywords.get(0), keyword1View);
            if (keywords.size() > 1) {
                setKeywordText((String)keywords.get(1), keyword2View);
                if (keywords.size() > 2) {
                    setKeywordText((String)keywords.get(2), keyword3View);
                } else {
                    keyword3View.setVisibility(GONE);
                }
            } else {
                keyword2View.setVisibility(GONE);
                keyword3View.setVisibility(GONE);
            }
        } else {
            hideKeywords();
        }
    }

    /**
     * Acts only when the tapped view's tag is an InformationItem. The avatar opens the author's
     * home page when userParamInfo has a positive user id. The like view sends a like request when
     * f_isLiked != 1 and an unlike request otherwise.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view.getTag() instanceof InformationItem)) {
                return;
            }

            final InformationItem item = (InformationItem)view.getTag();

            int id = view.getId();
            if (id == BizInfoResourceIds.commentAvatar) {
                if (item.bean != null && item.bean.userParamInfo != null && item.bean.userParamInfo.f_userId > 0) {
                    HomePageRouter.startHomePage(view.getContext(), item.bean.userParamInfo.f_userId);
                }
            } else if (id == BizInfoResourceIds.commentDnfContentText && item.bean != null) {
                // 点赞和取消点赞，统一在这里进行
                final int likeState = item.bean.f_isLiked == 1 ? 0 : 1;
                BaseNetScene scene = new AddLikeScene(item.bean.f_infoId, likeState);
                // The item travels with the scene so that likeCallback receives it as its object
                // argument and can update that exact item.
                scene.setObject(item);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int top, int sub, String msg, JSONObject data, Object object) {
                        // Skips the flip when the item already holds the requested state.
                        if (item.bean.f_isLiked == likeState) {
                            return;
                        }
                        likeCallback.onNetEnd(top, sub, msg, data, object);
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    };

    /**
     * Runs when the like request finishes. Only a result of top == 0 and sub == 0 with an
     * InformationItem object changes state. The local liked flag and count are flipped to match
     * the request sent, for example liked with 12 likes becomes unliked with 11.
     */
    private SceneResultListener likeCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int top, int sub, final String msg, JSONObject data, final Object object) {
            if (top == 0 && sub == 0 && object instanceof InformationItem) {
                final InformationItem item = (InformationItem)object;
                if (item.bean != null) {
                    if (item.bean.f_isLiked == 1) { // 点赞 → 取消点赞
                        item.bean.f_isLiked = 0;
                        item.bean.f_likedCount --;
                    } else {
                        item.bean.f_isLiked = 1;
                        item.bean.f_likedCount ++;
                    }

                    // The rebind and visibility update are posted to the UI thread because they
                    // touch views. setShowTime(false) is used for recommended items.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (likeCountView.getTag() != item) {
                                return;
                            }
                            bindInfo(item);
                            setShowTime(!InfoItemView.isRecommend(item));
                        }
                    });
                }
            }
        }
    };
}
