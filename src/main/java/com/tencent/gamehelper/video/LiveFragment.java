/*
 * Plays live video inside a fragment that LiveActivity hosts, doing the same player work as
 * LiveActivity3. Once the view exists, it hides the host's action bar, sets the PlayerView to
 * autoplay, wires the chat hide and show callbacks to the live_chat view, and starts playback;
 * stop pauses the player and destroy releases it.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.speed.R;

public class LiveFragment extends BaseFragment {
    private PlayerView player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_live_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 隐藏toolbar
        ((BaseActivity) getActivity()).getSupportActionBar().hide();

        player = (PlayerView) getView().findViewById(R.id.live_video);
        player.setAutoPlay(true);
        player.setActivity(getActivity());

        setupChatListener();
        player.start();
    }

    private void setupChatListener() {
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onHideChat() {
                getView().findViewById(R.id.live_chat).setVisibility(View.GONE);
            }

            @Override
            public void onShowChat() {
                getView().findViewById(R.id.live_chat).setVisibility(View.VISIBLE);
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
        // Pausing on stop keeps the player alive for a later return; it is released only in
        // onDestroy.
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
