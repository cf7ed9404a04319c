/*
 * Shows up to three recommended users in a feed card, and lets the reader open a user's page,
 * follow a user, jump to a full list or fetch a fresh batch. The constructors inflate the binding
 * and build one holder per user slot, then bindItem fills the slots from a RecommendUsersItem. The
 * refresh button's network callback calls bindItem again and posts the new item through
 * EventCenter. Each slot view carries its AppContact as a tag under tagKey, and the slot click
 * handler reads that tag back to open the user's moment tab.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedItemRecommendUserBinding;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GetRecoUsersScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐更多用户
 */
public class FeedRecommendUsersView extends FrameLayout {

    /**
     * View-tag key under which bindItem stores each slot's AppContact; the slot click listener
     * reads the tag back with this same key, so both sides must keep using this one value.
     */
    private final int tagKey = MomentResIds.recommendUserTag;

    /**
     * The three slot root views from the binding, in display order; their count sets how many
     * users can be shown and the length of holders.
     */
    protected View[] userViews;
    private RecommendUserHolder[] holders;
    protected TextView allUsersButton;
    protected TextView refreshButton;
    /**
     * The last item passed to bindItem, which the all-users click handler reads; it is null until
     * the first bind, and also after a bind with null.
     */
    private RecommendUsersItem recommendItem;
    private FeedItemRecommendUserBinding binding;

    public FeedRecommendUsersView(@NonNull Context context) {
        this(context, null);
    }

    public FeedRecommendUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedRecommendUsersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child and
        // binding keeps references to its views.
        binding = FeedItemRecommendUserBinding.inflate(LayoutInflater.from(getContext()), this, true);
        allUsersButton = binding.moreView;
        refreshButton = binding.titleView;
        userViews = new View[]{
                binding.firstItem.getRoot(),
                binding.secondItem.getRoot(),
                binding.thirdItem.getRoot()
        };

