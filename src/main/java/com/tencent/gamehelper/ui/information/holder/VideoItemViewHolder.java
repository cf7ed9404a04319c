/*
 * Holds the views of a video list row and sets up its embedded player once, when the holder is
 * created. The constructor finds views by resource id, then sets player options: an activity, auto
 * height off, config saving off, a video type, the small-back setting, a layout factory and an
 * error listener. The factory stores each layout it creates in bottomLayout, so that field stays
 * null until the player builds its controls. Player errors become a close event sent through
 * VideoEventDispatcher.
 */
package com.tencent.gamehelper.ui.information.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.video.CloseListener;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.uicontroller.UIVideoSimpleBottomLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not assigned in this class; it stays 0 until set from outside.
     */
    public int position;

    public PlayerView playerView;
    public ImageView coverOverlay;
    public ImageView coverImage;
    public TextView titleText;

    public TextView durationText;
    public ImageView durationIcon;

    public ImageView iconView;
    public TextView subtitleText;
    public ImageView badgeImage;
    public TextView timeText;
    public TextView countText;

    /**
     * Set only by the layout factory below, never in the constructor itself.
     */
    public UIVideoSimpleBottomLayout bottomLayout;

    public View footerView;

    public VideoItemViewHolder(Activity activity, View itemView) {
        super(itemView);

        playerView = itemView.findViewById(BizInfoResourceIds.video_player);

        coverImage = itemView.findViewById(BizInfoResourceIds.video_image_layer);
        coverOverlay = itemView.findViewById(BizInfoResourceIds.image_full_layer);
        titleText = itemView.findViewById(BizInfoResourceIds.title);
        durationIcon = itemView.findViewById(BizInfoResourceIds.logo_icon);
        durationText = itemView.findViewById(BizInfoResourceIds.time_text);

        iconView = itemView.findViewById(BizInfoResourceIds.bottom_icon);
        subtitleText = itemView.findViewById(BizInfoResourceIds.bottom_title);
        badgeImage = itemView.findViewById(BizInfoResourceIds.display_sub_icon);
        timeText = itemView.findViewById(BizInfoResourceIds.bottom_time);
        countText = itemView.findViewById(BizInfoResourceIds.text_number);

        footerView = itemView.findViewById(BizInfoResourceIds.footer_view);

        playerView.setAutoHeight(false);
        playerView.setActivity(activity);
        playerView.setSaveConfig(false);
        playerView.setAutoHeight(false);

        // The player calls this when it needs its control layout; each call replaces bottomLayout,
        // so bottomLayout always holds the most recently created layout.
        playerView.setLayoutFactory(new PlayerView.LayoutFactory() {
            @Override
            public UIBaseLayout createLayout(Context context, ConfigVideo configVideo, VideoController videoController) {
                bottomLayout = new UIVideoSimpleBottomLayout(context, configVideo, videoController);
                return bottomLayout;
            }
        });

        // setVideoType returns the player, which lets setBackSmall be chained on the same object.
        playerView.setVideoType(3).setBackSmall(false);
        // On an error the close event goes through the shared dispatcher instance with argument 0
        // and no data, not to this holder directly.
        playerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
                VideoEventDispatcher.getInstance().dispatchEvent(VideoEventDispatcher.EVENT_VIDEO_CLOSE, 0, null);
            }
        });
    }
}
