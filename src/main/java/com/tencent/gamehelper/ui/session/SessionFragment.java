/*
 * The message tab's session page: the chat list read from SessionMgr (newest and pinned first),
 * under the SessionHead of visit / comment / like / at counts. It reloads on every session change
 * event and when shown, opens the conversation of a tapped row in ChatActivity, offers the
 * SessionPopupMenu on a long press, and with an empty list lets the user switch the pager to the
 * contacts page through its SessionListener.
 */
package com.tencent.gamehelper.ui.session;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.SessionPopupMenu;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.SessionHead;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reads the shared sessions list directly. loadSessions fetches the list on a pool
 * thread and posts the swap onto the view's queue, so the list changes only on the main thread.
 * Loads start in onViewCreated, on each registered event and in onResume; they can overlap, and
 * the last one posted wins. The header view shifts list positions by one, so the click handlers
 * resolve rows through getItemAtPosition and an instanceof check before openSession picks a
 * ChatActivity entry by session type.
 */
public class SessionFragment extends BaseFragment {

    /**
     * The pager that hosts this page; selectMessageTab moves it to the contacts page.
     */
    public interface SessionListener {
        /**
         * Called only when the empty view is tapped; the fragment itself does not touch the pager.
         */
        void selectMessageTab();
    }

    /**
     * Set by the host. While it is null, taps on the empty view do nothing.
     */
    private SessionListener listener;
    private ListView listView;
    private SessionHead sessionHead;
    private View emptyView;
    /**
     * Replaced only inside the runnable posted by loadSessions, which runs on the main thread.
     */
    private final List<Session> sessions = new ArrayList<>();

