/*
 * Base screen logic for chat fragments: it wires the input box, the emoji and more panels and the
 * chat and history list views to a ChatPresenter handed in through setChatPresenter, which
 * supplies the message lists, the current role, contact and friendship, and performs the sends.
 * linkTextWatcher and EmojiWatcher keep emojiLinks, the TextLink entries for emojis (type 1) and
 * @mentions (type 5), aligned with each edit of the input. Local broadcasts close duplicate
 * instances of the same chat scene and carry group renames and location resends; onDestroy
 * unregisters them. AsyncTask countdowns disable the text and photo send buttons after a
 * throttling delay.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.NetworkHelper;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.CheckMoneyScene;
import com.tencent.gamehelper.netscene.MoneyConfigScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupOnlineScene;
import com.tencent.gamehelper.netscene.SetLastReadMsgScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.OrderStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.storage.Storage;
import com.tencent.gamehelper.ui.adapter.SelectableImageAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiClickListener;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomMyNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgLeftItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgRightItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextLeftChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextRightChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextStyleNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgRecordActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgSingleActivity;
import com.tencent.gamehelper.ui.chat.presenter.ChatPresenter;
import com.tencent.gamehelper.ui.chat.presenter.VipChatPresenter;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.InfoShareDialog;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getChatSceneKey, which scopes the duplicate-closing broadcasts and the
 * location path choice, and loadHistoryMessages, which the two scroll listeners call once a list
 * is scrolled to its very top.
 */
