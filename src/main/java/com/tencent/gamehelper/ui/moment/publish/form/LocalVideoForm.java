/*
 * Local-video block in the post editor: a PlayerView with a thumbnail and a play button,
 * serialized into publish and original JSON. setPublishParams binds the views and must come before
 * setFormData. setFormData configures the player from FormData and sets hasVideo, and only after
 * that does the play button act. toOriginalJson builds on toPublishJson, and playback stops
 * whenever the view is hidden or detached.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.JsonUtils;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalVideoForm extends BaseForm {

    private PlayerView player;
    private ImageView clearButton;
    private ImageView thumbView;

    /**
     * Set only after setFormData has configured the player. It keeps the play button from starting
     * an unconfigured player.
     */
    private boolean hasVideo;

    /**
     * Starts playback when the play button is tapped: attaches the controller, plays from the
     * start, and hides the play button and the thumbnail.
     */
    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == MomentIdRes.videoPlay && hasVideo) {
                player.attachController();
                player.play();
                player.playFromStart();
                clearButton.setVisibility(GONE);
                thumbView.setVisibility(View.GONE);

            }
        }
    };

    public LocalVideoForm(@NonNull Context context) {
        super(context);
    }

    public LocalVideoForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return MomentLayoutRes.formVideo;
    }

    @Override
    public int getFormType() {
        return FormData.Form.LOCAL_VIDEO.getValue();
    }

    /**
     * Requires a non-empty originPlayUrl, else returns null. If localPath is longer than 10
     * characters, it is parsed and returned as is. Otherwise localVideo.rawData over 10
     * characters is parsed and given a type, and failing both, an object is built field by field.
     * Any JSON parse error yields null.
     */
    @Override
    public JSONObject toPublishJson() {
        if (formData != null && !TextUtils.isEmpty(formData.originPlayUrl)) {
            try {
                if (!TextUtils.isEmpty(formData.localPath) && formData.localPath.length() > 10) {
                    //视频信息
                    return new JSONObject(formData.localPath);
                } else if (!TextUtils.isEmpty(formData.localVideo.rawData) && formData.localVideo.rawData.length() > 10) {
                    //视频信息
                    return new JSONObject(formData.localVideo.rawData).put("type", getFormType());
                }
                JSONObject obj = new JSONObject();
                //视频信息
                obj.put("type", getFormType());
                //宽度
                obj.put("width", formData.localVideo.width);
                //高度
                obj.put("height", formData.localVideo.height);
                //方向，旋转角度
                obj.put("orientation", formData.duration);
                //视频时长
                obj.put("duration", formData.localVideo.duration);
                //封面
                obj.put("thumb", formData.icon);
                obj.put("originalVid", formData.vid);
                obj.put("originalUrl", formData.originPlayUrl);

                return obj;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public JSONObject toOriginalJson() {
        // Adds a one-entry playUrl list to the publish JSON, holding originPlayUrl with resolution
        // "sd". It then nests the result, via JsonUtils.toMap, as the single map in a content list
        // next to the form type. Returns null when there is nothing to publish or a JSON error
        // occurs.
        JSONObject json = toPublishJson();
        if(json == null) return null;

        try {
            String url = formData.originPlayUrl;
            ArrayList<Map<String,String>> playUrlList = new ArrayList<>();
            Map<String,String> record = new HashMap<>();
            record.put("securityUrl",url);
            record.put("resolution","sd");
            playUrlList.add(record);
            json.put("playUrl",playUrlList);

            JSONObject root = new JSONObject();
            ArrayList<Map<String,Object>> mapList = new ArrayList<>();
            mapList.add(JsonUtils.toMap(json));

            root.put("content",mapList);
            root.put("type",getFormType());

            return root;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setPublishParams(PublishParams params) {
        super.setPublishParams(params);
        player = findViewById(MomentIdRes.videoPlayer);
        clearButton = findViewById(MomentIdRes.videoPlay);
        thumbView = findViewById(MomentIdRes.videoThumb);
        clearButton.setOnClickListener(clearListener);
        // When the form is hosted directly by SubmitMomentActivity, the player's hidefull config
        // flag is set.
        if(getContext() != null && getContext() instanceof SubmitMomentActivity) {
            player.getConfig().hidefull = true;
        }
    }

    @Override
    public void setFormData(FormData data) {
        super.setFormData(data);
        // Skips setup, leaving hasVideo false, when there is no data, neither a vid nor a play
        // URL, or publishParams is not yet set.
        if(data == null || (TextUtils.isEmpty(data.vid) && TextUtils.isEmpty(data.playUrl)) || publishParams == null) return;

        //播放器
        ImageLoader.displayImage(data.icon,thumbView);
        player.setHideLogo(true);
        player.setActivity(publishParams.activity);
        // Source is always 1 here, and the rotation comes from VideoForm.getRotation applied to
        // data.duration.
        player.setVideoId(data.vid)
                .setPlayUrl(data.playUrl)
                .setSource(1)
                .setVideoType(0)
                .setQuality("shd")
                .setRotation(VideoForm.getRotation(data.duration));

        hasVideo = true;

    }

    /**
     * Stops playback on detach. The player is released only when the form is not editable, so an
     * editable form keeps its player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(player != null) {
            player.stopPlayer();
            if(!editable) {
                player.release();
            }
        }
    }

    /**
     * Stops playback whenever the view's aggregated visibility becomes hidden, without releasing
     * the player.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if(!isVisible && player != null) {
            player.stopPlayer();
        }
    }
}
