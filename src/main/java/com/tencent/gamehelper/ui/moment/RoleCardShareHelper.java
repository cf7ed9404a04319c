/*
 * Supports a moment-posting fragment that shares a player's role card image. selectRole opens a
 * role picker, and a chosen role triggers makeRoleCardImage, which shows a loading dialog, runs
 * MakeRoleCardImageScene on ThreadPool and, on success, stores the image path and dress key and
 * then calls OnRoleCardImageListener. The role ID comes from selectedRole, or from showRoleId
 * parsed from a shared emoji when no role is picked. createExpandData packs that ID, the dress key
 * and the icon from imageRawData into a card URI, and createEmojiItem serializes the result into
 * an EmojiEntry. The ready flag keeps only one image request in flight, and reset clears the
 * per-image state between shares.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.NumberUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.EncodeUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.Layouts;
import com.tencent.gamehelper.entity.ExpandButton;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.MakeRoleCardImageScene;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.role.components.RoleSwitchWindow;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.model.RoleCardConfig;
import com.tencent.gamehelper.view.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色名片新建动态页帮助类
 */
public class RoleCardShareHelper {
    /**
     * 生成角色名片图片成功
     */
    protected boolean roleCardImageCreated = false;
    /**
     * Must be non-null before makeRoleCardImage runs; selectRole returns early without it.
     */
    public SubmitMomentBaseFragment fragment;
    public OnRoleCardImageListener listener;
    private static final String TAG = "a1";
    public Role selectedRole;//当前选中角色
    /**
     * roleId and serverName are written only by setRole; the card URI uses selectedRole's ID
     * instead.
     */
    public long roleId=0;
    public String serverName="";
    public String roleCardImage="";
    /**
     * JSON array text; getRoleIcon reads field p of its first object.
     */
    public String imageRawData="";
    /**
     * Role ID read from a shared emoji's button URI. buildCardUri uses it only when no role is
     * selected, and picking a role clears it.
     */
    public String showRoleId = "";
    /**
     * Filled from the roleCardMD5 entry of a successful image result and sent as the
     * roleCardDressKey query parameter.
     */
    public String roleCardDressKey="";
    
    /**
    * 是否准备好，可以选择
    */
    private boolean ready=true;
    private long topicId;
    private String topicName;
    public RoleCardShareHelper(SubmitMomentBaseFragment fragment,OnRoleCardImageListener listener)
    {
        this.fragment=fragment;
        this.listener=listener;
    }

    /**
     * 角色名片图片是否创建完成
     *
     * @return
     */
    public boolean isRoleCardImageReady() {
        // Both checks must pass: the flag set by handleImages and a non-empty path, so after reset
        // this stays false until new images arrive.
        return roleCardImageCreated && !TextUtils.isEmpty(roleCardImage);
    }

