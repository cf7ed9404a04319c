/*
 * Shows a paged list of exchange records for the current game and lets the user retry failed ones.
 * onCreate builds the views, then reload clears state and requests page 0 through
 * ExchangeListScene. pageCallback turns each returned entry into a PkgOwnerInfo and appends the
 * batch on the UI thread, and the scroll listener asks for the next page when the last row becomes
 * visible. A sentinel item with id -1 sits at the end of the shared items list as a loading
 * footer. Tapping retry sends a RetryExchangeScene keyed by [roleId, orderId], and its response
 * updates the status of the matching row.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgPickDetailBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ExchangeListScene;
import com.tencent.gamehelper.netscene.RetryExchangeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领取记录详情列表
 */
public class PkgPickDetailActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPkgPickDetailBinding mBinding;

    ListView listView;

    private View loadingView;

    private View emptyView;

    /**
     * Backing list for the adapter, holding PkgOwnerInfo records plus at most one trailing footer
     * sentinel whose id is -1.
     */
    private List items = new ArrayList();

    private PickRecordAdapter adapter;

    /**
     * Page index for the next request. It is set from the server's lastIndex in each page
     * response, and the value 0 stops load-more in onScroll.
     */
    private int lastIndex = 0;

    /**
     * Guards against sending a second page request while one is pending. It is cleared in
     * pageCallback after a page has been appended or a page request has failed.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityPkgPickDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        // initViews must run before reload, because reload uses the adapter and emptyView that
        // initViews creates.
        initViews();
        reload();

        // The report is sent only when a current role exists.
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            ChatStatReporter.reportRoleEvent21829(role.f_gameId, role.f_roleId);
        }

    }

    /**
     * Each call sends an independent request, and its result is delivered to pageCallback.
     */
    private void loadPage(int page) {
        int gameId = GameManager.getCGameId();
        BaseNetScene memberScene = new ExchangeListScene(gameId, page);
        memberScene.setCallback(pageCallback);
        SceneCenter.getInstance().sendWithPriority(memberScene);
    }

    /**
     * Parses one page of exchange records and appends them to items. A non-zero result code shows
     * the server message as a toast instead, and the list is left unchanged.
     */
    private SceneResultListener pageCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
            if (errType == 0 && errCode == 0) {
                final List listOfNew = new ArrayList();
                JSONObject data = jsonObject.optJSONObject("data");
                // Overwrites the value that onScroll pre-incremented, so the server decides the
                // next page. For example, a response with lastIndex 3 makes the next bottom-scroll
                // request page 4.
                lastIndex = data.optInt("lastIndex");

                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int j = 0; j < array.length(); ++j) {
                        // An entry that throws while being read is skipped, and the remaining
                        // entries are still parsed.
                        try {
                            JSONObject roleObj = array.getJSONObject(j);
                            PkgOwnerInfo info = new PkgOwnerInfo();
                            // The exchange amount is kept in flag and shown by getView through the
                            // exchangeCountFormat string.
                            info.flag = roleObj.optInt("exchange");
                            info.tag = roleObj.optString("orderId");
                            info.createTime = StringUtil.getJsonLongOrZero(roleObj, "time");
                            info.status = roleObj.optInt("status");

                            info.id = StringUtil.parseLongSafe(roleObj.optString("roleId"));
                            info.title = roleObj.optString("roleIcon");
                            info.description = roleObj.optString("roleName");
                            info.guildName = roleObj.optString("roleJob");
                            info.level = roleObj.optInt("level");
                            info.roleName = roleObj.optString("areaName");
                            info.nickName = roleObj.optString("serverName");
                            listOfNew.add(info);
                        } catch (Exception e) {
                        }
                    }
                }
                if (PkgPickDetailActivity.this != null) {
                    // The list and the adapter are changed here, on the UI thread, where Android
                    // requires adapter data to change.
                    PkgPickDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The footer is removed first, so the new records are added after the
                            // last real row rather than after the sentinel.
                            removeLoadingFooter();
                            items.addAll(listOfNew);
                            adapter.notifyDataSetChanged();
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                            loadingMore = false;
                        }
                    });
                }
                return;
            }
            PkgPickDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingMore) {
                        // Undo the pre-increment from onScroll so the same page is requested again.
                        --lastIndex;
                        loadingMore = false;
                    }
                    removeLoadingFooter();
                }
            });
            showToast(msg);
        }
    };

    /**
     * Handles the result of a retry request. It reads back the [roleId, orderId] key that
     * queryOrderStatus attached with setObject and writes the returned status onto the matching
     * row.
     */
    private SceneResultListener statusCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
            if (errType == 0 && errCode == 0) {
                // 请求时附带的参数：[角色 id, 订单号]
                List keys = (List) userData;
                // The role id travels as a String inside the key list because getView builds the
                // tag with String.valueOf(info.id).
                final long roleId = Long.valueOf((String) keys.get(0));
                final String orderId = (String) keys.get(1);
                // A status of 2 keeps the retry button visible, and other values hide it on the
                // next redraw.
                final int status = jsonObject.optJSONObject("data").optInt("status");

                if (PkgPickDetailActivity.this != null) {
                    PkgPickDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first row whose id and order tag both match is updated, and
                            // the loop stops there.
                            for (PkgOwnerInfo info : (List<PkgOwnerInfo>) items) {
                                if (info.id == roleId && TextUtils.equals(info.tag, orderId)) {
                                    info.status = status;

                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    });
                }
                return;
            }
            showToast(msg);
        }
    };

    /**
     * Resets paging and the list, then starts again from page 0. The maxExchange intent extra is
     * passed as text into the header string.
     */
    private void reload() {
        items.clear();
        lastIndex = 0;
        String maxExchange = getIntent().getStringExtra("maxExchange");
        // The adapter is refreshed straight after clearing, so the list never draws rows that have
        // been removed from items.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        setMaxExchangeText(maxExchange);
        loadPage(lastIndex);
    }

    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIdsLarge.actionBarCustomView);
        listView = mBinding.packageList;
        TextView titleTxt = (TextView) findViewById(ChatResourceIds.actionBarTitle);
        titleTxt.setText(ResourceIdsSecondary.pickDetailTitle);
        findViewById(ChatResourceIds.actionBarBack).setOnClickListener(this);

        loadingView = mBinding.progressBar;
        emptyView = mBinding.loadingLayout;
        // ListView shows emptyView whenever the adapter count is 0. reload hides it until data
        // arrives.
        listView.setEmptyView(emptyView);

        adapter = new PickRecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * The currency name for the current game fills both currency slots of the maxExchangeTip
     * format, with maxExchange placed between them.
     */
    private void setMaxExchangeText(String maxExchange) {
        mBinding.titleText.setText(getResources().getString(ResourceIdsSecondary.maxExchangeTip, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId), maxExchange, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Load-more logic runs only after the user has started a touch scroll, so the initial
        // layout pass triggers no page request.
        private boolean userScrolled = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrolled) {
                // More pages are loaded only when the rows overflow the screen and the last
                // response gave a non-zero lastIndex.
                if (visibleItemCount < totalItemCount && lastIndex != 0) {
                    // appendLoadingFooter returns early if the sentinel is already last, so
                    // calling it on every scroll event adds at most one footer.
                    if (items != null && items.size() > 0) {
                        appendLoadingFooter();
                    }

                    // Counting the footer, the last position is the sentinel, so the next page
                    // loads once the footer itself scrolls into view.
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        if (!loadingMore) {
                            loadingMore = true;
                            // The increment is immediate, and pageCallback then replaces the value
                            // with the server's lastIndex.
                            ++lastIndex;
                            loadPage(lastIndex);
                        }
                    }
                } else if (lastIndex == 0) {
                    // When lastIndex is 0 no further page exists, so any leftover footer is taken
                    // away.
                    removeLoadingFooter();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Only touch scrolling sets the flag; fling and idle states leave it as it is.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    userScrolled = true;
                    break;
            }
        }
    };

    /**
     * id 为 -1 的项作为加载更多的底部项
     */
    public void appendLoadingFooter() {
        if (items == null) {
            items = new ArrayList();
        }

        // Checking only the last item keeps a single footer at the end, because the footer is
        // always appended last.
        if (items.size() > 0) {
            PkgOwnerInfo obj = (PkgOwnerInfo) items.get(items.size() - 1);
            if (obj.id == -1) {
                return;
            }
        }

        PkgOwnerInfo bi = new PkgOwnerInfo();
        bi.id = -1;
        items.add(bi);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the sentinel only when it is the last item. An empty list, or a list ending in a
     * real record, is left unchanged.
     */
    public void removeLoadingFooter() {
        if (items == null || items.size() == 0) {
            return;
        }

        PkgOwnerInfo bi = (PkgOwnerInfo) items.get(items.size() - 1);

        if (bi.id == -1) {
            items.remove(bi);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * orderKey must be a List of [roleId as String, orderId]. A non-numeric roleId makes
     * Long.valueOf throw, which onClick catches.
     */
    public void queryOrderStatus(List orderKey) {
        long roleId = Long.valueOf((String) orderKey.get(0));
        String orderId = (String) orderKey.get(1);
        int gameId = GameManager.getCGameId();
        BaseNetScene memberScene = new RetryExchangeScene(gameId, roleId, orderId);
        memberScene.setCallback(statusCallback);
        // The key is attached to the scene, so statusCallback receives it as its last argument and
        // can find the row.
        memberScene.setObject(orderKey);
        SceneCenter.getInstance().sendWithPriority(memberScene);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The clicked view's tag is the key list that getView set on the retry button.
        if (id == ChatResourceIds.recordStatus || id == ChatResourceIds.recordRetry) {
            try {
                queryOrderStatus((List) v.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == ChatResourceIds.actionBarBack) {
            finish();
        }
    }

    /**
     * Renders two row types from items: type 0 for exchange records and type 1 for the id -1
     * loading footer.
     */
    private class PickRecordAdapter extends BaseAdapter {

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

        /**
         * Two view types keep ListView from recycling a footer view for a record row, or a record
         * view for the footer.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            PkgOwnerInfo tmp = (PkgOwnerInfo) getItem(position);
            if (tmp.id == -1) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PkgOwnerInfo info = (PkgOwnerInfo) items.get(position);
            int type = getItemViewType(position);
            // A new view is inflated only when no recycled view is supplied. A recycled view
            // already has the right layout because recycling is per type.
            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(PkgPickDetailActivity.this).inflate(ResourceIdsLarge.pickRecordItem, null);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(PkgPickDetailActivity.this).inflate(ResourceIdsLarge.loadingFooterItem, null);
                    // The footer gets an explicit 80dp height, because it is inflated with a null
                    // parent.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(PkgPickDetailActivity.this, 80.0F)));
                }
            }
            if (type == 0) {
                TextView header = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordRoleName);
                TextView nick = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordRoleInfo);
                TextView time = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordTime);
                TextView count = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordCount);
                TextView retryBtn = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordRetry);
                TextView status = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.recordStatus);
                header.setText(info.description);
                nick.setText(info.buildLabel());
                time.setText(DateUtil.formatTime(info.createTime, "MM-dd HH:mm"));
                count.setText(String.format(getResources().getString(ResourceIdsSecondary.exchangeCountFormat), info.flag, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId)));
                // Only status 2 shows the retry button. Its tag, for example ["12345", orderId],
                // becomes the key used by queryOrderStatus.
                if (info.status == 2) {
                    retryBtn.setVisibility(View.VISIBLE);
                    retryBtn.setOnClickListener(PkgPickDetailActivity.this);
                    retryBtn.setTag(Arrays.asList(String.valueOf(info.id), info.tag));
                } else {
                    retryBtn.setVisibility(View.GONE);
                }
                status.setText(buildStatusText(info.status));
            }
            return convertView;
        }

        /**
         * Maps status codes 0 to 3 to a resource string and a color. Any other code gives an empty
         * string with the default color.
         */
        private SpannableString buildStatusText(int status) {
            int color = Color.parseColor("#000000");
            String buff = "";
            Resources res = PkgPickDetailActivity.this.getResources();
            if (status == 0) {
                buff = res.getString(ResourceIdsSecondary.statusWaiting);
                color = Color.parseColor("#a5a5a5");
            } else if (status == 1) {
                buff = res.getString(ResourceIdsSecondary.statusSuccess);
                color = Color.parseColor("#67d645");
            } else if (status == 2) {
                buff = res.getString(ResourceIdsSecondary.statusFailedRetry);
                color = Color.parseColor("#a5a5a5");
            } else if (status == 3) {
                buff = res.getString(ResourceIdsSecondary.statusFailed);
                color = Color.parseColor("#d65645");
            }
            SpannableString ret = new SpannableString(buff);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // The span covers the whole text. For an unknown status the text is empty, so the span
            // is zero-length.
            ret.setSpan(span, 0, buff.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ret;
        }

    }

}
