/*
 * Drives the chat screen for an official account. onViewCreated picks the current game, creates
 * presenter6 and wires every view through initSubGameFunctionView. loadOfficialAccount then reads
 * the account id from the activity intent, loads history and clears the session's unread count. It
 * also shows either the plain input row or a bottom menu built from the account's JSON. Taps on
 * wired views go to onClick, which dispatches on view id, and camera, album and preview results
 * come back through onActivityResult. presenter6 holds the account, messages and unread count that
 * the list callbacks read, so it must exist before views are wired or the account loaded.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.NetworkHelper;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.OfficialChatPresenter;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方账号聊天页面
 */
public class OfficialChatFragment extends BaseChatFragment implements View.OnClickListener {
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;

    /**
     * Created in onViewCreated before any view wiring; holds the official account, the message
     * list and the unread count that the list callbacks and click handlers read.
     */
    private OfficialChatPresenter presenter6;

    /**
     * Adapter of chatListView, created in initSubGameFunctionView and handed the account in
     * loadOfficialAccount; onItemRangeChanged refreshes it as a whole.
     */
    private ChatMessageAdapter chatAdapter;

    /**
     * The current user's contact; loadOfficialAccount closes the activity when it is null, and
     * onDestroy falls back to user id 0 when marking reminders read.
     */
    private AppContact mySelfContact;

    /**
     * One popup shared by every sub-menu: showSubMenu replaces its content view on each call, and
     * a sub-menu button dismisses it before jumping.
     */
    private PopupWindow popupWindow;

    private Boolean enabledFlag = true;

    /**
     * Closes the hosting activity when the action_finish_OfficialChatFragment broadcast arrives;
     * registered in onViewCreated and unregistered in onDestroyView, so the two calls must stay
     * paired.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("action_finish_OfficialChatFragment")) {
                getActivity().finish();
            }
        }
    };

    /**
     * Shows the account's f_name in the header; titleView comes from getActionBarCustomView, and the
     * account must already be set on presenter6.
     */
    private void updateTitle() {
        OfficialAccountsItem item = presenter6.getOfficialAccount();
        titleView.setText((item.f_name));
    }

