/*
 * Shows a swipeable full-screen preview of images and lets the user tick them, up to a cap,
 * returning the ticked list to the caller. After the view is created, loadData reads the already
 * selected list from the host activity's intent and the preview list from a shared cache, which it
 * then clears. It marks matching entries as selected by image path and positions the pager. Page
 * changes and checkbox taps both go through updateUi, which keeps currentPosition, the page
 * counter, the confirm label and the checkbox in step. The back key, the back button and confirm
 * all finish the activity with RESULT_OK and the selection under "IMG_RESULT_LIST".
 */
package com.tencent.gamehelper.ui.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.imageselect.DrawableRes;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.imageselect.LayoutRes2;
import com.tencent.gamehelper.imageselect.StringRes;
import com.tencent.gamehelper.utils.DataCache;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.RotateGifImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片扫描界面
 */

public class ImageScanFragment extends BaseFragment implements View.OnClickListener {

    private View topBar;
    private View backButton;
    private TextView pageIndicator;
    private Button confirmButton;

    private View bottomBar;
    private ImageView selectCheckBox;

    private ViewPager viewPager;

    /**
     * Index of the page on screen. updateUi is the only writer, and the checkbox handler reads it
     * to find the entry to toggle.
     */
    private int currentPosition;

    /**
     * 最大可选择的图片数
     */
    private int maxSelectCount;


    //全部图片
    protected ArrayList<ImgUri> previewImages = new ArrayList<>();

    //选中的列表
    protected ArrayList<ImgUri> selectedImages = new ArrayList<>();

