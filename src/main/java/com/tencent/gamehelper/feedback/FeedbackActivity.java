/*
 * Hosts FeedBackFragment. A fresh launch adds the fragment and opens its type dialog shortly
 * after. Back presses first let the fragment close its reply panel. finish and onDestroy apply the
 * exit animation and stop the stay timer that the fragment started.
 */
package com.tencent.gamehelper.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.common.util.SoftInputUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.settings.AttrIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.statistics.StatsReporter;

public class FeedbackActivity extends BaseActivity {

    private FeedBackFragment feedbackFragment;

    public static void start(Context context) {
        if(context==null){
            return;
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.finishEnterAnim, AttrIds.finishExitAnim);
    }

    @Override
    public void onBackPressed() {
        SoftInputUtil.toggleSoftInput(this, false);
        if (feedbackFragment == null || !feedbackFragment.closeReplyPanel()) {
            // Any exception from the default back handling is swallowed, and the activity is
            // finished instead.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("吐槽反馈");
        // On recreation the fragment manager restores the fragment, so nothing is added and the
        // dialog isn't reopened. feedbackFragment then stays null, which onBackPressed tolerates.
        if (savedInstanceState != null) {
            return;
        }
        feedbackFragment = new FeedBackFragment();
        getSupportFragmentManager().beginTransaction()
                .add(ViewIds.fragmentContainer, feedbackFragment)
                .commitAllowingStateLoss();
        // The commit runs asynchronously, so the 10 ms post gives the fragment time to attach and
        // build its views before the dialog uses them.
        findViewById(ViewIds.fragmentContainer).postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackFragment.showFeedbackTypeDialog();
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        StatsReporter.stopStayTimer();
        super.onDestroy();
    }
}
