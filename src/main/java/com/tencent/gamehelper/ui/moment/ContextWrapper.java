/*
 * Carries the viewer's and the viewed contact's context through the moment screens: who is signed
 * in, their profile strings, the current game and role, the scene, and feed, circle and comment
 * ids. init fills most of these fields from the account, contact and role managers, and
 * setListener or the two-argument constructor attaches the callbacks. To pass between components
 * it writes a fixed subset of fields to a Parcel and reads them back in the same order. Listeners
 * and several circle and tag fields are not parcelled and come back with default values.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.listener.MomentCompleteListener;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.utils.UrlUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ContextWrapper implements Serializable, Parcelable {
    public String nickName;
    public String avatar;
    public String userLevel;
    public String vipTips;
    public String vidUrl;
    public String nickNameColor;
    public long userId;
    public int gameId;
    public int feedGameId;
    public long roleId;
    public int sceneGameId;
    public long friendUserId;
    public int essence;
    public int scene;
    public int sourceType;
    public CommentActionCallback commentListener;
    public MomentActionListener adapterListener;
    public int momentUIType;
    public long feedId;
    public boolean listScroll = false;
    public int circleType;
    public boolean isCircleAdmin;
    public boolean isJoint;
    public boolean isSupperAdmin;
    public int clubid;
    public long circleId;
    public long barid;
    public boolean isInCircle ;
    public String sceneTagName ;
    public String tagName ;
    public int labid ;
    public int tagid;
    public boolean showCircleFriend = false;
    public int parentTagId;
    public int momentIncomeType;
    public int momentType;
    public boolean fromSelectTopic;
    public long myCommentId;
    public long mySubCommentId;
    /**
     * Held through a WeakReference, so the wrapper alone does not keep the selection listener
     * reachable; get() can return null once the listener is collected.
     */
    public WeakReference<MomentSelectionListener> instanceListenerRef;
    public MomentCompleteListener listViewListener;

    public ContextWrapper() {
    }
    /**
     * Unlike setListener, this also reads momentUIType from the game setting cache.
     */
    public ContextWrapper(MomentSelectionListener instanceListener, MomentCompleteListener listViewListener) {
        this.instanceListenerRef = new WeakReference<MomentSelectionListener>(instanceListener);
        this.listViewListener = listViewListener;
        this.momentUIType = GameSettingCacheManager.getInt("momentUIType");
    }
    /**
     * Returns without changing anything when there is no current game. Profile strings come from
     * the signed-in user's AppContact, and vidUrl is built by appending vid to the avatar URL.
     * Without a contact, only nickName is set, from AccountManager, and the other strings stay
     * empty.
     */
    public void init(long friendUserId, int scene, int sourceType) {
        final GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo == null) {
            return;
        }
        long userId = StringUtil.parseLongSafe(AccountManager.getUserId());
        String nickName = "";
        String nickNameColor = "";
        String userLevel = "";
        String vipTips = "";
        String vidUrl = "";
        String avatar = "";
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        if (appContact != null) {
            nickName = appContact.f_nickname;
            userLevel = appContact.f_userLevel;
            vipTips = appContact.f_vipTips;
            vidUrl = UrlUtils.getParamFromUrl(appContact.f_avatar, "vid");
            nickNameColor = appContact.f_nickNameColor;
            avatar = appContact.f_avatar;
        } else {
            nickName = AccountManager.getNickName();
        }
        // 获取角色
        Role role =  AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(currentGameInfo.f_gameId);
        }
        this.scene = scene;
        this.sourceType = sourceType;
        this.gameId = currentGameInfo.f_gameId;
        this.userId = userId;
        // sceneGameId keeps the game only in scene 0; e.g. gameId 7 gives sceneGameId 7 for scene
        // 0 and 0 for any other scene.
        this.sceneGameId = (this.scene == 0 ? gameId : 0);
        this.friendUserId = friendUserId;
        // feedGameId and fromSelectTopic are reset on every init, while fields such as feedId and
        // the circle ids keep their earlier values.
        this.feedGameId = 0;
        this.roleId = (role == null ? 0 : role.f_roleId);
        this.avatar = avatar;
        this.nickName = nickName;
        this.userLevel = userLevel;
        this.vipTips = vipTips;
        this.vidUrl = vidUrl;
        this.nickNameColor = nickNameColor;
        this.momentUIType = GameSettingCacheManager.getInt("momentUIType");
        this.fromSelectTopic = false;
    }
    public void setListener(MomentSelectionListener instanceListener, MomentCompleteListener listViewListener) {
        this.instanceListenerRef = new WeakReference<MomentSelectionListener>(instanceListener);
        this.listViewListener = listViewListener;
    }
    /**
     * Must read exactly the order and types that writeToParcel writes. An added field needs
     * matching lines in both methods, or every later field is read shifted.
     */
    protected ContextWrapper(Parcel in) {
        sourceType = in.readInt();
        scene = in.readInt();
        gameId = in.readInt();
        sceneGameId = in.readInt();
        userId = in.readLong();
        feedGameId = in.readInt();
        friendUserId = in.readLong();
        roleId = in.readLong();
        feedId = in.readLong();
        nickName = in.readString();
        avatar = in.readString();
        userLevel = in.readString();
        vipTips = in.readString();
        vidUrl = in.readString();
        nickNameColor = in.readString();
        essence  = in.readInt();
        momentUIType = in.readInt();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        listScroll = in.readByte() != 0;
        isCircleAdmin = in.readByte() != 0;
        isJoint = in.readByte() != 0;
        circleId = in.readLong();
        barid = in.readLong();
        isSupperAdmin = in.readByte() != 0;
        labid = in.readInt();
        tagid = in.readInt();
        momentIncomeType = in.readInt();
        momentType = in.readInt();
        fromSelectTopic = in.readByte() != 0;
        myCommentId = in.readLong();
        mySubCommentId = in.readLong();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeInt(scene);
        dest.writeInt(gameId);
        dest.writeInt(sceneGameId);
        dest.writeLong(userId);
        dest.writeInt(feedGameId);
        dest.writeLong(friendUserId);
        dest.writeLong(roleId);
        dest.writeLong(feedId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(userLevel);
        dest.writeString(vipTips);
        dest.writeString(vidUrl);
        dest.writeString(nickNameColor);
        dest.writeInt(essence);
        dest.writeInt(momentUIType);
        dest.writeByte((byte) (listScroll ? 1:0));
        dest.writeByte((byte) (isCircleAdmin ? 1 : 0));
        dest.writeByte((byte) (isJoint ? 1 : 0));
        dest.writeLong(circleId);
        dest.writeLong(barid);
        dest.writeByte((byte) (isSupperAdmin ? 1 : 0));
        dest.writeInt(labid);
        dest.writeInt(tagid);
        dest.writeInt(momentIncomeType);
        dest.writeInt(momentType);
        dest.writeByte((byte) (fromSelectTopic ? 1 : 0));
        dest.writeLong(myCommentId);
        dest.writeLong(mySubCommentId);
    }
    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<ContextWrapper> CREATOR = new Creator<ContextWrapper>() {
        @Override
        public ContextWrapper createFromParcel(Parcel in) {
            return new ContextWrapper(in);
        }
        @Override
        public ContextWrapper[] newArray(int size) {
            return new ContextWrapper[size];
        }
    };
}
