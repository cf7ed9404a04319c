/*
 * Feeds a list with three kinds of rows built from JSON: one row of recently viewed game icons,
 * game update rows and activity rows. The static factories on ActiveInfoItem parse each JSON
 * object and set its type. getItemViewType returns that type, and getView inflates or reuses the
 * matching holder and binds the item to it. Tapping a game or activity row routes through
 * JumpRouter with the item's jump object, then sends a network scene through EventDispatcher. The
 * recent-games row hosts its own horizontal RecyclerView, filled by RecentGameAdapter and spaced
 * by RecentGameDecoration.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetUserGameViewScene;
import com.tencent.gamehelper.netscene.ViewActiveScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.SimpleRouter;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list with the caller's list without copying it, so changes the
     * caller makes show up on the next getView. A null list gives a count of zero.
     */
    List<ActiveInfoItem> items = new ArrayList<>();

    public ActiveInfoAdapter(Context context, List<ActiveInfoItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value ActiveInfoItem.type can take (0, 1 and 2), because ListView uses
        // the returned type as an index into its recycle bins.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            // The row type is whatever the factory stored. An item built from a null JSON object
            // keeps the default 0 and so renders as RECENT_TYPE.
            return ((ActiveInfoItem) items.get(position)).type;
        }
        return ActiveInfoItem.GAME_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        ActiveViewHolder activeViewHolder = null;

        GameUpdateViewHolder gameViewHolder = null;

        RecentGameHolder recentGameHolder = null;
        final ActiveInfoItem activeItem = (ActiveInfoItem) items.get(position);

        // ListView only hands back a convertView that was created for the same view type, so the
        // tag cast in the reuse branch always matches the holder created in this branch.
        if (convertView == null) {
            switch (viewType) {
                case ActiveInfoItem.RECENT_TYPE:
                    // Inflated with a null parent, so the layout's root layout params are not
                    // applied against the list.
                    convertView = LayoutInflater.from(context).inflate(ViewIds.recentGamesLayout, null);
                    recentGameHolder = new RecentGameHolder(context, convertView);
                    convertView.setTag(recentGameHolder);
                    break;
                case ActiveInfoItem.GAME_TYPE:
                    convertView = LayoutInflater.from(context).inflate(ViewIds.gameUpdateLayout, null);
                    gameViewHolder = new GameUpdateViewHolder(context, convertView);
                    convertView.setTag(gameViewHolder);
                    break;
                case ActiveInfoItem.ACTIVE_TYPE:
                    convertView = LayoutInflater.from(context).inflate(ViewIds.activeLayout, null);
                    activeViewHolder = new ActiveViewHolder(context, convertView);
                    convertView.setTag(activeViewHolder);
                    break;
                default:
                    convertView = LayoutInflater.from(context).inflate(ViewIds.recentGamesLayout, null);
                    recentGameHolder = new RecentGameHolder(context, convertView);
                    convertView.setTag(recentGameHolder);
                    break;

            }

        } else {
            switch (viewType) {
                case ActiveInfoItem.RECENT_TYPE:
                    recentGameHolder = (RecentGameHolder) convertView.getTag();
                    break;
                case ActiveInfoItem.GAME_TYPE:
                    gameViewHolder = (GameUpdateViewHolder) convertView.getTag();
                    break;
                case ActiveInfoItem.ACTIVE_TYPE:
                    activeViewHolder = (ActiveViewHolder) convertView.getTag();
                    break;
                default:
                    recentGameHolder = (RecentGameHolder) convertView.getTag();
                    break;

            }
        }
        // Binding runs for both new and recycled rows, so every field a holder sets here
        // overwrites the values left over from the row's previous item.
        switch (viewType) {
            case ActiveInfoItem.RECENT_TYPE:
                recentGameHolder.bind(activeItem);
                break;
            case ActiveInfoItem.GAME_TYPE:
                gameViewHolder.bind(activeItem);
                // Hides the divider above the first game row. It is hidden at position 0 when this
                // item's own recentlyViewed is empty, or at position 1 when the row at position 0
                // has recent entries. Items from createGameItem never fill that list, so for them
                // position 0 always hides it.
                if ((position == 0 && activeItem.recentlyViewed.isEmpty()) || (position == 1 && !((ActiveInfoItem) items.get(0)).recentlyViewed.isEmpty())) {
                    gameViewHolder.divider.setVisibility(View.GONE);
                } else {
                    gameViewHolder.divider.setVisibility(View.VISIBLE);
                }
                // A new listener is attached on every bind so that it captures this position's
                // activeItem rather than the one the recycled view last showed.
                gameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameItem gameItem = new GameItem();
                        gameItem.f_gameId = activeItem.gameId;
                        JumpRouter.jump(context, activeItem.gameJumpUrl, gameItem);

                        // The user id, the constant 1002 and the game id as a string are sent
                        // after the jump has been started. sendWithPriority queues the scene, and
                        // the result is not awaited here.
                        SetUserGameViewScene scene = new SetUserGameViewScene(AccountManager.getCurrentUserId(), 1002, String.valueOf(gameItem.f_gameId));
                        EventDispatcher.getInstance().sendWithPriority(scene);
                    }
                });
                break;
            case ActiveInfoItem.ACTIVE_TYPE:
                activeViewHolder.bind(activeItem);
                activeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameItem gameItem = new GameItem();
                        gameItem.f_gameId = activeItem.gameId;
                        JumpRouter.jump(context, activeItem.activeJumpUrl, gameItem);

                        BaseNetScene scene = new ViewActiveScene(activeItem.activeId);
                        // The callback is empty, so the scene's outcome does not change the list.
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {

                            }
                        });
                        EventDispatcher.getInstance().sendWithPriority(scene);

                    }
                });
            default:
                break;
        }
        return convertView;

    }


    /**
     * One row's data; type selects which holder renders it. Only the fields its factory fills are
     * meaningful for a given type.
     */
    public static class ActiveInfoItem {

        public static final int RECENT_TYPE = 0;
        public static final int GAME_TYPE = 1;
        public static final int ACTIVE_TYPE = 2;

        JSONObject activeJumpUrl;
        JSONObject gameJumpUrl;

        /**
         * Filled only by createRecentItem with RecentGameItem objects; for game and activity items
         * it stays an empty list.
         */
        public List recentlyViewed = new ArrayList();//最近访问
        public int type ;
        int viewTimes;
        int activeId;
        int gameId;
        String gameName;
        String activeContent;
        String activeName;
        String activeIcon;
        String gameIcon;
        String onceName;
        String newIcon;
        String moreNew;
        String date;
        long eventTime;
        int activeType;

        public static ActiveInfoItem createGameItem(JSONObject jsonObject) {
            ActiveInfoItem gameItem = new ActiveInfoItem();
            if (jsonObject != null) {
                gameItem.type = GAME_TYPE;
                gameItem.gameId = jsonObject.optInt("gameId");
                gameItem.gameName = jsonObject.optString("gameName");
                gameItem.gameIcon = jsonObject.optString("gameIcon");
                gameItem.moreNew = jsonObject.optString("moreNew");
                try {
                    // The "date" value is read as seconds and multiplied by 1000 to get
                    // milliseconds. A missing or non-numeric value makes Long.valueOf throw; the
                    // exception is caught, date stays null, and GameUpdateViewHolder.bind then
                    // skips the update text.
                    gameItem.date = ActiveInfoItem.formatTime(Long.valueOf(jsonObject.optString("date")) * 1000l, new SimpleDateFormat("yyyy-MM-dd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gameItem.gameJumpUrl = jsonObject.optJSONObject("jumpUrl");
            }
            return gameItem;
        }

        /**
         * The gameId is passed in by the caller rather than read from the JSON object, so a click
         * on this activity routes with that game.
         */
        public static ActiveInfoItem createActiveItem(int gameId, JSONObject jsonObject) {
            ActiveInfoItem activeItem = new ActiveInfoItem();
            if (jsonObject != null) {
                activeItem.type = ACTIVE_TYPE;
                activeItem.activeType = jsonObject.optInt("activeType");
                activeItem.viewTimes = jsonObject.optInt("viewTimes");
                activeItem.activeName = jsonObject.optString("activeName");
                activeItem.activeId = jsonObject.optInt("activeId");
                activeItem.gameId = gameId;
                activeItem.onceName = jsonObject.optString("onceName");
                activeItem.eventTime = jsonObject.optLong("eventTime");
                activeItem.activeIcon = jsonObject.optString("activeIcon");
                activeItem.activeContent = jsonObject.optString("activeContent");
                activeItem.newIcon = jsonObject.optString("newIcon");
                activeItem.activeJumpUrl = jsonObject.optJSONObject("jumpUrl");
            }
            return activeItem;
        }

        public static ActiveInfoItem createRecentItem(JSONObject jsonObject) {
            ActiveInfoItem recentItem = new ActiveInfoItem();
            if (jsonObject != null) {
                // Each element becomes one RecentGameItem in array order. A missing or empty array
                // still yields a RECENT_TYPE item, but with an empty list.
                JSONArray recentArray = jsonObject.optJSONArray("recentlyView");
                recentItem.type = RECENT_TYPE;
                if (recentArray != null && recentArray.length() > 0) {

                    int j = 0;
                    while (j < recentArray.length()) {
                        recentItem.recentlyViewed.add(new RecentGameItem(recentArray.optJSONObject(j)));
                        j++;
                    }
                }

            }
            return recentItem;
        }

        /**
         * Returns "" for a negative time. It returns HH:mm for a time in the past 24 hours, a day
         * word for one or two calendar days back within the same month, and the given format
         * otherwise. Example: an event 3600 s before server time gives time = 3600 and prints its
         * clock time.
         */
        private static String formatTime(long eventTime, SimpleDateFormat format){
            if(eventTime < 0){
                return "";
            }
            long current = ServerTimeUtils.currentServerTimeMillis();
            long diff = current - eventTime;
            long time = diff / 1000l;
            // A future event gives a negative time, fails this check and falls through to the
            // calendar comparison.
            if (time < 86400 && time >= 0) {
                SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm");
                Date eDatet = new Date(eventTime);
                return hFormat.format(eDatet);
            }

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(current);
            Calendar eventCalendar = Calendar.getInstance();
            eventCalendar.setTimeInMillis(eventTime);
            Date eventDate = new Date(eventTime);
            int yearDiff = currentCalendar.get(Calendar.YEAR) - eventCalendar.get(Calendar.YEAR);
            int monthDiff = currentCalendar.get(Calendar.MONTH) - eventCalendar.get(Calendar.MONTH);
            int dayDiff = currentCalendar.get(Calendar.DAY_OF_YEAR) - eventCalendar.get(Calendar.DAY_OF_YEAR);
            // All three differences must match, so a day in the previous month or year never
            // counts as one or two days back. An event at 23:00 on the 10th, seen 25 hours later
            // on the 11th, gives dayDiff 1.
            if (yearDiff == 0 && monthDiff == 0 && dayDiff == 1) {
                return "昨天";
            } else if (yearDiff == 0 && monthDiff == 0 && dayDiff == 2) {
                return "前天";
            } else {
                // Only a null format falls back to the full date-and-time pattern; createGameItem
                // always passes a date-only pattern.
                if(format == null){
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                return format.format(eventDate);

            }
        }

    }

    static class GameUpdateViewHolder {

        ImageView iconView;

        TextView gameNameView;

        TextView updateView;
        View divider;

        View itemView;

        GameUpdateViewHolder(Context context, View convertView) {
            if (convertView != null) {
                gameNameView = (TextView) convertView.findViewById(BizInfoResourceIds.gameName);
                iconView = (ImageView) convertView.findViewById(BizInfoResourceIds.gameIcon);
                updateView = (TextView) convertView.findViewById(BizInfoResourceIds.gameUpdateInfo);
                divider = convertView.findViewById(BizInfoResourceIds.gameDivider);
                itemView = convertView;
            }
        }

        public void bind(ActiveInfoItem item) {
            if (item != null) {
                gameNameView.setText(item.gameName);
                // With a null or empty date the text is left as it was, so a recycled row keeps
                // its earlier update line.
                if (!TextUtils.isEmpty(item.date)) {
                    // Builds "<date>更新  <moreNew>", with two spaces between the parts.
                    StringBuilder stringBuilder = new StringBuilder(item.date).append("更新").append("  ").append(item.moreNew);
                    updateView.setText(stringBuilder.toString());

                }
                ImageLoader.display(item.gameIcon, iconView);
            }
        }

    }

    static class ActiveViewHolder  {
        View itemView;
        TextView titleView;
        ImageView iconView;
        TextView prizeView;

        TextView onceView;
        ImageView newIconView;
        TextView viewTimesView;

        ActiveViewHolder(Context context, View converView) {

            if (converView != null) {
                titleView = (TextView) converView.findViewById(BizInfoResourceIds.activeName);
                iconView = (ImageView) converView.findViewById(BizInfoResourceIds.activeIcon);
                onceView = (TextView) converView.findViewById(BizInfoResourceIds.activeOnceName);
                newIconView = (ImageView) converView.findViewById(BizInfoResourceIds.activeNewIcon);
                prizeView = (TextView) converView.findViewById(BizInfoResourceIds.activePrize);
                viewTimesView = (TextView) converView.findViewById(BizInfoResourceIds.activeViewTimes);
                itemView = converView;
            }
        }

        public void bind(ActiveInfoItem item) {
            if (item != null) {
                titleView.setText(item.activeName);
                prizeView.setText(String.format("奖品：%s", item.activeContent));
                ImageLoaderUtils.loadWithOptions(item.activeIcon, iconView, InfoDrawableIds.defaultActiveIcon, 9, 10);
                if (!TextUtils.isEmpty(item.newIcon)) {
                    ImageLoader.display(item.newIcon, newIconView);
                    newIconView.setVisibility(View.VISIBLE);
                } else {
                    newIconView.setVisibility(View.GONE);
                }
                // %d takes viewTimes as an int; a missing "viewTimes" key has already become 0
                // through optInt.
                viewTimesView.setText(String.format("%d浏览", item.viewTimes));
                // When onceName is empty the view is not touched, so a recycled row keeps its
                // earlier text.
                if (!TextUtils.isEmpty(item.onceName)) {
                    onceView.setText(item.onceName);
                }

            }
        }

    }

    static class RecentGameHolder {

        RecyclerView recyclerView;

        TextView subscribeView;

        LinearLayout container;

        Context context;

        /**
         * The layout manager, item decoration and subscribe click are set up once per inflated
         * view. Setting them again in bind would stack one more decoration on every rebind.
         */
        public RecentGameHolder(Context context, View converView) {
            this.context = context;
            recyclerView = (RecyclerView) converView.findViewById(BizInfoResourceIds.recentGameList);
            container = (LinearLayout) converView.findViewById(BizInfoResourceIds.recentGameContainer);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new RecentGameDecoration(context));
            subscribeView = (TextView) converView.findViewById(BizInfoResourceIds.subscribeButton);
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleRouter.openUrl(context, "active_subscribe");
                }
            });
        }

        public void bind(ActiveInfoItem item) {
            // A new adapter is built on every bind from a copy of the item's list.
            recyclerView.setAdapter(new RecentGameAdapter(context, item.recentlyViewed));
            // The container is shown when the list has entries and hidden when it is empty.
            if (item.recentlyViewed == null || !item.recentlyViewed.isEmpty()) {//最近浏览游戏
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    public static class RecentGameItem {
        String gameIcon;
        int gameId;
        JSONObject jumpUrl;

        /**
         * jsonObject must be non-null, because its fields are read without a check.
         */
        public RecentGameItem(JSONObject jsonObject) {
            gameIcon = jsonObject.optString("gameIcon");
            gameId = jsonObject.optInt("gameId");
            jumpUrl = jsonObject.optJSONObject("jumpUrl");
        }
    }


    public static class RecentGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List items = new ArrayList();

        Context context;

        RecentGameAdapter(Context context, List items) {
            this.context = context;
            // The items are copied into this adapter's own list, so later changes to the source
            // list do not reach the RecyclerView.
            this.items.addAll(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Every holder here is a GameViewHolder because onCreateViewHolder creates only that
            // type. The instanceof check just guards the cast.
            final RecentGameItem gameItem = (RecentGameItem) items.get(position);
            if (holder instanceof GameViewHolder) {

                WGImageLoader.displayWithPlaceholder(gameItem.gameIcon, ((GameViewHolder) holder).icon, InfoDrawableIds.defaultGameIcon);
                ((GameViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameItem item = new GameItem();
                        item.f_gameId = gameItem.gameId;
                        JumpRouter.jump(context, gameItem.jumpUrl, item);
                    }
                });
            }

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params that RecyclerView assigns at
            // attach time are the ones that apply.
            View view = LayoutInflater.from(context).inflate(ViewIds.recentGameIconLayout, null);
            RecyclerView.ViewHolder viewHolder = new GameViewHolder(view);
            return viewHolder;
        }
    }


    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public GameViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(BizInfoResourceIds.gameIcon);
        }
    }

    public static class RecentGameDecoration extends RecyclerView.ItemDecoration {

        private int leftPadding;
        private int spacing;

        public RecentGameDecoration(Context context) {
            leftPadding = DisplayUtils.dpToPx(context, 16F);
            spacing = DisplayUtils.dpToPx(context, 12F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The first item (position 0), or a view with no adapter position (-1), gets the 16 dp
            // leading pad. Every other item gets 12 dp on each side, so neighbours sit 24 dp
            // apart.
            int position = params.getViewAdapterPosition();
            if (position < 1) {
                outRect.left = leftPadding;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }
    }


}
