/*
 * Builds a pull-to-refresh feed for a contact's club page. On refresh it sends a ClubMainPageScene
 * for the friend user and club id, then flattens the response sections "momentInfos",
 * "cleMomentInfos" and "article" into one list of ClubFeedWrapper rows and hands it to
 * ClubMainAdapter on the UI thread. Each row has an itemType: 3 moment, 4 circle header, 5 club
 * moment, 6 article or 8 "more". Setup runs from setupLazyView in a fixed order: read tagId, build
 * the ContextWrapper, fill its club id from the cached AppContact, and only then create the views
 * and adapter, which take that wrapper.
 */
package com.tencent.gamehelper.personcenter.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ClubMainPageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.personcenter.club.data.ClubCircleInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubContactInfo;
import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment2.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubMainContainFragment extends BaseContentFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the "tagId" fragment argument and passed as the first argument of
     * ContextWrapper.init.
     */
    protected long tagId;
    private ClubMainAdapter adapter;
    private FeedPageListView listView;
    private SwipeRefreshLayout refreshLayout;

    private View emptyView;

    /**
     * Holds friendUserId and clubid for the request and is also given to the adapter, so it must
     * exist before initViews runs createAdapter.
     */
    private ContextWrapper contextWrapper;


    /**
     * Turns "cleMomentInfos" into type 5 rows. A type 4 header comes first when the list is
     * non-empty and buildCircleItem returns a row, and a type 8 "more" row comes last when hasMore
     * is positive. It returns null when the response or section is missing. If "list" is absent or
     * an item throws, the exception is caught and the rows built so far are returned. Example: 2
     * items, hasMore 1 and a header gives header, 2 feed rows and a more row, 4 rows in all.
     */
    private ArrayList parseCleMoments(JSONObject jsonObject) {
        if(jsonObject != null) {
            JSONObject momentObject = jsonObject.optJSONObject("cleMomentInfos");
            if (momentObject != null) {
                ArrayList<ClubFeedWrapper> items = new ArrayList<>();
                try {
                    JSONArray array = momentObject.getJSONArray("list");
                    int hasMore = momentObject.optInt("hasMore");

                    if(array.length() > 0) {
                        ClubFeedWrapper header = buildCircleItem();
                        if (header != null) {
                            items.add(header);
                        }
                    }

                    for (int i = 0; i < array.length(); i++) {
                        FeedItem feedItem = FeedItem.initFromJson(array.getJSONObject(i));
                        feedItem.parseFeedData();

                        ClubFeedWrapper wrapper = new ClubFeedWrapper();
                        wrapper.itemType = 5;
                        // itemIndex carries the section's hasMore value for every row, not the
                        // row's position.
                        wrapper.itemIndex = hasMore;
                        wrapper.feedItem = feedItem;

                        items.add(wrapper);
                    }

                    if(hasMore > 0) {
                        //添加更多项
                        items.add(buildMoreItem(5,"", "0"));
                    }
                } catch (Exception ex) {

                }

                return items;
            }
        }

        return null;
    }

    /**
     * Same as parseCleMoments but for "momentInfos", with type 3 rows and no header. Example: 3
     * items and hasMore 0 gives exactly 3 rows. An empty list with hasMore 1 gives only the more
     * row.
     */
    private ArrayList parseMoments(JSONObject jsonObject) {
        if(jsonObject != null) {
            JSONObject momentObject = jsonObject.optJSONObject("momentInfos");
            if(momentObject != null) {
                ArrayList<ClubFeedWrapper> items = new ArrayList<>();
                try {
                    JSONArray array = momentObject.getJSONArray("list");
                    int hasMore = momentObject.optInt("hasMore");
                    for (int i = 0; i < array.length(); i++) {
                        FeedItem feedItem = FeedItem.initFromJson(array.getJSONObject(i));
                        feedItem.parseFeedData();

                        ClubFeedWrapper wrapper = new ClubFeedWrapper();
                        wrapper.itemType = 3;
                        wrapper.itemIndex = hasMore;
                        wrapper.feedItem = feedItem;

                        items.add(wrapper);
                    }

                    if(hasMore > 0) {
                        //添加更多项
                        items.add(buildMoreItem(3,"", "0"));
                    }
                } catch (Exception ex) {

                }


                return items;
            }
        }
        return null;
    }

    /**
     * Builds type 6 rows from "article", using "isFinish" as the more flag and skipping null
     * entries. It uses only opt* lookups, so nothing is caught here. It returns null when the list
     * is missing or empty, so in that case no more row is added even if the flag is set.
     */
    private ArrayList parseArticles(JSONObject jsonObject) {
        if(jsonObject != null) {
            JSONObject articleObject = jsonObject.optJSONObject("article");
            if(articleObject != null){
                int hasMore = articleObject.optInt("isFinish");// hasMore取得不一样！
                JSONArray articleArray = articleObject.optJSONArray("list");
                if(articleArray != null && articleArray.length() > 0) {
                    ArrayList<ClubFeedWrapper> articleList = new ArrayList<>(0);
                    for(int i = 0; i < articleArray.length(); i++) {
                        JSONObject jsonItemObject = articleArray.optJSONObject(i);
                        if(jsonItemObject != null) {
                            InformationBean informationBean = new InformationBean(jsonItemObject);

                            ClubFeedWrapper wrapper = new ClubFeedWrapper();
                            wrapper.itemType = 6;
                            wrapper.infoBean = informationBean;
                            wrapper.itemIndex = hasMore;

                            articleList.add(wrapper);
                        }
                    }

                    if(hasMore > 0) {
                        //添加更多项
                        articleList.add(buildMoreItem(6,"","0"));
                    }

                    return articleList;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when there is no wrapper, no cached contact for friendUserId, or the contact's
     * f_clubinfo is empty, so the caller adds no header. Otherwise it fills circleInfo from
     * f_circleinfo, the user id and the avatar.
     */
    private ClubFeedWrapper buildCircleItem() {
        if(contextWrapper != null) {
            AppContact contact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
            if (contact != null && !TextUtils.isEmpty(contact.f_clubinfo)) {
                ClubFeedWrapper wrapper = new ClubFeedWrapper();
                wrapper.circleInfo = ClubCircleInfo.parseCircleInfo(contact.f_circleinfo, contact.f_userId, contact.f_avatar);
                wrapper.itemType = 4;
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Picks the label from moretype: 6 and 3 get fixed strings, and 5 builds one around cludName.
     * Any other type leaves moreStr unset. All callers in this class pass "" and "0", so a type 5
     * label has an empty name.
     */
    private ClubFeedWrapper buildMoreItem(int moretype, String cludName, String moreid) {
        ClubFeedWrapper wrapper = new ClubFeedWrapper();
        ClubMainMoreInfo moreInfo = new ClubMainMoreInfo();
        if(moretype == 6) {
            moreInfo.moreStr = "更多TA的作品";
        }else if(moretype == 3) {
            moreInfo.moreStr = "更多TA的动态";
        }
        else if(moretype == 5) {
            moreInfo.moreStr = "更多" + cludName + "的动态";
        }
        moreInfo.moreid = moreid;
        moreInfo.moretype = moretype;

        wrapper.itemType = 8;
        wrapper.moreInfo = moreInfo;

        return wrapper;
    }

    /**
     * getArguments must be non-null. A missing "tagId" key gives 0 through Bundle.getLong. Data
     * comes before views because createAdapter reads contextWrapper.
     */
    private void initArgsAndViews(View contentView) {
        Bundle args = getArguments();
        tagId = args.getLong("tagId");

        initData();
        initViews(contentView);
    }

    private void initData() {
        createContextWrapper();
        refreshClubId();
    }

    /**
     * The wrapper is set up with init(tagId, 0, 8), income type 8 and the current game id.
     * refreshClubId then reads the club id, and initData calls it again on the same cache.
     */
    private void createContextWrapper() {
        contextWrapper = new ContextWrapper();
        contextWrapper.init(tagId, 0, 8);
        contextWrapper.momentIncomeType = 8;
        contextWrapper.gameId = AccountMgr.getInstance().getCurrentGameId();

        refreshClubId();
    }

    /**
     * Only club types 1 (owner) and 2 (member) parse f_clubinfo. Any other type, or a missing
     * contact, leaves clubid unchanged.
     */
    private void refreshClubId() {
        AppContact contact = AppContactManager.getInstance().getAppContact(contextWrapper.friendUserId);
        ClubContactInfo contactInfo = null;
        if (contact != null) {
            // club type 1 is the owner, 2 a member
            if (contact.f_clubType == 1) {
                contactInfo = ClubContactInfo.parseOwerInfo(contact.f_clubinfo, contextWrapper.friendUserId);
            } else if (contact.f_clubType == 2) {
                contactInfo = ClubContactInfo.parseMemberInfo(contact.f_clubinfo, contextWrapper.friendUserId);
            }
        }

        if(contactInfo != null) {
            contextWrapper.clubid = contactInfo.cludid;
        }
    }

    /**
     * Joins the sections in a fixed order: moments, club moments, then articles. It never returns
     * null. A null response yields an empty list, which leads updateEmptyView to show the empty
     * state.
     */
    public ArrayList parseResponse(JSONObject rspObject) {
        ArrayList<ClubFeedWrapper> items = new ArrayList<>();
        ArrayList temp;
        if(rspObject != null) {
            temp = parseMoments(rspObject);
            if(temp != null) {
                items.addAll(temp);
            }

            temp = parseCleMoments(rspObject);
            if(temp != null) {
                items.addAll(temp);
            }

            temp = parseArticles(rspObject);
            if(temp != null) {
                items.addAll(temp);
            }
        }

        return items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_fragment_main_layout;
    }


    @Override
    protected void setupLazyView(ViewGroup contentView) {
        super.setupLazyView(contentView);

        initArgsAndViews(contentView);
    }

    @Override
    public void loadData() {

    }


    /**
     * The third scene argument is "0". Parsing runs in the callback, and only the view updates are
     * posted with ThreadPool.runOnUiThread. When the activity is gone, destroyed or finishing, the
     * result is dropped.
     */
    @Override
    public void onRefresh() {
        BaseNetScene netScene = new ClubMainPageScene(contextWrapper.friendUserId, contextWrapper.clubid, "0");
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    JSONObject astJson = responseData.optJSONObject("data");
                    final ArrayList items = parseResponse(astJson);

                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            // setData receives the whole parsed list, so a refresh replaces what
                            // was shown.
                            adapter.setData("", items);

                            updateEmptyView(items.isEmpty());
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    protected ClubMainAdapter createAdapter() {
        return new ClubMainAdapter(getActivity(), listView, contextWrapper);
    }

    /**
     * While the adapter is empty, the placeholder shows its loading view and hides the empty
     * result until the first refresh answers.
     */
    public void initViews(View contentView) {
        listView = (FeedPageListView) contentView.findViewById(R.id.feed_recyclerview);
        new CatchExceptionLinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        adapter = createAdapter();
        listView.setFeedAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = contentView.findViewById(R.id.layout_empty_view);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.result_empty).setVisibility(View.GONE);
        }
    }

    /**
     * The empty result shows only when the parsed list is empty and the adapter also has no rows.
     * Any other case hides the whole placeholder.
     */
    public void updateEmptyView(boolean isEmpty) {
        if (isEmpty && adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.loading_view).setVisibility(View.GONE);
            emptyView.findViewById(R.id.result_empty).setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
