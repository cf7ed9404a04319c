/*
 * Runs a screen-recording live stream for one discussion group. onCreate reads clarity, push URL,
 * group id and game id from the intent, builds the floating control panel, camera overlay and
 * danmaku overlay, registers for message events and starts pushing. onStop shows the floating
 * views while the activity is in the background, and onResume hides them again. handleEvent routes
 * incoming group messages into either the floating panel or the danmaku queue. Buttons in the
 * activity and in the floating panel share one click handler, and the three message filters
 * persist in MmkvPrefs. onDestroy tears down the overlays and the pusher, then reports the group
 * through SetGroupOnlineScene and logs in to IMClient.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.im.IMClient;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCScreenRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily in startPushing and null before then, which stopPushing and onStop check.
     */
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;

    /**
     * Read from the CLARITYTYPE extra. startPushing maps 900, 1200 and 1600 to fixed settings and
     * sends any other value to the 1000 default.
     */
    private int clarity;
    private String pushUrl;
    private long groupId; // 讨论组id
    private int gameId; // 游戏id

    /**
     * privacyIcon sits in the activity layout and privacyIconAlt in the floating panel, and
     * togglePrivacy keeps both images in step.
     */
    private ImageView privacyIcon;
    private  ImageView privacyIconAlt;

    /**
     * True while togglePrivacy has paused the pusher.
     */
    private boolean privacyMode = false;
    private boolean cameraOff = false;

    private FloatingView floatingView;
    private FloatingCameraView cameraView;
    private DanmakuFloatingView danmakuView;

    /**
     * cameraIcon belongs to the floating panel and cameraIconAlt to the activity layout;
     * toggleCamera and onResume update both together.
     */
    private ImageView cameraIcon;
    private ImageView cameraIconAlt;
    private ImageView panelToggleIcon;
    private View panelView;
    private TextView systemToggleText;
    private TextView giftToggleText;
    private TextView chatToggleText;
    /**
     * These filters are mirrored into the danmaku view and saved under the LIVEROOM_MSHOW keys.
     * onCreate replaces these true defaults with the saved values.
     */
    private boolean systemVisible = true;
    private boolean giftVisible = true;
    private boolean chatVisible = true;

    /**
     * 注册observer
     */
    private void registerEventListeners() {
        // The handlers are tied to this activity as owner, and both event ids arrive in
        // handleEvent with their raw payload.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_MSG_ADD, EventId.ON_CHAT_VIP_ENTER)
                .addEventIdHandler((eventId, object) -> handleEvent((EventId) eventId, object));

    }

    /**
     * Returns true only for a type-39 message of this group with a positive group id, non-empty
     * emoji links and a userdef whose noAni is not 1. Empty links give false, but unparseable JSON
     * counts as noAni 0 and so gives true. For example, userdef {"noAni":1} gives false and {}
     * gives true.
     */
    public static boolean isNoAniEmoji(MsgInfo msgInfo, long groupId){
        if (msgInfo == null)
            return false;
        // f_type为39的表情消息：userdef中noAni为1时不作为特效表情处理
        if (msgInfo.f_type == 39 && msgInfo.f_groupId > 0 && msgInfo.f_groupId == groupId){
            if (TextUtils.isEmpty(msgInfo.f_emojiLinks)){
                return false;
            }
            int noAni = 0;
            try {
                JSONArray jsonArray = new JSONArray(msgInfo.f_emojiLinks);
                // The userdef is read as the fourth element of the first inner array. A shorter
                // array throws JSONException and falls back to the default of 0.
                JSONArray jsonArray1 = jsonArray.getJSONArray(0);
                String userdef = jsonArray1.getString(3);
                noAni = new JSONObject(userdef).optInt("noAni", 0);
            } catch (JSONException e) {
                // 解析失败时按noAni为0处理
            }
            return noAni != 1;
        }else {
            return false;
        }
    }

    /**
     * 是否为当前讨论组的普通消息
     */
    public static boolean isGroupMessage(MsgInfo msgInfo, long groupId) {
        if(msgInfo == null) {
            return false;
        }
        // All four conditions must hold: a positive host type, type 0, a positive group id and a
        // match with the given group.
        if (msgInfo.f_hostType > 0 && msgInfo.f_type == 0 && msgInfo.f_groupId > 0 && msgInfo.f_groupId == groupId){
            return true;
        }
        return false;
    }

    /**
     * The handler must return a Kotlin Unit for the event helper's lambda, so every path returns
     * null, which carries no data.
     */
    private Unit handleEvent(EventId eventId, Object param) {
        switch (eventId){
            case ON_STG_MSG_ADD:
                // The payload is cast without a check, so a list holding other element types fails
                // when its elements are read in the loop.
                List<MsgInfo> msgInfos = (List<MsgInfo>)param;
                if (msgInfos != null&& msgInfos.size() > 0) {
                    for (MsgInfo msgInfo: msgInfos) {
                        // Messages from another group are skipped, and later messages in the
                        // same batch that belong to this group are still handled.
                        if(msgInfo.f_groupId != groupId) {
                            continue;
                        }
                        MsgInfo emojiInfo = null;
                        MsgInfo groupMsgInfo = null;
                        // The emoji check runs first. Matching emoji and plain group messages go
                        // to the floating panel, while everything else, including both kinds when
                        // floatingView is null, goes to the danmaku queue.
                        if(isNoAniEmoji(msgInfo, groupId)) {
                            emojiInfo = msgInfo;
                        } else if(isGroupMessage(msgInfo, groupId)) {
                            groupMsgInfo = msgInfo;
                        }
                        if(groupMsgInfo != null && floatingView != null) {
                            floatingView.addMessage(groupMsgInfo);
                        }else if(emojiInfo != null && floatingView != null ) {
                            floatingView.addMessage(emojiInfo);
                        }else{
                            if(danmakuView != null){
                                danmakuView.enqueueMessage(msgInfo);
                            }
                        }
                    }
                }
                break;
            case ON_CHAT_VIP_ENTER:
                // VIP进场通知
                if (param instanceof JSONObject) {
                    // Handling ends early on a parse failure or a message for another group. Only
                    // type-41 messages reach the danmaku queue.
                    MsgInfo msgInfo = ChatModel.parseMsgInfo((JSONObject) param);
                    if (msgInfo == null || msgInfo.f_groupId != groupId) {
                        return null;
                    }
                    if (msgInfo.f_type == 41) {
                        danmakuView.enqueueMessage(msgInfo);
                    }
                }
                break;
        }

        return null;
    }

    /**
     * Stops in this order: capture, then listener removal, then the pusher itself. A null pusher
     * means pushing never started, so nothing is stopped.
     */
    private void stopPushing() {
        if (pusher != null) {
            pusher.stopScreenCapture();
            pusher.setPushListener(null);
            pusher.stopPusher();
        }
    }

    /**
     * Both variants finish the activity from their button. isNet true shows a single cancel button
     * labelled as confirmation, for fatal errors. isNet false shows the two-button form, where
     * only confirm is wired. The dialog is not cancelable, so it cannot be dismissed without a
     * button.
     */
    public void showDialog(String message,Boolean isNet){
        CustomDialogFragment dialog=new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        // The concatenation turns a null message into the text null instead of failing.
        dialog.setMessage(""+message);
        dialog.setCancelable(false);
        if(isNet) {
            dialog.setSingleButton(true);
            dialog.setCancelText("确定");
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        else {
            dialog.setSingleButton(false);
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The pusher and its config are built only on the first call. Later calls reuse them and
     * reapply clarity, the pause image and the listener before capture and pushing start again.
     */
    protected void startPushing() {
        if (pusher == null) {
            pusher = new TXLivePusher(this);
            pushConfig = new TXLivePushConfig();
            // Hardware acceleration is set only when the checker reports support. The resolution
            // set in the other branch is overwritten by the clarity switch below in every case.
            if (HwEncodeSupportChecker.isHwVideoEncodeSupported()) {
                pushConfig.setHardwareAcceleration(1);
            } else {
                pushConfig.setVideoResolution(0);
            }
        }
        // Each known clarity fixes both resolution and bitrate and turns auto-adjust off. For
        // example, clarity 1200 gives resolution 1 at bitrate 1200, while 0 or an unknown value
        // falls to resolution 0 at 1000.
        switch (clarity){
            case 900:
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(900);
                break;
            case 1200:
                pushConfig.setVideoResolution(1);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1200);
                break;
            case 1600:
                pushConfig.setVideoResolution(2);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1600);
                break;
            default:
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1000);
                break;
        }
        //设置暂停推流时显示的图片
        pushConfig.setCustomModeType(0);
        pushConfig.setPauseImg(300, 10);
        Bitmap bitmap =null;
        BitmapFactory.Options options = new BitmapFactory.Options(); // 新建一个option对象
        // ARGB_8888 keeps full color and alpha when the pause image is decoded, before the bitmap
        // is handed to the config.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 把颜色参数设置到Options对象中
        bitmap = BitmapFactory.decodeResource(getResources(), ResourceIdsPrimary.livePauseImage, options);
        pushConfig.setPauseImg(bitmap);
        pushConfig.setPauseFlag(3);
        pusher.setConfig(pushConfig);
        pusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int i, Bundle bundle) {
                // 处理录屏相关错误码
                if(i < 0){
                    //网络异常
                    if(i == -1307)
                    {
                        showDialog("网络异常，请检查网络",true);
                    }
                    //摄像头错误
                    else if(i == -1301)
                    {
                        showDialog("无法打开摄像头，需要摄像头权限，请在系统设置打开摄像头权限",true);
                    }
                    //录屏错误码
                    else if(i == -1308)
                    {
                        showDialog("无法进行录屏,需要录屏权限，请在系统设置打开录屏权限",true);
                    }
                    //麦克风权限未打开
                    else if(i == -1302){
                        ToastUtil.makeToast(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
                        showDialog("无法打开麦克风，需要麦克风权限，请在系统设置打开麦克风权限",true);
                    }
                    //其它异常
                    else{
                        ToastUtil.makeToast(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });

        pusher.startScreenCapture();
        pusher.startPusher(pushUrl);
    }

    /**
     * The icons and overlay change first, and cameraOff flips only afterwards. If cameraView.open
     * fails, a toast is shown and the flag keeps its old value.
     */
    public void toggleCamera() {
        if (cameraOff) {
            cameraIcon.setImageResource(ResourceIdsPrimary.cameraOffIcon);
            cameraIconAlt.setImageResource(ResourceIdsPrimary.cameraOffIcon);
            cameraView.close();
        } else {
            if (!cameraView.open()){
                TGTToast.showToast("打开摄像头权限失败,请在系统设置打开摄像头权限");
                return;
            }
            cameraIcon.setImageResource(ResourceIdsPrimary.cameraOnIcon);
            cameraIconAlt.setImageResource(ResourceIdsPrimary.cameraOnIcon);
        }
        cameraOff = !cameraOff;
    }

    /**
     * Keeps privacyMode in step with the pusher's paused state. This needs the pusher that
     * startPushing created in onCreate.
     */
    public void togglePrivacy() {
        if (privacyMode) {
            TGTToast.showToast("隐私模式已关闭");
            privacyIcon.setImageResource(ResourceIdsPrimary.privacyOffIcon);
            privacyIconAlt.setImageResource(ResourceIdsPrimary.privacyOffIcon);
            pusher.resumePusher();
        } else {
            TGTToast.showToast("隐私模式已开启");
            pusher.pausePusher();
            privacyIcon.setImageResource(ResourceIdsPrimary.privacyOnIcon);
            privacyIconAlt.setImageResource(ResourceIdsPrimary.privacyOnIcon);
        }
        privacyMode = !privacyMode;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly. Leaving goes through the confirm dialog, whose
        // confirm button finishes it.
        showDialog("当前正在直播，是否退出直播？",false);
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the activity buttons and the floating panel buttons, so each
        // toggle accepts either view id.
        int viewId = view.getId();
        if (viewId == ChatResourceIds.liveExitButton){
            showDialog("当前正在直播，是否退出直播？",false);
        }else if (viewId == ChatResourceIds.returnButton){
            // 将直播页重新带回前台
            ToastUtil.makeToast(getApplicationContext(), "返回主界面", Toast.LENGTH_SHORT).show();
            // The activity is started from the application context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK. This brings the live page back from the floating panel.
            Intent intent= new Intent(getApplicationContext(), TCScreenRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } else if (viewId == ChatResourceIds.livePrivacyButton || viewId == ChatResourceIds.floatPrivacyButton) {
            togglePrivacy();
        } else if (viewId == ChatResourceIds.liveCameraButton  || viewId == ChatResourceIds.floatCameraButton) {
            toggleCamera();
        }else if (viewId == ChatResourceIds.floatPanelToggle){
            if(panelView.getVisibility() == View.VISIBLE){
                panelView.setVisibility(View.GONE);
                panelToggleIcon.setImageResource(ResourceIdsPrimary.panelExpandIcon);
            }else{
                panelView.setVisibility(View.VISIBLE);
                panelToggleIcon.setImageResource(ResourceIdsPrimary.panelCollapseIcon);
            }
        } else if (viewId == ChatResourceIds.floatChatMsgToggle) {
            // Each filter toggle sets its label to the action the next tap would take, flips the
            // flag, passes it to the danmaku view and saves it synchronously so the next onCreate
            // restores it.
            if (!chatVisible) {
                chatToggleText.setText("屏蔽聊天消息");
            } else {
                chatToggleText.setText("开启聊天消息");
            }
            chatVisible = !chatVisible;
            if(danmakuView != null) {
                danmakuView.setChatDanmakuEnabled(chatVisible);
            }
            MmkvPrefs.getDefault().putBooleanSync("LIVEROOM_MSHOWCHATMSG", chatVisible);
        } else if (viewId == ChatResourceIds.floatGiftMsgToggle) {
            if (!giftVisible) {
                giftToggleText.setText("屏蔽免费礼物消息");
            } else {
                giftToggleText.setText("开启免费礼物消息");
            }
            giftVisible = !giftVisible;
            if(danmakuView != null) {
                danmakuView.setFreeGiftDanmakuEnabled(giftVisible);
            }
            MmkvPrefs.getDefault().putBooleanSync("LIVEROOM_MSHOWFREEGIFTMSG", giftVisible);
        } else if (viewId == ChatResourceIds.floatSystemMsgToggle) {
            if (!systemVisible) {
                systemToggleText.setText("屏蔽系统消息");
            } else {
                systemToggleText.setText("开启系统消息");
            }
            systemVisible = !systemVisible;
            if(danmakuView != null) {
                danmakuView.setNoticeDanmakuEnabled(systemVisible);
            }
            MmkvPrefs.getDefault().putBooleanSync("LIVEROOM_MSHOWSYSMSG", systemVisible);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.screenRecordLayout);
        findViewById(ChatResourceIds.liveExitButton).setOnClickListener(this);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        privacyIcon = (ImageView) findViewById(ChatResourceIds.livePrivacyButton);
        privacyIcon.setOnClickListener(this);
        cameraIconAlt = (ImageView) findViewById(ChatResourceIds.liveCameraButton);
        cameraIconAlt.setOnClickListener(this);
        //get intent info
        Intent intent = getIntent();
        // getExtras must be non-null here. A missing int reads as 0, which selects the default
        // bitrate, and a missing string reads as null.
        clarity = intent.getExtras().getInt("CLARITYTYPE");
        pushUrl = intent.getExtras().getString("PUSHURL");
        groupId = intent.getLongExtra("GROUPID", 0);
        gameId = intent.getIntExtra("GAMEID", 0);

        floatingView = new FloatingView(getApplicationContext(), ResourceIdsLarge.floatingViewLayout);
        floatingView.setContentLayout(ResourceIdsLarge.floatingPanelLayout);
        cameraView = new FloatingCameraView(getApplicationContext());
        // These controls live in the floating panel's content view rather than the activity
        // layout, so they are looked up there. bindClickListener then routes the panel's buttons
        // to onClick.
        privacyIconAlt = (ImageView) floatingView.getContentView().findViewById(ChatResourceIds.floatPrivacyButton);
        cameraIcon = (ImageView) floatingView.getContentView().findViewById(ChatResourceIds.floatCameraButton);
        panelToggleIcon = (ImageView) floatingView.getContentView().findViewById(ChatResourceIds.floatPanelToggle);
        panelView = (View) floatingView.getContentView().findViewById(ChatResourceIds.floatPanel);
        systemToggleText = (TextView) floatingView.getContentView().findViewById(ChatResourceIds.floatSystemMsgToggle);
        giftToggleText = (TextView) floatingView.getContentView().findViewById(ChatResourceIds.floatGiftMsgToggle);
        chatToggleText = (TextView) floatingView.getContentView().findViewById(ChatResourceIds.floatChatMsgToggle);
        systemToggleText.setOnClickListener(this);
        giftToggleText.setOnClickListener(this);
        chatToggleText.setOnClickListener(this);
        floatingView.bindClickListener(this);
        // The saved filters are loaded before the danmaku view is created, so it starts with the
        // previous choices. The labels below show the opposite of each current state.
        systemVisible = MmkvPrefs.getDefault().getBooleanOrDefault("LIVEROOM_MSHOWSYSMSG", true);
        giftVisible = MmkvPrefs.getDefault().getBooleanOrDefault("LIVEROOM_MSHOWFREEGIFTMSG", true);
        chatVisible = MmkvPrefs.getDefault().getBooleanOrDefault("LIVEROOM_MSHOWCHATMSG", true);
        danmakuView = new DanmakuFloatingView(getApplicationContext(), ResourceIdsLarge.danmakuFloatingLayout);
        danmakuView.setChatDanmakuEnabled(chatVisible);
        danmakuView.setFreeGiftDanmakuEnabled(giftVisible);
        danmakuView.setNoticeDanmakuEnabled(systemVisible);
        if (chatVisible) {
            chatToggleText.setText("屏蔽聊天消息");
        } else {
            chatToggleText.setText("开启聊天消息");
        }
        if (giftVisible) {
            giftToggleText.setText("屏蔽免费礼物消息");
        } else {
            giftToggleText.setText("开启免费礼物消息");
        }
        if (systemVisible) {
            systemToggleText.setText("屏蔽系统消息");
        } else {
            systemToggleText.setText("开启系统消息");
        }

        // Listeners are registered before pushing starts, so messages that arrive during startup
        // are already routed.
        registerEventListeners();
        startPushing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除悬浮窗
        if (floatingView.isShown()) {
             floatingView.hide();
        }
        floatingView.release();
        if (cameraView != null) {
            if (cameraView.isShown()) {
                cameraView.close();
            }
            cameraView.release();
        }
        if(danmakuView != null) {
            if (danmakuView.isShown()) {
                danmakuView.hide();
            }
            danmakuView.release();
        }
        stopPushing();
        // Joins the role ids that own this group with pipes, so ids 11 and 22 give "11|22". The
        // string is sent with the group id and game id as a priority scene, and nothing is sent
        // when the group has no ships.
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(groupId);
        if(ships != null && ships.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for(int i = 0; i < ships.size(); i++) {
                stringBuilder.append(ships.get(i).f_belongToRoleId);
                if(i < ships.size() - 1) {
                    stringBuilder.append("|");
                }
            }
            SetGroupOnlineScene onlineScene = new SetGroupOnlineScene(stringBuilder.toString(), groupId, 0, 0, gameId, 0L, 0);
            SceneCenter.getInstance().sendWithPriority(onlineScene);
        }
        // Quits the IM group, its id as text. Both callbacks are empty, so the outcome
        // is ignored.
        IMClient.getInstance().login(groupId + "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 删除悬浮窗
        if (floatingView.isShown()) {
            floatingView.hide();
        }
        if(danmakuView != null && danmakuView.isShown()) {
            danmakuView.hide();
        }
        if (cameraView != null && cameraView.isShown()) {
            cameraView.close();
            cameraIcon.setImageResource(ResourceIdsPrimary.cameraOffIcon);
            cameraIconAlt.setImageResource(ResourceIdsPrimary.cameraOffIcon);
            cameraOff = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 显示悬浮窗
        if (!floatingView.isShown() && pusher != null) {
            floatingView.show();
            floatingView.bindClickListener(this);
        }
        if(!danmakuView.isShown() && pusher.isPushing()) {
            danmakuView.show();
        }
    }
}
