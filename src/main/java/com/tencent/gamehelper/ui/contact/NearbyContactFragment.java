/*
 * Shows the "nearby people" screen: a left list of categories and a right paged, pinned-header
 * list of contacts for the selected one. On view creation, checkPermissionAndLoad uses the
 * location permission and locationEnabled to decide whether updateView shows the opt-in layout or
 * reloads categories. reloadContacts, checkSelection, refreshCurrentList and loadPage then ask the
 * provider for the selected category type for page 1. The scroll listener pulls later pages and
 * listCallback merges them, sharing pageIndex, isLoading and noMoreData to keep one request in
 * flight.
 */
package com.tencent.gamehelper.ui.contact;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddLocationScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.DelLocationScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.adapter.PinnedSectionAdapter;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class NearbyContactFragment extends BaseContactFragment implements View.OnClickListener {

    // 是否正在加载
    private boolean isLoading = false;

    // 是否没有更多数据
    private boolean noMoreData = false;

    // 加载页码
    private int pageIndex;

    // 列表
    private PinnedHeaderListView pinnedListView;

    /**
     * Left list of categories, backed by the inherited categoryAdapter; selecting a row goes
     * through selectCategory.
     */
    private ListView contactListView;

    private View emptyView;

    /**
     * Header text, set from the selected provider's getTitle in refreshCurrentList.
     */
    private TextView titleView;

    private View contentLayout;

    private View emptyTipLayout;

    /**
     * Opt-in layout, shown by updateView while locationEnabled is false; its button is handled in
     * onClick.
     */
    private View permissionLayout;

    // 是否已开通附近的人
    public boolean locationEnabled = false;

    // 是否已上报过位置
    private boolean locationRequested = false;

    // 滚动监听
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging only starts once categories and loaded rows both exist, so scrolling an empty
            // list never triggers a load.
            if (!(categories != null && categories.size() > 0 && pinnedItems.size() > 0)) {
                return;
            }
            if (!noMoreData) {
                if (pinnedItems != null && pinnedItems.size() > 0) {
                    addLoadingFooter();
                }
                // Loads the next page when the last adapter row is visible. isLoading stays true
                // until listCallback answers, so the many onScroll calls during a fling send one
                // request. Example: if the adapter reports 21 rows, seeing position 20 while
                // pageIndex is 1 requests page 2.
                if (pinnedListView.getLastVisiblePosition() == pinnedListView.getAdapter().getCount() - 1 && !isLoading) {
                    isLoading = true;
                    pageIndex = pageIndex + 1;
                    loadPage(pageIndex);
                }
            } else {
                // With no more data the footer is dropped, so the list ends on the last contact.
                removeLoadingFooter();
            }
        }
    };

    private SceneResultListener listCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object extraData) {
            // Message 10001 goes to the handler on every response, success or failure, before
            // anything else is handled.
            if (handler != null)
                handler.sendEmptyMessage(10001);
            if (flag == 0 && errCode == 0) {
                // 选中的分类已失效则忽略
                if (selectedPosition >= categories.size()) {
                    isLoading = false;
                    return;
                }
                JSONObject data = responseObj.optJSONObject("data");
                // A success without a data object removes the footer and shows the empty tip,
                // posted to the UI thread only while the fragment is alive.
                if (data == null) {
                    isLoading = false;
                    if (getActivity() == null || isFragmentDestroyed()) {
                        return;
                    }
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeLoadingFooter();
                            emptyTipLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
                // Rows are merged through the ContactListHolder given to the presenter in the
                // constructor; without it the response is dropped.
                ContactListHolder holder = presenter.getCallback();
                if (holder == null) {
                    isLoading = false;
                    return;
                }
                // 是否还有更多
                boolean hasMore = data.optBoolean("hasMore");
                JSONArray array = data.optJSONArray("list");
                // addItems receives the page number and the raw list, and the count it returns
                // decides the view change below.
                final int size = holder.addItems(pageIndex, array);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty page steps pageIndex back, so the next scroll asks for that
                            // page again. Example: an empty page 1 gives pageIndex 0 and clears
                            // the list; an empty page 3 gives pageIndex 2 and only removes the
                            // footer.
                            if (size == 0) {
                                pageIndex = pageIndex > 0 ? pageIndex - 1 : 0;
                                if (pageIndex == 0) {
                                    pinnedItems.clear();
                                    expandableAdapter.notifyDataSetChanged();
                                } else {
                                    removeLoadingFooter();
                                }
                            } else {
                                updateView(false);
                            }
                        }
                    });
                }
                // The paging flags are set in the callback itself, not in the posted runnable;
                // noMoreData turns true when the server reports no more or sends an empty list.
                noMoreData = !hasMore || array == null || array.length() == 0;
                isLoading = false;
            } else {
                // On a failed request the error text is shown, the view is rebuilt and isLoading
                // is cleared, so scrolling can send a request again.
                showToast(errMsg + "");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(false);
                        }
                    });
                }
                isLoading = false;
            }
        }
    };

    /**
     * Uses a SexTypePresenter whose callback is a ContactListHolder; listCallback reads the holder
     * back through presenter.getCallback().
     */
    public NearbyContactFragment() {
        presenter = new SexTypePresenter();
        presenter.setCallback(new ContactListHolder());
    }

    /**
     * Builds the fragment and hands the handler, account and game to setSearchParams before it is
     * shown.
     */
    public static NearbyContactFragment newInstance(Handler handler, String account, GameItem userGame) {
        NearbyContactFragment fragment = new NearbyContactFragment();
        fragment.setSearchParams(handler, account, userGame);
        return fragment;
    }

    // 检查/确保选中状态有效，更新显示
    private void checkSelection() {
        // Clamps the selection into the category list. Example: selectedPosition 4 with three
        // categories becomes 0, and so does -1.
        if (selectedPosition < 0 || selectedPosition >= categories.size()) {
            selectedPosition = 0;
        }

        categoryAdapter.notifyDataSetChanged();
        refreshCurrentList();
    }

    /**
     * Refresh entry: reports the current location without waiting for the answer, then resets
     * pageIndex to 0 so refreshCurrentList requests page 1 again.
     */
    public void onRefresh() {
        if (categories != null && categories.size() > 0) {
            new LocationFetcher(getActivity()).requestLocation(new LocationFetcher.LocationCallback() {
                @Override
                public void locationFail() {
                }

                @Override
                public void locationSuccess(double latitude, double longitude) {
                    AddLocationScene scene = new AddLocationScene(latitude, longitude);
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
            });
            pageIndex = 0;
            refreshCurrentList();
        } else {
            // There is nothing to refresh, so only the handler message is sent.
            handler.sendEmptyMessage(10001);
        }
    }

    // 刷新联系人列表
    private void reloadContacts(boolean refresh) {
        // Rebuilds categories from the presenter; with refresh true the selection and the page go
        // back to the first category and page 1.
        presenter.reload();
        categories = presenter.createCategories();
        if (categories != null && categories.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
            if (refresh) {
                selectedPosition = 0;
                pageIndex = 0;
            }
        } else {
            // With no categories the content is hidden, the empty tip is shown, both adapters are
            // cleared and no page is requested.
            contentLayout.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
            TextView tip = emptyTipLayout.findViewById(ChatResourceIds.empty_tip_text);
            tip.setText("该列表没有联系人数据");
            categories.clear();
            pinnedItems.clear();
            categoryAdapter.notifyDataSetChanged();
            expandableAdapter.notifyDataSetChanged();
            return;
        }
        // Rows are cleared before checkSelection so the reloaded page is not appended to the old
        // ones.
        pinnedItems.clear();
        checkSelection();
    }


    private void loadPage(int index) {
        // Sets the selected category on the provider for its type before requesting the given
        // page; the reply arrives in listCallback. The local map shadows the categories list
        // field.
        ContactCategory category = categories.get(selectedPosition);
        @SuppressWarnings("unchecked")
        Map<Integer, BaseContactProvider> categories = presenter.getItems();
        categories.get(category.type).setCategory(category);
        categories.get(category.type).requestData(index, listCallback);
    }

    // 刷新显示
    private void refreshCurrentList() {
        // The local map shadows the categories list, so the list is read through this.categories.
        Map<Integer, BaseContactProvider> categories = presenter.getItems();
        ContactCategory category = this.categories.get(selectedPosition);
        categories.get(category.type).setCategory(category);
        titleView.setText(categories.get(category.type).getTitle());
        // The scroll listener is installed on every refresh, which ties paging to the currently
        // shown list.
        pinnedListView.setOnScrollListener(scrollListener);
        // pageIndex 0 means a fresh list: it becomes 1, noMoreData is reset, a footer is shown if
        // nothing is displayed, and page 1 is requested with isLoading set so scrolling waits.
        if (pageIndex == 0) {
            pageIndex += 1;
            noMoreData = false;
            if (pinnedItems.size() <= 0) {
                addLoadingFooter();
            }
            isLoading = true;
            loadPage(pageIndex);
        } else {
            // Otherwise rows come from the provider's search instead of a network page and are
            // appended to pinnedItems.
            List items = categories.get(category.type).search("");
            pinnedItems.addAll(items);
        }
        pinnedListView.setHeaderVisible(false);
        expandableAdapter.notifyDataSetChanged();
    }

    // 获取地理位置
    private void requestLocation(LocationFetcher.LocationCallback callback) {
        // Without an attached activity no location is requested and the callback is never called.
        if (getActivity() != null) {
            LocationFetcher fetcher = new LocationFetcher(getActivity());
            fetcher.requestLocation(callback);
        }
    }

    private void requestNearbyContacts() {
        // Runs when the user opts in; the progress dialog is dismissed when the location fails or
        // when the report answers.
        showProgressDialog("正在获取...");
        requestLocation(new LocationFetcher.LocationCallback() {
            @Override
            public void locationFail() {
                dismissProgressDialog();
            }

            @Override
            public void locationSuccess(double latitude, double longitude) {
                BaseNetScene scene = new AddLocationScene(latitude, longitude);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object extraData) {
                        dismissProgressDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        // Only a successful report turns on locationEnabled, rebuilds from the
                        // first category and, inside NearbyContactActivity, adds the title action
                        // with that activity as listener.
                        if (flag == 0 && errCode == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    locationEnabled = true;
                                    updateView(true);
                                    if (getActivity() instanceof NearbyContactActivity) {
                                        NearbyContactActivity activity = (NearbyContactActivity) getActivity();
                                        activity.setTitleAction("全部", activity);
                                    }
                                }
                            });
                        } else {
                            // On failure locationEnabled is left unchanged, so the opt-in layout
                            // stays visible.
                            showToast(errMsg + "");
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
    }

    public void updateView(boolean refresh) {
        // 没有开通附近的人，展示开通页面
        if (!locationEnabled) {
            categories.clear();
            pinnedItems.clear();
            categoryAdapter.notifyDataSetChanged();
            expandableAdapter.notifyDataSetChanged();
            contentLayout.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Enabled: the opt-in layout is hidden, and reloadContacts chooses between the content and
        // the empty tip.
        permissionLayout.setVisibility(View.GONE);
        reloadContacts(refresh);
    }

    // 开启定位
    private void checkPermissionAndLoad() {
        // After a location has been reported once, the view is only rebuilt; refresh is true when
        // no categories are loaded, so the first category and page 1 are chosen.
        if (locationRequested) {
            if (categories.size() > 0) {
                updateView(false);
            } else {
                updateView(true);
            }
            return;
        }
        // 定位权限
        if (PermissionUtils.checkPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // With the permission already granted the feature counts as enabled at once; the
            // location is reported in the background and the view is rebuilt again when the report
            // succeeds.
            locationEnabled = true;
            requestLocation(new LocationFetcher.LocationCallback() {
                @Override
                public void locationFail() {
                }

                @Override
                public void locationSuccess(double latitude, double longitude) {
                    // 获取地理位置，向服务器发送经纬度
                    BaseNetScene sc = new AddLocationScene(latitude, longitude);
                    SceneCenter.getInstance().sendWithPriority(sc);
                    sc.setCallback(new BaseNetSceneCallback() {
                        @Override
                        protected void onResult(int flag, int errorCode, String errorMsg, JSONObject responseObj, Object extraData) {
                            if (isSuccess()) {

                                // 上报位置成功后刷新页面
                                updateView(true);
                            }
                        }
                    });
                    // locationRequested is set only when a location arrives, so after a failed
                    // fetch the next call tries again.
                    locationRequested = true;
                }
            });
        }

        // The view is built right away in every case; without the permission locationEnabled is
        // not set here, so on a first visit the opt-in layout shows.
        if (categories.size() > 0) {
            updateView(false);
        } else {
            updateView(true);
        }
    }

    /**
     * 添加进度条加载动画
     */
    public void addLoadingFooter() {
        // A footer already at the end of pinnedItems is not added twice, so onScroll may call this
        // on every scroll event.
        if (pinnedItems == null) {
            pinnedItems = new ArrayList<>();
        }
        if (pinnedItems.size() > 0) {
            Object object = pinnedItems.get(pinnedItems.size() - 1);
            if (object instanceof PinnedSectionAdapter.PositionHolder && ((PinnedSectionAdapter.PositionHolder) object).value == -1) {
                return;
            }
        }
        // The footer is a PositionHolder with value -1; this method and removeLoadingFooter
        // recognise it only by that value in the last position.
        PinnedSectionAdapter.PositionHolder footer = new PinnedSectionAdapter.PositionHolder();
        footer.value = -1;
        pinnedItems.add(footer);
        expandableAdapter.notifyDataSetChanged();
    }

    public ListView getContactListView() {
        return contactListView;
    }

    public ListView getPinnedListView() {
        return pinnedListView;
    }

    /**
     * A denied permission only closes the progress dialog; the opt-in layout stays.
     */
    public void onPermissionDenied() {
        dismissProgressDialog();
    }

    public void onPermissionGranted() {
        requestNearbyContacts();
    }

    /**
     * 移除加载进度条动画
     */
    public void removeLoadingFooter() {
        // Only a footer in the last position is removed, and the adapter is notified only when
        // something was removed.
        if (pinnedItems == null || pinnedItems.size() == 0) {
            return;
        }
        Object object = pinnedItems.get(pinnedItems.size() - 1);
        if (object instanceof PinnedSectionAdapter.PositionHolder) {
            if (((PinnedSectionAdapter.PositionHolder) object).value == -1) {
                pinnedItems.remove(object);
                expandableAdapter.notifyDataSetChanged();
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // The opt-in button explains and asks for the location permission when it is missing,
        // otherwise reports the location at once; the statistic event is sent in both cases,
        // before the user confirms.
        if (v.getId() == ChatResourceIds.perm_request_button) {
            if (!PermissionUtils.checkPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setTitleText("提示");
                String message = getString(ResourceIdsSecondary.location_permission_request);
                dialog.setMessage(message);
                dialog.setConfirmClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The system request follows only the confirm click; its result
                                // goes to onPermissionGranted or onPermissionDenied.
                                dialog.dismiss();
                                GameHelperPermissionHelper.requestLocationPermission(getActivity(),
                                        new GameHelperPermissionHelper.PermissionCallback() {
                                            @Override
                                            public void onDeny(boolean b) {
                                                NearbyContactFragment.this.onPermissionDenied();
                                            }

                                            @Override
                                            public void onGranted() {
                                                NearbyContactFragment.this.onPermissionGranted();
                                            }
                                        });
                            }
                        }
                );
                dialog.show(getFragmentManager(), "nearby_permission_dialog");

            } else {
                requestNearbyContacts();
            }
            GameStat.reportEventInverted("91003", "501");
        } else if (v.getId() == ChatResourceIds.openCloseButton) {
            // Turning the feature off sends DelLocationScene without waiting for its result and
            // shows the opt-in layout at once.
            DelLocationScene scene = new DelLocationScene();
            SceneCenter.getInstance().sendWithPriority(scene);
            locationEnabled = false;
            updateView(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the views are looked up later in initViews.
        View rootView = inflater.inflate(ResourceIdsLarge.i_activity_nearby_contact_groupinfo, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before checkPermissionAndLoad, which reaches the layouts through
        // updateView.
        initViews(view);

        checkPermissionAndLoad();
    }

    /**
     * Selecting a category drops the current rows and sets pageIndex to 0, so refreshCurrentList
     * requests page 1 of the new category; the provider receives the category here and again in
     * refreshCurrentList.
     */
    public void selectCategory(int position) {
        this.selectedPosition = position;
        categoryAdapter.notifyDataSetChanged();

        pinnedItems.clear();
        ContactCategory category = categories.get(selectedPosition);
        @SuppressWarnings("unchecked")
        Map<Integer, BaseContactProvider> categories = presenter.getItems();
        categories.get(category.type).setCategory(category);
        pageIndex = 0;
        refreshCurrentList();
    }


    // 初始化控件
    private void initViews(View view) {
        // 切换tab的布局控件
        contentLayout = view.findViewById(ChatResourceIds.content_layout);
        emptyTipLayout = view.findViewById(ChatResourceIds.empty_tip_layout);
        permissionLayout = view.findViewById(ChatResourceIds.perm_request_layout);
        // Both buttons route to onClick, which tells them apart by id.
        permissionLayout.findViewById(ChatResourceIds.perm_request_button).setOnClickListener(this);
        view.findViewById(ChatResourceIds.openCloseButton).setVisibility(View.VISIBLE);
        view.findViewById(ChatResourceIds.openCloseButton).setOnClickListener(this);

        // 左侧tabItemList
        contactListView = view.findViewById(ChatResourceIds.contact_list);
        contactListView.setAdapter(categoryAdapter);

        // 右侧分页列表
        pinnedListView = view.findViewById(ChatResourceIds.p_list);
        pinnedListView.setAdapter(expandableAdapter);
        emptyView = view.findViewById(ChatResourceIds.empty_view);
        titleView = view.findViewById(ChatResourceIds.letter_dialog);
        pinnedListView.setEmptyView(emptyView);
        view.findViewById(ChatResourceIds.alphabet_overlay).setVisibility(View.GONE);
        // Taps on the left list are ignored while there are no categories, since selectCategory
        // indexes into them.
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categories.size() == 0) {
                    return;
                }
                selectCategory(position);
            }
        });

        pinnedListView.setPinnedHeaderListener(new PinnedHeaderListView.PinnedHeaderListener() {
            @Override
            public void onChildClick(AdapterView<?> parent, View itemView, int section, int position, long id) {
                // The row's adapter position is passed along with section and position so getChild
                // can resolve the item, which onItemClick2 then handles.
                int pos = parent.getPositionForView(itemView);
                Object item = expandableAdapter.getChild(section, position, pos);
                onItemClick2(item);
                GameStat.reportEventInverted("91004", "501");
            }

            @Override
            public void onGroupClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        contactListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pinnedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Hides the tips content inside the content layout; it needs initViews to have run first.
     */
    public void hideTipView() {
        contentLayout.findViewById(ChatResourceIds.tips_content).setVisibility(View.GONE);
    }

}