public abstract class BaseChatFragment extends BaseFragment implements LifecycleKeyHandler, SessionListCallback, View.OnClickListener {
    /**
     * Static, so one value is shared by every chat fragment in the process; rootTouchListener
     * clears it when taps come too fast or at a steady rate, and sets it again when a finger drags
     * more than 60 pixels vertically.
     */
    public static boolean canAutoScroll = true;
    protected View emptyListView;
    protected TextView titleView;
    protected ImageView leftImageView;
    protected ImageView rightImageView;
    protected LinearLayout topLinearLayout;
    protected LinearLayout centerLinearLayout;
    protected LinearLayout bottomLinearLayout;
    protected View bottomView;
    protected ViewGroup contentContainer;
    protected TextView functionTextView;
    protected SelectableImageAdapter imageSelectAdapter;
    protected ListView chatListView;
    /**
     * Album paths shown in the more panel; toggleMorePanel asks the presenter to fill the list
     * when it is empty, and imageItemClickListener turns it into preview URIs in the same order.
     */
    protected List<String> selectedImagePaths;
    protected TextView newMessageCountView;
    /**
     * SendCountdownTask keeps looping only while this is true; the task's final update at zero
     * clears it.
     */
    protected boolean isSendCountingDown;
    /**
     * Same role for the photo countdown; sendPhoto sets it just before starting
     * PhotoCountdownTask, and the task's update at zero clears it.
     */
    protected boolean isPhotoCountingDown;
    protected ListView historyListView;
    protected SendCountdownTask sendCountdownTask;
    protected TextView historyNewMessageCountView;
    protected PhotoCountdownTask photoCountdownTask;
    protected List extraLinks;
    protected boolean emojiEditing;
    private boolean isUuChat;
    /**
     * Y of the last press-down seen by rootTouchListener; a move more than 60 pixels away from it
     * turns auto-scroll back on.
     */
    protected float touchStartY;
    /**
     * Start of the current tap-counting window; rootTouchListener rolls the window over when
     * touchWindowMs has passed since this time.
     */
    protected long lastTouchTime;
    /**
     * Debounce stamps for recordPauseTime and checkChatroomReconnect; calls within 500 ms of the
     * previous accepted call are ignored, because each is reached from two lifecycle paths.
     */
    private long lastRecordTime;
    private long lastReconnectTime;
    /**
     * Thresholds for rootTouchListener: tapCountLimit caps taps in one window, tapCountFallback is
     * the count both windows must exceed before the rate comparison applies, touchWindowMs is the
     * window length, and touchRatioPercent is the tolerance band around the previous window's
     * count.
     */
    protected int tapCountLimit;
    protected int tapCountFallback;
    protected int touchWindowMs;
    protected int touchRatioPercent;
    private ChatPresenter chatPresenter;
    protected long roleId;
    protected long friendRoleId;
    protected EditText inputEditText;
    /**
     * Last value shown by the photo countdown, 0 when none is running; handleEvent restarts the
     * photo countdown on a delay change only while this is above 0.
     */
    protected int photoCountdownSeconds;
    protected ViewPager imagePager;
    /**
     * Last value shown by the send countdown, 0 when idle; a send-delay event only restarts the
     * countdown while this is above 0.
     */
    protected int sendCountdownSeconds;
    protected CirclePageIndicator pageIndicator;
    protected CheckBox emojiToggleBox;
    protected CheckBox moreToggleBox;
    protected ImageView emojiButton;
    protected RecyclerView recyclerView;
    protected ImageView moreButton;
    protected VipChatPresenter presenter;
    protected View panelView;
    /**
     * Set by recordPauseTime and cleared only when checkChatroomReconnect has run
     * onChatroomForeground after a long enough absence.
     */
    protected boolean wasInBackground;
    protected TextView sendButton;
    /**
     * Time of the last accepted pause; checkChatroomReconnect compares it with the current time
     * against a 5000 ms threshold.
     */
    private long backgroundTime;
    protected TextView sendPhotoButton;
    protected GameItem currentGameItem;
    protected View morePanelView;
    protected HorzScrollView horzScrollView;
    /**
     * Set by the upgrade dialog just before the activity finishes, so whatever reads it on the way
     * out can reopen the chat.
     */
    protected boolean needReopen = false;
    /**
     * Chooses how emoji positions are measured: when true, insertEmoji and deleteEmoji use
     * calcEmojiAdjustedIndex positions and keep emojiLinks sorted; when false, they use the UTF-8
     * byte length of the text before the cursor.
     */
    protected boolean richTextMode = false;
    protected String pageTitle = null;
    protected List emojiLinks = new ArrayList<>();
    /**
     * Snapshot of emojiLinks taken before each fragment-made insertion or deletion; EmojiWatcher
     * rebuilds the input text from it when an edit lands inside a mention.
     */
    protected List previousEmojiLinks = new ArrayList<>();
    /**
     * Main-looper handler, used by requestPkgMoney to hold its loading dialog for a minimum time
     * before acting on the result.
     */
    protected Handler mainHandler2 = new Handler(Looper.getMainLooper());
    protected boolean touchConsumed = false;
    /**
     * Index 0 holds the tap count of the last completed window, index 1 the taps in the current
     * window; EmojiWatcher resets both after every edit that adjusts links.
     */
    protected int[] touchCounts = {0, 0};
    protected int gameLevelLimit = 0;
    /**
     * Cleared while the send countdown runs and set again when it reaches zero; every path that
     * enables the send button checks it first.
     */
    protected boolean messageEnabled = true;
    protected boolean photoEnabled = true;
    /**
     * Set by closeChatSceneReceiver just before finishing, so teardown code can tell that a newer
     * instance of the same chat replaced this one.
     */
    protected boolean finishedByDuplicate = false;
    protected List emojiPages;
    protected boolean itemSelectable;
    protected long enterTime;
    protected boolean isLoading;
    protected boolean initialized;
    protected boolean floatingModeFlag = false;
    /**
     * Left at 1 unless closeSceneReceiver finishes this instance on behalf of a different role, in
     * which case it becomes 0 first.
     */
    protected int finishMode = 1;

    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the input closes the emoji panel and the more panel and resets both toggle
            // boxes, so the soft keyboard never shares the screen with a panel.
            if (hasFocus) {
                if (BaseChatFragment.this.panelView != null && BaseChatFragment.this.panelView.getVisibility() == View.VISIBLE) {
                    BaseChatFragment.this.panelView.setVisibility(View.GONE);
                }
                if (BaseChatFragment.this.morePanelView != null) {
                    BaseChatFragment.this.morePanelView.setVisibility(View.GONE);
                }
                BaseChatFragment.this.hidePanel();
                BaseChatFragment.this.hideAllPanels();
                // Send is only re-enabled, never disabled, here: it needs non-empty text and no
                // running send countdown, which clears messageEnabled.
                if (BaseChatFragment.this.inputEditText != null && BaseChatFragment.this.inputEditText.getText().length() > 0 && BaseChatFragment.this.messageEnabled) {
                    BaseChatFragment.this.sendButton.setEnabled(true);
                }
            }
        }
    };

    protected View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes only a press-down, and only while TeamCodeUtil.isTeamCodeAllowed returns
            // true, keeping the input from taking focus; every other event falls through to the
            // view.
            return BaseChatFragment.this.isTouchInside(event);
        }
    };

    protected SelectableImageAdapter.OnSelectListener imageSelectListener = new SelectableImageAdapter.OnSelectListener() {
        @Override
        public void onSelected(String path) {
            if (BaseChatFragment.this.sendPhotoButton != null) {
                // The photo send button follows the selection: an empty path disables it; a real
                // path enables it unless canSendPhoto refuses, in which case a toast is shown and
                // it stays disabled.
                if (!TextUtils.isEmpty(path) && BaseChatFragment.this.photoEnabled) {
                    if (!BaseChatFragment.this.canSendPhoto()) {
                        BaseChatFragment.this.showToast("暂时无法发送图片哦");
                        BaseChatFragment.this.sendPhotoButton.setEnabled(false);
                    } else {
                        BaseChatFragment.this.sendPhotoButton.setEnabled(true);
                    }
                } else {
                    BaseChatFragment.this.sendPhotoButton.setEnabled(false);
                }
            }
            // The subclass hook is called with the selected path on every selection change,
            // including an empty path when nothing is selected.
            BaseChatFragment.this.onSendTextChanged(path);
        }
    };

    protected CustomRootLayout.TouchInterceptor rootTouchListener = new CustomRootLayout.TouchInterceptor() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Action 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE; a move more than 60 pixels
            // from the press-down point re-enables auto-scroll, and a release clears
            // touchConsumed.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2 && Math.abs(event.getY() - BaseChatFragment.this.touchStartY) > 60.0f) {
                        BaseChatFragment.canAutoScroll = true;
                    }
                } else if (BaseChatFragment.this.touchConsumed) {
                    BaseChatFragment.this.touchConsumed = false;
                }
            } else {
                // Each press-down is counted in the current window before the rate check runs.
                BaseChatFragment.this.touchStartY = event.getY();
                BaseChatFragment.this.touchCounts[1]++;
                try {
                    // Band around the previous window's count: with touchCounts[0] = 20 and
                    // touchRatioPercent = 10, lowIndex is (int)(20 * 0.9) = 18 and highIndex is
                    // (int)(20 * 1.1) = 22, so a current count of 19 to 21 counts as steady.
                    int lowIndex = (int) (BaseChatFragment.this.touchCounts[0] * (1.0d - BaseChatFragment.this.touchRatioPercent * 1.0d / 100.0d));
                    int highIndex = (int) (BaseChatFragment.this.touchCounts[0] * (BaseChatFragment.this.touchRatioPercent * 1.0d / 100.0d + 1.0d));
                    // Auto-scroll stops when the current window reaches tapCountLimit taps, or
                    // when both windows exceed tapCountFallback and the current count lies
                    // strictly inside the band; && binds tighter than ||, so the limit test stands
                    // alone.
                    if (BaseChatFragment.this.touchCounts[1] >= BaseChatFragment.this.tapCountLimit || BaseChatFragment.this.touchCounts[0] > BaseChatFragment.this.tapCountFallback && BaseChatFragment.this.touchCounts[1] > BaseChatFragment.this.tapCountFallback && BaseChatFragment.this.touchCounts[1] > lowIndex && BaseChatFragment.this.touchCounts[1] < highIndex) {
                        BaseChatFragment.canAutoScroll = false;
                    }
                    // The window only rolls over on a press-down, so after a long idle period the
                    // first tap closes the old window: the current count becomes the previous one
                    // and counting restarts at zero.
                    if (System.currentTimeMillis() - BaseChatFragment.this.lastTouchTime >= BaseChatFragment.this.touchWindowMs) {
                        BaseChatFragment.this.lastTouchTime = System.currentTimeMillis();
                        BaseChatFragment.this.touchCounts[0] = BaseChatFragment.this.touchCounts[1];
                        BaseChatFragment.this.touchCounts[1] = 0;
                    }
                } catch (NullPointerException e) {
                    TLog.printStackTrace(e);
                }
            }
            // While touchConsumed is set by messageLongClickListener, the root layout swallows the
            // rest of that gesture; on release the flag is cleared before this return, so the
            // release itself is passed on.
            return BaseChatFragment.this.touchConsumed;
        }
    };

    protected EmojiClickListener emojiClickListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiEntry entry) {
            // The delete key of the emoji grid is recognised by its icon resource and removes one
            // whole emoji; entries without a name are ignored.
            if (entry.iconRes == ResourceIdsPrimary.deleteEmojiIcon) {
                BaseChatFragment.this.deleteEmoji();
                return;
            }
            if (!TextUtils.isEmpty(entry.name)) {
                BaseChatFragment.this.insertEmoji(entry);
            }
        }
    };

    // Enables the send button according to the input content and the group's function limit
    protected TextWatcher sendButtonWatcher = new TextWatcher() {
        // Text length captured in beforeTextChanged and handed to checkTextChange along with the
        // new length.
        int beforeLength;

        @Override
        public void afterTextChanged(Editable s) {
            if (!BaseChatFragment.this.checkTextChange(this.beforeLength, s.length())) {
                return;
            }
            if (BaseChatFragment.this.messageEnabled && BaseChatFragment.this.sendButton != null && s.length() > 0) {
                if (BaseChatFragment.this.chatPresenter != null) {
                    // For contacts with f_groupType above 20000 where checkFunctionLimit(0, role)
                    // returns false, the text is wiped and a toast shown; setText("") runs this
                    // watcher again with empty text, which keeps send disabled. Without a
                    // presenter the button is left as it is.
                    if (!RoleManager.getInstance().checkFunctionLimit(0, BaseChatFragment.this.chatPresenter.getCurrentRole3())
                            && BaseChatFragment.this.chatPresenter.getContact2() != null && BaseChatFragment.this.chatPresenter.getContact2().f_groupType > 20000) {
                        BaseChatFragment.this.sendButton.setEnabled(false);
                        BaseChatFragment.this.inputEditText.setText("");
                        BaseChatFragment.this.showToast(BaseChatFragment.this.getResources().getString(ResourceIdsSecondary.functionLimitedTip));
                    } else {
                        BaseChatFragment.this.sendButton.setEnabled(true);
                    }
                }
            } else if (BaseChatFragment.this.sendButton != null) {
                BaseChatFragment.this.sendButton.setEnabled(false);
            }
            // The subclass hook runs after the button state is settled, once for every change that
            // passes checkTextChange.
            BaseChatFragment.this.onInputTextChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.beforeLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    protected EmojiWatcher emojiTextWatcher = new EmojiWatcher();

    protected TextWatcher linkTextWatcher = new TextWatcher() {
        // UTF-8 byte length of the whole text before the edit; the byte difference after the edit
        // is the amount later links shift.
        int selectionStartBeforeEmojiUtf8Length;
        int emojiUtf8Length;
        int changedStartBeforeEmojiUtf8Legth;

        @Override
        public void afterTextChanged(Editable s) {
            if (!BaseChatFragment.this.checkTextChange(this.changedStartBeforeEmojiUtf8Legth, s.length())) {
                return;
            }
            int selectionStartInputEdittext = BaseChatFragment.this.inputEditText.getSelectionStart();
            // Mid-text edits only: with the cursor at the end, no link lies after the edit point,
            // so nothing needs shifting.
            if (selectionStartInputEdittext != BaseChatFragment.this.inputEditText.getText().toString().length()
                    && BaseChatFragment.this.emojiLinks.size() != 0) {
                // Byte delta of the edit, positive for insertions and negative for deletions.
                this.emojiUtf8Length = StringBytesUtils.utf8Length(s) - this.selectionStartBeforeEmojiUtf8Length;
                // Bytes before the cursor minus the delta give the byte offset where the edit
                // began; for example inserting a 3-byte character at offset 0 leaves the cursor 3
                // bytes in, so the edit point is 0.
                int selectionNoEmoji = StringBytesUtils.utf8Length(BaseChatFragment.this.inputEditText.getText().toString().substring(0, selectionStartInputEdittext)) - this.emojiUtf8Length;
                for (int i = 0; i < BaseChatFragment.this.emojiLinks.size(); i++) {
                    TextLink link = (TextLink) BaseChatFragment.this.emojiLinks.get(i);
                    // Links after the edit point move by the delta: a link at byte 2 becomes 5
                    // after a 3-byte insertion at 0.
                    if (link.start > selectionNoEmoji) {
                        link.start = this.emojiUtf8Length + link.start;
                    } else if (link.start == selectionNoEmoji) {
                        // A link exactly at the edit point stays put only for the fragment's own
                        // insertion (emojiEditing with a positive delta), because that link was
                        // just created for the inserted text; otherwise it shifts like later
                        // links.
                        if (this.emojiUtf8Length > 0 && BaseChatFragment.this.emojiEditing) {
                            BaseChatFragment.this.emojiEditing = false;
                        } else {
                            link.start = this.emojiUtf8Length + link.start;
                        }
                    }
                }
                BaseChatFragment.this.emojiEditing = false;
                return;
            }
            BaseChatFragment.this.emojiEditing = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.selectionStartBeforeEmojiUtf8Length = StringBytesUtils.utf8Length(s);
            this.changedStartBeforeEmojiUtf8Legth = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    protected View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 67 is KEYCODE_DEL and action 0 is ACTION_DOWN; the key is consumed only
            // when deleteEmoji removed a whole emoji or link, otherwise the normal one-character
            // delete goes ahead.
            return keyCode == 67 && event.getAction() == 0 && BaseChatFragment.this.deleteEmoji();
        }
    };

    private View.OnLongClickListener messageLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Adapters set this tag only on other people's messages, so a long-click on an own
            // message inserts nothing yet is still consumed by the return below.
            Object tag = v.getTag(ChatResourceIds.tagMsgInfo);
            if (tag instanceof MsgInfo) {
                if (BaseChatFragment.this.chatPresenter != null && BaseChatFragment.this.chatPresenter.getContact2() != null
                        && BaseChatFragment.this.chatPresenter.getContact2().f_groupType > 20000
                        && !RoleManager.getInstance().checkFunctionLimit(3, BaseChatFragment.this.chatPresenter.getCurrentRole3())) {
                    TGTToast.showToast(BaseChatFragment.this.getResources().getString(ResourceIdsSecondary.functionLimitedTip), 0);
                    return true;
                }
                try {
                    BaseChatFragment.this.emojiEditing = true;
                    MsgInfo msgInfo = (MsgInfo) tag;
                    // The role name is used unless it is empty or the preferUserName resource is
                    // true, then the user name; both get a leading @ and a trailing space.
                    boolean preferUserName = ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ChatDimenIds.preferUserName, false);
                    String userName;
                    if (!TextUtils.isEmpty(msgInfo.f_fromRoleName) && !preferUserName) {
                        userName = "@" + msgInfo.f_fromRoleName + " ";
                    } else {
                        userName = "@" + msgInfo.f_fromUserName + " ";
                    }
                    int start = BaseChatFragment.this.inputEditText.getSelectionStart();
                    JSONObject roleJson = new JSONObject();
                    roleJson.put("roleId", msgInfo.f_fromRoleId);
                    roleJson.put("roleName", userName);
                    // The mention's position is the calcEmojiAdjustedIndex of the text before the
                    // cursor, the same measure EmojiWatcher uses for its shifts.
                    int insertIndex = StringBytesUtils.calcEmojiAdjustedIndex(BaseChatFragment.this.inputEditText.getText().toString().substring(0, start),
                            BaseChatFragment.this.emojiLinks);
                    // Built with type 5, the adjusted index, 2 and JSON holding the role id and
                    // the inserted name, which ChatMessageUtils.toDisplayText reads back when rebuilding the text.
                    TextLink link = new TextLink(5, insertIndex, 2, roleJson.toString());
                    // Snapshot taken before adding, so EmojiWatcher can roll the input back to the
                    // state without this mention.
                    BaseChatFragment.this.previousEmojiLinks = BaseChatFragment.this.copyEmojiLinks(BaseChatFragment.this.emojiLinks);
                    BaseChatFragment.this.emojiLinks.add(link);
                    BaseChatFragment.this.sortEmojiLinks();
                    // The text goes in only after the link is registered and sorted, and with
                    // emojiEditing set, so the watcher pass shifts later links but leaves the new
                    // one at its insert point.
                    BaseChatFragment.this.inputEditText.getText().insert(start, userName);
                    SoftKeyboardUtils.showSoftKeyboard(BaseChatFragment.this.inputEditText);
                    // Makes rootTouchListener swallow the rest of this touch gesture, which would
                    // otherwise continue on the list after the keyboard opens.
                    BaseChatFragment.this.touchConsumed = true;
                    BaseChatFragment.this.onEmojiInserted();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
            return true;
        }
    };

    /**
     * Goes false after the first successful history load, so reaching the top of the chat list
     * triggers no further loads.
     */
    protected boolean canLoadChatTop = true;
    /**
     * Volatile guard against overlapping loads: repeated scroll callbacks at the top are ignored
     * until the load callback clears it.
     */
    protected volatile boolean isChatTopLoading = false;
    protected boolean canLoadHistoryTop = true;
    protected volatile boolean isHistoryTopLoading = false;

    protected AbsListView.OnScrollListener chatScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (BaseChatFragment.this.chatPresenter != null) {
                // Loading starts only when the list is laid out, its first row is visible and that
                // row's top edge is at or below the list's top, meaning the list is fully scrolled
                // up.
                if (BaseChatFragment.this.canLoadChatTop && view != null && view.getCount() > 0 && view.getChildCount() > 0
                        && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0
                        && !BaseChatFragment.this.isChatTopLoading) {
                    BaseChatFragment.this.isChatTopLoading = true;
                    int oldTop = 0;
                    try {
                        // oldTop is the top of the child one past the first non-placeholder
                        // message, passed to loadHistoryMessages with list type 0; any failure,
                        // such as a missing child, falls back to 0.
                        for (int i = 0; i < BaseChatFragment.this.chatPresenter.getMessages().size(); i++) {
                            if (!((ChatMsgItem) BaseChatFragment.this.chatPresenter.getMessages().get(i)).isPlaceholder()) {
                                oldTop = view.getChildAt(i + 1).getTop();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                        oldTop = 0;
                    }
                    // On success the header progress and text views are hidden for good, since
                    // canLoadChatTop stays false.
                    BaseChatFragment.this.loadHistoryMessages(0, new ChatPresenter.LoadCallback() {
                        @Override
                        public void onResult(boolean loadSuccess) {
                            BaseChatFragment.this.isChatTopLoading = false;
                            if (loadSuccess) {
                                BaseChatFragment.this.canLoadChatTop = false;
                                BaseChatFragment.this.chatListView.findViewById(ChatResourceIds.listHeaderProgress).setVisibility(View.GONE);
                                BaseChatFragment.this.chatListView.findViewById(ChatResourceIds.listHeaderText).setVisibility(View.GONE);
                            }
                        }
                    }, oldTop);
                } else if (BaseChatFragment.this.chatPresenter.getMessages().size() > 0) {
                    // Unread messages occupy the last getUnreadCount entries: with 30 messages and
                    // 5 unread, newPos is 25, and once the last visible position passes 25 the
                    // count drops by one per scroll callback, showing 4.
                    int newPos = BaseChatFragment.this.chatPresenter.getMessages().size() - BaseChatFragment.this.chatPresenter.getUnreadCount();
                    if (BaseChatFragment.this.chatListView.getLastVisiblePosition() > newPos) {
                        BaseChatFragment.this.chatPresenter.setUnreadCount(BaseChatFragment.this.chatPresenter.getUnreadCount() - 1);
                        if (BaseChatFragment.this.chatPresenter.getUnreadCount() > 0) {
                            // The badge caps its text at "99+" for counts over 99.
                            if (BaseChatFragment.this.chatPresenter.getUnreadCount() > 99) {
                                BaseChatFragment.this.newMessageCountView.setText("99+");
                            } else {
                                BaseChatFragment.this.newMessageCountView.setText("" + BaseChatFragment.this.chatPresenter.getUnreadCount());
                            }
                        } else {
                            BaseChatFragment.this.newMessageCountView.setVisibility(View.GONE);
                        }
                    }
                    // Once no unread messages remain or the list reaches its bottom, the badge is
                    // hidden and the count zeroed, even if some unread rows were never scrolled
                    // past.
                    if (BaseChatFragment.this.chatPresenter.getUnreadCount() <= 0
                            || BaseChatFragment.this.isListAtBottom(0, BaseChatFragment.this.chatPresenter.getMessages().size())) {
                        BaseChatFragment.this.newMessageCountView.setVisibility(View.GONE);
                        BaseChatFragment.this.chatPresenter.setUnreadCount(0);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    protected AbsListView.OnScrollListener historyScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (BaseChatFragment.this.chatPresenter != null) {
                int oldTop = 0;
                // Same top-of-list check as chatScrollListener, but for the secondary message
                // list, list type 1 and its own flags; on failure oldTop keeps whatever value it
                // had reached.
                if (BaseChatFragment.this.canLoadHistoryTop && view != null && view.getCount() > 0 && view.getChildCount() > 0
                        && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0
                        && !BaseChatFragment.this.isHistoryTopLoading) {
                    BaseChatFragment.this.isHistoryTopLoading = true;
                    try {
                        for (int i = 0; i < BaseChatFragment.this.chatPresenter.getSecondaryMessages().size(); i++) {
                            if (!((ChatMsgItem) BaseChatFragment.this.chatPresenter.getSecondaryMessages().get(i)).isPlaceholder()) {
                                oldTop = view.getChildAt(i + 1).getTop();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                    BaseChatFragment.this.loadHistoryMessages(1, new ChatPresenter.LoadCallback() {
                        @Override
                        public void onResult(boolean loadSuccess) {
                            BaseChatFragment.this.isHistoryTopLoading = false;
                            if (loadSuccess) {
                                BaseChatFragment.this.canLoadHistoryTop = false;
                                BaseChatFragment.this.historyListView.findViewById(ChatResourceIds.listHeaderProgress).setVisibility(View.GONE);
                                BaseChatFragment.this.historyListView.findViewById(ChatResourceIds.listHeaderText).setVisibility(View.GONE);
                            }
                        }
                    }, oldTop);
                } else if (BaseChatFragment.this.chatPresenter.getSecondaryMessages().size() > 0) {
                    // Same unread countdown as the chat list, driven by getNewMsgCount and the
                    // history badge: with 40 items and 3 new, rows past position 37 count down.
                    int newPos = BaseChatFragment.this.chatPresenter.getSecondaryMessages().size() - BaseChatFragment.this.chatPresenter.getNewMsgCount();
                    if (BaseChatFragment.this.historyListView.getLastVisiblePosition() > newPos) {
                        BaseChatFragment.this.chatPresenter.setNewMsgCount(BaseChatFragment.this.chatPresenter.getNewMsgCount() - 1);
                        if (BaseChatFragment.this.chatPresenter.getNewMsgCount() > 0) {
                            if (BaseChatFragment.this.chatPresenter.getNewMsgCount() > 99) {
                                BaseChatFragment.this.historyNewMessageCountView.setText("99+");
                            } else {
                                BaseChatFragment.this.historyNewMessageCountView.setText("" + BaseChatFragment.this.chatPresenter.getNewMsgCount());
                            }
                        } else {
                            BaseChatFragment.this.historyNewMessageCountView.setVisibility(View.GONE);
                        }
                    }
                    // Clears the history badge and count once none remain or the history list is
                    // at its bottom.
                    if (BaseChatFragment.this.chatPresenter.getNewMsgCount() <= 0
                            || BaseChatFragment.this.isListAtBottom(1, BaseChatFragment.this.chatPresenter.getSecondaryMessages().size())) {
                        BaseChatFragment.this.historyNewMessageCountView.setVisibility(View.GONE);
                        BaseChatFragment.this.chatPresenter.setNewMsgCount(0);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    private BroadcastReceiver closeChatSceneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            long closeRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0L);
            int activityHash = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            // Fires for another instance with the same scene key and roleId; the activity-hash
            // check spares the sender, which also receives its own broadcast. A missing role id
            // extra reads as 0.
            if (TextUtils.equals(BaseChatFragment.this.getChatSceneKey(), chatScene) && BaseChatFragment.this.roleId == closeRoleId
                    && BaseChatFragment.this.getActivity() != null
                    && BaseChatFragment.this.getActivity().hashCode() != activityHash) {
                // Marks the finish as caused by a duplicate before calling finish, so teardown
                // code can tell it apart from a user exit.
                BaseChatFragment.this.finishedByDuplicate = true;
                BaseChatFragment.this.getActivity().finish();
            }
        }
    };

    private BroadcastReceiver closeSceneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            long closeFriendRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", -1L);
            int activityHash = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (TextUtils.equals(BaseChatFragment.this.getChatSceneKey(), chatScene) && BaseChatFragment.this.getActivity() != null
                    && BaseChatFragment.this.getActivity().hashCode() != activityHash) {
                // This receiver closes every other instance of the same scene whatever its role;
                // only when roles differ is finishMode set to 0. The role arrives under the
                // FRIENDROLEID extra and defaults to -1.
                if (BaseChatFragment.this.roleId != closeFriendRoleId) {
                    BaseChatFragment.this.finishMode = 0;
                }
                BaseChatFragment.this.getActivity().finish();
            }
        }
    };

    private BroadcastReceiver distanceResendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int activityHash = intent.getIntExtra("KEY_ACTIVITY_HASH", 0);
            if (BaseChatFragment.this.getActivity() != null
                    && BaseChatFragment.this.getActivity().hashCode() == activityHash && BaseChatFragment.this.chatPresenter != null) {
                // Picks the location path used later by onLocationPermissionGranted: the
                // UU_CHAT_SCENES key forces the UU path, a known friendship forces the other, and
                // otherwise the previous choice stands.
                if (TextUtils.equals(BaseChatFragment.this.getChatSceneKey(), "UU_CHAT_SCENES")) {
                    BaseChatFragment.this.isUuChat = true;
                } else if (BaseChatFragment.this.chatPresenter.getFriendShip() != null) {
                    BaseChatFragment.this.isUuChat = false;
                }
                // Nothing is shared until the permission check answers; the actual send happens in
                // onLocationPermissionGranted.
                BaseChatFragment.this.requestLocationPermission();
            }
        }
    };

    private BroadcastReceiver groupNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupName = intent.getStringExtra("MODIFIED_GROUP_NAME");
            // Empty names are ignored so the title is never blanked.
            if (!TextUtils.isEmpty(groupName)) {
                BaseChatFragment.this.setTitleText(groupName);
            }
        }
    };

    protected AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (BaseChatFragment.this.selectedImagePaths != null && BaseChatFragment.this.selectedImagePaths.size() != 0) {
                ArrayList imgUris = new ArrayList<>();
                for (int i = 0; i < BaseChatFragment.this.selectedImagePaths.size(); i++) {
                    String path = (String) BaseChatFragment.this.selectedImagePaths.get(i);
                    ImgUri uri = new ImgUri("" + i, "", "file://" + path, 0);
                    // Only the entry matching the adapter's current selection is marked selected,
                    // so the preview opens with that state.
                    uri.setIsSelected(!TextUtils.isEmpty(path) && BaseChatFragment.this.imageSelectAdapter != null
                            && path.equals(BaseChatFragment.this.imageSelectAdapter.getSelectedPath()));
                    imgUris.add(uri);
                }
                Intent intent = new Intent(BaseChatFragment.this.getActivity(), ChatPreviewImageActivity.class);
                intent.putExtra("CHAT_IMG_PREVIEW_INDEX", position);
                intent.putExtra("CHAT_IMG_PREVIEW_DATA", imgUris);
                intent.putExtra("btn_text", BaseChatFragment.this.getPreviewButtonText());
                // Request code 6 identifies this preview's result in the host's result handling.
                BaseChatFragment.this.startActivityForResult(intent, 6);
            }
        }
    };

    protected OfficiallyMessageView.OnMessageClickListener officialMessageListener = new OfficiallyMessageView.OnMessageClickListener() {
        @Override
        public void onMessageClick(final MsgInfo msg) {
            // Only unread official messages trigger the jump; read ones and calls before the list
            // and presenter exist do nothing.
            if (BaseChatFragment.this.chatListView != null && BaseChatFragment.this.chatPresenter != null && msg != null && !msg.f_officiallyRead) {
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BaseChatFragment.this.getActivity() != null
                                && !BaseChatFragment.this.getActivity().isFinishing()) {
                            // The scan runs off the UI thread over a snapshot copy, so concurrent
                            // changes to the presenter's list cannot break the iteration.
                            List msgList = new CopyOnWriteArrayList<>(BaseChatFragment.this.chatPresenter.getMessages());
                            if (!msgList.isEmpty()) {
                                // Searches from newest to oldest for the same f_msgId among items
                                // with f_type of 0 or below; a match at index 4 scrolls to
                                // position 5 (size, one past the index) with a top offset of 0.
                                for (int size = msgList.size(); size > 0; size--) {
                                    ChatMsgItem item = (ChatMsgItem) msgList.get(size - 1);
                                    if (item.msgInfo != null && item.msgInfo.f_type <= 0 && item.msgInfo.f_msgId == msg.f_msgId) {
                                        final int position = size;
                                        ThreadPool.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseChatFragment.this.chatListView.setSelectionFromTop(position, 0);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    private int countMediaMessages() {
        int mediaCount = 0;
        if (this.chatPresenter != null && this.chatPresenter.getMessages() != null) {
            for (ChatMsgItem item : (List<ChatMsgItem>) this.chatPresenter.getMessages()) {
                // Counts items whose state is 17, 18, 48, 49, 24, 39 or 37; the adapters tag image
                // and text item views with this total.
                if (item.state != 17 && item.state != 18 && item.state != 48 && item.state != 49 && item.state != 24 && item.state != 39 && item.state != 37) {
                    continue;
                }
                mediaCount++;
            }
        }
        return mediaCount;
    }

    /**
     * The share card's JSON is the bundle's linkButton JSON plus isLinkButton, title, summary and
     * icon.
     */
    private void showLinkShareDialog(Bundle bundle) {
        InfoShareDialog dialog = new InfoShareDialog(getActivity());
        String title = bundle.getString("KEY_SHARE_TITLE");
        String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String icon = bundle.getString("KEY_SHARE_IMG_URL");
        String linkButton = bundle.getString("linkButton");
        JSONObject object = new JSONObject();
        try {
            // If linkButton does not parse, the catch leaves the empty object and the card is sent
            // with no fields.
            object = new JSONObject(linkButton);
            object.put("isLinkButton", true);
            object.put("title", title);
            object.put("summary", summary);
            object.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List links = new ArrayList<>();
        // Sent as a single type-2 link; the two zeros place it at the start of an empty message.
        links.add(new TextLink(2, 0, 0, object.toString()));
        dialog.setDialogInfo(title, summary, icon);
        dialog.setOnViewClickListener(new InfoShareDialog.OnViewClickListener() {
            @Override
            public void onConfirm(String fee) {
                // Confirm sends the card, then the optional fee text as its own type-1 message,
                // then the share broadcast, in that order.
                BaseChatFragment.this.sendMessage(null, links, 2);
                if (!TextUtils.isEmpty(fee)) {
                    BaseChatFragment.this.sendMessage(fee, null, 1);
                }
                BaseChatFragment.this.sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                // Cancel finishes the host activity, since it was opened only to share.
                BaseChatFragment.this.getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The image is shared as a photo URL message; the share broadcast goes out even when sendPhoto
     * returns false for an empty URL or no network.
     */
    private void shareImage(Bundle bundle) {
        sendPhotoUrl(bundle.getString("KEY_SHARE_IMG_URL"));
        sendShareBroadcast();
    }

    private void showInfoShareDialog(Bundle bundle) {
        InfoShareDialog dialog = new InfoShareDialog(getActivity());
        String title = bundle.getString("KEY_SHARE_TITLE");
        String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String link = bundle.getString("KEY_SHARE_LINK");
        String icon = bundle.getString("KEY_SHARE_IMG_URL");
        String jumpScene = bundle.getString("KEY_CHAT_SCENES");
        JSONObject object = new JSONObject();
        try {
            object.put("url", link);
            object.put("title", title);
            object.put("summary", summary);
            object.put("icon", icon);
            // isRedirect decides whether the target, domain, source, comment, event, module and
            // new-flag fields are added below.
            boolean isRedirect = bundle.getBoolean("isRedirect");
            object.put("isRedirect", isRedirect);
            object.put("infoId", bundle.getLong("infoId"));
            object.put("roleSwitch", bundle.get("roleSwitch"));
            object.put("roleSwitchType", bundle.get("roleSwitchType"));
            object.put("KEY_CHAT_SCENES", jumpScene == null ? "" : jumpScene);
            object.put("KEY_CHAT_CONTACT_PRIMARY_KEY", bundle.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 0L));
            object.put("imageGroupId", bundle.getLong("imageGroupId"));
            object.put("groupOnlineNum", bundle.getString("groupOnlineNum"));
            object.put("noFunction", bundle.getBoolean("noFunction"));
            object.put("infoType", bundle.getInt("infoType"));
            object.put("groupGameId", bundle.getString("groupGameId"));
            object.put("belongGameId", bundle.getInt("belongGameId"));
            // A JSONException from any put stops filling at that field and the partially filled
            // object is still sent.
            if (!isRedirect) {
                object.put("targetId", bundle.getString("targetId"));
                object.put("domain", bundle.getString("domain"));
                object.put("source", bundle.getInt("source"));
                object.put("commentAmount", bundle.getInt("commentAmount", -1));
                object.put("eventId", bundle.getInt("eventId"));
                object.put("modId", bundle.getInt("modId"));
                object.put("toFlag", bundle.getBoolean("toFlag"));
                object.put("isNew", bundle.getInt("isNew", 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List links = new ArrayList<>();
        // The whole JSON is carried as the data of one type-2 link at position 0, as in
        // showLinkShareDialog.
        links.add(new TextLink(2, 0, 0, object.toString()));
        dialog.setDialogInfo(title, summary, icon);
        dialog.setOnViewClickListener(new InfoShareDialog.OnViewClickListener() {
            @Override
            public void onConfirm(String fee) {
                BaseChatFragment.this.sendMessage(null, links, 2);
                if (!TextUtils.isEmpty(fee)) {
                    BaseChatFragment.this.sendMessage(fee, null, 1);
                }
                BaseChatFragment.this.sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                BaseChatFragment.this.getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showActivityShareDialog(Bundle bundle, String activityInfo) {
        InfoShareDialog dialog = new InfoShareDialog(getActivity());
        String title = bundle.getString("KEY_SHARE_TITLE");
        String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String icon = bundle.getString("KEY_SHARE_IMG_URL");
        final HashMap extra = new HashMap<>();
        extra.put("activityInfo", activityInfo);
        dialog.setDialogInfo(title, summary, icon);
        dialog.setOnViewClickListener(new InfoShareDialog.OnViewClickListener() {
            @Override
            public void onConfirm(String fee) {
                // Activity shares go out as message type 56 with the activityInfo string in the
                // extra map, not as a link.
                BaseChatFragment.this.sendMessageWithExtra(null, null, 56, extra);
                if (!TextUtils.isEmpty(fee)) {
                    BaseChatFragment.this.sendMessage(fee, null, 1);
                }
                BaseChatFragment.this.sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                if (BaseChatFragment.this.getActivity() != null) {
                    BaseChatFragment.this.getActivity().finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called from onViewCreated; each registered event is routed to handleEvent with the fragment
     * as owner of the registration.
     */
    private void registerEventHandlers() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, EventId.ON_SEND_PHOTO_DELAY_CHANGE,
                EventId.ON_SELF_GROUP_DISSOLVE, EventId.ON_SELF_GROUP_MEMBER_MODIFY, EventId.ON_GROUP_KICK_OUT_USER,
                EventId.ON_PRE_IMG_SELECT_STATUS_CHANGE)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    protected void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }

    public static boolean isAutoScrollEnabled() {
        return canAutoScroll;
    }

    private boolean checkTextChange(int oldLen, int newLen) {
        return true;
    }

    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_SEND_MESSAGE_DELAY_CHANGE:
                if (chatPresenter != null) {
                    int delay = (Integer) data;
                    // A new send delay only restarts the countdown when a task exists and a
                    // countdown is still running; the restart time is stored in seconds per
                    // roleId.
                    if (sendCountdownTask != null && delay > 0 && sendCountdownSeconds > 0) {
                        MmkvPrefs.getDefault()
                                .putLongSync("KEY_LAST_SEND_TIME" + roleId, System.currentTimeMillis() / 1000L);
                        startSendCountdown(delay);
                    }
                }
                break;
            case ON_SEND_PHOTO_DELAY_CHANGE:
                if (chatPresenter != null) {
                    int delay = (Integer) data;
                    // Same rule for the photo delay, using its own task, seconds counter and
                    // storage key.
                    if (photoCountdownTask != null && delay > 0 && photoCountdownSeconds > 0) {
                        MmkvPrefs.getDefault()
                                .putLongSync("KEY_LAST_PHOTO_SEND_TIME" + roleId, System.currentTimeMillis() / 1000L);
                        startPhotoCountdown(delay);
                    }
                }
                break;
            case ON_SELF_GROUP_DISSOLVE:
            case ON_SELF_GROUP_MEMBER_MODIFY:
                onGroupEvent(eventId, data);
                break;
            case ON_GROUP_KICK_OUT_USER:
                // Leaves the chat only when the kick-out targets this chat's group (roleId) and
                // the current role's id.
                if (chatPresenter != null && data instanceof MsgInfo && getActivity() != null) {
                    MsgInfo msgInfo = (MsgInfo) data;
                    Role role = chatPresenter.getCurrentRole3();
                    if (msgInfo.f_groupId == roleId && role != null && msgInfo.f_toRoleId == role.f_roleId) {
                        getActivity().finish();
                    }
                }
                break;
            case ON_PRE_IMG_SELECT_STATUS_CHANGE:
                handleImageSelectStatus(data);
                break;
            default:
                break;
        }
        // Returns null in place of a Unit so the method fits the Kotlin lambda registered in
        // registerEventHandlers.
        return null;
    }

    private void setPanelVisibility(int visibility) {
        if (panelView != null) {
            panelView.setVisibility(visibility);
        }
    }

    private void sendShareBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ACTION_SHARE_SEND");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    private void recordPauseTime() {
        // Both onPause and setUserVisibleHint(false) call this; the 500 ms debounce keeps the pair
        // from writing twice.
        if (System.currentTimeMillis() - lastRecordTime < 500L) {
            return;
        }
        lastRecordTime = System.currentTimeMillis();
        wasInBackground = true;
        backgroundTime = System.currentTimeMillis();
    }

    private void checkChatroomReconnect() {
        // Reached from onResume and setUserVisibleHint(true); within 500 ms of the previous
        // accepted call nothing happens, otherwise the chat room connection is requested every
        // time.
        if (System.currentTimeMillis() - lastReconnectTime >= 500L) {
            lastReconnectTime = System.currentTimeMillis();
            ClientLongConnectionService.connectChatRoom(AppContextHolder.getContext());
            Log.d("LEAGUE_TEST", "connectToChatroom");
            try {
                // The foreground hook needs an absence of over 5000 ms: paused at t and resumed at
                // t+3 s, it reconnects but keeps wasInBackground, so a later resume after t+5 s
                // still fires the hook.
                if (wasInBackground && Math.abs(backgroundTime - System.currentTimeMillis()) > 5000L) {
                    onChatroomForeground();
                    Log.d("LEAGUE_TEST", "appGoFront");
                    wasInBackground = false;
                    return;
                }
            } catch (Exception e) {
                TLog.e("BaseChatFragmentTag", "", e);
            }
        }
    }

    private void openLicenseActivity(GameItem gameItem, int chatType, Role role, long toGroupId, RoleFriendShip friendShip, Contact contactInfo) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PkgLicenseActivity.class);
        // The license URL is formatted with the game id, where 1008 is replaced by 10012 and a
        // missing game gives 0.
        intent.putExtra("open_url",
                getString(ResourceIdsSecondary.pkgLicenseUrlFormat, Integer.valueOf(gameItem == null ? 0 : gameItem.f_gameId == 1008 ? 10012 : gameItem.f_gameId)));
        intent.putExtra("PKG_RECEIVE_ROLE_ID", toGroupId);
        intent.putExtra("PKG_SEND_ROLE_ID", role.f_roleId);
        intent.putExtra("key_chat_type", chatType);
        intent.putExtra("PKG_SEND_GAME_ID", gameItem.f_gameId);
        // Group chats (type 1) also pass a member label: empty without a friendship; for self or
        // small groups the count from GroupMemberShipManager plus 人; otherwise the newest
        // message's f_onlineNum, else the contact's count string, else 0人.
        if (chatType == 1) {
            String groupMemberStr;
            if (friendShip != null) {
                if (!RoleFriendShip.isSelfGroup(friendShip.f_type) && !RoleFriendShip.isSmallGroup(friendShip.f_type)) {
                    int msgCount;
                    MsgInfo msgInfo;
                    if (chatPresenter != null && (msgCount = chatPresenter.getMessages().size()) > 0) {
                        msgInfo = ((ChatMsgItem) chatPresenter.getMessages().get(msgCount - 1)).getMsgInfo();
                    } else {
                        msgInfo = null;
                    }
                    groupMemberStr = msgInfo != null && !TextUtils.isEmpty(msgInfo.f_onlineNum) ? msgInfo.f_onlineNum
                            : contactInfo == null ? "0人" : contactInfo.f_friendGroupCountStr;
                } else {
                    groupMemberStr = GroupMemberShipManager.getInstance().getGroupMemberCount(toGroupId) + "人";
                }
            } else {
                groupMemberStr = "";
            }
            intent.putExtra("PKG_GROUP_MEMBER", groupMemberStr);
        }
        // Request code 4000 marks the license screen's result.
        startActivityForResult(intent, 4000);
    }

    private void openPkgActivity(int chatType, Role role, long toGroupId, RoleFriendShip friendShip, Contact contactInfo) {
        Intent intent = new Intent();
        intent.putExtra("PKG_RECEIVE_ROLE_ID", toGroupId);
        intent.putExtra("PKG_SEND_ROLE_ID", role.f_roleId);
        // Chat type 0 opens the single-recipient screen with code 1000 and type 1 the group screen
        // with code 2000; other types open nothing.
        if (chatType == 0) {
            intent.setClass(getActivity(), PkgSingleActivity.class);
            startActivityForResult(intent, 1000);
            return;
        }
        if (chatType == 1) {
            intent.setClass(getActivity(), PkgGroupActivity.class);
            String groupMemberStr;
            if (friendShip != null) {
                if (!RoleFriendShip.isSelfGroup(friendShip.f_type) && !RoleFriendShip.isSmallGroup(friendShip.f_type)) {
                    int msgCount;
                    MsgInfo msgInfo;
                    if (chatPresenter != null && (msgCount = chatPresenter.getMessages().size()) > 0) {
                        msgInfo = ((ChatMsgItem) chatPresenter.getMessages().get(msgCount - 1)).getMsgInfo();
                    } else {
                        msgInfo = null;
                    }
                    // Same member label rule as openLicenseActivity.
                    groupMemberStr = msgInfo != null && !TextUtils.isEmpty(msgInfo.f_onlineNum) ? msgInfo.f_onlineNum
                            : contactInfo == null ? "0人" : contactInfo.f_friendGroupCountStr;
                } else {
                    groupMemberStr = GroupMemberShipManager.getInstance().getGroupMemberCount(toGroupId) + "人";
                }
            } else {
                groupMemberStr = "";
            }
            intent.putExtra("PKG_GROUP_MEMBER", groupMemberStr);
            if (contactInfo != null) {
                intent.putExtra("PKG_SEND_GAME_ID", contactInfo.f_gameId);
            }
            startActivityForResult(intent, 2000);
        }
    }

    private void handleImageSelectStatus(Object data) {
        if (imageSelectAdapter != null && data instanceof ImgUri) {
            ImgUri imgUri = (ImgUri) data;
            if (imgUri.isSelected) {
                // An unparseable key selects index -1; an unselected URI clears the whole
                // selection.
                imageSelectAdapter.selectItem(NumberUtils.parseIntOrDefault(imgUri.key, -1));
                return;
            }
            imageSelectAdapter.clearSelection();
        }
    }

    private boolean isTouchInside(MotionEvent event) {
        // True only for ACTION_DOWN while TeamCodeUtil.isTeamCodeAllowed returns true; shared by
        // both input touch listeners.
        return event.getAction() == 0 && TeamCodeUtil.isTeamCodeAllowed(getContext());
    }

    private int countHistoryMediaMessages() {
        int mediaCount = 0;
        if (this.chatPresenter != null && this.chatPresenter.getSecondaryMessages() != null) {
            for (ChatMsgItem item : (List<ChatMsgItem>) this.chatPresenter.getSecondaryMessages()) {
                // Same as countMediaMessages over the secondary list, but without states 48 and
                // 49.
                if (item.state != 17 && item.state != 18 && item.state != 24 && item.state != 39 && item.state != 37) {
                    continue;
                }
                mediaCount++;
            }
        }
        return mediaCount;
    }

    public static Role getRoleOrEmpty(long roleId) {
        Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(roleId);
        // Falls back to a blank Role only when GameManager.isNewCommon(); otherwise an unknown id
        // returns null.
        return GameManager.isNewCommon() && roleByRoleId == null ? new Role() : roleByRoleId;
    }

    /**
     * Expands a placeholder message: each link marks a two-character placeholder at a UTF-8 byte
     * offset, which is replaced by the emoji span (type 1) or the link's display text. Links must
     * be ordered by start.
     */
    protected CharSequence buildSpannableMessage(String message, List links) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        try {
            // An empty link list returns the plain String, not a builder.
            if (links.size() == 0) {
                return message;
            }
            Iterator iterator = links.iterator();
            int offset = 0;
            while (iterator.hasNext()) {
                TextLink link = (TextLink) iterator.next();
                SpannableString span;
                if (link.type == 1) {
                    span = EmojiParser.getFaceSpan(link.info);
                } else {
                    String linkText = ChatMessageUtils.toDisplayText(link.info);
                    span = new SpannableString(linkText);
                }
                int start;
                // A byte offset is turned into a char index by decoding that many bytes of the
                // current text; null from substringBytes aborts the whole build with null.
                if (link.start == 0) {
                    start = 0;
                } else {
                    String prefix = EmojiParser.substringBytes(builder.toString(), link.start + offset);
                    if (prefix == null) {
                        return null;
                    }
                    start = prefix.length();
                }
                // Each replacement covers exactly two chars, the placeholder length used by
                // buildPlainMessage and insertEmoji.
                builder.replace(start, start + 2, span);
                if (link.type == 5) {
                    // A mention longer than its placeholder shifts later byte offsets: replacing
                    // the 2-byte placeholder at byte 3 with a 5-byte @Bob and a space adds 3, so a
                    // later link at byte 6 is sought at byte 9.
                    offset += EmojiParser.toUtf8Bytes(span).length - 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    protected String buildPlainMessage(String message, List links) {
        StringBuilder builder = new StringBuilder(message);
        for (TextLink link : (List<TextLink>) links) {
            if (link.type == 5) {
                int start = 0;
                try {
                    // The byte offset is decoded against the text as already rewritten by earlier
                    // links; on an encoding error start stays 0.
                    start = StringBytesUtils.decodeBytes(builder.toString().getBytes("UTF-8"), 0, link.start).length();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The replaced span's length comes from ChatMessageUtils.toDisplayText of the link
                // data, so it must match the text actually in the input.
                builder.replace(start, ChatMessageUtils.toDisplayText(link.info).length() + start, "at");
            }
        }
        return builder.toString();
    }

    protected String getPreviewButtonText() {
        return null;
    }

    /**
     * Converts type-5 links from byte offsets in a placeholder message to char ranges in the
     * expanded text; other link types are dropped. EmojiWatcher uses the result to find edits that
     * land inside a mention.
     */
    protected List buildEmojiLinks(String message, List links) {
        List result = new ArrayList<>();
        try {
            byte[] bytes = message.getBytes("UTF-8");
            Iterator iterator = links.iterator();
            int offset = 0;
            while (iterator.hasNext()) {
                TextLink link = (TextLink) iterator.next();
                if (link.type == 5) {
                    String prefix = StringBytesUtils.decodeBytes(bytes, 0, link.start);
                    String linkText = ChatMessageUtils.toDisplayText(link.info);
                    TextLink copy = new TextLink(link);
                    // The char start is the decoded prefix length plus the growth of all earlier
                    // mentions, since the expanded text is longer than the placeholders.
                    copy.start = prefix.length() + offset;
                    copy.length = linkText.length();
                    // getEmojiLength gives how much this mention lengthens the text, added to
                    // the offset for the next one.
                    offset += ChatMessageUtils.getEmojiLength(link);
                    result.add(copy);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onSendSuccess(JSONObject data, View contentView, View inputView, View loadingView) {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (chatListView != null) {
            // Selecting the adapter's count scrolls past the last row, so the newest message is in
            // view.
            chatListView.setSelection(chatListView.getAdapter().getCount());
        }
        if (data != null) {
            JSONObject targetData = data.optJSONObject("data");
            if (targetData != null) {
                JSONObject config = targetData.optJSONObject("config");
                if (config != null) {
                    try {
                        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                        // Without a current game the empty string fails to parse and the catch
                        // leaves the battle entry untouched.
                        JSONObject currentParamObj = new JSONObject(currentGameInfo != null ? currentGameInfo.f_param : "");
                        if (getView() != null) {
                            // The battle entry shows only when both the current game's parameters
                            // and the server config allow battles; either one saying no hides it.
                            if (currentParamObj.optInt("canSponsorBattle") == 1 && config.optInt("canSponsorBattle") == 1) {
                                getView().findViewById(ChatResourceIds.battleEntry).setVisibility(View.VISIBLE);
                            } else {
                                getView().findViewById(ChatResourceIds.battleEntry).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // reportGroupType is reported with the event and also written into the activity's
                // intent, where later readers of that intent can find it.
                int reportGroupType = targetData.optInt("reportGroupType");
                Properties props = new Properties();
                props.put("reportGroupType", reportGroupType);
                GameStat.reportEventWithProperties("700", "25017", props);
                if (getActivity() != null && getActivity().getIntent() != null) {
                    getActivity().getIntent().putExtra("reportGroupType", reportGroupType);
                }
            }
        }
    }

    /**
     * resendMessage passes its errSubCode in as errCode; only the two codes below are handled
     * specially, all others turn the status view into a retry prompt.
     */
    protected void onSendFailure(int errCode, String errMsg, JSONObject data, final long groupId, final TextView statusView,
            final String statusText, final String msg, final int chatType, final SceneResultListener listener,
            final View contentView, final View loadingView, final View inputView, final long time, final int change) {
        // Code -30175 opens the kick-out screen with the server's reason and finishes; -30191 just
        // finishes.
        if (errCode == -30175 && data != null) {
            JSONObject dataJson = data.optJSONObject("data");
            Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
            intent.putExtra("punish_reason", dataJson.optString("kickOutReason"));
            intent.putExtra("GROUP_ID", groupId);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (errCode == -30191 && data != null) {
            getActivity().finish();
        } else if (statusView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder("聊天室连接失败，请点击");
            Context context = AppContextHolder.getContext();
            SpannableString retryText = new SpannableString("重试");
            int color = context.getResources().getColor(ChatColorIds.retryLinkColor);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // The retry link restores the original status text, drops the view's click listener
            // and resends with exactly the same arguments, so each failure can build a fresh
            // prompt.
            retryText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    statusView.setText("" + statusText);
                    statusView.setOnClickListener(null);
                    BaseChatFragment.this.resendMessage(msg, groupId, chatType, listener, contentView, loadingView, statusView, inputView, statusText, time, change);
                }
            }, 0, 2, 33);
            retryText.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(retryText);
            statusView.setText(builder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps in a plain TextView.
            statusView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The server message is shown in every branch, including after the activity has been told
        // to finish.
        if (!TextUtils.isEmpty(errMsg)) {
            TGTToast.showToast(errMsg);
        }
    }

    protected void handleShareIntent(Intent intent) {
        // Runs only for intents flagged as information shares; the bundle must then be present.
        if (!intent.getBooleanExtra("KEY_INFORMATION_SHARE", false)) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("KEY_SHARE_BUNDLE");
        int dataType = bundle.getInt("KEY_SHARE_DATA_TYPE");
        String activityInfo = bundle.getString("activityInfo");
        // Type 1 shares an image at once, type 2 asks to confirm a link card; any other type shows
        // the activity dialog when activityInfo is present, else the information card dialog.
        switch (dataType) {
            case 1:
                shareImage(bundle);
                return;
            case 2:
                showLinkShareDialog(bundle);
                return;
            default:
                if (!TextUtils.isEmpty(activityInfo)) {
                    showActivityShareDialog(bundle, activityInfo);
                    return;
                }
                showInfoShareDialog(bundle);
                return;
        }
    }

    /**
     * The dialog cannot be dismissed except by its one button, which sets needReopen before
     * finishing the activity.
     */
    protected void showUpgradeDialog() {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setCancelable(false);
        dialog.setSingleButton(true);
        dialog.setMessage("当前聊天室已升级，点击确认重新打开聊天室");
        dialog.setHeaderVisibility(8);
        dialog.setCancelText("确认");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (BaseChatFragment.this.getActivity() != null) {
                    BaseChatFragment.this.needReopen = true;
                    BaseChatFragment.this.getActivity().finish();
                }
            }
        });
        dialog.show(getChildFragmentManager(), "CustomDialogFragment");
    }

    protected void showHomePageFunction(JSONObject jsonObject) {
        if (jsonObject != null && getView() != null && getActivity() != null) {
            // The function view is looked up once and cached; the padding view is revealed with
            // it.
            if (this.functionTextView == null) {
                this.functionTextView = (TextView) getView().findViewById(ChatResourceIds.functionText);
            }
            if (this.functionTextView != null) {
                View paddingView = getView().findViewById(ChatResourceIds.functionPadding);
                if (paddingView != null) {
                    paddingView.setVisibility(View.VISIBLE);
                }
                this.functionTextView.setVisibility(View.VISIBLE);
                final HomePageFunction pageFunction = new HomePageFunction(jsonObject);
                this.functionTextView.setText("" + pageFunction.name);
                this.functionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click hands the function's JSON to JumpRouter, which decides where
                        // to go.
                        JumpRouter.jumpWithJsonObject(BaseChatFragment.this.getActivity(), pageFunction.getJson());
                    }
                });
            }
        }
    }

    /**
     * One backward bubble pass that moves the last element down to its place; enough because
     * callers append a single link to a list that was already sorted. Starts [0, 4, 9, 4] become
     * [0, 4, 4, 9].
     */
    protected void sortEmojiLinks() {
        for (int i = this.emojiLinks.size() - 1; i > 0; i--) {
            int start = ((TextLink) this.emojiLinks.get(i)).start;
            // Using <= moves a new link in front of an existing one with the same start, so the
            // newest insertion comes first among equal positions.
            if (start <= ((TextLink) this.emojiLinks.get(i - 1)).start) {
                TextLink tmp = (TextLink) this.emojiLinks.get(i);
                this.emojiLinks.set(i, this.emojiLinks.get(i - 1));
                this.emojiLinks.set(i - 1, tmp);
            }
        }
    }

    /**
     * Does nothing for gather games or a null role; otherwise the role name is always stored
     * before any switch.
     */
    protected synchronized void updateCurrentRole(Role subRole) {
        if (GameManager.isGatherGame()) {
            return;
        }
        if (subRole == null) {
            return;
        }
        MmkvPrefs.getDefault().putStringSync("KEY_CHAT_RECEIVED_ROLE_NAME", subRole.f_roleName);
        int curGame = GameManager.getCGameId();
        long curRoleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + curGame);
        // A role from another game goes out as a change-game broadcast; a different role in the
        // same game is set directly on AccountMgr; the current role causes no switch.
        if (curGame != subRole.f_gameId) {
            Intent intentAct = new Intent("change_game_broadcast_action");
            intentAct.putExtra("KEY_CHANGE_CURRENT_ROLE", subRole.f_roleId);
            intentAct.putExtra("key_change_current_game", subRole.f_gameId);
            getActivity().sendBroadcast(intentAct);
        } else if (curRoleId != subRole.f_roleId) {
            AccountMgr.getInstance().setCurrentRole(subRole);
        }
    }

    /**
     * Closes the more panel and the emoji panel, unchecks the emoji box and recomputes the more
     * box, which stays checked while an image is selected.
     */
    protected void hideMorePanel() {
        if (morePanelView != null) {
            morePanelView.setVisibility(View.GONE);
        }
        if (emojiToggleBox != null) {
            emojiToggleBox.setChecked(false);
        }
        if (moreToggleBox != null) {
            refreshMoreCheckBox();
        }
        hidePanel();
    }

    public void onMessageChanged(MsgInfo msgInfo, int state) {
    }

    protected void registerDuplicateChatReceiver() {
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        // Registers before broadcasting, so this instance also receives its own message and is
        // spared only by the hash check. Must run while attached, since it reads the activity's
        // hash.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeChatSceneReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", roleId);
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatSceneKey());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    public void onChatRefresh() {
    }

    /**
     * Reads the game's f_param JSON to decide which function entries appear: money and battle
     * buttons get the click listener and their entries are shown when the matching flag is 1.
     */
    protected void initFunctionView(View view, GameItem gameItem, View.OnClickListener onClickListener) {
        if (view != null && gameItem != null && !TextUtils.isEmpty(gameItem.f_param)) {
            try {
                JSONObject roleInfo = new JSONObject(gameItem.f_param);
                if (BibleUtils.isDebugMode(AppContextHolder.getContext())) {
                    Log.d("BaseChatFragmentTag", "initFunctionView:" + roleInfo);
                }
                View moneyButton = view.findViewById(ChatResourceIds.moneyButton);
                if (moneyButton != null && roleInfo.optInt("hasMoney") == 1) {
                    moneyButton.setOnClickListener(onClickListener);
                    View moneyEntry = view.findViewById(ChatResourceIds.moneyEntry);
                    if (moneyEntry != null) {
                        moneyEntry.setVisibility(View.VISIBLE);
                    }
                }
                View battleButton = view.findViewById(ChatResourceIds.battleButton);
                if (battleButton != null && roleInfo.optInt("canSponsorBattle") == 1) {
                    battleButton.setOnClickListener(onClickListener);
                    View battleEntry = view.findViewById(ChatResourceIds.battleEntry);
                    if (battleEntry != null) {
                        battleEntry.setVisibility(View.VISIBLE);
                    }
                }
                View distanceEntry = view.findViewById(ChatResourceIds.distanceEntry);
                // hideDistance defaults to 1, so the distance entry is hidden unless the
                // parameters say 0.
                if (distanceEntry != null && roleInfo.optInt("hideDistance", 1) == 1) {
                    distanceEntry.setVisibility(View.GONE);
                }
                View equipRecommendEntry = view.findViewById(ChatResourceIds.equipRecommendEntry);
                // The equipment recommendation entry is only shown, never hidden, here.
                if (equipRecommendEntry != null && roleInfo.optInt("hasEquipRecommend", 0) == 1) {
                    equipRecommendEntry.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected GameItem getCurrentGameItem() {
        return AccountMgr.getInstance().getCurrentGameInfo();
    }

    protected void registerDuplicateSceneReceiver() {
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeSceneReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatSceneKey());
        // Carries this fragment's roleId under the FRIENDROLEID key, which closeSceneReceiver
        // compares against its own roleId.
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", roleId);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    protected void initActionBar() {
        View customView = getActionBarCustomView();
        if (customView != null) {
            ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            // -1 is MATCH_PARENT for both sizes and 21 is Gravity.RIGHT | CENTER_VERTICAL; the
            // cast requires the host to be a BaseActivity.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(-1, -1, 21);
            if (supportActionBar != null) {
                supportActionBar.setCustomView(customView, params);
                supportActionBar.setDisplayShowCustomEnabled(true);
            }
        }
    }

    protected void initSubGameFunctionView(View view) {
        GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
        // Prefers the current sub-game's parameters and falls back to the game cached in
        // onViewCreated; the fragment itself handles the clicks.
        initFunctionView(view, currentSubGame == null ? currentGameItem : currentSubGame, this);
    }

    /**
     * listType 0 is the chat list and 1 the history list; a missing list, an unknown type or a
     * list with no visible rows counts as at the bottom.
     */
    public boolean isListAtBottom(int listType, int itemCount) {
        if (listType == 0 && chatListView == null) {
            return true;
        }
        if (listType == 1 && historyListView == null) {
            return true;
        }
        int lastVisiblePosition;
        if (listType == 0) {
            lastVisiblePosition = chatListView.getLastVisiblePosition();
        } else if (listType == 1) {
            lastVisiblePosition = historyListView.getLastVisiblePosition();
        } else {
            lastVisiblePosition = -1;
        }
        if (lastVisiblePosition < 0) {
            return true;
        }
        // With itemCount 20, a last visible position of 20 or more counts as the bottom and 19
        // does not.
        return lastVisiblePosition >= itemCount;
    }

    protected boolean canSendPhoto() {
        if (this.chatPresenter == null) {
            return false;
        }
        // Without a friendship photos are always allowed; with one, the contact must exist and
        // either have f_belongToAdmin above 0 or an f_photoDuration of 0 or more.
        if (this.chatPresenter.getFriendShip() != null) {
            Contact contact = this.chatPresenter.getContact2();
            return contact != null && contact.f_belongToAdmin > 0 || contact != null && contact.f_photoDuration >= 0;
        }
        return true;
    }

    /**
     * chatListType 0 loads into the chat list and 1 into the history list; the callback must
     * report success so the scroll listeners can release their loading flags.
     */
    protected abstract void loadHistoryMessages(int chatListType, ChatPresenter.LoadCallback loadCallback, int oldTop);

    /**
     * Fetches the money configuration for the current sub-game, not the gameItem argument, which
     * is only null-checked; with showDialog false the result is cached silently.
     */
    protected void requestPkgMoney(GameItem gameItem, final boolean showDialog, final int chatType, final Role role, final long toGroupId, final RoleFriendShip friendShip, final Contact contactInfo) {
        if (getActivity() != null && gameItem != null) {
            final GameItem item = AccountMgr.getInstance().getCurrentSubGame();
            final long start = System.currentTimeMillis();
            final PkgLoadingDialog dialog = new PkgLoadingDialog(getActivity());
            if (showDialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            long senderRoleId = role == null ? 0L : role.f_roleId;
            BaseNetScene scene = new MoneyConfigScene(senderRoleId, item.f_gameId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject data, Object extra) {
                    // The loading dialog is held for at least 500 ms: a reply after 200 ms is
                    // acted on 300 ms later, and after 700 ms the negative delay runs it at once.
                    // Background calls use no delay.
                    long remaining = 500L - (System.currentTimeMillis() - start);
                    long delay = !showDialog ? 0L : remaining;
                    BaseChatFragment.this.mainHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showDialog) {
                                dialog.dismiss();
                            }
                            if (errCode == 0 && errSubCode == 0) {
                                if (data != null) {
                                    JSONObject obj = data.optJSONObject("data");
                                    if (obj != null) {
                                        MmkvPrefs.getDefault()
                                                .putStringSync(item.f_gameId + "PKG_MONEY_JSON", obj.toString());
                                        // The JSON is cached per game id first; a visible request
                                        // then opens the license screen until the license is
                                        // marked read, and after that the pkg screen.
                                        if (showDialog && !MmkvPrefs.getDefault()
                                                .getBooleanOrDefault("PKG_LICENSE_ALREADY_READ", false)) {
                                            BaseChatFragment.this.openLicenseActivity(item, chatType, role, toGroupId, friendShip, contactInfo);
                                            return;
                                        }
                                        if (showDialog) {
                                            BaseChatFragment.this.openPkgActivity(chatType, role, toGroupId, friendShip, contactInfo);
                                            return;
                                        }
                                    }
                                }
                            } else if (showDialog) {
                                BaseChatFragment.this.showToast("" + errMsg);
                            }
                        }
                    }, delay);
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    public void onEmojiInserted() {
    }

    public void refreshMoreState() {
        if (moreToggleBox != null) {
            refreshMoreCheckBox();
        }
    }

    public void onMoreClicked() {
        toggleMorePanel();
    }

    /**
     * Shows the input row's field, send button and emoji and more toggles, which chat_fragment.xml starts hidden
     * because it serves every chat kind: each kind calls this once it has bound its own.
     */
    protected void showInputRow() {
        inputEditText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        emojiToggleBox.setVisibility(View.VISIBLE);
        moreToggleBox.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the toggle boxes are reset on every back event, but it is
        // consumed only when the emoji panel was open.
        if (event.getKeyCode() == 4) {
            hideAllPanels();
            if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    public void onLocationPermissionDenied() {
        TLog.i("BaseChatFragmentTag", "onLocationPermissionDenied");
    }

    public void onLocationPermissionGranted() {
        if (this.chatPresenter != null) {
            // isUuChat, set by distanceResendReceiver, picks the app-contact location share over
            // the role and friendship one.
            if (this.isUuChat) {
                this.chatPresenter.shareCurrentLocation((BaseActivity) getActivity(), this.chatPresenter.getPeerAppContact(), this.chatPresenter.getCurrentRole3(), this.chatPresenter.getAppContact2(), this.chatPresenter.getContact2(), this.chatPresenter.getChatType(), true);
                return;
            }
            this.chatPresenter.shareLocation((BaseActivity) getActivity(), this.chatPresenter.getCurrentRole3(), this.chatPresenter.getFriendShip(), this.chatPresenter.getContact2(), true);
        }
    }

    public void onSendTextChanged(String message) {
    }

    protected void resendMessage(final String msg, final long groupId, final int chatType, final SceneResultListener listener,
            final View contentView, final View loadingView, final TextView statusView, final View inputView,
            final String statusText, final long time, final int change) {
        // Start time for the minimum 500 ms response time applied in the callback.
        final long start = System.currentTimeMillis();
        BaseNetScene scene = new SetGroupOnlineScene(msg, groupId, 1, -1, chatType, time, change);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            public void onResult(int errCode, int errSubCode, String errMsg, JSONObject data, Object extra) {
                // Results arriving after the activity is finishing or destroyed are dropped, so no
                // view is touched after teardown.
                if (BaseChatFragment.this.getActivity() != null && !BaseChatFragment.this.getActivity().isFinishing()
                        && !BaseChatFragment.this.getActivity().isDestroyed()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Pads the response to 500 ms on the callback's thread: a reply after 120 ms
                    // sleeps another 380 ms before notifying the listener.
                    if (currentTimeMillis - start < 500L) {
                        long remaining = 500L - currentTimeMillis;
                        try {
                            Thread.sleep(remaining + start);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        listener.onNetEnd(errCode, errSubCode, errMsg, data, extra);
                    }
                    if (errCode == 0 && errSubCode == 0) {
                        BaseChatFragment.this.onSendSuccess(data, contentView, inputView, loadingView);
                    } else {
                        // The caller's listener always hears the raw result first, then the
                        // fragment updates its own views.
                        BaseChatFragment.this.onSendFailure(errSubCode, errMsg, data, groupId, statusView, statusText, msg, chatType, listener, contentView, loadingView, inputView, time, change);
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    protected void insertEmoji(EmojiEntry entry) {
        if (chatPresenter == null) {
            return;
        }
        String text = inputEditText.getText().toString();
        // With a text limit, more than 98 characters refuses the emoji with a toast.
        if (!chatPresenter.isAdmin() && text.length() > 98) {
            showToast("已达到字数上限");
            return;
        }
        int index = 0;
        // Rich mode mirrors the mention insertion: snapshot, add TextLink(1, adjusted index, 2,
        // code), sort, then insert the two-character em span with emojiEditing set.
        if (richTextMode) {
            emojiEditing = true;
            int selectionStart = inputEditText.getSelectionStart();
            int adjustedIndex = StringBytesUtils.calcEmojiAdjustedIndex(text.substring(0, selectionStart), emojiLinks);
            TextLink link = new TextLink(1, adjustedIndex, 2, entry.code);
            previousEmojiLinks = copyEmojiLinks(emojiLinks);
            emojiLinks.add(link);
            sortEmojiLinks();
            // The em placeholder is two characters, matching the length 2 that deleteEmoji and
            // buildSpannableMessage expect.
            SpannableString span = EmojiParser.getIconSpan(entry.iconRes, "em");
            inputEditText.getText().insert(selectionStart, span);
            return;
        }
        emojiEditing = true;
        int selectionStart = inputEditText.getSelectionStart();
        // Plain mode positions links by the UTF-8 byte length of the text before the cursor and
        // takes no snapshot.
        int utf8Index = StringBytesUtils.utf8Length(text.substring(0, selectionStart));
        TextLink link = new TextLink(1, utf8Index, 2, entry.code);
        // Finds the first existing link at the same byte offset and inserts the new one in front
        // of it; with no such link it is appended.
        while (true) {
            if (index >= emojiLinks.size()) {
                index = -1;
                break;
            }
            if (((TextLink) emojiLinks.get(index)).start == utf8Index) {
                break;
            }
            index++;
        }
        if (index != -1) {
            emojiLinks.add(index, link);
        } else {
            emojiLinks.add(link);
        }
        SpannableString span = EmojiParser.getIconSpan(entry.iconRes, "em");
        inputEditText.getText().insert(selectionStart, span);
    }

    public void onInputTextChanged(Editable editable) {
    }

    protected void onChatroomForeground() {
    }

    protected void onGroupEvent(EventId eventId, Object data) {
    }

    /**
     * Recomputes the friendship type from the contact's group type and persists it; returns true
     * only when a stored friendship actually changed.
     */
    protected boolean updateFriendShipType(Contact contact, long ownerRoleId) {
        if (contact == null) {
            return false;
        }
        RoleFriendShip friendShip = RoleFriendShipManager.getInstance()
                .getShipByRoleContact(ownerRoleId, contact.f_roleId);
        if (friendShip != null) {
            int shipType = RoleFriendShip.getGroupShipType(contact.f_groupType, false);
            if (friendShip.f_type != shipType) {
                friendShip.f_type = shipType;
                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                return true;
            }
        }
        return false;
    }

    // Unchecks the clicked function entry and consumes the click when the team code check blocks it
    protected boolean interceptFunctionClick(int viewId) {
        // Only the camera, location, album and equipment entries can be intercepted, and only
        // while TeamCodeUtil.isTeamCodeAllowed returns true; everything else returns false and
        // proceeds.
        if (viewId != ChatResourceIds.cameraButton && viewId != ChatResourceIds.locationButton
                && viewId != ChatResourceIds.albumButton && viewId != ChatResourceIds.equipRecommendEntry
                || !TeamCodeUtil.isTeamCodeAllowed(getContext())) {
            return false;
        }
        View view = findChildView(viewId);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(false);
        }
        return true;
    }

    protected void reportLastReadMessage() {
        // Runs off the UI thread on every pause and resume; errors are only logged.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaseChatFragment.this.chatPresenter != null && BaseChatFragment.this.chatPresenter.getMessages() != null
                            && !BaseChatFragment.this.chatPresenter.getMessages().isEmpty()) {
                        List messages = BaseChatFragment.this.chatPresenter.getMessages();
                        int i = messages.size() - 1;
                        MsgInfo lastValidMsg;
                        // Walks back from the newest item to the last message with a server id
                        // above 0, so local or unsent messages never count as read.
                        while (true) {
                            if (i < 0) {
                                lastValidMsg = null;
                                break;
                            }
                            ChatMsgItem item = (ChatMsgItem) messages.get(i);
                            if (item.msgInfo != null && item.msgInfo.f_svrId > 0L) {
                                lastValidMsg = item.msgInfo;
                                break;
                            }
                            i--;
                        }
                        if (lastValidMsg != null && lastValidMsg.f_svrId > 0L) {
                            String fromUserId = String.valueOf(lastValidMsg.f_fromUserId);
                            String toUserId = String.valueOf(lastValidMsg.f_toUserId);
                            String msgId = String.valueOf(lastValidMsg.f_svrId);
                            TLog.d("BaseChatFragmentTag",
                                    "reportLastReadedMessage: fromUserId=" + fromUserId + ", toUserId=" + toUserId + ", messageId="
                                    + msgId);
                            SetLastReadMsgScene scene = new SetLastReadMsgScene(fromUserId, toUserId, msgId);
                            SceneCenter.getInstance().sendWithPriority(scene);
                            return;
                        }
                        return;
                    }
                } catch (Exception e) {
                    TLog.d("BaseChatFragmentTag", "reportLastReadedMessage error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void setFloatingMode(boolean floating) {
        this.floatingModeFlag = floating;
    }

    protected void requestLocationPermission() {
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onDeny(boolean neverAsk) {
                BaseChatFragment.this.onLocationPermissionDenied();
            }

            @Override
            public void onGranted() {
                BaseChatFragment.this.onLocationPermissionGranted();
            }
        });
    }

    public void hideAllPanels() {
        if (emojiToggleBox != null) {
            emojiToggleBox.setChecked(false);
        }
        if (moreToggleBox != null) {
            refreshMoreCheckBox();
        }
    }

    protected void clearSessionNewMsg(int sessionType, long ownerRoleId, long targetId) {
        Session session = SessionMgr.getInstance().getSession(sessionType, ownerRoleId, targetId);
        // Writes only when there is a count to clear, avoiding a storage update on every open.
        if (session != null && session.f_newMsg > 0) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The unsent red packet check runs once the host activity exists, because its dialog uses
        // the child fragment manager.
        checkUnsentRedPacket();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the more panel first and is consumed; with it hidden the host handles back.
        if (morePanelView != null && morePanelView.getVisibility() == View.VISIBLE) {
            hideMorePanel();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two receivers live from onCreate; the duplicate receivers are added later by the
        // register methods, and onDestroy removes all four.
        IntentFilter distanceFilter = new IntentFilter("RESEND_DISTANCE_ACTION");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(distanceResendReceiver, distanceFilter);
        IntentFilter groupNameFilter = new IntentFilter("ACTION_MODIFY_SELF_GROUP_NAME");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(groupNameReceiver, groupNameFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.chatFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister has its own try, so one failure does not skip the rest.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(closeChatSceneReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(distanceResendReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(groupNameReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(closeSceneReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            // cancel(true) interrupts the countdown's sleep.
            if (sendCountdownTask != null) {
                sendCountdownTask.cancel(true);
            }
            if (photoCountdownTask != null) {
                photoCountdownTask.cancel(true);
            }
            if (chatListView != null) {
                // The soft keyboard is hidden against the chat list's window token.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(chatListView.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        floatingModeFlag = false;
        if (presenter != null) {
            presenter.onReleased();
        }
        if (chatPresenter != null) {
            Contact contact = chatPresenter.getContact2();
            // For contacts whose messages are not to be kept, stored messages are cut to the
            // newest 50 by f_createTime: 80 stored means the 30 oldest are deleted.
            if (contact != null && ContactManager.isMessageNotSave(contact)) {
                String[] args = new String[1];
                long contactRoleId = contact.f_roleId;
                Storage storage = MsgStorage.getInstance();
                args[0] = "" + contactRoleId;
                List list = storage.getSelectItemList("f_groupId = ?", args, "f_createTime DESC", null);
                if (list.size() > 50) {
                    List delList = list.subList(50, list.size());
                    MsgStorage.getInstance().delList(delList);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Order matters: the pause time is stamped before the read report and session cleanup, so
        // checkChatroomReconnect can measure the absence.
        recordPauseTime();
        reportLastReadMessage();
        if (chatPresenter != null) {
            List list = chatPresenter.getMessages();
            if (list != null) {
                Iterator iterator = list.iterator();
                ChatMsgItem item;
                // Stops at the first message in list order whose f_type is 0, 2, 4, 8 or 11 and
                // clears the session update for it only; messages without info are skipped.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    item = (ChatMsgItem) iterator.next();
                } while (item.msgInfo == null || item.msgInfo.f_type != 0 && item.msgInfo.f_type != 2 && item.msgInfo.f_type != 4 && item.msgInfo.f_type != 8
                        && item.msgInfo.f_type != 11);
                SessionMgr.getInstance().clearUpdateSession(item.msgInfo);
            }
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnect before reporting, the reverse of onPause.
        checkChatroomReconnect();
        reportLastReadMessage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Caches the current game and its level limit before event registration;
        // initSubGameFunctionView falls back to this cached game.
        currentGameItem = getCurrentGameItem();
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(currentGameItem);
        registerEventHandlers();
    }

    public void onCheckBoxChecked(CheckBox checkBox) {
        // The emoji box is unchecked unless it is the one just checked; the more box is recomputed
        // from the panel and selection state.
        if (emojiToggleBox != null && emojiToggleBox != checkBox) {
            emojiToggleBox.setChecked(false);
        }
        if (moreToggleBox != null) {
            refreshMoreCheckBox();
        }
    }

    protected void toggleMorePanel() {
        // Opening hides the keyboard and the emoji panel, reloads the album only when no paths are
        // held, and shows the empty view instead of the strip when no images exist.
        if (morePanelView.getVisibility() == View.GONE) {
            SoftKeyboardUtils.hideSoftKeyboard(inputEditText);
            panelView.setVisibility(View.GONE);
            morePanelView.setVisibility(View.VISIBLE);
            onCheckBoxChecked(moreToggleBox);
            if (selectedImagePaths == null || selectedImagePaths.isEmpty()) {
                chatPresenter.refreshAlbumList(getActivity().getApplicationContext(), selectedImagePaths, imageSelectAdapter);
            }
            if (selectedImagePaths.size() == 0) {
                horzScrollView.setVisibility(View.GONE);
                emptyListView.setVisibility(View.VISIBLE);
                return;
            }
            horzScrollView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            return;
        }
        if (morePanelView.getVisibility() == View.VISIBLE) {
            // Closing re-enables send only when there is text and no send countdown, then brings
            // the keyboard back.
            if (inputEditText.getText().length() > 0 && messageEnabled) {
                sendButton.setEnabled(true);
            }
            morePanelView.setVisibility(View.GONE);
            SoftKeyboardUtils.showSoftKeyboard(inputEditText);
        }
    }

    /**
     * Copies only the list: both lists share the same TextLink objects, so a start shifted through
     * one is seen through the other.
     */
    protected List copyEmojiLinks(List emojis) {
        List links = new ArrayList<>();
        links.addAll(emojis);
        return links;
    }

    protected boolean sendPhotoUrl(String photoUrl) {
        return sendPhoto(photoUrl, null);
    }

    protected View getActionBarCustomView() {
        return null;
    }

    /**
     * Hooks the presenters call with a message's online count change and with the messages that
     * mention the user or come from the host; a page with a player or a mention bar overrides them.
     */
    public void updatePlayerOnline(MsgInfo msgInfo, int onLineNumAdd) {
    }

    public void showMentionMessages(List<MsgInfo> mentionMsgs) {
    }

    protected boolean sendPhoto(String photoUrl, Map extra) {
        // An empty URL or no network returns false before anything is sent.
        if (TextUtils.isEmpty(photoUrl)) {
            return false;
        }
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        chatPresenter.sendEmojiMessage(photoUrl, extra, chatPresenter.getCurrentRole3(), chatPresenter.getFriendShip(), chatPresenter.getContact2());
        int duration = chatPresenter.getContact2().f_photoDuration;
        morePanelView.setVisibility(View.GONE);
        // Non-admin senders (f_belongToAdmin below 1) get a countdown when f_photoDuration is
        // above 1, stored in seconds per roleId; a duration of 10 shows 10s down to 1s.
        if (duration > 1 && chatPresenter.getContact2().f_belongToAdmin < 1) {
            isPhotoCountingDown = true;
            MmkvPrefs.getDefault().putLongSync("KEY_LAST_PHOTO_SEND_TIME" + roleId, System.currentTimeMillis() / 1000L);
            startPhotoCountdown(duration);
        }
        return true;
    }

    protected boolean deleteEmoji() {
        int offset = 0;
        // Removes a whole emoji when the cursor sits right after one, returning true so
        // keyListener consumes the delete key.
        if (richTextMode) {
            int selectionStart = inputEditText.getSelectionStart();
            if (selectionStart != 0 && emojiLinks.size() != 0) {
                Editable text = inputEditText.getText();
                // Rich mode matches only emoji links (type 1) whose end equals the adjusted cursor
                // index, then deletes link.length characters ending at the cursor.
                int before = StringBytesUtils.calcEmojiAdjustedIndex(text.toString().substring(0, selectionStart), emojiLinks);
                for (int i = 0; i < emojiLinks.size(); i++) {
                    TextLink link = (TextLink) emojiLinks.get(i);
                    int end = link.start + link.length;
                    if (link.type == 1 && end == before) {
                        previousEmojiLinks = copyEmojiLinks(emojiLinks);
                        emojiLinks.remove(i);
                        text.delete(selectionStart - link.length, selectionStart);
                        return true;
                    }
                }
            }
            return false;
        }
        int selectionStart = inputEditText.getSelectionStart();
        if (selectionStart != 0 && emojiLinks.size() != 0) {
            Editable text = inputEditText.getText();
            // Plain mode compares byte ends for links of any type: with "ab" followed by a link at
            // byte 2 of length 2 and the cursor after it, 2 + 2 equals the 4 bytes before the
            // cursor.
            int before = StringBytesUtils.utf8Length(text.toString().substring(0, selectionStart));
            for (int i = 0; i < emojiLinks.size(); i++) {
                TextLink link = (TextLink) emojiLinks.get(i);
                if (link.start + link.length == before) {
                    emojiLinks.remove(i);
                    // The deletion starts at the link's char position decoded from its byte
                    // offset, or at 0 when that cannot be decoded.
                    String prefix = EmojiParser.substringBytes(text.toString(), link.start);
                    if (prefix != null) {
                        offset = prefix.length();
                    }
                    text.delete(offset, link.length + offset);
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean sendMessage(String msg, List links, int type) {
        return sendMessageWithExtra(msg, links, type, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible counts as a resume and becoming hidden as a pause.
        if (isVisibleToUser) {
            checkChatroomReconnect();
            return;
        }
        recordPauseTime();
    }

    protected void setupInputEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the input empties the system clipboard before the team code touch
                // check.
                try {
                    ((ClipboardManager) BaseChatFragment.this.getActivity().getSystemService("clipboard")).setText("");
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                return BaseChatFragment.this.isTouchInside(event);
            }
        });
        editText.setLongClickable(false);
        // 268435456 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, keeping the input inline in landscape
        // instead of a full-screen editor.
        editText.setImeOptions(268435456);
        // Returning false from onCreateActionMode stops the copy and paste menu from opening,
        // alongside disabled long-click.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
    }

    protected boolean sendMessageWithExtra(String msg, List links, int type, Map extra) {
        Log.d("BaseChatFragmentTag", "sendMessage msg:" + msg + ", links:" + links + ", type:" + type + ", extra:" + extra);
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        if (this.chatPresenter == null) {
            return false;
        }
        // The presenter turns text, links, type and extra into a payload; a null payload means
        // nothing is sent and false is returned.
        EmojiPayload sendData = this.chatPresenter.buildChatMessage(msg, links, type, null, extra);
        if (sendData == null) {
            return false;
        }
        this.chatPresenter.sendRoleMessageData(sendData, this.chatPresenter.getCurrentRole3(), this.chatPresenter.getFriendShip(), this.chatPresenter.getContact2());
        return true;
    }

    protected void checkUnsentRedPacket() {
        // Held in an array so the callbacks can set it; the loop's check only skips orders once a
        // callback has already set it.
        final boolean[] sentFlag = {false};
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        List<Orders> redPacketList = OrderStorage.getInstance()
                .getOrders(0, currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        if (redPacketList != null && redPacketList.size() > 0) {
            for (Orders packet : redPacketList) {
                if (sentFlag[0]) {
                    return;
                }
                BaseNetScene scene = new CheckMoneyScene(packet.f_orderId);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object extra) {
                        if (errCode == 0 && errSubCode == 0 && data != null) {
                            JSONObject dataJson = data.optJSONObject("data");
                            // Only the first response saying needSend shows the dialog; later ones
                            // see the flag and stay silent.
                            if (dataJson != null && dataJson.optBoolean("needSend") && !sentFlag[0]) {
                                sentFlag[0] = true;
                                final CustomDialogFragment dialog = new CustomDialogFragment();
                                dialog.setTitleText("提示");
                                dialog.setMessage("检测到您有未发送的红包，进入红包记录页面可以继续发送哦！是否继续发送？");
                                dialog.setConfirmText("去发送");
                                dialog.setCancelText("取消");
                                // Going to the record screen with type 2 also deletes all stored
                                // type-0 orders, so the prompt does not come back for them.
                                dialog.setConfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Context context = BaseChatFragment.this.getContext();
                                        Intent intent = new Intent(context, PkgRecordActivity.class);
                                        intent.putExtra("PKG_RECORD_TYPE", 2);
                                        context.startActivity(intent);
                                        OrderManager.getInstance().delOrderByType(0);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(BaseChatFragment.this.getChildFragmentManager(), "unsend_pkg");
                            }
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        }
    }

    public boolean sendMessageType7(String msg, List links, String urlUnique, Map extra) {
        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        if (this.chatPresenter == null) {
            return false;
        }
        // Type 7 messages carry urlUnique and go through sendRoleMessage instead of
        // sendRoleMessageData.
        EmojiPayload sendData = this.chatPresenter.buildChatMessage(msg, links, 7, urlUnique, extra);
        if (sendData == null) {
            return false;
        }
        this.chatPresenter.sendRoleMessage(sendData, this.chatPresenter.getCurrentRole3(), this.chatPresenter.getFriendShip(), this.chatPresenter.getContact2());
        return true;
    }

    protected void startSendCountdown(int seconds) {
        // Any running send countdown is cancelled first; a value of 0 or below only cancels.
        if (sendCountdownTask != null) {
            sendCountdownTask.cancel(true);
        }
        if (seconds > 0) {
            sendCountdownTask = new SendCountdownTask();
            sendCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{seconds});
        }
    }

    public void setChatPresenter(ChatPresenter presenter) {
        chatPresenter = presenter;
    }

    protected void startPhotoCountdown(int seconds) {
        // Unlike startSendCountdown, a value of 0 or below leaves a running photo countdown
        // untouched.
        if (photoCountdownTask != null && seconds > 0) {
            photoCountdownTask.cancel(true);
        }
        if (seconds > 0) {
            photoCountdownTask = new PhotoCountdownTask();
            photoCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{seconds});
        }
    }

    public void setFriendRoleId(long friendRoleId2) {
        this.friendRoleId = friendRoleId2;
    }

    protected void postShowPanel(final int visibility) {
        // Panel visibility is applied 80 ms later on the UI thread.
        ThreadPool.runOnUIThreadDelayed(() -> setPanelVisibility(visibility), 80L);
    }

    public abstract String getChatSceneKey();

    protected void refreshMoreCheckBox() {
        if (moreToggleBox == null) {
            return;
        }
        // The more box shows checked while its panel is open or while an image is selected, even
        // with the panel closed.
        moreToggleBox.setChecked(morePanelView != null && morePanelView.getVisibility() == View.VISIBLE
                || imageSelectAdapter != null && !TextUtils.isEmpty(imageSelectAdapter.getSelectedPath()));
    }

    protected void setTitleText(CharSequence text) {
        if (titleView != null && !TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Watcher for rich mode: it measures the edit in calcEmojiAdjustedIndex units against
     * previousEmojiLinks, undoes typing inside a mention, deletes whole mentions, and otherwise
     * shifts links after the edit point.
     */
    public class EmojiWatcher implements TextWatcher {
        /**
         * Text before the edit, used to rebuild the input when an edit is undone or a mention
         * removed.
         */
        String beforeText;
        int changeStart;
        int beforeAdjustedLen;
        int lengthDelta;
        int adjustedStart;
        int beforeLength;

        private boolean matchEmojiAtCursor(int position, List links) {
            for (TextLink link : (List<TextLink>) links) {
                // An insertion strictly inside a mention's char range is undone: with a mention at
                // 3 of length 5, typing at 5 matches, typing at 3 does not.
                if (link.start < position && position <= link.start + link.length - 1) {
                    // The watcher detaches while resetting the text so the reset does not run this
                    // logic again, and reattaches after.
                    BaseChatFragment.this.inputEditText.removeTextChangedListener(this);
                    String plainMessage = BaseChatFragment.this.buildPlainMessage(this.beforeText, BaseChatFragment.this.previousEmojiLinks);
                    CharSequence spannableMessage = BaseChatFragment.this.buildSpannableMessage(plainMessage, BaseChatFragment.this.previousEmojiLinks);
                    BaseChatFragment.this.emojiLinks = BaseChatFragment.this.copyEmojiLinks(BaseChatFragment.this.previousEmojiLinks);
                    BaseChatFragment.this.inputEditText.setText(spannableMessage);
                    if (spannableMessage != null) {
                        BaseChatFragment.this.inputEditText.setSelection(spannableMessage.length());
                    }
                    BaseChatFragment.this.inputEditText.addTextChangedListener(this);
                    return true;
                }
            }
            return false;
        }

        private boolean removeEmojiAtCursor(int position, List links) {
            for (int i = 0; i < links.size(); i++) {
                TextLink link = (TextLink) links.get(i);
                // A deletion touching a mention removes all its characters from the old text
                // rather than just the deleted one.
                if (link.start <= position && position < link.start + link.length) {
                    StringBuilder textBuffer = new StringBuilder(this.beforeText);
                    textBuffer.replace(link.start, link.start + link.length, "");
                    int j = 0;
                    int count = 0;
                    // curEmojiLinks holds only mentions, so index i is the i-th mention; this walk
                    // finds its index among all links, e.g. links [emoji, mention, emoji, mention]
                    // with i = 1 give j = 3.
                    while (true) {
                        if (j >= BaseChatFragment.this.previousEmojiLinks.size()) {
                            j = -1;
                            break;
                        }
                        if (((TextLink) BaseChatFragment.this.previousEmojiLinks.get(j)).type == 5) {
                            int next = count + 1;
                            if (count == i) {
                                break;
                            }
                            count = next;
                        }
                        j++;
                    }
                    if (j != -1) {
                        BaseChatFragment.this.previousEmojiLinks.remove(j);
                        // Links after the removed mention move back 2, the length of its
                        // placeholder in the placeholder text.
                        for (; j < BaseChatFragment.this.previousEmojiLinks.size(); j++) {
                            ((TextLink) BaseChatFragment.this.previousEmojiLinks.get(j)).start -= 2;
                        }
                        BaseChatFragment.this.emojiLinks = BaseChatFragment.this.copyEmojiLinks(BaseChatFragment.this.previousEmojiLinks);
                        BaseChatFragment.this.inputEditText.removeTextChangedListener(this);
                        String plainMessage = BaseChatFragment.this.buildPlainMessage(textBuffer.toString(), BaseChatFragment.this.previousEmojiLinks);
                        CharSequence spannableMessage = BaseChatFragment.this.buildSpannableMessage(plainMessage, BaseChatFragment.this.previousEmojiLinks);
                        BaseChatFragment.this.inputEditText.setText(spannableMessage);
                        // The cursor lands where the mention started.
                        BaseChatFragment.this.inputEditText.setSelection(link.start);
                        BaseChatFragment.this.inputEditText.addTextChangedListener(this);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("BaseChatFragmentTag", "afterTextChange:" + s);
            if (!BaseChatFragment.this.checkTextChange(this.beforeLength, s.length())) {
                return;
            }
            // Mention ranges are rebuilt from the text before the edit so positions match the old
            // text.
            String textBuffer = BaseChatFragment.this.buildPlainMessage(this.beforeText, BaseChatFragment.this.previousEmojiLinks);
            List curEmojiLinks = BaseChatFragment.this.buildEmojiLinks(textBuffer, BaseChatFragment.this.previousEmojiLinks);
            // Growth is checked for typing inside a mention and shrinkage for deleting from one;
            // either handled case ends the pass.
            if (s.length() > this.beforeText.length() && matchEmojiAtCursor(this.changeStart, curEmojiLinks)) {
                return;
            }
            if (s.length() < this.beforeText.length() && removeEmojiAtCursor(this.changeStart, curEmojiLinks)) {
                return;
            }
            // Snapshot taken before the shift below; as the copy shares TextLink objects, the
            // shift also shows through previousEmojiLinks.
            BaseChatFragment.this.previousEmojiLinks = BaseChatFragment.this.copyEmojiLinks(BaseChatFragment.this.emojiLinks);
            BaseChatFragment.this.inputEditText.getSelectionStart();
            if (BaseChatFragment.this.emojiLinks.size() == 0) {
                BaseChatFragment.this.emojiEditing = false;
                return;
            }
            // lengthDelta is the change in adjusted length, e.g. typing two plain characters
            // mid-text gives 2 and every later link moves 2.
            this.lengthDelta = StringBytesUtils.calcEmojiAdjustedIndex(s, BaseChatFragment.this.emojiLinks) - this.beforeAdjustedLen;
            for (int i = 0; i < BaseChatFragment.this.emojiLinks.size(); i++) {
                TextLink link = (TextLink) BaseChatFragment.this.emojiLinks.get(i);
                // A link exactly at the edit point keeps its place only after the fragment's own
                // insertion; otherwise it shifts too.
                if (link.start > this.adjustedStart) {
                    link.start = this.lengthDelta + link.start;
                } else if (link.start == this.adjustedStart) {
                    if (BaseChatFragment.this.emojiEditing) {
                        BaseChatFragment.this.emojiEditing = false;
                    } else {
                        link.start = this.lengthDelta + link.start;
                    }
                }
            }
            Log.d("BaseChatFragmentTag", "links:" + BaseChatFragment.this.emojiLinks);
            BaseChatFragment.this.emojiEditing = false;
            // Both tap windows reset after each link-adjusting edit.
            BaseChatFragment.this.touchCounts[0] = 0;
            BaseChatFragment.this.touchCounts[1] = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.beforeText = s.toString();
            this.changeStart = start;
            this.beforeAdjustedLen = StringBytesUtils.calcEmojiAdjustedIndex(s, BaseChatFragment.this.previousEmojiLinks);
            // The edit point in adjusted units, measured with the snapshot taken after the
            // previous edit.
            this.adjustedStart = StringBytesUtils.calcEmojiAdjustedIndex(s.subSequence(0, start).toString(), BaseChatFragment.this.previousEmojiLinks);
            this.beforeLength = s.length();
        }

        /**
         * Clears the captured before-edit state so a stale snapshot is not reused.
         */
        public void reset() {
            this.beforeText = null;
            this.changeStart = 0;
            this.beforeAdjustedLen = 0;
            this.lengthDelta = 0;
            this.adjustedStart = 0;
            this.beforeAdjustedLen = 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    class SendCountdownTask extends AsyncTask {
        protected Void countdown(Integer... seconds) {
            // Publishes the current value, then decrements and sleeps one second: a start of 3
            // publishes 3, 2, 1 and 0, and stops early once isSendCountingDown is cleared.
            while (seconds[0].intValue() >= 0 && BaseChatFragment.this.isSendCountingDown) {
                try {
                    Integer[] progress = {seconds[0]};
                    seconds[0] = seconds[0].intValue() - 1;
                    publishProgress(progress);
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread through AsyncTask progress; values above 0 disable send, show the
         * seconds and block messaging.
         */
        protected void updateCountdown(Integer[] values) {
            if (values[0].intValue() > 0) {
                BaseChatFragment.this.sendButton.setEnabled(false);
                BaseChatFragment.this.sendButton.setText(values[0] + "s");
                BaseChatFragment.this.messageEnabled = false;
                BaseChatFragment.this.sendCountdownSeconds = values[0];
                return;
            }
            // At 0 send is re-enabled only when there is text and the more panel is hidden, then
            // the label and flags are reset.
            if (BaseChatFragment.this.inputEditText.getText().length() > 0 && BaseChatFragment.this.morePanelView.getVisibility() != View.VISIBLE) {
                BaseChatFragment.this.sendButton.setEnabled(true);
            }
            BaseChatFragment.this.sendButton.setText("发送");
            BaseChatFragment.this.isSendCountingDown = false;
            BaseChatFragment.this.messageEnabled = true;
            BaseChatFragment.this.sendCountdownSeconds = 0;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return countdown((Integer[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateCountdown((Integer[]) values);
        }
    }

    class PhotoCountdownTask extends AsyncTask {
        protected Void countdown(Integer... seconds) {
            // Same loop as SendCountdownTask, gated by isPhotoCountingDown.
            while (seconds[0].intValue() >= 0 && BaseChatFragment.this.isPhotoCountingDown) {
                try {
                    Integer[] progress = {seconds[0]};
                    seconds[0] = seconds[0].intValue() - 1;
                    publishProgress(progress);
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        protected void updateCountdown(Integer[] values) {
            if (values[0].intValue() > 0) {
                BaseChatFragment.this.sendPhotoButton.setEnabled(false);
                BaseChatFragment.this.sendPhotoButton.setText(values[0] + "s");
                BaseChatFragment.this.photoEnabled = false;
                BaseChatFragment.this.photoCountdownSeconds = values[0];
                return;
            }
            // At 0 the photo button is re-enabled only when an image is selected; the label and
            // flags are reset either way.
            if (!TextUtils.isEmpty(BaseChatFragment.this.imageSelectAdapter.getSelectedPath())) {
                BaseChatFragment.this.sendPhotoButton.setEnabled(true);
            }
            BaseChatFragment.this.sendPhotoButton.setText("发送");
            BaseChatFragment.this.isPhotoCountingDown = false;
            BaseChatFragment.this.photoEnabled = true;
            BaseChatFragment.this.photoCountdownSeconds = 0;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return countdown((Integer[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateCountdown((Integer[]) values);
        }
    }

    /**
     * Serves the main message list or, in history mode, the secondary list; each row is an item
     * view chosen by the message state.
     */
    protected class ChatListAdapter extends BaseAdapter {
        private RoleFriendShip friendShip;
        private boolean historyMode = false;

        private boolean canLongClick(ChatItemView itemView) {
            return true;
        }

        public void setHistoryMode(boolean history) {
            this.historyMode = history;
        }

        public void setFriendShip(RoleFriendShip friendShip2) {
            this.friendShip = friendShip2;
        }

        /**
         * With no presenter the list is empty, so adapters can be attached before
         * setChatPresenter.
         */
        @Override
        public int getCount() {
            if (BaseChatFragment.this.chatPresenter == null) {
                return 0;
            }
            if (this.historyMode) {
                return BaseChatFragment.this.chatPresenter.getSecondaryMessages().size();
            }
            return BaseChatFragment.this.chatPresenter.getMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (BaseChatFragment.this.chatPresenter != null) {
                if (this.historyMode) {
                    return BaseChatFragment.this.chatPresenter.getSecondaryMessages().get(position);
                }
                return BaseChatFragment.this.chatPresenter.getMessages().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The row type is the message state, which must stay below the 54 returned by
         * getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            return ((ChatMsgItem) getItem(position)).state;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMsgItem item = (ChatMsgItem) getItem(position);
            if (convertView == null) {
                convertView = ChatItemView.createItemView(item, BaseChatFragment.this.getActivity());
            }
            ChatItemView itemView = (ChatItemView) convertView;
            itemView.setFriendShipData(item, this.friendShip, BaseChatFragment.this.chatPresenter);
            View msgView = itemView.findViewById(ChatResourceIds.msgContent);
            if (msgView != null) {
                // Only other people's messages carry the MsgInfo tag, which
                // messageLongClickListener needs to insert a mention.
                if (item.isSelf) {
                    msgView.setTag(ChatResourceIds.tagMsgInfo, null);
                } else {
                    msgView.setTag(ChatResourceIds.tagMsgInfo, item.getMsgInfo());
                }
                if (canLongClick(itemView)) {
                    msgView.setOnLongClickListener(BaseChatFragment.this.messageLongClickListener);
                } else {
                    msgView.setOnClickListener(null);
                    msgView.setOnLongClickListener(null);
                }
            }
            View nickNameView = itemView.findViewById(ChatResourceIds.nickName);
            MsgInfo msgInfo = item.getMsgInfo();
            if (msgInfo != null && nickNameView != null && nickNameView instanceof TextView) {
                final String nickNameColor = msgInfo.f_nickNameColor;
                final String nickNameClickDesc = msgInfo.f_nickNameClickDesc;
                if (!ChatItemView.isOwnerRank(msgInfo)) {
                    itemView.updateNickNameStyle();
                }
                nickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The nickname toast shows only when both a nickname color and a click
                        // description exist.
                        if (!TextUtils.isEmpty(nickNameColor) && !TextUtils.isEmpty(nickNameClickDesc)) {
                            TGTToast.showToast(nickNameClickDesc, 0);
                        }
                    }
                });
            }
            View longClickView = itemView.findViewById(ChatResourceIds.avatar);
            if (longClickView != null) {
                if (item.isSelf) {
                    longClickView.setTag(ChatResourceIds.tagMsgInfo, null);
                } else {
                    longClickView.setTag(ChatResourceIds.tagMsgInfo, item.getMsgInfo());
                }
                longClickView.setOnLongClickListener(BaseChatFragment.this.messageLongClickListener);
            }
            View separator = itemView.findViewById(ChatResourceIds.bottomSpace);
            if (separator != null) {
                // The last row's spacer is INVISIBLE, keeping its space; all other rows drop it
                // with GONE.
                if (position >= getCount() - 1) {
                    separator.setVisibility(View.INVISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
            }
            // Only image and text item views get the media-count tag; other item views are
            // returned as they are.
            if (!(convertView instanceof NetImgRightItemView) && !(convertView instanceof NetImgLeftItemView)
                    && !(convertView instanceof TextLeftChatItemView) && !(convertView instanceof TextRightChatItemView)
                    && !(convertView instanceof TextStyleNetImgChatItemView) && !(convertView instanceof LiveRoomNetImgChatItemView)
                    && !(convertView instanceof LiveRoomMyNetImgChatItemView)) {
                return convertView;
            }
            // History rows are tagged with list type 0 and the secondary media count, main rows
            // with list type 1 and the main count.
            if (this.historyMode) {
                int count = BaseChatFragment.this.countHistoryMediaMessages();
                convertView.setTag(ChatResourceIds.tagMediaCount, Integer.valueOf(count));
                convertView.setTag(ChatResourceIds.tagListType, Integer.valueOf(0));
                return convertView;
            }
            int count = BaseChatFragment.this.countMediaMessages();
            convertView.setTag(ChatResourceIds.tagMediaCount, Integer.valueOf(count));
            convertView.setTag(ChatResourceIds.tagListType, Integer.valueOf(1));
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 54;
        }
    }

    /**
     * Adapter for contact chats; views bind through setMsgData with the contacts and role set
     * here.
     */
    protected class ContactChatAdapter extends BaseAdapter {
        private AppContact appContact;
        private Role role;
        private AppContact secondAppContact;
        private Contact contact;

        private boolean canLongClick(ChatItemView itemView) {
            return true;
        }

        public void setContact(Contact contact2) {
            this.contact = contact2;
        }

        public void setAppContact(AppContact appContact2) {
            this.appContact = appContact2;
        }

        public void setRole(Role role2) {
            this.role = role2;
        }

        public void setSecondAppContact(AppContact secondAppContact2) {
            this.secondAppContact = secondAppContact2;
        }

        @Override
        public int getCount() {
            if (BaseChatFragment.this.chatPresenter == null) {
                return 0;
            }
            return BaseChatFragment.this.chatPresenter.getMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (BaseChatFragment.this.chatPresenter != null) {
                return BaseChatFragment.this.chatPresenter.getMessages().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        @Override
        public int getItemViewType(int position) {
            return ((ChatMsgItem) getItem(position)).state;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMsgItem item = (ChatMsgItem) getItem(position);
            if (convertView == null) {
                convertView = ChatItemView.createItemView(item, BaseChatFragment.this.getActivity());
            }
            ChatItemView itemView = (ChatItemView) convertView;
            // Rows bind against the contacts and role set through the setters; unset ones are
            // passed as null.
            itemView.setMsgData(item, this.appContact, this.role, this.secondAppContact, this.contact, BaseChatFragment.this.chatPresenter);
            View msgView = itemView.findViewById(ChatResourceIds.msgContent);
            if (msgView != null) {
                if (item.isSelf) {
                    msgView.setTag(ChatResourceIds.tagMsgInfo, null);
                } else {
                    msgView.setTag(ChatResourceIds.tagMsgInfo, item.getMsgInfo());
                }
                if (canLongClick(itemView)) {
                    msgView.setOnLongClickListener(BaseChatFragment.this.messageLongClickListener);
                } else {
                    msgView.setOnClickListener(null);
                    msgView.setOnLongClickListener(null);
                }
            }
            item.getMsgInfo();
            View longClickView = itemView.findViewById(ChatResourceIds.avatar);
            if (longClickView != null) {
                if (item.isSelf) {
                    longClickView.setTag(ChatResourceIds.tagMsgInfo, null);
                } else {
                    longClickView.setTag(ChatResourceIds.tagMsgInfo, item.getMsgInfo());
                }
                longClickView.setOnLongClickListener(BaseChatFragment.this.messageLongClickListener);
            }
            View separator = itemView.findViewById(ChatResourceIds.bottomSpace);
            if (separator != null) {
                if (position >= getCount() - 1) {
                    separator.setVisibility(View.INVISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
            }
            if (!(convertView instanceof NetImgRightItemView) && !(convertView instanceof NetImgLeftItemView)
                    && !(convertView instanceof TextLeftChatItemView) && !(convertView instanceof TextRightChatItemView)
                    && !(convertView instanceof TextStyleNetImgChatItemView) && !(convertView instanceof LiveRoomNetImgChatItemView)
                    && !(convertView instanceof LiveRoomMyNetImgChatItemView)) {
                return convertView;
            }
            int count = BaseChatFragment.this.countMediaMessages();
            convertView.setTag(ChatResourceIds.tagMediaCount, Integer.valueOf(count));
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 54;
        }
    }

    /**
     * Adapter for official-account messages; rows get no long-click mention tags, only the spacer
     * and media-count handling.
     */
    protected class ChatMessageAdapter extends BaseAdapter {
        private OfficialAccountsItem officialAccount;

        public void setOfficialAccount(OfficialAccountsItem account) {
            this.officialAccount = account;
        }

        @Override
        public int getCount() {
            if (BaseChatFragment.this.chatPresenter == null) {
                return 0;
            }
            return BaseChatFragment.this.chatPresenter.getMessages().size();
        }

        @Override
        public Object getItem(int position) {
            if (BaseChatFragment.this.chatPresenter != null) {
                return BaseChatFragment.this.chatPresenter.getMessages().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return ((ChatMsgItem) getItem(position)).state;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMsgItem item = (ChatMsgItem) getItem(position);
            if (convertView == null) {
                convertView = ChatItemView.createItemView(item, BaseChatFragment.this.getActivity());
            }
            ChatItemView itemView = (ChatItemView) convertView;
            // Binds each row against the official account set through setOfficialAccount.
            itemView.setOfficialData(item, this.officialAccount, BaseChatFragment.this.chatPresenter);
            View separator = itemView.findViewById(ChatResourceIds.bottomSpace);
            if (separator != null) {
                if (position >= getCount() - 1) {
                    separator.setVisibility(View.INVISIBLE);
                } else {
                    separator.setVisibility(View.GONE);
                }
            }
            if (!(convertView instanceof NetImgRightItemView) && !(convertView instanceof NetImgLeftItemView)
                    && !(convertView instanceof TextLeftChatItemView) && !(convertView instanceof TextRightChatItemView)
                    && !(convertView instanceof TextStyleNetImgChatItemView) && !(convertView instanceof LiveRoomNetImgChatItemView)
                    && !(convertView instanceof LiveRoomMyNetImgChatItemView)) {
                return convertView;
            }
            int count = BaseChatFragment.this.countMediaMessages();
            convertView.setTag(ChatResourceIds.tagMediaCount, Integer.valueOf(count));
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 54;
        }
    }
}
