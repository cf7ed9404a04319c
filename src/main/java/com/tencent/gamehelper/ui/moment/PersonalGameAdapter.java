/*
 * Shows a user's game cards in a ListView on a profile screen, fed by a role-card network request
 * and a local cache of the last response. createSceneRequest builds the request, and
 * parseItems/parseGameList turn the response's gameList into GameInfoItem rows, adding extra rows
 * such as a header, an add-game card or a type-6 card. onDataLoaded saves the response's "data"
 * object under getCacheKey one second later. onResume replays that cached data through the same
 * parser, and handleExtraData compares it with fresh data by MD5. getView maps each item's type to
 * one of seven view types and binds it through the nested holders. onRefreshStart adds a trailing
 * loading placeholder and loadData removes it.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NewRoleCardScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.game.GameCardSortActivity;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.itemcard.ItemCardStubHolder;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.SimpleCacheUtils;
import com.tencent.gamehelper.view.downloadbutton.GameDownloadReportUtil;
import com.tencent.bible.utils.DigestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalGameAdapter extends BaseFeedAdapter
{
    /**
     * Zero means unset: createSceneRequest replaces a zero with contextWrapper.roleId the first
     * time it builds a request. A nonzero value passed to setRoleId is kept.
     */
    private long roleId;
    private Context context;
    private ListView listView;
    /**
     * Public so the owner can attach a state view; onResume hides it once cached items have been
     * added, and skips it when null.
     */
    public InfoStateView dataListener;
    private List pendingItems = new ArrayList();

    public PersonalGameAdapter(Activity activity, ListView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
        this.context = activity;
        this.listView = listView;
    }

    // Cache key per viewing user and viewed user
    private String getCacheKey() {
        // The key combines the runtime simple class name, the viewer's userId and the viewed
        // friendUserId, so each viewer/profile pair gets its own cache entry. For example, userId
        // 10 and friendUserId 20 give "PersonalGameAdapter10_20". The same key is read by
        // onResume, handleExtraData and the long-press sort action, and written by onDataLoaded.
        return this.getClass().getSimpleName() + this.contextWrapper.userId + "_" + this.contextWrapper.friendUserId;
    }

    @Override
    public boolean appendParsedItems(List gameInfoItems, JSONObject response) {
        boolean hasMore = false;
        // The result depends only on the two page counters in the response; the passed list is not
        // touched. With currPage 2 and totalPages 2 it returns true, and a response with neither
        // field gives 0 >= 0, which is also true.
        if(response.optInt("currPage", 0) >= response.optInt("totalPages", 0)) {
            hasMore = true;
        }

        return hasMore;
    }

    @Override
    public void loadData() {
        // Only the last item is checked, because onRefreshStart always appends the loading
        // placeholder (type -1) at the end. notifyDataSetChanged is needed so the ListView drops
        // the stub row.
        if(this.items.size() != 0) {
            GameInfoItem item = (GameInfoItem)this.items.get(this.items.size() - 1);
            if(item.type == -1) {
                this.items.remove(item);
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public List parseItems(JSONObject jsonObject) {
        // Network responses are parsed with fromCache false, so the channel-refresh event can fire
        // and exposure reports carry "0".
        return this.parseGameList(jsonObject, false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onDataLoaded(JSONObject response, Object postData) {
        // The base handling runs first; caching happens afterwards and off the current call.
        super.onDataLoaded(response, postData);
        // The cache write is delayed by 1000 ms on the thread pool. The runnable reads the
        // captured response, so a null response or one without a "data" object stores nothing.
        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheKey = PersonalGameAdapter.this.getCacheKey();
                JSONObject dataObj;
                if (response != null && (dataObj = response.optJSONObject("data")) != null) {
                    String dataStr = dataObj.toString();
                    if (!TextUtils.isEmpty(dataStr)) {
                        // The stored value is the data object's JSON text, the same form that
                        // onResume parses and handleExtraData hashes.
                        SimpleCacheUtils.saveObject(PersonalGameAdapter.this.activity, dataStr, cacheKey);
                        // Once the data is in SimpleCacheUtils, any non-empty ConfigStore entry
                        // under the same key is removed, so only one store holds this key
                        // afterwards.
                        if (!TextUtils.isEmpty(ConfigStore.getInstance().getString(cacheKey))) {
                            ConfigStore.getInstance().remove(cacheKey);
                        }
                    }
                }
            }
        }, 1000L);
    }

    @Override
    public void bindListView(ListView listView) {
    }

    @Override
    public void release() {
        this.items.size();
        // Only the feed cursor is reset; the items list stays as it is until clearItems is called.
        this.lastFeedId = 0L;
    }

    @Override
    public void addItems(List newItems) {
        // Items are appended with no clearing or de-duplication, so adding the same parsed list
        // twice leaves duplicates.
        this.items.addAll(newItems);
    }

    public List getItems() {
        return this.items;
    }

    public List parseGameList(JSONObject response, boolean fromCache) {
        Log.d("HIDE_TEST", "--------------->>>>>>>resolveDataList isFromeCache:" + fromCache);
        List itemList = new ArrayList();
        // The game list is parsed only when viewing your own profile, or when AuthorizationManager
        // does not report the all-no-auth/self-only state. Otherwise itemList stays empty, every
        // later block is skipped, and an empty list is returned.
        if(this.contextWrapper.friendUserId == AccountManager.getUserIdAsLong() || !AuthorizationManager.instance.isAllNoAuthOrSelfOnly()) {
            try {
                boolean isRefresh = false;
                // isRefreshChan equal to 1 posts ON_REFRESH_CHANNELS, but only for network data,
                // so replaying the cache in onResume never re-posts it.
                if(response.optInt("isRefreshChan", 0) == 1) {
                    isRefresh = true;
                }

                if(!fromCache && isRefresh) {
                    EventCenter.getInstance().postEventArgs(EventId.ON_REFRESH_CHANNELS);
                }

                JSONArray gameInfoArr = response.optJSONArray("gameList");
                if(gameInfoArr != null && gameInfoArr.length() > 0) {
                    for(int i = 0; i < gameInfoArr.length(); ++i) {
                        // Each element has its own try, so one malformed entry is skipped while
                        // the rest are still added.
                        try {
                            GameInfoItem gameInfoItem = GameInfoItem.initGameInfoFromJson(gameInfoArr.getJSONObject(i));
                            itemList.add(gameInfoItem);
                            // Items with gameId 20003 also send an exposure report for scene
                            // "501", flagged with whether the data came from cache. The
                            // double-brace HashMap is an anonymous subclass that fills itself in
                            // its initializer.
                            if (gameInfoItem.gameId == 20003L) {
                                HashMap<String, String> data = new HashMap<String, String>() {{
                                    put("isFromCache", fromCache ? "1" : "0");
                                }};
                                GameDownloadReportUtil.reportExposureForScene("501", null, data);
                            }
                        }
                        catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // The add-game card (type 3) is appended last, only on your own profile, only when some
        // item was parsed, and never while the current game id is 1002.
        if(!itemList.isEmpty() && (this.contextWrapper.friendUserId == AccountManager.getUserIdAsLong()) && (GameRegistry.getCurrentGameId() != 1002)) {
            GameInfoItem addItem = new GameInfoItem();
            addItem.type = 3;
            itemList.add(addItem);
        }

        if(!itemList.isEmpty()) {
            if(GameManager.isNewCommon()) {
                // The header row is built from the top-level response and inserted at index 0,
                // shifting every game card down one position. For example, your own profile with
                // two games, isNewCommon true and a game other than 1002 gives [header, game1,
                // game2, add card].
                itemList.add(0, GameInfoItem.initGameInfoFromHeadJson(response));
            }

            // For game 1002 the type-6 card replaces the add-game card on your own profile, so at
            // most one of the two is ever appended.
            if(GameRegistry.getCurrentGameId() == 1002) {
                if((this.contextWrapper != null) && (this.contextWrapper.friendUserId == AccountManager.getUserIdAsLong())) {
                    GameInfoItem gameCenterItem = new GameInfoItem();
                    gameCenterItem.type = 6;
                    itemList.add(gameCenterItem);
                }
            }
        }

        return itemList;
    }

    /**
     * A nonzero value set here stops createSceneRequest from falling back to
     * contextWrapper.roleId.
     */
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable when items are inserted or
        // removed.
        return (long)position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: -1 gives 0 (the loading stub) and -2 gives 2 (the attribute row). Types 3, 4, 5
        // and 6 map to themselves, and every other type falls to 1, the regular game card. All
        // results lie in 0..6, within getViewTypeCount.
        GameInfoItem gameInfoItem = (GameInfoItem)this.items.get(position);
        int viewType = 1;
        if(gameInfoItem.type == -1) {
            viewType = 0;
        }
        else if(gameInfoItem.type == -2) {
            viewType = 2;
        }
        else if(gameInfoItem.type == 3) {
            viewType = 3;
        }
        else if(gameInfoItem.type == 4) {
            viewType = 4;
        }
        else if(gameInfoItem.type == 5) {
            viewType = 5;
        }
        else if(gameInfoItem.type == 6) {
            viewType = gameInfoItem.type;
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // At most one of these holders is set, chosen by the view type below.
        com.tencent.gamehelper.ui.moment.GameCardHolder cardHolder = null;
        GameInfoRowHolder rowHolder = null;
        GameCardHolder viewHolder = null;
        View childView;
        GameInfoItem gameInfoItem = (GameInfoItem)this.items.get(position);
        int itemViewType=this.getItemViewType(position);
        // With no recycled view, a layout and holder are created for the view type and stored as
        // the view's tag for later reuse.
        if(convertView==null){
            if(itemViewType==0){
                childView=LayoutInflater.from(this.activity).inflate(R.layout.moment_item_card_anchor_stub,null);
                childView.setTag(new ItemCardStubHolder(childView));
            }else if(itemViewType==1){
                childView=LayoutInflater.from(this.activity).inflate(R.layout.personal_game_item_card,null);
                // The card holder is created for the viewed friendUserId together with the shared
                // contextWrapper.
                cardHolder=new com.tencent.gamehelper.ui.moment.GameCardHolder(childView,this.contextWrapper.friendUserId,this.contextWrapper,context);
                childView.setTag(cardHolder);
            }else if(itemViewType==2){
                // Inflating with the parent and attachToRoot false lets the row keep the layout
                // params from its XML.
                childView=LayoutInflater.from(this.activity).inflate(R.layout.role_attr_item, parent,false);
                rowHolder = new GameInfoRowHolder(context,childView,this.contextWrapper.friendUserId);
                rowHolder.bindItem(gameInfoItem);
                childView.setTag(rowHolder);
            }else if(itemViewType==3){
                childView=LayoutInflater.from(this.activity).inflate(R.layout.add_game_card,null);
                // A click collects the gameId of every item in the list as strings and opens
                // AddGameActivity with them. The list includes the add card itself and any header
                // item.
                childView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view2) {
                        if(!PersonalGameAdapter.this.items.isEmpty()){
                            List<String> gameIdsList=new ArrayList<String>();
                            for(int i=0;i<PersonalGameAdapter.this.items.size();i++){
                                GameInfoItem gameInfoItem=(GameInfoItem)PersonalGameAdapter.this.items.get(i);
                                gameIdsList.add(String.valueOf(gameInfoItem.gameId));
                            }
                            AddGameActivity.start(PersonalGameAdapter.this.context,gameIdsList);
                        }
                    }
                });
                AddGameCardHolder addGameHolder=new AddGameCardHolder(context,childView);
                childView.setTag(addGameHolder);
                // The CFIP variant swaps the background, sets the card height to 172 dp, shows the
                // tip block and recolors the text.
                if(GameManager.isCFIP()){
                    View bg=childView.findViewById(R.id.rl_bg);
                    bg.setBackgroundResource(R.drawable.pic_personal_record);
                    ViewGroup.LayoutParams params=bg.getLayoutParams();
                    params.height= DisplayUtils.dip2px(context, 172.0f);
                    View tip=childView.findViewById(R.id.ll_tip);
                    tip.setVisibility(View.VISIBLE);
                    TextView text=(TextView)childView.findViewById(R.id.tv_text);
                    text.setTextColor(context.getResources().getColor(R.color.color_U));
                }
            }else if(itemViewType==4){
                childView=LayoutInflater.from(this.activity).inflate(R.layout.personal_filter_game_layout,null);
                viewHolder=new GameCardHolder(activity,childView);
                childView.setTag(viewHolder);
            }else if(itemViewType==6){
                // The type-6 card gets no holder or tag; the reuse branch below has no case for it
                // and simply returns the recycled view.
                childView=LayoutInflater.from(this.activity).inflate(R.layout.personal_center_game_layout,null);
            }else{
                childView = convertView;
            }
        }else{
            // ListView hands back a recycled view only for the same view type, so each tag cast
            // matches the holder created for that type. Types 0 and 3 only read their tag and need
            // no rebinding.
            childView = convertView;
            switch(itemViewType) {
                case 0: {
                    ItemCardStubHolder stubHolder = (ItemCardStubHolder)convertView.getTag();
                    break;
                }
                case 1: {
                    cardHolder = (com.tencent.gamehelper.ui.moment.GameCardHolder)convertView.getTag();
                    break;
                }
                case 2: {
                    rowHolder = (GameInfoRowHolder)convertView.getTag();
                    break;
                }
                case 3: {
                    AddGameCardHolder addGameHolder = (AddGameCardHolder)convertView.getTag();
                    break;
                }
                case 4: {
                    viewHolder = (GameCardHolder)convertView.getTag();
                    break;
                }
            }
        }

        if(itemViewType == 1) {
            // The index is set before bind, in case binding depends on the card's position.
            cardHolder.setCardIndex(position);
            cardHolder.bind(gameInfoItem);
            // A fresh listener is set on every bind so a recycled view acts on its current item,
            // not the one it showed before.
            cardHolder.headerLayout.setOnClickListener(new SafeClickListener() {
                private void onAuthResult(GameInfoItem item, boolean is_authed) {
                    if(!is_authed) {
                        PersonalGameAdapter.this.jumpToGameWithBattle(item);
                    }
                }

                @Override
                protected void onSafeClick(View view) {
                    // On your own profile the card jumps straight to the battle page. For someone
                    // else's profile, the authorization guide check runs first, and its callback
                    // jumps only when the result is false.
                    if(PersonalGameAdapter.this.contextWrapper.friendUserId == PersonalGameAdapter.this.contextWrapper.userId) {
                        PersonalGameAdapter.this.jumpToGameWithBattle(gameInfoItem);
                        return;
                    }
                    AuthorizationManager.instance.checkIsNeedShowGuideDialog(PersonalGameAdapter.this.activity, gameInfoItem.gameId, (result) -> {
                        onAuthResult(gameInfoItem, result);
                    });
                }
            });
            if(cardHolder.rootLayout != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)cardHolder.rootLayout.getLayoutParams();
                // Both branches assign a margin because recycled views keep old params: the first
                // row gets 12 dp, every other row gets 2 dp.
                if(position == 0) {
                    params.topMargin = DisplayUtils.dp2px(this.context, 12.0f);
                }
                else {
                    params.topMargin = DisplayUtils.dp2px(this.context, 2.0f);
                }

                cardHolder.rootLayout.setLayoutParams(params);
            }
        }
        else if(itemViewType == 2) {
            // The row is bound again here, since a recycled row still shows its previous item.
            rowHolder.bindItem(gameInfoItem);
            return childView;
        }
        else if(itemViewType == 4) {
            viewHolder.bindData(gameInfoItem);
            // The click and long-press listeners are replaced on every bind so they use this
            // position's item.
            viewHolder.rootView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    PersonalGameAdapter.this.jumpToGameDetail(gameInfoItem);
                }
            });
            viewHolder.setLongClickListener(new GameCardHolder.OnItemLongClickListener() {
                @Override
                public void onLongClick(View view) {
                    // Sorting is offered only on your own profile. It passes the cached data
                    // string, the role id and the user id to GameCardSortActivity, then reports
                    // the event.
                    if (PersonalGameAdapter.this.contextWrapper.userId == PersonalGameAdapter.this.contextWrapper.friendUserId) {
                        String cacheKey = PersonalGameAdapter.this.getCacheKey();
                        String cacheData = (String) SimpleCacheUtils.loadObject(PersonalGameAdapter.this.activity, cacheKey);
                        GameCardSortActivity.start(PersonalGameAdapter.this.context, PersonalGameAdapter.this.contextWrapper.roleId, PersonalGameAdapter.this.contextWrapper.friendUserId, cacheData);
                        StatsReporter.reportRawEvent("550", "22794");
                    }
                }
            });
            return childView;
        }

        return childView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns (6); ListView keeps a separate
        // recycle pool for each type.
        return 7;
    }

    @Override
    public void onRefreshStart() {
        // The guard stops a second placeholder being added while one is already at the end of the
        // list.
        if(this.items.size() > 0) {
            GameInfoItem item = (GameInfoItem)this.items.get(this.items.size() - 1);
            if(item.type == -1) {
                return;
            }
        }

        // The type -1 item renders as the stub view (view type 0); loadData later removes it.
        GameInfoItem item = new GameInfoItem();
        item.type = -1;
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        this.items.clear();
    }

    @Override
    public BaseNetScene createSceneRequest() {
        // The fallback is stored in the field, so later requests keep using it unless setRoleId
        // changes it.
        if(this.roleId == 0L) {
            this.roleId = this.contextWrapper.roleId;
        }

        // The request carries the role, the viewer, the viewed user, the current game id and a
        // fixed final argument of 1.
        NewRoleCardScene newRoleCardScene = new NewRoleCardScene(this.roleId, this.contextWrapper.userId, this.contextWrapper.friendUserId, GameRegistry.getCurrentGameId(), 1);
        return newRoleCardScene;
    }

    @Override
    public void onResume() {
        super.onResume();
        String cacheKey = this.getCacheKey();
        // Cached data is replayed through parseGameList with fromCache true and appended to
        // whatever items are already present. On success the state view is hidden; a JSONException
        // is only logged and leaves the items unchanged.
        String cacheData = (String)SimpleCacheUtils.loadObject(this.activity, cacheKey);
        if(!TextUtils.isEmpty(cacheData)) {
            try {
                this.addItems(this.parseGameList(new JSONObject(cacheData), true));
                if(this.dataListener != null) {
                    this.dataListener.hide();
                }

                Log.e("HIDE_TEST", "initData from cache");
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleExtraData(JSONObject response) {
        String cacheKey = this.getCacheKey();
        // Returns true only when the MD5 of the cached string equals the MD5 of the response's
        // "data" serialized with toString. Both sides come from JSONObject.toString, the same form
        // that onDataLoaded stores. No cache, giving a null MD5, or any difference returns false.
        String cacheMD5 = DigestUtils.md5((String)SimpleCacheUtils.loadObject(this.activity, cacheKey));
        if(cacheMD5 == null) {
            return false;
        }
        else {
            JSONObject dataObj = response.optJSONObject("data");
            String responseMD5 = dataObj == null ? null : DigestUtils.md5(dataObj.toString());
            if(!TextUtils.isEmpty(responseMD5) && !TextUtils.isEmpty(cacheMD5) && cacheMD5.equals(responseMD5)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Holds the attribute row (view type 2): up to four key/value pairs plus an account-management
     * button that is shown only on your own profile.
     */
    public static class GameInfoRowHolder
    {
        TextView key1View;
        TextView key2View;
        TextView key3View;
        TextView key4View;
        TextView value1View;
        TextView value2View;
        TextView value3View;
        TextView value4View;
        LinearLayout row1Layout;
        LinearLayout row4Layout;
        View row4Divider;
        View rowDivider;
        LinearLayout accountManageLayout;
        long userId;

        GameInfoRowHolder(Context ctx, View rowView, long userId) {
            this.key1View = (TextView)rowView.findViewById(R.id.attrKey1);
            this.value1View = (TextView)rowView.findViewById(R.id.attrKeyValue1);
            this.key2View = (TextView)rowView.findViewById(R.id.attrKey2);
            this.value2View = (TextView)rowView.findViewById(R.id.attrKeyValue2);
            this.key3View = (TextView)rowView.findViewById(R.id.attrKey3);
            this.value3View = (TextView)rowView.findViewById(R.id.attrKeyValue3);
            this.key4View = (TextView)rowView.findViewById(R.id.attrKey4);
            this.value4View = (TextView)rowView.findViewById(R.id.attrKeyValue4);
            this.row1Layout = (LinearLayout)rowView.findViewById(R.id.row1);
            this.row4Layout = (LinearLayout)rowView.findViewById(R.id.row4);
            this.row4Divider = rowView.findViewById(R.id.split3);
            this.rowDivider = rowView.findViewById(R.id.split5);
            this.userId = userId;
            this.accountManageLayout = (LinearLayout)rowView.findViewById(R.id.account_manage_btn);
            // The click opens MyAccountManageActivity with argument 1 and reports an event; ctx is
            // captured from the constructor.
            this.accountManageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountManageActivity.launch(ctx,1);
                    StatsReporter.reportRawEvent("550", "22799");
                }
            });
        }

        /**
         * Items that are not GameInfoItem are ignored. Key labels are written only when non-empty,
         * while empty values show "--".
         */
        public void bindItem(Object data) {
            if(!(data instanceof GameInfoItem)) {
                return;
            }

            GameInfoItem item = (GameInfoItem)data;
            if(!TextUtils.isEmpty(item.key1)) {
                this.key1View.setText(item.key1);
            }

            if(!TextUtils.isEmpty(item.key2)) {
                this.key2View.setText(item.key2);
            }

            if(!TextUtils.isEmpty(item.key3)) {
                this.key3View.setText(item.key3);
            }

            // Row 4's final visibility is decided by the keyValue4 block below, which runs later.
            // For example, key4 "X" with an empty keyValue4 ends with row 4 hidden.
            if(!TextUtils.isEmpty(item.key4)) {
                this.key4View.setText(item.key4);
                this.row4Layout.setVisibility(View.VISIBLE);
                this.rowDivider.setVisibility(View.VISIBLE);
            }
            else {
                this.row4Layout.setVisibility(View.GONE);
                this.rowDivider.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.keyValue1)) {
                this.value1View.setText(item.keyValue1);
            }
            else {
                this.value1View.setText("--");
            }

            if(!TextUtils.isEmpty(item.keyValue2)) {
                this.value2View.setText(item.keyValue2);
            }
            else {
                this.value2View.setText("--");
            }

            if(!TextUtils.isEmpty(item.keyValue3)) {
                this.value3View.setText(item.keyValue3);
            }
            else {
                this.value3View.setText("--");
            }

            // row4Divider is set to GONE in both branches, so after binding it is always hidden.
            if(!TextUtils.isEmpty(item.keyValue4)) {
                this.value4View.setText(item.keyValue4);
                this.row4Layout.setVisibility(View.VISIBLE);
                this.row4Divider.setVisibility(View.GONE);
            }
            else {
                this.value4View.setText("--");
                this.row4Divider.setVisibility(View.GONE);
                this.row4Layout.setVisibility(View.GONE);
            }

            // When the viewed user is not the logged-in user, the account button and its divider
            // are hidden, overriding the rowDivider state set above.
            if(this.userId != AccountManager.getUserIdAsLong()) {
                this.accountManageLayout.setVisibility(View.GONE);
                this.rowDivider.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds no views; it only serves as the tag for the add-game card.
     */
    public static class AddGameCardHolder
    {
        AddGameCardHolder(Context context, View layout) {
        }
    }

    /**
     * Binds the filter-style game card (view type 4). It also detects a one-second press by hand
     * and shows a medal dialog when the level icon is tapped.
     */
    public static class GameCardHolder
    {
        interface OnItemLongClickListener
        {
            void onLongClick(View view);
        }

        ImageView iconView;
        TextView nameView;
        TextView descView;
        ImageView bgView;
        TextView key1View;
        TextView value1View;
        TextView key2View;
        TextView value2View;
        TextView key3View;
        TextView value3View;
        LinearLayout key1Layout;
        LinearLayout key2Layout;
        LinearLayout key3Layout;
        TextView roleCountView;
        LinearLayout levelLayout;
        ImageView levelIcon;
        TextView onlineView;
        TextView roleAgeView;
        OnItemLongClickListener longClickListener;
        ImageView jumpArrow;
        ArrayList honorTextViews;
        /**
         * The touch-down coordinates, used to cancel the long press once the finger drifts too
         * far.
         */
        float downX;
        float downY;
        /**
         * Set when a move passes the drift limit; the delayed runnable checks it before firing.
         */
        boolean longPressCanceled;
        GameInfoItem selectedItem;
        CommonDialog honorDialog;
        View honorView;
        Context context;
        View rootView;
        Runnable longPressRunnable;

        GameCardHolder(Context ctx, View rootView) {
            super();
            this.honorTextViews = new ArrayList();
            this.longPressCanceled = false;
            // The runnable fires the listener only if the press was not cancelled and a listener
            // is set. It reads rootView when it runs, which is after the constructor has assigned
            // it.
            this.longPressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(!GameCardHolder.this.longPressCanceled && GameCardHolder.this.longClickListener != null) {
                        GameCardHolder.this.longClickListener.onLongClick(GameCardHolder.this.rootView);
                    }
                }
            };
            this.context = ctx;
            // With a null root, only the context and the runnable are set; the view fields stay
            // null and no touch listener is installed.
            if(rootView == null) {
                return;
            }

            this.nameView = (TextView)rootView.findViewById(R.id.gameName);
            this.descView = (TextView)rootView.findViewById(R.id.gameDesc);
            this.iconView = (ImageView)rootView.findViewById(R.id.gameIcon);
            this.bgView = (ImageView)rootView.findViewById(R.id.bg_img);
            this.key1View = (TextView)rootView.findViewById(R.id.key1);
            this.value1View = (TextView)rootView.findViewById(R.id.keyValue1);
            this.key2View = (TextView)rootView.findViewById(R.id.key2);
            this.value2View = (TextView)rootView.findViewById(R.id.keyValue2);
            this.key3View = (TextView)rootView.findViewById(R.id.key3);
            this.value3View = (TextView)rootView.findViewById(R.id.keyValue3);
            this.key1Layout = (LinearLayout)rootView.findViewById(R.id.key1_layout);
            this.key2Layout = (LinearLayout)rootView.findViewById(R.id.key2_layout);
            this.key3Layout = (LinearLayout)rootView.findViewById(R.id.key3_layout);
            this.roleCountView = (TextView)rootView.findViewById(R.id.number);
            this.levelLayout = (LinearLayout)rootView.findViewById(R.id.level);
            this.levelIcon = (ImageView)rootView.findViewById(R.id.levelIcon);
            this.onlineView = (TextView)rootView.findViewById(R.id.online);
            this.roleAgeView = (TextView)rootView.findViewById(R.id.roleAge);
            this.jumpArrow = (ImageView)rootView.findViewById(R.id.jumpArrow);
            // touchListener is already non-null here: instance field initializers run before the
            // constructor body, even though they appear later in the source.
            rootView.setOnTouchListener(this.touchListener);
            this.rootView = rootView;
        }

        public void setLongClickListener(OnItemLongClickListener listener) {
            this.longClickListener = listener;
        }

        public void bindData(Object data) {
            if(!(data instanceof GameInfoItem)) {
                return;
            }

            GameInfoItem item = (GameInfoItem)data;
            if(!TextUtils.isEmpty(item.gameName)) {
                this.nameView.setText(item.gameName);
            }

            if(!TextUtils.isEmpty(item.gameDesc)) {
                this.descView.setText(item.gameDesc);
            }

            // A literal "null" string counts as missing. An empty URL is passed instead so the
            // image view gets loaded with nothing rather than keeping a recycled image.
            if(!TextUtils.isEmpty(item.gameIcon) && !item.gameIcon.equals("null")) {
                ImageUtils.loadImage(item.gameIcon, this.iconView);
            }
            else {
                ImageUtils.loadImage("", this.iconView);
            }

            if(!TextUtils.isEmpty(item.gameBgUrl) && !item.gameBgUrl.equals("null")) {
                ImageUtils.loadImage(item.gameBgUrl, this.bgView);
            }
            else {
                ImageUtils.loadImage("", this.bgView);
            }

            // The item is stored as the icon's tag in both branches, because honorClickListener
            // reads it from there. INVISIBLE keeps the icon's space in the layout.
            if(TextUtils.isEmpty(item.gameLevelIcon)) {
                this.levelIcon.setVisibility(View.INVISIBLE);
                this.levelIcon.setTag(data);
            }
            else {
                this.levelIcon.setVisibility(View.VISIBLE);
                this.levelIcon.setTag(data);
                ImageUtils.loadImage(item.gameLevelIcon, this.levelIcon);
            }

            this.levelIcon.setOnClickListener(this.honorClickListener);
            // An empty key makes its layout INVISIBLE rather than GONE, so the three columns keep
            // their positions.
            if(!TextUtils.isEmpty(item.key1)) {
                this.key1View.setText(item.key1);
                if(this.key1Layout != null) {
                    this.key1Layout.setVisibility(View.VISIBLE);
                }
            }
            else if(this.key1Layout != null) {
                this.key1Layout.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(item.key2)) {
                this.key2View.setText(item.key2);
                if(this.key2Layout != null) {
                    this.key2Layout.setVisibility(View.VISIBLE);
                }
            }
            else if(this.key2Layout != null) {
                this.key2Layout.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(item.key3)) {
                this.key3View.setText(item.key3);
                if(this.key3Layout != null) {
                    this.key3Layout.setVisibility(View.VISIBLE);
                }
            }
            else if(this.key3Layout != null) {
                this.key3Layout.setVisibility(View.INVISIBLE);
            }

            if(!TextUtils.isEmpty(item.keyValue1)) {
                this.value1View.setText(item.keyValue1);
            }
            else {
                this.value1View.setText("--");
            }

            if(!TextUtils.isEmpty(item.keyValue2)) {
                this.value2View.setText(item.keyValue2);
            }
            else {
                this.value2View.setText("--");
            }

            if(!TextUtils.isEmpty(item.keyValue3)) {
                this.value3View.setText(item.keyValue3);
            }
            else {
                this.value3View.setText("--");
            }

            // A missing role count shows "0" rather than "--".
            if(!TextUtils.isEmpty(item.roleCount)) {
                this.roleCountView.setText(item.roleCount);
            }
            else {
                this.roleCountView.setText("0");
            }

            // gameOnline 1 shows the online text and icon, 0 shows offline, and any other value
            // hides the label. setBounds is required because setCompoundDrawables draws with the
            // drawable's current bounds.
            if(item.gameOnline == 1) {
                this.onlineView.setText("在线");
                Drawable onlineDrawable = this.context.getResources().getDrawable(R.drawable.pic_status_small);
                onlineDrawable.setBounds(0, 0, onlineDrawable.getMinimumWidth(), onlineDrawable.getMinimumHeight());
                this.onlineView.setCompoundDrawables(onlineDrawable, null, null, null);
                this.onlineView.setVisibility(View.VISIBLE);
            }
            else if(item.gameOnline == 0) {
                this.onlineView.setText("离线");
                Drawable offlineDrawable = this.context.getResources().getDrawable(R.drawable.pic_status_rest_small);
                offlineDrawable.setBounds(0, 0, offlineDrawable.getMinimumWidth(), offlineDrawable.getMinimumHeight());
                this.onlineView.setCompoundDrawables(offlineDrawable, null, null, null);
                this.onlineView.setVisibility(View.VISIBLE);
            }
            else {
                this.onlineView.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(item.roleAge)) {
                this.roleAgeView.setVisibility(View.GONE);
            }
            else {
                this.roleAgeView.setText(item.roleAge);
                this.roleAgeView.setVisibility(View.VISIBLE);
            }

            // The arrow appears only when jumpUrl is set, which matches jumpToGameDetail doing
            // nothing without one.
            if(!TextUtils.isEmpty(item.jumpUrl)) {
                this.jumpArrow.setVisibility(View.VISIBLE);
            }
            else {
                this.jumpArrow.setVisibility(View.GONE);
            }
        }

        // Fires the long-press callback after one second unless the finger moves more than 20px
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. On down, any
                // pending callback is removed before a new one is posted, so only one timer is
                // ever queued. Returning false leaves the event to other handlers such as the
                // click listener.
                switch(motionEvent.getAction()) {
                    case 0: {
                        GameCardHolder.this.longPressCanceled = false;
                        GameCardHolder.this.downX = motionEvent.getX();
                        GameCardHolder.this.downY = motionEvent.getY();
                        view.removeCallbacks(GameCardHolder.this.longPressRunnable);
                        view.postDelayed(GameCardHolder.this.longPressRunnable, 1000L);
                        break;
                    }
                    case 1:
                    case 3: {
                        view.removeCallbacks(GameCardHolder.this.longPressRunnable);
                        break;
                    }
                    case 2: {
                        // The offsets are truncated to int before comparing, so a drift of 20.9 px
                        // counts as 20 and keeps the press alive, while 21.5 px counts as 21 and
                        // cancels it.
                        if((!GameCardHolder.this.longPressCanceled) && ((Math.abs(((int)(GameCardHolder.this.downX - motionEvent.getX())))) > 20 || (Math.abs(((int)(GameCardHolder.this.downY - motionEvent.getY())))) > 20)) {
                            GameCardHolder.this.longPressCanceled = true;
                            view.removeCallbacks(GameCardHolder.this.longPressRunnable);
                        }

                        return false;
                    }
                }

                return false;
            }
        };
        private View.OnClickListener honorClickListener = new View.OnClickListener() {
            private void showHonorDescs(GameInfoItem item) {
                // The medal view and its three text views are created once and reused for every
                // later click on this holder.
                if(GameCardHolder.this.honorView == null) {
                    GameCardHolder.this.honorView = View.inflate(GameCardHolder.this.context, R.layout.personal_game_level_view, null);
                    GameCardHolder.this.honorTextViews.add(GameCardHolder.this.honorView.findViewById(R.id.honorDescText1));
                    GameCardHolder.this.honorTextViews.add(GameCardHolder.this.honorView.findViewById(R.id.honorDescText2));
                    GameCardHolder.this.honorTextViews.add(GameCardHolder.this.honorView.findViewById(R.id.honorDescText3));
                }

                // With no descriptions, the method returns without touching the text views.
                if(item.honorDescs == null) {
                    return;
                }

                int i = 0;
                // The first min(descriptions, 3) views get text and are shown, and the rest become
                // INVISIBLE. For example, two descriptions fill views 0 and 1 and hide view 2,
                // while five descriptions show only the first three.
                while(i < item.honorDescs.size() && i < GameCardHolder.this.honorTextViews.size()) {
                    ((TextView)GameCardHolder.this.honorTextViews.get(i)).setText(((CharSequence)item.honorDescs.get(i)));
                    ((TextView)GameCardHolder.this.honorTextViews.get(i)).setVisibility(View.VISIBLE);
                    ++i;
                }

                while(i < GameCardHolder.this.honorTextViews.size()) {
                    ((TextView)GameCardHolder.this.honorTextViews.get(i)).setVisibility(View.INVISIBLE);
                    ++i;
                }
            }

            @Override
            public void onClick(View view) {
                // The tag is the GameInfoItem set in bindData; anything else is ignored.
                if(view.getTag() == null || !(view.getTag() instanceof GameInfoItem)) {
                    return;
                }

                // The item is kept on the holder so that the dialog's button, created once, acts
                // on the item from the latest click.
                GameCardHolder.this.selectedItem = (GameInfoItem)view.getTag();
                this.showHonorDescs(GameCardHolder.this.selectedItem);
                // The first click only creates the dialog, titled with the game name, and returns.
                // Later clicks update the existing title and call show().
                if(GameCardHolder.this.honorDialog == null) {
                    GameCardHolder.this.honorDialog = CommonDialogFactory.createCustomDialog(GameCardHolder.this.context, GameCardHolder.this.selectedItem.gameName + "勋章", GameCardHolder.this.honorView, "勋章介绍", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The button routes through the item's stored home-page function
                                // JSON; any parse or routing exception is swallowed.
                                JSONObject json = new JSONObject(GameCardHolder.this.selectedItem.homePageFunctionStr);
                                JumpRouter.jumpWithJsonObject(GameCardHolder.this.context, json);
                            }
                            catch(Exception e) {
                            }
                        }
                    });
                    return;
                }

                TextView titleView = (TextView)GameCardHolder.this.honorDialog.findViewById(R.id.title);
                if(titleView != null) {
                    titleView.setText(GameCardHolder.this.selectedItem.gameName + "勋章");
                }

                GameCardHolder.this.honorDialog.show();
            }
        };
    }

    private void jumpToGameDetail(GameInfoItem item) {
        // Props carry the viewed user and game id. The event id is 22704 on your own profile and
        // 22795 on someone else's.
        Properties p = new Properties();
        if(this.contextWrapper != null) {
            p.put("userId", this.contextWrapper.friendUserId);
        }

        p.put("gameId", item.gameId);
        if(this.contextWrapper.friendUserId == this.contextWrapper.userId) {
            StatsReporter.reportEventWithProps("550", "22704", p);
        }
        else {
            StatsReporter.reportEventWithProps("550", "22795", p);
        }

        if(!TextUtils.isEmpty(item.jumpUrl)) {
            HomePageFunction function = new HomePageFunction(item.jumpUrl);
            Uri jumpUri = Uri.parse(function.uri);
            Uri.Builder builder = new Uri.Builder().scheme(jumpUri.getScheme()).authority(jumpUri.getAuthority()).path(jumpUri.getPath()).appendQueryParameter("userId", String.valueOf(this.contextWrapper.friendUserId));
            // toUserId is appended only for "http" and "https" links.
            if(TextUtils.equals(jumpUri.getScheme(), "http") || TextUtils.equals(jumpUri.getScheme(), "https")) {
                builder.appendQueryParameter("toUserId", String.valueOf(this.contextWrapper.friendUserId));
            }

            function.uri = builder.build().toString();
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = ((int)item.gameId);
            // Routes using the function's JSON rebuilt from the rewritten URI.
            JumpRouter.jumpWithJsonObject(this.context, function.createJson());
        }
    }

    private void jumpToGameWithBattle(GameInfoItem item) {
        if(!TextUtils.isEmpty(item.jumpUrl)) {
            HomePageFunction function = new HomePageFunction(item.jumpUrl);
            Uri jumpUri = Uri.parse(function.uri);
            function.uri = new Uri.Builder().scheme(jumpUri.getScheme()).authority(jumpUri.getAuthority()).path(jumpUri.getPath()).encodedQuery(jumpUri.getEncodedQuery()).appendQueryParameter("userId", String.valueOf(this.contextWrapper.friendUserId)).appendQueryParameter("hasBattle", "1").appendQueryParameter("whoHide", String.valueOf(item.whoHide)).build().toString();
            // The jump passes the current game info, and the statistics event is reported only
            // after it. An empty jumpUrl does nothing and reports nothing.
            JumpRouter.jump(this.context, function.createJson(), AccountMgr.getInstance().getCurrentGameInfo());
            Properties p = new Properties();
            p.put("tabGameId", item.gameId);
            p.put("friendId", this.contextWrapper.friendUserId);
            StatsReporter.reportEventWithProps("7400", "73000", p);
        }
    }
}
