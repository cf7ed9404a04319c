/*
 * Lists privacy rows for a settings screen: one row per runtime permission that shows whether it
 * is granted and links to app settings and to a rule page, plus an optional switch row for a
 * game-moment display setting held on the server. onCreate builds the items, wraps them in
 * _Adapter, then refreshPermissionStates sets each permission row's checked flag from
 * ContextCompat.checkSelfPermission. onResume repeats that check, so coming back from system
 * settings updates the labels. The switch row's state is fetched through SetRepo and written back
 * into the item, and a toggle sends the new value and reverts the item on failure. Activity and
 * adapter share the same PermissionItem objects, so any change to an item followed by a notify is
 * redrawn.
 */
package com.tencent.gamehelper.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.AppSettingsHelper;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.settings.R;
import com.tencent.gamehelper.ui.adapter.AdapterExtensionsKt;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.SetRepo;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.ui.adapter.BaseViewTypeAdapter2;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * @Description 权限设置管理页面
 */

public class PrivatePermissionSetActivity extends BaseActivity {

    /**
     * Set in onCreate before the first refresh; the asynchronous SetRepo callbacks also use it to
     * redraw single items.
     */
    private _Adapter adapter;
    /**
     * Raw list of PermissionItem, and the same instance the adapter displays, so edits made here
     * are what the rows show.
     */
    private List permissions;


    /**
     * viewType 0 rows are drawn by PermissionViewHolder and viewType 1 rows by SwitchViewHolder,
     * per the ids registered in _Adapter.
     */
    static class PermissionItem {

        public String permission, title, description, ruleUrl;
        CompoundButton.OnCheckedChangeListener checkedChangeListener;
        public boolean checked;
        public int viewType;

        /**
         * Leaves checked false and viewType 0; addOutsideDisplayItem fills in every field it needs
         * itself.
         */
        PermissionItem() {
        }

        public PermissionItem(String permission, String title, String description, String ruleUrl) {
            this(permission, title, description, ruleUrl, 0);
        }

        /**
         * checked starts true, but for viewType 0 rows refreshPermissionStates overwrites it
         * before the list is attached.
         */
        public PermissionItem(String permission, String title, String description, String ruleUrl, int viewType) {
            this.permission = permission;
            this.title = title;
            this.description = description;
            this.ruleUrl = ruleUrl;
            this.viewType = viewType;
            this.checked = true;
        }
    }

    public static class _Adapter extends BaseViewTypeAdapter2<PermissionItem> {

        public _Adapter(Context context, List<PermissionItem> items) {
            super(context, items);
            // These ids must match the PermissionItem.viewType values that getDataViewType
            // returns.
            registerViewType(0, PermissionViewHolder.class);
            registerViewType(1, SwitchViewHolder.class);
        }

        @Override
        public int getDataViewType(int i) {
            return ((PermissionItem) getItem(i)).viewType;
        }

        public static class SwitchViewHolder extends BaseItemHolder {
            TextView titleView, descriptionView;
            CheckBox switchView;

            @Override
            protected void onBindData(int i, Object item) {
                bindSwitch(i, (PermissionItem) item);
            }

            protected void bindSwitch(int i, PermissionItem item) {
                super.onBindData(i, item);

                titleView.setText(item.title);
                descriptionView.setText(item.description);
                // A null or empty description hides the view; the switch row never sets one, so
                // its description is always hidden.
                descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(item.checked);
                // The listener belongs to the item, so a toggle is reported against that item's
                // own object.
                switchView.setOnCheckedChangeListener(item.checkedChangeListener);
            }

            @Override
            protected void onPrepare() {
                super.onPrepare();
                setContentLayout(R.layout.item_switch_main_layout);

                titleView = (TextView) findView(R.id.title);
                descriptionView = (TextView) findView(R.id.description);
                switchView = (CheckBox) findView(R.id.switch_box);
            }
        }

        public static class PermissionViewHolder extends BaseItemHolder {

            private static void openSettings(View view) {
                AppSettingsHelper.openSettings(view.getContext());
            }

            private static void openRuleUrl(PermissionItem data, View view) {
                // Does nothing when there is no item or its ruleUrl is null or empty.
                if (data != null && !TextUtils.isEmpty(data.ruleUrl)) {
                    PageRouter.openUrl(view.getContext(), data.ruleUrl);
                }
            }

            protected void bindPermission(int position, PermissionItem item) {
                super.onBindData(position, item);
                View settingView = findView(R.id.go_setting);
                // rule_view is optional: when the layout lacks it, no rule link is wired.
                View requestView = (TextView) findView(R.id.rule_view);
                TextView tv1 = (TextView) findView(R.id.title);
                TextView tv2 = (TextView) findView(R.id.description);
                TextView tv3 = (TextView) findView(R.id.state);
                if (requestView != null) {
                    requestView.setOnClickListener(v -> openRuleUrl(item, v));
                }
                settingView.setOnClickListener(v -> openSettings(v));
                tv1.setText(item.title);
                tv2.setText(item.description);
                // checked comes from the last permission check; the go_setting click opens app
                // settings whether or not the permission is granted.
                if (item.checked) {
                    tv3.setText("已开启");
                } else {
                    tv3.setText("去设置");
                }
            }

            @Override
            protected void onBindData(int position, Object data) {
                bindPermission(position, (PermissionItem) data);
            }

            @Override
            protected void onPrepare() {
                super.onPrepare();
                setContentLayout(R.layout.item_permission_layout);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_permission_set);
        setTitle("隐私设置");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // New rows get full-width, wrap-height params by default, so rows inflated without parent
        // params still span the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });

        // Order matters: refreshPermissionStates calls adapter.notifyDataSetChanged, so the
        // adapter must exist before the refresh.
        permissions = buildPermissionItems();
        adapter = new _Adapter(this, permissions);

        refreshPermissionStates();

        recyclerView.setAdapter(adapter);
    }

    private String getAppName() {
        // The name is filled in only for CFIP builds; otherwise every title is formatted with an
        // empty insert.
        if (GameManager.isCFIP()) {
            return "掌上穿越火线";
        }
        return "";
    }

    private List buildPermissionItems() {
        // Built through an instance initializer, so the switch row, when the resource flag enables
        // it, comes first, followed by storage, camera, audio and location. Calendar is added only
        // for CFIP builds.
        return new ArrayList<PermissionItem>() {{
            if (getResources().getBoolean(R.bool.show_game_moment_switch)){
                addOutsideDisplayItem(this);
            }
            //存储
            add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    String.format("允许%s访问存储权限", getAppName()),
                    "查看详细访问存储权限使用规则",
                    storeRuleUrl()));

            //摄像头
            add(new PermissionItem(Manifest.permission.CAMERA,
                    String.format("允许%s访问相机", getAppName()),
                    "查看详细访问相机使用规则",
                    calmeraRuleUrl()));

            add(new PermissionItem(Manifest.permission.RECORD_AUDIO,
                    String.format("允许%s访问录音", getAppName()),
                    "查看详细访问录音使用规则",
                    recordRuleUrl()));

            add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                    String.format("允许%s访问位置信息", getAppName()),
                    "查看详细访问位置信息使用规则",
                    locationRuleUrl()));

            if (GameManager.isCFIP()) {
                //日历
                add(new PermissionItem(Manifest.permission.WRITE_CALENDAR,
                        String.format("允许%s访问日历权限", getAppName()),
                        "查看详细访问日历权限使用规则",
                        calendarRuleUrl()));
            }
        }};
    }

    // 添加"对外展示游戏时刻"开关，并异步拉取其当前状态
    private void addOutsideDisplayItem(List list) {
        PermissionItem item = new PermissionItem();
        item.viewType = 1;
        item.title = "允许对外展示游戏时刻";
        item.checked = true;
        item.checkedChangeListener = (compoundButton, b) -> onSwitchToggled(item, compoundButton, b);

        // The reply may arrive after list.add; onSettingChanged then updates the same item and
        // notifies the adapter by data.
        SetRepo.INSTANCE.getLaOhuangAuthStateOnly(state -> {
            return onSettingChanged(item, state);
        });
        list.add(item);
    }

    private String calendarRuleUrl() {
        // Each rule-URL builder appends GameRegistry.cgameKeyId as the cGameId parameter through
        // %d.
        return String.format("https://privacy.example/comm/user_privacy/android/andriod-rules-calendar.html?cGameId=%d", GameRegistry.cgameKeyId);
    }

    private String recordRuleUrl() {
        return String.format("https://privacy.example/comm/user_privacy/android/andriod-rules-record.html?cGameId=%d", GameRegistry.cgameKeyId);

    }

    private String locationRuleUrl() {
        return String.format("https://privacy.example/comm/user_privacy/android/andriod-rules-location.html?cGameId=%d", GameRegistry.cgameKeyId);
    }

    private String calmeraRuleUrl() {
        return String.format("https://privacy.example/comm/user_privacy/android/andriod-rules-calmera.html?cGameId=%d", GameRegistry.cgameKeyId);
    }

    private String storeRuleUrl() {
        return String.format("https://privacy.example/comm/user_privacy/android/andriod-rules-store.html?cGameId=%d", GameRegistry.cgameKeyId);
    }

    /**
     * b is the value the user switched to; on a false result the item goes back to !b (the prior
     * state) and is redrawn. Returns null to satisfy the Kotlin Unit callback.
     */
    private Unit handleSwitchResult(PermissionItem item, boolean b, Boolean success) {
        if (!success) {
            TGTToast.showToast("修改失败");
            item.checked = !b;
            AdapterExtensionsKt.notifyItemByData(adapter, item);
        }
        return null;
    }

    /**
     * Any request error shows the error message and restores the previous switch state, just as a
     * false result does.
     */
    private Unit handleSwitchError(PermissionItem item, boolean b, ErrorInfo e) {
        TGTToast.showToast(e.getMsg());
        item.checked = !b;
        AdapterExtensionsKt.notifyItemByData(adapter, item);
        return null;
    }

    private void onSwitchToggled(PermissionItem item, CompoundButton compoundButton, boolean b) {
        // Switching on sends 0 and switching off sends 1, matching how onSettingChanged reads the
        // state.
        item.checked = b;
        SetRepo.INSTANCE.setLaOhuangAuthState(b ? 0 : 1,
                data -> handleSwitchResult(item, b, true),
                e -> handleSwitchError(item, b, e));
    }

    private Unit onSettingChanged(PermissionItem item, Integer state) {
        item.checked = state == 0; //0代表开启，1代表关闭
        // Redraws only the row that holds this item, not the whole list.
        AdapterExtensionsKt.notifyItemByData(adapter, item);
        return null;
    }

    private void refreshPermissionStates() {
        for (PermissionItem item : (List<PermissionItem>) permissions) {
            // Only permission rows are checked; the switch row keeps its server-derived state. For
            // example, with camera granted, that row reads as enabled.
            if (item.viewType == 0) {
                boolean hasPermission = ContextCompat.checkSelfPermission(this, item.permission) == PackageManager.PERMISSION_GRANTED;
                item.checked = hasPermission;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks every permission, since the user may have changed grants in system settings
        // opened from a row.
        refreshPermissionStates();

    }
}
