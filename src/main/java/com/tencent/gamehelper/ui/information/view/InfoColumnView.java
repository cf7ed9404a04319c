/*
 * Renders one subscribable column card in an information list and lets the user subscribe from it.
 * bindItemData reads the ColumnInfo from the item and fills the icon, tag, title and description.
 * It then picks one of three layouts: not subscribed (with a subscribe button), subscribed from
 * this card (mManualUpdate set), or already subscribed (showing a relative update time). A click
 * sends a SubscribeColumnScene, and its result is handled on the UI thread. On success the
 * column's flags change and the adapter from bindAdapter is told to refresh, so the list rebinds
 * this card into the subscribed-here layout. bindAdapter must therefore be called before a
 * subscription can succeed.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.R;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SubscribeColumnScene;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class InfoColumnView extends FrameLayout implements InfoListCallback {
    /**
     * Supplied through bindAdapter and used only to refresh the list after a successful
     * subscription.
     */
    private BaseAdapter adapter;

    public InfoColumnView(@NonNull Context context) {
        super(context);
        inflateLayout();
    }

    public InfoColumnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public InfoColumnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Builds a short toast from the custom_toast layout with the given text. An imgId of 0 hides
     * the icon; any other value is shown as an image resource.
     */
    private Toast makeToast(String toastStr, int imgId) {
        Toast toastStart = new Toast(AppContextHolder.getContext());
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setGravity(17, 0, 0);
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.custom_toast, null);
        toastStart.setView(view);
        TextView toastContent = view.findViewById(R.id.toast_text);
        toastContent.setText(toastStr);
        ImageView imgView = view.findViewById(R.id.image_icon);
        if (imgId != 0) {
            imgView.setVisibility(VISIBLE);
            imgView.setImageResource(imgId);
        } else {
            imgView.setVisibility(GONE);
        }
        return toastStart;
    }

    /**
     * f_lastUpdate is in seconds, so server time is divided by 1000 before comparing. The
     * difference is absolute, so a timestamp in the future is treated like a past one. Example: a
     * diff of 7300 s is under a day, so 7300 / 3600 gives 2 and the text is "2小时前更新".
     */
    private String formatUpdateTime(long f_lastUpdate) {
        final long ident = 1000;
        long currentTime = ServerTimeUtils.currentServerTimeMillis() / ident;
        long diff = Math.abs(f_lastUpdate - currentTime);
        // A diff of exactly 3600 still counts as just updated, so the hour text always starts at
        // 1.
        if (diff <= 3600) {
            return "刚刚更新";
        }
        if (diff < 3600 * 24) {
            int hours = (int)(diff / 3600.0);
            return hours + "小时前更新";
        }
        // Beyond a day, a calendar date is shown, computed in the device's default time zone.
        Date beforeDate = new Date(f_lastUpdate * ident);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beforeDate);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to show months as 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Date currentDate = new Date(currentTime * ident);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        int currentYear = currentCalendar.get(Calendar.YEAR);
        // The year is shown only when the update falls in an earlier year than now; otherwise only
        // month-day is shown.
        if (currentYear > year) {
            return year + "-" + month + "-" + day + "更新";
        }
        return month + "-" + day + "更新";
    }

    private void inflateLayout() {
        // Attaches the inflated layout to this FrameLayout, so the findViewById calls in
        // bindItemData find its children.
        LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.info_column_view, this, true);
    }

    /**
     * The scene's callback may arrive off the main thread, so all view and adapter work is posted
     * to the UI thread.
     */
    private void subscribeColumn(final ColumnInfo column) {
        BaseNetScene scene = new SubscribeColumnScene(column, 1);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonResps, Object callbackArgs) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errSubCode == 0) {
                            // Mutates the shared ColumnInfo itself. mManualUpdate makes the next
                            // bind show the subscribed-here layout instead of hiding the bottom
                            // row.
                            column.f_isSubscribed = true;
                            column.mManualUpdate = true;
                            adapter.notifyDataSetChanged();
                            Toast toastStart = makeToast("订阅成功!", R.drawable.toast_success);
                            // Broadcasts the subscribed column so other listeners of
                            // ON_RSS_COLUMN_SUCCESS can update.
                            EventCenter.getInstance().postEventWithData(EventId.ON_RSS_COLUMN_SUCCESS, column);
                            toastStart.show();
                        } else {
                            makeToast("订阅失败，请重新订阅", 0).show();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void bindAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Page state and item actions are not used here; this card needs only the adapter and the item
     * data.
     */
    @Override
    public void bindWrapper(InfoPageState wrapper) {

    }

    @Override
    public void setOnItemActionListener(InfoItemView.OnItemActionListener listener) {

    }

    @Override
    public void bindItemData(InformationItem itemData) {
        // A missing column returns before any view is touched, so the card keeps whatever it last
        // showed.
        final ColumnInfo column = itemData.bean.mColumnInfo;
        if (column == null) {
            return;
        }
        CircleImageView columnIcon = findViewById(R.id.image_icon);
        TextView columnTag = findViewById(R.id.column_tag);
        View bottomLayout = findViewById(R.id.bottom_layout);
        TextView columnAuthor = findViewById(R.id.column_author);
        TextView subscribeNum = findViewById(R.id.subscribe_num);
        TextView columnDesc = findViewById(R.id.column_desc);
        TextView updateTime = findViewById(R.id.update_time);
        ImageView updateIcon = findViewById(R.id.update_icon);
        View potintView = findViewById(R.id.red_point);
        // The red point is reset to hidden on every bind and turned on only by the remind-time
        // checks below.
        potintView.setVisibility(GONE);
        ImageLoader.displayImage(column.f_icon, columnIcon, VangoghConfigs.primaryConfig);
        // INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift when a
        // tag is absent.
        if (TextUtils.isEmpty(column.f_tag)) {
            columnTag.setVisibility(INVISIBLE);
        } else {
            columnTag.setVisibility(VISIBLE);
            columnTag.setText(column.f_tag);
        }
        TextView columnTitle = findViewById(R.id.column_title);
        // Concatenating with "" shows the text "null" when the name is null, instead of passing
        // null to setText.
        columnTitle.setText("" + column.f_name);
        View subscribeBtn = findViewById(R.id.subscribe_btn);
        // Unsubscribed columns and columns subscribed from this card show author and subscriber
        // count; long-standing subscriptions take the else branch.
        if (!column.f_isSubscribed || column.mManualUpdate) {
            bottomLayout.setVisibility(VISIBLE);
            columnAuthor.setText(column.f_author);
            subscribeNum.setText(column.f_subTotal + "人已订阅");
            // Subscribed here: the button is hidden, the update icon is shown and the time text is
            // cleared.
            if (column.f_isSubscribed && column.mManualUpdate) {
                updateTime.setVisibility(VISIBLE);
                updateIcon.setVisibility(VISIBLE);
                subscribeBtn.setVisibility(GONE);
                updateTime.setText("");
                // The remind time is stored per column under "COLUMN_REMIND_" plus the column id.
                // The dot appears only when both values are positive and the update is newer.
                // Example: remind 100 and update 150 shows it; update 90 does not.
                long remindTime = (MmkvPrefs.getDefault()).getLong2("COLUMN_REMIND_" + column.f_columnId);
                if (remindTime > 0 && column.f_lastUpdate > 0 && column.f_lastUpdate > remindTime) {
                    potintView.setVisibility(VISIBLE);
                }
            } else {
                updateTime.setVisibility(GONE);
                updateIcon.setVisibility(GONE);
                subscribeBtn.setVisibility(VISIBLE);
                // The listener captures this bind's column, so a click subscribes the column
                // currently shown.
                subscribeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subscribeColumn(column);
                    }
                });
            }
        } else {
            subscribeBtn.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            // When GameManager.isNewCommon() is true, the bottom row is shown again even for
            // subscribed columns.
            if (GameManager.isNewCommon()) {
                bottomLayout.setVisibility(VISIBLE);
                columnAuthor.setText(column.f_author);
                subscribeNum.setText(column.f_subTotal + "人已订阅");
            }
            if (column.f_lastUpdate > 0) {
                updateTime.setVisibility(VISIBLE);
                updateIcon.setVisibility(VISIBLE);
                updateTime.setText(formatUpdateTime(column.f_lastUpdate));
            } else {
                // With no update time, the text is hidden but keeps its space, and the icon stays
                // visible.
                updateTime.setVisibility(INVISIBLE);
                updateIcon.setVisibility(VISIBLE);
            }
            long remindTime = (MmkvPrefs.getDefault()).getLong2("COLUMN_REMIND_" + column.f_columnId);
            if (remindTime > 0 && column.f_lastUpdate > 0 && column.f_lastUpdate > remindTime) {
                potintView.setVisibility(VISIBLE);
            }
        }
        // The description is set in every branch, after the layout choice.
        columnDesc.setText(column.f_desc);
    }

}
