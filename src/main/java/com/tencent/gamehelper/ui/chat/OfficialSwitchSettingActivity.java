/*
 * Lists an official account's notification switches as a standalone activity. The account id comes
 * from the "accountId" extra, a settings request is sent to the server, and rows are built right
 * away from the locally stored settings JSON. When an ON_STG_OFFICIAL_MOD event arrives, all rows
 * are removed and rebuilt from storage. Each check box click sends its new state with SetOffAcc.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.OfficialAccountSettingScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetOffAcc;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialSwitchSettingActivity extends BaseActivity {

    private String userId = null;
    private int accountId = -1;

    private LinearLayout settingsContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIdsSecondary.officialSwitchSettingTitle);
        setContentView(ResourceIdsLarge.activityOfficialSwitchSetting);

        settingsContainer = findViewById(ChatResourceIds.officialSettingList);

        userId = AccountManager.getUserId();
        Intent intent = getIntent();
        accountId = intent.getIntExtra("accountId", -1);

        // The stored rows are shown first by loadSettings below, and the event handler registered
        // next redraws them when ON_STG_OFFICIAL_MOD fires for this owner.
        OfficialAccountSettingScene scene = new OfficialAccountSettingScene(userId, accountId);
        SceneCenter.getInstance().sendWithPriority(scene);

        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_OFFICIAL_MOD)
                .addEventIdHandler((eventId, data) -> onSettingEvent((EventId) eventId, data));

        loadSettings();

    }

    /**
     * f_settings is parsed as a JSON array of objects with type, name and notify. A missing notify
     * reads as 0, so that row starts unchecked. A parse error is caught and printed, and rows
     * added before it stay on screen.
     */
    private void loadSettings() {
        List<OfficialAccountsItem> items = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{accountId + ""});
        if (items == null || items.size() == 0) {
            return;
        }
        OfficialAccountsItem account = items.get(0);
        try {
            JSONArray array = new JSONArray(account.f_settings);
            for (int i=0; i<array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                String type = object.optString("type");
                String name = object.optString("name");
                int notify = object.optInt("notify");
                addSettingItem(type, name, notify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Unit onSettingEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_OFFICIAL_MOD:
                // The rebuild is skipped once the activity is finishing. removeAllViews runs first
                // so the reloaded rows do not stack on the old ones.
                if (!isFinishing()) {
                    settingsContainer.removeAllViews();
                    loadSettings();
                }
                break;
        }
        return null;
    }

    private void addSettingItem(String type, String name, int notify) {
        // Inflated with no parent, so the row size comes from the params built below: full width,
        // 45 dp tall, with a 1 dp bottom margin between rows.
        View item = getLayoutInflater().inflate(ResourceIdsLarge.itemOfficialSwitchSetting, null);
        TextView textName = item.findViewById(ChatResourceIds.officialSettingName);
        textName.setText(name);
        CheckBox checkBox = item.findViewById(ChatResourceIds.officialSettingCheck);
        checkBox.setChecked(notify == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box has already toggled, so its state is the new value: 1 for on, 0 for off.
                // type tells the request which row's setting changed, and the request is sent
                // without waiting on a reply.
                int notify = checkBox.isChecked() ? 1 : 0;
                SetOffAcc scene = new SetOffAcc(userId, accountId, type, notify);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 45));
        lp.bottomMargin = DensityUtils.dpToPx(this, 1);

        settingsContainer.addView(item, lp);
    }
}
