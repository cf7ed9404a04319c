/*
 * Shows a swipeable series of guide images with a dot indicator, and closes the hosting activity
 * from a finish button on the last page. setGuideImages must be called before the view is created.
 * onViewCreated binds the pager and indicator, then initPages inflates one page per image and
 * attaches the adapter; if the list is still null, nothing is attached. The inner adapter reuses
 * those pre-inflated views, sets each image when its page is instantiated and clears it when the
 * page is destroyed. finishGuide posts an event, sends a broadcast, sets result 1000 and finishes
 * without a transition animation.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 */
public class GuideFragment extends BaseFragment {
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Raw list whose entries are cast to Integer image resource ids; entry i is the image of page
     * i.
     */
    private List guideImages;
    /**
     * One inflated view per image, in the same order; the adapter holds this same list, and its
     * size decides which page is last.
     */
    private List pageViews;
    private GuidePagerAdapter pagerAdapter;

    private void bindViews(View rootView) {
        viewPager = rootView.findViewById(IdRes.guideViewPager);
        pageIndicator = rootView.findViewById(IdRes.guideIndicator);
    }

    /**
     * Returns early when the fragment has no activity, leaving the pager without an adapter. Pages
     * are inflated with the application context and no parent.
     */
    private void initPages() {
        Activity activity = getActivity();
        if(activity==null){
            return;
        }
        Context appContext = activity.getApplicationContext();
        // 循环生成image pages
        pageViews = new ArrayList();
        if (guideImages != null) {
            // The loop value is unused; only the count matters, so three ids give three pages
            // whose images are set later by the adapter.
            for (Integer id : (List<Integer>) guideImages) {
                View view = LayoutInflater.from(appContext).inflate(ResourceIdsH.guidePageItem, null);
                pageViews.add(view);
            }

            // 添加到pager
            pagerAdapter = new GuidePagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            // Hides the indicator when the last page is selected and shows it otherwise; with 3
            // pages, selecting index 2 hides it and going back to 1 shows it again.
            pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int index) {
                    if (index == pageViews.size() - 1) {
                        pageIndicator.setVisibility(View.GONE);
                    } else {
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                }

            });
            // With zero or one image the indicator is hidden from the start, because no
            // page-selected callback arrives for the first page shown.
            if (guideImages.size() <= 1) {
                pageIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each position always maps to the same pre-inflated view, so the view itself serves as the
     * page key and isViewFromObject compares identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List views;
        public GuidePagerAdapter(List views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the image so an off-screen page keeps no bitmap; instantiateItem sets the
            // resource again when the page comes back.
            View view = (View) views.get(position);
            View image = view.findViewById(IdRes.guideImage);
            ((ImageView)image).setImageBitmap(null);
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = (View) views.get(position);
            // 最后一页显示button
            View nextButton = view.findViewById(IdRes.guideFinishButton);

            // Only the last page shows the finish button with its listener; other pages hide it
            // and clear the listener.
            if (position == views.size() - 1) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(finishClickListener);
            } else {
                nextButton.setVisibility(View.GONE);
                nextButton.setOnClickListener(null);
            }

            ImageView image = (ImageView) view.findViewById(IdRes.guideImage);
            image.setImageResource((Integer) guideImages.get(position));
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private android.view.View.OnClickListener finishClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == IdRes.guideFinishButton) {
                    finishGuide();
                }
            }
        };
    }

    /**
     * Reached only through the last page's finish button. The event and broadcast go out before
     * the activity is finished; overridePendingTransition(0, 0) after finish suppresses the exit
     * animation.
     */
    public void finishGuide(){
        Activity activity = getActivity();
        //离开新手引导页
        EventId eventId = EventId.NEW_USER_GUIDE_FINISH;
        EventCenter.sendEventWithoutData(eventId);

        //发送广播
        Intent intent = new Intent("com.tencent.gamehelper.GuideActivitfy.Finished");
        getContext().sendBroadcast(intent);

        activity.setResult(1000);
        activity.finish();
        activity.overridePendingTransition(0, 0);

    }

    public void setGuideImages(List guideImages){
        this.guideImages = guideImages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        View rootView = inflater.inflate(ResourceIdsH.fragmentGuide, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just passed in, so the pager and indicator are found before
        // initPages uses them.
        bindViews(getView());
        initPages();
    }
}
