/*
 * Shows a full-screen, swipeable preview of the images passed in the launching Intent, and lets
 * the user tick at most one of them. onCreate sets the window flags, inflates the binding and
 * calls initViews to wire the pager, adapter and buttons, and only then calls loadIntentData,
 * which fills the list and jumps to the start page. The adapter's checkbox listener keeps
 * selectedIndex and the items' isSelected flags in step, posts an event with the changed item, and
 * rebuilds all pages. Confirming returns the index of the ticked image to the caller.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.databinding.ActivityChatPreviewImageBinding;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ChatPreviewImageActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    /**
     * Holds ImgUri items, and loadIntentData replaces it. It starts empty so that getCount returns
     * 0 if the pager asks before the Intent data is read.
     */
    private List imageList = new ArrayList();
    /**
     * Index of the one ticked image, or -1 when none is ticked. loadIntentData sets it from the
     * first pre-ticked item, and the checkbox listener updates it on every change.
     */
    private int selectedIndex = -1;
    TextView confirmButton;
    TextView pageCounter;
    private ActivityChatPreviewImageBinding binding;

    /**
     * Builds a fresh page view for each position. getItemPosition always returns POSITION_NONE, so
     * every notifyDataSetChanged rebuilds all live pages from the current isSelected flags.
     */
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri imgUri = (ImgUri) imageList.get(position);
            // 根据ID加载布局文件
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(ResourceIdsLarge.itemChatPreviewImage, null);
            PhotoView imageView = itemView.findViewById(ChatResourceIds.photoView);

            CheckBox itemSelect = itemView.findViewById(ChatResourceIds.selectCheckBox);
            itemSelect.setVisibility(View.VISIBLE);

            // The checked state is set before the listener is attached, so restoring it does not
            // fire the listener or post the event.
            itemSelect.setChecked(imgUri.isSelected);
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // The old pick is cleared before the new one is recorded, so at most one item
                    // stays flagged. For example, with selectedIndex 2, ticking page 4 clears item
                    // 2, flags item 4 and sets selectedIndex to 4. Unticking page 4 then sets it
                    // to -1 and disables confirm.
                    clearPreviousSelection(position);
                    imgUri.setIsSelected(isChecked);
                    selectedIndex = isChecked ? position : -1;
                    confirmButton.setEnabled(isChecked);
                    EventCenter.getInstance().postEventWithData(EventId.ON_PRE_IMG_SELECT_STATUS_CHANGE, imgUri);
                    // Rebuilds the pages so that a page that was ticked before now shows its
                    // checkbox unticked.
                    notifyDataSetChanged();
                }
            };
            itemSelect.setOnCheckedChangeListener(listener);
            // Tapping the photo itself closes the preview without setting a result.
            imageView.setOnClickListener(imageClickListener);
            imageView.resetView();
            imageView.showImage(imgUri);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        // Clears the earlier pick only when one exists, it is a different page and it is still
        // inside the list bounds.
        private void clearPreviousSelection(int position) {
            if (imageList != null && selectedIndex != -1 && selectedIndex != position && selectedIndex < imageList.size()) {
                ((ImgUri)imageList.get(selectedIndex)).setIsSelected(false);
            }
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ChatResourceIds.photoView) {
                finish();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updatePageCounter(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Must run after initViews, because it uses confirmButton, viewPager and pageCounter. A
     * negative start index becomes 0, and a missing list becomes an empty one. For example, with
     * three images where the second is pre-ticked, selectedIndex becomes 1 and confirm is enabled.
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        imageList = (ArrayList) intent.getSerializableExtra("CHAT_IMG_PREVIEW_DATA");// 图片地址
        int pos = intent.getIntExtra("CHAT_IMG_PREVIEW_INDEX", 0);
        if (pos < 0) {
            pos = 0;
        }
        if (imageList == null) {
            imageList = new ArrayList();
        }
        // Only the first flagged item is taken; the loop stops there.
        for (int i=0; i<imageList.size(); i++) {
            ImgUri imgUri = (ImgUri) imageList.get(i);
            if (imgUri != null && imgUri.isSelected) {
                selectedIndex = i;
                break;
            }
        }
        confirmButton.setEnabled(selectedIndex != -1);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(pos);
        // Called directly because setCurrentItem fires no onPageSelected when the pager is already
        // on that page, such as when the index is 0.
        updatePageCounter(pos);
    }

    private void initViews() {
        viewPager = binding.pager;
        confirmButton = binding.titleText;
        // The title bar may be absent from the binding. In that case the counter and back button
        // are looked up by id in the activity's content.
        if (binding.titleBar != null) {
            pageCounter = binding.titleBar.counterText;
            binding.titleBar.backButton.setOnClickListener(this);
        } else {
            pageCounter = findViewById(ChatResourceIds.counterText);
            findViewById(ChatResourceIds.backButton).setOnClickListener(this);
        }
        confirmButton.setOnClickListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        binding.contentLayout.setOnClickListener(this);
        // An optional "btn_text" extra replaces the confirm button's label. An empty or missing
        // value keeps the label from the layout.
        String callbackTxt = getIntent().getStringExtra("btn_text");
        if (!TextUtils.isEmpty(callbackTxt)) {
            confirmButton.setText(callbackTxt);
        }
    }

    /**
     * The counter is 1-based and is hidden when there are zero or one images. For example, i=0
     * with 5 images shows "1/5".
     */
    private void updatePageCounter(int i) {
        int max = imageList.size();
        pageCounter.setVisibility(max > 1 ? View.VISIBLE : View.GONE);
        pageCounter.setText((i + 1) + "/" + max);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm returns selectedIndex under CHAT_IMG_SELECTED_INDEX, not the current page index.
        if (id == ChatResourceIds.confirmButton) {
            Intent data = new Intent();
            data.putExtra("CHAT_IMG_SELECTED_INDEX", selectedIndex);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == ChatResourceIds.backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before any content is set, so both window calls precede
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        // Replaces the default opening animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        binding = ActivityChatPreviewImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        loadIntentData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also applies the fade transition when the activity pauses.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
