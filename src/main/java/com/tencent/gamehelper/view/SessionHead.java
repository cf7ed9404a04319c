/*
 * A header with four entries, visit, comment, like and at, each showing a count badge and opening
 * its own page when tapped. A resource flag picks one of two layouts at construction, and either
 * way the same eight view fields end up set. refresh, throttled to once per second, asks
 * MessageRepo for the counts. updateCounts then writes them into the badges and posts events, and
 * tapping an entry hides its badge at once.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.common.util.ViewUtils;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.ResourceAccess;
import kotlin.Unit;

public class SessionHead extends FrameLayout implements View.OnClickListener {

    private TextView visitCountView;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView atCountView;
    private View visitView;
    private View commentView;
    private View likeView;
    private View atView;

    /**
     * Kept so updateCounts can check whether the hosting Activity has died before touching any
     * views.
     */
    private Context context;
    private boolean isNewStyle;
    /**
     * Time in epoch milliseconds of the last request. It starts at 0, so the first refresh always
     * goes through.
     */
    private long lastRefreshTime;

    public SessionHead(Context context) {
        super(context);
        initView(context);
    }

    public SessionHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SessionHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Caps the badge text: 100 or more shows an ellipsis, while 7 shows "7". Zero and negative
     * values are still formatted, but updateCounts hides their badges.
     */
    private String formatCount(int count) {
        if (count > 99) {
            return "···";
        }
        return count + "";
    }

    private void initView(Context context) {
        this.context = context;
        isNewStyle = ResourceAccess.getBooleanOr(context, ChatDimenIds.sessionHeadNewStyle, false);
        // The flag defaults to false, so the older layout is used when the resource is absent.
        LayoutInflater.from(context).inflate(isNewStyle ? ResourceIdsLarge.sessionHeadNewLayout : ResourceIdsLarge.sessionHeadLayout, this, true);
        // In the new layout each entry is built from the same item structure, so its count, icon
        // and title are found inside the entry by shared child ids, and setupEntry fills in the
        // icon and title.
        if (isNewStyle) {
            visitView = findViewById(ChatResourceIds.visitEntry);
            commentView = findViewById(ChatResourceIds.commentEntry);
            likeView = findViewById(ChatResourceIds.likeEntry);
            atView = findViewById(ChatResourceIds.atEntry);
            visitCountView = visitView.findViewById(ChatResourceIds.entryCount);
            commentCountView = commentView.findViewById(ChatResourceIds.entryCount);
            likeCountView = likeView.findViewById(ChatResourceIds.entryCount);
            atCountView = atView.findViewById(ChatResourceIds.entryCount);
            setupEntry(visitView, ResourceIdsPrimary.fansIcon, "粉丝");
            setupEntry(commentView, ResourceIdsPrimary.commentIcon, "评论");
            setupEntry(likeView, ResourceIdsPrimary.likeIcon, "点赞");
            setupEntry(atView, ResourceIdsPrimary.atIcon, "@我的");
        } else {
            visitCountView = findViewById(ChatResourceIds.visitCount);
            commentCountView = findViewById(ChatResourceIds.commentCount);
            likeCountView = findViewById(ChatResourceIds.likeCount);
            atCountView = findViewById(ChatResourceIds.atCount);
            visitView = findViewById(ChatResourceIds.visitEntry);
            commentView = findViewById(ChatResourceIds.commentEntry);
            likeView = findViewById(ChatResourceIds.likeEntry);
            atView = findViewById(ChatResourceIds.atEntry);
        }
        // Both layouts must contain all four entry ids; a missing one leaves its field null and
        // this setup throws.
        visitView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        atView.setOnClickListener(this);
    }

    /**
     * Success callback for MessageRepo. It returns null in place of Unit, as a Java implementation
     * of a Kotlin function that returns Unit.
     */
    private Unit updateCounts(MessageRepo.NotifyCounts counts) {
        // Bails out when the view belongs to a dead Activity, so a late response does not update a
        // destroyed screen.
        if (context instanceof Activity && (ViewUtils.isActivityDead((Activity) context))) {
            return null;
        }
        int commentCount = counts.getCommentNum();
        int likeCount = counts.getLikeNum();
        int atCount = counts.getAtNum();
        int visitCount = counts.getFollowNum();
        // A badge is shown only when its count is positive.
        visitCountView.setVisibility(visitCount > 0 ? VISIBLE : GONE);
        commentCountView.setVisibility(commentCount > 0 ? VISIBLE : GONE);
        likeCountView.setVisibility(likeCount > 0 ? VISIBLE : GONE);
        atCountView.setVisibility(atCount > 0 ? VISIBLE : GONE);
        visitCountView.setText(formatCount(visitCount));
        commentCountView.setText(formatCount(commentCount));
        likeCountView.setText(formatCount(likeCount));
        atCountView.setText(formatCount(atCount));
        // The comment, like and at event fires only when hasCounts says so, while the session-tab
        // tip event is posted after every successful update.
        if (counts.hasCounts()) {
            EventCenter.sendEventWithoutData(EventId.ON_MESSAGE_COMMENT_LIKE_AT);
        }
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, null);

        return null;
    }

    /**
     * Failure callback that discards the error, leaving the badges as they were.
     */
    private static Unit ignoreResult(ErrorInfo info) {
        return null;
    }

    /**
     * 设置入口按钮样式
     */
    private void setupEntry(View btn, int drawable, String desc) {
        ImageView imageView = btn.findViewById(ChatResourceIds.entryIcon);
        TextView textView = btn.findViewById(ChatResourceIds.entryTitle);
        imageView.setImageResource(drawable);
        textView.setText(desc);
    }

    public void refresh() {
        // Drops calls made within 1000 ms of the previous request: a call 800 ms later is ignored,
        // while one 1200 ms later goes through. The time is stamped before the request starts, so
        // the window counts from that point whatever the outcome.
        if (System.currentTimeMillis() - lastRefreshTime <= 1000) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        MessageRepo.forceGetNotifyHistory(this::updateCounts, SessionHead::ignoreResult);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each tap hides that entry's badge at once, without waiting for the next refresh, and
        // then opens its page. The visit entry also reports a stat event and passes the current
        // user id in its route.
        int id = v.getId();
        if (id == ChatResourceIds.visitEntry) {
            visitCountView.setVisibility(GONE);
            GameStat.reportEvent("501", "70104");
            UiRouter.openRoute(getContext(), "visit_list?userId=" + AccountManager.getUserIdAsLong() + "&enterType=1&source=1");
        } else if (id == ChatResourceIds.commentEntry) {
            commentCountView.setVisibility(GONE);
            FlutterSchemeRouter.openFlutterPage(getContext(), "messageComment?source=1");
        } else if (id == ChatResourceIds.likeEntry) {
            likeCountView.setVisibility(GONE);
            FlutterSchemeRouter.openFlutterPage(getContext(), "messageUserLike?source=1");
        } else if (id == ChatResourceIds.atEntry) {
            atCountView.setVisibility(GONE);
            FlutterSchemeRouter.openFlutterPage(getContext(), "messageAtYou?isTest=false&source=1");
        }

    }
}
