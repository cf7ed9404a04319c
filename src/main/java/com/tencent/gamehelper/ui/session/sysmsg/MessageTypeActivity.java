/*
 * Groups a role's system messages into one list row per message type. Each row shows an unread
 * count, the first message's time and content, and a title for the type. buildTypeItems reads
 * storage once in onCreate and fills both typeItems, the rows, and msgsByType, the messages
 * grouped by type. Tapping a type-6 row opens AddFriendActivity for the same role and marks that
 * type's messages read. Storage change events are registered after the first build; they update
 * msgsByType only.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTypeActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Keyed by message type; each value is the list of that type's MsgInfo, in the order storage
     * returned them or as later changed by onMessageChanged.
     */
    private Map msgsByType = new HashMap();
    /**
     * One MessageTypeItem per distinct type, in the order each type first appears in the stored
     * messages.
     */
    List typeItems = new ArrayList();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int pos, long id) {
            // The row item is read from the view tag that getView sets, not from the adapter
            // position.
            MessageTypeItem item = (MessageTypeItem) view.getTag(R.id.tag_message_type);
            openType(item);
        }
    };

    private BaseAdapter typeAdapter = new BaseAdapter() {
        // called when rendering the list in the activity
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageTypeActivity.this).inflate(R.layout.item_message_type, null);
            }
            MessageTypeItem item = (MessageTypeItem) getItem(position);
            ImageView imgHead = (ImageView) ViewCacheUtils.findViewCached(convertView, R.id.img_type_icon);
            TextView textName = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_name);
            TextView textDesc = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_desc);
            TextView textTime = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_time);
            TextView textNumber = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_number);
            View textPoint = ViewCacheUtils.findViewCached(convertView, R.id.text_point);
            // Counts above 99 show a plain dot instead of a number. For example, 150 shows the
            // dot, 5 shows "5" and 0 hides both.
            if (item.unreadCount > 0) {
                if (item.unreadCount > 99) {
                    textNumber.setVisibility(View.GONE);
                    textPoint.setVisibility(View.VISIBLE);
                } else {
                    textPoint.setVisibility(View.GONE);
                    textNumber.setVisibility(View.VISIBLE);
                    textNumber.setText(item.unreadCount + "");
                }
            } else {
                textNumber.setVisibility(View.GONE);
                textPoint.setVisibility(View.GONE);
            }
            imgHead.setImageResource(item.iconRes);
            textName.setCompoundDrawables(null, null, null, null);
            textName.setText(item.title);
            textDesc.setText(item.content);
            // createTime is multiplied by 1000 to give milliseconds before formatting.
            textTime.setText(formatTime(item.createTime * 1000));
            convertView.setTag(R.id.tag_message_type, item);
            return convertView;
        }

        // Reformats DateUtil's relative-day text. A result containing 月 has it replaced by "-", so
        // "03月15" becomes "03-15". 昨天 and 前天 get the time appended after a tab. 大前天 becomes a full
        // "MM-dd HH:mm". Any other text is replaced by the time alone.
        private String formatTime(long item) {
            Date date = new Date(item);
            SimpleDateFormat format = new SimpleDateFormat("MM月dd");
            String toTime = DateUtil.formatRelativeDay(item, format);
            if (toTime.contains("月")) {
                return toTime.replace("月", "-");
            }
            if ("昨天".equals(toTime)) {
                return "昨天\t" + new SimpleDateFormat("HH:mm").format(date);
            }
            if ("前天".equals(toTime)) {
                return "前天\t" + new SimpleDateFormat("HH:mm").format(date);
            }
            if ("大前天".equals(toTime)) {
                return new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
            return new SimpleDateFormat("HH:mm").format(date);
        }

        @Override
        public int getCount() {
            return typeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return typeItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * Both branches return the same drawable, so every type gets the default message icon.
     */
    private int iconForType(int type) {
        if (type != 6) {
            return R.drawable.main_btn_message_default;
        }
        return R.drawable.main_btn_message_default;
    }

    /**
     * Type 6 is titled as friend requests; every other type shares the generic title.
     */
    private String titleForType(int type) {
        if (type != 6) {
            return getResources().getString(GameListItem.sys_msg_type_other);
        } else {
            return getResources().getString(GameListItem.sys_msg_type_add_friend);
        }
    }

    /**
     * One row of the type list. type is the MsgInfo.f_type shared by its messages. roleId is
     * passed on to the activity it opens. createTime and content come from the first message of
     * that type.
     */
    public static class MessageTypeItem {
        int iconRes;
        int type;
        int unreadCount;
        long roleId;
        long createTime;
        String title;
        String content;

        public MessageTypeItem(int iconRes, int type, long roleId, long createTime, String title, String content) {
            this.iconRes = iconRes;
            this.type = type;
            this.roleId = roleId;
            this.createTime = createTime;
            this.title = title;
            this.content = content;
        }
    }

    private List getSysMessages(long roleId) {
        return MsgStorage.getInstance().getSysMessageListByRoleId(roleId);
    }

    // Registers for message storage changes
    private void registerEventListener() {
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_MSG_MOD, EventId.ON_STG_MSG_ADD, EventId.ON_STG_MSG_DEL)
                .addEventIdHandler((eventId, args) -> onMessageChanged((EventId) eventId, args));
    }

    /**
     * Appends to typeItems without clearing it, and onCreate calls it once. For stored messages of
     * types [6 unread, 6 read, 3 unread], the counts end as {6: 1, 3: 1} and two rows are added,
     * for 6 and then 3. Each row keeps the time and content of its first message.
     */
    private void buildTypeItems() {
        long roleId = getIntent().getLongExtra("roleId", 0);
        List msgs = getSysMessages(roleId);
        Map unreadCountByType = new HashMap();
        for (MsgInfo info : (List<MsgInfo>) msgs) {
            if (unreadCountByType.containsKey(info.f_type)) {
                if (info.f_sysMsgRead) {
                    // Dont add to the unread count for this type if it has already been read.
                    unreadCountByType.put(info.f_type, unreadCountByType.get(info.f_type));
                } else {
                    // Increment unread count
                    unreadCountByType.put(info.f_type, ((Integer) unreadCountByType.get(info.f_type)) + 1);
                }
            } else {
                // Add the message type to the unread message count
                unreadCountByType.put(info.f_type, !info.f_sysMsgRead ? 1 : 0);
                // A row is created only the first time a type is seen, so each type appears once.
                typeItems.add(new MessageTypeItem(iconForType(info.f_type), info.f_type, roleId, info.f_createTime, titleForType(info.f_type), info.f_content));
            }
            if (msgsByType.containsKey(info.f_type)) {
                List bytypeList = (List) msgsByType.get(info.f_type);
                if (bytypeList != null) {
                    bytypeList.add(info);
                    msgsByType.put(info.f_type, bytypeList);
                }
            } else {
                List bytypeList2 = new ArrayList();
                bytypeList2.add(info);
                msgsByType.put(info.f_type, bytypeList2);
            }
        }
        // Unread counts are copied into the rows only after all messages are counted, because a
        // row is created before its later messages are seen.
        for (MessageTypeItem item : (List<MessageTypeItem>) typeItems) {
            item.unreadCount = ((Integer) unreadCountByType.get(item.type)).intValue();
        }
    }

    /**
     * Handles add, modify and delete events in the same way for each changed message. If its type
     * is already in msgsByType and its extras yield a positive msgId, an entry with the same
     * f_sysMsgId is replaced in place, or else the message is put at the front. Other messages are
     * skipped. typeItems and their unread counts are not changed here. null is returned to satisfy
     * the handler's Unit result.
     */
    private Unit onMessageChanged(EventId event, final Object args) {
        switch (event) {
            case ON_STG_MSG_ADD:
            case ON_STG_MSG_MOD:
            case ON_STG_MSG_DEL: {
                final List msgList = (List) args;
                for (int i = 0; i < msgList.size(); i++) {
                    MsgInfo info = (MsgInfo) msgList.get(i);
                    int type = info.f_type;
                    boolean exist = false;
                    List existMsgList = (List) msgsByType.get(type);
                    List newMsgList = new ArrayList();
                    if (existMsgList != null) {
                        String sysMsgId = "";
                        long f_sysMsgId = 0;
                        try {
                            // The msgId is read from the same nested array shape that
                            // AddFriendActivity.parseExtraJson tries first; a parse failure leaves
                            // the id at 0, so the message is skipped.
                            JSONObject jsonObject = new JSONObject(new JSONArray(info.f_emojiLinks).getJSONArray(0).getString(3));
                            sysMsgId = jsonObject.optString("msgId");
                            f_sysMsgId = StringUtil.toLong(sysMsgId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (f_sysMsgId > 0) {
                            for (int j = 0; j < existMsgList.size(); j++) {
                                MsgInfo existInfo = (MsgInfo) existMsgList.get(j);
                                if (TextUtils.equals(existInfo.f_sysMsgId, sysMsgId)) {
                                    exist = true;
                                    newMsgList.add(info);
                                } else {
                                    newMsgList.add(existInfo);
                                }
                            }
                            if (!exist && f_sysMsgId > 0) {
                                newMsgList.add(0, info);
                            }
                            msgsByType.put(type, newMsgList);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Only type 6 opens a screen. For any other type the method returns before clearing unread
     * state, so those rows keep their counts.
     */
    private void openType(MessageTypeItem item) {

        int i = item.type;

        // We want to open the activity related to the system message type.
        // For message type 6, add friend, the add friend activity will open.
        if (i == 6) {
            Intent intent = new Intent(this, AddFriendActivity.class);
            intent.putExtra("roleId", item.roleId);
            startActivity(intent);
        } else {
            // Other message types are not handled
            return;
        }

        // Clears the count on the row, then marks each unread message of the type as read, in
        // memory and in storage, through the two-argument update.
        item.unreadCount = 0;
        // The boxed key matches the Integer keys that buildTypeItems stored from f_type.
        List typeList = (List) msgsByType.get(Integer.valueOf(item.type));
        if (typeList != null) {
            Iterator iterator = typeList.iterator();
            while (iterator.hasNext()) {
                MsgInfo info = (MsgInfo) iterator.next();
                if (!info.f_sysMsgRead) {
                    info.f_sysMsgRead = true;
                    MsgStorage.getInstance().update(info, false);
                }
            }
        }
        typeAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
        listView = (ListView) findViewById(R.id.list_message_type);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The rows are built before the event listener is registered, so onMessageChanged always
        // finds msgsByType already filled.
        buildTypeItems();
        typeAdapter.notifyDataSetChanged();
        registerEventListener();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }
}
