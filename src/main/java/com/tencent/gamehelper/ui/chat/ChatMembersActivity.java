/*
 * Shows a searchable, paged member list for a chat group or a circle. The CHAT_MEMBER_TYPE extra
 * picks the mode: types 0 and 1 are group lists (self and small groups come from the local cache),
 * type 2 lists all circle members and type 3 lists circle admins. onCreate binds the views, reads
 * the extras and loads page 1. After that, scrolling to the end of the list goes through
 * checkLoadMore, which raises pageIndex and calls loadMembers; that method hands off to the circle
 * or the group loader. Circle results go straight into shownMembers, while group results go into
 * allMembers and refreshList filters them into shownMembers for MemberAdapter. The fields
 * pageIndex, hasMore, isLoading and canLoadMore are shared paging state, and every loader must
 * leave them consistent.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.LayoutChatMembersBinding;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.ApplyCircleAdminScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleUsersScene;
import com.tencent.gamehelper.netscene.GroupMembersScene;
import com.tencent.gamehelper.netscene.GroupOnlinesScene;
import com.tencent.gamehelper.netscene.LeaveCircleScene;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetCircleAdminScene;
import com.tencent.gamehelper.netscene.SetGroupHostScene;
import com.tencent.gamehelper.netscene.SpecialOnlinesScene;
import com.tencent.gamehelper.ui.information.ActionPopup;
import com.tencent.gamehelper.utils.OnlineStatusUtils;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMembersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows the adapter actually displays. Circle loaders write here directly; group loaders go
     * through refreshList, which rebuilds it from allMembers and the search keyword.
     */
    private List shownMembers = new ArrayList();
    private long circleId;
    ListView listView;
    private long groupId;
    private RoleFriendShip roleFriendShip;
    private long roleId;
    /**
     * Admin uin strings taken from the comma-separated adminUins field of the first group page;
     * getView tags a row as admin when its contact's f_uin is in this list.
     */
    private List adminUins = new ArrayList();
    /**
     * Every group member loaded so far, kept so that a group search can filter locally instead of
     * asking the server again.
     */
    private List allMembers = new ArrayList();
    EditText searchEditText;
    private MemberAdapter adapter;
    /**
     * Defaults to true when the extra is absent; refreshApplyButton only shows the apply button
     * while this is set.
     */
    private boolean isInCircle;
    private boolean isOwner;
    private boolean isManager;
    /**
     * Selects the mode: 0 and 1 are group online lists, 2 is circle members and 3 is circle
     * admins. Loading, search, titles and row layout all branch on it.
     */
    private int chatMemberType;
    /**
     * Shared between the invite long-press popup and its network callback, so that the success
     * toast repeats the action label that was shown.
     */
    private String pendingActionTitle = null;
    private
    TextView applyButton;
    /**
     * The signed-in user's own entry, captured while parsing circle pages. Row long-press
     * permissions and the self tag depend on it, so they stay inactive until a page containing the
     * user has loaded.
     */
    private Contact selfContact;
    private int gameId;
    private boolean canLongPress;
    private LayoutChatMembersBinding binding;

    /**
     * Debounced search reload for circle modes: it always restarts from page 1 so that the new
     * keyword replaces the old results instead of appending to them.
     */
    private Runnable loadPageTask = new Runnable() {
        public void run() {
            pageIndex = 1;
            loadCircleMembers();
        }
    };

    /**
     * 1-based page number for the next or current request. checkLoadMore increments it before
     * loading, and the failure paths decrement it again.
     */
    private int pageIndex;
    private LoadingFooterView loadingFooter;
    /**
     * Set from each response; checkLoadMore only fetches another page while it is true.
     */
    private boolean hasMore;
    /**
     * Guards against overlapping page requests. It is set before a request is sent and cleared on
     * the UI thread once its result has been applied.
     */
    private boolean isLoading;
    /**
     * Despite its name, a true value blocks checkLoadMore. Failure paths set it so that a failed
     * page is not retried immediately, and any scroll state other than idle clears it again so the
     * next scroll can retry.
     */
    private boolean canLoadMore;
    private int circleRequestSeq;

    /**
     * onScroll re-checks on every scroll callback, and the idle state checks once more after a
     * fling stops.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkLoadMore(view);
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == SCROLL_STATE_IDLE) {
                checkLoadMore(view);
                return;
            }
            canLoadMore = false;
        }
    };
    /**
     * Fetches one page of circle members or admins for the current pageIndex and keyword. When
     * circleId is 0 there is nothing to request, so it only undoes the pending page step through
     * resetLoadState.
     */
    private void loadCircleMembers() {
        if (circleId == 0) {
            resetLoadState();
            return;
        }
        isLoading = true;
        hasMore = false;
        final int requestSeq = ++circleRequestSeq;
        // Type 3 (admin list) requests tab 2 and every other circle mode requests tab 1.
        int selectedTab = chatMemberType == 3 ? 2 : 1;
        BaseNetScene circleUsersScene;
        circleUsersScene = new CircleUsersScene(circleId, pageIndex, selectedTab, getSearchKeyword(), gameId);
        circleUsersScene.setCallback(new SceneResultListener() {
            public void onNetEnd(final int errorType, final int nErrCode, String msg, JSONObject responseJson, Object userContext) {

                // Parsing happens on the callback thread into a local list, and the shared list is
                // touched only inside the runOnUiThread block below, so the adapter never sees a
                // half-filled list.
                final List memberList = new ArrayList();
                if (errorType == 0 && nErrCode == 0) {
                    JSONObject data = responseJson != null ? responseJson.optJSONObject("data") : null;
                    if (data != null) {
                        // hasMore is written here on the callback thread before the UI update
                        // runs. A missing data object leaves it false, as set before the request.
                        if (requestSeq == circleRequestSeq) {
                            hasMore = data.optInt("hasMore") == 1;
                        }
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            long selfUserId = AccountManager.getUserIdAsLong();
                            for (int i = 0; i < list.length(); i++) {
                                Contact contact = Contact.parseCircleContact(list.optJSONObject(i));
                                memberList.add(contact);
                                // Finds the signed-in user among the parsed rows so that getView
                                // can enable admin long-press and the self tag.
                                if (contact.f_userId == selfUserId) {
                                    selfContact = contact;
                                }
                            }
                        }
                    }
                } else {
                    TGTToast.showToast("" + msg);
                }
                if (!ViewUtils.isActivityDead(ChatMembersActivity.this)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (requestSeq != circleRequestSeq) {
                                return;
                            }
                            // Page 1 replaces the list, which covers both the first load and a new
                            // search. Later pages append, and only when they brought rows.
                            if (pageIndex == 1) {
                                shownMembers.clear();
                                shownMembers.addAll(memberList);
                                adapter.notifyDataSetChanged();
                            } else if (memberList.size() > 0) {
                                shownMembers.addAll(memberList);
                                adapter.notifyDataSetChanged();
                            }
                            boolean requestSuccess = errorType == 0 && nErrCode == 0;
                            // A failed later page rolls pageIndex back so that the next attempt
                            // asks for the same page again. For example, a failure on page 3 sets
                            // pageIndex to 2, hasMore to true and canLoadMore to true, so the
                            // retry waits for the next scroll.
                            if (!requestSuccess && pageIndex > 1) {
                                pageIndex--;
                                hasMore = true;
                                canLoadMore = true;
                            }
                            loadingFooter.setVisibility(View.GONE);
                            isLoading = false;
                            // Re-checking after success keeps loading when a short page does not
                            // fill the screen, because no scroll event would fire to trigger the
                            // next page.
                            if (requestSuccess) {
                                checkLoadMore(listView);
                            }
                        }
                    });
                    return;
                }
                // Reached only when the activity is already gone, so no UI update is posted, but
                // the loading flag is still released.
                isLoading = false;
            }
        });
        SceneCenter.getInstance().sendWithPriority(circleUsersScene);
    }

    /**
     * Loads group members into allMembers. Self groups and small groups are read from the local
     * cache and then refreshed from the server without paging; types 0 and 1 use paged online-list
     * scenes.
     */
    private void loadGroupMembers() {
        if (roleFriendShip == null) {
            resetLoadState();
            return;
        }
        // Self and small groups have no paging, so hasMore is cleared and any page step that
        // checkLoadMore made is undone before the cached list is shown.
        if (RoleFriendShip.isSelfGroup(roleFriendShip.f_type) || RoleFriendShip.isSmallGroup(roleFriendShip.f_type)) {
            hasMore = false;
            resetLoadState();
            // The cache read runs off the main thread. The first result shows cached members right
            // away, and the GroupMembersScene callback then re-reads the cache and shows it again,
            // whatever the request result was.
            ThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List groupMemberList = GroupMemberShipManager.getInstance().getGroupMemberByGroup(roleFriendShip.f_roleId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            allMembers.clear();
                            allMembers.addAll(groupMemberList);
                            refreshList();
                        }
                    });
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    Contact groupContact = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
                    // Without a current role or a cached group contact, the server refresh is
                    // skipped and only the cached members stay on screen.
                    if (currentRole == null || groupContact == null) {
                        return;
                    }
                    BaseNetScene groupMembersScene = new GroupMembersScene(currentRole, groupContact);
                    groupMembersScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userContext) {
                            final List refreshedGroupMembers = GroupMemberShipManager.getInstance().getGroupMemberByGroup(roleFriendShip.f_roleId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    allMembers.clear();
                                    allMembers.addAll(refreshedGroupMembers);
                                    refreshList();
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(groupMembersScene);
                }
            });
            return;
        }
        isLoading = true;
        BaseNetScene groupMemberScene = null;
        // Only types 0 and 1 have a paged scene. Any other type reaching this point leaves
        // groupMemberScene null and the load is abandoned below.
        if (chatMemberType == 0) {
            groupMemberScene = new GroupOnlinesScene(roleFriendShip, pageIndex);
        } else if (chatMemberType == 1) {
            groupMemberScene = new SpecialOnlinesScene(roleFriendShip, chatMemberType, pageIndex);
        }
        if (groupMemberScene == null) {
            resetLoadState();
            return;
        }
        groupMemberScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errorType, final int errCode, String errMsg, JSONObject jsonObject, Object userContext) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ViewUtils.isActivityDead(ChatMembersActivity.this)) {
                            isLoading = false;
                            return;
                        }
                        // Records whether a data object was parsed; it decides the rollback path
                        // and the follow-up load check below.
                        boolean arg = false;
                        if (errorType == 0 && errCode == 0) {
                            JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
                            if (data != null) {
                                // Admin uins are read only from the first page.
                                if (pageIndex == 1) {
                                    String adminUinStr = data.optString("adminUins");
                                    if (!TextUtils.isEmpty(adminUinStr)) {
                                        adminUins.addAll(Arrays.asList(adminUinStr.split(",")));
                                    }
                                }
                                JSONArray array = data.optJSONArray("list");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        Contact contact = Contact.parseContact(array.optJSONObject(i));
                                        allMembers.add(contact);
                                    }
                                    // refreshList applies the current search keyword, so appended
                                    // rows appear only if they match it.
                                    refreshList();
                                }
                                // With a pageCount, more pages exist while it is greater than the
                                // page just loaded: a pageCount of 3 after page 2 gives true, and
                                // after page 3 gives false. Without it, any non-empty page is
                                // taken as a sign that another page may follow.
                                if (data.has("pageCount")) {
                                    hasMore = data.optInt("pageCount") > pageIndex;
                                } else {
                                    hasMore = array != null && array.length() > 0;
                                }
                                arg = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            hasMore = false;
                            showToast("" + errMsg);
                        }
                        // A failed later page steps pageIndex back. Retrying stays possible only
                        // if some members are already loaded, and the canLoadMore latch then holds
                        // off the retry until the next scroll.
                        if (!arg && pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                            hasMore = allMembers.size() > 0;
                            canLoadMore = hasMore;
                        }
                        loadingFooter.setVisibility(View.GONE);
                        isLoading = false;
                        if (arg) {
                            checkLoadMore(listView);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(groupMemberScene);
    }

    /**
     * Modes 2 and 3 are the circle lists. They search on the server, so paging is allowed while a
     * keyword is set.
     */
    private boolean isCircleType() {
        return chatMemberType == 2 || chatMemberType == 3;
    }

    /**
     * Undoes the page step checkLoadMore made before a load that cannot run: for example,
     * pageIndex 3 goes back to 2 and canLoadMore is latched. The footer check allows this to run
     * before initViews has created the footer.
     */
    private void resetLoadState() {
        if (isLoading && pageIndex > 1) {
            pageIndex = pageIndex - 1;
            canLoadMore = true;
        }
        isLoading = false;
        if (loadingFooter != null) {
            loadingFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an admin application for this circle. The caller has already disabled the button, and
     * only the failure path turns it back on.
     */
    private void applyForAdmin() {
        BaseNetScene applyAdminScene = new ApplyCircleAdminScene(circleId, "申请成为管理员", AccountMgr.getInstance().getCurrentSubGameId());
        applyAdminScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errorType, int errCode, String errMsg, JSONObject jsonObject, Object userContext) {
                if (errorType == 0 && errCode == 0) {
                    // The circle list is re-requested a second later, on a background thread, so
                    // the cached circle entries pick up the new application status from the
                    // server.
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SceneCenter.getInstance().sendWithPriority(new MyCircleListScene());
                        }
                    }, 1000);
                    TGTToast.showToast("已提交申请", 0);
                    Circle appliedCircle = CircleMomentManager.getInstance(ChatMembersActivity.this).getMyCircleByid(circleId);
                    if (appliedCircle != null) {
                        // The cached circle is marked as applied locally, so refreshApplyButton
                        // shows the pending state at once without waiting for that refresh.
                        appliedCircle.f_adminApplyStatus = 1;
                        ThreadPool.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshApplyButton(false);
                            }
                        });
                    }
                    return;
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    TGTToast.showToast(errMsg, 0);
                } else {
                    TGTToast.showToast("申请失败", 0);
                }
                // On failure the button, disabled by onClick, is re-enabled on the main thread so
                // the user can try again.
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        applyButton.setEnabled(true);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(applyAdminScene);
    }

    /**
     * Sets the apply-for-admin button in admin-list mode for users who are not the owner. The
     * button is shown only when the circle is among the user's cached circles and the user is in
     * it. If that circle is not cached and triggerCircleRefresh is true, a circle request runs and
     * this method is called again afterwards.
     */
    private void refreshApplyButton(boolean triggerCircleRefresh) {
        if (chatMemberType != 3 || isOwner) {
            return;
        }
        Circle circle = CircleMomentManager.getInstance(this).getMyCircleByid(circleId);
        if (circle != null && isInCircle) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setEnabled(true);
            Circle mc = CircleManager.getInstance().getCirclesByCircleId(circleId);
            // If the CircleManager entry is missing, the button stays visible and enabled with
            // whatever text it already had.
            if (mc != null) {
                // A non-zero admin level or the manager flag means the user already administers
                // the circle, so the button is hidden. An application status of 1 shows the
                // pending label and disables the button.
                if (mc.f_adminLevel != 0 || (isManager && isInCircle)) {
                    applyButton.setVisibility(View.GONE);
                } else if (circle.f_adminApplyStatus == 1) {
                    applyButton.setText("管理员身份申请中");
                    applyButton.setEnabled(false);
                } else {
                    applyButton.setText("申请成为管理员");
                }
            }
            return;
        }
        applyButton.setVisibility(View.GONE);
        // The retry passes false, so a circle that is still missing after the request cannot start
        // another round.
        if (circle == null && triggerCircleRefresh) {
            requestRecommendCircles();
        }
    }

    /**
     * Asks CircleMomentManager for recommended circles (count 3). On success the apply button is
     * re-evaluated against the cached circles; failures are ignored.
     */
    private void requestRecommendCircles() {
        CircleMomentManager.getInstance(this).getRecCircles(AccountManager.getUserIdAsLong(), GameManager.getCGameId(), 3, new CircleMomentManager.OnRequestRecommendListener() {
            @Override
            public void onFailed(int responseCode, String responseData) {
            }

            @Override
            public void onSuccess(ArrayList arrayList) {
                // Skips the UI update when the activity is finishing or destroyed, because the
                // callback may arrive after the screen has closed.
                if (isFinishing() || isDestroyed_()) {
                    return;
                }
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshApplyButton(false);
                    }
                });
            }
        });
    }

    /**
     * Debounces circle searches: each text change cancels the pending reload and schedules a new
     * one 500 ms later, so typing a five-letter word quickly sends one request instead of five.
     */
    private void scheduleLoad() {
        Handler handler = MainThreadHandler.getHandler();
        handler.removeCallbacks(loadPageTask);
        handler.postDelayed(loadPageTask, 500);
    }

    /**
     * Group modes filter the loaded members locally and at once; circle modes query the server
     * through the debounced page-1 reload.
     */
    private void onSearchChanged() {
        if (chatMemberType != 2 && chatMemberType != 3) {
            refreshList();
        } else {
            scheduleLoad();
        }
    }

    /**
     * Starts the next page when the last data row is visible, no load is running, more pages
     * exist, the canLoadMore latch is clear and the list has rows.
     */
    private void checkLoadMore(AbsListView listView) {
        if (!canLoadMore && hasMore && !isLoading && adapter != null && adapter.getCount() > 0) {
            if (listView == null) {
                return;
            }
            // Group searches only filter what is already loaded, so paging is allowed during a
            // search only for circle modes.
            if (isCircleType() || TextUtils.isEmpty(getSearchKeyword())) {
                int headerCount = this.listView.getHeaderViewsCount();
                // The index of the last data row, counting headers. With no headers and 20 rows it
                // is 19; the loading footer sits at 20, so a last visible position of 19 or more
                // triggers the load.
                int lastIndex = headerCount + adapter.getCount() - 1;// 最后部分的id
                int lastPre = listView.getLastVisiblePosition();// 最后可见的Id
                if (lastPre >= lastIndex) {
                    // The flag and the page number change before the request, so later scroll
                    // callbacks cannot start the same page twice.
                    isLoading = true;
                    loadingFooter.setVisibility(View.VISIBLE);
                    pageIndex++;
                    loadMembers();
                }
            }
        }
    }

    /**
     * Sends circle modes (2 and 3) to the circle loader and every other mode to the group loader;
     * pageIndex must already hold the page wanted.
     */
    private void loadMembers() {
        if (chatMemberType == 2 || chatMemberType == 3) {
            loadCircleMembers();
        } else {
            loadGroupMembers();
        }
    }

    /**
     * Rebuilds shownMembers from allMembers. An empty keyword shows every member; otherwise a
     * member stays when its user name or role name contains the keyword as an exact,
     * case-sensitive substring.
     */
    private void refreshList() {
        shownMembers.clear();
        String keyword = getSearchKeyword();
        if (TextUtils.isEmpty(keyword)) {
            shownMembers.addAll(allMembers);
        } else {
            for (Contact contact : (List<Contact>) allMembers) {
                String userName = contact.f_userName;
                String roleName = contact.f_roleName;
                if ((!TextUtils.isEmpty(userName) && userName.contains(keyword))
                        || (!TextUtils.isEmpty(roleName) && roleName.contains(keyword))) {
                    shownMembers.add(contact);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only afterTextChanged acts, so every edit of the search box results in exactly one call to
     * onSearchChanged.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            onSearchChanged();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    TextView editToggleView;

    private String getSearchKeyword() {
        return searchEditText.getText().toString();
    }

    /**
     * Reads the launch extras, sets the title and the owner-only admin controls, and starts
     * loading page 1. It relies on initViews having run already, since it uses editToggleView, the
     * search box, the adapter and the footer.
     */
    private void readIntentExtras() {
        pageIndex = 1;
        Intent intent = getIntent();
        chatMemberType = intent.getIntExtra("CHAT_MEMBER_TYPE", 0);
        isOwner = intent.getBooleanExtra("isOwner", false);
        isInCircle = intent.getBooleanExtra("isincircle", true);
        isManager = intent.getBooleanExtra("isManager", false);
        // When no gameId extra is given, the account's current game id is used.
        gameId = intent.getIntExtra("gameId", AccountMgr.getInstance().getCurrentGameId());
        switch (chatMemberType) {
            case 0:
                setTitle(getString(ResourceIdsSecondary.contactsTitle));
                break;
            case 1:
                setTitle(getString(ResourceIdsSecondary.circleTitle));
                break;
            case 2:
                setTitle(MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子") + "成员");
                break;
            case 3:
                setTitle(getString(ResourceIdsSecondary.adminTitle));
                // Only the owner of an admin list gets the admin-setting button and the edit
                // toggle, which starts with the done label while select mode is off.
                if (isOwner) {
                    TextView selectControl = findViewById(ChatResourceIds.adminSettingButton);
                    selectControl.setVisibility(View.VISIBLE);
                    selectControl.setOnClickListener(this);
                    editToggleView.setVisibility(View.VISIBLE);
                    editToggleView.setText(getString(ResourceIdsSecondary.doneText));
                    editToggleView.setOnClickListener(this);
                }
                break;
            default:
                break;
        }
        roleFriendShip = (RoleFriendShip)intent.getSerializableExtra("CHAT_ROLE_FRIEND_SHIP");
        canLongPress = intent.getBooleanExtra("CAN_LONG_PRESS", false);
        groupId = intent.getLongExtra("groupId", 0);
        roleId = intent.getLongExtra("roleId", 0);
        circleId = intent.getLongExtra("circleId", 0);
        // The circle id is also accepted under the alternate key cleId; an id of 0 under both keys
        // makes loadCircleMembers return without a request.
        if (circleId == 0) {
            circleId = intent.getLongExtra("cleId", 0);
        }
        loadMembers();
    }

    /**
     * Binds the views and listeners. It must run before readIntentExtras and refreshApplyButton,
     * which use these fields.
     */
    private void initViews() {
        listView = binding.memberList;
        searchEditText = binding.searchInput;
        editToggleView = findViewById(ChatResourceIds.editToggleButton);
        applyButton = binding.button;
        searchEditText.addTextChangedListener(searchWatcher);
        loadingFooter = new LoadingFooterView(getApplicationContext());
        loadingFooter.setVisibility(View.GONE);
        // The footer is added before setAdapter, and its index is what lets checkLoadMore treat
        // the last data row as the end of the list.
        listView.addFooterView(loadingFooter);
        listView.setOnScrollListener(scrollListener);
        adapter = new MemberAdapter();
        listView.requestFocus();
        listView.setAdapter(adapter);
        applyButton.setOnClickListener(this);
    }

    /**
     * Adapter over shownMembers. It also owns select mode, in which owners see a delete icon on
     * each admin row, and it binds per-row click and long-press actions.
     */
    public class MemberAdapter extends BaseAdapter {
        public int getCount() {
            return shownMembers.size();
        }

        public Object getItem(int position) {
            return shownMembers.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A single shared listener for all rows. It tells a row tap (open the tagged contact's
         * profile) from a delete-icon tap (open the removal dialog for the tagged position) by the
         * view id.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int id = v.getId();
                if (id == ChatResourceIds.memberItemRoot) {
                    Contact tag = (Contact)v.getTag(ChatResourceIds.contactTag);
                    UserProfile userProfile = ProfileConverter.createFromContact(tag);
                    ComAvatarViewGroup.jumpTo(ChatMembersActivity.this, userProfile);
                } else if (id == ChatResourceIds.deleteAdminIcon) {
                    Object tag = v.getTag(ChatResourceIds.positionTag);
                    if (tag instanceof Integer) {
                        showDeleteAdminDialog((Integer) tag);
                    }
                }
            }
        };
        private boolean selectMode = false;

        public boolean isSelectMode() {
            return this.selectMode;
        }

        /**
         * Changing the mode redraws every row, so delete icons appear or disappear at once.
         */
        public void setSelectMode(boolean select) {
            this.selectMode = select;
            notifyDataSetChanged();
        }

        /**
         * Asks for confirmation and then revokes admin rights from the member at position. The
         * bounds check covers a position tag left on a row after the list has shrunk.
         */
        private void showDeleteAdminDialog(int position) {
            if (shownMembers.size() <= position) {
                return;
            }
            final Contact contact = (Contact)shownMembers.get(position);
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setMessage(getString(ResourceIdsSecondary.removeMemberFormat, contact.f_userName));
            dialog.setConfirmText(getString(ResourceIdsSecondary.confirmDeleteAdmin));
            dialog.setTitleText(getString(ResourceIdsSecondary.deleteAdminTitle));
            dialog.setConfirmClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // The last argument, 0, is the level sent for this user id; the row is removed
                    // only when the response's data field is true.
                    BaseNetScene setAdminScene = new SetCircleAdminScene(circleId, "" + contact.f_userId, 0, gameId);
                    setAdminScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int sceneType, int errCode, String errMsg, JSONObject jsonObject, Object userContext) {
                            if (sceneType == 0 && errCode == 0) {
                                boolean data = jsonObject != null && jsonObject.optBoolean("data");
                                if (data) {
                                    MainThreadHandler.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removal works on the contact object rather than the
                                            // position, so a list that changed while the request
                                            // was pending still loses the correct row.
                                            shownMembers.remove(contact);
                                            notifyDataSetChanged();
                                        }
                                    });
                                    TGTToast.showToast(getString(ResourceIdsSecondary.deleteAdminToast));
                                } else {
                                    TGTToast.showToast("" + errMsg);
                                }
                            } else {
                                TGTToast.showToast("" + errMsg);
                            }
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(setAdminScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "circle_del_admin");
        }

        /**
         * Adds a long-press action that removes a member from the circle. Pressing on your own
         * entry just consumes the press, unless GameManager.isCFTypeGatherGame() is true.
         */
        private void bindMemberLongPress(final View view, final Contact contact) {
            if (view == null || contact == null) {
                return;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!GameManager.getInstance().isCFTypeGatherGame() && roleId == contact.f_roleId) {
                        return true;
                    }
                    final ActionPopup popup = new ActionPopup(getApplicationContext(), ResourceIdsLarge.actionPopupLayout);
                    popup.setText3(ChatResourceIds.popupActionItem, getString(ResourceIdsSecondary.longPressAction));
                    popup.bindClick(ChatResourceIds.popupActionItem, new View.OnClickListener() {
                        public void onClick(View v) {
                            popup.dismiss();
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            String message = String.format("是否删除%s成员\n%s?", MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子"), contact.f_userName);
                            dialog.setTitleText("提示");
                            dialog.setMessage(message);
                            dialog.setConfirmText(getString(ResourceIdsSecondary.confirmRemove));
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The third argument, false, is passed with the removed
                                    // member's user id; the row is removed only when data comes
                                    // back true.
                                    BaseNetScene circleUsersScene = new LeaveCircleScene(circleId, contact.f_userId, false);
                                    circleUsersScene.setCallback(new SceneResultListener() {
                                        @Override
                                        public void onNetEnd(int errorType, int errCode, String errMsg, JSONObject jsonObject, Object userContext) {
                                            if (errorType == 0 && errCode == 0) {
                                                boolean data = jsonObject != null && jsonObject.optBoolean("data");
                                                if (data) {
                                                    // The list is updated only when the activity is
                                                    // still alive when the result arrives.
                                                    if (!ViewUtils.isActivityDead(ChatMembersActivity.this)) {
                                                        runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                shownMembers.remove(contact);
                                                                adapter.notifyDataSetChanged();
                                                                TGTToast.showToast(getString(ResourceIdsSecondary.removedToast));
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    TGTToast.showToast("" + errMsg);
                                                }
                                            } else {
                                                TGTToast.showToast("" + errMsg);
                                            }
                                        }
                                    });
                                    SceneCenter.getInstance().sendWithPriority(circleUsersScene);
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "circle_del");
                        }
                    });
                    popup.showAboveCentered(view);
                    return true;
                }
            });
        }

        /**
         * Adds a long-press action that asks the server to set a member as host of the current
         * group. It is added only when the launch allowed long press and the cached group contact
         * has f_hostType 2 and an f_groupType of 21000 or 30002; otherwise the row's listener is
         * left as it was.
         */
        private void bindInviteLongPress(final View view, final Contact contact) {
            if (view == null || contact == null) {
                return;
            }
            if (!canLongPress) {
                return;
            }
            final Contact groupContact = ContactManager.getInstance().getContact(groupId);
            if (groupContact == null || groupContact.f_hostType != 2) {
                return;
            }
            if (groupContact.f_groupType != 21000 && groupContact.f_groupType != 30002) {
                return;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (roleId == contact.f_roleId) {
                        return true;
                    }
                    // The popup label, and the success toast, depend on the same group type
                    // checked above, so one of the two branches always applies.
                    if (groupContact.f_groupType == 21000) {
                        pendingActionTitle = "邀请上屏";
                    } else {
                        if (groupContact.f_groupType == 30002) {
                            pendingActionTitle = "添加至贵宾席";
                        }
                    }
                    final ActionPopup popup = new ActionPopup(getApplicationContext(), ResourceIdsLarge.actionPopupLayout);
                    popup.setText3(ChatResourceIds.popupActionItem, pendingActionTitle);
                    popup.bindClick(ChatResourceIds.popupActionItem, new View.OnClickListener() {
                        public void onClick(View v) {
                            popup.dismiss();
                            // The request carries this user's role, the group, the target role and
                            // the value 1; only a toast reports the outcome, and the list is not
                            // changed.
                            BaseNetScene setGroupHostScene = new SetGroupHostScene(roleId, groupId, contact.f_roleId, 1);
                            setGroupHostScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int errorType, int errCode, String errMsg, JSONObject jsonObject, Object userContext) {
                                    if (errorType == 0 && errCode == 0) {
                                        TGTToast.showToast(pendingActionTitle + "成功");
                                    } else {
                                        TGTToast.showToast("" + errMsg);
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(setGroupHostScene);
                        }
                    });
                    popup.showAboveCentered(v);
                    return true;
                }
            });
        }

        /**
         * Binds a row, reusing convertView and its cached child views. Circle modes show role
         * badges, long-press removal, the owner's delete icons and the self tag; group modes show
         * the admin tag and the invite long-press and return early.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(ResourceIdsLarge.chatMemberItem, null);
            }
            CommonLeftView avatarView = (CommonLeftView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.memberAvatar);
            TextView adminTagView = (TextView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.groupAdminTag);
            TextView onlineStatusView = (TextView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.onlineStatusText);
            Contact contact = (Contact)getItem(position);
            UserProfile userProfile = ProfileConverter.createFromContact(contact);
            avatarView.updateView(ChatMembersActivity.this, userProfile);
            // The contact is stored on the row so that the shared click listener can open the
            // right profile after the view is recycled.
            convertView.setTag(ChatResourceIds.contactTag, contact);
            convertView.setId(ChatResourceIds.memberItemRoot);
            convertView.setOnClickListener(clickListener);
            // The online line appears only when the profile has a status of 0 or more and the
            // gather-game check is true; the status icon is drawn only when OnlineStatusUtils
            // gives a non-zero drawable.
            if (userProfile.onlineStatus > -1 && GameManager.isCFTypeGatherGame()) {
                onlineStatusView.setVisibility(View.VISIBLE);
                String onlineDescText = contact.getOnlineText();
                int descColor = OnlineStatusUtils.getOnlineDescColor(contact);
                int onlineStatus = OnlineStatusUtils.getOnlineStatusText(contact);
                onlineStatusView.setTextColor(descColor);
                onlineStatusView.setText(onlineDescText);
                if (onlineStatus != 0) {
                    onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(onlineStatus, 0, 0, 0);
                } else {
                    onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                onlineStatusView.setVisibility(View.GONE);
            }
            if (chatMemberType == 2 || chatMemberType == 3) {
                if (chatMemberType == 2) {
                    TextView adminBadge = (TextView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.circleRoleBadge);
                    // In type 2, f_belongToAdmin 1 shows the admin badge, 2 shows the owner badge
                    // and any other value hides it.
                    switch (contact.f_belongToAdmin) {
                        case 1:
                            adminBadge.setVisibility(View.VISIBLE);
                            adminBadge.setText(getString(ResourceIdsSecondary.adminTitle));
                            adminBadge.setTextColor(getResources().getColor(ChatColorIds.adminBadgeColor));
                            break;
                        case 2:
                            adminBadge.setVisibility(View.VISIBLE);
                            adminBadge.setText(getString(ResourceIdsSecondary.ownerLabel));
                            adminBadge.setTextColor(SkinResources.getColor2(ChatMembersActivity.this, ChatColorIds.ownerBadgeColor));
                            if (GameManager.isDNFIP()) {
                                adminBadge.setText("所有者");
                            }
                            break;
                        default:
                            adminBadge.setVisibility(View.GONE);
                            break;
                    }
                }
                userProfile.toTab = "moment";
                if (selfContact != null) {
                    // Removal long-press is offered only when the viewer is an admin or owner
                    // (f_belongToAdmin above 0), the row is someone else and that member holds no
                    // admin role.
                    if (selfContact.f_belongToAdmin > 0 && contact.f_userId != selfContact.f_userId && contact.f_belongToAdmin == 0) {
                        bindMemberLongPress(convertView, contact);
                    } else {
                        convertView.setOnLongClickListener(null);
                    }
                }
                if (chatMemberType == 3 && isOwner) {
                    ImageView selectControl = (ImageView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.deleteAdminIcon);
                    // The position tag is refreshed on every bind, so a recycled row always points
                    // the delete dialog at its current index.
                    selectControl.setTag(ChatResourceIds.positionTag, position);
                    if (selectMode) {
                        selectControl.setVisibility(View.VISIBLE);
                        selectControl.setOnClickListener(clickListener);
                    } else {
                        selectControl.setVisibility(View.GONE);
                        selectControl.setOnClickListener(null);
                    }
                }
            } else {
                // adminUins holds strings, so the match depends on f_uin comparing equal to one of
                // them.
                if (adminUins.contains(contact.f_uin)) {
                    adminTagView.setVisibility(View.VISIBLE);
                } else {
                    adminTagView.setVisibility(View.GONE);
                }
                bindInviteLongPress(convertView, contact);
                return convertView;
            }

            View ownerTagView = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.selfTag);
            // The self tag is shown only on the first row and only for the signed-in user's own
            // entry.
            if (position == 0 && selfContact != null && selfContact.f_userId == contact.f_userId) {
                ownerTagView.setVisibility(View.VISIBLE);
            } else {
                ownerTagView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Opens the activity for a circle list. Only types 2 and 3 are accepted; other types and a
     * null context are silently ignored.
     */
    public static void startCircleMembers(Context context, long circleId, int chatMemberType, boolean isOwner, boolean isInCircle, int gameId) {
        if (context == null) {
            return;
        }
        if (chatMemberType != 2 && chatMemberType != 3) {
            return;
        }
        Intent intent = new Intent(context, ChatMembersActivity.class);
        intent.putExtra("CHAT_MEMBER_TYPE", chatMemberType);
        intent.putExtra("circleId", circleId);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isincircle", isInCircle);
        intent.putExtra("gameId", gameId);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startCircleMembers but also passes isManager, which refreshApplyButton uses to hide
     * the apply button.
     */
    public static void startCircleMembersWithManager(Context context, long circleId, int chatMemberType, boolean isOwner, boolean isInCircle, boolean isManager, int gameId) {
        if (context == null) {
            return;
        }
        if (chatMemberType != 2 && chatMemberType != 3) {
            return;
        }
        Intent intent = new Intent(context, ChatMembersActivity.class);
        intent.putExtra("CHAT_MEMBER_TYPE", chatMemberType);
        intent.putExtra("circleId", circleId);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isincircle", isInCircle);
        intent.putExtra("isManager", isManager);
        intent.putExtra("gameId", gameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 matches the admin-setting screen opened from onClick; when it returns OK,
        // the list is reloaded from page 1.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            loadMembers();
        }
    }

    /**
     * Back first leaves select mode and puts the toggle label back; only a second press closes the
     * screen.
     */
    public void onBackPressed() {
        if (adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            editToggleView.setText(getString(ResourceIdsSecondary.doneText));
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.adminSettingButton) {
            CircleAdminSettingActivity.start(ChatMembersActivity.this, circleId, gameId, 9);
        } else if (id == ChatResourceIds.editToggleButton) {
            // mode holds the state before the toggle. Entering select mode shows the select label
            // and disables the admin-setting button; leaving it restores the done label and
            // re-enables the button.
            boolean mode = adapter.isSelectMode();
            adapter.setSelectMode(!mode);
            editToggleView.setText((mode ? getString(ResourceIdsSecondary.doneText) : getString(ResourceIdsSecondary.selectText)));
            TextView selectControl = findViewById(ChatResourceIds.adminSettingButton);
            selectControl.setEnabled(mode);
        } else if (id == ChatResourceIds.applyAdminButton) {
            applyForAdmin();
            // Disabled until the request finishes; applyForAdmin re-enables it only on failure.
            applyButton.setEnabled(false);
        }
    }

    /**
     * The order matters: initViews creates the views that readIntentExtras uses, and
     * refreshApplyButton needs chatMemberType and circleId from the extras. Passing true lets a
     * missing cached circle start a circle request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutChatMembersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        readIntentExtras();
        refreshApplyButton(true);
    }
}
