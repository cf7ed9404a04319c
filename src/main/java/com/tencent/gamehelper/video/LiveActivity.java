/*
 * Shows live video through a LiveFragment added into content_frame; the fragment, not this
 * activity, drives the player.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.speed.R;

public class LiveActivity extends BaseActivity {
    private LiveFragment liveFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_live);

        // On recreation the fragment manager restores the fragment itself, so adding it here again
        // would create a second one.
        if (savedInstanceState == null) {
            // 隐藏toolbar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            liveFragment = new LiveFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, liveFragment)
                    .commitAllowingStateLoss();
        }
    }
}
