/*
 * RecyclerView adapter for a list of recommended circles with an optional header placeholder row.
 * Each row shows the icon, the name, the user count and a button whose label follows the circle's
 * isIn and joinstatus. listType 3 turns the button into a picker that returns the chosen circle to
 * RecCircleListActivity. Join clicks go through CircleMomentManager with this adapter as the
 * result listener, and a success marks the matching entry joined or pending. Join events from
 * elsewhere arrive over the event bus, update the matching entry, and notify that row on the UI
 * thread. The event registration made in the constructor stays active until unregisterEvents is
 * called.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import kotlin.Unit;

public class CircleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CircleMomentManager.OnRequestJoinCircleListener {
    /**
     * Pairs a circle with its row type. Header placeholder entries carry a null circle.
     */
    private static class ListEntry {

        public RecommentCircle circle;
        public int viewType = TYPE_ITEM;

        public ListEntry(int type, RecommentCircle circle) {
            this.viewType = type;
            this.circle = circle;
        }
    }

    /**
     * Used for both row types. On the header layout, any id it lacks leaves the matching field
     * null, so only item rows touch these fields.
     */
    static class CircleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView userNumText;
        public Button joinButton;


        public CircleViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(IdRes.image_view_circleicon);
            nameText = (TextView) v.findViewById(IdRes.text_view_circlename);
            userNumText = (TextView) v.findViewById(IdRes.text_view_circleusernum);
            joinButton = (Button) v.findViewById(IdRes.image_view_join_circle);
        }
    }

    private Context context;
    /**
     * The value 3 switches rows to selection mode. Any other value shows join states.
     */
    private int listType;
    private LayoutInflater inflater;
    /**
     * Raw list of ListEntry objects, read through casts everywhere. Its positions match adapter
     * positions, header included.
     */
    private ArrayList items = new ArrayList(0);
    private OnCircleJoinedListener joinListener;

    /**
     * getItemViewType clamps any other value to TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PLACEHOLDER = 2;
    private CircleMomentManager joinManager;
    private EventHandleHelper eventHelper;

    /**
     * Event listening starts here and continues until unregisterEvents is called.
     */
    public CircleItemAdapter(Context ctx, int type) {
        this.context = ctx;
        this.listType = type;
        this.inflater = LayoutInflater.from(context);
        joinManager = new CircleMomentManager(ctx);

        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_JOIN_CIRCLE_HAPPEN)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Scans linearly for the first entry with the same cirId, copies isIn and joinstatus from the
     * event's circle, and posts a row refresh to the UI thread. index counts every entry, the
     * header placeholder included, so it equals the adapter position.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        if (eventId == EventId.ON_JOIN_CIRCLE_HAPPEN) {
            if (data instanceof RecommentCircle) {
                RecommentCircle course = (RecommentCircle) data;
                int index = 0;
                for (ListEntry entry : (ArrayList<ListEntry>) items) {
                    if (entry != null && entry.circle != null && entry.circle.cirId == course.cirId) {
                        if (index >= 0 && index < getItemCount()) {
                            entry.circle.isIn = course.isIn;
                            entry.circle.joinstatus = course.joinstatus;
                            ThreadPool.runOnUiThread(new NotifyItemChangedTask(this, index));
                            break;
                        }
                    }
                    index++;
                }
            }
        }
        return null;
    }

    /**
     * A remote flag chooses between opening the Flutter page and the native CircleActivity. The
     * query string is built by plain concatenation, and the click is reported in both cases.
     */
    private void onItemClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof RecommentCircle) {
            RecommentCircle circle = (RecommentCircle) tag;
            if (RDeliveryManager.isOnByKey("isUseFlutterCircle")) {
                String url = "CircleDetailMomentListPage?cleId=" + circle.cirId + "&circleName=" + Uri.encode(circle.name) + "&needAnswer=" + circle.needanswer +
                        "&gameId=" + GameRegistry.getCurrentGameId() + "&circleNickName=" + CircleManagerActivity.getCircleName();
                FlutterSchemeRouter.openFlutterPage(context, url);
            } else {
                CircleActivity.startCircleInGame(context, circle.cirId, 0L, circle.gameid);
            }
            reportCircleClick(circle.cirId, circle.name);
        }
    }

    private void reportCircleClick(long cirId, String name) {
        Properties properties = new Properties();
        // The report carries the circle's id and name.
        properties.put("cleid", cirId);
        properties.put("clename", name);
        GameStat.reportEventWithProperties("610", "23501", properties);
    }

    /**
     * Updates only the first entry with a matching cirId. For verifyType 1 the join becomes
     * pending (joinstatus 2) and the row shows the review label. Otherwise isIn becomes 1, the row
     * shows as joined, and joinListener receives the cirId.
     */
    private void markJoined(RecommentCircle circle) {
        int index = 0;
        for (ListEntry entry : (ArrayList<ListEntry>) items) {
            if (entry != null && entry.circle != null && entry.circle.cirId == circle.cirId) {
                if (index >= 0 && index < getItemCount()) {
                    if (entry.circle.verifyType != 1) {
                        entry.circle.isIn = 1;
                        if (joinListener != null) {
                            joinListener.onCircleJoined(entry.circle.cirId);
                        }
                    } else {
                        entry.circle.joinstatus = 2;
                    }
                    notifyItemChanged(index);
                    return;
                }
            }
            index++;
        }
    }

    /**
     * The header row is a placeholder with no circle attached.
     */
    private ListEntry createHeaderItem() {
        return new ListEntry(TYPE_PLACEHOLDER, null);
    }

    /**
     * Removes the event handlers registered in the constructor.
     */
    public void unregisterEvents() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * Replaces all entries, skips null circles, and redraws the whole list. A null or empty input
     * leaves the list empty.
     */
    public void setCircles(ArrayList circles) {
        this.items.clear();
        if (null != circles) {
            Iterator iterator = circles.iterator();

            while (iterator.hasNext()) {
                RecommentCircle circle = (RecommentCircle) iterator.next();
                if (null == circle) {
                    continue;
                }
                ListEntry entry = new ListEntry(TYPE_ITEM, circle);
                this.items.add(entry);
            }
        }
        this.notifyDataSetChanged();
    }

    public interface OnCircleJoinedListener {
        public void onCircleJoined(long cirId);
    }

    public void setJoinListener(OnCircleJoinedListener listener) {
        this.joinListener = listener;
    }

    /**
     * Same as setCircles but with a placeholder at position 0. A null input still leaves that
     * single header row, so the count is 1.
     */
    public void setCirclesWithHeader(ArrayList circles) {
        this.items.clear();
        items.add(createHeaderItem());
        if (null != circles) {
            Iterator iterator = circles.iterator();

            while (iterator.hasNext()) {
                RecommentCircle circle = (RecommentCircle) iterator.next();
                if (null == circle) {
                    continue;
                }
                ListEntry entry = new ListEntry(TYPE_ITEM, circle);
                this.items.add(entry);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Falls back to TYPE_ITEM for an out-of-range position, for a null entry (its exception is
     * caught), or for an unknown type.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        try {
            ListEntry entry = (ListEntry) items.get(position);
            type = entry.viewType;
        } catch (Exception e) {

        }

        if (type < TYPE_ITEM || type > TYPE_PLACEHOLDER) {
            type = TYPE_ITEM;
        }

        return type;
    }

    /**
     * Header and null entries are left unbound. Only item rows with a circle are filled in.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListEntry entry = (ListEntry) items.get(position);
        if (entry == null || entry.viewType != TYPE_ITEM) {
            return;
        }

        if (entry.circle == null) {
            return;
        }

        if (holder instanceof CircleViewHolder) {
            String url = entry.circle.icon;

            CircleViewHolder circleHolder = (CircleViewHolder) holder;

            ImageLoader.loadImage(url, circleHolder.icon, VangoghConfigs.primaryConfig);
            circleHolder.nameText.setText(entry.circle.name);
            circleHolder.userNumText.setText(entry.circle.userNum);

            // Tags the circle on both the row and the button, so the click handlers read it back
            // from the view instead of relying on the position.
            holder.itemView.setTag(entry.circle);
            circleHolder.joinButton.setTag(entry.circle);

            // Selection mode always shows an enabled select button and skips the join states.
            if (listType == 3) {
                circleHolder.joinButton.setText("选择");
                circleHolder.joinButton.setTextColor(SkinResources.getColor2(context, ResStrings.text_highlight));
                circleHolder.joinButton.setEnabled(true);
                return;
            }

            TLog.d("CircleItemAdapter", entry.circle.name + " joinState:" + entry.circle.isIn + ", joinStatus:" + entry.circle.joinstatus);

            // isIn 1 wins over joinstatus. For example, isIn 1 with joinstatus 2 shows the joined
            // label, and isIn 0 with joinstatus 2 shows the disabled review label.
            if (entry.circle.isIn == 1) {
                circleHolder.joinButton.setText("已加入");
                circleHolder.joinButton.setTextColor(context.getResources().getColor(ResStrings.text_disabled));
                circleHolder.joinButton.setEnabled(false);
            } else if (entry.circle.joinstatus == 2) {
                circleHolder.joinButton.setText("审核中");
                circleHolder.joinButton.setTextColor(context.getResources().getColor(ResStrings.text_disabled));
                circleHolder.joinButton.setEnabled(false);
            } else {
                circleHolder.joinButton.setText("加入");
                circleHolder.joinButton.setTextColor(SkinResources.getColor2(context, ResStrings.text_highlight));
                circleHolder.joinButton.setEnabled(true);
            }
        }
    }

    /**
     * Both row types use CircleViewHolder, but only item rows get the click listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_PLACEHOLDER) {
            v = inflater.inflate(ResourceIdsH.item_circle_header, parent, false);
        } else {
            v = inflater.inflate(ResourceIdsH.item_circle, parent, false);
        }

        CircleViewHolder holder = new CircleViewHolder(v);
        if (viewType == TYPE_ITEM) {
            holder.itemView.setOnClickListener(v1 -> onItemClick(v1));

            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof RecommentCircle) {
                        RecommentCircle circle = (RecommentCircle) tag;

                        // In selection mode the chosen circle's id, name and game id are returned,
                        // and the activity finishes, only when the context is a
                        // RecCircleListActivity. Otherwise the choice is just logged.
                        if (listType == 3) {
                            if (context instanceof RecCircleListActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("CIRCLE_ID", circle.cirId);
                                intent.putExtra("CIRCLE_NAME", circle.name);
                                intent.putExtra("game_id", circle.gameid);
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();
                            }
                            Log.d("selectCircle", "result:" + circle.name + " " + circle.cirId);
                            return;
                        }

                        // Rows already joined or under review have a disabled button from binding,
                        // so clicks here only come from joinable rows.
                        if (circle.isIn != 1) {
                            // This adapter receives the outcome through onSucess or onFaialed.
                            joinManager.joinCircle(context, circle.gameid, circle.cirId, AccountManager.getUserIdAsLong(), true, CircleItemAdapter.this);
                            Properties properties = new Properties();
                            properties.put("circleId", circle.cirId);
                            properties.put("clename", circle.name);
                            GameStat.reportEventWithProperties("610", "23526", properties);
                        }
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onFaialed(int errorCode, String text) {
        // Shows the failure text. The entry itself stays unchanged.
        TGTToast.showToast(text);
    }

    @Override
    public void onSucess(RecommentCircle circle, String text) {
        // Marks the entry first and then shows any non-empty message.
        markJoined(circle);
        if (!TextUtils.isEmpty(text)) {
            TGTToast.showToast(text);
        }
    }
}
