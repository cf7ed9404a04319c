/*
 * Builds the same list of notification switches as OfficialSwitchSettingActivity, but inside a
 * lazily loaded fragment embedded by OfficialSettingActivity, and each row also gets a horizontal
 * strip of icons. loadContent inflates the layout, reads accountId from the arguments, requests
 * settings from the server, registers for ON_STG_OFFICIAL_MOD, and fills rows from storage. A
 * matching event posts SettingsRefreshTask, which clears the rows and calls loadSettings again.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.OfficialAccountSettingScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetOffAcc;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialSwitchSettingFragment extends LazyLoadFragment {

    /**
     * Log tag for the TLog.d calls in this fragment.
     */
    private static String TAG = "OfficialSwitchSettingFragment";

    private String userId = null;
    private int accountId = -1;

    LinearLayout settingsContainer = null;

    /**
     * Holder for one icon cell. getLayoutId gives its layout, and onViewCreated2 looks up the
     * image view that the adapter below fills.
     */
    public static class IconViewHolder extends BaseViewHolder {

        protected ImageView iconView;

        @Override
        public int getLayoutId() {
            return ResourceIdsLarge.itemOfficialSwitchIcon;
        }

        @Override
        protected void onViewCreated2() {
            iconView = (ImageView) findViewById2(ChatResourceIds.officialSettingIcon);
        }
    }

    /**
     * Called by LazyLoadFragment with the root view. The layout is attached into root, so root
     * must be a ViewGroup or the cast throws.
     */
    @Override
    protected void loadContent(final View root) {
        TLog.d(TAG, "onLoadContent");
        LayoutInflater.from(root.getContext()).inflate(ResourceIdsLarge.activityOfficialSwitchSetting, (ViewGroup) root, true);
        settingsContainer = root.findViewById(ChatResourceIds.officialSettingList);
        userId = AccountManager.getUserId();
        BaseBundle data = getArguments();
        // Without arguments, accountId stays -1, and the settings request and storage query then
        // use -1.
        if (data != null) {
            accountId = data.getInt("accountId", -1);
        }

        OfficialAccountSettingScene scene = new OfficialAccountSettingScene(userId, accountId);
        SceneCenter.getInstance().sendWithPriority(scene);

        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_OFFICIAL_MOD)
                .addEventIdHandler((eventId, data2) -> onSettingEvent((EventId) eventId, data2));

        loadSettings();
    }

    private void addSettingItem(String type, String name, int notify, final List icons) {
        // Inflated against settingsContainer without attaching, so the row keeps the layout params
        // from its XML. The row is added at the end of this method.
        View item = LayoutInflater.from(getContext()).inflate(ResourceIdsLarge.itemOfficialSwitchSetting, settingsContainer, false);
        TextView textName = item.findViewById(ChatResourceIds.officialSettingName);
        textName.setText(name);
        final CheckBox checkBox = item.findViewById(ChatResourceIds.officialSettingCheck);
        checkBox.setChecked(notify == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int notify = checkBox.isChecked() ? 1 : 0;
                SetOffAcc scene = new SetOffAcc(userId, accountId, type, notify);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        // Each cell loads the URL at its position into the holder's image view. The list passed in
        // has already had empty strings removed.
        ListAdapterEx<IconViewHolder, String> adapter = new ListAdapterEx<IconViewHolder, String>() {
            @Override
            public void refreshItemViewWithData(IconViewHolder iconViewHolder, String iconUrl, int i) {
                WGImageLoader.loadInto(getItem(i), iconViewHolder.iconView);
            }
        };
        HorizontalListView contains = item.findViewById(ChatResourceIds.officialSettingIcons);
        contains.setAdapter(adapter);
        adapter.setList(icons);
        settingsContainer.addView(item);
    }

    private Unit onSettingEvent(EventId eventId, Object payload) {
        // The refresh is posted to the main thread only while the fragment is not destroyed;
        // otherwise this handler does nothing with the event.
        if (!isDestroyedOrFinishing()) {
            runOnMainThread(new SettingsRefreshTask());
        }
        return null;
    }

    final void loadSettings() {
        List<OfficialAccountsItem> items = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{accountId + ""});
        if (items == null || items.size() == 0) {
            return;
        }
        OfficialAccountsItem account = items.get(0);
        try {
            JSONArray array = new JSONArray(account.f_settings);
            for (int i=0; i<array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                // A missing iconList gives null, so the inner loop is skipped and the list stays
                // empty. Blank entries are dropped, so ["a","","b"] yields [a, b].
                JSONArray jsonArray = object.optJSONArray("iconList");
                List<String> iconList = new ArrayList<>();
                for (int j=0; jsonArray != null && j<jsonArray.length(); ++j) {
                    String icon = jsonArray.optString(j);
                    if (!TextUtils.isEmpty(icon)) {
                        iconList.add(icon);
                    }
                }
                String type = object.optString("type");
                String name = object.optString("name");
                int notify = object.optInt("notify");
                addSettingItem(type, name, notify, iconList);
                TLog.d(TAG, String.format("name=%s type=%s notify=%s icons=%s", name, type, notify, iconList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the main thread. Clearing the container first keeps rows from being added twice
     * when settings reload.
     */
    private class SettingsRefreshTask implements Runnable {

        @Override
        public void run() {
            settingsContainer.removeAllViews();
            loadSettings();
        }
    }
}