    public boolean isRoleCardKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Compared case-insensitively with the configured key; null or empty input is never a
            // match.
            return key.equalsIgnoreCase(RoleCardConfig.getRoleCardKey());
        }
        return false;
    }
    /**
     * 重置状态
     */
    public void reset() {
        // Clears only per-image state; selectedRole, roleId and serverName survive, so the next
        // share starts from the same role.
        roleCardImage = "";
        roleCardImageCreated = false;
        imageRawData = "";
        showRoleId = "";
        roleCardDressKey = "";
    }

    public List handleImages(List feeds) {
        // 取第一张图片作为角色名片图片
        if (feeds == null || feeds.isEmpty()) {
            return feeds;
        }
        // Only the first entry is used, and it must be a MomentImage; the list itself is returned
        // unchanged in every case.
        MomentImage momentImage = (MomentImage) feeds.get(0);
        if(momentImage == null){
            return feeds;
        }
        roleCardImage=momentImage.image;
        roleCardImageCreated=true;
        setImageRawData(momentImage.rawData);
        return feeds;
    }

    public void selectRole()
    {
        if(fragment==null)
        {
            return;
        }
        final long userId = AccountManager.getUserIdAsLong();
        final int gameId = GameManager.getInstance().getCurrentSubGameId();
        List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(gameId);
        if(selectedRole==null)
        {
            // Falls back to the account's current role the first time, so the dialog always gets a
            // starting role when one exists.
            selectedRole=AccountMgr.getInstance().getCurrentRole();
        }
        RoleSwitchWindow.showRoleSwitchPanelFull(fragment.getContext(), userId, gameId, selectedRole, rolesByGameId, new RoleSwitchView.OnRoleSwitchListener() {
            @Override
            public void onRoleSelected(Role role) {
                selectedRole=role;
                //置空当前选中图片路径
                showRoleId = "";
                if (selectedRole == null) {
                    return;
                }
                // Only a non-null pick starts a new image request.
                makeRoleCardImage(userId,gameId);
            }
        }, true, "选择要分享的角色");
    }

    public void setImageRawData(String imageRawData) {
        this.imageRawData = imageRawData;
    }

    /**
     * 分享表情处理
     *
     * @param emoji 表情
     */
    public void handleShareEmoji(EmojiEntry emoji) {
        // Prefers the already parsed expandJson and parses the string form only when it is absent;
        // a parse failure is logged and leaves showRoleId unchanged.
        if (emoji.expandJson != null) {
            parseShowRoleId(emoji.expandJson);
        } else if (!TextUtils.isEmpty(emoji.expandData)) {
            try {
                parseShowRoleId(new JSONObject(emoji.expandData));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private JSONObject createShareExtData() {
        JSONObject jsonObject = new JSONObject();
        try {
            //类型,0:普通热图;1:玩家角色名片热图
            jsonObject.put("isRoleShareImage", 1);
        } catch (Exception e1) {
            TLog.e(TAG, "createShareData error:" + e1.getMessage());
        }
        return jsonObject;
    }

    public String getRoleIcon() {
        if (!TextUtils.isEmpty(imageRawData)) {
            try {
                // Example: [{"p":"icon"}] yields icon. Invalid JSON is logged and falls through to
                // an empty string.
                return new JSONArray(imageRawData).optJSONObject(0).optString("p");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return "";
    }

    private String buildCardUri(long selectedRoleId) {
        String cardSchema = RoleCardConfig.getCardSchema();
        if (!TextUtils.isEmpty(cardSchema)) {
            String roleIcon = getRoleIcon();
            // A role ID of 0 means no role was picked, so the ID from a shared emoji is used.
            // Example: selectedRoleId 0 with showRoleId "42" gives show_role_id=42, while
            // selectedRoleId 7 gives 7 whatever showRoleId holds.
            long cardRoleId = selectedRoleId == 0 ? NumberUtil.toLong(showRoleId) : selectedRoleId;
            String dressMd5 = roleCardDressKey == null ? "" : roleCardDressKey;
            Uri.Builder builder = Uri.parse(cardSchema).buildUpon();
            builder.appendQueryParameter("show_role_id", String.valueOf(cardRoleId));
            builder.appendQueryParameter("roleCardDressKey", dressMd5);
            builder.appendQueryParameter("show_role_icon", EncodeUtil.encode(roleIcon));
            return builder.build().toString();
        } else {
            // Without a configured schema the button gets an empty URI.
            return "";
        }
    }

    private void parseShowRoleId(JSONObject expandData) {
        if (expandData != null) {
            JSONObject jsonObject = expandData.optJSONObject("button");
            if (jsonObject != null) {
                String uri = jsonObject.optString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    // Only a URI carrying show_role_id overwrites the field; any other button
                    // leaves the previous value.
                    if (uri.contains("show_role_id")) {
                        showRoleId = Uri.parse(uri).getQueryParameter("show_role_id");
                    }
                }
            }
        }
    }

    public EmojiEntry createEmojiItem(int type) {
        EmojiEntry smallDynamicFace = new EmojiEntry();
        smallDynamicFace.category = 18;
        smallDynamicFace.type = type;
        String expression = RoleCardConfig.getCardName();
        byte[] bytes = EmojiParser.toUtf8Bytes(TextUtils.isEmpty(expression) ? "点击查看装扮列表" : expression);
        // The byte length is taken from the same display name that createExpandData writes, with
        // the same default text when the configured name is empty; null bytes count as 0.
        smallDynamicFace.nameLength = bytes == null ? 0 : bytes.length;
        smallDynamicFace.expandData = createExpandData().toString();
        smallDynamicFace.extData = createShareExtData().toString();
        return smallDynamicFace;
    }

    /**
     * The shared image as a link of the posted text (type 18, as a draft stores it) at byte
     * offset start.
     */
    public TextLink createLink(int start) {
        EmojiEntry item = createEmojiItem(18);
        return new TextLink(item.category, start, item.nameLength, item.expandData, item.extData);
    }

    public JSONObject createExpandData() {
        //角色ID
        long roleId = selectedRole == null ? 0 : selectedRole.f_roleId;
        JSONObject jsonObject = new JSONObject();
        try {
            ExpandButton expandButton = new ExpandButton(10003, buildCardUri(roleId));
            //按钮数据
            JSONObject expand = expandButton.createSimpleJson();
            // A null button JSON is replaced by an empty object, so the button key is still
            // written.
            jsonObject.put("button", expand == null ? new JSONObject() : expand);
            //图片描述
            String expression = RoleCardConfig.getCardName();
            jsonObject.put("name", TextUtils.isEmpty(expression) ? "点击查看装扮列表" : expression);
        } catch (Exception e1) {
            TLog.e(TAG, "createShareData error:" + e1.getMessage());
        }
        return jsonObject;
    }

    /**
     * 生成角色名片图片
     */
    private void makeRoleCardImage(long userId, int gameId) {
        // Drops the call while an earlier request is pending, so repeated picks don't stack
        // dialogs or requests.
        if (!ready) {
            return;
        }
        FragmentActivity context = fragment.getActivity();
        View view = LayoutInflater.from(context).inflate(Layouts.loadingDialog, null);
        final LoadingDialog dialog = new LoadingDialog(context, view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // ready is still false only when the dialog closed before any result arrived. Both
                // result callbacks set ready to true before dismissing, so no cancel toast appears
                // for them.
                if (!ready) {
                    fragment.showToast("分享已取消");
                }
                ready = true;
            }
        });
        dialog.show();
        // Set after show, so the dismiss listener sees false if the dialog is closed before a
        // result.
        ready = false;
        // selectedRole is non-null here because selectRole calls this only after a null check.
        final MakeRoleCardImageScene scene = new MakeRoleCardImageScene(userId, gameId,selectedRole.f_roleId, "moment");
        scene.setListener(new MakeRoleCardImageScene.RoleCardListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                TLog.i(TAG, "MakeRoleCardImageScene errorCode:" + errCode + ",errorMsg:" + errMsg);
                ready = true;
                // A dialog that is already gone means the share was cancelled, so no failure toast
                // is shown.
                if (!dialog.isShowing()) {
                    return;
                }
                fragment.showToast("生成图片失败");
                dialog.dismiss();
            }
            
            @Override
            public void onFileSaved(String gsrc, Map m) {
                TLog.d(TAG, "MakeRoleCardImageScene onUploadSuccess roleCardImagePath:" + gsrc);
                ready = true;
                // After a cancel the uploaded image is discarded and the listener is not called.
                if (!dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();
                handleRoleCardImage(gsrc, m);
            }
        });
        //开始上传
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the scene off the calling thread; results arrive through the callback set
                // above.
                scene.uploadFile("");
            }
        });
    }

    /**
     * 角色名片生成图片成功
     *
     * @param roleCardImage
     */
    private void handleRoleCardImage(String roleCardImage, Map m) {
        this.roleCardImage = roleCardImage;
        // Cleared first, so a result without a string roleCardMD5 never keeps the previous image's
        // key.
        roleCardDressKey = "";
        if (m != null && m.containsKey("roleCardMD5")) {
            Object sign = m.get("roleCardMD5");
            if (sign instanceof String) {
                roleCardDressKey = (String) sign;
            }
        }
        if (listener != null) {
            // The listener gets only the path. roleCardImageCreated is not set here, so
            // isRoleCardImageReady stays false until handleImages runs.
            listener.onRoleCardImageCreated(roleCardImage);
        }
    }

    /**
     * 设置玩家选择的角色
     *
     *
     * @param roleId
     * @param serverName
     */
    public void setRole(long roleId, String serverName) {
        this.roleId = roleId;
        this.serverName = serverName;
    }

    /**
     * The topic the posting page shares role cards under.
     */
    public void setTopic(long topicId, String topicName) {
        this.topicId = topicId;
        this.topicName = topicName;
    }

    /**
     * True when the page was opened for the role card topic: the configured key or the set topic
     * name.
     */
    public boolean matchesTopic(String topic) {
        return isRoleCardKey(topic) || (!TextUtils.isEmpty(topic) && topic.equals(topicName));
    }

    /**
     * A saved draft's shared image link: its info holds the button data, as a shared emoji does.
     */
    public void parseShareParam(TextLink link) {
        if (link == null || TextUtils.isEmpty(link.info)) {
            return;
        }
        try {
            parseShowRoleId(new JSONObject(link.info));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Called once for each successful image request that was not cancelled.
     */
    public interface OnRoleCardImageListener {
        /**
         * 角色名片图片生成后回调
         *
         * @param roleCardImage
         */
        void onRoleCardImageCreated(String roleCardImage);
    }
}
