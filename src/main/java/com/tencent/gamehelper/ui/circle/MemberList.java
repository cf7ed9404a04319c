/*
 * Compound view that shows a circle's online-member count text and avatars and opens the group
 * chat when tapped. bindData must run before a tap is useful: it stores groupId, groupType and
 * membership, sets the count text and parses the onlineMembers array into profiles for
 * AvatarGroupView. Without members the avatars are hidden and the arrow icon removed. A tap on the
 * container opens the group chat for members and shows a toast for everyone else.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.databinding.LayoutUserListBinding;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends LinearLayout implements View.OnClickListener {

    private LayoutUserListBinding binding;
    AvatarGroupView avatarGroup;
    TextView onlineNumView;

    private long groupId;
    private int groupType;
    private boolean isGroupMember;

    public MemberList(Context context) {
        super(context);
        initView(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, inflating the binding attached to this view and making the
     * container the click target handled by onClick.
     */
    private void initView(Context context) {
        binding = LayoutUserListBinding.inflate(LayoutInflater.from(context), this, true);
        avatarGroup = binding.avatarGroup;
        onlineNumView = binding.label;
        binding.container.setOnClickListener(this);
    }

    /**
     * A non-empty list shows avatars 4 dp apart and an arrow on the right of the label; null or
     * empty hides the avatars and clears all compound drawables.
     */
    private void showMembers(final List list) {
        if (list!=null && list.size()>0) {
            avatarGroup.setVisibility(View.VISIBLE);
            avatarGroup.setChildMargin(DensityUtils.dpToPx(getContext(), 4.0F));
            avatarGroup.setAvatars(list);

            Drawable rightIcon = SkinResources.getDrawable2(getContext(), ResDrawables.arrowDrawable);
            onlineNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        }else{
            avatarGroup.setVisibility(View.GONE);
            onlineNumView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * A missing array gets the same hidden state as an empty list. Elements that fail to read as
     * JSON objects are logged and skipped, so the shown list can be shorter than the array, and if
     * all fail the avatars are hidden.
     */
    private void parseOnlineMembers(JSONArray array) {
        if (array == null) {
            TLog.w("MemberList", "onlinemember is null");
            avatarGroup.setVisibility(View.GONE);
            onlineNumView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }

        List memberList = new ArrayList();
        for (int i=0;i<array.length();i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                memberList.add(ProfileFactory.fromJson(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showMembers(memberList);
    }

    public void bindData(JSONObject moduleObj, boolean isMember) {
        this.isGroupMember = isMember;
        // Missing fields give 0 for groupId and groupType, and optString yields an empty label
        // text when onlineNumStr is absent.
        groupId = StringUtil.getJsonLongOrZero(moduleObj, "groupId");
        groupType = moduleObj.optInt("groupType");
        String onlineNumText = moduleObj.optString("onlineNumStr");
        // hasField only feeds the log line below.
        boolean hasField = moduleObj.has("onlineNumStr");
        TLog.i("MemberList", "hasField" + hasField);
        onlineNumView.setText(onlineNumText);
        JSONArray members = moduleObj.optJSONArray("onlineMembers");
        parseOnlineMembers(members);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.container) {
            if (isGroupMember) {
                // The context is cast to Activity, so this view must be inflated with an Activity
                // context.
                ChatActivity.openGroupChatForRole((Activity)getContext(), AccountMgr.getInstance().getCurrentRoleId(), groupId, groupType);
            }else{
                TGTToast.showToast(String.format("不是%s成员，无法进入聊天室哟", GameSettingCacheManager.getString("circle_name", "圈子")));
            }
        }
    }
}
