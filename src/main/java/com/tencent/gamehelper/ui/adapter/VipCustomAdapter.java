/*
 * Shows chat members as a horizontal strip of avatars in a RecyclerView, optionally led by a
 * header row that shows the member count. Callers feed profiles through addItem/addItems, which
 * merge by isSameMember, trim to maxCount from the front, and refresh both the list and the
 * header's count label. The header is a UserProfile with roleId -1 kept at index 0, so every
 * view-type decision and count reads that sentinel. Tapping an avatar either opens that member's
 * profile (mode 0) or fetches the group's host and guest lists and opens the chat settings screen
 * with them (mode 1).
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetGroupHostsNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.LiveTextChatSettingActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipCustomAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of UserProfile; index 0 may hold the roleId -1 header sentinel, which counts toward
     * size() and toward maxCount.
     */
    private List items = new ArrayList();
    private Context context;
    /**
     * 0 means an avatar tap opens the tapped profile, 1 means it loads the member list; any other
     * value only reports the stat event.
     */
    private int mode;
    /**
     * Root of the inflated header row, kept so updateCountText can refresh its label outside
     * binding; null until the header is created or after removeHeader.
     */
    private View footerView;
    private RoleFriendShip friendShip;
    /**
     * Upper bound on list size including the header; 0 or less disables trimming.
     */
    private int maxCount;

    public VipCustomAdapter(Context context, RoleFriendShip roleFriendShip) {
        this.context = context;
        friendShip = roleFriendShip;
    }

    /**
     * Shared by every avatar; the profile to open comes from the avatar's profileTag, set during
     * binding.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ChatResourceIds.avatarImage) {
                if (mode == 0) {
                    UserProfile userProfile = (UserProfile) v.getTag(ChatResourceIds.profileTag);
                    ComAvatarViewGroup.jumpTo(context, userProfile);
                } else if (mode == 1){
                    showMemberList();
                }
                ChatStatReporter.reportCurrentGameEvent21435();
            }
        }
    };

    /**
     * Two profiles are one member when roleIds match or, outside the header sentinel, avatar
     * strings are equal; TextUtils.equals also treats two null avatars as equal.
     */
    private boolean isSameMember(UserProfile a, UserProfile b) {
        if (b.roleId == a.roleId) {
            return true;
        }
        if (a.roleId == -1 || b.roleId == -1) {
            return false;
        }

        return TextUtils.equals(b.avatar, a.avatar);
    }

    /**
     * The progress dialog is dismissed first thing in the callback, whether the request succeeded
     * or not.
     */
    private void showMemberList() {
        Dialog dialog = TGTProgressDialog.show(context, "正在获取成员列表...");
        BaseNetScene netScene = new GetGroupHostsNetScene(friendShip.f_roleId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object errObj) {
                dialog.dismiss();
                if (errType == 0 && errCode == 0) {
                    if (responseJson == null) {
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    String hostlist = null;
                    String guestlist = null;

                    JSONArray jsonArray = data.optJSONArray("hosts");
                    if (jsonArray != null) {
                        hostlist = jsonArray.toString();
                    }
                    //游客
                    JSONArray guests = data.optJSONArray("list");
                    // Defaults to 0 when onlineNum is absent, and is passed on separately from the
                    // guest list, which may be truncated.
                    int guestTotal = data.optInt("onlineNum");
                    if (guests != null) {
                        //游客信息数量有上限
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < guests.length(); i++) {
                            JSONObject info = guests.optJSONObject(i);
                            // The length check runs before put, so up to 201 guests are kept: with
                            // 300 valid entries, entries 0 to 200 are added, then length is 201
                            // and the rest are skipped.
                            if (info != null && array.length() <= 200) {
                                array.put(info);
                            }
                        }
                        guestlist = array.toString();
                    }

                    // Any present array serializes to at least "[]", so the screen opens whenever
                    // either array exists, even if it is empty.
                    if (!TextUtils.isEmpty(guestlist) || !TextUtils.isEmpty(hostlist)) {
                        // Stays 0 when there is no current game.
                        int gameId = 0;
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        if (gameItem != null) {
                            gameId = gameItem.f_gameId;
                        }
                        Intent intent = new Intent(context, LiveTextChatSettingActivity.class);
                        intent.putExtra("groupId", friendShip.f_roleId);
                        intent.putExtra("roleId", friendShip.f_belongToRoleId);
                        intent.putExtra("gameId", gameId);
                        intent.putExtra("hostlist", hostlist);
                        intent.putExtra("guestlist", guestlist);
                        intent.putExtra("guestTotal", guestTotal);
                        context.startActivity(intent);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    public int getItemViewType(int position) {
        // The roleId -1 sentinel gives type -1 (header); everything else is -2 (avatar), which
        // onCreateViewHolder relies on.
        UserProfile profile = (UserProfile) items.get(position);
        if (profile.roleId == -1) {
            return -1;
        }
        return -2;
    }

    public void addItem(UserProfile userProfile) {
        Log.d(VipCustomAdapter.class.getSimpleName(), "combinData :" + userProfile);
        if (userProfile == null) {
            return;
        }
        // isSameMember is the match test, so a profile with a known roleId or avatar is treated as
        // already present.
        CollectionUtil.addIfAbsent(items, userProfile, (a, b) -> isSameMember((UserProfile) a, (UserProfile) b));

        // Drops the oldest entries from the front: with maxCount 5 and 7 items, diff is 2 and
        // index 0 is removed twice (index 1 when the header sentinel holds index 0).
        if (maxCount > 0 && items.size() > maxCount) {
            int diff = items.size() - maxCount;
            int first = ((UserProfile) items.get(0)).roleId == -1 ? 1 : 0;
            for (int i = 0; i < diff; i++) {
                items.remove(first);
            }
        }

        notifyDataSetChanged();
        // Called after the notify so the header label reflects the new size even when the header
        // is not rebound.
        updateCountText();
    }

    public void addItems(List list) {
        Log.d(VipCustomAdapter.class.getSimpleName(), "combinData list data:" + list);
        if (list == null || list.size() == 0) {
            return;
        }

        // Each element is cast to UserProfile, so the list must hold only profiles.
        for (Iterator it = list.iterator(); it.hasNext();) {
            UserProfile item = (UserProfile) it.next();
            CollectionUtil.addIfAbsent(items, item, (a, b) -> isSameMember((UserProfile) a, (UserProfile) b));
        }

        // Trimming runs once after the whole batch is merged, not once per item.
        if (maxCount > 0 && items.size() > maxCount) {
            int diff = items.size() - maxCount;
            int first = ((UserProfile) items.get(0)).roleId == -1 ? 1 : 0;
            for (int i = 0; i < diff; i++) {
                items.remove(first);
            }
        }

        notifyDataSetChanged();
        updateCountText();
    }

    /**
     * Drops every entry matching either the roleId or the avatar, using the same either-match rule
     * as isSameMember (the header sentinel stays), then replaces the contents in place.
     */
    public void removeMember(long roleId, String avatar) {
        List newItems = new ArrayList();
        for(Iterator it = items.iterator(); it.hasNext();) {
            UserProfile item = (UserProfile) it.next();
            if (item.roleId != -1 && (roleId == item.roleId || TextUtils.equals(avatar, item.avatar))) {
                continue;
            }
            newItems.add(item);
        }
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
        updateCountText();
    }

    /**
     * footerView is cleared even when no header was present, so later updateCountText calls do
     * nothing.
     */
    public void removeHeader() {
        if (items.size() > 0) {
            UserProfile profile = (UserProfile) items.get(0);
            if (profile.roleId == -1) {
                items.remove(0);
                notifyDataSetChanged();
            }
        }
        // Drops the header view reference so later count updates do not write to a detached view.
        footerView = null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserProfile profile = (UserProfile) items.get(position);
        int type = getItemViewType(position);
        if (type == -2) {
            AvatarHolder itemHolder = (AvatarHolder) holder;
            // sex 1 and 2 pick an icon; any other value clears the badge so a recycled holder does
            // not keep an old icon.
            if (profile.sex == 1) {
                itemHolder.badge.setImageResource(ResourceIdsPrimary.maleIcon);
            } else if (profile.sex == 2) {
                itemHolder.badge.setImageResource(ResourceIdsPrimary.femaleIcon);
            } else {
                itemHolder.badge.setImageDrawable(null);
            }

            ImageLoader.displayImage(profile.avatar, itemHolder.avatar);

            String badge = profile.getDisplayIcon();
            Log.d(VipCustomAdapter.class.getSimpleName(), "vipBorder:" + profile.border + ", p:" + profile.privilegeIcon + ", b:" + badge);
            ComAvatarViewGroup.loadAvatarWithBadge(itemHolder.border, itemHolder.badge, badge);

            // The profile stored here is what itemClickListener reads back in mode 0.
            itemHolder.avatar.setTag(ChatResourceIds.profileTag, profile);
            itemHolder.avatar.setOnClickListener(itemClickListener);
        } else if(type == -1) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            //游客
            headerHolder.label.setText(context.getString(ResourceIdsSecondary.guestCountText, items.size() - 1));

            // Hidden when the list holds only the header, meaning there are no members yet.
            if(items.size() <= 1) {
                headerHolder.label.setVisibility(View.GONE);
            } else {
                headerHolder.label.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //成员
        if (viewType == -2) {
            // Avatar cells get a fixed 32 dp by 40 dp size that replaces the item layout's own
            // params.
            View v = LayoutInflater.from(context).inflate(ResourceIdsLarge.avatarItem, parent, false);
            int h = DensityUtils.dpToPx(context, 40f);
            int w = DensityUtils.dpToPx(context, 32f);
            v.setLayoutParams(new RecyclerView.LayoutParams(w, h));
            return new AvatarHolder(v);
        } else if(viewType == -1) {
            // Saved so updateCountText can reach this label later.
            footerView = LayoutInflater.from(context).inflate(ResourceIdsLarge.headerItem, parent, false);
            return new HeaderHolder(footerView);
        }
        // Only types -1 and -2 are produced by getItemViewType, so this branch is not reached by
        // the shown code.
        return null;
    }

    /**
     * Inserts the roleId -1 sentinel at index 0 unless one is already there, so repeated calls add
     * only one header.
     */
    public void addHeader() {
        //如果有头布局，不再添加
        if(items.size() > 0) {
            UserProfile profile = (UserProfile) items.get(0);
            if(profile.roleId == -1) {
                return;
            }
        }

        UserProfile headInfo = new UserProfile();
        headInfo.roleId = -1;
        items.add(0, headInfo);
        notifyDataSetChanged();
    }

    private void updateCountText() {
        if (footerView == null) {
            return;
        }

        TextView textView = (TextView) footerView.findViewById(ChatResourceIds.countLabel);
        // Assumes the header occupies one slot; with 6 items the label shows 5.
        textView.setText(context.getString(ResourceIdsSecondary.guestCountText, items.size() - 1));
    }

    /**
     * Holds the avatar, gender badge and border images of one member cell.
     */
    class AvatarHolder extends RecyclerView.ViewHolder
    {
        ImageView avatar;
        ImageView badge;
        ImageView border;

        public AvatarHolder(View root)
        {
            super(root);
            avatar = (ImageView) root.findViewById(ChatResourceIds.avatarImage);
            badge = (ImageView) root.findViewById(ChatResourceIds.badgeImage);
            border = (ImageView) root.findViewById(ChatResourceIds.borderImage);
        }
    }

    /**
     * Holds the count label of the header row.
     */
    class HeaderHolder extends RecyclerView.ViewHolder
    {
        TextView label;

        public HeaderHolder(View root)
        {
            super(root);
            label = (TextView) root.findViewById(ChatResourceIds.countLabel);
        }
    }
}
