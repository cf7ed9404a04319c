/*
 * Copies the selector options from the launching intent into the arguments of a new
 * MultiImageSelectorFragment and adds that fragment to a container layout. The activity keeps no
 * state of its own.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * 图片选择
 */
public class MultiImageSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragmentContainer);
        setTitle("选择图片");

        Intent intent = getIntent();
        // Defaults used when the caller omits an extra: mode 1, count 9, camera shown, 3 grid
        // columns, category 0, time hidden and preview on. Their meaning is up to
        // MultiImageSelectorFragment.
        int intialMode = intent.getIntExtra("EXTRA_SELECT_MODE", 1);
        int intialCount = intent.getIntExtra("EXTRA_SELECT_COUNT", 9);
        boolean showCamera  = intent.getBooleanExtra("EXTRA_SHOW_CAMERA", true);
        int gridViewColumn = intent.getIntExtra("EXTRA_GRIDVIEW_COLUMN", 3);
        int defalutCategory = intent.getIntExtra("EXTRA_SINGLE_CATEGORY", 0);
        String defalutCategoryPath = intent.getStringExtra("EXTRA_CATEGORY_PATH");
        boolean showTime = intent.getBooleanExtra("EXTRA_SHOW_TIME", false);
        boolean showPreview = intent.getBooleanExtra("EXTRA_SHOW_PREVIEW", true);
        boolean isDirectSelectedMode = intent.getBooleanExtra("EXTRA_IS_DIRECT_SELECT_MODE", false);
        boolean isGif = intent.getBooleanExtra("EXTRA_GIF", false);
        boolean isSource = intent.getBooleanExtra("EXTRA_SOURCE", false);
        Fragment fragment = new MultiImageSelectorFragment();
        // Arguments are attached only on a fresh start. When the activity is recreated with saved
        // state, the restored fragment is kept and no new one is added.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_SELECT_MODE", intialMode);
            bundle.putInt("EXTRA_SELECT_COUNT", intialCount);
            bundle.putBoolean("EXTRA_SHOW_CAMERA", showCamera);
            bundle.putInt("EXTRA_GRIDVIEW_COLUMN", gridViewColumn);
            bundle.putInt("EXTRA_SINGLE_CATEGORY", defalutCategory);
            bundle.putString("EXTRA_CATEGORY_PATH", defalutCategoryPath);
            bundle.putBoolean("EXTRA_SHOW_TIME", showTime);
            bundle.putBoolean("EXTRA_SHOW_PREVIEW", showPreview);
            bundle.putBoolean("EXTRA_IS_DIRECT_SELECT_MODE", isDirectSelectedMode);
            bundle.putBoolean("EXTRA_GIF", isGif);
            bundle.putBoolean("EXTRA_SOURCE", isSource);
            fragment.setArguments(bundle);
        }

        // commitAllowingStateLoss commits even after the activity's state has been saved, instead
        // of throwing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }
}
