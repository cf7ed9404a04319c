/*
 * Hosts an article's comment list and the entry point for writing a comment or reply. onCreateView
 * inflates the layout, then onViewCreated caches activity and context, runs initViews and reports
 * page start; onDestroy reports the matching page end with the same eventId + 36 value. initViews
 * reads the fragment arguments and picks one of two refresh layouts. A tap on the input entry, or
 * a subclass call, goes through showInputPanel's permission checks before the input dialog opens.
 * The dialog then hands the text to the subclass's submitComment or submitReply.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.comment.LayoutIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.information.comment.inputpanel.InputPanelDialog;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

public abstract class BaseCommentFragment extends BaseFragment {

    protected Context context;
    protected Activity activity;
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Declared here but never assigned in this class; subclasses are expected to fill and use it.
     */
    protected InfoStateView adapter;
    protected boolean hasMore;
    protected boolean loaded;

    protected String commentTargetId;
    protected String detailTitle;
    protected long infoId; //详情的资讯id
    protected int eventId;
    protected int modId;
    /**
     * Read only when the input dialog submits, so a subclass must set it before calling
     * showInputPanel with reply true.
     */
    protected Comment replyTarget;
    protected boolean canComment; //是否有回复权限
    /**
     * Defaults to true and is overwritten only from the "enableComment" argument.
     */
    private boolean commentEnabled = true; //是否允许发言

    /**
     * Main-thread handler shared with subclasses for posting UI work.
     */
    protected Handler handler = MainThreadHandler.getHandler();

    private TextView inputEntry;

    /**
     * Must run after the view exists, because it looks up child views through getView(). It is
     * called from onViewCreated, where getView() already returns the inflated root.
     */
    protected void initViews() {
        Bundle arguments = getArguments();
        int commentIndex = 0;
        // With no arguments a toast is shown, but setup continues with the defaults: infoId 0,
        // commentIndex 0 and comments enabled.
        if (arguments != null) {
            commentTargetId = arguments.getString("information_comment_target_id");
            detailTitle = arguments.getString("information_detail_title");
            infoId = arguments.getLong("KEY_INFORMATION_INFO_ID", 0);
            eventId = arguments.getInt("eventId", 0);
            modId = arguments.getInt("modId", 0);
            commentIndex = arguments.getInt("KEY_COMMENT_NEW", 0);
            commentEnabled = arguments.getBoolean("enableComment", true);
        } else {
            TGTToast.showToast(getContext(), "参数异常");
        }

        View rootView = getView();
        if (rootView == null)
            return;

        inputEntry = rootView.findViewById(ViewIds.commentInput);
        // The entry opens the panel only when TeamCodeUtil.isTeamCodeAllowed returns false. The
        // cache key is the info id as text, so infoId 123 gives "123", and reply is false, so the
        // text goes to submitComment.
        inputEntry.setOnClickListener(v -> {
            if (!TeamCodeUtil.isTeamCodeAllowed(getContext())) {
                showInputPanel("发表评论", false, infoId + "");
            }
        });

        // Only the value 1 selects the "new" comment layout; any other value, including the
        // default 0, selects the standard one. The unused layout is hidden in either case.
        if (commentIndex == 1) {
            refreshLayout = rootView.findViewById(ViewIds.newCommentRefreshLayout);
            rootView.findViewById(ViewIds.commentRefreshLayout).setVisibility(View.GONE);
        } else {
            refreshLayout = rootView.findViewById(ViewIds.commentRefreshLayout);
            rootView.findViewById(ViewIds.newCommentRefreshLayout).setVisibility(View.GONE);
        }

        canComment = RoleManager.getInstance().checkFunctionLimit(7);
        // Pull-to-refresh starts disabled; turning it on is left to subclasses.
        this.refreshLayout.setEnabled(false);
    }

    /**
     * The page name is the activity's simple class name, so an activity class FooActivity reports
     * "FooActivity". When activity is null it falls back to "InfoCommentList".
     */
    protected void reportMode(int itemViewType) {
        String vcName;
        if (activity != null) {
            vcName = activity.getClass().getSimpleName(); //页面名
        } else {
            vcName = "InfoCommentList";
        }

        Properties properties = new Properties();
        properties.put("currentPage", vcName);
        properties.put("mode", itemViewType);

        GameStat.reportEventWithProperties("7400", "73020", properties);
    }

    /**
     * Reports with eventId offset by 32 and the title InfoRouter returns for infoId.
     */
    protected void reportStat(String infoContent) {
        StatisticsReporter.reportDetailIdEvent(eventId + 32, modId, infoId, InfoRouter.getInfoTitle(infoId), infoContent);
    }

    abstract void submitComment(String content, String cacheKey);

    abstract void submitReply(Comment replyTarget, String content, String cacheKey);

    /**
     * The checks run in a fixed order and the first failure ends the call. Comment disabled shows
     * a tip, no reply right shows the resource tip, an allowed team code returns silently, and for
     * NZIP the current sub-game must exist and have a bound role.
     */
    protected void showInputPanel(String title, boolean reply, String cacheKey) {
        if (!commentEnabled) {
            String commentLimitTips = "";
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The tip comes first from the host intent's "commentLimitTips" extra, then from
                // the string resource. If there is no activity, the toast text stays empty.
                commentLimitTips = activity.getIntent().getStringExtra("commentLimitTips");
                if (TextUtils.isEmpty(commentLimitTips)) {
                    commentLimitTips = activity.getString(ModuleStrings.commentLimitTips);
                }
            }

            showToast(commentLimitTips);
            return;
        }

        if (!canComment) {
            showToast(getResources().getString(ModuleStrings.commentLimitTips));
            return;
        }

        // 判断是否组队码
        if (TeamCodeUtil.isTeamCodeAllowed(getContext())) {
            return;
        }

        if (GameManager.isNZIP()) {
            GameItem game = AccountMgr.getInstance().getCurrentSubGame();
            // The panel is not opened when there is no current sub-game or when
            // RoleRouter.isBindRole returns false for it.
            if (game == null || !RoleRouter.isBindRole(game.f_gameId, getActivity()))
                return;
        }

        // The same cacheKey goes to the dialog and to the submit method, so both work with the
        // same key. Both lambdas return null because the dialog's function-type parameters require
        // a returned value.
        InputPanelDialog.Companion.show2(getContext(), title, cacheKey, "提交", false, (content) -> {
            if (reply) {
                submitReply(replyTarget, content, cacheKey);
            } else {
                submitComment(content, cacheKey);
            }
            return null;
        }, () -> {
            return null;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentComment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatisticsReporter.reportPageEnd(eventId + 36);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        context = getContext();
        // activity and context are assigned before initViews, so reportMode and subclass code that
        // run later can use them.
        initViews();

        StatisticsReporter.reportPageStart(eventId + 36, modId);
    }
}
