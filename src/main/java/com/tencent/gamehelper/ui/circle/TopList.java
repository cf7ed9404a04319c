/*
 * Shows up to three ranked avatars from a JSON array and opens a web page when a slot is tapped.
 * showTopThree stores each entry's "url" as a tag under IdRes.urlTag on its avatar view. onClick
 * reads that tag back from the avatar of whichever slot was tapped and opens it through
 * WebViewActivity.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.databinding.LayoutListBinding;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopList extends LinearLayout implements View.OnClickListener {

    private CircleImageView firstAvatar;
    private CircleImageView secondAvatar;
    private CircleImageView thirdAvatar;

    RelativeLayout firstLayout;
    RelativeLayout secondLayout;
    RelativeLayout thirdLayout;

    private LayoutListBinding binding;

    public TopList(Context context) {
        super(context);
        initView(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so the binding and view fields exist before showTopThree or
     * onClick can use them.
     */
    private void initView(Context context){
        binding = LayoutListBinding.inflate(LayoutInflater.from(context),this,true);
        // In layout_list the binding's secondContainer and firstNickname hold the first and second
        // slots' avatars.
        firstAvatar = binding.secondAvatar;
        secondAvatar = binding.firstAvatar;
        thirdAvatar = binding.thirdAvatar;
        firstLayout = binding.secondContainer;
        secondLayout = binding.firstNickname;
        thirdLayout = binding.thirdContainer;
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    /**
     * Needs at least three entries: null or a shorter array hides the whole row with GONE instead
     * of showing empty slots. Entries 0, 1 and 2 go to firstAvatar, secondAvatar and thirdAvatar
     * in that order.
     */
    public void showTopThree(JSONArray top3Array){
        if( top3Array == null || top3Array.length() < 3 ){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < top3Array.length(); i++) {
            try {
                // A non-object entry throws here and is only printed, so that slot keeps its
                // previous avatar and tag while the loop goes on.
                JSONObject obj = top3Array.getJSONObject(i);
                String avatarUrl = obj.optString("avatar");
                CircleImageView view = null;
                if( i == 0 ) {
                    view = firstAvatar;
                }else if( i == 1 ){
                    view = secondAvatar;
                }else if( i == 2 ){
                    view = thirdAvatar;
                }
                // Ends the loop at the fourth entry, so a five-item array fills three slots and
                // never reads the rest.
                if( i == 3 ){
                    break;
                }
                if( view != null ){
                    // An empty avatar URL uses INVISIBLE rather than GONE, so the slot keeps its
                    // space and the other avatars do not shift.
                    view.setVisibility(TextUtils.isEmpty(avatarUrl)?INVISIBLE:VISIBLE);
                    view.setTag(IdRes.urlTag, obj.optString("url"));
                    ImageLoader.displayImage(avatarUrl, view, ImageOptions.lowQualityOptions);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is read from the avatar of the clicked slot; when it has no tag, only a log line
        // is written and nothing opens.
        View tagView = v == firstLayout ? firstAvatar : v == secondLayout ? secondAvatar
                : v == thirdLayout ? thirdAvatar : v;
        String url = (String) tagView.getTag(IdRes.urlTag);
        if( url == null ){
            TLog.i("TopList","url is null on view " + v);
            return;
        }
        WebViewActivity.openUrlWithProxy(getContext(), url, false);
    }
}
