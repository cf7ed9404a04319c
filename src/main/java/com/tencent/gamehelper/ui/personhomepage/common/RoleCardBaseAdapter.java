/*
 * Shared feed adapter for the role and game card lists. It requests pages through a net scene,
 * keeps RoleCardInfo items, and renders two kinds of row: a loading placeholder with type -1 and a
 * normal card. onRefreshStart appends the placeholder and loadData removes it again, so at most
 * one placeholder sits at the end of the list. Subclasses supply the parsing and the card binding,
 * while click handling, the count popup and row margins are shared here.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardStubHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * 卡片列表
 */
abstract class RoleCardBaseAdapter extends BaseFeedAdapter {


    public RoleCardBaseAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
    }

    /**
     * Default request; RoleCardAdapter replaces it with a scene that also carries the game id.
     */
    @Override
    public BaseNetScene createSceneRequest() {
        return new RoleCardRequest(contextWrapper.roleId, contextWrapper.userId, contextWrapper.friendUserId);
    }

    /**
     * Returns null here; each subclass parses its own list key instead.
     */
    @Override
    public List<RoleCardInfo> parseItems(JSONObject jsonObject) {
        //do nothing 创建各自的requestScene解析数据
        return null;
    }

    /**
     * Reports whether the last page has been reached, e.g. currPage 3 with totalPages 3 gives true
     * and 2 of 3 gives false. With both fields missing, 0 >= 0 also gives true.
     */
    @Override
    public boolean appendParsedItems(List items, JSONObject data) {
        int currPage = data.optInt("currPage", 0);
        int totalPages = data.optInt("totalPages", 0);
        return currPage >= totalPages;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void bindListView(ListView listView) {

    }

    /**
     * Appends without calling notifyDataSetChanged, so the list redraws only on a later notify.
     */
    @Override
    public void addItems(List items) {
        this.items.addAll(items);
    }

    /**
     * Drops the trailing loading placeholder, if there is one, and redraws; with no placeholder
     * nothing changes.
     */
    @Override
    public void loadData() {
        if (!hasLoadingFooter()) {
            return;
        }
        RoleCardInfo lastItem = (RoleCardInfo) items.get(items.size() - 1);
        items.remove(lastItem);
        notifyDataSetChanged();
    }

    /**
     * Adds a type -1 placeholder at the end unless one is already there, so repeated calls never
     * stack placeholders.
     */
    @Override
    public void onRefreshStart() {
        if (hasLoadingFooter()) {
            return;
        }
        items.add(new RoleCardInfo(-1));
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Resets lastFeedId to 0; the items themselves are kept.
     */
    @Override
    public void release() {
        items.size();
        lastFeedId = 0;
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

    @Override
    public int getItemViewType(int position) {
        RoleCardInfo mcItem = (RoleCardInfo) items.get(position);
        // type为-1的是loading项，其余为正常卡片
        return mcItem.type == -1 ? 0 : 1;
    }

    /**
     * Leaves room for four types, though getItemViewType only returns 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RoleCardInfo info = (RoleCardInfo) items.get(position);
        final int viewType = getItemViewType(position);
        RoleCardViewHolder holder = null;
        // A fresh row is inflated by type: the stub layout for the placeholder and the card layout
        // otherwise. A recycled card row reuses the holder stored in its tag.
        if (convertView == null) {
            if (viewType == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_card_stub, null);
                ItemCardStubHolder h = new ItemCardStubHolder(convertView);
                convertView.setTag(h);
            } else if (viewType == 1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_rolecard, null);
                holder = new RoleCardViewHolder(convertView);
                convertView.setTag(holder);
            }
        } else if (viewType == 1) {
            holder = (RoleCardViewHolder) convertView.getTag();
        }
        // Placeholder rows need no binding and are returned just as inflated.
        if (viewType != 1) {
            return convertView;
        }
        bindViewHolder(holder, info);
        // Listeners are set on every bind so that they capture this position's info rather than
        // that of the row that was recycled.
        holder.itemView.setOnClickListener(new SafeClickListener() {
                                               @Override
                                               protected void onSafeClick(View v) {
                                                   openJumpInfo(v.getContext(), info);
                                               }
                                           }
        );
        // Tapping the count shows the item's guideText in a popup anchored to the count view.
        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = info.guideText;
                TextPopup popup = new TextPopup(activity, text);
                popup.show(v);
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bgImage.getLayoutParams();
        // The first card gets a visible top divider and a 12dp top margin, and later cards get an
        // 8dp one. Every card gets a 12dp right margin.
        if (position == 0) {
            holder.topDivider.setVisibility(View.VISIBLE);
            params.setMargins(0, DisplayUtils.dp2px(activity, 12), DisplayUtils.dp2px(activity, 12), 0);
        } else {
            holder.topDivider.setVisibility(View.GONE);
            params.setMargins(0, DisplayUtils.dp2px(activity, 8), DisplayUtils.dp2px(activity, 12), 0);
        }
        return convertView;
    }

    protected abstract void bindViewHolder(RoleCardViewHolder holder, RoleCardInfo info);

    protected void openJumpInfo(Context context, RoleCardInfo info) {
        String jumpInfo = info.jumpInfo;
        if (!TextUtils.isEmpty(jumpInfo)) {
            HomePageFunction function = new HomePageFunction(info.jumpInfo);
            if (!TextUtils.isEmpty(function.uri)) {
                Uri uri = Uri.parse(function.uri);
                function.uri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path(uri.getPath())
                        .encodedQuery(uri.getEncodedQuery())
                        .appendQueryParameter("userId", String.valueOf(contextWrapper.friendUserId))
                        .build().toString();
            }
            JumpRouter.jumpWithJsonObject(activity, function.getJson());
        } else {
            onNoJumpInfo();
        }
    }

    /**
     * 没有跳转信息时调用
     */
    protected void onNoJumpInfo() {

    }

    /**
     * True only when the list is non-empty and its last item is the type -1 placeholder.
     */
    private boolean hasLoadingFooter() {
        if (this.items == null || this.items.size() == 0) {
            return false;
        }
        RoleCardInfo lastItem = (RoleCardInfo) this.items.get(this.items.size() - 1);
        return lastItem.type == -1;
    }

    /**
     * Holds the card row's child views; a null card view leaves every field null.
     */
    public static class RoleCardViewHolder {
        View itemView;

        View topDivider;
        ImageView iconImage;
        ImageView bgImage;
        TextView nameText;
        TextView subtitleText;
        View arrowView;

        TextView firstKeyText;
        TextView firstValueText;
        TextView secondKeyText;
        TextView secondValueText;
        TextView thirdKeyText;
        TextView thirdValueText;
        TextView countText;

        RoleCardViewHolder(View cardView) {
            if (cardView != null) {
                nameText = cardView.findViewById(R.id.title_tv);
                subtitleText = cardView.findViewById(R.id.subtitle_tv);
                iconImage = cardView.findViewById(R.id.icon_img);
                bgImage = cardView.findViewById(R.id.bg_img);
                firstKeyText = cardView.findViewById(R.id.first_key_tv);
                firstValueText = cardView.findViewById(R.id.first_value_tv);
                secondKeyText = cardView.findViewById(R.id.second_key_tv);
                secondValueText = cardView.findViewById(R.id.second_value_tv);
                thirdKeyText = cardView.findViewById(R.id.third_key_tv);
                thirdValueText = cardView.findViewById(R.id.third_value_tv);
                topDivider = cardView.findViewById(R.id.ll_info_divideline);
                countText = cardView.findViewById(R.id.count_tv);
                arrowView = cardView.findViewById(R.id.txt_paihangbang);

                this.itemView = cardView;
            }
        }
    }
}
