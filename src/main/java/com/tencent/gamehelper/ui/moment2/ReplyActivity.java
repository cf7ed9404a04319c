/*
 * Shows one comment's reply thread in a dialog-style activity, either as a Flutter page or as a
 * native ReplyFragment, depending on a boolean resource. The static start methods pack the
 * comment, feed and author ids into the intent. onCreate reads them through initContent4, adds the
 * chosen fragment, and finishes when no commentId was given. With the Flutter variant, the
 * activity relays back presses, permission results, new intents, post-resume, memory trims and
 * user-leave hints to the FlutterFragment, which depends on its host for these. Custom enter and
 * exit transitions bracket the activity.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.TranslucentActivity;
import com.tencent.gamehelper.biz.moment.AttrIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.rating.RatingManager;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.stat.GameStat;

import io.flutter.embedding.android.FlutterFragment;

/**
 * 评论展开态.
 *
 **/
public class ReplyActivity extends TranslucentActivity{

    private long commentId;//当前评论的commentId
    private long feedId;//帖子id
    private long replyTotal;//当前评论的评论数
    private FlutterFragment flutterFragment;
    private boolean isShowTop;//是否显示顶部间距

    private void initContent4() {
        Intent intent = getIntent();
        commentId = intent.getLongExtra("commentId", 0);
        feedId = intent.getLongExtra("feedId", 0);
        // isShowTop defaults to true, which is what a startWithComment launch gets, since that
        // method does not set it.
        isShowTop = intent.getBooleanExtra("isShowTop", true);
        replyTotal = StringUtil.parseLongSafe(intent.getStringExtra("replyTotal"));
        long momentUserId = intent.getLongExtra("momentUserId", 0);
        Fragment fragment = getSupportFragmentManager().findFragmentById(MomentResIds.fragmentContainer);
        boolean restored = fragment != null;

        if (restored) {
            // On re-creation the fragment manager has already restored the fragment.
            if (fragment instanceof FlutterFragment) {
                flutterFragment = (FlutterFragment) fragment;
            }
        } else if (getResources().getBoolean(StringIds.useFlutterCommentDetail)) {
            // Builds the Flutter route from the ids. commentId 5, feedId 7, momentUserId 9 and
            // replyTotal 0 give
            // momentCommentDetail?commentId=5&momentId=7&momentUserId=9&replyTotal=0&isDialogStyle=true&isFromNative=true&isShowTop=true.
            // The page is always opened in dialog style and marked as coming from native code.
            String commentUrl = "momentCommentDetail?commentId=%s&momentId=%s&momentUserId=%s&replyTotal=%s&isDialogStyle=%b&isFromNative=%b&isShowTop=%b";
            String route = String.format(commentUrl, commentId, feedId, momentUserId, replyTotal, true, true, isShowTop);
            fragment = FlutterSchemeRouter.createFlutterFragmentWithMode(this, route, null, 0, 0, true);
            // Only an actual FlutterFragment is kept, and keeping it turns on all the lifecycle
            // forwarding below.
            if (fragment instanceof FlutterFragment) {
                flutterFragment = (FlutterFragment) fragment;
            }
        } else {
            fragment = new ReplyFragment();
        }

        /**开启事务 添加fragment**/
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(MomentResIds.fragmentContainer, fragment).commitAllowingStateLoss();
        }

        findViewById(MomentResIds.closeButton).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the enter animation set in onCreate, so every way of closing plays the exit
        // transition.
        overridePendingTransition(AttrIds.holdAnim, AttrIds.exitAnim);
    }

    @Override
    protected boolean isCustomToolBar() {
        return true;
    }

    @Override
    protected int getLayoutResourcesId() {
        return MomentIdRes.activityReply;
    }

    /**
     * start评论页.
     *
     * @param commentId 评论id
     * @param feedId    帖子id
     */
    public static final void startWithComment(Context context, long commentId, long feedId,long momentUserId) {

        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("feedId", feedId);
        intent.putExtra("momentUserId", momentUserId);
        context.startActivity(intent);
        GameStat.reportEvent("403", "92010");
    }

    /**
     * Like startWithComment, and it also passes replyTotal as a String plus isShowTop. Both
     * launchers report the same stat event after starting the activity.
     */
    public static final void startWithDetails(Context context, long commentId, long feedId, long momentUserId, String replyTotal, boolean isShowTop){
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("feedId", feedId);
        intent.putExtra("momentUserId", momentUserId);
        intent.putExtra("replyTotal", replyTotal);
        intent.putExtra("isShowTop", isShowTop);
        context.startActivity(intent);
        GameStat.reportEvent("403", "92010");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies to this launch.
        overridePendingTransition(AttrIds.enterAnim, AttrIds.holdAnim);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setWindowAnimations(0);
        // On re-creation the fragment manager restores the existing fragment, and initContent4
        // reuses it instead of adding a second one.
        //去标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initContent4();
        // A missing or zero commentId closes the activity right after setup.
        if (commentId == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterFragment != null) {
            flutterFragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        RatingManager.cancelRatingPrompt();
    }

    @Override
    public void onBackPressed() {
        // While Flutter is in charge, back presses go only to the fragment, which decides whether
        // to close.
        if (flutterFragment != null) {
            flutterFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (flutterFragment != null) {
            flutterFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (flutterFragment != null) {
            flutterFragment.onPostResume();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (flutterFragment != null) {
            flutterFragment.onTrimMemory(level);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        if (flutterFragment != null) {
            // The hint is forwarded only while the fragment is attached.
            if (flutterFragment.isAdded()) {
                flutterFragment.onUserLeaveHint();
            }
        } else {
            super.onUserLeaveHint();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules a rating prompt tied to this feed, and each pause cancels it.
        RatingManager.scheduleRatingPrompt(this, 2, feedId);
    }
}
