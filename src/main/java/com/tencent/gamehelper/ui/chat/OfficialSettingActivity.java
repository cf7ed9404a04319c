/*
 * Shows the settings page for one official account, whose id arrives as the "accountId" extra.
 * onCreate fills the header from the locally stored account row, embeds
 * OfficialSwitchSettingFragment for the per-type switches, and reads the pin-to-top state. onClick
 * sends each click to one of three actions: saving the pin flag through savePushTop, opening the
 * lazily built unfollow dialog, or sending a follow request. A successful follow or unfollow
 * requests a fresh OfficialAccountsScene, reports a stat and closes this screen. userId, accountId
 * and gameId are set in onCreate and read by every later click and callback, so onCreate must run
 * first.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.OfficialAccountsScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetOffAccountFollowScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class OfficialSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header views. infoLayout, cancelFollowLayout and followButton are shown or hidden according
     * to the stored follow value in onCreate.
     */
    private ImageView avatarView = null;
    private TextView nameView = null;
    private TextView noticeView = null;
    private ViewGroup settingContainer;
    private RelativeLayout infoLayout = null;
    private CheckBox pushTopCheckBox = null;
    private RelativeLayout cancelFollowLayout = null;
    private Button followButton = null;

    /**
     * Numeric user id string. Long.valueOf is applied to it in several places, so it must hold a
     * decimal number or those calls throw NumberFormatException.
     */
    private String userId = null;
    /**
     * Stays -1 when the intent has no "accountId" extra, and every query and request then uses -1.
     */
    private int accountId = -1;
    private int gameId = -1;
    /**
     * Built on the first unfollow click and reused afterwards, so its message keeps the
     * officialName known at that moment.
     */
    private CustomDialogFragment cancelDialog = null;
    /**
     * Set when a follow request starts and dismissed in that request's callback.
     */
    private TGTProgressDialog progressDialog = null;
    /**
     * Stays null when no stored row matches accountId.
     */
    private String officialName = null;

    /**
     * Holds this activity so the callbacks and toasts below can use it.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activityOfficialSetting);

        context = this;

        avatarView = (ImageView)findViewById(ChatResourceIds.officialAvatar);
        nameView = (TextView)findViewById(ChatResourceIds.officialName);
        noticeView = (TextView)findViewById(ChatResourceIds.officialNotice);
        settingContainer = findViewById(ChatResourceIds.officialSettingContainer);
        infoLayout = (RelativeLayout)findViewById(ChatResourceIds.officialInfoLayout);
        pushTopCheckBox = (CheckBox)findViewById(ChatResourceIds.officialPushTopCheck);
        cancelFollowLayout = (RelativeLayout)findViewById(ChatResourceIds.officialCancelFollow);
        followButton = (Button)findViewById(ChatResourceIds.officialFollowButton);

        Intent intent = getIntent();
        accountId = intent.getIntExtra("accountId", -1);
        userId = AccountManager.getUserId();
        // When GameManager.isDNFIP() is true, the current sub game's id is used; otherwise the
        // current game's id is used. This id goes with the refresh request and the stat reports.
        gameId = GameManager.isDNFIP() ?AccountMgr.getInstance().getCurrentSubGame().f_gameId : AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        pushTopCheckBox.setOnClickListener(this);
        cancelFollowLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // The fragment gets the same accountId as an argument and loads its switch rows itself.
        // commitAllowingStateLoss lets the commit go through without throwing even if the activity
        // state was already saved.
        Fragment fragment = new OfficialSwitchSettingFragment();
        Bundle data = new Bundle();
        data.putInt("accountId", accountId);
        fragment.setArguments(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ChatResourceIds.officialSettingContainer, fragment);
        transaction.commitAllowingStateLoss();

        // Only the first row matching accountId is used. With no row, the header stays empty, the
        // title is not set, and all three follow views keep their layout visibility.
        List<OfficialAccountsItem> items = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{accountId + ""});
        if (items != null && items.size() > 0) {
            OfficialAccountsItem item = items.get(0);
            ImageLoader.displayImage(item.f_icon, avatarView);
            officialName = item.f_name;
            //标题栏
            setTitle(officialName);
            nameView.setText(item.f_name);
            noticeView.setText(item.f_notice);

            // Follow value 0 shows only the follow button. Value 1 shows the info and the unfollow
            // row. Value 2 shows the info with neither button. Any other value leaves the layout
            // defaults.
            if(item.f_follow == 0){
                infoLayout.setVisibility(View.GONE);
                cancelFollowLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
            } else if(item.f_follow == 1){
                infoLayout.setVisibility(View.VISIBLE);
                cancelFollowLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else if(item.f_follow == 2){
                infoLayout.setVisibility(View.VISIBLE);
                cancelFollowLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
            }


            // An f_hassetting of 0 hides the embedded switch fragment's container; any other value
            // leaves it visible.
            if(item.f_hassetting == 0){
                settingContainer.setVisibility(View.GONE);
            }
        }

        // Runs even when no account row was found, because the pin state comes from the session
        // and the contact properties, not from the account row.
        refreshPushTopState();
    }

    /**
     * Dispatches by view id. Each branch returns, so only one action runs per click.
     */
    @Override
    public void onClick(View view) {
        int viewId =view .getId();

        // 置顶
        if(viewId == ChatResourceIds.officialPushTopCheck) {
            // The CheckBox has already toggled when the click fires, so isChecked() gives the
            // newly wanted state.
            savePushTop(pushTopCheckBox.isChecked());
            return;
        }

        if( viewId == ChatResourceIds.officialCancelFollow) {
            if(cancelDialog == null) {
                cancelDialog = createCancelFollowDialog();
            }
            cancelDialog.show(getSupportFragmentManager(), "cancelOfficialFollow");
            return;
        }

        if(viewId == ChatResourceIds.officialFollowButton) {
            // The progress dialog is kept in a field so the network callback can dismiss it
            // whatever the result.
            progressDialog = TGTProgressDialog.show(context, getResources().getString(ResourceIdsSecondary.officialFollowing));
            //关注
            SetOffAccountFollowScene scene = new SetOffAccountFollowScene(userId, accountId, 1);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObject, Object userData) {
                    boolean success = false;
                    // Success needs both codes to be 0, a JSON body, and a true "data" field. A
                    // missing field reads as false through optBoolean.
                    if (errCode == 0 && subCode == 0 && jsonObject != null) {
                        success = jsonObject.optBoolean("data");
                    }
                    progressDialog.dismiss();
                    if (success) {
                        //重新拉取公众号数据
                        OfficialAccountsScene resetScene = new OfficialAccountsScene(userId, gameId);
                        SceneCenter.getInstance().sendWithPriority(resetScene);

                        TGTToast.showToast(context, getResources().getString(ResourceIdsSecondary.officialFollowSuccess), 0);
                        //直接打开聊天
                        finish();
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accountId);
                        startActivity(intent);
                        ChatStatReporter.reportOfficialButton("22300", accountId, -1, gameId, "");
                    } else {
                        TGTToast.showToast(context, getResources().getString(ResourceIdsSecondary.officialFollowFailed), 0);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * 设置页面刷新置顶状态
     */
    private void refreshPushTopState() {
        // The session lookup uses the value 3 with accountId and the user id. savePushTop uses the
        // same 3 as the property type, so the two must stay equal.
        Session session = SessionMgr.getInstance().getSession(3, accountId, Long.valueOf(userId));
        boolean toTop = false;
        if (session != null) {
            ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(
                    session.f_roleId, session.f_belongRoleId, session.f_sessionType);
            // A pin time above 0 counts as pinned. With no session or no properties row, the box
            // stays unchecked.
            if (contactProperties != null && contactProperties.f_pushTopTime > 0) {
                toTop = true;
            }
        }
        pushTopCheckBox.setChecked(toTop);
    }


    /**
     * 点击置顶checkbox触发
     */
    private void savePushTop(boolean top) {
        // Reloads the user id before writing. The pin time is stored in whole seconds, so a clock
        // of 5,999 ms gives 5, while 0 means not pinned; this matches the test in
        // refreshPushTopState.
        userId = AccountManager.getUserId();
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(accountId, Long.valueOf(userId),
                3);

        if (contactProperties != null) {
            if (top) {
                contactProperties.f_pushTopTime = System.currentTimeMillis()/1000;
            } else {
                contactProperties.f_pushTopTime = 0;
            }
        } else {
            // With no existing row, a new one is built for this account and user with property
            // type 3, so the first pin is still stored.
            contactProperties = new ContactProperties();
            contactProperties.f_roleId = accountId;
            contactProperties.f_belongToRoleId = Long.valueOf(userId);
            contactProperties.f_properType = 3;
            if (top) {
                contactProperties.f_pushTopTime = System.currentTimeMillis()/1000;
            } else {
                contactProperties.f_pushTopTime = 0;
            }
        }
        // The properties row is written first. Then the session row, if there is one, gets the
        // same pin time so both stores agree.
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);


        Session session = SessionMgr.getInstance().getSession(3, accountId, Long.valueOf(userId));
        if (session != null) {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * Built once per activity. It is not cancelable, so only its two buttons close it, and its
     * message includes the official account's name.
     */
    private CustomDialogFragment createCancelFollowDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setCancelable(false);
        dialog.setHeaderVisibility(View.GONE);
        String message = getResources().getString(ResourceIdsSecondary.officialCancelFollowMessage, officialName);
        dialog.setMessage(message);
        dialog.setConfirmText(getString(ResourceIdsSecondary.officialCancelFollowConfirm));
        dialog.setConfirmTextColor(ChatColorIds.dialogButtonColor);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 0 to stop following. Unlike the follow path, no progress dialog is shown
                // while waiting.
                SetOffAccountFollowScene scene = new SetOffAccountFollowScene(userId, accountId, 0);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObject, Object userData) {
                        boolean success = false;
                        if (errCode == 0 && subCode == 0 && jsonObject != null) {
                            success = jsonObject.optBoolean("data");
                        }

                        if (success) {
                            //重新拉取公众号数据
                            OfficialAccountsScene resetScene = new OfficialAccountsScene(userId, gameId);
                            SceneCenter.getInstance().sendWithPriority(resetScene);

                            // The broadcast asks any open official chat screen to close, and this
                            // screen closes too, before the local session is removed.
                            Intent intent = new Intent("action_finish_OfficialChatFragment");
                            context.sendBroadcast(intent);
                            finish();

                            // Deletes the session row and all its messages; when no session
                            // exists, nothing local is removed.
                            Session session = SessionMgr.getInstance().getSession(3, accountId, Long.valueOf(userId));
                            if (session != null) {
                                //从数据库里删
                                SessionStorage.getInstance().del(session);
                                MsgStorage.getInstance().delMsgBySession(session);
                            }
                            ChatStatReporter.reportOfficialButton("22301", accountId, -1, gameId, "");
                        } else {
                            // On failure only a toast appears, and the settings page stays open.
                            TGTToast.showToast(context, getResources().getString(ResourceIdsSecondary.officialCancelFollowFailed), 0);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        dialog.setCancelText(getString(ResourceIdsSecondary.officialCancelFollowCancel));
        dialog.setCancelTextColor(ChatColorIds.dialogButtonColor);
        return dialog;
    }
}
