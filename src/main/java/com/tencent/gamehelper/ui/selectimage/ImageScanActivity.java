/*
 * Hosts the image preview fragment full screen. It inflates a container layout, hides the action
 * bar and adds the fragment, then forwards key presses to the fragment so a back press can return
 * the selection before the default key handling runs.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

public class ImageScanActivity extends BaseActivity {

    private ImageScanFragment imageScanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragmentContainer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (savedInstanceState != null && shown instanceof ImageScanFragment) {
            imageScanFragment = (ImageScanFragment) shown;
        } else {
            imageScanFragment = new ImageScanFragment();
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, imageScanFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (imageScanFragment != null) {
            // The fragment acts only on the back key, where it sets the result and finishes; the
            // super call below still runs afterwards.
            imageScanFragment.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
