/*
 * Horizontal header of recommended people. createRequest asks SquareTagUsersScene for the
 * context's gameId and friendUserId, and parseItems turns the data array into PersonItem rows.
 * When 1 to 3 people come back, parseItems also works out spacing and left margins to spread them
 * out and fires onLoaded. bindItemView then applies those margins and fills avatar, corner badge,
 * sex icon and nickname. The margin fields are written on the callback thread in parseItems and
 * read on the UI thread after the posted notifyDataSetChanged, so they are ready before rows
 * rebind.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SquareTagUsersScene;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListHeader extends HorizontalListHeader {

    SuggestViewFactory.SuggestViewListener listener;
    private final int maxItems = 3;
    private int availableWidth;
    private int itemWidth;
    private int itemPadding;
    private int spacing = 0;
    private int firstLeftMargin = 0;
    private int itemLeftMargin = 0;
    public PersonListHeader(Activity activity) {
        super(activity);
        itemWidth = activity.getResources().getDimensionPixelSize(ViewIds.person_item_width);
        itemPadding = activity.getResources().getDimensionPixelSize(ViewIds.person_item_padding);
        availableWidth = DeviceInfoUtils.getStatusBarHeight(activity) - itemPadding * 2;
        // Default gap for rows after the first, kept whenever parseItems does not recompute it
        // (zero people or more than 3).
        itemLeftMargin = itemPadding / 2;
    }

    @Override
    public void setListener(SuggestViewFactory.SuggestViewListener listener){
        this.listener = listener;
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // The click is reported even when the row is not a PersonItem and no page opens.
                Object o = adapter.getItem(position);
                if(o != null && o instanceof PersonItem){
                    PersonItem personItem = (PersonItem)o;
                    MomentNavigator.openMomentFromWrapper(activity,contextWrapper,personItem.userId,personItem.jumpType);
                }
                StatEventReporter.reportPersonListClick();
            }
        };
    }

    @Override
    protected int getItemLayoutId() {
        return MomentIdRes.moment_person_list_item;
    }

    @Override
    protected BaseNetScene createRequest() {
        BaseNetScene request = new SquareTagUsersScene(contextWrapper.gameId, contextWrapper.friendUserId);
        // friendUserId is also attached to the scene as its object, besides being a request
        // parameter.
        request.setObject(contextWrapper.friendUserId);
        return request;
    }

    @Override
    public List parseItems(JSONObject responseJson) {
        List list = new ArrayList();
        try {
            JSONArray array = responseJson.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PersonItem item = new PersonItem(json);
                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 计算剩余空间大小
        int size = list.size();
        // Example with availableWidth 600, itemWidth 150 and itemPadding 20. With 2 people, free
        // is 300, spacing is 100, the first margin is 120 and later margins are 100. With 3, free
        // is 150, spacing is 75, the first margin is 0 and later margins are 75. With 1, spacing
        // is 225, the first margin is 245, and the itemWidth fallback is never used since there is
        // no second row. Spacing below itemPadding becomes 0.
        if( size <= maxItems && size > 0){
            int free = availableWidth - itemWidth * size;
            spacing = size == 2 ? free / 3 : free / 2;
            spacing = spacing >= itemPadding ? spacing : 0;
            firstLeftMargin = size <= 2 ? itemPadding + spacing : 0;
            itemLeftMargin = size >= 2 ? spacing : itemWidth;
            if(listener != null){
                listener.onLoaded();
            }
        }
        return list;
    }

    protected void bindItemView(int pos,View view,Object data){
        // Any data that is not a PersonItem leaves the row untouched.
        if(data != null && data instanceof PersonItem){
            PersonItem personItem = (PersonItem)data;
            ImageView avatar = (ImageView) ViewCacheUtils.findViewCached(view,MomentResIds.person_avatar);
            ImageView corner = (ImageView) ViewCacheUtils.findViewCached(view,MomentResIds.person_corner);
            ImageView sex = (ImageView) ViewCacheUtils.findViewCached(view,MomentResIds.person_sex);
            TextView name = (TextView) ViewCacheUtils.findViewCached(view,MomentResIds.person_name);
            RelativeLayout container = (RelativeLayout) ViewCacheUtils.findViewCached(view,MomentResIds.person_container);
            name.setText(personItem.nickname);

            ImageLoader.display(personItem.avatarUrl,avatar, VangoghConfigs.primaryConfig);
            ImageLoader.display(personItem.cornerUrl,corner,VangoghConfigs.secondaryConfig);

            // 1 shows the male drawable and 2 the female one; any other value clears the icon.
            if(personItem.sex == 1){
                sex.setImageResource(DrawableIds.sex_male);
            }else if(personItem.sex == 2){
                sex.setImageResource(DrawableIds.sex_female);
            }else{
                sex.setImageDrawable(null);
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            // The first row's margin is always written; later margins are written only when
            // positive, otherwise the params keep their earlier value, which may come from a
            // recycled row.
            if(pos == 0){
                layoutParams.leftMargin = firstLeftMargin;
            }else if(pos > 0 && itemLeftMargin > 0){
                layoutParams.leftMargin = itemLeftMargin;
            }
            container.setLayoutParams(layoutParams);

        }
    }

    /**
     * One recommended person; missing strings become empty and missing ints become 0.
     */
    public static class PersonItem {
        public long userId;
        public String avatarUrl;
        public String nickname;
        public int sex;
        public String cornerUrl;
        public int jumpType;

        public PersonItem(JSONObject json) {
            userId = StringUtil.getJsonLongOrZero(json,"userId");
            avatarUrl = json.optString("avatar");
            nickname = json.optString("nickname");
            sex = json.optInt("sex");
            cornerUrl = json.optString("corner");
            jumpType = json.optInt("jumpType");
        }

    }
}
