/*
 * Listens for storage, account, moment and game-selection events on behalf of a personal home page
 * and turns each one into updates on the fragment, its page data and the listener callbacks
 * inherited from HomePagePresenter. The constructor registers every event id once, and all of them
 * go to a single dispatcher that first drops events once the fragment is detached or destroyed.
 * Each branch checks that the payload has the expected type before reading it. Many branches
 * depend on userInfo.isFriend(), so relation-specific handling happens only when that check holds.
 */
package com.tencent.gamehelper.ui.personhomepage.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class HomePageEventPresenter extends HomePagePresenter {

    public HomePageEventPresenter(HomePageBaseFragment homePageBaseFragment) {
        super(homePageBaseFragment);
        registerEvents();
    }

    /**
     * Registration happens only if the fragment already exists and reports ready when the
     * presenter is built; otherwise eventHelper stays unassigned and this presenter never receives
     * any of these events.
     */
    private void registerEvents() {
        if (fragment == null || !fragment.isReady()) return;

        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL,
                        EventId.ON_STG_GAME_ADD, EventId.ON_STG_GAME_MOD, EventId.ON_STG_GAME_DEL,
                        EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL,
                        EventId.ON_STG_APPFRIENDSHIP_ADD, EventId.ON_STG_APPFRIENDSHIP_MOD, EventId.ON_STG_APPFRIENDSHIP_DEL,
                        EventId.ON_MATCH_VISIBLE_CHANGE,
                        EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_NEW_MOMENT_TIP,
                        EventId.ON_STG_USER_REMARK_ADD, EventId.ON_STG_USER_REMARK_MOD, EventId.ON_STG_USER_REMARK_DEL,
                        EventId.ON_STG_MOMENT_SLIDER_ENTER,
                        EventId.ON_ACCOUNT_SWITCH,
                        EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler((eventId, o) -> handleEvent(eventId, o));
    }

    /**
     * Returns Unit only so it fits the handler lambda's type; it always returns null. Every case
     * ends by returning early or breaking, so no case falls through into an unrelated case.
     */
    private Unit handleEvent(EventId eventId, Object o) {
        if (fragment == null || !fragment.isAdded() || fragment.isPageDestroyed()) return null;
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                // Payloads that arrive as a List are skipped, so only non-list contact events
                // notify the listeners.
                if (o instanceof List) return null;
                if (pageListener != null) {
                    pageListener.onContentToggle(true);
                }
                if (infoCallback != null) {
                    infoCallback.onPageInfoChanged(userInfo);
                }
                break;
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
                // Page data is changed only when the pair is now app friends, which sets canAdd to
                // false; if the friendship is gone, canAdd is left as it was.
                if (AppFriendShipManager.getInstance().isAppFriend(userInfo.userId, userInfo.getCurrentUserId()) && fragment != null && fragment.getPageData() != null) {
                    HomePageInfo pageData = fragment.getPageData();
                    pageData.canAdd = false;
                    fragment.setPageData(pageData);
                    if (friendCallback != null) {
                        friendCallback.onPageStateReset(pageData);
                    }
                }
                break;
            case ON_ACCOUNT_SWITCH:
                // Only when isFriend() holds: it looks for the current account role in the
                // fragment's items and selects it by index; if there is no current role or no
                // match, nothing changes.
                if (userInfo.isFriend()) {
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole == null) return null;
                    if (fragment == null) return null;
                    List items = fragment.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        // The cast assumes every entry of getItems() is a Role; any other entry
                        // type would throw here.
                        Role r = (Role) items.get(i);
                        if (r.f_roleId == currentRole.f_roleId) {
                            // remember the previous account type, then select the matching role
                            fragment.getPageData().lastRoleAccountType = fragment.getPageData().curSelectRoleAccountType;
                            fragment.getPageData().curSelectRoleAccountType = r.f_accountType;
                            fragment.dispatchIndex(i);
                            return null;
                        }
                    }
                }
                break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                if (fragment != null && userInfo.isFriend()) {
                    // The raw event payload is handed to the fragment unchanged.
                    fragment.dispatchData(o);
                }
                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                if (fragment != null) {
                    fragment.loadData();
                }
                break;
            case ON_MATCH_VISIBLE_CHANGE:
                if (o instanceof Bundle) {
                    Bundle bundle = (Bundle) o;
                    // Missing keys default to false, false and 0, so an incomplete bundle still
                    // triggers updateRelation with those defaults.
                    boolean isFromOthers = bundle.getBoolean("FROM_OTHERS", false);
                    boolean isHidden = bundle.getBoolean("IS_MATCH_HIDDEN", false);
                    long roleId = bundle.getLong("ROLE_ID", 0L);
                    if (fragment != null) {
                        fragment.updateRelation(isFromOthers, isHidden, roleId);
                    }
                }
                break;
            case ON_STG_FEED_ITEM_ADD:
                if (o instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) o;
                    // Only feeds posted by the page's own user matter; feeds from anyone else are
                    // ignored.
                    if (feedItem.f_userId == userInfo.userId) {
                        // refresh when the parsed text comes out empty
                        int size = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
                        CharSequence text = EmojiParser.loadEmojiTextNoView(feedItem.f_text, feedItem.f_links, size, size);
                        if (TextUtils.isEmpty(text)) {
                            refreshActionState(userInfo.isFriend());
                        }
                    }
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                refreshActionState(userInfo.isFriend());
                break;
            case ON_NEW_MOMENT_TIP:
                // Moment tips are ignored entirely unless isFriend() holds, so every later
                // isFriend() argument in this case is true.
                if (!userInfo.isFriend()) return null;
                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    if (!TextUtils.equals("momentFeed", jsonObject.optString("type"))) return null;
                    int gameId = jsonObject.optInt("gameId");
                    int momentScene = userInfo.momentScene;
                    int curGameId = userInfo.curGameId;
                    // A momentScene of 0 restricts tips to the game currently shown; in any other
                    // scene, a tip for a different gameId still goes through.
                    if (momentScene == 0 && gameId != curGameId) return null;
                    int hasNewFeed = jsonObject.optInt("hasNewFeed");
                    // A hasNewFeed of 1 shows the action directly; any other value, including a
                    // missing key read as 0, falls back to looking at momentInfo.
                    if (hasNewFeed == 1) {
                        setActionVisible(userInfo.isFriend(), userInfo.isFriend());
                    } else {
                        JSONObject momentInfo = jsonObject.optJSONObject("momentInfo");
                        if (momentInfo == null) {
                            refreshActionState(userInfo.isFriend());
                            return null;
                        }
                        int size = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
                        CharSequence text = EmojiParser.loadEmojiTextNoView(momentInfo.optString("text"), momentInfo.optString("links"), size, size);
                        if (TextUtils.isEmpty(text)) {
                            refreshActionState(userInfo.isFriend());
                        }
                    }
                }
                break;
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL:
                if (o instanceof ArrayList) {
                    ArrayList<?> list = (ArrayList<?>) o;
                    // Only the first element is examined; later remark items in the same list are
                    // ignored.
                    if (list.size() > 0 && (list.get(0) instanceof UserRemarkItem)) {
                        UserRemarkItem item = (UserRemarkItem) list.get(0);
                        if (item.f_userId == userInfo.userId) {
                            // 更新备注
                            if (pageListener != null) {
                                pageListener.onContentError(item.f_remark);
                            }
                        }
                    }
                }
                break;
            case ON_STG_MOMENT_SLIDER_ENTER:
                // getPageData() is checked for null here before it is read.
                if (fragment != null && fragment.getPageData() != null && fragment.getPageData().isFriend()) {
                    setActionVisible(false, true);
                }
                break;
            default:
                break;
        }
        return null;
    }
}
