/*
 * Builds the compact overlay for a live video by inflating its binding, routing clicks to one
 * handler and running a two-line danmaku manager on the binding's danmaku view. The cover image
 * doubles as a mute switch whose selected state means sound on. autoHideEnabled records the last
 * choice made by tapping it, and disableShare and toggleShare bring the image, icon and controller
 * mute back in line. A player restart mutes again after a delay. refreshInfo fills the count text
 * and, once setContact has supplied a contact, that contact's avatar and role name.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.info.databinding.SimpleInfoLiveUicontrollerLayoutBinding;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.model.CommonHeaderItemCreatorForInfo;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUISimpleLayout extends UIBaseLayout implements View.OnClickListener {

    private ConfigVideo config;
    private DanmakuManager danmakuController;
    private VideoController videoController;
    private Contact contact;
    /**
     * True means the last tap chose muted; it starts true, so construction ends muted.
     */
    private boolean autoHideEnabled = true;
    private InfoActionListener actionListener = InfoActionListener.EMPTY;

    private SimpleInfoLiveUicontrollerLayoutBinding binding;
    TextView titleTv;
    ComAvatarViewGroup headImg;
    TextView readCountTv;
    ImageView bgImage;
    ImageView coverImage;

    private PlayerStateListener lifecycleListener = new PlayerStateListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onRestart() {
            // After a restart, playback is muted again 600 ms later through ThreadPool, whatever
            // the user chose before.
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disableShare();
                }
            }, 600);
        }

        @Override
        public void onRelease() {

        }
    };

    public InfoUISimpleLayout(Context context, ConfigVideo config, VideoController videoController) {
        super(context);
        this.config = config;
        this.videoController = videoController;
        // The controller may be null here; every later use of it in this class is null-checked.
        if (this.videoController != null) {
            this.videoController.setStateListener(lifecycleListener);
        }

        if (this.config == null) {
            this.config = ConfigVideo.newInstance();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SimpleInfoLiveUicontrollerLayoutBinding.inflate(inflater, this);
        titleTv = binding.titleView;
        headImg = binding.avatarGroup;
        readCountTv = binding.timeView;
        coverImage = binding.coverImage;
        bgImage = binding.bgImage;

        binding.thirdLayout.setOnClickListener(this);
        binding.firstLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        titleTv.setOnClickListener(this);

        DanmakuView byDanmakuView = binding.danmakuView;
        DanmakuManager.DanmakuManagerBuilder byBuilder = new DanmakuManager.DanmakuManagerBuilder(byDanmakuView, this.config);
        // Danmaku here are capped at two lines from the start.
        danmakuController = byBuilder.setMaxLines(2).build();
        danmakuController.setup();

        // This runs while contact is still null, so the avatar and role name stay empty until
        // refreshInfo is called again after setContact.
        refreshInfo();
        if (this.config.showShare) {

        }
        // autoHideEnabled is always true at this point, so the constructor always ends with
        // playback muted and the muted icon shown.
        if (autoHideEnabled) {
            disableShare();
        } else {
            coverImage.setSelected(true);
        }
        bgImage.setImageResource(InfoDrawableIds.liveBackground);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == BizInfoResourceIds.backButton) {
            // The back button always calls close; this layout has no small-window branch.
            actionListener.close();
        } else if (viewId == BizInfoResourceIds.simpleShareButton) {
            // Share toggles the bars before notifying the listener.
            toggleControls();
            actionListener.share();
        } else if (viewId == BizInfoResourceIds.simpleAvatarButton) {
            actionListener.onAvatar();
        } else if (viewId == BizInfoResourceIds.simpleOnlineText) {
        } else if (viewId == BizInfoResourceIds.simpleGroupButton) {
            // Opens the group page for config.imageGroupId with group type 21000.
            openGroupRoute(getContext(), config.imageGroupId, 21000);
        } else if (viewId == BizInfoResourceIds.simpleTopBar || viewId == BizInfoResourceIds.simpleBottomBar) {
        } else if (viewId == BizInfoResourceIds.simpleMuteButton) {
            // Tapping the cover image flips the sound. Because a selected image means sound on, a
            // tap on a selected image mutes and sets autoHideEnabled, and a tap on an unselected
            // image unmutes and clears it. Nothing changes without a controller.
            if (videoController != null) {
                if (coverImage.isSelected()) {
                    coverImage.setSelected(false);
                    videoController.setMute(true);
                    autoHideEnabled = true;
                    coverImage.setImageDrawable(getResources().getDrawable(InfoDrawableIds.mutedIcon));
                } else {
                    coverImage.setSelected(true);
                    videoController.setMute(false);
                    autoHideEnabled = false;
                    coverImage.setImageDrawable(getResources().getDrawable(InfoDrawableIds.unmutedIcon));
                }
            }
        }
    }

    /**
     * The inner param object is serialized to a string before it is placed under "param", so the
     * receiver gets JSON text, not a nested object. A JSONException is only printed, and the jump
     * still goes ahead with whatever fields were set.
     */
    private static void openGroupRoute(Context context, long groupId, int groupType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10020);
            JSONObject param = new JSONObject();
            param.put("groupId", groupId);
            param.put("groupType", groupType);
            jsonObject.put("param", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JumpRouter.jumpWithJsonObject(context, jsonObject);
    }

    /**
     * Read from layout, so it is 0 before the first layout pass.
     */
    private int getControlBarHeight() {
        return findViewById(BizInfoResourceIds.simpleTopBar).getHeight();
    }

    @Override
    protected void showControls() {
        // Same motion as the full layout: with a 100 px top bar, the top bar moves from 0 to -100
        // and the bottom bar from 0 to 100 in 150 ms. Unlike the full layout, no selection is
        // cleared here.
        int barHeight = getControlBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(BizInfoResourceIds.simpleTopBar);
        View bottomView = findViewById(BizInfoResourceIds.simpleBottomBar);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0, -barHeight);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, barHeight);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();
    }

    @Override
    protected void hideControls() {
        int barHeight = getControlBarHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        View topView = findViewById(BizInfoResourceIds.simpleTopBar);
        View bottomView = findViewById(BizInfoResourceIds.simpleBottomBar);

        // Returns both bars from ±barHeight to 0.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", -barHeight, 0);
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", barHeight, 0);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(150).start();
    }

    @Override
    public void release2() {
        // Nulls the manager after release, so repeated calls do nothing.
        if (danmakuController != null) {
            danmakuController.release();
            danmakuController = null;
        }
    }

    @Override
    public void bindConfig(ConfigVideo config) {
        // Only swaps the reference; the views change on the next refreshInfo.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void refreshInfo() {
        // The count text is parsed as HTML and is hidden when hideOnlieText is set.
        String str = getResources().getString(StringIds.stringIdLowerU, config.totalCount);
        titleTv.setText(Html.fromHtml(str));
        if (config.showIGroup > 0) {

        } else {

        }
        if (config.hideOnlieText) {
            titleTv.setVisibility(GONE);
        } else {
            titleTv.setVisibility(VISIBLE);
        }
        // Contact is optional, and the avatar is clickable only when f_userId is above 0.
        if (contact != null) {
            headImg.updateView(getContext(), CommonHeaderItemCreatorForInfo.createItem(contact));
            readCountTv.setText(contact.f_roleName);
            if (contact.f_userId <= 0) {
                headImg.setAvatarClickable(false);
            } else {
                headImg.setAvatarClickable(true);
            }
        }
    }

    public DanmakuSender getPlayerCallback() {
        return playerCallback;
    }

    /**
     * Unlike the full layout, there is no enabled gate, so danmaku are still sent while paused.
     */
    private DanmakuSender playerCallback = new DanmakuSender() {
        @Override
        public void onDanmaku(String input, int color) {
            if (danmakuController != null) {
                danmakuController.sendDanmaku(input, color);
            }
        }

        @Override
        public void pause() {
            if (danmakuController != null) {
                danmakuController.pause();
            }
        }

        @Override
        public void resume() {
            if (danmakuController != null) {
                danmakuController.resume();
            }
        }

        @Override
        public void release() {
            if (danmakuController != null) {
                danmakuController.release();
            }
        }
    };

    /**
     * Forces the muted state without reading or changing autoHideEnabled.
     */
    public void disableShare() {
        coverImage.setSelected(false);
        if (videoController != null) {
            videoController.setMute(true);
        }
        coverImage.setImageDrawable(getResources().getDrawable(InfoDrawableIds.mutedIcon));
    }

    /**
     * Brings the image in line with autoHideEnabled. When it is true and the image shows sound on,
     * this mutes; when it is false and the image shows muted, this unmutes. If the image already
     * matches, nothing is touched.
     */
    public void toggleShare() {
        if (autoHideEnabled) {
            if (coverImage.isSelected()) {
                coverImage.setSelected(false);
                if (videoController != null) {
                    videoController.setMute(true);
                }
                coverImage.setImageDrawable(getResources().getDrawable(InfoDrawableIds.mutedIcon));
            }
        } else {
            if (!coverImage.isSelected()) {
                coverImage.setSelected(true);
                if (videoController != null) {
                    videoController.setMute(false);
                }
                coverImage.setImageDrawable(getResources().getDrawable(InfoDrawableIds.unmutedIcon));
            }
        }
    }

    /**
     * Takes effect only on the next refreshInfo call.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setActionListener(InfoActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
