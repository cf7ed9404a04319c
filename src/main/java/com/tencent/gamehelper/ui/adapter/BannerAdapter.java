/*
 * Shows one image per HomePageFunction in a ViewPager and routes to the function's JSON jump
 * target when an image is tapped. The constructor builds all page views up front and tags each
 * with its HomePageFunction. instantiateItem and destroyItem then only attach and detach those
 * same views, and each view is also its own page key.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    /**
     * Built from the application context held by AppContextHolder, so inflation does not depend on
     * the activity.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
    private Activity activity;
    /**
     * One listener is shared by all pages; it reads the HomePageFunction from the tapped view's
     * tag and uses the activity field at click time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag(IdRes.bannerFunctionTag);
            if(o != null && o instanceof HomePageFunction) {
                HomePageFunction homePageFunction = (HomePageFunction) v.getTag(IdRes.bannerFunctionTag);
                JumpRouter.jumpWithJsonObject(activity, homePageFunction.getJson());
            }

        }
    };

    private List<View> views = new ArrayList<>();


    public BannerAdapter(Activity activity,List<HomePageFunction> homePageFunctions) {
        for(HomePageFunction homePageFunction :homePageFunctions) {
            ImageView imageView = (ImageView) inflater.inflate(LayoutRes.bannerItem,null);
            ImageConfig noFadeOptions = ImageOptions.noFadeOptions;
            ImageLoader.displayWithOptions(homePageFunction.icon, (ImageView) imageView, noFadeOptions);
            imageView.setTag(IdRes.bannerFunctionTag,homePageFunction);
            imageView.setOnClickListener(clickListener);
            views.add(imageView);
        }

        // Assigned after the loop; this is fine because the listener only reads activity when a
        // page is tapped.
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the pager can attach it again later without inflating it
        // anew.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