        // holders[i] caches the child views of userViews[i], so the two arrays must stay
        // index-aligned.
        holders = new RecommendUserHolder[userViews.length];
        for (int i = 0, size = userViews.length; i < size; i++) {
            holders[i] = new RecommendUserHolder();
            holders[i].avatarView = userViews[i].findViewById(MomentResIds.recommendUserAvatar);
            holders[i].sexIcon = userViews[i].findViewById(MomentResIds.recommendUserSex);
            holders[i].nameView = userViews[i].findViewById(MomentResIds.recommendUserName);
            holders[i].introView = userViews[i].findViewById(MomentResIds.recommendUserIntro);
            holders[i].followButton = userViews[i].findViewById(MomentResIds.recommendUserFollow);
            userViews[i].setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // A slot that bindItem has never tagged ignores clicks.
                    Object tag = v.getTag(tagKey);
                    if (tag == null) {
                        return;
                    }
                    // Opening the home page needs an Activity, so a view created with any other
                    // kind of Context does nothing on click.
                    if (!(getContext() instanceof Activity)) {
                        return;
                    }
                    AppContact appContact = (AppContact) tag;
                    // Opens the tapped contact's home page on the moment tab, passing the current
                    // account's id and the contact's f_userId.
                    MomentNavigator.startHomepage((Activity) getContext(), AccountManager.getUserIdAsLong(), appContact.f_userId, 0, PageTab.TabType.get(PageTab.TabType.MOMENT));
                }
            });
        }

        allUsersButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // There is nothing to jump to before bindItem has run, or when the item carries no
                // jump URI.
                if (recommendItem == null) {
                    return;
                }
                if (TextUtils.isEmpty(recommendItem.allUserJumpInfo)) {
                    return;
                }
                JumpRouter.jumpByUri(v.getContext(), recommendItem.allUserJumpInfo);
                GameStat.reportEvent("600", "23481");
            }
        });

        refreshButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Each tap builds a new scene. The callback acts only on success, so a failed
                // fetch leaves the current users on screen.
                GetRecoUsersScene scene = new GetRecoUsersScene();
                scene.setCallback(new BaseNetSceneCallback() {
                    @Override
                    protected void onResult(int dataSource, int cacheHit, String rsp, JSONObject jsonObject, Object extraData) {
                        if (isSuccess()) {
                            RecommendUsersItem item = RecommendUsersItem.parse(jsonObject);
                            bindItem(item);
                            // After redrawing this card, the parsed item is also posted by its
                            // type through EventCenter.
                            EventCenter.getInstance().postObjectByType(item);
                        }
                    }
                });
                scene.doScene();
                // The event is reported as soon as the request is sent, whatever its outcome.
                GameStat.reportEvent("600", "23483");
            }
        });
    }

    /**
     * Fills the slots from item.users in order. For example, with two users slots 0 and 1 are
     * shown and slot 2 becomes INVISIBLE, which keeps its space so the row does not shift. A null
     * item is stored and the views are left as they were.
     */
    public void bindItem(RecommendUsersItem item) {
        recommendItem = item;
        if (recommendItem != null) {
            List<AppContact> users = recommendItem.users;
            for (int i = 0, size = userViews.length; i < size; i++) {
                if (users.size() > i) {
                    userViews[i].setVisibility(View.VISIBLE);
                    AppContact contact = users.get(i);
                    holders[i].bind(contact);
                    // The tag is written after binding, so a click on this slot opens the contact
                    // just shown. A hidden slot keeps its old tag but gets no touches while it is
                    // INVISIBLE.
                    userViews[i].setTag(tagKey, contact);
                } else {
                    userViews[i].setVisibility(View.INVISIBLE);
                }
            }

            // Refresh is offered only when every slot is filled, for example with three or more
            // users; with fewer it stays INVISIBLE.
            if (users == null || (users.size() < userViews.length)) {
                refreshButton.setVisibility(View.INVISIBLE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }

            // With no jump info the trailing drawable is removed, and taps on allUsersButton
            // return before navigating.
            if (TextUtils.isEmpty(recommendItem.allUserJumpInfo)) {
                allUsersButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Caches one slot's child views and binds an AppContact into them, including the follow
     * button's state and its click handler.
     */
    private class RecommendUserHolder {
        private RoundedImageView avatarView;
        private ImageView sexIcon;
        private TextView nameView;
        private TextView introView;
        private TextView followButton;

        /**
         * A null contact leaves the slot showing whatever it held before.
         */
        public void bind(AppContact contact) {
            if (contact == null) {
                return;
            }
            WGImageLoader.loadInto(contact.f_avatar, avatarView);
            // An f_sex of 1 picks the male icon; any other value, including 0, shows the female
            // icon.
            sexIcon.setImageResource(contact.f_sex == 1 ? DrawableIds.sexMale : DrawableIds.sexFemale);
            nameView.setText(contact.f_nickname);
            introView.setText(contact.f_introduction);
            // Every bind resets the follow button to enabled and unfollowed, because slot views
            // are reused across refreshes and may still show the previous contact's followed
            // state.
            followButton.setEnabled(true);
            
            // 恢复初始样式：未关注状态
            followButton.setTextColor(getResources().getColor(ColorIds.followText));
            followButton.setSelected(false);
            followButton.setText("关注");
            
            // CFIP game uses different color
            if (GameManager.isCFIP()) {
                followButton.setTextColor(getResources().getColor(ColorIds.followTextCf));
            }
            // A new listener replaces the previous one on each bind, so a tap always targets the
            // contact now in this slot, captured from the bind argument.
            followButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Only a successful result disables the button and switches it to the followed
                    // style; a failure leaves it enabled so the user can tap again.
                    AddFriendScene addFriendScene = new AddFriendScene(String.valueOf(contact.f_userId), -1);
                    addFriendScene.setCallback(new BaseNetSceneCallback() {
                        @Override
                        protected void onResult(int dataSource, int cacheHit, String rsp, JSONObject jsonObject, Object extraData) {
                            if (isSuccess()) {
                                followButton.setEnabled(false);
                                followButton.setText("已关注");
                                followButton.setTextColor(getResources().getColor(ColorIds.followedText));
                                followButton.setSelected(true);
                                TGTToast.showToast("关注成功");
                            } else {
                                TGTToast.showToast("关注失败，请重试");
                            }
                        }
                    });
                    addFriendScene.doScene();
                    // Reported once per tap, before the result arrives.
                    GameStat.reportEvent("600", "23484");
                }
            });
        }
    }

}
