/*
 * Renders one tile per GiftBean, labelled with the bean's date as month and day. getView inflates
 * the tile once and finds its child views through ViewCacheUtils. It then sets the state icon,
 * badge and background from the bean's state, formats the date label, tags state-3 beans, pads the
 * first and last tiles and loads the rounded icon.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class SignInGiftDateAdapter extends BaseAdapter {

    private Context context;
    private List gifts;
    private ImageConfig imageOptions;

    public SignInGiftDateAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        int i = DensityUtils.dpToPx(context, 5.0f);
        // One ImageConfig with 5 dp rounded corners is shared by all icon loads.
        this.imageOptions = new ImageConfig().setCornerRadius(i);
    }

    public int getCount() {
        // A null list yields zero tiles.
        return this.gifts != null ? this.gifts.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    ResLayouts.giftDateItem, null);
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
        // States 0 and 1 show the state icon over the default background. States 2 and 3 swap in
        // the badge, each with its own background. Other states hide the badge, the icon and the
        // background frame.
        switch (bean.state) {
            case 0:
                imageView3.setImageResource(ResDrawables.giftStateZeroIcon);
                frameLayout.setBackgroundResource(ResDrawables.giftDefaultBackground);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            case 1:
                imageView3.setImageResource(ResDrawables.dateGiftStateOneIcon);
                frameLayout.setBackgroundResource(ResDrawables.giftDefaultBackground);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageView2.setImageResource(ResDrawables.dateGiftStateTwoIcon);
                frameLayout.setBackgroundResource(ResStrings.giftStateTwoBackground);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                break;
            case 3:
                imageView2.setImageResource(ResDrawables.dateGiftStateThreeIcon);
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
        // An empty or null date is passed straight to setText.
        if (TextUtils.isEmpty(bean.date)) {
            textView.setText(bean.date);
        } else {
            // Date is "yyyy-MM-dd"; shown as month and day without leading zeros.
            String[] split = bean.date.split("-");
            // If splitting gives fewer than three parts, the raw string becomes the label.
            if (split.length > 2) {
                String month = split[1];
                String day = split[2];
                // A leading zero is dropped only when something follows it, so month "07" and day
                // "03" give "7月3日", while "10" and "0" stay as they are.
                if (month.startsWith("0") && month.length() > 1) {
                    month = month.substring(1, month.length());
                }
                if (day.startsWith("0") && day.length() > 1) {
                    day = day.substring(1, day.length());
                }
                textView.setText(month + "月" + day + "日");
            } else {
                textView.setText(bean.date);
            }
        }
        // Only state-3 beans are stored under giftBeanTag and get a selected label. Other states
        // clear the tag, so recycled tiles hold no stale bean.
        if (bean.state == 3) {
            textView.setSelected(true);
            convertView.setTag(IdRes.giftBeanTag, bean);
        } else {
            textView.setSelected(false);
            convertView.setTag(IdRes.giftBeanTag, null);
        }
        // The first tile gets 14 dp left padding and the last tile 14 dp right padding. Middle
        // tiles are reset to zero because views are recycled. With a single tile only the left
        // padding applies, since the first branch wins.
        if (position == 0) {
            convertView.setPadding(DensityUtils.dpToPx(this.context, 14.0f), 0, 0, 0);
        } else if (position == this.gifts.size() - 1) {
            convertView.setPadding(0, 0, DensityUtils.dpToPx(this.context, 14.0f), 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        // The icon is loaded on every bind, so recycled tiles show the current bean's image.
        ImageLoader.displayImage(bean.icon, imageView, this.imageOptions);
        return convertView;
    }
}