    /**
     * Builds one equally weighted button per entry of the f_menus JSON array into
     * rightLinearLayout, each preceded by a 1px grey divider. Entries with a non-empty subMenus
     * array open a popup; the others jump directly and report event 22304. A parse error is logged
     * and stops the loop, leaving the buttons added so far in place.
     */
    private void generateBottomMenu() {
        OfficialAccountsItem item = presenter6.getOfficialAccount();
        try {
            final JSONArray array = new JSONArray(item.f_menus);

            // lp gives each button zero width and weight 1, so buttons share the row equally; lp2
            // is the 1px divider. With three entries, three dividers take 3px and each button gets
            // a third of the rest.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject jsonObject = array.getJSONObject(i);
                //菜单按钮之间的竖向分割线
                View divider = new View(getActivity());
                divider.setBackgroundColor(0xffd2d2d2);
                rightLinearLayout.addView(divider, lp2);

                final Button menuButton = createMenuButton(jsonObject.optString("name"));
                final JSONArray subMenus = jsonObject.optJSONArray("subMenus");
                // An empty subMenus array is treated like a missing one, so the button acts as a
                // direct link.
                if (subMenus != null && subMenus.length() > 0) {
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSubMenu(subMenus, menuButton);
                        }
                    });
                    menuButton.setBackgroundResource(ResourceIdsPrimary.j);
                } else {
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The jump and the report run in the Runnable passed to ThreadPool.execute;
                            // buttonId is read with optInt, so a missing id is reported as 0.
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    JumpRouter.jumpByButton(getContext(), jsonObject, currentGameItem);
                                    ChatStatReporter.reportOfficialButton("22304", presenter6.getOfficialAccount().f_accountId, jsonObject.optInt("buttonId"), presenter6.getOfficialAccount().f_gameId, "");
                                }
                            });
                        }
                    });
                    menuButton.setBackgroundResource(ResourceIdsPrimary.i);
                }
                // Because the divider is added first, the row begins with a divider before the
                // first button.
                rightLinearLayout.addView(menuButton, lp);
            }
        } catch (Exception e) {
            Logger2.infoWithTag("OfficialChatFragment", "generateBottomMenu has exception : " + e.getMessage());
        }
    }

    /**
     * Shared by top-level and popup buttons: black 15dp text only; callers add the listener, the
     * background and, for the popup, the padding.
     */
    private Button createMenuButton(String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return button;
    }

    /**
     * Stacks the sub-menu entries vertically at 50dp each, with 1px dividers between them. It
     * measures the column unconstrained and shows it centred directly above the anchor button.
     */
    private void showSubMenu(final JSONArray subMenus, final View anchor) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 5));
        LinearLayout.LayoutParams borderLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 50));
        LinearLayout.LayoutParams borderLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 50));
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A first pass finds the longest name. The button of that length wraps its content and so
        // sets the popup width, while shorter ones use MATCH_PARENT and stretch to it. For names
        // "A" and "Settings", the "Settings" button is its text plus 25dp on each side, and "A"
        // fills that width.
        int maxNameLength = 0;
        for (int i = 0; i < subMenus.length(); i++) {
            JSONObject jsonObject = subMenus.optJSONObject(i);
            String name = jsonObject.optString("name");
            if (name.length() > maxNameLength) {
                maxNameLength = name.length();
            }
        }
        int padding = DensityUtils.dpToPx(getContext(), 25);

        for (int i = 0; i < subMenus.length(); i++) {
            final JSONObject jsonObject = subMenus.optJSONObject(i);
            Button button = createMenuButton(jsonObject.optString("name"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    JumpRouter.jumpByButton(getContext(), jsonObject, currentGameItem);
                    ChatStatReporter.reportOfficialButton("22304", presenter6.getOfficialAccount().f_accountId, jsonObject.optInt("buttonId"), presenter6.getOfficialAccount().f_gameId, "");
                }
            });
            button.setPadding(padding, 0, padding, 0);
            button.setBackgroundResource(ResourceIdsPrimary.i);
            // When several names share the maximum length, each of them wraps its content.
            if (button.getText().length() == maxNameLength) {
                linearLayout.addView(button, borderLp2);
            } else {
                linearLayout.addView(button, borderLp);
            }
            // Dividers go only between entries, so n entries give n-1 dividers.
            if (i != subMenus.length() - 1) {
                View divider = new View(getActivity());
                divider.setBackgroundColor(0xffd2d2d2);
                linearLayout.addView(divider, dividerLp);
            }
        }

        // The measure pass is needed because the offsets below use the measured size, which is
        // zero until measured.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow.setContentView(linearLayout);
        // The x offset centres the popup over the anchor: for a 200px anchor and a 120px popup it
        // is (200-120)/2 = 40. The y offset lifts the popup by the anchor height plus its own
        // height from the drop-down position, so its bottom sits on the anchor's top edge.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - linearLayout.getMeasuredWidth()) / 2, 0 - anchor.getHeight() - linearLayout.getMeasuredHeight());
    }

    /**
     * Stores the intent's account key in roleId. If the account or the current user's contact
     * can't be found, it closes the activity and returns before any view state changes.
     */
    private void loadOfficialAccount(Intent intent) {
        roleId = intent.getIntExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        OfficialAccountsItem officialAccount;
        try {
            // A NullPointerException thrown by the lookup is treated the same as a missing
            // account.
            officialAccount = OfficialAccountManager.getInstance().getOfficialAccountById(roleId);
        } catch (NullPointerException e) {
            officialAccount = null;
        }
        if (officialAccount == null) {
            getActivity().finish();
            return;
        }

        mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            getActivity().finish();
            return;
        }

        presenter6.setOfficialAccount(officialAccount);
        chatAdapter.setOfficialAccount(officialAccount);
        updateTitle();

        // isLoading stays true until the history callback reports isLoaded; on a false result it
        // stays set and the two loading views stay visible.
        isLoading = true;
        presenter6.loadOfficialAccountHistory(new ChatPresenter.LoadCallback() {
            @Override
            public void onResult(boolean isLoaded) {
                if (isLoaded) {
                    isLoading = false;
                    chatListView.findViewById(ChatResourceIds.y1).setVisibility(View.GONE);
                    chatListView.findViewById(ChatResourceIds.z1).setVisibility(View.GONE);
                }
            }
        }, mySelfContact, officialAccount);
        //将官方账号的session的newMsg设置成0
        Session session = SessionMgr.getInstance().getSession(3, officialAccount.f_accountId, mySelfContact.f_userId);
        // If no session exists yet, there is no unread count to reset.
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }

        // Null, empty and "[]" all mean no menu: the menu row and its toggle are hidden, and the
        // input row's visibility follows shouldShowMenuButton. Otherwise the menu row is shown and
        // its buttons are built from f_menus.
        if (officialAccount.f_menus == null || officialAccount.f_menus.equals("") || officialAccount.f_menus.equals("[]")) {
            centerLinearLayout.setVisibility(View.GONE);
            leftLinearLayout.setVisibility(shouldShowMenuButton() ? View.VISIBLE : View.GONE);
            leftImageView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            leftLinearLayout.setVisibility(View.GONE);
            centerLinearLayout.setVisibility(View.VISIBLE);
            leftImageView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            generateBottomMenu();
        }

        // Entry from a push notification is also reported as 22305 with the message type; the
        // 22302 open event below is reported on every successful load.
        if ("XGPUSH".equals(getActivity().getIntent().getStringExtra("XGPUSH"))) {
            ChatStatReporter.reportOfficialButton("22305", officialAccount.f_accountId, -1, officialAccount.f_gameId, "" + getActivity().getIntent().getStringExtra("MESSAGETYPE"));
        }

        ChatStatReporter.reportOfficialButton("22302", officialAccount.f_accountId, -1, officialAccount.f_gameId, "");
    }

    /**
     * Every position returns the same shared selectable flag.
     */
    @Override
    public boolean isItemSelectable(int position) {
        return itemSelectable;
    }

    /**
     * The given items are ignored; the list is redrawn from chatAdapter in onItemRangeChanged.
     */
    @Override
    public void setDataList(List items) {
    }

    /**
     * Looks up and wires every view of the chat layout into the fields shared with the base class.
     * It must run before loadOfficialAccount, which toggles these rows and fills
     * rightLinearLayout. It also builds the emoji pager from the default emoji set and configures
     * the popup that showSubMenu fills.
     */
    @Override
    protected void initSubGameFunctionView(View rootView) {
        super.initSubGameFunctionView(rootView);
        initActionBar();
        emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        //新消息数量按钮
        newMessageCountView = (TextView) rootView.findViewById(ChatResourceIds.S7);
        newMessageCountView.setOnClickListener(this);
        chatListView = (ListView) rootView.findViewById(ChatResourceIds.G6);
        View header = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.d0, null);
        // The header occupies list position 0 and shifts every message by one, which
        // onItemRangeChanged and the new-message button allow for.
        chatListView.addHeaderView(header);
        chatAdapter = new ChatMessageAdapter();
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(chatScrollListener);
        // Touching the list closes the panels and the keyboard; returning false lets the list
        // still scroll and handle taps.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideMorePanel();
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                return false;
            }
        });
        inputEditText = (EditText) rootView.findViewById(ChatResourceIds.t1);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(linkTextWatcher);
        sendButton = (TextView) rootView.findViewById(ChatResourceIds.W0);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        imagePager = (ViewPager) rootView.findViewById(ChatResourceIds.Qc);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(ChatResourceIds.Oc);
        emojiToggleBox = (CheckBox) rootView.findViewById(ChatResourceIds.u4);
        emojiToggleBox.setOnClickListener(this);
        moreToggleBox = (CheckBox) findChildView(ChatResourceIds.x4);
        moreToggleBox.setOnClickListener(this);
        panelView = rootView.findViewById(ChatResourceIds.Pc);
        imagePager.setAdapter(new EmojiPagerAdapter(emojiPages, emojiClickListener, AppContextHolder.getContext()));
        pageIndicator.setViewPager(imagePager);
        rootView.findViewById(ChatResourceIds.r4).setOnClickListener(this);
        rootView.findViewById(ChatResourceIds.u1).setOnClickListener(this);
        rootView.findViewById(ChatResourceIds.d1).setOnClickListener(this);
        // These four views are hidden on the official-account screen.
        rootView.findViewById(ChatResourceIds.a7).setVisibility(View.GONE);
        rootView.findViewById(ChatResourceIds.c7).setVisibility(View.GONE);
        rootView.findViewById(ChatResourceIds.V6).setVisibility(View.GONE);
        rootView.findViewById(ChatResourceIds.U6).setVisibility(View.GONE);
        sendPhotoButton = (TextView) rootView.findViewById(ChatResourceIds.v1);
        sendPhotoButton.setOnClickListener(this);
        sendPhotoButton.setEnabled(false);
        moreToggleBox = (CheckBox) rootView.findViewById(ChatResourceIds.x4);
        moreToggleBox.setOnClickListener(this);
        morePanelView = rootView.findViewById(ChatResourceIds.d7);
        horzScrollView = (HorzScrollView) rootView.findViewById(ChatResourceIds.o5);
        emptyListView = rootView.findViewById(ChatResourceIds.p5);
        // Sets 3dp of spacing between thumbnails in the horizontal image picker.
        horzScrollView.setSpacing(DensityUtils.dpToPx(getActivity().getApplicationContext(), 3));
        // selectedImagePaths is the same list the picker adapter shows, and onActivityResult reads
        // preview picks from it by index.
        selectedImagePaths = new ArrayList<>();
        imageSelectAdapter = new SelectableImageAdapter(getActivity().getApplicationContext(), selectedImagePaths);
        imageSelectAdapter.setOnSelectListener(imageSelectListener);
        horzScrollView.setListAdapter(imageSelectAdapter);
        horzScrollView.setOnItemClickListener(imageItemClickListener);

        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(sendButtonWatcher);
        leftLinearLayout = (LinearLayout) rootView.findViewById(ChatResourceIds.P5);
        centerLinearLayout = (LinearLayout) rootView.findViewById(ChatResourceIds.C7);
        rightLinearLayout = (LinearLayout) rootView.findViewById(ChatResourceIds.D7);

        leftImageView = (ImageView) rootView.findViewById(ChatResourceIds.f0);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) rootView.findViewById(ChatResourceIds.e0);
        rightImageView.setOnClickListener(this);
        bottomView = rootView.findViewById(ChatResourceIds.sc);
        contentContainer = (ViewGroup) rootView.findViewById(ChatResourceIds.Y0);

        // The popup is focusable and touchable outside, with a background drawable, so a tap
        // elsewhere dismisses it.
        popupWindow =  new PopupWindow(getActivity());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(ResourceIdsPrimary.A1));
    }

    /**
     * Decides whether the input row is shown when there is no menu or when the user switches back
     * from the menu; returns true here, and subclasses may override it.
     */
    protected boolean shouldShowMenuButton() {
        return true;
    }

    /**
     * Ignores position and passes the callback and adapterPosition, with the peer contact and the
     * account, to loadMoreOfficialMessages.
     */
    @Override
    protected void loadHistoryMessages(int position, ChatPresenter.LoadCallback callback, int adapterPosition) {
        presenter6.loadMoreOfficialMessages(callback, adapterPosition, presenter6.getPeerAppContact(), presenter6.getOfficialAccount());
    }

    /**
     * Redraws the whole list, and for a non-negative position scrolls there at the given offset.
     * When that position is the last message, the new-message badge is hidden and the unread count
     * reset to 0; with 10 messages, position 9 clears it. A negative position only refreshes the
     * list.
     */
    @Override
    public void onItemRangeChanged(int start, int position, int offset) {
        chatAdapter.notifyDataSetChanged();
        if(position >= 0) {
            // 列表有头部视图，位置需加1
            chatListView.setSelectionFromTop(position + 1, offset);
            if (presenter6.getMessages().size() - 1 == position) {
                newMessageCountView.setVisibility(View.GONE);

                int lastPosition = presenter6.getMessages().size();
                if (lastPosition != 0 && lastPosition - 1 == position) {
                    newMessageCountView.setVisibility(View.GONE);
                    presenter6.setUnreadCount(0);
                }
            }
        }
    }

    /**
     * Ignores the position and redraws the unread badge from presenter6's count: hidden at 0, the
     * plain number up to 99, and "99+" from 100 on.
     */
    @Override
    public void onItemRemoved(int position) {
        if (presenter6 != null && presenter6.getUnreadCount() > 0) {
            newMessageCountView.setVisibility(View.VISIBLE);
            if (presenter6.getUnreadCount() > 99) {
                newMessageCountView.setText("99+");
            } else {
                newMessageCountView.setText("" + presenter6.getUnreadCount());
            }
        } else {
            newMessageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理相册、拍照和图片预览返回的数据
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果
     * @param data        Intent数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. An album result (10000) resolves the path from the intent,
        // and a camera result (10001) reuses the path stored in pageTitle when the camera opened.
        // A preview result (6) sends the selectedImagePaths entry at the returned index, ignoring
        // -1 or out-of-range indices.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10000) {
                //相册选择
                String imagePath = com.tencent.gamehelper.utils.ImageUtil.getPathFromIntent(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(imagePath)) {
                    sendPhotoUrl(imagePath);
                }
            } else if (requestCode == 10001) {//拍照图片返回
                sendPhotoUrl(pageTitle);
            } else if (requestCode == 6) {
                int pos = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (pos >= 0 && pos < selectedImagePaths.size()) {
                    sendPhotoUrl(selectedImagePaths.get(pos));
                }
            }
        }
    }

    /**
     * Dispatches each wired view by id, after checkFunctionItemClick has had the chance to consume
     * the click. The emoji and more toggles swap their panels with the keyboard. The camera and
     * the more panel are gated first by a role check and then by a runtime permission.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (interceptFunctionClick(id)) {
            return;
        }
        // Text is sent with index 1 and the collected emojiLinks; only a successful send clears
        // the input and the links, so failed text stays in the box.
        if (id == ChatResourceIds.W0) {
            if (inputEditText != null
                    && inputEditText.getEditableText() != null
                    && sendMessage(inputEditText.getEditableText().toString(), emojiLinks,  1)) {
                inputEditText.setText("");
                emojiLinks.clear();
                return;
            }
        } else if (id == ChatResourceIds.U0) {
            getActivity().finish();
            return;
        } else if (id == ChatResourceIds.X0) {
            Intent intent = new Intent(getContext(), OfficialSettingActivity.class);
            intent.putExtra("accountId", presenter6.getOfficialAccount().f_accountId);
            startActivity(intent);
        } else if (id == ChatResourceIds.S7) {
            // Scrolling to position size lands on the last message, because the header takes
            // position 0.
            int size = presenter6.getMessages().size();
            chatListView.setSelectionFromTop(size, 0);
            newMessageCountView.setVisibility(View.GONE);
            presenter6.setUnreadCount(0);
        } else if (id == ChatResourceIds.u4) {
            // Acts as a switch: an open emoji panel is closed and the keyboard returned; otherwise
            // the keyboard and the more panel are hidden before the emoji panel is shown.
            if (panelView.getVisibility() == View.VISIBLE) {
                SoftKeyboardUtils.showSoftKeyboard(inputEditText);
                panelView.setVisibility(View.GONE);
            } else {
                SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                morePanelView.setVisibility(View.GONE);
                postShowPanel(0);
            }
            ChatStatReporter.reportRoleEvent21426(currentGameItem != null ? currentGameItem.f_gameId : 0);
            onCheckBoxChecked(emojiToggleBox);
        } else if (id == ChatResourceIds.r4) {
            // 检查角色权限
            if (!RoleManager.getInstance().checkFunctionLimit(2, presenter6.getCurrentRole3())) {
                showToast(getResources().getString(ResourceIdsSecondary.W));
                return;
            }
            hideMorePanel(); // 拍摄前隐藏面板
            // The capture path returned by pickImagePath is kept in pageTitle so the 10001 branch
            // of onActivityResult can send it.
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    pageTitle = presenter6.pickImagePath(getActivity(), OfficialChatFragment.this, true);
                }

                @Override
                public void onDeny(boolean neverAsk) {}
            });
        } else if (id == ChatResourceIds.u1) {
            presenter6.openAlbum(getActivity(), this, true);
            hideMorePanel(); // 打开相册后隐藏面板
        } else if (id == ChatResourceIds.x4) {
            // 检查角色权限
            if (!RoleManager.getInstance().checkFunctionLimit(1, presenter6.getCurrentRole3())) {
                showToast(getResources().getString(ResourceIdsSecondary.W));
                return;
            }
            // A denied permission runs refreshMoreToggle instead of togglePanel; onCheckBoxChecked
            // below runs at once, without waiting for the permission result.
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    toggleMorePanel();
                }

                @Override
                public void onDeny(boolean neverAsk) {
                    refreshMoreCheckBox();
                }
            });
            onCheckBoxChecked(moreToggleBox);
        } else if (id == ChatResourceIds.v1) {
            // Sends the thumbnail picked in the horizontal picker and clears the selection only
            // after sending starts; with nothing selected it shows a toast and returns.
            String path = imageSelectAdapter.getSelectedPath();
            if (TextUtils.isEmpty(path)) {
                showToast("请选择图片");
                return;
            }
            sendPhotoUrl(path);
            imageSelectAdapter.clearSelection();
        } else if (id == ChatResourceIds.f0) {
            // leftImageView shows the menu row; rightImageView below switches back to the input
            // row.
            leftLinearLayout.setVisibility(View.GONE);
            centerLinearLayout.setVisibility(View.VISIBLE);
        } else if (id == ChatResourceIds.e0) {
            leftLinearLayout.setVisibility(shouldShowMenuButton() ? View.VISIBLE : View.GONE);
            centerLinearLayout.setVisibility(View.GONE);
        } else if (id == ChatResourceIds.d1) {
            // The dice is sent through presenter6, and then the keyboard is closed.
            if (presenter6 != null) {
                presenter6.sendDice();
                if (inputEditText != null) {
                    SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
                }
            }
        }
    }

    /**
     * Releases presenter6 and marks reminder messages read for this chat. Any exception there is
     * swallowed so teardown carries on, and a missing own contact falls back to user id 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter6 != null) {
            presenter6.release();
        }

        try {
            markRemindMsgRead(3, roleId, mySelfContact != null ? mySelfContact.f_userId : 0L);
        } catch (Exception e) {}
    }

    /**
     * Resets the unread count of the session (type, id, own id) of this chat.
     */
    private void markRemindMsgRead(int sessionType, long roleId, long belongId) {
        Session session = SessionMgr.getInstance().getSession(sessionType, roleId, belongId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onViewCreated.
        getActivity().unregisterReceiver(finishReceiver);
    }

    /**
     * If the app-wide game differs from this chat's game, broadcasts a change to this chat's game
     * id. It then synchronously records that this chat is open and its roleId. onStop sets the
     * flag back to false but leaves the stored id.
     */
    @Override
    public void onResume() {
        super.onResume();
        int gameId = GameManager.getCGameId();
        if (currentGameItem != null && gameId != currentGameItem.f_gameId) {
            Intent gameChangeIntent = new Intent("change_game_broadcast_action");
            gameChangeIntent.putExtra("key_change_current_game", currentGameItem.f_gameId);
            getActivity().sendBroadcast(gameChangeIntent);
        }
        MmkvPrefs.getInstance().putBooleanSync("KEY_STATE_PLATFORM_CHATTING", true);
        MmkvPrefs.getInstance().putLongSync("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", roleId);
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getInstance().putBooleanSync("KEY_STATE_PLATFORM_CHATTING", false);
    }

    /**
     * Uses the intent's gameId when that game exists and is selected, and otherwise the account's
     * current game. presenter6 is created before initSubGameFunctionView and loadOfficialAccount
     * because both use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Intent intent = getActivity().getIntent();
        final int gameId = intent.getIntExtra("gameId", 0);
        if (gameId > 0) {
            final GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem != null && gameItem.f_isSelected) {
                currentGameItem = gameItem;
            } else {
                currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
            }
        } else {
            currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }

        presenter6 = new OfficialChatPresenter(this);
        initialized = false;
        initSubGameFunctionView(view);
        loadOfficialAccount(getActivity().getIntent());
        registerDuplicateChatReceiver();

        // The receiver is registered even when loadOfficialAccount has finished the activity,
        // which keeps the unregister in onDestroyView balanced.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_finish_OfficialChatFragment");
        getActivity().registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Returns false for an empty path, or with a toast when there is no network. Otherwise it
     * hands the path to presenter6.sendTextMessage and returns true.
     */
    @Override
    protected boolean sendPhotoUrl(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            return false;
        }

        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }

        presenter6.sendTextMessage(photoUrl);

        return true;
    }

    /**
     * Inflates the title bar, wires the back and settings buttons to onClick, and keeps titleView
     * for updateTitle; the bar is then adjusted for the status bar.
     */
    @Override
    protected View getActionBarCustomView() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdsLarge.E, null);
        view.findViewById(ChatResourceIds.U0).setOnClickListener(this);
        ((ImageView)view.findViewById(ChatResourceIds.X0)).setOnClickListener(this);
        titleView = (TextView) view.findViewById(ChatResourceIds.M1);
        StatusBarUtil.adjustViewsForStatusBar(requireContext(), view, view.findViewById(ChatResourceIds.L1));
        return view;
    }

    @Override
    protected boolean sendMessageWithExtra(String text, List links, int index, Map myExtra) {
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }

        EmojiPayload message  = presenter6.buildChatMessage(text, links, index, null, myExtra);
        if (message == null) {
            return false;
        }

        presenter6.sendMessage(message);

        return true;
    }

    /**
     * After the base check, marks appointment reminders read for one game id: this chat's game, or
     * the account's current game if that id is 0 or missing, and 0 if neither is known.
     */
    @Override
    protected void checkUnsentRedPacket() {
        super.checkUnsentRedPacket();

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int gameId = 0;
                if (currentGameItem != null) {
                    gameId = currentGameItem.f_gameId;
                }
                if (gameId == 0) {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameItem != null) {
                        gameId = gameItem.f_gameId;
                    }
                }
                RemindMsgStorage.getInstance().markAppointRemindMsgRead(gameId);
            }
        });
    }

    @Override
    public String getChatSceneKey() {
        return "OFFICAL_CHAT_SCENES";
    }
}
