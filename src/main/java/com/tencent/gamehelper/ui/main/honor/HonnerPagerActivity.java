/*
 * Shows a full-screen pager of images passed in the launching intent, opening at a given index
 * with fade transitions. onCreate sets up the ViewPager with an empty list. initViews then swaps
 * in the intent's ImgUri list, refreshes the adapter and jumps to the start page. The adapter
 * inflates one PhotoView page per image, and tapping any image finishes the activity. Page changes
 * and the initial setup both write a one-based "n / total" indicator, and the two title bar
 * buttons route through onClick to their handlers.
 */
package com.tencent.gamehelper.ui.main.honor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class HonnerPagerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Each page view is tagged with this prefix plus its zero-based position, e.g. headtag2 for
     * the third image.
     */
    private String headTagPrefix = "headtag";    // head tag前缀

    private ViewPager pager;
    private List<ImgUri> images;

    // pagerAdapter
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so the list
            // swapped in by initViews replaces any pages built from the earlier empty list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImgUri infoBean = images.get(position);
            // The page is inflated with no parent and added to the container by hand below. The
            // returned view is itself the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            View headView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.view_honor_item, null);
            headView.setTag(headTagPrefix + position);
            PhotoView imageView = (PhotoView) headView.findViewById(R.id.content);
            imageView.setOnClickListener(closeClickListener);
            imageView.enableZoom();
            imageView.setImgUri(infoBean);
            container.addView(headView);
            return headView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    // 关闭页面的监听器
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // ViewPager positions are zero-based while the indicator is one-based: selecting
            // position 2 of 5 images shows "3 / 5".
            updateIndicator(position + 1, images.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 注册事件
     */
    private void registerEventListener() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD,
                        EventId.ON_STG_APPCONTACT_DEL)
                .addEventIdHandler(HonnerPagerActivity::handleEvent);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        findViewById(R.id.honor_title_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_right_honnor).setVisibility(View.VISIBLE);

        Button btnLeft = (Button) findViewById(R.id.btn_left_honnor);
        Button btnRight = (Button) findViewById(R.id.btn_right_honnor);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // This list replaces the empty one from onCreate. With no usable extra the method stops
        // here, leaving the indicator untouched and no start page chosen.
        images = (ArrayList<ImgUri>) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        if (images == null || images.size() == 0) {
            return;
        }

        // Needed because the list was replaced after the adapter was attached in onCreate; without
        // it the pager would keep the old count.
        pagerAdapter.notifyDataSetChanged();

        int index = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        // An index past the end falls back to the first image: with 5 images and index 7 the pager
        // opens at 0 and the indicator reads "1 / 5".
        if (index >= images.size()) {
            index = 0;
        }
        pager.setCurrentItem(index);
        index = index + 1;
        updateIndicator(index, images.size());
    }

    /**
     * 处理事件
     */
    private static Unit handleEvent(EventId eventId, Object event) {
        // All three registered contact events end in the same branch, and the handler returns null
        // for its Unit result.
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                break;
        }
        return null;
    }


    /**
     * 更新指示器
     */
    private void updateIndicator(int currentPos, int count) {
        TextView tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        tvIndicator.setText(currentPos + " / " + count);
    }

    /**
     * 点击左按钮
     */
    public void onLeftButtonClick() {
        ToastUtil.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击右按钮
     */
    public void onRightButtonClick() {
        ToastUtil.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the two title bar buttons are registered with this listener, and they are matched
        // by view id.
        int id = v.getId();
        if (id == R.id.btn_left_honnor) {
            onLeftButtonClick();
        } else if (id == R.id.btn_right_honnor) {
            onRightButtonClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerEventListener();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.view_comp_honor);

        // Set before the adapter is attached, because getCount reads images.size() as soon as the
        // pager queries the adapter.
        images = new ArrayList<>();
        pager = findViewById(R.id.honor_pager);
        // Puts a 10dp gap between adjacent pages, converted to pixels for the current screen
        // density.
        pager.setPageMargin(DensityUtils.dpToPx(this, 10.0F));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        initViews();
    }
}
