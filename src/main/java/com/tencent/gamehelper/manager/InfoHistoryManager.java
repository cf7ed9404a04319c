/*
 * Fetches a user's history list for one history tab from the server, turns each usable entry into
 * an InfoHistoryBean, and keeps first-page results in a local table keyed by history type.
 * loadInfoTagsData sends a UserHistoryScene and, on success, hands the parsed beans and the paging
 * values hasMore and nextCtx to an OnRequestInfoHistoryListener. getInfoDatasFromCache reads the
 * stored rows back by the same key. The tab's tabTagid is the value shared by the request, the
 * beans and the cache key.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.gamehelper.components.db.EntityDao;
import com.tencent.gamehelper.model.InfoHistoryBean;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UserHistoryScene;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.model.HistoryTabInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoHistoryManager {

    /**
     * DAO for InfoHistoryBean rows; every use is guarded by a null check.
     */
    private EntityDao cacheManager = null;
    private HashMap<Long, InfoHistoryBean> infos = new HashMap<Long, InfoHistoryBean>(0);

    private Context mContext;

    private volatile static InfoHistoryManager instance = null;

    /**
     * Double-checked lazy singleton: only the context given on the first call is kept, and later
     * contexts are ignored; volatile lets other threads see the fully built instance.
     */
    public static InfoHistoryManager getInstance(Context context ) {
        if (instance == null) {
            synchronized (InfoHistoryManager.class) {
                if (instance == null) {
                    instance = new InfoHistoryManager(context);
                }
            }
        }
        return instance;
    }

    public InfoHistoryManager(Context context) {
        // The DAO gets the application context, while mContext keeps the context exactly as passed
        // in.
        cacheManager = new EntityDao(context.getApplicationContext(), InfoHistoryBean.class, "", true);
        mContext = context;

    }

    /**
     * Result callback for loadInfoTagsData; the nextCtx from onSuccess is what a caller passes
     * back as ctx to get the following page.
     */
    public interface OnRequestInfoHistoryListener {
        void onSuccess(ArrayList<InfoHistoryBean> infoHistoryBeans, boolean hasMore, String nextCtx);
        void onFailed(int errCode, String errMsg);
    }

    /**
     * start only marks the first page: start below 1 (for example 0) lets the parsed list reach
     * the cache for this tab, while start 1 or more leaves the cache alone.
     */
    public void loadInfoTagsData(final HistoryTabInfo tabInfo, final int start, final String ctx, final OnRequestInfoHistoryListener listener) {

        BaseNetScene scene = new UserHistoryScene(tabInfo.tabTagid, ctx);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object suplayload) {
                // Success needs both the transport errType and the server errCode to be 0; any
                // other pair goes to onFailed with errCode and errMsg.
                if (errType == 0 && errCode == 0) {
                    // Parsing and the first-page cache write happen even when no listener is set.
                    ArrayList<InfoHistoryBean> datas = handleInformationSuccessResult(tabInfo, response, start < 1);
                    if (listener != null) {
                        String nextCtx = "";
                        int hasMore = 0;
                        if (response != null) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                // A missing hasMore reads as -1 and only a positive value reports more
                                // pages, so 0, -1 or absent all give false.
                                hasMore = data.optInt("hasMore", -1);
                                nextCtx = data.optString("nextCtx", "");
                            }
                        }
                        listener.onSuccess(datas, hasMore > 0, nextCtx);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(errCode, errMsg);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Returns null only for a null response; otherwise returns a list, which is empty when data or
     * its list is missing.
     */
    private ArrayList<InfoHistoryBean> handleInformationSuccessResult(HistoryTabInfo tabInfo, JSONObject response, boolean isNewRequest) {
        if (response == null) {
            return null;
        }
        JSONObject data = response.optJSONObject("data");
        ArrayList<InfoHistoryBean> displayList = new ArrayList<>();
        if (data != null) {
            JSONArray infoList = data.optJSONArray("list");
            if (infoList != null && infoList.length() > 0) {
                for (int i = 0, size = infoList.length(); i < size; i++) {
                    JSONObject infoDetail = infoList.optJSONObject(i);
                    // contentType 2 builds the bean from content.info and derives f_type from its
                    // f_infoType; contentType 1 builds it from content itself with f_type fixed at
                    // 22; any other type leaves data2 null, so the entry is dropped.
                    int contentType = infoDetail.optInt("contentType");
                    JSONObject infoDetailContent = infoDetail.optJSONObject("content");
                    if ((infoDetailContent == null) || (infoDetailContent.length() < 1)) {
                        continue;
                    }
                    InformationBean data2 = null;
                    if (contentType == 2) {
                        JSONObject contentInfo = infoDetailContent.optJSONObject("info");
                        if (contentInfo != null && contentInfo.length() >= 1) {
                            data2 = new InformationBean(contentInfo);
                            data2.f_type = InformationItem.getFType("", data2.f_infoType);
                        } else {
                            continue;
                        }
                    } else if (contentType == 1) {
                        data2 = new InformationBean(infoDetailContent);
                        data2.f_type = 22;
                    }
                    if (data2 != null) {
                        // Entries with nothing to show are skipped: a type-1 entry without
                        // feeditemString, or a type-2 entry with no info id, no game id and an
                        // empty title; a type-2 entry with f_infoId 0 but f_gameId 5 is kept.
                        if (contentType == 1 && data2.feeditemString == null) {
                            continue;
                        } else if (contentType == 2 && data2.f_infoId < 1 && data2.f_gameId < 1 && TextUtils.isEmpty(data2.f_title)) {
                            continue;
                        }
                        InfoHistoryBean bean = new InfoHistoryBean(tabInfo.tabTagid, data2);
                        displayList.add(bean);
                    }
                }
            }
            // Only first-page results go to saveInfoDatas; later pages are returned without
            // touching the cache.
            if (isNewRequest) {
                saveInfoDatas(displayList, tabInfo.tabTagid);
            }
        }
        return displayList;
    }

    /**
     * Does nothing when cacheManager is null; histroryType is the tab's tabTagid.
     */
    private void saveInfoDatas(List<InfoHistoryBean> datas, int histroryType) {
        if(cacheManager != null){
            SqlCondition c = SqlCondition.of("historytype", "=", histroryType);
            cacheManager.save(c);
            cacheManager.saveAll(datas);
        }
    }

    /**
     * Selects rows whose historytype column equals the given tab id; returns null when there is no
     * DAO.
     */
    public List<InfoHistoryBean> getInfoDatasFromCache(final int histroryType) {
        if(cacheManager != null){
            SqlQuery query = SqlQuery.create();
            SqlCondition condition = SqlCondition.create().add("historytype", "=", histroryType);
            query.setCondition(condition);
            return cacheManager.query(query);
        }
        return null;
    }
}
