/*
 * Renders one tile per GiftBean for consecutive sign-in days, labelled by position. getView
 * inflates the tile once and looks up its child views through ViewCacheUtils. It then sets the
 * state icon, badge and background from the bean's state, and sets the day label, the view tag and
 * the rounded icon image.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.model.GiftBean;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

public class SignInGiftDayAdapter extends BaseAdapter {

    private Context context;
    private List gifts;
    private ImageConfig imageOptions;

    public SignInGiftDayAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        // Icons are drawn with 5 dp rounded corners through this one ImageConfig, which is built
        // once here and shared by every bind.
        int i = DensityUtils.dpToPx(context, 5.0f);
        this.imageOptions = new ImageConfig().setCornerRadius(i);
    }

    public int getCount() {
        // A null list yields zero tiles instead of throwing.
        return this.gifts != null ? this.gifts.size() : 0;
    }

    public Object getItem(int position) {
        // Returns the position rather than the bean.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    ResLayouts.giftDayItem, null);
        }
        ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(
                convertView, IdRes.giftIcon);
        ImageView imageView2 = (ImageView) ViewCacheUtils.findViewCached(
                convertView, IdRes.giftStateBadge);
        ImageView imageView3 = (ImageView) ViewCacheUtils.findViewCached(
                convertView, IdRes.giftStateIcon);
        TextView textView = (TextView) ViewCacheUtils.findViewCached(
                convertView, IdRes.giftDayText);
        View frameLayout = ViewCacheUtils.findViewCached(convertView,
                IdRes.giftBackground);
        GiftBean bean = (GiftBean) this.gifts.get(position);
        frameLayout.setVisibility(View.VISIBLE);
        // States 0 and 1 show the state icon and hide the badge over the default background.
        // States 2 and 3 show the badge instead, each with its own background. Any other state
        // hides the badge, the icon and the background frame.
        switch (bean.state) {
            case 0:
                imageView3.setImageResource(ResDrawables.giftStateZeroIcon);
                frameLayout.setBackgroundResource(ResDrawables.giftDefaultBackground);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            case 1:
                imageView3.setImageResource(ResDrawables.dayGiftStateOneIcon);
                frameLayout.setBackgroundResource(ResDrawables.giftDefaultBackground);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView2.setImageResource(ResDrawables.dayGiftStateTwoIcon);
                frameLayout.setBackgroundResource(ResStrings.giftStateTwoBackground);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                break;
            case 3:
                imageView2.setImageResource(ResDrawables.dayGiftStateThreeIcon);
                frameLayout.setBackgroundResource(ResDrawables.giftCurrentBackground);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                break;
            default:
                imageView2.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                break;
        }
        // The label counts from one, so position 0 reads "第1天" and position 6 reads "第7天".
        textView.setText("第" + (position + 1) + "天");
        // Only a state-3 bean is attached under giftBeanTag, and only its label is marked
        // selected. Other states clear the tag, so a recycled view carries no stale bean.
        if (bean.state == 3) {
            textView.setSelected(true);
            convertView.setTag(IdRes.giftBeanTag, bean);
        } else {
            textView.setSelected(false);
            convertView.setTag(IdRes.giftBeanTag, null);
        }
        // The icon is loaded on every bind, so recycled tiles show the current bean's image.
        ImageLoader.displayImage(bean.icon, imageView, this.imageOptions);
        return convertView;
    }
}
