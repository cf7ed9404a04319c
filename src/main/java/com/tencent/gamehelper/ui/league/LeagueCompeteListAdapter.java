/*
 * Pages league match records from EliminationInfoListScene into CompeteItem rows for a
 * PageListAdapter-driven list. The first page's raw JSON is cached in LeagueStorage as a type-10
 * League row, and onPrepare parses that row back so cached rows appear before the network answers.
 * A CompeteItem with id 0 acts as a loading footer: loadNext appends it, hideLoading removes it,
 * and getItemViewType gives it type 0. Each match row shows scores, logos, names and a winner
 * marker, plus a horizontal strip of link cards that InfoLinkAdapter builds from the item's links
 * JSON. The pager list passed to setHeaderList is given to every row's CompeteRecyclerView.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EliminationInfoListScene;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.CompeteItem;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueRecord;
import com.tencent.gamehelper.ui.league.leagueview.CompeteRecyclerView;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueCompeteListAdapter extends PageListAdapter {
    /**
     * Pager views set by setHeaderList. The field is null until that call, and each match row
     * passes it to its CompeteRecyclerView.
     */
    List recyclerItems;

    /**
     * Used to inflate rows and link cards and as the context for starting detail pages and URLs.
     */
    private Context context24;
    private int leagueId;

    protected LeagueCompeteListAdapter(Context context, int leagueId) {
        super(context);
        context24 = context;
        this.leagueId = leagueId;
    }

    /**
     * Requests page pageIndex for the current game and this league. Casting the Integer from
     * getCGameId to int throws if it is null.
     */
    @Override
    public BaseNetScene buildRequest() {
        Integer obj = GameManager.getCGameId();
        EliminationInfoListScene scene = new EliminationInfoListScene((int) obj, leagueId, pageIndex);
        scene.setObject(obj);
        return scene;
    }

    /**
     * Looks up the cached League row for (current game, leagueId, type 10) and runs its stored
     * JSON through the same parseItems used for network pages. Any exception, including a cached
     * string that fails to parse, is caught and leaves items unchanged.
     */
    @Override
    public void onPrepare() {
        int gameId = GameManager.getCGameId();
        League item = LeagueManager.getInstance().getLeagueItem(gameId, leagueId, 10);
        if (item != null) {
            String info = item.f_leagueInfo;
            try {
                List caches = parseItems(new JSONObject(info));
                if (caches.size() > 0) {
                    items.addAll(caches);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true once pageIndex has reached the server's pageCount. For example, pageIndex 3
     * with pageCount 3 gives true, and pageIndex 2 gives false. If "data" is missing, pageCount
     * stays 0 and the result is true for any non-negative pageIndex.
     */
    @Override
    public boolean parseHasMore(JSONObject jsonObject) {
        int pageCount = 0;
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            pageCount = data.optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex >= pageCount;
    }

    /**
     * Removes the loading footer only when it is the last item. An empty list, or a real match in
     * the last slot, leaves items untouched.
     */
    @Override
    public void hideLoading() {
        if (items.size() == 0) {
            return;
        }
        CompeteItem item = (CompeteItem) items.get(items.size() - 1);
        if (item.id == 0) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds one CompeteItem per element of data.list. A missing "data" or "list" key yields an
     * empty list, which onPrepare treats as having no cached rows.
     */
    @Override
    public List parseItems(JSONObject jsonObject) {
        List competeItems = new ArrayList();
        try {
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONArray list = jsonData.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                CompeteItem item = new CompeteItem(jsonObj);
                competeItems.add(item);
            }
        } catch (Exception e) {
            // malformed data keeps the items parsed so far
        }
        return competeItems;
    }

    /**
     * Stores the whole first-page response as the league's type-10 cache row, which onPrepare
     * reads later. obj is unboxed outside the try block, so it must be a non-null Integer game id
     * or the call throws.
     */
    @Override
    public void onFirstPage(JSONObject jsonObject, Object obj) {
        int gameId = (int) obj;
        try {
            League cache = new League();
            cache.f_gameId = gameId;
            cache.f_leagueId = leagueId;
            cache.f_type = 10;
            cache.f_leagueInfo = jsonObject.toString();
            LeagueStorage.getInstance().addOrUpdate(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the given list by reference. Rows bound before this call hand null to setPagers.
     */
    public void setHeaderList(List headerList) {
        recyclerItems = headerList;
    }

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
     * The footer (id 0) is type 0 and every real match is type 1. This matches getViewTypeCount's
     * 2, so a recycled view always has the layout of its own type.
     */
    @Override
    public int getItemViewType(int position) {
        CompeteItem item = (CompeteItem) items.get(position);
        int viewType = 0;
        if (item.id == 0) {
            viewType = 0;
        } else {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int i, View rootView, ViewGroup group) {
        CompeteItem item = (CompeteItem) items.get(i);
        int itemType = getItemViewType(i);
        // A recycled view is reused as it is. The loading layout needs no binding, so only type 1
        // rows are filled in below.
        View convertView = rootView;
        if (convertView == null) {
            if (itemType == 0) {
                convertView = LayoutInflater.from(context24).inflate(InfoLayoutIds.item_league_loading, group, false);
            } else {
                convertView = LayoutInflater.from(context24).inflate(InfoLayoutIds.item_league_compete, group, false);
            }
        }
        if (itemType > 0) {

            ViewCacheUtils.findViewCached(convertView, ViewIds.wrapView).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            TextView titleTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.textView1);
            TextView subtitleTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.tv_subtitle);
            TextView timeTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.score_time_tv);
            TextView hourTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.score_hour_tv);
            ImageView bestImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, ViewIds.best_img);
            ImageView backgroundImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, ViewIds.course_iv);
            TextView completeTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.imageTextView2);
            ImageView victoryImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, ViewIds.v_img);
            ImageView scoreImageView = (ImageView) ViewCacheUtils.findViewCached(convertView, ViewIds.score_img);
            TextView scoreTextView = (TextView) ViewCacheUtils.findViewCached(convertView, ViewIds.vs_tv);

            View compeTeamInfoContainer = ViewCacheUtils.findViewCached(convertView, ViewIds.compe_team_info_container);
            CompeteRecyclerView recyclerView = (CompeteRecyclerView) ViewCacheUtils.findViewCached(convertView, ViewIds.compe_team_info_list);
            // Every row receives the same header pager list.
            recyclerView.setPagers(recyclerItems);

            titleTextView.setText(item.title);
            subtitleTextView.setText(item.subtitle);
            // The left and right scores go into score_time_tv and score_hour_tv respectively,
            // turned into text by concatenation.
            timeTextView.setText(item.leftScore + "");
            hourTextView.setText(item.rightScore + "");
            java.lang.String topImage = item.leftLogo;
            ImageLoader.loadImage(topImage, backgroundImageView);
            ImageLoader.loadImage(item.rightLogo, scoreImageView);
            completeTextView.setText(item.leftName);
            scoreTextView.setText(item.rightName);

            // Exactly one of best_img and v_img is visible: best_img when leftWin is true, v_img
            // otherwise.
            if (item.leftWin) {
                bestImageView.setVisibility(View.VISIBLE);
                victoryImageView.setVisibility(View.GONE);
            } else {
                victoryImageView.setVisibility(View.VISIBLE);
                bestImageView.setVisibility(View.GONE);
            }

            // Each link object maps "url" to imageUrl, "title" to subtitle and "icon" to title,
            // and recordId defaults to -1 when "iInfoId" is absent. A JSONException partway
            // through keeps the records parsed before it.
            List records = new ArrayList();
            JSONArray links = null;
            try {
                links = new JSONArray(item.links);
                for (int index = 0; index < links.length(); index++) {
                    JSONObject obj = links.getJSONObject(index);
                    LeagueRecord record = new LeagueRecord();
                    record.imageUrl = obj.optString("url");
                    record.subtitle = obj.optString("title");
                    record.title = obj.optString("icon");
                    record.recordId = obj.optInt("iInfoId", -1);
                    records.add(record);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no links the strip is hidden. Otherwise a fresh horizontal layout manager and
            // adapter are installed on every bind, so a recycled row never shows the previous
            // match's links.
            if (records.size() <= 0) {
                compeTeamInfoContainer.setVisibility(View.GONE);
            } else {
                compeTeamInfoContainer.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(context24);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(manager);
                InfoLinkAdapter adapter = new InfoLinkAdapter(records);
                recyclerView.setAdapter(adapter);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Appends a single loading footer. If the last item is already a footer, it returns early, so
     * repeated calls never stack footers.
     */
    @Override
    public void loadNext() {
        if (items.size() > 0) {
            CompeteItem item = (CompeteItem) items.get(items.size() - 1);
            if (item.id == 0) {
                return;
            }
        }
        CompeteItem item = new CompeteItem(0L);
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Pads the list to at least three cards by appending blank LeagueRecords to the caller's own
     * list. For example, one link gets two blanks, making three cards; four links are left as they
     * are.
     */
    private class InfoLinkAdapter extends RecyclerView.Adapter {
        /**
         * This initial list is replaced by the constructor's argument.
         */
        private List records = new ArrayList();

        public InfoLinkAdapter(List< LeagueRecord > records) {
            this.records = records;
            if (records.size() < 3) {
                int addNum = 3 - records.size();
                for (int index = 0; index < addNum; index++) {
                    this.records.add(new LeagueRecord());
                }
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * The last card has its padding zeroed. A click opens the information detail page when
         * recordId is positive, passing {"iInfoId": id} and the current game id, or -1 when there
         * is no current game. Otherwise, a non-empty imageUrl (the link's "url") is opened through
         * PageRouter. title holds the icon URL, so an empty title hides the icon area, and an
         * empty subtitle hides the text.
         */
        public void bindItem(MViewHolder holder, int index) {
            LeagueRecord record = (LeagueRecord) records.get(index);
            final View v = holder.itemView;
            if (v != null) {
                if (index == getItemCount() - 1) {
                    v.setPadding(0, 0, 0, 0);
                } else {
                    v.setPadding(holder.padding[0], holder.padding[1], holder.padding[2], holder.padding[3]);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record.recordId > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("iInfoId", record.recordId);
                                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                InformationDetailActivity.startDetail(context24, gameItem == null ? -1 : gameItem.f_gameId, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(record.imageUrl)) {
                            PageRouter.openUrl(context24, record.imageUrl);
                        }
                    }
                });
            }
            if (TextUtils.isEmpty(record.title)) {
                holder.iconContainer.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconContainer.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithConfig(record.title, holder.imageView, imageOptions);
            }
            if (TextUtils.isEmpty(record.subtitle)) {
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(record.subtitle);
            }
        }

        @NonNull
        @Override
        public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context24).inflate(InfoLayoutIds.item_compete_info_link, parent, false);

            Resources resources = context24.getResources();
            float temp = resources.getDimension(InfoDimenIds.info_detail_link_item_margin);
            float averDistance = resources.getDimension(InfoDimenIds.info_detail_link_item_padding);
            int viewWidth = context24.getResources().getDisplayMetrics().widthPixels;

            // three items share the screen width left after the margins and paddings
            int tempSize = (int) (temp + temp + averDistance + averDistance);
            // Worked example: 1080 px screen, 10 px margin and 5 px padding give tempSize 30 and a
            // card width of (1080 - 30) / 3 = 350 px. The height is 72 dp converted to pixels.
            int width = (viewWidth - tempSize) / 3;
            int height = DensityUtils.dpToPx(context24, 72.0F);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            rootView.setLayoutParams(params);
            return new MViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((MViewHolder) holder, position);
        }
    }

    /**
     * Looks up the link card's subviews once per holder. Its private itemView holds the same view
     * that the RecyclerView.ViewHolder constructor received.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView imageView;
        private TextView textView;
        private ImageView iconView;
        private View iconContainer;
        private final int[] padding;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(ViewIds.icon_special_mediaurl);
            textView = itemView.findViewById(ViewIds.tv_link_title);
            iconView = itemView.findViewById(ViewIds.imageViewIcon);
            iconContainer = itemView.findViewById(ViewIds.layIcon);
            padding = new int[] {itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }
    }

    /**
     * Supplies the placeholder drawable for link icons. It is initialised with the adapter
     * instance, before any binding.
     */
    private ImageConfig imageOptions = new ImageConfig().defaultImage(InfoDrawableIds.info_link_default_icon);
}
