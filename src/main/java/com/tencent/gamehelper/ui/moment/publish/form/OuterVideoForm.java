/*
 * Linked-video block in the post editor. It is set up like LocalVideoForm but serialized
 * differently. Publish JSON carries only the type and URL unless localPath holds a complete
 * object, and the original JSON is assembled from vid, play URL, thumbnail and size.
 * setPublishParams binds the views before setFormData configures the player and sets hasVideo,
 * which the play button checks.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.common.util.JsonUtils;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OuterVideoForm extends BaseForm {

    private PlayerView player;
    private ImageView clearButton;
    private ImageView thumbView;

    /**
     * Set only after setFormData has configured the player; the play button ignores taps until
     * then.
     */
    private boolean hasVideo;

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

    public OuterVideoForm(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return MomentLayoutRes.formVideo;
    }

    @Override
    public int getFormType() {
        return FormData.Form.OUTER_VIDEO.getValue();
    }

    /**
     * Needs formData. If localPath is longer than 10 characters, it is taken as a complete JSON
     * object; otherwise a non-empty originPlayUrl yields an object with just type and url. Returns
     * null when neither applies or parsing fails.
     */
    @Override
    public JSONObject toPublishJson() {
        if(formData == null) return null;
        //如果只有url则返回
        try {
            if (!TextUtils.isEmpty(formData.localPath) && formData.localPath.length() > 10) {
                //视频信息
                return new JSONObject(formData.localPath);
            } else if(!TextUtils.isEmpty(formData.originPlayUrl)){
                JSONObject obj = new JSONObject();
                //视频信息
                obj.put("type", getFormType());
                //url
                obj.put("url", formData.originPlayUrl);
                return obj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JSONObject toOriginalJson() {
        // Uses playUrl rather than originPlayUrl, together with thumbnail, size and an empty
        // playUrl list. The result is nested as the one map in a content list next to the form
        // type.
        try {
            JSONObject json = new JSONObject();
            json.put("vid",formData.vid);
            json.put("url",formData.playUrl);
            json.put("thumb",formData.icon);
            json.put("width",formData.width);
            json.put("height",formData.height);
            json.put("playUrl",new ArrayList());
            JSONObject root = new JSONObject();
            ArrayList<Map<String,Object>> mapList = new ArrayList<>();
            mapList.add(JsonUtils.toMap(json));

            root.put("content",mapList);
            root.put("type",getFormType());

            return root;
        }catch (JSONException e) {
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
        if(getContext() != null && getContext() instanceof SubmitMomentActivity) {
            player.getConfig().hidefull = true;
        }
    }

    @Override
    public void setFormData(FormData data) {
        super.setFormData(data);
        // No setup without data, a vid or play URL, and publishParams.
        if(data == null || (TextUtils.isEmpty(data.vid) && TextUtils.isEmpty(data.playUrl)) || publishParams == null) return;

        //封面
        ImageLoader.displayImage(data.icon,thumbView);
        player.setHideLogo(true);
        player.setActivity(publishParams.activity);
        // Source is 0 when a vid is present and 1 when only a play URL is; e.g. an empty vid with
        // a URL gives 1. No rotation is set here.
        player.setVideoId(data.vid)
                .setPlayUrl(data.playUrl)
                .setSource(TextUtils.isEmpty(data.vid) ? 1 : 0)
                .setVideoType(0)
                .setQuality("shd");
        hasVideo = true;
    }

    /**
     * Stops playback on detach and releases the player only for a non-editable form.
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

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if(!isVisible && player != null) {
            player.stopPlayer();
        }
    }
}
