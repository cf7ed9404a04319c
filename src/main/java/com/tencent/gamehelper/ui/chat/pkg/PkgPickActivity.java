/*
 * Lists roles for the current game, each with a remaining packet balance, and lets the user
 * exchange a role's balance. onCreate inflates the binding, builds the list and adapter, then
 * loadRoles clears the list and sends a RoleMoneyScene whose callback parses each entry into a
 * PkgOwnerInfo, keeps the max exchange text and refreshes the list on the UI thread. Tapping a
 * row's get button sends an ExchangeMoneyScene with isConfirm 0; success reloads roles and opens
 * the detail screen, while flag 1 with result code -30116 shows a NoteDialog whose agreement
 * resends with isConfirm 1. roleList and maxExchange are shared by the network callbacks, the
 * adapter and the detail screen.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgPickBinding;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ExchangeMoneyScene;
import com.tencent.gamehelper.netscene.RoleMoneyScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as click listener for the action bar buttons and for each row's get button.
 */
public class PkgPickActivity extends BaseActivity implements View.OnClickListener
{
    private ActivityPkgPickBinding binding;
    ListView listView;
    private PkgPickAdapter adapter;
    /**
     * Text from the list response, shown in the header and passed to the detail screen; null until
     * the first list response arrives.
     */
    private String maxExchange;
    /**
     * Untyped list of PkgOwnerInfo; filled by listCallback and read by the adapter.
     */
    private List roleList = new ArrayList();
    private SceneResultListener listCallback = new SceneResultListener() {
        public void onNetEnd(int flag, int errCode, String msg, JSONObject response, Object object) {
            // Both flag and errCode must be 0; anything else shows msg as a toast and leaves the
            // list as it is.
            if (flag == 0 && errCode == 0) {
                JSONObject data = response.optJSONObject("data");
                JSONArray list = data.optJSONArray("list");
                maxExchange = data.optString("maxExchange");
                final List parsed = new ArrayList();
                // A missing list leaves roleList empty but still updates the header text.
                if (list != null) {
                    for (int i = 0; i < list.length(); ++i) {
                        // An entry that fails to read is skipped and the remaining entries still
                        // load.
                        try {
                            JSONObject json = list.getJSONObject(i);
                            PkgOwnerInfo info = new PkgOwnerInfo();
                            info.remain = json.optInt("remain");
                            // Role id arrives as a string and is parsed to a long here; userId is
                            // read as a JSON long.
                            info.roleId = StringUtil.parseLongSafe(json.optString("roleId"));
                            info.roleIcon = json.optString("roleIcon");
                            info.roleName = json.optString("roleName");//角色名
                            info.roleJob = json.optString("roleJob");//角色职业
                            info.level = json.optInt("level");
                            info.areaName = json.optString("areaName");//区名
                            info.serverName = json.optString("serverName");//服务器名
                            info.userId = StringUtil.getJsonLongOrZero(json, "userId");//用户id
                            info.avatar = json.optString("avatar");//个人头像
                            info.nickName = json.optString("nickname");
                            info.roleDesc = json.optString("roleDesc");
                            info.v = json.optString("v");
                            info.sex = json.optInt("sex");
                            info.color = json.optString("color");
                            info.border = json.optString("border");
                            info.vest = json.optInt("vest");
                            info.userLevel = json.optString("userLevel");
                            info.online = json.optInt("online");
                            info.jumpType = json.optInt("jumpType");
                            parsed.add(info);
                        } catch (Exception exception) {}
                    }
                }
                // Entries are parsed first, then added to the list along with the header and list
                // refresh on the UI thread.
                runOnUiThread(new Runnable() 
                {
                    public void run() 
                    {
                        showMaxExchange(maxExchange);
                        roleList.addAll(parsed);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                showToast(msg);
            }
        }
    };

    private SceneResultListener exchangeCallback = new SceneResultListener() {
    	public void onNetEnd(int flag, int resultCode, String errMsg, JSONObject response, Object object) {
            // On success the role list is reloaded and the detail screen opened, both on the UI
            // thread.
            if (flag == 0 && resultCode == 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadRoles();
                        openDetail();
                    }
                });
            } else {
                // For flag 1 with result code -30116 a confirmation dialog replaces the toast; the
                // role id is the Long attached in requestExchange, and max and remain come from
                // the response data.
                if (flag == 1 && resultCode == -30116) {
                    JSONObject data = response.optJSONObject("data");
                    final long roleId = ((Long)object).longValue();
                    final String max = data.optString("max");
                    final int remain = data.optInt("remain");
                    if (!(PkgPickActivity.this == null)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                NoteDialog dialog = new NoteDialog();
                                dialog.setParams(noteCallback, roleId, remain, max);
                                dialog.show(getSupportFragmentManager(), "note_dialog");
                            }
                        });
                    }
                } else {
                    showToast(errMsg);
                }
            }
        }
    };
    private NoteDialog.NoteSendListener noteCallback = new NoteDialog.NoteSendListener() {
    	// Only a positive isAgree resends, this time with isConfirm 1; zero or less does nothing.
    	public void onSend(DialogFragment fragment, long roleId, int isAgree) {
            if (isAgree > 0) 
                requestExchange(roleId, 1);
        }
    };

    /**
     * Clears the list and refreshes the adapter at once so old rows vanish while the request is
     * pending; listCallback refills it.
     */
    private void loadRoles() {
        this.roleList.clear();

        int gameId = GameManager.getCGameId();
        BaseNetScene scene = new RoleMoneyScene(gameId);
        scene.setCallback(listCallback);
        SceneCenter.getInstance().sendWithPriority(scene);

        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before loadRoles, which calls notifyDataSetChanged on the adapter created here.
     */
    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIdsLarge.actionBarLayout);
        listView = binding.packageList;

        TextView title = (TextView) findViewById(ChatResourceIds.actionBarTitle);
        title.setText(ResourceIdsSecondary.pkgPickTitle);
        TextView rightText = (TextView) findViewById(ChatResourceIds.actionBarRight);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(ResourceIdsSecondary.pkgPickDetail);
        TextView titleText = binding.titleText;
        // Header text stays hidden until showMaxExchange runs after the list response.
        titleText.setVisibility(View.GONE);
        findViewById(ChatResourceIds.actionBarRight).setOnClickListener(this);
        findViewById(ChatResourceIds.actionBarBack).setOnClickListener(this);
        adapter = new PkgPickAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Passes maxExchange as loaded so far, which is null before the first list response.
     */
    private void openDetail() {
        Intent intent = new Intent(this, PkgPickDetailActivity.class);
        intent.putExtra("maxExchange", maxExchange);
        startActivity(intent);
    }

    /**
     * Sends nothing for role ids of zero or less. The role id is attached to the scene so
     * exchangeCallback can read it back for the confirmation dialog; isConfirm is 0 on the first
     * try and 1 after the user agrees.
     */
    private void requestExchange(long roleId, int isConfirm) {
        if (roleId > 0L) {
            int gameId = GameManager.getCGameId();
            BaseNetScene scene = new ExchangeMoneyScene(gameId, roleId, isConfirm);
            scene.setCallback(exchangeCallback);
            scene.setObject(Long.valueOf(roleId));
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    private void showMaxExchange(String maxExchange) {
        TextView titleText = binding.titleText;
        titleText.setVisibility(View.VISIBLE);
        // Format arguments are currency name, max value, currency name in that order; with
        // maxExchange "500" the three placeholders receive the name, "500" and the name again.
        titleText.setText(getResources().getString(ResourceIdsSecondary.pkgPickMaxExchange, new Object[] { PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId), maxExchange, PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId) }));
    }

    /**
     * Adapter over roleList; rows reflect the list's contents at each notifyDataSetChanged.
     */
    private class PkgPickAdapter extends BaseAdapter
    {
        public int getCount() {
            return PkgPickActivity.this.roleList.size();
        }

        public Object getItem(int position) {
            return PkgPickActivity.this.roleList.get(position);
        }

        public long getItemId(int i) {
            // Row position doubles as the item id, since entries carry no separate stable id here.
            return i;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates only when no recycled view is offered; otherwise the old row is rebound
            // below.
            if (convertView == null) {
                v = LayoutInflater.from(PkgPickActivity.this).inflate(ResourceIdsLarge.itemPkgPick, null);
            }
            PkgOwnerInfo data = (PkgOwnerInfo)PkgPickActivity.this.roleList.get(position);

            CommonLeftView avatarview = (CommonLeftView) ViewCacheUtils.findViewCached(v, ChatResourceIds.avatarView);
            TextView numTv = (TextView) ViewCacheUtils.findViewCached(v, ChatResourceIds.tvRemain);
            View getTv = ViewCacheUtils.findViewCached(v, ChatResourceIds.btnGet);

            UserProfile user = ProfileConverter.createFromPkgRecord(data);
            avatarview.updateView(PkgPickActivity.this, user);

            // Remaining text formats the row's remain count with the current game's currency name.
            numTv.setText(String.format(PkgPickActivity.this.getResources().getString(ResourceIdsSecondary.pkgPickRemain), new Object[] { Integer.valueOf(data.remain), PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId) }));
            // Rows with remain above 0 get an enabled button tagged with the role id; others get
            // the disabled background and no listener, so a recycled row never keeps a stale click
            // handler.
            if (data.remain > 0) {
                getTv.setTag(Long.valueOf(data.roleId));
                getTv.setOnClickListener(PkgPickActivity.this);
                getTv.setBackgroundResource(ResourceIdsPrimary.getButtonBgEnabled);
            } else {
                getTv.setOnClickListener(null);
                getTv.setBackgroundResource(ResourceIdsPrimary.getButtonBgDisabled);
            }
            return v;
        }
    }

    public void onClick(View v)
    {
        // Current role is used only for the stats reports below and may be null.
        Role role = AccountMgr.getInstance().getCurrentRole();
        long roleId;
        int id = v.getId();
        if(id == ChatResourceIds.actionBarRight){
            openDetail();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21828(role.f_gameId, role.f_roleId);
            }
        } else if(id == ChatResourceIds.actionBarBack){
            finish();
        } else if(id == ChatResourceIds.btnGet){
            // Tag holds the row's role id as a Long set in getView; if reading it fails, the error
            // is printed and no request is sent.
            try
            {
                roleId = ((Long)v.getTag()).longValue();
                requestExchange(roleId, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The get-click report is sent even when the tag could not be read.
            if (role != null) {
                ChatStatReporter.reportRoleEvent21827(role.f_gameId, role.f_roleId);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is inflated before initViews, which reads packageList and titleText from it.
        binding = ActivityPkgPickBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        loadRoles();
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Reports the page open only when a current role exists.
        if (role != null)
            ChatStatReporter.reportRoleEvent21826(role.f_gameId, role.f_roleId);
    }
}
