/*
 * Mutable state of one person's home page. It holds what the viewer may do, whose page it is,
 * which role and game are chosen, the tab list and the role-card background. getCurrentUserId and
 * isFriend ask AccountManager each time and cache nothing. parseTabs rebuilds the tab list from a
 * server array through PageTab.parse. toString prints most fields for logging.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageInfo {
    public boolean canChat;
    public boolean canAdd;
    public boolean gameListHidden;

    public boolean isLoadGameError;
    public boolean isMomentDataReturn;
    public boolean isMomentVisible;
    public boolean isFromBottom;
    /**
     * The only flag here that defaults to true. The others start false.
     */
    public boolean canRefresh = true;

    public long userId;

    public long noMixId;
    public String ownerName;

    public String avatarUrl;

    public String extraText;

    /**
     * 角色id
     */
    public long curRoleId;
    public int curGameId;
    public int chooseGameId; //选中的游戏id

    public long enterRoleId; //进入时的角色id

    public int momentScene; // 动态场景

    public HomePageBaseFragment.HomePageType homePageType;

    public PageTab.TabType currentTab;

    public int curSelectRoleAccountType = 0; //当前所选中的角色的accountType

    public int lastRoleAccountType = 0; //上次所选中的角色的accountType

    public Map extras;

    /**
     * Starts as an empty map, so readers need not null-check it unless it is reassigned.
     */
    public Map netData = new HashMap();

    public String tips;

    /**
     * Raw list that parseTabs fills with PageTab entries, in the same order as the server array.
     */
    public List tabs = new ArrayList();
    public String roleCardBgUrl = "";//角色卡背景圖url
    public String roleCardBgColor = "";//角色卡背景色值字符串
    public long roleCardBgId = 0;//角色卡背景ID
    public int roleCardType = 0;//角色卡类型

    public boolean hasExtraInfo;

    public long realUserId;

    public boolean isCommonGameCommonGuest;

    public boolean momentLoaded;
    public boolean isRestricted;
    public boolean isGatherGame;
    public boolean hasNoRole;
    public boolean isLoaded;
    public long extraId;
    public long vestRoleId;
    public long displayId;
    public String backgroundUrl;
    /** The actions the header's menu offers, as a JSON array. */
    public String actionsJson;
    public long secondaryUserId;
    public boolean showMore;

    /** No page owner is known yet. */
    public boolean isEmpty() {
        return userId <= 0 && vestRoleId <= 0;
    }
    public int mode;

    /**
     * Bumped when the page data changes and copied to viewVersion once the tab views show it.
     */
    public int dataVersion;
    public int viewVersion;

    /** Whether the page is the viewer's own. */
    public boolean isMyself() {
        return homePageType == HomePageBaseFragment.HomePageType.MYSELF;
    }

    public boolean isSelf() {
        return isMyself();
    }

    public long getRoleId() {
        return curRoleId;
    }

    /**
     * 获取当前登录id
     * @return 当前登录id
     */
    public long getCurrentUserId() {
        return AccountManager.getUserIdAsLong();
    }

    /**
     * 是否是好友
     * @return 好友为true，否则false
     */
    public boolean isFriend() {
        // Checks userId, the page owner's id, not realUserId, against the logged-in account; the
        // callers read true as the viewer's own page.
        return AccountManager.isCurrentUin(userId);
    }

    /**
     * 解析tabJosn数据初始化tabs参数
     * @param infos tabJosn数组
     */
    public void parseTabs(JSONArray infos) {
        // A null or empty array returns early and keeps the existing tabs. Only a non-empty array
        // clears and replaces them.
        if (infos == null || infos.length() == 0) {
            return;
        }
        tabs.clear();
        for (int i = 0; i < infos.length(); i++) {
            // A non-object element gives a null item, parse returns null for it, and that null is
            // still added. The list may therefore hold nulls, but its positions stay aligned with
            // the array's indexes.
            JSONObject item = infos.optJSONObject(i);
            PageTab tab = PageTab.parse(item);
            tabs.add(tab);
        }
    }

    @Override
    public String toString() {
        // ownerName, avatarUrl, extraText, currentTab, extras, tabs and hasExtraInfo are not
        // printed. Several keys differ from the field names; for example, gameListHidden prints as
        // mGameListScrollViewGone.
        return "HomePageInfo{" +
                "mCanChat=" + canChat +
                ", mCanAdd=" + canAdd +
                ", mGameListScrollViewGone=" + gameListHidden +
                ", mIsLoadGameError=" + isLoadGameError +
                ", mIsMomentDataReturn=" + isMomentDataReturn +
                ", mIsMomentVisible=" + isMomentVisible +
                ", mIsFromBottom=" + isFromBottom +
                ", mCanRefresh=" + canRefresh +
                ", mUserId=" + userId +
                ", mNoMixId=" + noMixId +
                ", mCurRoleId=" + curRoleId +
                ", mCurGameId=" + curGameId +
                ", mChooseGameId=" + chooseGameId +
                ", mMomentScene=" + momentScene +
                ", mEnterRoleId=" + enterRoleId +
                ", mHomePageType=" + homePageType +
                ", curSelectRoleAccountType=" + curSelectRoleAccountType +
                ", lastRoleAccountType=" + lastRoleAccountType +
                ", mNetData=" + netData +
                ", mRealUserId=" + realUserId +
                ", mTips='" + tips + '\'' +
                ", roleCardBgUrl='" + roleCardBgUrl + '\'' +
                ", roleCardBgColor='" + roleCardBgColor + '\'' +
                ", roleCardBgId=" + roleCardBgId +
                ", roleCardType=" + roleCardType +
                ", isCommonGameCommonGuest=" + isCommonGameCommonGuest +
                '}';
    }
}
