/*
 * Drives a sectioned list of chat rooms: setItems copies a mixed list of section records, room
 * entries, grid holders and info triples, and getView maps each one to one of seven row layouts
 * and binds it. Room rows show avatars, member icons and a flipping notice strip. The strip is fed
 * from a per-room message cache, which is filled from each room's stored last messages on the
 * first load after construction or reset and extended by addNotice. Every bound NoticeView is
 * remembered so startNotices and stopNotices can drive them together. Taps on rows or the more
 * button open a room or a category page.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ItemHolder;
import com.tencent.gamehelper.entity.StateRecord;
import com.tencent.gamehelper.entity.StringTriple;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.ChatEntryHelper;
import com.tencent.gamehelper.ui.contact.ChatRoomActivity;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.AvatarImageHelper;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.NoticeView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatRoomAdapter extends BaseAdapter implements View.OnClickListener {
    private List items;
    /**
     * Maps a room's f_roleId to its list of notice strings; cacheLastMessages and addNotice fill
     * it, and createNoticeView reads it on every bind of a room row.
     */
    private HashMap notices;
    /**
     * True once cacheLastMessages has run, so later setItems calls skip the cache and keep notices
     * added in the meantime, until reset clears it.
     */
    private boolean loaded;
    private boolean showNotice;
    private Random random;
    /**
     * Each distinct NoticeView bound so far; because rows are recycled, it holds at most one entry
     * per inflated room row.
     */
    private List noticeViews;
    private Activity activity;
    /**
     * Current role; its id is added to the letter-avatar seed, and it is passed to chat entry and
     * to newly created grid adapters.
     */
    private Role role;
    private GameItem gameItem;

    public ChatRoomAdapter(Activity activity) {
        items = new ArrayList();
        notices = new HashMap();
        loaded = false;
        showNotice = false;
        random = new Random(20L);
        noticeViews = new ArrayList();
        this.activity = activity;
    }

    /**
     * For each room entry with a contact, parses f_lastMessage as a JSON array of strings and
     * stores it under the room's f_roleId, replacing any earlier list. An empty field or malformed
     * JSON stores an empty list, because the JSONArray constructor throws before anything is
     * added, so that room's notice strip ends up hidden.
     */
    private void cacheLastMessages(List rooms) {
        for (Object obj : rooms) {
            if (obj != null && obj instanceof ContactCategory) {
                Contact contact = ((ContactCategory)obj).con;
                if (contact != null) {
                    List lastMessages = (List)notices.get(contact.f_roleId);
                    List messages = new ArrayList();
                    if (!TextUtils.isEmpty(contact.f_lastMessage)) {
                        try {
                            JSONArray jsonArray = new JSONArray(contact.f_lastMessage);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                messages.add(jsonArray.optString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    notices.put(contact.f_roleId, messages);
                }
            }
        }
    }

    /**
     * createNoticeView stops each strip when it binds, so this has to be called again after the
     * list is rebound to resume flipping.
     */
    public void startNotices() {
        for (int i = 0; i < noticeViews.size(); i++) {
            ((NoticeView)noticeViews.get(i)).startFlipping();
        }
    }

    public void stopNotices() {
        for (int i = 0; i < noticeViews.size(); i++) {
            ((NoticeView)noticeViews.get(i)).stopFlipping();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 6, so the list can recycle
        // views per type.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Spacer wins over footer and footer over showMore, so a record with several flags takes
        // the first match; a record with none is a title row (0). Objects of no listed class fall
        // back to BaseAdapter's default of 0, so they get a title layout but no binding.
        Object item = getItem(position);
        if (item instanceof StateRecord) {
            StateRecord record = (StateRecord)item;
            if (record.selected == true) {
                return 3;
            }
            if (record.visible == true) {
                return 4;
            }
            if (record.enabled == true) {
                return 5;
            }
            return 0;
        }
        if (item instanceof ContactCategory) {
            return 1;
        }
        if (item instanceof ItemHolder) {
            return 2;
        }
        if (item instanceof StringTriple) {
            return 6;
        }
        return super.getItemViewType(position);
    }

    /**
     * Re-arms the one-time cache load, so the next setItems rebuilds the notice cache from the
     * rooms' stored last messages.
     */
    public void reset() {
        loaded = false;
    }

    /**
     * A null list is ignored and leaves the current rows in place; otherwise the entries are
     * copied into the adapter's own list before the views are refreshed.
     */
    public void setItems(List items) {
        if (items == null) return;
        if (!loaded) {
            loaded = true;
            cacheLastMessages(items);
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setGameItem(GameItem item) {
        gameItem = item;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates only when no recycled view is given, relying on the list to hand back views of the
     * same type; binding then switches on that same type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            if (type == 0) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomTitleItem, parent, false);
            } else if (type == 5) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomTitleMoreItem, parent, false);
            } else if (type == 1) {
                // Room rows use the card layout unless the resource flag says false; a missing
                // flag counts as true.
                if (ResourceAccess.getBooleanOr(activity, ChatDimenIds.useRoomCardLayout, true)) {
                    view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomCardItem, parent, false);
                } else {
                    view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomListItem, parent, false);
                }
            } else if (type == 3) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomSpacerItem, parent, false);
            } else if (type == 4) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomFooterItem, parent, false);
            } else if (type == 6) {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomInfoItem, parent, false);
            } else {
                view = LayoutInflater.from(activity).inflate(ResourceIdsLarge.chatRoomGridItem, parent, false);
            }
        }
        Object item = getItem(position);
        if (type == 0) {
            if (item instanceof StateRecord) {
                StateRecord record = (StateRecord)item;
                TextView title = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.titleText);
                title.setText(record.label);
                LogUtil.d("ChatRoomAdapter", "title:" + record.label);

                if (GameManager.isCFIP()) {
                    title.getPaint().setFakeBoldText(true);
                }
            }
        } else if (type == 5) {
            if (item instanceof StateRecord) {
                StateRecord record = (StateRecord)item;
                TextView title = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.titleText);
                TextView go = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.moreButton);
                title.setText(record.label);
                if (record.enabled) {
                    go.setVisibility(View.VISIBLE);
                } else {
                    go.setVisibility(View.GONE);
                }
                // The record rides on the button as a tag, so onClick can read its categoryId and
                // title without a position lookup.
                go.setOnClickListener(this);
                go.setTag(ChatResourceIds.recordTag, item);
            }
        } else if (type == 1) {
            if (item instanceof ContactCategory) {
                ContactCategory category = (ContactCategory)item;
                View host = ViewCacheUtils.findViewCached(view, ChatResourceIds.roomItemLayout);
                ImageView avatar = (ImageView)ViewCacheUtils.findViewCached(view, ChatResourceIds.roomAvatar);
                TextView desc = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.roomName);
                TextView limit = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.roomMemberDesc);
                TextView count = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.roomMemberCount);
                ImageView avatar_1 = (ImageView)ViewCacheUtils.findViewCached(view, ChatResourceIds.memberIcon1);
                ImageView avatar_2 = (ImageView)ViewCacheUtils.findViewCached(view, ChatResourceIds.memberIcon2);
                ImageView avatar_3 = (ImageView)ViewCacheUtils.findViewCached(view, ChatResourceIds.memberIcon3);
                // Hiding all three member icons first clears whatever a recycled row showed; only
                // the icons parsed below are made visible again.
                avatar_1.setVisibility(View.GONE);
                avatar_2.setVisibility(View.GONE);
                avatar_3.setVisibility(View.GONE);
                Contact contact = category.con;
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.f_roleIcon)) {
                        ImageLoader.displayImage(contact.f_roleIcon, avatar, VangoghConfigs.primaryConfig);
                    } else {
                        // Without an icon URL a letter avatar is drawn from the first character of
                        // the room name, or from a fixed fallback character when the name is
                        // empty. Its seed is the room id plus the current role id: for example,
                        // room 1001 seen by role 5 gives seed 1006.
                        int dimen = (int)(AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.avatarSize));
                        long seed = contact.f_roleId;
                        if (role != null) {
                            seed += role.f_roleId;
                        }
                        String name = "助";
                        if (!TextUtils.isEmpty(contact.f_roleName)) {
                            name = contact.f_roleName.substring(0, 1);
                        }
                        avatar.setImageDrawable(AvatarImageHelper.getInstance().createLetterDrawable(name, dimen, dimen, seed));
                    }
                    desc.setText(contact.f_roleName);
                    // Only this view is null-checked, so a layout without it still binds.
                    if (limit != null) {
                        limit.setText(contact.f_memberDesc);
                    }
                    count.setText(contact.f_friendGroupCountStr);
                    if (GameManager.isCFIP()) {
                        Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(ResourceIdsPrimary.memberCountIcon);
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        count.setCompoundDrawables(drawable, null, null, null);
                    }
                    try {
                        // The icons are parsed from f_memberIcon but are gated on f_memberDesc
                        // being non-empty and on the showMemberIcons flag, which defaults to true.
                        // One or two entries fill that many slots, and three or more show only the
                        // first three. Malformed JSON leaves all icons hidden.
                        if (!TextUtils.isEmpty(contact.f_memberDesc) && ResourceAccess.getBooleanOr(activity, ChatDimenIds.showMemberIcons, true)) {
                            JSONArray jsonArray = new JSONArray(contact.f_memberIcon);
                            if (jsonArray.length() == 1) {
                                final String icon = jsonArray.optString(0);
                                avatar_1.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon, avatar_1, VangoghConfigs.primaryConfig);
                            } else if (jsonArray.length() == 2) {
                                final String icon1 = jsonArray.optString(0);
                                final String icon2 = jsonArray.optString(1);
                                avatar_1.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon1, avatar_1, VangoghConfigs.primaryConfig);
                                avatar_2.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon2, avatar_2, VangoghConfigs.primaryConfig);
                            } else if (jsonArray.length() >= 3 ) {
                                final String icon1 = jsonArray.optString(0);
                                final String icon2 = jsonArray.optString(1);
                                final String icon3 = jsonArray.optString(2);
                                avatar_1.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon1, avatar_1, VangoghConfigs.primaryConfig);
                                avatar_2.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon2, avatar_2, VangoghConfigs.primaryConfig);
                                avatar_3.setVisibility(View.VISIBLE);
                                ImageLoader.displayImage(icon3, avatar_3, VangoghConfigs.primaryConfig);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The strip is rebuilt from the notice cache on every bind; the contains check
                    // keeps one list entry per view, since a recycled row returns the same
                    // NoticeView.
                    NoticeView noticeView = createNoticeView(view, contact);
                    if (!noticeViews.contains(noticeView)) {
                        noticeViews.add(noticeView);
                    }
                }
                // The tag is null when the room has no contact, and onClick's instanceof check
                // then ignores the tap.
                host.setOnClickListener(this);
                host.setTag(ChatResourceIds.contactTag, contact);

                if (GameManager.getInstance().isNewCommon()) {
                    // Backgrounds cycle by position modulo 3; for example, position 7 picks index
                    // 1 of both arrays. The game tag is hidden when the room has no game name.
                    int[] iconColors = new int[]{ResourceIdsPrimary.roomBackground1, ResourceIdsPrimary.roomBackground2, ResourceIdsPrimary.roomBackground3};
                    int[] lineColors = new int[]{ResourceIdsPrimary.gameTagBackground1, ResourceIdsPrimary.gameTagBackground2, ResourceIdsPrimary.gameTagBackground3};
                    ViewGroup gameLayout = (ViewGroup) ViewCacheUtils.findViewCached(view, ChatResourceIds.gameLayout);
                    gameLayout.setBackgroundResource(iconColors[position % 3]);
                    View gameDot = ViewCacheUtils.findViewCached(view, ChatResourceIds.gameTagLayout);
                    TextView gameName = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.gameName);
                    String name = contact == null ? "" : contact.f_gameName;
                    gameDot.setBackgroundResource(lineColors[position % 3] );
                    gameName.setText(name);
                    gameDot.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                }
            }
        } else if (type == 6) {
            if (item instanceof StringTriple) {
                StringTriple triple = (StringTriple)item;
                TextView titleText = (TextView)ViewCacheUtils.findViewCached(view, ChatResourceIds.infoText);
                // Joins the three strings with " | " into a single info line.
                titleText.setText(triple.first + " | " + triple.second + " | " + triple.third);
            }
        } else if (item instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder)item;
            GridView grid = (GridView)ViewCacheUtils.findViewCached(view, ChatResourceIds.roomGrid);
            ContactGridAdapter adapter;
            // An adapter already on the recycled grid is reused, so the role is handed over only
            // when a new grid adapter is created.
            if (grid.getAdapter() != null && grid.getAdapter() instanceof ContactGridAdapter) {
                adapter = (ContactGridAdapter)grid.getAdapter();
            } else {
                adapter = new ContactGridAdapter(activity);
                adapter.setRole(role);
                grid.setAdapter(adapter);
            }
            // In this mode each cell is 20 dp taller and the grid spacing is removed.
            float itemHeight = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.gridItemHeight);
            if (GameManager.isCFIP()) {
                itemHeight = itemHeight + DensityUtils.dpToPx(activity, 20.0F);
                grid.setVerticalSpacing(0);
                grid.setHorizontalSpacing(0);
            }

            // Two contacts per row; grow the grid so every row fits.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Rows round up, so 5 contacts give (5+1)/2 = 3 rows. With an item height of 100 px
            // and a row spacing of 10 px, the height is 100*3 + 10*2 + 2*3 = 326 px. A single row
            // gets 100 + 2 = 102 px, so a recycled taller row shrinks back.
            int rows = (holder.items.size() + 1) / 2;
            float dividerHeight = AppContextHolder.getContext().getResources().getDimension(ChatIntegerIds.gridRowSpacing);
            if (rows > 0) {
                layoutParams.height = (int)(itemHeight * rows + dividerHeight * (rows - 1)) + 2 * rows;
                view.setLayoutParams(layoutParams);
            }
            adapter.setItems(holder.items);
        }
        return view;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * Builds spannable notices for one room: each cached message gets the sender color from its
     * start up to the first full-width colon, so "abc：hi" colors "abc", and messages without that
     * colon stay plain. The strip is reset and stopped so it restarts from the first notice, and
     * it is hidden when the room has no messages.
     */
    protected NoticeView createNoticeView(View convertView, Contact contact) {
        List messages = new ArrayList();
        List lastmsgs = (List)notices.get(contact.f_roleId);
        if (lastmsgs != null) {
            for (int i = 0; i < lastmsgs.size(); i++) {
                String msg = (String)lastmsgs.get(i);
                SpannableString ss = new SpannableString(msg);
                int color = convertView.getResources().getColor(ChatColorIds.noticeSenderColor);
                int index = msg.indexOf("：");
                if (index != -1) {
                    ss.setSpan(new ForegroundColorSpan(color), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                messages.add(ss);
            }
        }
        NoticeView noticeView = (NoticeView)ViewCacheUtils.findViewCached(convertView, ChatResourceIds.noticeView);
        noticeView.setTextColor(convertView.getResources().getColor(ChatColorIds.noticeTextColor));
        noticeView.setTextSize(convertView.getResources().getDimensionPixelSize(ChatIntegerIds.noticeTextSize));
        noticeView.setNotices(messages);
        noticeView.reset();
        noticeView.stopFlipping();
        noticeView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
        return noticeView;
    }

    /**
     * Appends to the room's cached list, creating the list when absent; empty text is ignored. The
     * notice shows the next time that row is bound, and a cache rebuild after reset replaces it.
     */
    public void addNotice(long roleId, String notice) {
        if (TextUtils.isEmpty(notice)) return;
        List messages = (List)notices.get(roleId);
        if (messages == null) {
            messages = new ArrayList();
        }
        messages.add(notice);
        notices.put(roleId, messages);
    }

    @Override
    public void onClick(View v) {
        // The more button opens the category page with the record's id and title. A room row
        // enters the chat with the current role and reports a click event with room type 1; a null
        // room name is reported as the text "null" through string concatenation.
        int id = v.getId();
        if (id == ChatResourceIds.moreButton) {
            Object obj = v.getTag(ChatResourceIds.recordTag);
            if (obj != null && obj instanceof StateRecord) {
                StateRecord record = (StateRecord)obj;
                ChatRoomActivity.launch(activity, record.timestamp, record.label);
            }
        } else if (id == ChatResourceIds.roomItemLayout) {
            Object obj = v.getTag(ChatResourceIds.contactTag);
            if (obj instanceof Contact) {
                Contact contact = (Contact)obj;
                ChatEntryHelper.INSTANCE.enterChat(activity, role, contact, 2, false);

                Properties properties = new Properties();
                properties.put("tabGameId", AccountMgr.getInstance().getCurrentSubGameId());
                properties.put("chatroomID", contact.f_roleId);
                properties.put("name", "" + contact.f_roleName);
                properties.put("roomid", contact.f_roleId);
                properties.put("roomtype", 1);
                GameStat.reportEventWithProperties("501", "23251", properties);
            }
        }
    }
}
