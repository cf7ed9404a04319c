/*
 * Adapts a paged list of fan-ranking entries to list rows, building the network request for each
 * page and parsing its JSON reply into FanItem rows. The paging base class drives the flow:
 * buildRequest sends the current pageIndex, and parseItems and parseHasMore read the reply's
 * "data" object. A trailing FanItem flagged isLoadingItem is a placeholder row. loadNext appends
 * it at most once, hideLoading removes it, and getView draws it with a separate loading layout.
 * Ranked rows show a badge for the top three places and a number below that, plus an avatar, a sex
 * icon, a name, text and a partly highlighted score.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LiveTopListScene;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FanRankAdapter extends PageListAdapter {
    /**
     * Ranking owner and ranking kind, passed unchanged into every page request.
     */
    private long targetUserId;
    private int rankType;
    /**
     * Badge backgrounds for places one to three, indexed by list position 0 to 2 in getView.
     */
    private int[] rankBackgroundIds = {ResourceIdsPrimary.rankFirstBackground, ResourceIdsPrimary.rankSecondBackground,
            ResourceIdsPrimary.rankThirdBackground};

    public FanRankAdapter(Context context, long targetUserId, int rankType) {
        super(context);
        this.targetUserId = targetUserId;
        this.rankType = rankType;
    }

    @Override
    public BaseNetScene buildRequest() {
        // Builds the request from the logged-in user, the current game, the ranked target and the
        // page index kept by the base class; when no current game is set, gameId 0 is sent.
        long userId = AccountManager.getUserIdAsLong();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = game != null ? game.f_gameId : 0;
        BaseNetScene scene = new LiveTopListScene(userId, gameId, targetUserId, rankType, this.pageIndex);
        return scene;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public boolean parseHasMore(JSONObject data) {
        int pageCount = 0;
        try {
            JSONObject object = data.getJSONObject("data");
            pageCount = object.optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.pageIndex >= pageCount;
    }

    /**
     * Removes the placeholder row only if it is the last item, so real rows are never dropped and
     * an empty list is left alone.
     */
    @Override
    public void hideLoading() {
        if (items.size() == 0)
            return;
        FanItem lastItem = (FanItem) items.get(items.size() - 1);
        if (lastItem.isLoadingItem) {
            items.remove(lastItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List parseItems(JSONObject data) {
        // This local list shadows the adapter's items field, so parsing builds a fresh list for
        // the base class and does not touch the rows on screen.
        List items = new ArrayList();
        try {
            JSONObject object = data.getJSONObject("data");
            JSONArray rankList = object.getJSONArray("list");
            for (int i = 0; i < rankList.length(); i++) {
                JSONObject fanRank = rankList.getJSONObject(i);
                FanItem item = new FanItem();
                item.f_roleName = fanRank.optString("nickname");
                item.f_userSex = fanRank.optInt("sex");
                // userId is read through StringUtil.getJsonLongOrZero rather than optLong, and the
                // score array is copied piece by piece so getView can highlight each piece on its
                // own.
                item.f_userId = StringUtil.getJsonLongOrZero(fanRank, "userId");
                item.f_roleIcon = fanRank.optString("avatar");
                item.roleText = fanRank.optString("roleText");
                JSONArray score = fanRank.optJSONArray("score");
                if (score != null){
                    for (int j = 0; j < score.length(); j++){
                        String num = score.optString(j);
                        item.scoreList.add(num);
                    }
                }
                items.add(item);
            }
        } catch (Exception e) {

        }
        return items;
    }

    @Override
    public void onFirstPage(JSONObject data, Object relationData) {
        super.onFirstPage(data, relationData);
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
     * Type 0 is the loading placeholder and type 1 a ranked row, so a recycled convertView always
     * comes from a matching layout; this relies on getViewTypeCount returning 2.
     */
    @Override
    public int getItemViewType(int position) {
        return ((FanItem) items.get(position)).isLoadingItem ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FanItem item = (FanItem) items.get(position);
        // A view is inflated only when none is recycled, and the view type keeps a recycled view
        // matching the item kind, so the lookups below find their children.
        if (convertView == null) {
            if (item.isLoadingItem) {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.loadingItemLayout, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResourceIdsLarge.fanRankItemLayout, parent, false);
            }
        }
        if (!item.isLoadingItem) {
            TextView fanLevel = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanRank);
            CircleImageView fanAvatar = (CircleImageView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanAvatar);
            ImageView fanSex = (ImageView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanSex);
            TextView fanName = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanName);
            TextView fanText = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanText);
            TextView fanScore = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.fanScore);

            // the top three ranks show a badge instead of a number
            int level = position + 1;
            if (level > 0 && level < 4){
                fanLevel.setText("");
                fanLevel.setBackgroundResource(rankBackgroundIds[position]);
            }else{
                fanLevel.setBackgroundResource(0);
                fanLevel.setText(level + "");
            }
            ImageLoader.displayWithOptions(item.f_roleIcon, fanAvatar, VangoghConfigs.primaryConfig);

            // Sex 1 and 2 choose icons; any other value clears the image so a recycled row does
            // not keep the previous fan's icon.
            if (item.f_userSex == 1) {
                fanSex.setImageResource(ResourceIdsPrimary.sexMaleIcon);
            } else if (item.f_userSex == 2) {
                fanSex.setImageResource(ResourceIdsPrimary.sexFemaleIcon);
            } else {
                fanSex.setImageResource(0);
            }
            fanName.setText(item.f_roleName);
            fanText.setText(item.roleText);

            // The score is shown as all pieces joined in order, e.g. ["1200", " pts"] becomes
            // "1200 pts".
            StringBuilder builder = new StringBuilder();
            for (String num: item.scoreList){
                builder.append(num);
            }

            // numeric parts of the score are highlighted
            SpannableString scoreSpanable = new SpannableString(builder.toString());
            // scoreIndex is where the current piece starts in the joined text. In the example,
            // "1200" parses as an int and is coloured over 0 to 4, while " pts" throws and is left
            // plain; the index still moves on to 8. Pieces that do not fit Integer.parseInt, such
            // as "1.5" or numbers beyond the int range, stay uncoloured.
            int scoreIndex = 0;
            for (String num: item.scoreList){
                try {
                    Integer.parseInt(num);
                    scoreSpanable.setSpan(new ForegroundColorSpan(0xFFF95A08), scoreIndex,
                            scoreIndex + num.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (NumberFormatException e) {

                }
                scoreIndex += num.length();
            }

            fanScore.setText(scoreSpanable);
        }
        return convertView;
    }

    /**
     * Adds the loading placeholder before the next page is fetched, but never twice, since the
     * trailing item is checked first.
     */
    @Override
    public void loadNext() {
        if (items.size() > 0) {
            FanItem lastItem = (FanItem) items.get(items.size() - 1);
            if (lastItem.isLoadingItem)
                return;
        }
        FanItem loadingItem = new FanItem();
        loadingItem.isLoadingItem = true;
        items.add(loadingItem);
        notifyDataSetChanged();
    }
}