    /**
     * Positions here count only sessions; the header is not included.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every field below is set on each bind so that nothing
                // stale from another session remains.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_type, parent, false);
            }
            Session session = sessions.get(position);
            ImageView imgHead = (ImageView) ViewCacheUtils.findViewCached(convertView, R.id.img_type_icon);
            TextView textName = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_name);
            TextView textDesc = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_desc);
            TextView textTime = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_type_time);
            TextView textNumber = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_number);
            View textPoint = ViewCacheUtils.findViewCached(convertView, R.id.text_point);
            // Same badge rule as the system-message list: above 99 only a dot.
            if (session.f_newMsg > 99) {
                textNumber.setVisibility(View.GONE);
                textPoint.setVisibility(View.VISIBLE);
            } else if (session.f_newMsg > 0) {
                textPoint.setVisibility(View.GONE);
                textNumber.setVisibility(View.VISIBLE);
                textNumber.setText(session.f_newMsg + "");
            } else {
                textNumber.setVisibility(View.GONE);
                textPoint.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(session.f_roleIcon)) {
                // With no icon URL the default image is set explicitly, replacing whatever the
                // recycled row showed before.
                imgHead.setImageResource(R.drawable.main_btn_message_default);
            } else {
                ImageLoader.loadImage(session.f_roleIcon, imgHead);
            }
            textName.setText(session.f_roleName == null ? "" : session.f_roleName);
            // Prefers f_showContent, then falls back to f_msgContent, then to an empty string, so
            // the emoji parser always gets text.
            String content = !TextUtils.isEmpty(session.f_showContent) ? session.f_showContent : session.f_msgContent;
            // Emoji are drawn 1.2 times the text size: 40 px text gives 48 px emoji.
            int emojiSize = (int) (textDesc.getTextSize() * 1.2f);
            textDesc.setText(EmojiParser.loadEmojiTextNoView(content == null ? "" : content, session.f_emojiLinks, emojiSize, emojiSize));
            // f_lastMsgUpdateTime is in seconds.
            textTime.setText(session.f_lastMsgUpdateTime > 0 ? DateUtil.formatSessionTime(session.f_lastMsgUpdateTime * 1000) : "");
            return convertView;
        }
    };

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_view);
        sessionHead = new SessionHead(view.getContext());
        // The header is passed as not selectable, and it takes list position 0, so row positions
        // from the ListView are one past the adapter's.
        listView.addHeaderView(sessionHead, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // getItemAtPosition subtracts the header before reaching the adapter, and it
                // returns the null data given for the header, which the instanceof check rejects.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Session) {
                    openSession((Session) item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof Session)) {
                    // A press on the header is reported as not handled.
                    return false;
                }
                new SessionPopupMenu(itemView.getContext(), (Session) item).showAt(itemView);
                return true;
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectMessageTab();
                }
            }
        });
        // Handlers are bound to the view's lifecycle owner, so they stop with the view. A change
        // or a deletion both trigger a full reload.
        EventHandleHelper.createForOwner(getViewLifecycleOwner())
                .registerEventIds(EventId.ON_STG_SESSION_CHANGE, EventId.ON_STG_SESSION_DEL)
                .addEventIdHandler((eventId, data) -> {
                    loadSessions();
                    return null;
                });
        // onResume loads again right after, so the first showing reads the sessions twice.
        loadSessions();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSessions();
        // The header exists only once onViewCreated has run.
        if (sessionHead != null) {
            sessionHead.refresh();
        }
    }

    /**
     * Reads the sessions on a pool thread and shows them on the main thread.
     */
    private void loadSessions() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result may be null, which later gives an empty
                // list.
                final List<Session> list = SessionMgr.getInstance().getAllRoleAndPlatformSession();
                View view = getView();
                // A view destroyed while the read ran means the result is dropped.
                if (view == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view can be destroyed between posting and
                        // running.
                        if (getView() == null) {
                            return;
                        }
                        // Clearing first makes this a replacement, not an append, so overlapping
                        // loads never duplicate rows.
                        sessions.clear();
                        if (list != null) {
                            sessions.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view is shown exactly when no session was loaded.
                        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Opens the conversation a row stands for; see Session for the meaning of each type.
     */
    private void openSession(Session session) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each type picks a ChatActivity entry and which argument slots receive f_roleId and
        // f_belongRoleId. Unlisted types open nothing.
        switch (session.f_sessionType) {
            case 3: {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                // OfficialChatFragment reads the account id as an int, as the other callers pass it.
                intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", (int) session.f_roleId);
                startActivity(intent);
                break;
            }
            case 1:
                // Type 1 puts the role id in the first slot with the flag false; types 8, 9 and
                // the ungrouped type 0 pass true.
                ChatActivity.openChatByRoleIds(activity, session.f_roleId, 0, session.f_belongRoleId, 0, false, null);
                break;
            case 8:
                ChatActivity.openChatByRoleIds(activity, 0, session.f_roleId, session.f_belongRoleId, 0, true, null);
                break;
            case 9:
                ChatActivity.openChatByRoleIds(activity, session.f_roleId, 0, 0, session.f_belongRoleId, true, null);
                break;
            case 10: {
                // Type 10 uses the current role as the owning role instead of f_belongRoleId; with
                // no current role, nothing opens.
                Role role = AccountMgr.getInstance().getCurrentRole();
                if (role != null) {
                    openGroup(activity, role.f_roleId, session);
                }
                break;
            }
            case 0:
                // Type 0 with a positive group id goes through openGroup with the session's own
                // owning role. Otherwise the role id goes in the second slot and the owner in the
                // fourth.
                if (session.f_groupId > 0) {
                    openGroup(activity, session.f_belongRoleId, session);
                } else {
                    ChatActivity.openChatByRoleIds(activity, 0, session.f_roleId, 0, session.f_belongRoleId, true, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If a friendship record links the owning role to the session's role, a private chat opens
     * with that record. Otherwise a group chat opens for the contact.
     */
    private void openGroup(Activity activity, long belongRoleId, Session session) {
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(belongRoleId, session.f_roleId);
        if (ship != null) {
            ChatActivity.openPrivateChat(activity, belongRoleId, session.f_roleId, session.f_roleName, ship, null);
            return;
        }
        Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
        // An unknown contact gives group type 0.
        ChatActivity.openGroupChatForRole(activity, belongRoleId, session.f_roleId, contact != null ? contact.f_groupType : 0);
    }
}
