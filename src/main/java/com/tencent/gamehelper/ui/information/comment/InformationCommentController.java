/*
 * Ties a WebView article page and a CommentListView of comments to an input box, a send button, a
 * toggle icon and a title view. init must run before anything else: it fills the shared
 * CommentConfig, creates the adapter, wires the load and scroll listeners and starts with the list
 * disabled. Choosing a comment through the item listener sets the reply target and focuses the
 * input. sendReply then posts a PostInfoSubComment whose result comes back through the handler to
 * handleReplyResponse or showReplyError. Scroll events and toggleArticleMode switch the icon and
 * title between two states.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.common.util.Callback;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.PostInfoSubComment;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatisticsReporter;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationCommentController {
    static final String logTag = "w";
    private int sourceType;
    private int sourceId;
    private long sourceRoleId;
    private WebView webView;
    private CommentListView listView;
    private EditText inputEdit;
    private Button sendButton;
    private ImageView toggleIcon;
    private TextView titleView;
    private String infoId;
    private String pageSource;
    private Context context;
    private CommentConfig infoParams;
    /**
     * Set true when a reply target is chosen; cleared after a successful reply, or when the
     * keyboard hides after having been seen open.
     */
    public boolean replyPending;
    private Drawable listIcon;
    private Drawable articleIcon;
    private boolean articleMode;
    /**
     * Top of list position 0 as recorded by the scroll listener; restoreScrollPosition scrolls
     * back to it.
     */
    private int topOffset;
    /**
     * Title text captured on entering article mode and put back on leaving it when no
     * TitleProvider is set.
     */
    private CharSequence savedTitle;
    /**
     * Bound to the thread that constructs the controller; reply results are posted through it so
     * the UI updates run on that thread.
     */
    private Handler handler = new Handler();
    private CommentResultCallback replyHolder;
    private Comment replyTarget;
    /**
     * Starts true, but init ends with setListEnabled(false), so after init it is false until
     * enabled again.
     */
    private boolean listMode = true;
    private TitleProvider titleProvider;
    private CommentActionListener actionListener;
    private CommentTipAdapter adapter;
    private boolean keyboardShown;
    /**
     * Set on the first scroll state change and never reset.
     */
    private boolean hasScrolled = false;

    private SceneResultListener loadListener = new SceneResultListener() {
        /**
         * 加载回调.
         */
        @Override
        public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseData, Object extraData) {
            // Tip rows are added only when the adapter holds no rows and the extra data is a
            // Bundle; both flags can be set, which adds two tips.
            if (adapter.getCount() == 0 && extraData instanceof Bundle) {
                Bundle extras = (Bundle) extraData;
                if (extras.getBoolean("ACTION_CHECK_EMPTY")) {
                    adapter.addTipItem(context.getString(StringIds.emptyListTip), null);
                }
                // Only a Callback gets a click handler; tapping the tip runs its callback.
                final Object exception = extras.getSerializable("ACTION_CHECK_EXCEPTION");
                if (exception != null && (exception instanceof Callback)) {
                    adapter.addTipItem(context.getString(StringIds.emptyListTip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Callback) exception).callback();
                        }
                    });
                }
            }
        }
    };

    private CommentItemListener eventListener = new CommentItemListener() {
        @Override
        public void onCommentRequest(Comment cmt, CommentResultCallback callback) {
            if (cmt == null) {
                return;
            }
            // A sub comment (non-empty parent id) whose author id equals infoParams.infoId, the
            // login account's user id set in init, is ignored.
            if (!TextUtils.isEmpty(cmt.f_parentCommentId) && infoParams.infoId == StringUtil.parseLongDigits(cmt.f_userId)) {
                return;
            }
            if (TeamCodeUtil.isTeamCodeAllowed(context)) {
                return;
            }
            // The callback is used later by handleReplyResponse; replyTarget is read by sendReply.
            replyHolder = callback;
            replyTarget = cmt;
            // Falls back to the role name when the user name is empty.
            String name = !TextUtils.isEmpty(replyTarget.f_userName) ? replyTarget.f_userName : replyTarget.f_roleName;
            if (inputEdit != null) {
                inputEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                inputEdit.setHint("回复 " + name);
                if (sendButton != null) {
                    // Send is enabled only if the box already holds text.
                    sendButton.setEnabled(inputEdit.getText().length() > 0);
                }
                inputEdit.requestFocus();

                CommonUtils.setSoftInputVisible(inputEdit, true);
            }
            replyPending = true;
        }

        @Override
        public void onCommentMenuClick(View view, Comment cmt, boolean isHead) {
            // The menu's network result is handled by resultListener below.
            CommentMenuHelper.showMenu(null, context, sourceRoleId, cmt, infoParams.gameId, isHead, resultListener);
        }

        SceneResultListener resultListener = new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, final String errMsg, JSONObject responseData, Object extraData) {
                // On success the list reloads and the toast is shown only if listView is set; on
                // failure the server message is shown. Both toasts are posted to the main thread.
                if (flag == 0 && errCode == 0) {
                    if (listView != null) {
                        listView.reload();
                        MainThreadHandler.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TGTToast.showToast(StringIds.operationSuccess);
                            }
                        });
                    }
                } else {
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(errMsg);
                        }
                    });
                }
            }
        };

        @Override
        public void onRefresh() {
            if (listView != null) {
                listView.reload();
            }
        }
    };

    /**
     * Lowest top offset seen while only position 0 is visible; getAvailableHeight subtracts it.
     */
    private int minScrollOffset = 0;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int lastScrollState;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // lastScrollState starts at 0, which is SCROLL_STATE_IDLE, so nothing happens until a
            // scroll has actually started, and nothing happens while the list is disabled.
            if (!listMode || lastScrollState == SCROLL_STATE_IDLE) {
                return;
            }
            boolean mode = true;
            // Only position 0 can change the mode; when any later row is first, mode stays true.
            if (firstVisibleItem == 0) {
                final View item = view.getChildAt(firstVisibleItem);
                if (item == null) {
                    return;
                }
                final int top = item.getTop();
                Log.d(logTag, "onScrollTop:" + top + ", visibleItemCount:" + visibleItemCount);
                // Only position 0 on screen: its top becomes topOffset, mode is false and
                // minScrollOffset is lowered. Example: top -300 with minScrollOffset 0 gives -300.
                if (visibleItemCount == 1) {
                    topOffset = top;
                    mode = false;
                    if (minScrollOffset > topOffset) {
                        minScrollOffset = topOffset;
                    }
                } else {
                    // The offset is the list height minus the item height, so item 2000 and list
                    // 1500 give -500. The mode stays true only when the last row is also on
                    // screen, e.g. 0 + 3 == 3 total.
                    topOffset = -(item.getHeight() - view.getHeight());
                    minScrollOffset = topOffset;
                    mode = true;
                    if (visibleItemCount + firstVisibleItem != totalItemCount) {
                        mode = false;
                    }
                }
            }
            setArticleMode(mode);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i(logTag, "onScrollStateChanged:" + scrollState);
            lastScrollState = scrollState;
            hasScrolled = true;
        }
    };

    /**
     * Always reports zero rows; setListEnabled(false) installs it to hide every comment.
     */
    public static class EmptyCommentAdapter extends ArrayAdapter {
        public EmptyCommentAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

    public interface TitleProvider {
        String getTitle();
    }

    public interface CommentActionListener {
        void onCommentAdded(Comment cmt);

        void onRefresh();
    }

    /**
     * Runs on the handler after a successful reply. If the response or its "data" object is
     * missing, it returns early and the input is left unchanged.
     */
    private void handleReplyResponse(JSONObject data, Comment replyToComment, String content) {
        if (data == null) {
            return;
        }
        JSONObject resultData = data.optJSONObject("data");
        if (resultData == null) {
            return;
        }

        if (inputEdit != null) {
            inputEdit.setText("");
            inputEdit.setHint("写评论");
            inputEdit.clearFocus();
            CommonUtils.setSoftInputVisible(inputEdit, false);
        }

        // The notification tip needs a FragmentActivity; other contexts skip it.
        if (context instanceof FragmentActivity) {
            NotificationTipsUtil.showNotifyTipsIfNeeded("InformationDetailCommentListController", (FragmentActivity) context);
        }

        replyPending = false;

        Comment newReply = new Comment();

        newReply.f_replyUserId = StringUtil.parseLongDigits(replyToComment.f_userId);
        newReply.f_replyNickName = replyToComment.f_userName;
        newReply.f_replyRoleId = replyToComment.f_roleId;
        newReply.f_replyRoleName = replyToComment.f_roleName;

        newReply.f_iInfoId = infoParams.gameId;
        // A reply to a top-level comment uses that comment as parent with an empty sub reply id. A
        // reply to a sub comment keeps the thread's parent. Example: target "B" with parent "A"
        // gives parent "A" and sub reply "B".
        newReply.f_parentCommentId = TextUtils.isEmpty(replyToComment.f_parentCommentId) ? replyToComment.f_commentId : replyToComment.f_parentCommentId;
        newReply.f_subReplyCommentId = TextUtils.isEmpty(replyToComment.f_parentCommentId) ? "" : replyToComment.f_commentId;
        newReply.f_content = content;
        newReply.f_commentId = resultData.optString("subCommentId");
        newReply.f_type = 2;
        // Author fields come from the current account and the profile and role data below; each
        // block is skipped when its source is null.
        newReply.f_userId = String.valueOf(infoParams.infoId);
        newReply.f_commentTime = ServerTimeUtils.currentServerTimeMillis();

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            newReply.f_userIcon = contact.f_avatar;
            newReply.f_sex = contact.f_sex;
            newReply.f_userName = contact.f_nickname;
        }

        Role ourRole = AccountMgr.getInstance().getCurrentRole();
        if (ourRole != null) {
            newReply.f_roleId = ourRole.f_roleId;
            newReply.f_areaName = ourRole.f_areaName;
            newReply.f_serverName = ourRole.f_serverName;
            newReply.f_roleJob = ourRole.f_roleJob;
            newReply.f_roleName = ourRole.f_roleName;
            newReply.f_roleDesc = ourRole.f_roleDesc;
        }
        // A top-level target gets the reply and is stored directly. For a sub comment the parent
        // is loaded from storage. If it is not found, nothing is saved, saveTarget becomes null
        // and the list is left unchanged.
        Comment saveTarget = replyToComment;
        if (TextUtils.isEmpty(replyToComment.f_parentCommentId)) {
            replyToComment.joinSubComment(newReply);
            InfoCommentStorage.getInstance().addOrUpdate(replyToComment);
        } else {
            saveTarget = InfoCommentStorage.getInstance().getCommentByCommentId(replyToComment.f_parentCommentId);
            if (saveTarget != null) {
                saveTarget.joinSubComment(newReply);
                // The reply count is recomputed from the length of the JSON array. If parsing
                // fails, the count and the save are silently skipped.
                if (!TextUtils.isEmpty(saveTarget.f_subCommentInfos)) {
                    try {
                        saveTarget.f_totalReplyNum = new JSONArray(saveTarget.f_subCommentInfos).length();
                        InfoCommentStorage.getInstance().addOrUpdate(saveTarget);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        List dataLists = adapter.getDataList();
        // Every row whose id matches saveTarget receives the updated sub comment data and one more
        // shown reply, then the stored callback is told.
        if (saveTarget != null && dataLists != null && dataLists.size() > 0) {
            String targetCommentId = saveTarget.f_commentId;
            for (Object o: dataLists) {
                Comment commentItem = (Comment) o;
                if (targetCommentId.equals(commentItem.f_commentId)) {
                    commentItem.f_subCommentInfos = saveTarget.f_subCommentInfos;
                    commentItem.f_totalReplyNum = saveTarget.f_totalReplyNum;
                    commentItem.showReplyNum++;
                    if (replyHolder != null) {
                        replyHolder.onResult(commentItem);
                    }
                }
            }
        }

        if (actionListener != null) {
            actionListener.onCommentAdded(newReply);
        }

        // The method always ends by switching to article mode.
        setArticleMode(true);
    }

    /**
     * Jumps to row 1 only when there is more than one row.
     */
    private void scrollToTop() {
        if (listView.getCount() > 1) {
            listView.setSelection(1);
        }
    }

    private void restoreScrollPosition() {
        // Puts position 0 back at the offset recorded by the scroll listener.
        listView.setSelectionFromTop(0, topOffset);
    }

    /**
     * Does nothing, not even update articleMode, unless both the icon and the title view are set.
     * Switching to true saves the current title before replacing it.
     */
    private void setArticleMode(boolean mode) {
        if (toggleIcon != null && titleView != null) {
            if (mode) {
                toggleIcon.setImageDrawable(articleIcon);
                if (!articleMode) {
                    savedTitle = titleView.getText();
                }
                titleView.setText("文章");
            } else {
                toggleIcon.setImageDrawable(listIcon);
                if (titleProvider != null) {
                    titleView.setText(titleProvider.getTitle());
                } else {
                    titleView.setText(savedTitle);
                }
            }
            articleMode = mode;
        }
    }

    /**
     * Called on the handler after a failed reply. It always re-enables send, reports the code,
     * then asks the action listener to refresh.
     */
    private void showReplyError(int errorCode, String errorMsg, JSONObject data) {
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
        // For this code, the int under "data" is the sub code. It picks the message, and the
        // reported code becomes the sub code (0 when data is null). Unlisted sub codes show the
        // server message.
        if (errorCode == -30415) {
            int errorSubCode = data != null ? data.optInt("data") : 0;
            // the sub code is the one reported below
            errorCode = errorSubCode;
            if (errorSubCode == 7) {
                TGTToast.showToast("评论系统开小差啦，请稍后再试！");
            } else if (errorSubCode == 8) {
                TGTToast.showToast("登录信息失效啦，请重新登录！");
            } else if (errorSubCode == 9) {
                TGTToast.showToast("由于您的不当行为，您已被关进小黑屋！");
            } else if (errorSubCode == 12) {
                TGTToast.showToast("发的太快咯，请等等再发吧！");
            } else if (errorSubCode == 100) {
                TGTToast.showToast("评论系统开小差啦，请稍后再试！");
            } else if (errorSubCode == 14) {
                TGTToast.showToast("请不要发表重复的内容哦！ ");
            } else {
                TGTToast.showToast(errorMsg);
            }
        } else {
            // For other codes the server message is shown unless the response sets "popup" to 1.
            int popupTips = data != null ? data.optInt("popup", 0) : 0;
            if (popupTips != 1) {
                TGTToast.showToast(errorMsg);
            }
        }

        StatisticsReporter.reportReturnCodeEvent(errorCode, "", sourceType + 33, sourceId);
        if (actionListener != null) {
            actionListener.onRefresh();
        }
    }

    /**
     * Builds a new top-level comment from the server's "data" object and puts it in the adapter.
     * data must not be null, and a missing "data" object means nothing is added.
     */
    public void onCommentSent(JSONObject data, String content) {
        JSONObject resultData = data.optJSONObject("data");
        if (resultData == null) {
            return;
        }

        Comment newComment = new Comment();

        newComment.f_iInfoId = infoParams.gameId;
        newComment.f_targetId = infoParams.title;
        newComment.f_content = content;
        newComment.f_commentId = resultData.optString("commentId");
        newComment.f_support = resultData.optString("support");
        newComment.f_supportColor = resultData.optInt("supportColor");
        newComment.f_type = 2;
        newComment.f_userId = String.valueOf(infoParams.infoId);
        newComment.f_isNew = 1;
        newComment.f_online = 1;
        newComment.f_commentTime = ServerTimeUtils.currentServerTimeMillis();

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            newComment.f_userIcon = contact.f_avatar;
            newComment.f_sex = contact.f_sex;
            newComment.f_vipTips = contact.f_vipTips;
            newComment.f_userName = contact.f_nickname;
            newComment.medalInfos = contact.getMedalInfos();
            newComment.f_userExtInfo = contact.f_userExtInfo;
            newComment.setUserExtInfoAndReturn();
            newComment.f_border = contact.f_border;
            newComment.f_color = contact.f_nickNameColor;
        }

        // The role comes from the current sub game role, while handleReplyResponse uses the
        // account's current role.
        Role ourRole = RoleManager.getInstance().getCurrentSubGameRole();
        if (ourRole != null) {
            newComment.f_roleId = ourRole.f_roleId;
            newComment.f_areaName = ourRole.f_areaName;
            newComment.f_serverName = ourRole.f_serverName;
            newComment.f_roleJob = ourRole.f_roleJob;
            newComment.f_roleName = ourRole.f_roleName;
            newComment.f_roleDesc = ourRole.f_roleDesc;
        }

        adapter.addNewComment(newComment);
        adapter.notifyDataSetChanged();

        // In list mode it jumps to row 1; then it always switches to article mode.
        if (isListMode()) {
            listView.setSelection(1);
        }
        setArticleMode(true);
    }

    /**
     * Tracks the keyboard seen through rootView. A pending reply is dropped and the hint reset
     * only when the keyboard hides after it was seen open.
     */
    public void onKeyboardChanged(View rootView) {
        if (SoftKeyboardUtils.isSoftKeyboardShowing(rootView)) {
            keyboardShown = true;
        } else {
            if (replyPending && keyboardShown) {
                if (inputEdit != null) {
                    inputEdit.setHint("发表评论");
                }
                replyPending = false;
            }
            keyboardShown = false;
        }
    }

    /**
     * Passes the id to the adapter's deleteComment; nothing else changes here.
     */
    public void setFilter(String authorId) {
        adapter.deleteComment(authorId);
    }

    /**
     * Passes the value to the adapter's removeSubComment; no sorting happens here.
     */
    public void setSortOrder(String uin) {
        adapter.removeSubComment(uin);
    }

    public void setTitleProvider(TitleProvider provider) {
        titleProvider = provider;
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }

    /**
     * With an InfoDetailCalScrollWebView, the layout mode is 1 for the list and 0 otherwise, and
     * list intercepting is turned off when disabled. The list gets the real adapter or an empty
     * one.
     */
    public void setListEnabled(boolean toList) {
        listMode = toList;
        if (webView instanceof InfoDetailCalScrollWebView) {
            ((InfoDetailCalScrollWebView) webView).setLayoutMode(toList ? 1 : 0);
            listView.setInterceptDisabled(!toList);
        }
        if (toList) {
            listView.bindAdapter(adapter);
        } else {
            listView.setAdapter(new EmptyCommentAdapter(context));
        }
    }

    /**
     * Leaving list mode scrolls to row 1; leaving article mode restores the saved offset; then the
     * mode flips.
     */
    public void toggleArticleMode() {
        if (!articleMode) {
            scrollToTop();
        } else {
            restoreScrollPosition();
        }
        setArticleMode(!articleMode);
    }

    /**
     * Needs a target from onCommentRequest; trimmed empty text only shows a toast. Send stays
     * disabled until a reply result arrives, and showReplyError enables it again.
     */
    public void sendReply() {
        final Comment target = replyTarget;
        if (target == null || inputEdit == null || sendButton == null) {
            return;
        }
        final String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TGTToast.showToast("请输入评论内容！");
            return;
        }
        StatisticsReporter.reportDetailEvent(infoId, content, String.valueOf(sourceType + 29), pageSource);
        sendButton.setEnabled(false);
        // Same parent and sub id rule as handleReplyResponse.
        String topCommentId = TextUtils.isEmpty(target.f_parentCommentId) ? target.f_commentId : target.f_parentCommentId;
        String subCommentId = TextUtils.isEmpty(target.f_parentCommentId) ? "" : target.f_commentId;
        BaseNetScene netScene = new PostInfoSubComment(
                infoParams.gameId,
                infoParams.userId,
                topCommentId,
                subCommentId,
                StringUtil.parseLongDigits(target.f_userId),
                target.f_roleName,
                target.f_roleId,
                content);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject data, final Object extraData) {
                // The result is posted through the handler so it is handled on the controller's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errorCode == 0) {
                            handleReplyResponse(data, target, content);
                        } else {
                            showReplyError(errorCode, errorMsg, data);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(netScene);
        StatisticsReporter2.reportInfoTarget("22603", infoParams.gameId, infoId);
    }

    /**
     * Screen height minus minScrollOffset, 0 before init. Example: 1920 with -500 gives 2420.
     */
    public int getAvailableHeight() {
        if (context == null) {
            return 0;
        }
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return height - minScrollOffset;
    }

    /**
     * Must run before the other methods, since the adapter, infoParams and the views are set here.
     * infoParams.hint takes the uin and infoParams.infoId the parsed account user id.
     */
    public void init(Activity activity, WebView webView, CommentListView list, EditText edit, Button button, ImageView icon, TextView titleView,
                     String infoId, long gameId, int sourceType, int sourceId,
                     String pageSource, long sourceRoleId) {
        this.context = activity;
        this.webView = webView;
        this.listView = list;
        this.inputEdit = edit;
        this.sendButton = button;
        this.toggleIcon = icon;
        this.titleView = titleView;
        infoParams = new CommentConfig();
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.infoId = infoId;
        this.sourceRoleId = sourceRoleId;
        this.pageSource = pageSource;
        infoParams.activity = activity;
        infoParams.title = infoId;
        infoParams.callback = eventListener;
        infoParams.gameId = gameId;
        Role ourRole = null;
        // Gather games use the main role of the current sub game; others use the account's current
        // role. With no role, userId stays unset.
        if (GameManager.isCFTypeGatherGame()) {
            int currentGameId = AccountMgr.getInstance().getCurrentSubGameId();
            ourRole = RoleManager.getInstance().getMainRoleByGameId(currentGameId);
        } else {
            ourRole = AccountMgr.getInstance().getCurrentRole();
        }
        if (ourRole != null) {
            infoParams.userId = ourRole.f_roleId;
        }
        Account account = AccountManager.getLoginAccountOrEmpty();
        infoParams.hint = account.getUin();
        infoParams.infoId = StringUtil.parseLongDigits(account.getUserId());
        adapter = new CommentTipAdapter(activity, infoParams);
        listView.setActivity(activity);
        listView.setNetCallback(loadListener);
        listView.addScrollListener(scrollListener);

        // Both icons come from theme attributes; the TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(new int[]{InfoLayoutIds.listIconAttr, InfoLayoutIds.articleIconAttr});
        listIcon = a.getDrawable(0);
        articleIcon = a.getDrawable(1);
        a.recycle();
        setListEnabled(false);
    }

    public boolean isScrolled(){
        return hasScrolled;
    }

    public boolean isListMode(){
        return listMode;
    }
}
