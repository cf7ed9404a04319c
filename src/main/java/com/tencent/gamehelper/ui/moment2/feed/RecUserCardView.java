/*
 * Renders one recommended user as a card with an avatar, a name and a follow toggle, and sends a
 * network scene when the toggle is tapped. bind stores the RecUserInfo and paints the initial
 * button state. onClick sends avatar taps to the home page, and sends button taps to follow or
 * unfollow based on the stored isFollowed flag. Scene callbacks update the button through post and
 * write isFollowed back into the shared RecUserInfo, which decides what the next tap does.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.model.RecAdItem;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

public class RecUserCardView extends FrameLayout implements View.OnClickListener {

    /**
     * The object passed to bind, changed in place by showFollowed and showUnfollowed; it is null
     * until bind gets a non-null value.
     */
    private RecAdItem.RecUserInfo userInfo;
    /**
     * Copied from userInfo in bind. It stays 0 before that, and onClick turns 0 into -1 for the
     * home page.
     */
    private long userId;
    private CircleImageView avatarView;
    private TextView followButton;
    private TextView nameView;

    public RecUserCardView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RecUserCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecUserCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), MomentIdRes.recUserCard, this);
        avatarView = findViewById(MomentResIds.recUserAvatar);
        avatarView.setOnClickListener(this);
        nameView = findViewById(MomentResIds.recUserName);

        followButton = findViewById(MomentResIds.recUserFollow);
        followButton.setOnClickListener(this);
    }
    
    /**
     * 关注用户
     */
    private void follow() {
        // Builds the scene from the stored user id; a null scene means nothing is sent and no
        // feedback is shown.
        BaseNetScene scene = MomentProvider.fetchMomentByUser(String.valueOf(userId), 0);
        if (scene == null) {
            return;
        }
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int dataFrom, int errCode, String errMsg, JSONObject data, Object ex) {
                // A result counts as success only when errCode and dataFrom are both 0; anything
                // else shows errMsg as a toast.
                if (errCode == 0 && dataFrom == 0) {
                    showFollowed(true);
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 取消关注
     */
    private void unfollow() {
        // Same flow as follow, except that success switches the card back to the unfollowed style.
        BaseNetScene scene = MomentProvider.fetchFeed(userId);
        if (scene == null) {
            return;
        }
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int dataFrom, int errCode, String errMsg, JSONObject data, Object ex) {
                if (errCode == 0 && dataFrom == 0) {
                    showUnfollowed();
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * show unfollowed
     */
    private void showUnfollowed() {
        // post queues the change on the view's UI thread, so it runs there whatever thread
        // delivered the callback. userInfo is updated only when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                followButton.setText(MomentStringRes.follow);
                followButton.setTextColor(getResources().getColor(ColorIds.unfollowedText));
                followButton.setSelected(false);
                if (userInfo != null) {
                    userInfo.isFollowed = false;
                }
            }
        });
    }

    /**
     * show followed
     */
    public void showFollowed(Boolean isNotify) {
        post(new Runnable() {
            @Override
            public void run() {
                followButton.setText(MomentStringRes.followed);
                followButton.setTextColor(getResources().getColor(ColorIds.followedText));
                followButton.setSelected(true);
                if (userInfo != null) {
                    userInfo.isFollowed = true;
                }
            }
        });
    }

    /**
     * A null userInfo is ignored, so the card keeps its previous user, id and button state.
     */
    public void bind(RecAdItem.RecUserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            this.userId = userInfo.userId;
            ImageLoader.load(userInfo.avatar, avatarView);
            nameView.setText(userInfo.nickName);
            if (userInfo.isFollowed) {
                followButton.setText(MomentStringRes.followed);
                followButton.setTextColor(getResources().getColor(ColorIds.followedText));
                followButton.setSelected(true);

            } else {
                followButton.setText(MomentStringRes.follow);
                followButton.setTextColor(getResources().getColor(ColorIds.unfollowedText));
                followButton.setSelected(false);

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            // An id of 0, the value before any bind, is passed as -1.
            HomePageRouter.startHomePage(getContext(), userId == 0 ? -1 : userId);
            return;
        }
        if (v == followButton) {
            // Before bind, userInfo is null, so a tap goes to follow with userId 0.
            if (userInfo != null && userInfo.isFollowed) {
                unfollow();
            } else {
                follow();
            }
            return;
        }

    }

}
