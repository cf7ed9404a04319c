/*
 * Shows one recommended user with avatar, nickname, description and a toggle button, all filled
 * from RecommendUserData by bind. A tap calls follow() or unfollow() depending on the local
 * following flag. Each of these sends a net scene, and only when errType and errCode are both 0
 * does it flip the flag and update the button text and selected state. That update goes through
 * followButton.post and can also ask contextWrapper.listViewListener to refresh the list. bind
 * must run before any tap, since both requests read user.userId.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.databinding.MomentCircleRecommendUsersItemBinding;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

import org.json.JSONObject;

/**
 * 推荐用户条目，支持关注与取消关注
 */
public class CircleRecommendItem extends RelativeLayout {

    private Context context;
    private ContextWrapper contextWrapper;

    private MomentCircleRecommendUsersItemBinding binding;

    ComAvatarViewGroup avatarGroup;
    TextView followButton;
    ComLeftNickNameGroup nickNameGroup;
    TextView descText;

    private CircleRecommendUsersView.RecommendUserData user;
    private boolean following = false;

    /**
     * This constructor inflates nothing and leaves the view fields null, so only the two-argument
     * constructor gives a usable item; bind would throw on this one.
     */
    public CircleRecommendItem(Context context) {
        super(context);
        this.context = context;
    }

    public CircleRecommendItem(Context context, ContextWrapper contextWrapper) {
        super(context);
        this.context = context;
        this.contextWrapper = contextWrapper;
        // attachToParent is true, so the inflated layout becomes this view's child.
        binding = MomentCircleRecommendUsersItemBinding.inflate(LayoutInflater.from(context), this, true);

        avatarGroup = binding.avatar;
        nickNameGroup = binding.nickName;
        descText = binding.subtitleText;
        // Roles follow these assignments: the follow button is the binding's nameText view and the
        // description goes to subtitleText.
        followButton = binding.nameText;

        // Starts in the unfollowed look, matching following being false.
        this.followButton.setText("关注");
        this.followButton.setSelected(false);
        this.followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The following flag, not the button's selected state, decides which request is
                // sent.
                if (following) {
                    unfollow();
                } else {
                    follow();

                    //上报
                    StatEventReporter.reportEvent23422Repeat();
                }
            }
        });

        // The avatar is a 40dp square; at density 3.0 that is 120 pixels.
        int avatarWidth = DensityUtils.dpToPx(AppContextHolder.getContext(), 40.0F);
        avatarGroup.setImageSize(avatarWidth, avatarWidth);
    }

    private void follow() {
        // Uses user.userId as a string plus 0L, so user must already be set by bind.
        BaseNetScene netScene = MomentProvider.fetchMomentByUser(String.valueOf(user.userId), 0L);
        // A null scene means no request and no feedback to the user.
        if (netScene != null) {
            netScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object data) {
                    if (errType == 0 && errCode == 0) {
                        // Passes true so the enclosing list refreshes as well; the flag itself is
                        // set on the callback thread.
                        setFollowedState(true);
                        following = true;
                    } else {
                        // The server's error message is shown as a toast and the state stays
                        // unchanged.
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            EventDispatcher.getInstance().sendWithPriority(netScene);
        }
    }

    private void unfollow() {
        BaseNetScene netScene = MomentProvider.fetchFeed(user.userId);

        if (netScene != null) {
            netScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object data) {
                    if (errType == 0 && errCode == 0) {
                        following = false;
                        // resetFollowButton calls listViewListener without checking it, so
                        // contextWrapper and its listViewListener must be set by then.
                        resetFollowButton();
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
            EventDispatcher.getInstance().sendWithPriority(netScene);
        }
    }

    private void resetFollowButton() {
        // post runs the UI change on the view's thread, since the network callback may arrive on
        // another thread.
        followButton.post(new Runnable() {
            @Override
            public void run() {
                followButton.setText("关注");
                followButton.setSelected(false);

                //刷新上层页面
                contextWrapper.listViewListener.onComplete();
            }
        });
    }

    /**
     * CircleRecommendUsersView passes false when it marks every item at once and then refreshes
     * the list itself; a null Boolean would throw when unboxed inside the runnable.
     */
    public void setFollowedState(final Boolean refreshPage) {
        following = true;
        followButton.post(new Runnable() {
            @Override
            public void run() {
                followButton.setText("已关注");
                followButton.setSelected(true);
                //需要时刷新上层页面
                if (refreshPage) {
                    if (contextWrapper != null) {
                        if (contextWrapper.listViewListener != null) {
                            contextWrapper.listViewListener.onComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores user for later follow and unfollow requests and maps it to a UserProfile for the
     * avatar and nickname; the button state is not reset here.
     */
    public void bind(CircleRecommendUsersView.RecommendUserData user) {
        this.user = user;
        UserProfile profile = MomentUserMapper.fromRecommendUser(user);
        avatarGroup.updateView(context, profile);
        nickNameGroup.updateView(context, profile);
        descText.setText(user.desc);
    }

}
