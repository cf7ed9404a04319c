/*
 * Full-screen pager that shows either one user's avatar images or a list of images passed in the
 * intent. Each page zooms a still image or plays a GIF, and a bottom menu offers share, download,
 * delete or report for the page on screen. onCreate reads the preview type. Type 1 shows the
 * avatars cached for userId, requests them through HomePageRequester when the cache is empty, and
 * rebuilds the list from the cache on contact add, modify and delete events. Type 2 reads a
 * serialized ImgUri list. Every path replaces imageList, which the adapter reads directly, then
 * calls notifyDataSetChanged and refreshes the counter, report tip and description for the current
 * page.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.personhomepage.adapter.HeaderIconPagerAdapter;
import com.tencent.gamehelper.utils.DialogUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.RotateGifImageView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.ImagePageIndicator;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Several flows share the page state: each menu action first copies viewPager.getCurrentItem()
 * into currentIndex and then reads imageList at that index.
 */
public class CfHeadPagerActivity extends GameHelperBaseActivity {
    private static final String TAG = "pagerdev|" + CfHeadPagerActivity.class.getSimpleName();
    /**
     * Holds ImgUri items and is replaced as a whole on each load. The adapter reads it on every
     * getCount and getItem, so every reassignment must be followed by notifyDataSetChanged.
     */
    private List imageList;
    private String userId;
    private HomePageRequester avatarLoader;
    /**
     * 1 means the avatars of userId, with the report tip and contact-event refresh. 2 means the
     * list from the IMG_PREVIEW_DATA extra. Any other value makes onCreate finish the activity.
     */
    private int previewType;
    /**
     * Start page from IMG_PREVIEW_INDEX. refreshPagerState resets it to 0 when it is past the end
     * of the loaded list.
     */
    private int initialIndex;
    /**
     * Page chosen when delete, report or save was confirmed. saveCallback and refreshAvatarList
     * use it later to find that page's progress bar, so it must be set before those calls run.
     */
    private int currentIndex;
    private ViewPager viewPager;
    private TextView reportView;
    private ImagePageIndicator pageIndicator;
    private TextView descriptionView;
    private ImageView backButton;
    private View moreButton;
    private View emptyView;
    private TextView pageCounter;
    ImagePageIndicator.ItemBinder indicatorListener = new ImagePageIndicator.ItemBinder() {
        @Override
        public void bindItem(View view, int position, Object item, boolean selected) {
            onBindItem(view, position, (ImgUri) item, selected);
        }

        public void onBindItem(View view, final int position, ImgUri item, boolean active) {
        }
    };
    /**
     * The adapter has no list of its own. It reads the activity's current imageList, so a
     * reassigned list shows up after notifyDataSetChanged.
     */
    private HeaderIconPagerAdapter pagerAdapter = new HeaderIconPagerAdapter() {
        @Override
        public int getIconResId(int position) {
            return super.getIconResId(position);
        }

        @Override
        public Object getItem(int position) {
            return CfHeadPagerActivity.this.imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return CfHeadPagerActivity.this.imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE (-2) makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged. Without it, pages would keep showing items from the list that
            // was replaced.
            return -2;
        }

        @Override
        public String getTitle(int position) {
            // The indicator's title for a page is the item's avatar field. The superclass title is
            // used only for a null item.
            ImgUri item = (ImgUri) CfHeadPagerActivity.this.imageList.get(position);
            if (item != null) {
                return item.avatar;
            }
            return super.getTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImgUri item = (ImgUri) CfHeadPagerActivity.this.imageList.get(position);
            // The view is inflated without a parent and attached to the container explicitly at
            // the end of this method.
            View view = LayoutInflater.from(CfHeadPagerActivity.this.getApplicationContext()).inflate(ResourceIdsH.head_pager_item, (ViewGroup) null);
            // findProgressBarAt looks pages up by this tag plus the position, so the prefix must
            // match there. A page that is not instantiated has no view to find.
            view.setTag("tag_pre_fix" + position);
            final PhotoView photoView = (PhotoView) view.findViewById(IdRes.photo_view);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CfHeadPagerActivity.this.finish();
                }
            });
            photoView.initZoom();
            final RotateGifImageView photoGif = (RotateGifImageView) view.findViewById(IdRes.gif_view);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(IdRes.progress_bar);
            photoGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CfHeadPagerActivity.this.finish();
                }
            });
            // The full image URL is preferred. The avatar field is used only when image is empty.
            String url = !TextUtils.isEmpty(item.image) ? item.image : item.avatar;
            ImageLoader2.loadImage(url, new ImageLoadListener() {
                // Detects the file type from its contents. A GIF goes to the RotateGifImageView as
                // a GifDrawable, and anything else goes to the zoomable PhotoView through the
                // ImgUri. Any error, such as a GIF that fails to decode, falls back to the
                // PhotoView. Nothing happens once the activity is finishing.
                public void showLoadedImage(String uri, File file) {
                    if (!CfHeadPagerActivity.this.isFinishing() && uri != null) {
                        // 4 is View.INVISIBLE and 0 is View.VISIBLE. The two image views swap
                        // between these states so that only one is shown.
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            if ("gif".equals(ImageUtil.getImageType(new FileInputStream(file)))) {
                                photoView.setVisibility(View.INVISIBLE);
                                photoGif.setVisibility(View.VISIBLE);
                                photoGif.resetRotation();
                                photoGif.setImageDrawable(new GifDrawable(file));
                            } else {
                                photoView.setVisibility(View.VISIBLE);
                                photoGif.setVisibility(View.INVISIBLE);
                                photoView.setImgUri(item);
                            }
                        } catch (Throwable e) {
                            Log.e("onLoadingComplete", "Throwable e = " + e);
                            photoView.setVisibility(View.VISIBLE);
                            photoGif.setVisibility(View.INVISIBLE);
                            photoView.setImgUri(item);
                        }
                    }
                }

                @Override
                public void onImageStarted(String imageUrl) {
                    if (CfHeadPagerActivity.this.isFinishing()) {
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageProgress(String imageUrl, float progress) {
                }

                @Override
                public void onImageLoaded(String uri, Object path) {
                    showLoadedImage(uri, (File) path);
                }

                @Override
                public void onImageFailed(String imageUrl, Exception e) {
                }
            });
            container.addView(view);
            return view;
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CfHeadPagerActivity.this.updatePageCounter(position + 1, CfHeadPagerActivity.this.imageList.size());
            // The report tip applies only to type 1. The description is updated for every type.
            if (CfHeadPagerActivity.this.previewType == 1) {
                CfHeadPagerActivity.this.updateReportVisibility(position);
                CfHeadPagerActivity.this.updatePageInfo(position);
            }
            CfHeadPagerActivity.this.updateDescriptionAt(position);
        }
    };
    /**
     * Shared listener for saving the current page's image. onImageStarted stores the progress bar
     * of the page at currentIndex, and the failure and save paths hide that same bar afterwards.
     */
    private ImageLoadListener saveCallback = new ImageLoadListener() {
        private ProgressBar progressBar;

        @Override
        public void onImageStarted(String imageUrl) {
            if (CfHeadPagerActivity.this.isFinishing()) {
                return;
            }
            // The bar is looked up once, at start. If the page is destroyed while the download
            // runs, the stored reference still points at the old view.
            this.progressBar = CfHeadPagerActivity.this.findProgressBarAt(CfHeadPagerActivity.this.currentIndex);
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onImageProgress(String imageUrl, float progress) {
        }

        @Override
        public void onImageLoaded(String imageUrl, Object data) {
            saveLoadedImage(imageUrl, (File) data);
        }

        @Override
        public void onImageFailed(String imageUrl, Exception e) {
            TGTToast.showToast(CfHeadPagerActivity.this, "保存失败！", 0);
            if (!CfHeadPagerActivity.this.isFinishing()) {
                ProgressBar progressBar = this.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Runs only while the activity is alive and the SD card is mounted. A GIF is copied byte
        // for byte with a .gif name. Any other file is decoded to a Bitmap and re-encoded as JPEG.
        // The name is the save directory, then userId (empty when null), then the current millis.
        // For example, userId "123" at millis 5000 gives <dir>1235000.jpg.
        public void saveLoadedImage(String imageUrl, File file) {
            if (!CfHeadPagerActivity.this.isFinishing() && FileUtil.isSdCardMounted(CfHeadPagerActivity.this)) {
                boolean result = false;
                String _file = "";
                try {
                    if ("gif".equals(ImageUtil.getImageType(new FileInputStream(file)))) {
                        _file = DirManager.getGameSaveDir() + (CfHeadPagerActivity.this.userId == null ? "" : CfHeadPagerActivity.this.userId) + System.currentTimeMillis() + ".gif";
                        FileUtil.copyFile(file.getPath(), _file);
                        result = true;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        _file = DirManager.getGameSaveDir() + (CfHeadPagerActivity.this.userId == null ? "" : CfHeadPagerActivity.this.userId) + System.currentTimeMillis() + ".jpg";
                        result = FileUtil.saveBitmap(bitmap, _file, Bitmap.CompressFormat.JPEG);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // result stays false when an IOException is thrown or saveBitmap reports failure,
                // so both cases show the failure toast.
                if (!result) {
                    TGTToast.showToast(CfHeadPagerActivity.this, "保存失败！", 0);
                } else {
                    // Registers the saved file with MediaStore and broadcasts a media scan for its
                    // file URI so it appears in the gallery. These exceptions are only logged, and
                    // the success toast still follows because the file itself was written.
                    try {
                        MediaStore.Images.Media.insertImage(CfHeadPagerActivity.this.getContentResolver(), _file, "", "");
                        CfHeadPagerActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + _file)));
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (NullPointerException e3) {
                        e3.printStackTrace();
                    } catch (IllegalStateException e4) {
                        e4.printStackTrace();
                    }
                    TGTToast.showToast(CfHeadPagerActivity.this, "保存成功，可到系统图库中查看！", 0);
                }
                ProgressBar progressBar = this.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else if (!CfHeadPagerActivity.this.isFinishing()) {
                TGTToast.showToast(CfHeadPagerActivity.this, "保存失败！", 0);
                ProgressBar progressBar = this.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Switches between the empty view and the pager, indicator and more button. 8 is View.GONE.
     * When empty, the counter text is set to a title string; otherwise it is cleared so
     * updatePageCounter can fill it.
     */
    private void showEmptyState(boolean visible) {
        View view = this.emptyView;
        int i = 8;
        view.setVisibility(visible ? 0 : 8);
        TextView textView = this.pageCounter;
        textView.setText(visible ? "照片墙" : "");
        if (!visible) {
            i = 0;
        }
        this.pageIndicator.setVisibility(i);
        this.viewPager.setVisibility(i);
        this.moreButton.setVisibility(i);
    }

    /**
     * Needs a userId and finishes the activity without one. The cached avatars are shown at once,
     * and the network request is made only when the cache returns nothing. The report tip starts
     * hidden until a page is chosen. The callback is set before requestUserInfo so the result
     * always reaches onAvatarLoadResult.
     */
    private void loadUserAvatars() {
        if (TextUtils.isEmpty(this.userId)) {
            finish();
            return;
        }
        this.reportView.setVisibility(View.GONE);
        this.avatarLoader = new HomePageRequester(this.userId);
        // The result object is passed on through parseAvatarJsonAsync to the UI thread.
        this.avatarLoader.setOuterCallback((code, subCode, msg, object, extra) -> onAvatarLoadResult(code, subCode, msg, object, extra));
        JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(StringUtil.parseLongSafe(this.userId));
        applyAvatarArray(avatars);
        if (avatars == null || avatars.length() == 0) {
            showProgress();
            this.avatarLoader.requestUserInfo();
        }
    }

    /**
     * Type 2 entry. When the extra is missing or empty, nothing is drawn and the pager stays
     * blank. An index past the end is reset to the first page; for example, index 7 with 5 images
     * opens page 1 of 5.
     */
    private void initFromPreviewData() {
        this.imageList = (ArrayList) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        if (CollectionUtil.isEmpty(this.imageList)) {
            if (this.imageList == null) {
                this.imageList = new ArrayList();
            }
            return;
        }
        this.pagerAdapter.notifyDataSetChanged();
        int index = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        if (index >= this.imageList.size()) {
            index = 0;
        }
        this.viewPager.setCurrentItem(index);
        updatePageCounter(index + 1, this.imageList.size());
        updateDescriptionAt(index);
    }

    /**
     * Delete is offered only when userId matches the signed-in account; report is offered
     * otherwise. Share and download are always present.
     */
    private void showMoreDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(this);
        dialog.addSimpleItem("分享", (view, menuItem2) -> onShareClicked(view, menuItem2));
        dialog.addSimpleItem("下载", (view, menuItem2) -> onDownloadClicked(view, menuItem2));
        if (AccountManager.matchesCurrentUin(this.userId)) {
            dialog.addSimpleItem("删除", (view, menuItem2) -> onDeleteClicked(view, menuItem2));
        } else {
            dialog.addSimpleItem("举报", (view, menuItem2) -> onReportClicked(view, menuItem2));
        }
        dialog.show();
    }

    /**
     * Runs after a contact change in type 1. It picks a page index that still exists, reloads
     * imageList from the cache, then reselects that page and refreshes the counter, report tip and
     * description. When the reloaded list is empty, only the adapter is notified.
     */
    private void refreshAvatarList() {
        // hide the loading indicator of the page that was being deleted
        View page = findProgressBarAt(this.currentIndex);
        if (page != null) {
            page.setVisibility(View.INVISIBLE);
        }
        // Must run before imageList is replaced, because adjustIndexAfterRemoval measures the old
        // list's size.
        this.currentIndex = adjustIndexAfterRemoval(this.currentIndex);
        this.imageList = loadAvatarList();
        if (this.imageList.size() > 0) {
            int i = this.currentIndex;
            // The cache may have changed by more than one item, so the index is checked again
            // against the new size and falls back to page 0.
            if (i >= this.imageList.size()) {
                this.currentIndex = 0;
            }
            this.pagerAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.currentIndex);
            updatePageCounter(this.currentIndex + 1, this.imageList.size());
            updateReportVisibility(this.currentIndex);
            updatePageInfo(this.currentIndex);
            return;
        }
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * On confirm, the current page's spinner is shown and deleteAvatar is called with the item's
     * key. Success closes the activity. Failure hides the spinner and shows a toast.
     */
    private void confirmDeleteAvatar() {
        DialogUtils.createConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {
            private Unit onDeleteSuccess(Object result) {
                CfHeadPagerActivity.this.finish();
                return null;
            }

            private Unit onDeleteFailed(Object result) {
                ThreadPool.runOnUiThread(() -> {
                    if (CfHeadPagerActivity.this.isFinishing()) {
                        return;
                    }
                    ProgressBar progressBar = CfHeadPagerActivity.this.findProgressBarAt(CfHeadPagerActivity.this.currentIndex);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    TGTToast.showToast(CfHeadPagerActivity.this, "删除失败！", 0);
                });
                return null;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CfHeadPagerActivity cfHeadPagerActivity = CfHeadPagerActivity.this;
                cfHeadPagerActivity.currentIndex = cfHeadPagerActivity.viewPager.getCurrentItem();
                // The bounds check guards against an empty list or a pager position that no longer
                // has an item.
                if (CfHeadPagerActivity.this.currentIndex >= 0 && CfHeadPagerActivity.this.currentIndex < CfHeadPagerActivity.this.imageList.size()) {
                    CfHeadPagerActivity cfHeadPagerActivity2 = CfHeadPagerActivity.this;
                    ProgressBar progressBar = cfHeadPagerActivity2.findProgressBarAt(cfHeadPagerActivity2.currentIndex);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    String key = ((ImgUri) CfHeadPagerActivity.this.imageList.get(CfHeadPagerActivity.this.currentIndex)).key;
                    CfHeadPagerActivity.this.avatarLoader.deleteAvatar(key, result -> onDeleteSuccess(result), result -> onDeleteFailed(result));
                    StatsReporter.reportEvent21505();
                }
            }
        }).show();
    }

    /**
     * Gives the page to show after the page at index is removed. With 1 or 0 items it returns 0. A
     * middle or first index stays the same; for example, 1 of 3 stays 1. The last index moves back
     * one, so 2 of 3 becomes 1. Anything out of range gives 0.
     */
    private int adjustIndexAfterRemoval(int index) {
        if (this.imageList.size() <= 1) {
            return 0;
        }
        if (index >= 0 && index < this.imageList.size() - 1) {
            return index;
        }
        if (index == this.imageList.size() - 1) {
            return index - 1;
        }
        return 0;
    }

    /**
     * Finds the page through the tag set in instantiateItem. Returns null when that page is not
     * currently instantiated by the ViewPager, and callers check for this.
     */
    private ProgressBar findProgressBarAt(int index) {
        View page = this.viewPager.findViewWithTag("tag_pre_fix" + index);
        if (page != null) {
            return (ProgressBar) page.findViewById(IdRes.progress_bar);
        }
        return null;
    }

    /**
     * Reads the contact cache again for userId and parses it, including the default-avatar
     * fallback.
     */
    private List loadAvatarList() {
        JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(StringUtil.parseLongSafe(this.userId));
        return parseAvatarArray(avatars);
    }

    /**
     * Hands the requester's JSON to onAvatarsLoaded on the UI thread, where the views and
     * imageList are updated.
     */
    private void parseAvatarJsonAsync(final JSONObject jsonObject) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CfHeadPagerActivity.this.onAvatarsLoaded(jsonObject);
            }
        });
    }

    /**
     * Listens for add, modify and delete of app contacts. The helper is created for this activity
     * as owner, and onContactEvent handles each event.
     */
    private void registerContactEvents() {
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL).addEventIdHandler((eventId, data) -> onContactEvent((EventId) eventId, data));
    }

    /**
     * Must run before initViews, so the adapter's getCount has a non-null list when the pager
     * first asks for pages.
     */
    private void initData() {
        this.imageList = new ArrayList();
        registerContactEvents();
    }

    private void initViews() {
        // Fade animation for the transition into this screen. onPause applies the same pair.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(ResourceIdsH.activity_head_pager);
        this.pageIndicator = (ImagePageIndicator) findViewById(IdRes.page_indicator);
        this.pageIndicator.setItemLayout(ResourceIdsH.page_indicator_item, this.indicatorListener);
        this.viewPager = (ViewPager) findViewById(IdRes.view_pager);
        this.viewPager.setPageMargin(DensityUtils.dpToPx(this, 10.0f));
        // The adapter is set before the indicator is bound to the pager.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pageIndicator.setViewPager(this.viewPager);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        this.reportView = (TextView) findViewById(IdRes.report_tip);
        this.descriptionView = (TextView) findViewById(IdRes.image_desc);
        this.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.backButton = (ImageView) findViewById(IdRes.back_button);
        if (GameManager.isNewCommon()) {
            this.backButton.setImageResource(ResDrawables.ic_back_common);
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfHeadPagerActivity.this.finish();
            }
        });
        this.moreButton = findViewById(IdRes.more_button);
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfHeadPagerActivity.this.showMoreDialog();
            }
        });
        this.pageCounter = (TextView) findViewById(IdRes.page_counter);
        this.emptyView = findViewById(IdRes.empty_view);
        TextView emptyText = (TextView) this.emptyView.findViewById(IdRes.empty_text);
        if (emptyText != null) {
            emptyText.setText("暂无数据");
        }
        // Adjusts the status bar holder and title bar so the title area sits correctly under the
        // system status bar.
        StatusBarUtil.adjustViewsForStatusBar(this, findViewById(IdRes.status_bar_holder), findViewById(IdRes.title_layout));
    }

    /**
     * A null response or one without a data array is treated as an empty array. applyAvatarArray
     * then falls back to the default avatar or shows the empty state.
     */
    private void onAvatarsLoaded(JSONObject jsonObject) {
        hideProgress();
        JSONArray avatars = jsonObject != null ? jsonObject.optJSONArray("data") : null;
        applyAvatarArray(avatars);
    }

    /**
     * All three contact events are handled the same way, and only in type 1, because type 2 does
     * not come from the cache. Returns null as the Unit the handler expects.
     */
    private Unit onContactEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (this.previewType == 1) {
                    refreshAvatarList();
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Only the JSON object is used. The codes and message are ignored, and a null object leads to
     * the empty-state path.
     */
    private void onAvatarLoadResult(int param1, int param2, String param3, JSONObject object, Object param5) {
        parseAvatarJsonAsync(object);
    }

    private void onShareClicked(View view, MenuItem item) {
        shareCurrentImage();
    }

    /**
     * Saving needs storage permission. A grant reaches saveCurrentImage through the callback, and
     * a denial does nothing.
     */
    private void onDownloadClicked(View view, MenuItem item) {
        GameHelperPermissionHelper.requestStoragePermission(this, new PermissionCallback(this));
    }

    private void onDeleteClicked(View view, MenuItem item) {
        confirmDeleteAvatar();
    }

    private void onReportClicked(View view, MenuItem item) {
        reportCurrentAvatar();
    }

    /**
     * Always launches type 1 for userId at the given page. When the current game's id is 20001,
     * HeadPagerExActivity is started instead of this class. 268435456 is FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when the context starting the activity is not an Activity.
     */
    public static void launchHeadPager(Context context, String userId, int currentIndex) {
        TLog.d(TAG, "launchHead, index=" + currentIndex);
        Intent intent = null;
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo == null || currentGameInfo.f_gameId != 20001) {
            intent = new Intent(context, CfHeadPagerActivity.class);
        } else {
            intent = new Intent(context, HeadPagerExActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("IMG_PREVIEW_INDEX", currentIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * Applied after each type 1 load. It moves to initialIndex, falling back to page 0 when the
     * list is shorter, and refreshes the indicator, counter, report tip and description.
     */
    private void refreshPagerState() {
        this.pagerAdapter.notifyDataSetChanged();
        int i = this.initialIndex;
        if (i >= this.imageList.size()) {
            this.initialIndex = 0;
        }
        this.pageIndicator.selectPage(this.initialIndex);
        this.pageIndicator.notifyDataSetChanged();
        updatePageCounter(this.initialIndex + 1, this.imageList.size());
        updateReportVisibility(this.initialIndex);
        updatePageInfo(this.initialIndex);
    }

    /**
     * Turns each element into an ImgUri built from avatar, smallUrl, originUrl and report. A
     * missing string becomes empty, an empty avatar becomes "default_avatar", and a missing report
     * becomes 0. An element that is not a JSON object is skipped. If nothing is parsed, the
     * intent's defaultAvatarUrl becomes the only item, with report 0.
     */
    private List parseAvatarArray(JSONArray array) {
        List list = new ArrayList();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject item = array.getJSONObject(i);
                    String smallUrl = item.optString("smallUrl", "");
                    String originUrl = item.optString("originUrl", "");
                    String avatar = item.optString("avatar", "");
                    if (TextUtils.isEmpty(avatar)) {
                        avatar = "default_avatar";
                    }
                    int report = item.optInt("report", 0);
                    list.add(new ImgUri(avatar, smallUrl, originUrl, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (list.size() == 0) {
            String defaultAvatar = getIntent().getStringExtra("defaultAvatarUrl");
            if (!TextUtils.isEmpty(defaultAvatar)) {
                list.add(new ImgUri("", defaultAvatar, defaultAvatar, 0));
            }
        }
        return list;
    }

    /**
     * Checks that the current page exists, then opens ReportActivity with this user, the code 12
     * and the item's key.
     */
    private void reportCurrentAvatar() {
        this.currentIndex = this.viewPager.getCurrentItem();
        int i = this.currentIndex;
        if (i >= 0 && i < this.imageList.size()) {
            String key = ((ImgUri) this.imageList.get(this.currentIndex)).key;
            ReportActivity.start(this, this.userId, 12, key);
            StatsReporter.reportEvent21602(this.userId);
        }
    }

    /**
     * On confirm, downloads the current item's image field through saveCallback. The avatar
     * fallback used for display is not applied here. The statistics events are sent only in type
     * 1.
     */
    private void confirmSaveImage() {
        DialogUtils.createConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CfHeadPagerActivity cfHeadPagerActivity = CfHeadPagerActivity.this;
                cfHeadPagerActivity.currentIndex = cfHeadPagerActivity.viewPager.getCurrentItem();
                if (CfHeadPagerActivity.this.currentIndex >= 0 && CfHeadPagerActivity.this.currentIndex < CfHeadPagerActivity.this.imageList.size()) {
                    String url = ((ImgUri) CfHeadPagerActivity.this.imageList.get(CfHeadPagerActivity.this.currentIndex)).image;
                    ImageLoader2.loadImage(url, CfHeadPagerActivity.this.saveCallback);
                    if (CfHeadPagerActivity.this.previewType == 1) {
                        StatsReporter.reportEvent22719(StringUtil.parseLongSafe(CfHeadPagerActivity.this.userId), url);
                        StatsReporter.reportEvent93030();
                    }
                }
            }
        }).show();
    }

    private void updatePageInfo(int index) {
        updateDescriptionAt(index);
    }

    /**
     * Changes the tip only when viewing the signed-in account's own avatars. It is shown for items
     * with report equal to 1 and hidden otherwise. For other users it stays hidden from
     * loadUserAvatars.
     */
    private void updateReportVisibility(int index) {
        ImgUri uri = (ImgUri) this.imageList.get(index);
        if (AccountManager.matchesCurrentUin(this.userId)) {
            if (uri.report == 1) {
                this.reportView.setVisibility(View.VISIBLE);
                return;
            }
            this.reportView.setVisibility(View.GONE);
        }
    }

    /**
     * The description is shown and scrollable only when the item has a non-empty imageDesc. An
     * index out of range or a null list clears and hides it.
     */
    private void updateDescriptionAt(int index) {
        if (this.imageList == null || index < 0 || index >= this.imageList.size()) {
            this.descriptionView.setText("");
            this.descriptionView.setVisibility(View.GONE);
            return;
        }
        ImgUri uri = (ImgUri) this.imageList.get(index);
        if (!TextUtils.isEmpty(uri.imageDesc)) {
            this.descriptionView.setText(uri.imageDesc);
            this.descriptionView.setVisibility(View.VISIBLE);
            return;
        }
        this.descriptionView.setText("");
        this.descriptionView.setVisibility(View.GONE);
    }

    /**
     * Hidden when there are 0 or 1 images. Otherwise shows the one-based page number over the
     * total; for example, page index 1 of 5 displays "2/5".
     */
    private void updatePageCounter(int current, int total) {
        this.pageCounter.setVisibility(total <= 1 ? 8 : 0);
        this.pageCounter.setText(String.format("%d/%d", Integer.valueOf(current), Integer.valueOf(total)));
    }

    /**
     * Replaces imageList with the parsed avatars and picks either the empty state or the pager.
     * The default-avatar fallback is checked again here so an empty list always tries the
     * defaultAvatarUrl extra first.
     */
    private void applyAvatarArray(JSONArray array) {
        this.imageList = parseAvatarArray(array);
        if (this.imageList.isEmpty()) {
            String defaultAvatar = getIntent().getStringExtra("defaultAvatarUrl");
            if (!TextUtils.isEmpty(defaultAvatar)) {
                this.imageList.add(new ImgUri("", defaultAvatar, defaultAvatar, 0));
            }
        }
        if (this.imageList.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            refreshPagerState();
        }
    }

    /**
     * Returns quietly when the pager position is past the list. Otherwise it downloads the current
     * item's image to a local file and opens ShareDialog with that file path. A failed download
     * shows a toast instead.
     */
    public void shareCurrentImage() {
        int index = this.viewPager.getCurrentItem();
        if (this.imageList.size() <= index) {
            return;
        }
        final String url = ((ImgUri) this.imageList.get(index)).image;
        ImageLoader2.loadImage(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String imageUrl) {
            }

            @Override
            public void onImageProgress(String imageUrl, float progress) {
            }

            @Override
            public void onImageLoaded(String imageUrl, Object data) {
                shareLoadedImage(imageUrl, (File) data);
            }

            @Override
            public void onImageFailed(String imageUrl, Exception e) {
                TGTToast.showToast(CfHeadPagerActivity.this.getString(ResourceIdsI.share_load_failed));
            }

            public void shareLoadedImage(String uri, File file) {
                // The dialog is not shown once the activity is finishing, because the download can
                // complete after the user has left.
                if (!CfHeadPagerActivity.this.isFinishing()) {
                    ShareDialog dialog = new ShareDialog(CfHeadPagerActivity.this, -1L);
                    dialog.setImageShareParams(new int[]{8, 5, 1, 2, 3, 4}, file.getAbsolutePath(), null);
                    dialog.show();
                    if (CfHeadPagerActivity.this.previewType == 1) {
                        StatsReporter.reportEvent22718(StringUtil.parseLongSafe(CfHeadPagerActivity.this.userId), url);
                        StatsReporter.reportEvent93029();
                    }
                }
            }
        });
    }

    /**
     * initData and initViews run before the extras are read, so the list, adapter and views exist
     * when the type 1 or type 2 loader fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        this.previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        this.initialIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        this.userId = getIntent().getStringExtra("userId");
        int i = this.previewType;
        if (i == 1) {
            loadUserAvatars();
        } else if (i == 2) {
            initFromPreviewData();
        } else {
            finish();
        }
    }

    /**
     * Applies the fade pair when leaving, matching the entry animation in initViews.
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Called from the storage permission callback once access is granted. It still asks the user
     * to confirm before downloading.
     */
    public void saveCurrentImage() {
        confirmSaveImage();
    }

    /**
     * Passes the storage-permission result for the download item back to the activity: a grant starts
     * the save confirmation, and a denial does nothing.
     */
    static class PermissionCallback implements GameHelperPermissionHelper.PermissionCallback {
        final CfHeadPagerActivity activity;

        PermissionCallback(CfHeadPagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGranted() {
            activity.saveCurrentImage();
        }

        @Override
        public void onDeny(boolean isAlwaysDeny) {
        }
    }
}
