/*
 * Shows a header card recommending circles for one suggestion. bind supplies the SuggestItem and
 * ContextWrapper, and must come before refresh or onClick because both read them. refresh first
 * checks whether an earlier close still suppresses the card; if not, it requests the circles. The
 * callback parses title, desc and CircleItem rows off the UI thread, then posts to the activity's
 * UI thread to swap them into the shared items list and notify the adapter. Tapping a row opens
 * that circle; the close control hides the card and stamps a save time that later refreshes
 * honour.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.databinding.MomentCircleSuggestViewBinding;
import com.tencent.gamehelper.manager.SuggestManager;
import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.MomentCirclesByRecoIdScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.storage.SuggestStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleSuggestView extends BaseHeaderView implements View.OnClickListener{
    /** 数据 */
    private List items = new ArrayList();
    private ContextWrapper contextWrapper;
    private String title;
    private String desc;
    TextView titleView;
    ImageView closeButton;
    ListView listView;
    View container;
    private SuggestItem suggestItem;
    /**
     * Edge length in pixels of each member avatar, set once in the constructor from
     * DensityUtils.dpToPx(activity, 28).
     */
    private int avatarSize;
    private Activity activity;
    private MomentCircleSuggestViewBinding binding;
    /**
     * May be null; told onLoaded only when a response yields at least one circle.
     */
    SuggestViewFactory.SuggestViewListener listener;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }
        @Override
        public long getItemId(int pos) {
            return pos;
        }
        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                // Passing parent with attachToRoot false gives the row layout params from the
                // ListView without adding it, since the ListView adds the row itself.
                v = LayoutInflater.from(activity).inflate(MomentIdRes.moment_circle_suggest_item, parent, false);
            }
            CircleItem item = (CircleItem) items.get(pos);
            ImageView iconView = (ImageView) ViewCacheUtils.findViewCached(v, MomentResIds.circle_icon);
            TextView nameView = (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.circle_name);
            TextView descView = (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.circle_desc);
            LinearLayout avatarsLayout = (LinearLayout) ViewCacheUtils.findViewCached(v, MomentResIds.circle_avatars);
            ImageLoader.display(item.icon, iconView, VangoghConfigs.primaryConfig);
            nameView.setText(item.name);
            descView.setText(item.desc);
            // Recycled rows still hold the previous position's avatars; without clearing them,
            // avatars would pile up each time the row is reused.
            avatarsLayout.removeAllViews();
            for (int i = 0; i < item.avatars.size(); i++) {
                String url = (String) item.avatars.get(i);
                // A new avatar view is created per URL on every bind, square at avatarSize, so a
                // circle with 4 avatars adds 4 children.
                CircleImageView imageView = new CircleImageView(activity);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(avatarSize, avatarSize));
                avatarsLayout.addView(imageView);
                ImageLoader.display(url, imageView, VangoghConfigs.primaryConfig);
            }
            return v;
        }
    };

    public CircleSuggestView(Activity activity) {
        super(activity);
        this.activity = activity;

        // attachToRoot true makes the inflated layout a child of this view, which is why no
        // separate addView follows.
        binding = MomentCircleSuggestViewBinding.inflate(LayoutInflater.from(activity), this, true);
        titleView = binding.suggestTitle;
        listView = binding.suggestList;
        closeButton = binding.suggestIcon;
        container = binding.suggestContainer;

        listView.setAdapter(adapter);
        avatarSize = DensityUtils.dpToPx(activity, 28.0F);
        closeButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click arriving while the list holds no rows.
                if(items == null || items.size() == 0){
                    return ;
                }
                CircleItem item = (CircleItem) items.get(position);
                CircleRouter.openCircle(activity,item.cleId);
            }
        });
    }

    @Override
    public void refresh() {

        // Only the value 1 shows the close control; any other value hides it.
        if(suggestItem.f_showClose == 1){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.GONE);
        }

        SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId,suggestItem.f_suggestId);
        // Suppression applies only when both times are positive. Example: saved at 1000, closeTime
        // 500, now 1400 gives 400 < 500, so the card stays hidden and no request is sent; at 1600
        // the difference is 600 and the request goes ahead.
        if(suggest != null && suggest.f_saveTime > 0 && suggest.f_closeTime > 0){
            if(System.currentTimeMillis() - suggest.f_saveTime < suggest.f_closeTime){
                container.setVisibility(View.GONE);
                return ;
            }
        }

        MomentCirclesByRecoIdScene request = new MomentCirclesByRecoIdScene(contextWrapper.gameId, suggestItem.f_suggestId);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson, Object callbackData) {
                // On any error nothing is posted, so the card keeps whatever it showed before.
                if (errType == 0 && errCode == 0) {
                    // This local list shadows the field, so parsing on the callback thread never
                    // touches the list the adapter reads.
                    final List items = new ArrayList();
                    try {
                        JSONObject data = responseJson.getJSONObject("data");
                        title = data.optString("title");
                        // optString yields an empty string for a missing key, so a response
                        // without a title hides the whole card and skips the list.
                        if(TextUtils.isEmpty(title)){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.GONE);
                                }
                            });
                            return ;
                        }
                        desc = data.optString("desc");
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            CircleItem item = new CircleItem(json);
                            items.add(item);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CircleSuggestView.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The format resource receives title then desc, and the result is
                            // parsed as HTML so the resource can style each part.
                            Spanned titleText = Html.fromHtml(String.format(getResources().getString(MomentStringRes.circle_suggest_title_format), title, desc));
                            titleView.setText(titleText);
                            CircleSuggestView.this.items.clear();
                            CircleSuggestView.this.items.addAll(items);
                            adapter.notifyDataSetChanged();
                            if(!CircleSuggestView.this.items.isEmpty() && listener != null){
                                listener.onLoaded();
                            }
                        }
                    });
                }
            }
        });
        // The send returns at once; results arrive later through the callback above.
        SceneCenter.getInstance().sendWithPriority(request);
    }

    @Override
    public void setListener(SuggestViewFactory.SuggestViewListener listener){
        this.listener = listener;
    }

    @Override
    public void bind(SuggestItem suggestItem,Object contextWrapper) {
        this.suggestItem = suggestItem;
        this.contextWrapper = (ContextWrapper)contextWrapper;
    }

    @Override
    public void onClick(View view) {
        // Stamping f_saveTime starts the window that refresh compares with f_closeTime. If
        // SuggestManager has no record for this suggestion, nothing is stored and the card comes
        // back on the next refresh.
        if(view == closeButton){
            container.setVisibility(GONE);
            SuggestItem suggest = SuggestManager.getInstance().getSuggest(contextWrapper.gameId,suggestItem.f_suggestId);
            if(suggest != null){
                suggest.f_saveTime = System.currentTimeMillis();
                SuggestStorage.getInstance().addOrUpdate(suggest);
            }
        }
    }

    /**
     * One recommended circle row built from a list element; string fields missing from the JSON
     * become empty strings.
     */
    public static class CircleItem {
        public long cleId;
        public String name;
        public String icon;
        public String desc;
        public List avatars = new ArrayList();

        public CircleItem(JSONObject json) {
            name = json.optString("name");
            icon = json.optString("icon");
            desc = json.optString("desc");
            JSONArray array = json.optJSONArray("avatars");
            cleId = StringUtil.getJsonLongOrZero(json,"cleId");
            if (array != null) {
                // If reading one entry fails, the loop stops and avatars read before it are kept.
                try {
                    for (int i = 0; i < array.length(); i++) {
                        String avatar = array.getString(i);
                        avatars.add(avatar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
