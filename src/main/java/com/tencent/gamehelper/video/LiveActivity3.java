/*
 * Plays live video directly in the activity, without a fragment: onCreate finds the PlayerView in
 * the layout, turns on autoplay, registers a listener that hides or shows the live_chat view, then
 * starts playback. Later lifecycle callbacks pause the player on stop and release it on destroy.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.speed.R;

public class LiveActivity3 extends BaseActivity {
    private PlayerView player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);

        // Player setup runs on every creation, including recreation with saved state;
        // onStop and onDestroy still check player for null.
        {
            // 隐藏toolbar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            player = (PlayerView) findViewById(R.id.live_video);
            player.setAutoPlay(true);
            player.setActivity(this);

            // The listener is attached before start() so it is in place once playback begins.
            setupChatListener();
            player.start();
        }
    }

    private void setupChatListener() {
        // Only the chat callbacks act; start, stop and error events are ignored.
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onHideChat() {
                findViewById(R.id.live_chat).setVisibility(View.GONE);
            }

            @Override
            public void onShowChat() {
                findViewById(R.id.live_chat).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayStart() {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onPlayError() {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // the player is set up in onCreate
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Release happens only here, while onStop just pauses, so a stop followed by a return to
        // the activity keeps the same player.
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
