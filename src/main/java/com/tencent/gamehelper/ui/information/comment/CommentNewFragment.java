/*
 * Shows an article's comment list, with hot and latest tabs, an optional article header and a
 * count label, and posts new comments and replies. initViews reads the fragment arguments and
 * login state into a CommentConfig, builds the adapter, and binds it to the list after a short
 * delay. submitComment and submitReply send network requests whose results are posted to the
 * handler. On success, a locally built Comment is inserted into the adapter and the storage, and
 * the count is updated. updateCommentCount and setCommentCountText keep the "comment_count"
 * argument in step with the label, and report events delete comments from the adapter.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ListViewCompat;
import androidx.fragment.app.DialogFragment;

import com.flyco.roundview.RoundRelativeLayout;
import com.tencent.common.util.Callback;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.PostCommentScene;
import com.tencent.gamehelper.netscene.PostInfoSubComment;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.InformationRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.information.comment.floatdialog.DragDismissView;
import com.tencent.gamehelper.ui.information.comment.inputpanel.StringLruCache;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentNewFragment extends BaseCommentFragment implements DragDismissView.CanDragListener {
    private CommentListView commentList;
    /**
     * Callback given by the list item whose reply is in progress; handleReplySuccess hands it the
     * updated root comment.
     */
    private CommentResultCallback replyTarget2;
    private TextView commentCountView;
    private long authorId;
    private View hotTab;
    private View latestTab;
    private View headerView;
    /**
     * The real list adapter; the inherited adapter field holds the InfoStateView used for loading,
     * empty and retry states.
     */
    private CommentListAdapter adapter4;

    private RoundRelativeLayout roundLayout;

    /**
     * Built once in initViews and shared with the adapter. Its fields are reused under other
     * meanings: gameId holds the article id, infoId holds the login user id and userId holds the
     * role id.
     */
    private CommentConfig requestParams;
    private String infoTitle;


    /**
     * Kept so that a listener set before initViews runs can still be applied to adapter4 when that
     * adapter is created.
     */
    private CommentCountListener commentFilter;

    private Handler mainHandler4 = new Handler(Looper.getMainLooper());
    private CommentItemListener actionListener = new CommentItemListener() {

        @Override
        public void onRefresh() {
            if (commentList != null) {
                commentList.reload();
            }
        }

        @Override
        public void onCommentRequest(Comment targetComment, CommentResultCallback callback) {
            if (TeamCodeUtil.isTeamCodeAllowed(getContext()) || targetComment == null) {
                return;
            }
            if (!TextUtils.isEmpty(targetComment.f_parentCommentId) && requestParams.infoId == StringUtil.parseLongDigits(targetComment.f_userId)) {
                return;
            }
            // Both targets must be stored before the panel opens, because submitReply and
            // handleReplySuccess read them when the reply is sent.
            replyTarget2 = callback;
            replyTarget = targetComment;
            // Falls back to the role name when the user name is empty. The draft cache key is
            // infoId plus the comment id, so each reply target keeps its own draft.
            String nickName = !TextUtils.isEmpty(replyTarget.f_userName) ? replyTarget.f_userName : replyTarget.f_roleName;
            showInputPanel("回复 " + nickName, true, infoId + targetComment.f_commentId);
        }

        @Override
        public void onCommentMenuClick(View anchor, Comment targetComment, boolean isHot) {
            CommentMenuHelper.showMenu(commentList, context, authorId, targetComment, requestParams.gameId, isHot, netListener);
        }
        
        // Result of menu actions. This listener calls commentList.refreshRecent itself, but posts
        // each toast to the main thread.
        SceneResultListener netListener = new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, final String errMsg, JSONObject responseJson, Object userInfo) {
                // A success toast appears only when the list still exists; on failure the server
                // message is shown as it is.
                if (flag == 0 && errCode == 0) {
                    if (commentList != null) {
                        commentList.reload();
                        MainThreadHandler.getHandler().post(() -> {
                            TGTToast.showToast(ModuleStrings.operation_success);
                        });
                    }
                }
                else {
                    MainThreadHandler.getHandler().post(() -> {
                        TGTToast.showToast((errMsg));
                    });
                }
            }
        };
    };


    private void reportTabClick(String id) {
        // Each value is concatenated with an empty string, so a null title becomes the text "null"
        // instead of putting a null value into Properties, which throws.
        Properties properties = new Properties();
        properties.put("title", "" + infoTitle);
        properties.put("name", "" + id);
        GameStat.reportEventWithProperties("401", "90030", properties);
    }

    private void handleCommentError(int errorCode, String errorMsg, JSONObject responseJson) {
        // For this code the real reason is read from the response "data" field. A few sub-codes
        // swap in fixed messages, and any other sub-code keeps the server message. This branch
        // always shows a toast.
        if (errorCode == -30415) {
            errorCode = responseJson != null ? responseJson.optInt("data") : 0;
            switch (errorCode) {
                case 12:
                    errorMsg = "发的太快咯，请等等再发吧！";
                    break;
                case 14:
                    errorMsg = "请不要发表重复的内容哦！ ";
                    break;
                case 9:
                    errorMsg = "由于您的不当行为，您已被关进小黑屋！";
                    break;
                case 8:
                    errorMsg = "登录信息失效啦，请重新登录！";
                    break;
                case 100:
                    errorMsg = "评论系统开小差啦，请稍后再试！";
                    break;
                case 7:
                    errorMsg = "评论系统开小差啦，请稍后再试！";
                    break;
            }
            TGTToast.showToast(errorMsg);
        } else {
            // For other codes the toast is suppressed when the response has popup equal to 1.
            int popup = responseJson != null ? responseJson.optInt("popup", 0) : 0;
            if (popup != 1) {
                TGTToast.showToast(errorMsg);
            }
        }
        // For the special code, the reported value is the sub-code from "data", not the original
        // error code.
        StatisticsReporter.reportReturnCodeEvent(errorCode, "", eventId + 33, modId);
    }

    private void handleCommentSuccess(JSONObject responseJson, String comment) {
        // The state view is hidden and loaded is set before the data check, so a response without
        // "data" still clears the loading state but adds nothing.
        adapter.hide();
        loaded = true;
        JSONObject data = responseJson.optJSONObject("data");
        if (data == null) {
            return;
        }
        Comment myJoinComment = new Comment();
        // The local copy mirrors what the server would return, so the new comment shows at once
        // without a reload. The article id is stored in f_iInfoId and the comment target in
        // f_targetId.
        myJoinComment.f_iInfoId = requestParams.gameId;
        myJoinComment.f_targetId = requestParams.title;
        myJoinComment.f_content = comment;
        myJoinComment.f_commentId = data.optString("commentId");
        myJoinComment.f_support = data.optString("support");
        myJoinComment.f_supportColor = data.optInt("supportColor");
        myJoinComment.f_type = 2;
        // Provisional author id from the login account. It is replaced below by the contact's id
        // when a self contact exists.
        myJoinComment.f_userId = "" + requestParams.infoId;
        myJoinComment.f_isNew = 1;
        myJoinComment.f_commentTime = ServerTimeUtils.currentServerTimeMillis();


        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            myJoinComment.f_userId = "" + contact.f_userId;
            myJoinComment.f_userIcon = contact.f_avatar;
            myJoinComment.f_sex = contact.f_sex;
            myJoinComment.f_vipTips = contact.f_vipTips;
            myJoinComment.f_userName = contact.f_nickname;
            myJoinComment.medalInfos = contact.getMedalInfos();
            myJoinComment.f_userExtInfo = contact.f_userExtInfo;
            myJoinComment.setUserExtInfoAndReturn();
            myJoinComment.f_border = contact.f_border;
            myJoinComment.f_color = contact.f_nickNameColor;
        }

        // The role comes from the current sub-game's main role, unlike handleReplySuccess, which
        // uses the account's current role.
        int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        Role role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
        if (role != null) {
            myJoinComment.f_roleId = role.f_roleId;
            myJoinComment.f_areaName = role.f_areaName;
            myJoinComment.f_serverName = role.f_serverName;
            myJoinComment.f_roleJob = role.f_roleJob;
            myJoinComment.f_roleName = role.f_roleName;
            myJoinComment.f_roleDesc = role.f_roleDesc;
        }

        // The comment goes into the adapter before the storage write and the count update.
        // updateCommentCount reads adapter4.getCount(), so this order matters.
        adapter4.addNewComment(myJoinComment);
        adapter4.notifyDataSetChanged();

        showToast("评论成功！");
        InfoCommentStorage.getInstance().add(myJoinComment);

        reportStat(comment);
        updateCommentCount();
    }

    private void handleReplySuccess(JSONObject responseJson, Comment rootComment,  String comment) {
        // A missing response or missing "data" returns before the state view is hidden, unlike
        // handleCommentSuccess.
        if (responseJson == null) {
            return;
        }
        JSONObject data = responseJson.optJSONObject("data");
        if (data == null) {
            return;
        }
        adapter.hide();
        loaded = true;

        Comment replied = new Comment();

        // The reply-to fields describe the comment being answered; the author fields set below
        // describe the current user.
        replied.f_replyUserId = StringUtil.parseLongDigits(rootComment.f_userId);
        replied.f_replyNickName = rootComment.f_userName;
        replied.f_replyRoleId = rootComment.f_roleId;
        replied.f_replyRoleName = rootComment.f_roleName;

        replied.f_iInfoId = requestParams.gameId;

        // Replies are always filed under a top-level comment. Answering top-level comment A gives
        // parent A and an empty sub-reply id. Answering sub-comment B under A gives parent A and
        // sub-reply id B.
        replied.f_parentCommentId = TextUtils.isEmpty(rootComment.f_parentCommentId) ? rootComment.f_commentId : rootComment.f_parentCommentId;
        replied.f_subReplyCommentId = TextUtils.isEmpty(rootComment.f_parentCommentId) ? "" : rootComment.f_commentId;
        replied.f_content = comment;
        replied.f_commentId = data.optString("subCommentId");

        replied.f_type = 2;
        replied.f_userId = "" + requestParams.infoId;
        replied.f_commentTime = ServerTimeUtils.currentServerTimeMillis();

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact != null) {
            replied.f_userIcon = contact.f_avatar;
            replied.f_sex = contact.f_sex;
            replied.f_userName = contact.f_nickname;
        }

        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            replied.f_roleId = role.f_roleId;
            replied.f_areaName = role.f_areaName;
            replied.f_serverName = role.f_serverName;
            replied.f_roleJob = role.f_roleJob;
            replied.f_roleName = role.f_roleName;
            replied.f_roleDesc = role.f_roleDesc;
        }

        Comment rootCommentProxy = rootComment;
        // rootCommentProxy ends up as the top-level comment that now holds the reply, or null when
        // the parent is not in storage.
        if (TextUtils.isEmpty(rootComment.f_parentCommentId)) {
            // Reply to a top-level comment: attach it directly and save
            rootComment.joinSubComment(replied);
            InfoCommentStorage.getInstance().addOrUpdate(rootComment);
        } else {
            // Reply to a sub-comment: load its parent comment from storage
            Comment rootComment2 = InfoCommentStorage.getInstance().getCommentByCommentId(rootComment.f_parentCommentId);
            rootCommentProxy = rootComment2;
            if (rootComment2 != null) {
                rootCommentProxy.joinSubComment(replied);
                // Only in this branch is the reply count recomputed from the length of the stored
                // JSON array. A parse failure skips both the count and the storage update.
                if (!TextUtils.isEmpty(rootCommentProxy.f_subCommentInfos)) {
                    try {
                        JSONArray arr = new JSONArray(rootCommentProxy.f_subCommentInfos);
                        rootCommentProxy.f_totalReplyNum = arr.length();
                        InfoCommentStorage.getInstance().addOrUpdate(rootCommentProxy);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Copies the merged sub-comment data onto the adapter's own instance with the same id.
        // That instance can differ from the object that was updated, and its visible reply count
        // is raised by one.
        List<Comment> dataList = adapter4.getDataList();
        if (rootCommentProxy != null && dataList != null && dataList.size() > 0) {
            String rootCommentId = rootCommentProxy.f_commentId;
            for (Comment c : dataList) {
                if (rootCommentId.equals(c.f_commentId)) {
                    c.f_subCommentInfos = rootCommentProxy.f_subCommentInfos;
                    c.f_totalReplyNum = rootCommentProxy.f_totalReplyNum;
                    c.showReplyNum++;
                    if (replyTarget2 != null) {
                        replyTarget2.onResult(c);
                    }
                }
            }
        }

        showToast("回复评论成功！");

        reportStat(comment);
        updateCommentCount();

        // Runs after the list and count are updated.
        adapter4.notifyListener(1);
    }

    @Override
    protected void submitComment(final String comment, String cacheKey) {
        BaseNetScene request = new PostCommentScene(requestParams.gameId, requestParams.userId, comment);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseJson, final Object extraData) {
                // Network results are posted to handler, so the UI and adapter work in the
                // handlers runs on that handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            handleCommentSuccess(responseJson, comment);
                            reportMode(0);
                            // The draft is removed from the cache only on success, so a failed
                            // post keeps the typed text for the next attempt.
                            StringLruCache.INSTANCE.removeCachedValue(cacheKey);
                        } else {
                            handleCommentError(errCode, errMsg, responseJson);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(request);
        // The detail event is reported as soon as the request is queued, whatever the result.
        StatisticsReporter.reportDetailEvent(commentTargetId, comment, "" + (eventId + 29), detailTitle);
    }

    @Override
    protected void submitReply(final Comment comment, final String value, final String cacheKey) {
        StatisticsReporter.reportDetailEvent(commentTargetId, value, "" + (eventId + 29), detailTitle);
        // Same root and sub id split as in handleReplySuccess. The target's author id, role name
        // and role id are sent so the server knows who is being answered.
        String rootCommentId = TextUtils.isEmpty(comment.f_parentCommentId) ? comment.f_commentId : comment.f_parentCommentId;
        String subCommentId = !TextUtils.isEmpty(comment.f_parentCommentId) ? comment.f_commentId : "";
        BaseNetScene request = new PostInfoSubComment(requestParams.gameId, requestParams.userId, rootCommentId, subCommentId,
                                                      StringUtil.parseLongDigits(comment.f_userId), comment.f_roleName, comment.f_roleId, value);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseJson, final Object extraData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            handleReplySuccess(responseJson, comment, value);
                            reportMode(1);
                            StringLruCache.INSTANCE.removeCachedValue(cacheKey);
                        } else {
                            handleCommentError(errCode, errMsg, responseJson);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(request);
        InfoRouter.reportInfoEvent("22603", requestParams.gameId, commentTargetId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        final View root = getView();
        Bundle args = getArguments();

        // getView() and getArguments() must be non-null here; a missing argument bundle throws.
        commentList = root.findViewById(ViewIds.comment_list);
        roundLayout = root.findViewById(ViewIds.round_layout);

        long comment_count = args.getLong("comment_count", 0);
        // Runs before bindInfoHeader, which reuses the tab views and the count view created here.
        initTabs(root, (int) comment_count);

        // The config must be fully filled before adapter4 is built from it below.
        requestParams = new CommentConfig();
        requestParams.activity = activity;
        requestParams.title = commentTargetId;
        requestParams.callback = actionListener;
        requestParams.gameId = args.getLong("KEY_INFORMATION_INFO_ID", 0);
        authorId = args.getLong("userId", 0);
        Log.d("CAN_TEST", "--------->>>mAuthorId:" + authorId);
        requestParams.commentId = args.getLong("weaponId", 0);

        boolean isShowCloseIcon = args.getInt("IS_SHOW_CLOSE_ICON", 0) == 1;
        int orientation = getResources().getConfiguration().orientation;
        boolean isHorizontal = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // 显示右侧关闭按钮，代表以Dialog形式显示
        if (isShowCloseIcon && !isHorizontal) {
            // 非CF IP时使用圆角
            if (!GameManager.isCFIP()) {
                int defaultRadius = DeviceInfoUtils.dpToPx(getContext(), 16.0F);
                roundLayout.getDelegate().setCornerRadius_TL(defaultRadius);
                roundLayout.getDelegate().setCornerRadius_TR(defaultRadius);
            }
            // 显示关闭按钮
            View closeBtn = root.findViewById(ViewIds.close_button);
            closeBtn.setVisibility(View.VISIBLE);
            // Inside a DialogFragment parent the parent is dismissed; otherwise the close button
            // acts as Back.
            closeBtn.setOnClickListener(v -> {
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                } else {
                    getActivity().onBackPressed();
                }
            });
            // The padding reset is posted so it runs after the view is laid out.
            commentList.post(new Runnable() {
                @Override
                public void run() {
                    commentList.setPadding(0, 0, 0, 0);
                }
            });
        }

        Role role = null;
        // For CF-type gather games the role is the main role of the current sub-game, and only
        // when that id is positive. Otherwise it is the account's current role. With no role,
        // userId keeps its default.
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (gameId > 0)
                role = RoleManager.getInstance().getMainRoleByGameId(gameId);
        } else
            role = AccountMgr.getInstance().getCurrentRole();
        if (null != role) {
            requestParams.userId = role.f_roleId;
        }
        Account account = AccountManager.getLoginAccount();
        if (account != null) {
            requestParams.hint = account.getUin();
            requestParams.infoId = StringUtil.parseLongDigits(account.getUserId());
        }
        adapter4 = new CommentListAdapter(getContext(), requestParams);

        commentList.setActivity(activity);
        commentList.bindRefreshLayout(refreshLayout, null);
        commentList.setNetCallback(loadCallback);

        if (commentFilter != null)
            adapter4.setListener(commentFilter);
        // The count label is rewritten from the number the adapter passes in this callback,
        // formatted with the Chinese locale.
        adapter4.setCountListener(new CommentIdCallback() {
            @Override
            public void onCommentId(long commentId) {
                commentCountView.setText(String.format(Locale.CHINA, "%d条评论", commentId));
            }
        });
        // Must follow the creation of adapter4, since the header may switch the adapter to the hot
        // tab and set a filter.
        bindInfoHeader();
        // The adapter is bound 250 ms later on the main looper, so the state view assigned below
        // is already in place when loadCallback first runs.
        mainHandler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentList.bindAdapter(adapter4);
            }
        }, 250);

        adapter = new InfoStateView(context, (LinearLayout)root.findViewById(ViewIds.state_view), refreshLayout);
        adapter.showProgress();
    }

    private void bindInfoHeader() {
        // Header data comes from the host activity's intent, not from the fragment arguments.
        final Intent intent = activity.getIntent();
        final View root = getView();

        if (root == null) {
            return;
        }
        boolean fromButton = intent.getBooleanExtra("fromButton", false);
        boolean fromNewCommentList = intent.getBooleanExtra("fromNewCommentList", false);
        // The header appears only when the intent says it came from a button or from the
        // new-comment list, carries a non-empty parameter JSON, and that JSON does not set
        // notInfo.
        if (!(fromButton || fromNewCommentList)) {
            return;
        }

        // 显示资讯Header
        try {
            final String params = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            if (TextUtils.isEmpty(params)) {
                return;
            }
            JSONObject paramsJson = new JSONObject(params);
            boolean notInfo = paramsJson.optBoolean("notInfo");
            if (notInfo) {
                return;
            }

            View infoHeader = root.findViewById(ViewIds.info_header);
            infoHeader.setVisibility(View.VISIBLE);

            TextView title = infoHeader.findViewById(ViewIds.info_title);
            TextView subtitle = infoHeader.findViewById(ViewIds.info_subtitle);

            infoTitle = paramsJson.optString("title");
            title.setText(infoTitle);
            subtitle.setText(getString(StringIds.info_author_format, paramsJson.optString("author")));
            String releaseTime = paramsJson.optString("releaseTime");
            // Parses and reformats the release time with the same pattern. A value that does not
            // match throws ParseException, and the subtitle then has only the author line.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date2 = simpleDateFormat.parse(releaseTime);
                subtitle.append("  " + simpleDateFormat.format(date2));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With the header shown, the count label is hidden and the list starts on the hot tab,
            // filtered by the "commentId" from the parameters.
            commentCountView.setVisibility(View.GONE);

            hotTab.setSelected(true);
            latestTab.setSelected(false);
            adapter4.setTabType(0);
            adapter4.setFilter(paramsJson.optString("commentId"));

            infoHeader.findViewById(ViewIds.info_entry).setOnClickListener(v -> {
                // 此处直接使用传参进来的游戏id
                InformationRouter.openInfoDetailByGame(context, params, intent.getIntExtra("gameId", 0));
            });

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    private void initTabs(View root, int commentCount) {
        headerView = root.findViewById(ViewIds.tab_header);
        headerView.setBackgroundColor(getResources().getColor(ColorResIds.tab_header_bg));
        hotTab = root.findViewById(ViewIds.hot_tab);
        latestTab = root.findViewById(ViewIds.latest_tab);
        commentCountView = root.findViewById(ViewIds.comment_count);

        // Initial label from the "comment_count" argument; later updates go through
        // setCommentCountText or the adapter's count callback.
        String text = JsonUtils.formatCount(commentCount) + "条评论";
        commentCountView.setText(text);

        // The latest tab starts selected. bindInfoHeader may switch to hot later.
        latestTab.setSelected(true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hot tab reloads with descending sort and reports "2"; any other view counts
                // as latest, reloads ascending and reports "1". Both scroll back to the top.
                if (v == hotTab) {
                    commentList.reloadSortDescending();
                    hotTab.setSelected(true);
                    latestTab.setSelected(false);
                    reportTabClick("2");
                } else {
                    commentList.reloadSortAscending();
                    hotTab.setSelected(false);
                    latestTab.setSelected(true);
                    reportTabClick("1");
                }
                commentList.setSelection(0);
            }
        };
        hotTab.setOnClickListener(listener);
        latestTab.setOnClickListener(listener);
    }

    /**
     * Result of list loads. Any rows hide the state view. With no rows, the Bundle in extraData
     * chooses what to show.
     */
    private SceneResultListener loadCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int netId, int errCode, String errMsg, JSONObject response, Object extraData) {
            int count = adapter4.getCount();
            if (count > 0) {
                adapter.hide();
            } else if (extraData instanceof Bundle) {
                Bundle data = (Bundle)extraData;
                // An empty list shows the empty message when the bundle asks for the check. If the
                // bundle also carries a Callback, the retry view is shown after it, and tapping
                // retry runs that callback.
                if (data.getBoolean("ACTION_CHECK_EMPTY")) {
                    if (count == 0) {
                        final Context context = AppContextHolder.getContext();
                        adapter.showEmptyMessage(context.getString(StringIds.comment_empty));
                    }
                }
                Serializable serializable = data.getSerializable("ACTION_CHECK_EXCEPTION");
                if (serializable != null && serializable instanceof Callback) {
                    final Callback callback = (Callback)serializable;
                    if (count == 0) {
                        adapter.showRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.callback();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public boolean canDrag() {
        // Dragging the dismissable container is allowed only when the list cannot scroll further
        // up, that is, when it is at the top.
        boolean ret = !ListViewCompat.canScrollList(commentList, -1);
        Log.d(mSimpleName, "canDrag:" + !ret);
        return ret;
    }

    public void updateCommentCount() {
        Bundle args = getArguments();
        long commentCount = args.getLong("comment_count", 0);
        // Takes the larger of the stored count and the adapter count minus one, then shows that
        // plus one. Stored 10 with 5 rows shows 11; stored 10 with 15 rows shows 15. The shown
        // value is written back to the arguments, so the next call starts from it.
        long adjustedCount = (adapter4 != null) ? adapter4.getCount() - 1 : 0;
        if (commentCount < adjustedCount) {
            commentCount = adjustedCount;
        }
        this.setCommentCountText(commentCount + 1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes in onCreate so report events are caught for this fragment's lifetime.
        EventCenter.newHelperFor(this).registerEventClasses(EventReportSuccess.class).addEventHandler(o1 -> onReportSuccess(o1));
    }

    /**
     * The origin key is split on "_", and the second part is the comment id: "x_123" gives "123".
     * Type 4 deletes a comment and type 5 removes a sub-comment. Keys with no "_" are ignored.
     * Returns null to satisfy the Unit-returning callback.
     */
    private Unit onReportSuccess(Object payload) {
        if (payload instanceof EventReportSuccess) {
            EventReportSuccess eventReportSuccess = (EventReportSuccess) payload;
            String key = eventReportSuccess.getOriginKey();
            if (key != null) {
                String[] ids = key.split("_");
                if (ids.length > 1) {
                    String id = ids[1];
                    if (eventReportSuccess.getType() == 4) {
                        adapter4.deleteComment(id);
                    } else if (eventReportSuccess.getType() == 5) {
                        adapter4.removeSubComment(id);
                    }
                }
            }
        }
        return null;
    }

    public void setCommentFilter(CommentCountListener listener) {
        this.commentFilter = listener;
        // Applied at once if the adapter exists; otherwise initViews applies the stored listener.
        if (adapter4 != null) {
            adapter4.setListener(listener);
        }
    }

    /**
     * Does nothing until initViews has created the label. Otherwise it also stores the count in
     * the arguments, which updateCommentCount reads as its base.
     */
    public void setCommentCountText(long count) {
        if (commentCountView != null) {
            getArguments().putLong("comment_count", count);
            String text = JsonUtils.formatCount((int) count) + "条评论";
            commentCountView.setText(text);
        }
    }
}
