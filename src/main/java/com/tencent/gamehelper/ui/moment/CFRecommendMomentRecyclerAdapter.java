/*
 * Builds the moment list adapter that splices two recommendation cards into the feed. The circle
 * card goes at index 5 and the users card at index 11, or each is appended at the end when the
 * list is shorter and hasMore is not 1. resolveDataList triggers both loads only when a page
 * arrives with no more pages, gated by string-resource switches, the showRecommend flag, the
 * account id and a stored preference. The circle card is built from cached circles, and the users
 * card from a GetRecoUsersScene reply. circleAdded and usersAdded keep each card from being
 * inserted twice, and an empty RecommendUsersItem event removes the users card.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventSubscriber;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendCircleItem;
import com.tencent.gamehelper.model.RecommendUsersItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GetRecoUsersScene;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CFRecommendMomentRecyclerAdapter extends HotFocusMomentListAdapter implements EventSubscriber {

    private RecommendUsersItem userRecommend;
    private RecommendCircleItem circleRecommend;
    private boolean circleAdded = false;
    private boolean usersAdded = false;
    /**
     * Static, so all instances share it: once the circle card has loaded for an account, other
     * adapters skip it until the account id changes.
     */
    private static long lastAccountId;

    /**
     * Only an empty or null item acts: the first RecommendUsersItem in the list is removed and its
     * removal is notified. A non-empty item changes nothing here. The work is handed to
     * ThreadPool.runOnUiThread.
     */
    @Override
    public void onEvent(Object event) {
        // Subscribed to RecommendUsersItem only, so every event is one.
        final RecommendUsersItem item = (RecommendUsersItem) event;
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item == null || item.users == null || item.users.isEmpty()) {
                    for (int i = 0; i < items.size(); i++) {
                        IMomentFeedItem itemTmp = items.get(i);
                        if (itemTmp instanceof RecommendUsersItem) {
                            items.remove(i);
                            notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    public CFRecommendMomentRecyclerAdapter(Activity activity, RecyclerView listView, ContextWrapper contextWrapper, boolean recommend) {
        super(activity, listView, contextWrapper);
        showRecommend = recommend;
        // Subscribes in the constructor, so every new adapter receives RecommendUsersItem events.
        EventCenter.getInstance().subscribe(RecommendUsersItem.class, this);
    }

    /**
     * Returns true only when the card was inserted by this call. Example: with 8 items the card
     * goes to index 5 and becomes the sixth entry; with 3 items and hasMore equal to 1 it waits
     * and returns false. The flag toggle can only set it to true, because of the !circleAdded
     * guard.
     */
    private boolean addCircleItem() {
        if (circleRecommend != null && !circleAdded && circleRecommend.mCircle != null) {
            if(items.size() >= 5) {
                items.add(5, circleRecommend);
                circleAdded = !circleAdded;
            } else if(hasMore != 1) {
                items.add(circleRecommend);
                circleAdded = !circleAdded;
            }
            return circleAdded;
        }
        return false;
    }

    /**
     * Uses the same rules as the circle card, at index 11, and needs a non-empty users list.
     */
    private boolean addUsersItem() {
        if (userRecommend != null && !usersAdded && userRecommend.users != null && !userRecommend.users.isEmpty()) {
            if(items.size() >= 11) {
                items.add(11, userRecommend);
                usersAdded = !usersAdded;
            } else if(hasMore != 1) {
                items.add(userRecommend);
                usersAdded = !usersAdded;
            }
            return usersAdded;
        }
        return false;
    }

    private void loadCircleRecommend() {
        List<RecommentCircle> circles = new ArrayList<>();

        List<RecommentCircle> recList = CircleMomentManager.getInstance(activity).getRecCircleCache();
        Map<Long, RecommentCircle> tmpCircles = new HashMap<>();
        if (recList != null && recList.size() > 0) {
            int  size = recList.size();
            Random rnd = new Random();
            // Draws random indexes at most 20 times and stops once 4 distinct circles are kept or
            // every cached circle is kept. Circles with isIn 1 or joinstatus 2 are skipped, and
            // only circles whose full record has content and a momentid above 0 are kept. Repeat
            // draws overwrite the same key, so duplicates never count twice.
            for (int k = 0; k < 20 && tmpCircles.size() < 4 && tmpCircles.size() < size; k++) {
                int index = rnd.nextInt(size);
                RecommentCircle item = recList.get(index);
                if (item != null) {
                    //屏蔽自己的圈子
                    if( item.isIn == 1 || item.joinstatus == 2) {
                        continue;
                    }
                    RecommentCircle recommentCircle = CircleMomentManager.getInstance(activity).getCircleByid(item.cirId);
                    if (recommentCircle !=null && !TextUtils.isEmpty(recommentCircle.latestMomentContent) && recommentCircle.momentid>0) {
                        tmpCircles.put(item.cirId, recommentCircle);
                    }
                }
            }
            if (tmpCircles.size() > 0) {
                circles.addAll(tmpCircles.values());
            }
        }
        // The card is rebuilt on every call, even when no circle qualified.
        circleRecommend = new RecommendCircleItem();
        circleRecommend.mCircle.addAll(circles);
        addCircleItem();
    }

    private void loadUserRecommend() {
        GetRecoUsersScene requestScene = new GetRecoUsersScene();
        requestScene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errType, int errCode, String errMsg, JSONObject data, Object extraData) {
                // On failure nothing changes, and any earlier userRecommend stays as it was.
                if(isSuccess()) {
                    RecommendUsersItem item = RecommendUsersItem.parse(data);
                    userRecommend = item;
                    addUsersItem();
                }
            }
        });
        requestScene.doScene();
    }

    @Override
    public BaseNetScene buildRequest() {
        return super.buildRequest();
    }

    @Override
    public List parseItems(JSONObject data, boolean refresh) {
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList start");
        List param = super.parseItems(data, refresh);
        // The page just parsed says whether more pages follow.
        boolean hasMore = this.hasMore != 0;
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList start11111");
        Long cursor = getCursor();


        // Recommendation loads start only when the page reports no further pages.
        if(!hasMore) {

            // A cursor of 0 marks a load from the start, so circleAdded is reset to let the card
            // be inserted again.
            if (cursor == 0L){
                circleAdded = false;
            }

            if (ResourceAccess.GetStringRes(AppContextHolder.getContext(), StringIds.circleRecommendSwitch)) {
                // Loads only when the card is not in place, showRecommend is false, and either no
                // account is recorded or the signed-in account differs from it.
                if(!circleAdded && !showRecommend && (lastAccountId < 1 || lastAccountId != AccountManager.getUserIdAsLong())) {
                    ThreadPool.postDelayed(new Runnable() {
                        public void run() {
                            lastAccountId = AccountManager.getUserIdAsLong();
                            loadCircleRecommend();
                        }
                    }, 10L);
                }
            }

            if (ResourceAccess.GetStringRes(AppContextHolder.getContext(), StringIds.userRecommendSwitch)) {
                boolean alwaysShowRecommendCircleUsers= MmkvPrefs.getDefault().getBooleanOrDefault("moment_recommend_always_show_circle_users", false);

                // && binds tighter than ||: the load runs when the card is missing and
                // showRecommend is false, or when this is the first page and the preference is
                // set. Example: showRecommend true, cursor 0 and the preference true still load.
                if(!usersAdded && !showRecommend || (cursor == 0L && alwaysShowRecommendCircleUsers)) {
                    // Reset so addUsersItem can insert the card again after the preference path
                    // was taken.
                    usersAdded = false;
                    ThreadPool.postDelayed(new Runnable() {
                        public void run() {
                            loadUserRecommend();
                        }
                    }, 10L);
                }
            }
        }
        Log.d("lobbysuggestview", "activity, ActivityManager CFRecommendMomentRecyclerAdapter testtiem = resolveDataList end");

        return param;
    }
}