    //是否仅仅预览还是选择图片，默认可以选择
    private boolean onlyPreview = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.fragmentImageScan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews also runs loadData, so data is read only once the pager and bars exist.
        initViews(view);
    }

    private void initViews(View view) {
        topBar = view.findViewById(IdRes.topBar);
        backButton = view.findViewById(IdRes.backButton);
        backButton.setOnClickListener(this);
        pageIndicator = (TextView) view.findViewById(IdRes.pageIndicator);
        confirmButton = (Button) view.findViewById(IdRes.confirmButton);
        confirmButton.setOnClickListener(this);
        bottomBar = view.findViewById(IdRes.bottomBar);
        selectCheckBox = (ImageView) view.findViewById(IdRes.selectCheckBox);
        selectCheckBox.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(IdRes.viewPager);
        // The adapter and the page listener are attached before loadData, so its
        // notifyDataSetChanged and setCurrentItem act on a pager that is already wired.
        viewPager.setAdapter(pagerAdapter);
        // Up to three pages on each side are kept alive, and each of them starts its own image
        // load in instantiateItem.
        viewPager.setOffscreenPageLimit(3);//默认索引前后3个
        viewPager.addOnPageChangeListener(pageChangeListener);
        loadData();
    }

    /**
     * Only the back key acts here. The current selection is returned even if the user changed
     * nothing, and because this returns void the activity's default key handling still follows.
     */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("IMG_RESULT_LIST", selectedImages);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches among the three views that registered this fragment as their click listener
        // in initViews.
        int viewId = v.getId();
        if (viewId == IdRes.backButton) {
            //返回
            Intent intent = new Intent();
            intent.putExtra("IMG_RESULT_LIST", selectedImages);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        } else if (viewId == IdRes.confirmButton) {
            //完成
            if (selectedImages.size() <= 0) {
                //当前没有图片是选中的
                selectCheckBox.performClick();
            }
            // At this point an empty selection has already been given a synthetic checkbox tap,
            // which adds the current page if the cap allows. CLICK_COMMIT_BTN lets the caller tell
            // confirm apart from back.
            Intent intent = new Intent();
            intent.putExtra("CLICK_COMMIT_BTN", true);
            intent.putExtra("IMG_RESULT_LIST", selectedImages);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (viewId == IdRes.selectCheckBox) {
            //点击了选择框
            ImgUri entity = previewImages.get(currentPosition);
            // Toggles the entry of the page on screen. Entries in selectedImages that came from
            // the intent are different objects from the preview entries, so removal matches on the
            // image string rather than on identity.
            if (entity.isSelected) {
                ImgUri toBeRemove = null;
                // Only the first entry with the same path is removed.
                for (ImgUri temp : selectedImages) {
                    if (TextUtils.equals(temp.image, entity.image)) {
                        toBeRemove = temp;
                        break;
                    }
                }
                if (toBeRemove != null) {
                    selectedImages.remove(toBeRemove);
                }
                // The flag is cleared even when no matching entry was found in selectedImages.
                entity.isSelected = false;
                selectCheckBox.setImageDrawable(SkinResources.getDrawable2(getContext(), DrawableRes.checkboxUnselected));
                selectCheckBox.setContentDescription("选择");
            } else {
                // Cap check: with maxSelectCount 9 and 9 images already ticked, a tap only shows
                // the toast and changes nothing.
                if (selectedImages.size() < maxSelectCount) {
                    // The preview entry itself is added, so a later untick finds it by path.
                    selectedImages.add(entity);
                    entity.isSelected = true;
                    selectCheckBox.setImageDrawable(SkinResources.getDrawable2(getContext(), DrawableRes.checkboxSelected));
                    selectCheckBox.setContentDescription("已选");
                } else {
                    showToast("最多只能选择" + maxSelectCount + "张图片");
                }
            }
            // Refreshes the confirm label's count and re-applies the checkbox drawable for the
            // current page.
            updateUi(currentPosition);
        }
    }

    /**
     * Builds one page per preview entry on demand. The page view is also the key object, which is
     * why isViewFromObject compares identity.
     */
    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(IdRes.photoView);
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Zero until loadData fills previewImages and notifies the adapter.
            return previewImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImgUri uri = previewImages.get(position);
            // The page is inflated without a parent and attached to the container just before it
            // is returned.
            View view = LayoutInflater.from(getActivity()).inflate(LayoutRes2.itemImageScanPage, null);
            // The tag encodes the position, for example "photoViewTag2" for the third page, so a
            // page view can be located later.
            view.setTag("photoViewTag" + position);
            final PhotoView photoView = (PhotoView) view.findViewById(IdRes.photoView);
            photoView.setOnClickListener(toggleBarsListener);
            photoView.reset();

            final RotateGifImageView imageView = (RotateGifImageView) view.findViewById(IdRes.gifImageView);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(IdRes.progressBar);
            imageView.setOnClickListener(toggleBarsListener);
            imageView.reset();
            final ImgUri loadUri;
            if (TextUtils.isEmpty(uri.image) || (!uri.image.startsWith("http://") && !uri.image.startsWith("https://"))) {
                //本地图片
                loadUri = new ImgUri("0", "file://" + uri.image);
            } else {
                //网络图片
                loadUri = new ImgUri("0", uri.image);
            }
            // Carries the selected flag over to the copy that is used for loading.
            loadUri.isSelected = uri.isSelected;

            // The loader reports start and completion. Start shows the progress bar, and
            // completion hands the loaded data to showImage. Failure and progress callbacks do
            // nothing.
            ImageLoader2.load(loadUri.image, new ImageLoadListener() {
                @Override
                public void onImageStarted(String url) {
                    // The callback can arrive after the fragment has lost its activity or view, so
                    // the UI is touched only while both exist.
                    if (getActivity() == null || getView() == null) return;
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageLoaded(String url, Object data) {
                    // The loaded data is cast to File, which showImage needs for the gif case.
                    showImage(url, (File) data);
                }

                @Override
                public void onImageFailed(String url, Exception e) {

                }

                @Override
                public void onImageProgress(String url, float progress) {

                }

                public void showImage(String url, File file) {
                    if (getActivity() == null || getView() == null) return;
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        // Gifs are decoded from the downloaded file into the rotating gif view.
                        // Other images go through PhotoView using the uri and secondaryConfig.
                        // Exactly one of the two views is left visible.
                        if (uri.isGif) {
                            photoView.setVisibility(View.INVISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageDrawable(new GifDrawable(file));
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.INVISIBLE);
                            photoView.setImageUri(loadUri, true, VangoghConfigs.secondaryConfig);
                        }
                    } catch (Throwable e) {
                        // Any decode or display error is only printed. The progress bar has
                        // already been hidden by then.
                        e.printStackTrace();
                    }
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // This is the only callback used, and it routes swipes to updateUi so the counter and
            // checkbox follow the page.
            updateUi(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * 更新UI控件的显示
     */
    private void updateUi(int position) {
        // Stored first, because the checkbox handler relies on this value to know which entry is
        // on screen.
        currentPosition = position;
        // The counter is 1-based: position 2 of 5 images passes 3 and 5 to the format.
        pageIndicator.setText(getResources().getString(StringRes.pageIndicatorFormat, position + 1, previewImages.size()));
        // The confirm label is refreshed only while the top bar is visible.
        if (topBar.getVisibility() == View.VISIBLE) {
            if (selectedImages != null && selectedImages.size() > 0) {
                // With 2 ticked and a cap of 9, the format receives "完成", 2 and 9.
                confirmButton.setText(getString(StringRes.confirmCountFormat, "完成", selectedImages.size(), maxSelectCount));
            } else {
                confirmButton.setText("完成");
            }
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            ImgUri entity = previewImages.get(position);
            // The checkbox shows the isSelected flag of the preview entry at this position.
            if (entity.isSelected) {
                selectCheckBox.setImageDrawable(SkinResources.getDrawable2(getContext(), DrawableRes.checkboxSelected));
                selectCheckBox.setContentDescription("已选");
            } else {
                selectCheckBox.setImageDrawable(SkinResources.getDrawable2(getContext(), DrawableRes.checkboxUnselected));
                selectCheckBox.setContentDescription("选择");
            }
        }

    }

    /**
     * 切换bar是否是隐藏
     */
    private void toggleBars() {
        // Flips the bars between VISIBLE and GONE. A bar in any other state is left as it is.
        if (topBar.getVisibility() == View.GONE) {
            topBar.setVisibility(View.VISIBLE);
        } else if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
        }
        // In preview-only mode the bottom bar can be hidden but never shown.
        if (bottomBar.getVisibility() == View.GONE && !onlyPreview) {
            bottomBar.setVisibility(View.VISIBLE);
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        updateUi(currentPosition);
    }

    /**
     * Shared by both image views on every page, so tapping an image shows or hides the bars.
     */
    private View.OnClickListener toggleBarsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleBars();
        }
    };


    /**
     * Must run after the views are bound, because it drives the pager and calls toggleBars and
     * updateUi.
     */
    private void loadData() {
        //原先已经选择好图片
        selectedImages = (ArrayList<ImgUri>) getActivity().getIntent().getSerializableExtra("IMG_RESULT_LIST");
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        // Paths of the images passed in as already selected, used to mark the matching preview
        // entries.
        List<String> selectImgurlPathList = new ArrayList<>();
        if (selectedImages != null && selectedImages.size() > 0) {
            for (ImgUri picBean : selectedImages) {
               selectImgurlPathList.add(picBean.image);
            }
        }

        //加载预览数据
        ArrayList<ImgUri> preView = (ArrayList<ImgUri>) DataCache.getInstance().get("IMG_PREVIEW_DATA");
        TLog.d("ABC","preView.size=" + (preView == null ? 0 : preView.size()));

        // Each preview entry whose path is in the list is marked and its path is removed, so only
        // the first occurrence is marked. For paths [a, b] and preview [a, c, a], only the first a
        // becomes selected. Unmatched entries keep whatever flag they already had.
        if (preView != null && preView.size() > 0) {
            previewImages.clear();
            for (ImgUri pb : preView) {
                //如果其中有选中的图片
                if (selectImgurlPathList.size() > 0 && selectImgurlPathList.contains(pb.image)) {
                    pb.isSelected = true;
                    selectImgurlPathList.remove(pb.image);
                }
                previewImages.add(pb);
            }
        }
        // The cache slot is cleared, so the preview data is consumed once; a later load in this
        // process finds nothing there.
        DataCache.getInstance().put("IMG_PREVIEW_DATA",null);
        // The cap defaults to 9 when the caller passes none.
        maxSelectCount = getActivity().getIntent().getIntExtra("EXTRA_SELECT_COUNT", 9);
        // With no preview data the method stops here. The pager stays empty, the bars keep their
        // layout state and onlyPreview is not read.
        if (null == previewImages || previewImages.size() == 0) {
            return;
        }
        // Lets the pager pick up the new count before setCurrentItem.
        pagerAdapter.notifyDataSetChanged();
        int currentIndex = getActivity().getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);

        //索引超出范围时回到第一张
        if (currentIndex >= previewImages.size()) {
            currentIndex = 0;
        }
        viewPager.setCurrentItem(currentIndex);

        // Read before toggleBars so that the first toggle already keeps the bottom bar hidden in
        // preview-only mode.
        onlyPreview = getActivity().getIntent().getBooleanExtra("ONLY_PREVIEW", false);
        if (onlyPreview) {
            confirmButton.setVisibility(View.GONE);
        }
        // Flips both bars from their layout-defined starting visibility.
        toggleBars();
        // Called directly so the counter, label and checkbox are filled even if setCurrentItem
        // fired no page-selected callback.
        updateUi(currentIndex);

    }
}
