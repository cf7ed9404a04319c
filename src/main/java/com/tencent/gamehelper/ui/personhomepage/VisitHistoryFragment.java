/*
 * Shows a paged list of users for a profile (recent visitors, fans or circle visitors), chosen by
 * the enterType extra, and each kind uses its own request path. The first page is requested while
 * the view is built. Later pages are fetched by the scroll listener with the server's lastIndex
 * cursor, and pull-to-refresh restarts at cursor 0. Network callbacks are posted to the UI thread,
 * where the results go into a ContactListHolder and are then copied into items, the list the
 * adapter reads. pageIndex, lastIndex, loading and noMoreData are shared by all these paths, so a
 * change to one must keep them consistent.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.base.BaseNetScene;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.RequestBuilder;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.ui.adapter.PinnedSectionAdapter;
import com.tencent.gamehelper.ui.contact.ContactListHolder;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.OnlineStatusUtils;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitHistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private InfoStateView stateView;
    private long friendUserId;
    private int gameId;
    private VisitHistoryAdapter adapter;
    /**
     * Rows the adapter shows: AppContact entries copied from contactCache, plus at most one
     * trailing PositionHolder used as the load-more footer.
     */
    private List<Object> items = new ArrayList<>();
    private ContactListHolder contactCache;
    /**
     * Number of pages requested so far. It is raised before each request and lowered again by
     * onNoData and onRequestFailed2, so it returns to 0 when the first page comes back empty or
     * fails.
     */
    private int pageIndex;
    /**
     * Paging cursor returned by the server in lastIndex. The first page sends 0, and a response
     * carrying 0 means there are no further pages.
     */
    private int lastIndex = 0;
    /**
     * True while a request is in flight. It stops the scroll listener and removeContact from
     * starting a second request, and it makes refreshAdapter skip.
     */
    private boolean loading;
    /**
     * Set by pull-to-refresh and cleared the first time the scroll listener reports the end of the
     * list, so the no-more-records toast shows once per refresh.
     */
    private boolean refreshing;
    /** Number of the latest request; a response to an earlier one, which a pull replaced, is dropped. */
    private int requestSeq;
    private long cleId = -1;
    private boolean noMoreData = false;
    private int enterType = 1;// 0 最近访问， 1 粉丝列表,2圈子访客

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIdsH.fragmentVisitHistory, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Intent intent = getActivity().getIntent();
        // A missing extra gives -1 for the viewed user and 0 for the game, which then falls back
        // to the current game id.
        friendUserId = intent.getLongExtra("userId", -1);
        gameId = intent.getIntExtra("gameId", 0);
        if (gameId == 0) {
            gameId = GameManager.getCGameId();
        }
        // This replaces the field's default of 1, so a missing extra means enterType 0.
        enterType = intent.getIntExtra("enterType", 0);
        // The CLEID extra wins. The lowercase cleId extra is read only when the first is absent
        // (-1) or 0, and a final value of 0 keeps the parameter out of requests.
        cleId = intent.getLongExtra("CLEID", -1);
        if (cleId == -1 || cleId == 0) {
            cleId = intent.getLongExtra("cleId",0);
        }
        String title = "";
        if (enterType == 1) {
            title = "粉丝";
            // Opening the fan list marks addFriend reminder messages as read.
            RemindMsgStorage.getInstance().markAllRemindTypeMsgRead(new String[]{"addFriend"});
        } else if(enterType == 0){
            title = "最近访问";
        }else if(enterType == 2){
            String circleText = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME","圈子");
            title = String.format("%s访客",circleText);
        }
        Properties properties = new Properties();
        properties.put("source", getActivity().getIntent().getIntExtra("source", 0));
        // guest is 0 for the fan list and 1 for every other enterType. The same properties object
        // is reused by the fan-list click event below.
        properties.put("guest", enterType == 1 ? 0 : 1);
        GameStat.reportEventWithProperties("501", "70100", properties);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitle(title);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(IdRes.listView);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a profile needs a current role, a gather game or the new common mode.
                // Otherwise a tip is shown and nothing opens.
                boolean bNewCommon = AccountMgr.getInstance().getCurrentRole() != null ||
                        GameManager.getInstance().isGatherGame() ||
                        GameManager.isNewCommon();
                if (!bNewCommon) {
                    TGTToast.showToast(ResourceIdsI.noRoleTip, Toast.LENGTH_SHORT);
                } else {
                    // Only AppContact rows open a profile. A tap on the load-more footer opens
                    // nothing, but in the fan list it is still reported as a click below.
                    Object object = items.get(position);
                    if (object instanceof AppContact) {
                        AppContact appContact = (AppContact) object;
                        UserProfile userProfile = ProfileFactory.fromAppContact(appContact);
                        ComAvatarViewGroup.jumpTo(getActivity(), userProfile);
                    }
                }
                if (enterType == 1) {
                    GameStat.reportEventWithProperties("501", "70104", properties);
                }
            }
        });
        adapter = new VisitHistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        getContactCache();
        stateView = new InfoStateView(getActivity(), (LinearLayout) view.findViewById(IdRes.stateViewContainer), refreshLayout);
        stateView.showProgress();
        // pageIndex is 0 on a fresh fragment, so the first page is requested here with cursor 0.
        // pageIndex becomes 1 before the call so that a later rollback lands on 0.
        if (pageIndex == 0) {
            pageIndex++;
            noMoreData = false;
            requestVisitList(lastIndex);
        }
    }

    /**
     * Adapter over items with two view types, so the ListView recycles contact rows and the footer
     * separately.
     */
    private class VisitHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof AppContact) {
                return 0;
            } else if (item instanceof PinnedSectionAdapter.PositionHolder) {
                return 1;
            }
            // Any other object falls back to BaseAdapter's type 0. getView then inflates a contact
            // row for it but binds nothing, because of the instanceof check.
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // A recycled convertView already matches itemViewType, so a view is inflated only when
            // none is passed in.
            if (convertView == null) {
                if (itemViewType == 1) {
                    convertView = LayoutInflater.from(getActivity()).inflate(ResourceIdsH.loadMoreItem, parent, false);
                } else if(itemViewType == 0) {
                    convertView = LayoutInflater.from(getActivity()).inflate(ResourceIdsH.visitHistoryItem, parent, false);
                }
            }
            if (itemViewType == 0) {
                CommonLeftView iconView = (CommonLeftView) ViewCacheUtils.findViewCached(convertView, IdRes.avatarView);
                View levelLayout = ViewCacheUtils.findViewCached(convertView, IdRes.nobilityLayout);
                TextView levelText = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.nobilityLevelText);
                TextView visitTime = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.visitTimeText);
                TextView userDesc = (TextView) ViewCacheUtils.findViewCached(convertView, IdRes.onlineStatusText);

                Object object = getItem(position);
                if (object instanceof AppContact) {
                    AppContact appContact = (AppContact) object;
                    UserProfile userProfile = ProfileFactory.fromAppContact(appContact);
                    userProfile.placeholder = "visit_history";
                    iconView.updateView(getActivity(), userProfile);
                    if (!TextUtils.isEmpty(appContact.f_visitTime)) {
                        visitTime.setVisibility(View.VISIBLE);
                        // f_visitTime holds seconds as a string. It is parsed and multiplied by
                        // 1000 to get milliseconds, then shown as month-day hour:minute.
                        visitTime.setText(
                                DateUtil.formatTime(StringUtil.parseLongSafe(appContact.f_visitTime) * 1000L, new SimpleDateFormat("MM-dd HH:mm")));
                        // Recent visits get the highlighted background and older ones the normal
                        // one.
                        if (DateUtil.isRecent(StringUtil.parseLongSafe(appContact.f_visitTime) * 1000L)) {
                            convertView.setBackgroundResource(ResDrawables.visitItemHighlightBg);
                        } else {
                            convertView.setBackgroundResource(ResDrawables.visitItemNormalBg);
                        }
                    } else {
                        visitTime.setVisibility(View.GONE);
                    }

                    // The level badge shows only for gameId 20001 and a level that is neither
                    // empty nor "0".
                    if (!TextUtils.equals("0",appContact.f_nobilityLevel) && !TextUtils.isEmpty(appContact.f_nobilityLevel) && gameId == 20001) {
                        levelLayout.setVisibility(View.VISIBLE);
                        levelText.setText(appContact.f_nobilityLevel);
                    } else {
                        levelLayout.setVisibility(View.GONE);
                    }
                    // This runs on every bind, so a recycled row always gets the button state for
                    // its current contact.
                    bindRemoveButton(convertView, appContact);
                    if (GameManager.isGatherGame()) {
                        userDesc.setVisibility(View.VISIBLE);
                        String desc = appContact.getOnlineText();
                        int descColor = OnlineStatusUtils.getAppOnlineDescColor(appContact);
                        int iconId = OnlineStatusUtils.getAppOnlineStatusText(appContact);
                        userDesc.setTextColor(descColor);
                        userDesc.setText(desc);
                        // A zero icon id leaves the compound drawable as it was.
                        if (iconId != 0) {
                            userDesc.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                        }
                    } else {
                        userDesc.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

    }


    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped at once and the list keeps its contents.
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        refreshLayout.setRefreshing(true);
        // refreshing lets the scroll listener show the end-of-list toast once after this refresh.
        // The cursor is reset to 0 and pageIndex ends at 1, so the response is handled as a first
        // page.
        refreshing = true;
        lastIndex = 0;
        pageIndex = 0;
        noMoreData = false;
        pageIndex++;
        requestVisitList(lastIndex);
    }

    /**
     * 列表中是否还有联系人
     */
    private boolean hasContact(){

        // The trailing footer is not a contact, so a list holding only the footer counts as having
        // none.
        for(int i = 0 ; i<items.size();i++) {
            if (items.get(i) instanceof AppContact) {
                return true;
            }
        }
        return false;
    }

    private void handleResponse(JSONObject jsonObject) {
        stateView.hide();
        loading = false;
        if (jsonObject == null) {
            onNoData();
            return;
        }
        int count;
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // lastIndex is stored before the list is checked. A 0 here marks the end even when this
        // page carries rows.
        lastIndex = jsonObject.optInt("lastIndex");
        if (lastIndex == 0) {
            noMoreData = true;
        }
        if (jsonArray == null) {
            onNoData();
            return;
        }
        // The rows are added to contactCache together with the current pageIndex, and count is
        // what the holder reports for this page.
        count = contactCache.addItemsWithExtra(pageIndex, jsonArray, true);
        // loading must be cleared before refreshAdapter runs, because refreshAdapter does nothing
        // while it is true.
        loading = false;
        if (count == 0) {
            onNoData();
        } else {
            // The footer is dropped first, then refreshAdapter rebuilds items from the cache.
            removeLoadMoreItem();
            refreshAdapter();
        }
        // On the last page the footer is removed so no load-more row stays below the final
        // contacts.
        if (noMoreData) {
            removeLoadMoreItem();
        }
    }


    private void onNoData() {
        // This undoes the increment made before the request. Example: an empty first page takes
        // pageIndex from 1 to 0 and shows the empty hint. An empty third page takes it to 2 and
        // keeps the rows already shown, unless the cache is empty.
        pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
        removeLoadMoreItem();
        if (pageIndex == 0) {
            String hint = getEmptyHint();
            stateView.showEmptyMessage(hint);
        } else {
            if (isContactCacheEmpty()) {
                items.clear();
                stateView.showEmptyMessage(getEmptyHint());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void onRequestFailed2() {
        // Same rollback as onNoData. Only a failed first page shows the retry view; a failed later
        // page just drops the footer.
        loading = false;
        pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
        removeLoadMoreItem();
        if (pageIndex == 0) {
            stateView.showRetry(v -> onRetryClick(v));
            return;
        }
    }

    /**
     * This is reached only with pageIndex 0, so the increment makes it 1 and the list restarts
     * from cursor 0.
     */
    private void onRetryClick(View view) {
        stateView.showProgress();
        lastIndex = 0;
        pageIndex++;
        noMoreData = false;
        requestVisitList(lastIndex);
    }

    private void postResponse(int seq, int resultCode, JSONObject jsonObject) {
        // A detached fragment has no activity, and in that case the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // Responses are handled on the UI thread because they touch views and items.
        getActivity().runOnUiThread(() -> {
            if (seq == requestSeq) {
                handleResponseOnUi(resultCode, jsonObject);
            }
        });
    }

    private void handleResponseOnUi(int resultCode, JSONObject jsonObject) {
        // The spinner is stopped for every result. Code 0 counts as success; any other code goes
        // to the failure path.
        refreshLayout.setRefreshing(false);
        if (resultCode == 0) {
            handleResponse(jsonObject);
        } else {
            onRequestFailed2();
        }
    }

    private ProtocolRequestListener createRequestCallback(final int seq) {
        return new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                postResponse(seq, response.getResultCode(), null);
            }

            @Override
            public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                Object o = response.getBusiResponse();
                if (o instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) o;
                    postResponse(seq, response.getResultCode(), jsonObject);
                } else {
                    // A success whose business body is not a JSONObject is passed on as null, so
                    // with result code 0 it is handled as an empty page.
                    postResponse(seq, response.getResultCode(), null);
                }
            }
        };
    }

    private String getEmptyHint() {
        String hint = "";
        if (enterType == 1) {
            hint = "快去发帖吸引粉丝吧";
        } else {
            hint = "暂无数据";
        }
        return hint;
    }

    private void requestVisitList(int lastIndex) {
        // Set before sending so that scroll events during the request start no second page.
        loading = true;
        String path = getRequestPath();
        RequestBuilder requestBuilder = new MapParamNetScene.Builder().setCmd(path);
        // cleId is sent only when it is positive.
        if (cleId > 0) {
            requestBuilder.putParam("cleId", cleId);
        }
        ((BaseNetScene) requestBuilder.putParam("lastIndex", lastIndex).putParam("friendUserId", friendUserId).putParam("gameId", gameId)
                .setProtocolRequestListener(createRequestCallback(++requestSeq)).build()).doScene();
    }

    /**
     * An enterType other than 0, 1 or 2 leaves the path empty.
     */
    private String getRequestPath() {
        String path = "";
        switch (enterType) {
            case 0:
                path = "/user/getbevisits";// 最近访问
                break;
            case 1:
                path = "/user/getbefriends";// 粉丝列表
                break;
            case 2:
                path = "/circle/bevisit";// 圈子访客
                break;
        }
        return path;
    }

    private void refreshAdapter() {
        // While a request is pending the adapter is left unchanged. An empty cache only
        // re-notifies the adapter and leaves items as they are. Otherwise items is replaced by the
        // cache contents, which also drops any footer.
        if (!loading) {
            List<AppContact> list = contactCache.getItems();
            if (list == null || list.size() <= 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            items.clear();
            items.addAll(contactCache.getItems());
            adapter.notifyDataSetChanged();
        }
    }

    public ContactListHolder getContactCache() {
        // Created lazily under a class-wide lock. Duplicates are allowed, so the holder keeps
        // repeated entries.
        synchronized (ContactListHolder.class) {
            if (contactCache == null) {
                contactCache = new ContactListHolder();
                contactCache.setAllowDuplicate(true);
            }
        }

        return contactCache;
    }

    private void appendLoadMoreItem() {
        // Nothing is appended to an empty list, and a list that already ends in a footer is left
        // alone, so the frequent onScroll calls add at most one footer.
        if (items == null || items.size() == 0) {
            return;
        }

        Object lastObject = items.get(items.size() - 1);
        if (lastObject instanceof PinnedSectionAdapter.PositionHolder) {
            return;
        }

        PinnedSectionAdapter.PositionHolder positionHolder = new PinnedSectionAdapter.PositionHolder();
        items.add(positionHolder);
        adapter.notifyDataSetChanged();
    }

    private void removeLoadMoreItem() {
        if (items == null || items.size() == 0) {
            return;
        }
        // Only a footer in the last position is removed; contacts are never touched here.
        Object object = items.get(items.size() - 1);
        if (object instanceof PinnedSectionAdapter.PositionHolder) {
            items.remove(object);
            adapter.notifyDataSetChanged();
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Example: with 20 rows and positions 10 to 19 on screen, visibleItemCount is 10,
            // which is below 20, and position 19 is the last. So after a refresh that reached the
            // end, the footer is removed and the toast shows once.
            if (scrollState == SCROLL_STATE_IDLE) {
                int itemCount = view.getCount();//实际的列表View Item数量
                int lastVisiblePosition = view.getLastVisiblePosition();//当前列表底部View的Position
                int firstVisiblePosition = view.getFirstVisiblePosition();//当前列表的顶部View的Position
                int visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1;//当前屏幕可见的View数量
                if (visibleItemCount < itemCount) {
                    if (view.getLastVisiblePosition() >= listView.getCount() - 1 && noMoreData && refreshing) {
                        refreshing = false;
                        removeLoadMoreItem();
                        TGTToast.showToast("没有更多访问记录了", Toast.LENGTH_SHORT);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing happens until the first page has filled items.
            if (items.size() <= 0) {
                return;
            }

            // When the rows overflow the screen and more pages exist, a footer is ensured. Once
            // the footer is the last visible row and no request is pending, the next page is
            // fetched with the stored cursor.
            if (visibleItemCount < totalItemCount && !noMoreData) {
                appendLoadMoreItem();
                if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && !loading) {
                    loading = true;
                    pageIndex++;
                    requestVisitList(lastIndex);
                }
            } else {
                // Once noMoreData is set, the footer is removed instead.
                if (noMoreData) {
                    removeLoadMoreItem();
                }
            }
        }
    };

    private void bindRemoveButton(View view, final AppContact contact) {
        ImageView ivRemoveFan = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.removeFanButton);
        // The remove button appears only in the fan list of the logged-in user's own page under
        // isSpeedIP. Its action goes through FanListMoreMenuHelper and then removeContact.
        if (isSpeedIpFriendMode()) {
            ivRemoveFan.setVisibility(View.VISIBLE);
            ivRemoveFan.bringToFront();
            ivRemoveFan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof BaseActivity) {
                        FanListMoreMenuHelper.INSTANCE.show((BaseActivity)getActivity(), contact, new Runnable() {
                            @Override
                            public void run() {
                                removeContact(contact);
                            }
                        });
                    }

                }
            });
        } else {
            ivRemoveFan.setVisibility(View.GONE);
            // The listener is cleared because the row view may be recycled from a contact that
            // showed the button.
            ivRemoveFan.setOnClickListener(null);
        }
    }

    private boolean isSpeedIpFriendMode(){
        // True only for enterType 1 when the viewed friendUserId equals the positive id of the
        // logged-in account.
        if(GameManager.isSpeedIP() && enterType == 1){
            long currentRoleId = AccountManager.getUserIdAsLong();
            return currentRoleId > 0 && friendUserId == currentRoleId;
        } else {
            return false;
        }
    }

    private void removeContact(AppContact contact){
        // The contact is removed from both the cache and items, so a later refreshAdapter does not
        // bring it back.
        if (contactCache != null && contactCache.getItems() != null) {
            contactCache.getItems().remove(contact);
        }
        items.remove(contact);
        // When no contacts remain after the last page, the list is cleared and the empty hint
        // shown. Otherwise, if nothing is loading, the next page is requested with the stored
        // cursor.
        if(!hasContact()){
            if (noMoreData) {
                items.clear();
                String emptyHint = getEmptyHint();
                stateView.showEmptyMessage(emptyHint);

            } else if (!loading) {
                pageIndex++;
                requestVisitList(lastIndex);

            }
        }
        adapter.notifyDataSetChanged();
    }
    private boolean isContactCacheEmpty() {
        // A missing holder, a null list and an empty list all count as empty.
        return contactCache == null || contactCache.getItems() == null || contactCache.getItems().isEmpty();
    }

}
