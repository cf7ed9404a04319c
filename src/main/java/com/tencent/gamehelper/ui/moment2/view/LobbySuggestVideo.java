/*
 * Hosts a PlayerView from its layout and lays a mask image over it. The mask is added as a child
 * of the player and fills it. On detach from the window, the cover is shown and the player is
 * stopped and then released. Only the XML constructor exists, so this view is built from layout
 * inflation.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.video.PlayerView;

public class LobbySuggestVideo extends FrameLayout {

    private PlayerView player;

    private ImageView coverImage;

    public LobbySuggestVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(MomentIdRes.layoutSuggestVideo, this, true);
        player = findViewById(MomentResIds.idPlayer);
        coverImage = new ImageView(context);
        // RelativeLayout parameters that fill the player in both directions, so the mask covers
        // the whole video area.
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The mask image comes from a drawable resource and is cropped to fill.
        coverImage.setImageResource(DrawableIds.lobbySuggestItemUpperMask);
        player.addView(coverImage);
    }

    private void showCover() {
        coverImage.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop comes before release. The cover is made visible first so it shows in place of the
        // video.
        if (player != null) {
            showCover();
            player.stopPlayer();
            player.release();
        }
    }
}
