/*
 * Shows a guide sequence over the app. startGuide launches this activity for a result, using an
 * explicit component in the app's package and passing the list of image resource ids; onCreate
 * then puts a GuideFragment with those ids into guide_container. Back presses are routed to the
 * fragment's finishGuide.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {

    private static final String TAG = "GuideActivity";

    GuideFragment guideFragment;

    private List resIds;

    public static void startGuide(Activity context, int requestCode, ArrayList resIds) {
        Log.d(TAG, "show");
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.guide");
        intent.setComponent(new ComponentName(context.getApplication().getPackageName(), GuideActivity.class.getName()));
        // The list is passed as an integer ArrayList extra and read back under the same key,
        // resIds, in onCreate.
        intent.putIntegerArrayListExtra("resIds", resIds);
        context.startActivityForResult(intent, requestCode);
        // Called straight after the start, so the guide opens with no transition animation.
        context.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; the fragment's
        // finishGuide handles it.
        guideFragment.finishGuide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_guide);
        TLog.d("GuideActivityTag", "onCreate.");
        resIds = getIntent().getIntegerArrayListExtra("resIds");
        guideFragment = new GuideFragment();
        // The ids are handed over before the transaction, so the fragment has them by the time it
        // builds its views.
        guideFragment.setGuideImages(resIds);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes.guide_container, guideFragment);
        // A failing commit is only logged, which leaves the screen without its guide content.
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Throwable t) {
            TLog.e(TAG, "", t);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
