/*
 * Builds feed entries from JSON and inflates feed item views for them through a process-wide
 * singleton. createFeedItem turns a JSON object into a parsed FeedItem and returns it as a
 * FeedItemInfo. createFeedItemView inflates the feed layout, wires it to a ContextWrapper and
 * returns it as a FeedItemHolder. When no wrapper is supplied, a default one is built for the
 * current user and game. That default wrapper gets its own action listener, which opens user pages
 * and sends like requests.
 */
package com.tencent.gamehelper.ui.moment2.feed.feedInterface;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import org.json.JSONObject;

public class FeedViewFactory {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile FeedViewFactory sInstance;
    private Context context;

    /**
     * Only the context passed on the first call is kept; later calls return the existing instance
     * and ignore their argument.
     */
    public static FeedViewFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FeedViewFactory.class) {
                if (sInstance == null) {
                    sInstance = new FeedViewFactory(context);
                }
            }
        }
        return sInstance;
    }

    public FeedViewFactory(Context context) {
        this.context = context;
    }

    /**
     * Parses the JSON into a FeedItem, lets it parse its nested feed data, and sets f_isShowGZ to
     * 1 on every item made here. The FeedItem is returned through the FeedItemInfo interface.
     */
    public FeedItemInfo createFeedItem(JSONObject feedJson) {
        FeedItem feedItem = FeedItem.initFromJson(feedJson);
        feedItem.parseFeedData();
        feedItem.f_isShowGZ = 1;
        return feedItem;
    }

    /**
     * The context is cast to Activity and the inflated layout root to FeedItemView, so either cast
     * can throw a ClassCastException. A given contextWrapper is used as is; only a null one gets
     * the defaults below.
     */
    public FeedItemHolder createFeedItemView(Context context, ViewGroup parent, ContextWrapper contextWrapper) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view.
        View view = inflater.inflate(MomentIdRes.feedItemLayout, parent, false);
        if (contextWrapper == null) {
            contextWrapper = new ContextWrapper();
            // The default wrapper belongs to the signed-in user, with the other two init arguments
            // at 0, income type 11 and the current game id.
            contextWrapper.init(AccountManager.getUserIdAsLong(), 0, 0);
            contextWrapper.momentIncomeType = 11;
            contextWrapper.gameId = AccountMgr.getInstance().getCurrentGameId();
            // These values are copied into finals now because the anonymous listener reads them
            // later; later changes to the wrapper are not seen by it.
            final long userId = contextWrapper.userId;
            final String nickName = contextWrapper.nickName;
            final int scene = contextWrapper.scene;
            MomentActionListener actionListener = new MomentActionListener() {
                @Override
                public void onLike(FeedItem feedItem) {

                }

                @Override
                public void onMore(FeedItem feedItem, View view) {

                }

                @Override
                public void onComment(FeedItem feedItem) {
                    // A comment tap opens the home page of the feed's author, using the context
                    // passed to this call, again cast to Activity.
                    MomentNavigator.openMoment((Activity) context, userId, feedItem.f_userId, scene, feedItem.f_jumpType);
                }

                @Override
                public void onReport(FeedItem feedItem) {

                }

                @Override
                public void onOpen(ContextWrapper contextWrapper, FeedItem feedItem) {

                }

                @Override
                public void onShare(FeedItem feedItem) {
                    // A share stores the feed locally when FeedManager does not know it yet, then
                    // sends a like toggle for it.
                    FeedItem item = FeedManager.getInstance().getItemById(feedItem.f_feedId);
                    if (item == null) {
                        FeedStorage.getInstance().addOrUpdate(feedItem, false);
                    }
                    long roleId = 0;
                    // Toggles the like state: f_isLike 0 sends 1, and any other value sends 0.
                    int like = (feedItem.f_isLike == 0 ? 1 : 0);
                    Role role = AccountMgr.getInstance().getCurrentRole();

                    //dnf单独获取
                    if (GameManager.isDNFIP()) {
                        // For DNF, a positive sub-game id replaces the current role with that
                        // game's main role. If no role is found, roleId stays 0.
                        int gameId = AccountMgr.getInstance().getCurrentSubGameId();
                        if (gameId > 0) {
                            role = RoleManager.getInstance().getMainRoleByGameId(gameId);
                        }
                    }
                    if (role != null) {
                        roleId = role.f_roleId;
                    }
                    MomentLikeScene scene = new MomentLikeScene(feedItem.f_gameId, userId, nickName, roleId, feedItem.f_feedId, like);
                    // No callback is set on this scene, so its result is not handled here.
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            };
            // Only the default wrapper gets this listener, so a caller-supplied wrapper keeps its
            // own.
            contextWrapper.adapterListener = actionListener;
        }

        ((FeedItemView) view).setupViews((Activity) context, contextWrapper);

        return (FeedItemView) view;
    }


}
