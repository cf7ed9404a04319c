/*
 * Renders a suggestion header listing recommended users, loaded one page at a time from
 * RecommendUsersScene. The host must call bind, which sets suggestItem and the ContextWrapper,
 * before refreshVisibility. refreshVisibility either hides the header while a stored close window
 * is still running or starts a load. Each load replaces users with the returned list, keeps
 * hasMore and lastIndex as the cursor for the next "more" tap, and rebuilds one
 * CircleRecommendItem per user. Follow-all sends every shown user id in one request and on success
 * marks every item followed, while closing stamps a close time on the stored SuggestItem.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.databinding.MomentCircleRecommendUsersViewBinding;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.RecommendUsersScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleRecommendUsersView extends BaseHeaderView {

    private Context context;

    private MomentCircleRecommendUsersViewBinding binding;

    TextView titleText;
    TextView followAllButton;
    LinearLayout itemsContainer;
    TextView moreButton;
    ImageView closeButton;
    View headerContainer;
    private View contentContainer;
    private View sectionView;

    private ContextWrapper contextWrapper;
    private String title;
    private boolean hasMore;
    /**
     * Paging cursor from the last response, sent as the start of the next request; it is 0 on the
     * first load.
     */
    private int lastIndex = 0;


    private SuggestItem suggestItem;
    /**
     * Holds only the current page; each load clears and refills it on the UI thread instead of
     * accumulating.
     */
    private List<RecommendUserData> users = new ArrayList<>();

    public CircleRecommendUsersView(Context context) {
        super(context);
        this.context = context;
        binding = MomentCircleRecommendUsersViewBinding.inflate(LayoutInflater.from(context), this, true);

        titleText = binding.secondText;
        closeButton = binding.arrowIcon;
        itemsContainer = binding.footerLayout;
        moreButton = binding.firstText;
        followAllButton = binding.titleText;
        headerContainer = binding.listContainer;
        contentContainer = binding.headerLayout;
        // Roles come from these assignments rather than the binding names: the close button is
        // arrowIcon, follow-all is titleText and the item container is footerLayout.
        sectionView = binding.divider;

        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header hides even without a listener, but the divider and onClose are only
                // touched when a listener exists.
                headerContainer.setVisibility(View.GONE);

                if (listener != null) {
                    sectionView.setVisibility(View.GONE);
                    listener.onClose();
                }

                //记录关闭时间
                SuggestItem item = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
                if (item != null) {
                    // Stores an absolute wall-clock time in milliseconds, which refreshVisibility
                    // compares against the time elapsed since f_saveTime.
                    item.f_closeTime = System.currentTimeMillis();
                    SuggestStorage.getInstance().addOrUpdate(item);
                }
            }
        });
        this.followAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followAll();

                //上报
                StatEventReporter.reportEvent23422();
            }
        });

        this.followAllButton.setEnabled(true);
        this.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so no second request overlaps; the callback re-enables it first,
                // whether the request succeeds or fails.
                moreButton.setEnabled(false);

                //上报
                StatEventReporter.reportEvent23416();
                loadRecommendUsers();
            }
        });
    }

    private void followAll() {
        // With an empty page no request is sent.
        if (users.size() == 0)
            return;

        // A set drops duplicate ids, so a user listed twice is sent once.
        final Set<Long> userIds = new HashSet<>();
        for(RecommendUserData user : users) {
            userIds.add(user.userId);
        }

        BaseNetScene netScene = MomentProvider.fetchMomentsByIds(userIds);
        if (netScene != null) {
            netScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object param) {
                    if (errType == 0 && errCode == 0)
                        onFollowAllSuccess();
                    else
                        TLog.e("morgan|CircleRecommendUsersView", "服务器返回失败，错误信息：" + errMsg);
                }
            });
            EventDispatcher.getInstance().sendWithPriority(netScene);
        }
    }

    private void loadRecommendUsers() {
        // f_suggestId is narrowed to int here, and lastIndex makes the request resume after the
        // previous page.
        BaseNetScene netScene = new RecommendUsersScene(contextWrapper.gameId, (int) suggestItem.f_suggestId, lastIndex);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object param) {
                // context must be an Activity or this cast throws; all view work below goes
                // through runOnUiThread because the callback may arrive off the UI thread.
                Activity activity = (Activity)context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moreButton.setEnabled(true);
                        followAllButton.setEnabled(true);
                    }
                });

                if (errType == 0 && errCode == 0) {
                    try {
                        // A missing data object throws and lands in the outer catch: the buttons
                        // are already re-enabled, but the header keeps its previous content.
                        final JSONObject data = resp.getJSONObject("data");
                        TLog.d("morgan|CircleRecommendUsersView", "大神推荐返回数据：" + resp);
                        // title is written on the callback thread and read later by renderUsers on
                        // the UI thread.
                        title = data.optString("title");
                        final JSONArray list = data.optJSONArray("list");
                        // A missing or empty list hides the whole header, even if an earlier page
                        // was showing.
                        if (list == null || list.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    headerContainer.setVisibility(View.GONE);
                                    if (listener != null) {
                                        sectionView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The new page replaces the old one, so "more" shows the next
                                    // batch rather than appending to it.
                                    users.clear();
                                    for(int i = 0; i < list.length(); i++) {
                                        // A malformed element throws JSONException and skips
                                        // renderUsers, while the users added so far stay in the
                                        // list.
                                        RecommendUserData user = new RecommendUserData(list.getJSONObject(i));
                                        users.add(user);
                                    }

                                    // hasMore is true only when the field is exactly 1; a missing
                                    // field gives 0 and hides the more button.
                                    hasMore = 1 == data.optInt("hasMore");
                                    // A missing lastIndex resets the cursor to 0.
                                    lastIndex = data.optInt("lastIndex");

                                    renderUsers();

                                    if (!users.isEmpty() && listener != null)
                                        listener.onLoaded();
                                } catch (JSONException e) {
                                    TLog.printStackTrace(e);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        TLog.printStackTrace(e);
                    }
                } else {
                    TLog.e("morgan|CircleRecommendUsersView","拉取失败，ErrMsg:" + errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only headerContainer is hidden; the divider keeps its
                            // current state.
                            headerContainer.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(netScene);
    }

    private void onFollowAllSuccess() {
        if (itemsContainer != null) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for(int i = 0; i < itemsContainer.getChildCount(); i++) {
                        // Every child is cast to CircleRecommendItem, which holds because
                        // renderUsers adds only those.
                        CircleRecommendItem view = (CircleRecommendItem)itemsContainer.getChildAt(i);
                        // false stops each item from refreshing the list itself; a single notify
                        // follows below.
                        view.setFollowedState(false);
                    }

                    if (contextWrapper != null) {
                        if (contextWrapper.listViewListener != null) {
                            contextWrapper.listViewListener.onComplete();
                        }
                    }

                    // For game id 10012 the button stays enabled after success; for every other
                    // game it is disabled.
                    if (GameRegistry.getCurrentGameId() != 10012) {
                        followAllButton.setEnabled(false);
                    }
                }
            });
        }
    }

    private void renderUsers() {
        titleText.setText(title);
        headerContainer.setVisibility(View.VISIBLE);

        if (listener != null) {
            sectionView.setVisibility(View.VISIBLE);
        }

        moreButton.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        // The old item views are dropped and new ones built, so each new page starts with every
        // item unfollowed.
        itemsContainer.removeAllViews();

        for(RecommendUserData data : users) {
            CircleRecommendItem item = new CircleRecommendItem(context, contextWrapper);
            item.bind(data);
            itemsContainer.addView(item);
        }

        // The content area is visible only when the page has users.
        if (users.size() > 0)
            contentContainer.setVisibility(View.VISIBLE);
        else
            contentContainer.setVisibility(View.GONE);
    }

    /**
     * Must run after bind, because suggestItem and contextWrapper are read without checks;
     * f_showClose 1 shows the close button and any other value hides it.
     */
    @Override
    public void refreshVisibility() {
        //是否存在关闭按钮
        if (suggestItem.f_showClose == 1)
            closeButton.setVisibility(VISIBLE);
        else
            closeButton.setVisibility(GONE);

        //保存时间距今小于关闭时长时不展示
        SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId, suggestItem.f_suggestId);
        // The header stays hidden while the time since f_saveTime is below f_closeTime, both
        // positive. With saveTime 1000, closeTime 5000 and now 3000, 2000 < 5000, so it is hidden.
        // At now 7000, 6000 is not below 5000, so a load starts.
        if (suggest != null &&
                suggest.f_saveTime > 0 &&
                suggest.f_closeTime > 0 &&
                (System.currentTimeMillis() - suggest.f_saveTime) < suggest.f_closeTime) {
            headerContainer.setVisibility(View.GONE);

            if (listener != null) {
                sectionView.setVisibility(View.GONE);
            }
        } else {
            loadRecommendUsers();
        }
    }

    /**
     * Optional; when it is null, the divider is left alone and no close or load events are sent.
     */
    SuggestViewFactory.SuggestViewListener listener;

    @Override
    public void setListener(SuggestViewFactory.SuggestViewListener listener) {
        this.listener = listener;
    }

    // 绑定数据
    @Override
    public void bind(SuggestItem suggestItem, Object data) {
        this.suggestItem = suggestItem;
        // data must be a ContextWrapper or this cast throws; no load starts here.
        this.contextWrapper = (ContextWrapper)data;
    }

    public static class RecommendUserData {
        public long userId;
        public String nickname;
        public String avatar;
        public String verifyIcon;
        public String color;
        public int jumpType;
        public int sex;
        public String border;
        public String desc;

        RecommendUserData(JSONObject json) {
            userId = StringUtil.getJsonLongOrZero(json, "userId");
            // The opt readers turn missing keys into empty strings or 0, so a sparse entry still
            // builds.
            nickname = json.optString("nickname");
            avatar = json.optString("avatar");
            verifyIcon = json.optString("v");
            color = json.optString("color");
            jumpType = json.optInt("jumpType");
            sex = json.optInt("sex");
            border = json.optString("border");
            desc = json.optString("desc");
        }

        @Override
        public String toString() {
            // verifyIcon is printed under its JSON key "v".
            return "RecommendUserData{" +
                    "userId=" + userId +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", v='" + verifyIcon + '\'' +
                    ", color='" + color + '\'' +
                    ", jumpType=" + jumpType +
                    ", sex=" + sex +
                    ", border='" + border + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
