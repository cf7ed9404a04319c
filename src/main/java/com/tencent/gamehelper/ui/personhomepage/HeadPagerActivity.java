/*
 * Shows a full-screen, swipeable viewer for one of two kinds of content: a user's avatar list or a
 * list of images passed in by the caller. The kind is chosen by an intent extra that launchHead or
 * launchImage sets. onCreate reads the extras and fills imageList, either from the contact manager
 * for avatars or from a serialized list or JSON string for images. It then has the shared
 * PagerAdapter rebuild its pages and jumps to the starting index. Each page view is tagged with
 * tagPrefix plus its position, checks off the main thread whether the original image is cached,
 * and loads it through ImageLoader2, switching to a GIF view when the file is a GIF. The
 * page-change listener keeps the index text, description, report button and original-image button
 * in step with the current page, a bottom menu drives the share, report, delete, download and
 * classify actions, and contact change events reload the avatar list and reposition the pager.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.cfip.CfipManager;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.shiply.RDeliveryManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.DialogUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.RotateGifImageView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 大图Activity，可以左右滑动切换查看图片详情
 */
public class HeadPagerActivity extends BaseActivity {

    /**
     * Prefix for every TLog line written by this viewer, joined with the simple class name.
     */
    private static final String TAG = "imgviewer|" + HeadPagerActivity.class
            .getSimpleName();
    /**
     * 预览类型
     */
    private static final String KEY_IMG_PREVIEW_TYPE = "IMG_PREVIEW_TYPE";
    /**
     * 头像列表
     */
    private static final int IMG_PREVIEW_TYPE_AVATAR = 1;
    /**
     * 图片列表
     */
    private static final int IMG_PREVIEW_TYPE_IMAGE = 2;

    /**
     * Read only in showMoreDialog, defaulting to false; when true, the avatar menu leaves out the
     * share item.
     */
    private static final String KEY_PREVIEW_WITHOUT_SHARE_FUNCTION = "PREVIEW_WITHOUT_SHARE_FUNCTION";
    /**
     * launchImage stores its saveFunction argument under this key, and for image previews
     * showMoreDialog leaves out the download item when the value is true.
     */
    private static final String KEY_PREVIEW_WITHOUT_SAVE_FUNCTION = "PREVIEW_WITHOUT_SAVE_FUNCTION";

    /**
     * Fallback source for image previews: a JSON array string whose objects carry icon, desc and
     * price fields, parsed only when the serialized list is missing or empty.
     */
    private static final String KEY_IMG_JSON_LIST = "img_json_list";

    private ViewPager viewPager;
    private TextView reportButton;
    private TextView descView;
    private TextView originalButton; // 查看原图
    private ImageView shareButton;
    private ImageView newCommonIcon;

    /**
     * Created only in initAvatarPager, so it stays null for image previews; only the avatar delete
     * dialog uses it.
     */
    private HomePageRequester avatarManager;
    /**
     * Either the avatar or the image constant; any other value, including the -1 default for a
     * missing extra, makes onCreate finish the activity.
     */
    private int previewType;
    private String userId;
    /**
     * Holds ImgUri items and is replaced as a whole by initImagePreview, initAvatarPager and
     * refreshAfterChange; the adapter reads its size directly, so each replacement must be
     * followed by notifyDataSetChanged.
     */
    private List imageList; //图片列表
    /**
     * Starting page from the intent; initAvatarPager resets it to 0 when it is past the end of the
     * list.
     */
    private int initialIndex; //进来查看第几个图片
    /**
     * Set from the pager's current item by reportImage, the save and delete dialogs and
     * classifyImage; saveImageListener and refreshAfterChange read it to find the page's progress
     * bar.
     */
    private int currentIndex;
    /**
     * Created on first use in formatSize and reused after that.
     */
    private DecimalFormat decimalFormat;

    // 头像、图片公用pager adapter
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reads imageList live, so the pager must never see a null list; bindEvents sets an
            // empty list before initViews attaches this adapter.
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImgUri uri = (ImgUri) imageList.get(position);
            View item = LayoutInflater.from(getApplicationContext())
                    .inflate(ResourceIdsH.resourceIdLowerH4, container, false);
            // The tag is tagPrefix followed by the position, for example "tag_pre_fix3" for
            // position 3, which lets findProgressBar, onOriginalClick and classifyImage find this
            // page again through findViewWithTag.
            item.setTag(tagPrefix+""+position);
            final PhotoView photoView = item.findViewById(IdRes.photo_view);
            // Tapping either the zoomable photo or the GIF view closes the viewer.
            photoView.setOnClickListener(v -> onPhotoClick(v));
            photoView.enableZoom();

            final RotateGifImageView gifImageView = (RotateGifImageView) item.findViewById(
                    IdRes.gif_image_view);

            final ProgressBar progressBar = (ProgressBar) item.findViewById(
                    IdRes.progress_bar);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The cache lookup reads from disk, so it runs on a background thread, and loadImage
            // posts the rest back to the main thread.
            ThreadPool.runOnBackground(() -> loadImage(uri, position, progressBar, gifImageView, photoView));
            container.addView(item);
            return item;
        }

        private void loadImage(ImgUri uri, int position, final ProgressBar progressBar, final RotateGifImageView gifImageView, final PhotoView photoView) {
            // 检查原图是否下载成功
            File file = ImageLoader2.getCachedFile(uri.originalImage);
            // When the original is already cached and not empty, the shared ImgUri in imageList is
            // changed so that image equals originalImage; showImage then loads the original, and
            // updateOriginalButton hides the button for this page.
            if (file != null && file.exists() && file.length() > 0) {
                uri.image = uri.originalImage;
            }
            // View updates must happen on the main thread, so the display step is posted back
            // there.
            ThreadPool.runOnMainThread(() -> updateImageOnLoad(position, uri, progressBar, gifImageView, photoView));
        }

        private void updateImageOnLoad(int position, ImgUri uri, final ProgressBar progressBar, final RotateGifImageView gifImageView, final PhotoView photoView) {
            // The original button is shared by all pages, so it is refreshed only if this page is
            // still the selected one; loading can finish after the user has swiped away.
            if (viewPager.getCurrentItem() == position) {
                updateOriginalButton(position);
            }
            showImage(uri, progressBar, gifImageView, photoView);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so a reloaded avatar list never keeps views bound to the old
            // items.
            return POSITION_NONE;
        }

        private void onPhotoClick(View view) {
            HeadPagerActivity.this.finish();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager position is 0-based and the index text is 1-based; for example position 0
            // of 4 shows "1 / 4".
            updateIndexText(position + 1, imageList.size());

            // Only avatar pages have a report button; the description and original button are
            // updated for both kinds.
            if (previewType == IMG_PREVIEW_TYPE_AVATAR) {
                updateReportButton(position);
                refreshDescription(position);
            }
            updateDescription(position);
            updateOriginalButton(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 保存图片到系统图库
    private final ImageLoadListener saveImageListener = new ImageLoadListener() {
        // The bar found when the save starts is kept here, so later callbacks hide that same bar
        // even if the user has swiped to another page.
        private ProgressBar progressBar;

        @Override
        public void onImageStarted(String url) {
            if (!isFinishing()) {
                // currentIndex was set by showSaveDialog just before the load started.
                progressBar = findProgressBar(currentIndex);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onImageProgress(String url, float progress) {
        }

        @Override
        public void onImageLoaded(String url, Object object) {
            saveImageFile(url, (File) object);
        }

        public void saveImageFile(String url, File file) {
            if (!HeadPagerActivity.this.isFinishing() && FileUtil.isSdCardMounted(HeadPagerActivity.this)) {
                try {
                    // The file's type is detected from its content so the gallery saver knows
                    // whether to store it as a GIF.
                    String type = ImageUtil.getImageType(new FileInputStream(
                            file));
                    ImageGallerySaver.INSTANCE.saveImageToGallery(HeadPagerActivity.this, file.getAbsolutePath(), "gif".equals(type));
                    TGTToast.showToast(HeadPagerActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
                } catch (IOException e) {
                    TLog.e(TAG, "save image failed, e = " + e.getMessage());
                    TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
                }
                // Runs after both success and failure so the save spinner does not stay on screen.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onImageFailed(String url, Exception e) {
            // The failure toast is always shown, but the bar is hidden only while the activity is
            // not finishing.
            TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (!HeadPagerActivity.this.isFinishing()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindEvents runs before initViews because it assigns the empty imageList that the adapter
        // reads once the pager is attached.
        hideInternalActionBar();
        bindEvents();
        initViews();
        Intent intent = getIntent();
        previewType = intent.getIntExtra(KEY_IMG_PREVIEW_TYPE, -1);
        // The initial index defaults to 0; each init method later checks it against the list size.
        initialIndex = intent.getIntExtra(KEY_IMG_PREVIEW_INDEX, 0);
        userId = intent.getStringExtra(KEY_USER_ID);


        // Each preview kind fills imageList in its own way; an unknown kind closes the viewer at
        // once.
        if (previewType == IMG_PREVIEW_TYPE_AVATAR) {
            initAvatarPager();
        } else if (previewType == IMG_PREVIEW_TYPE_IMAGE) {
            initImagePreview();
        } else {
            finish();
        }
    }

    private void bindEvents() {
        imageList = new ArrayList();
        // Subscribes to contact add, modify and delete events; each one goes to onContactEvent,
        // which reloads avatars when in avatar mode.
        EventHandleHelper.createForOwner(this)
                                              .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL)
                                              .addEventIdHandler((eventId, eventInfo) -> onContactEvent((EventId) eventId, eventInfo));
    }

    private void initViews() {
        // A fade animation is used instead of the default activity transition.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        setContentView(ResourceIdsH.resourceIdH);

        viewPager = (ViewPager) findViewById(IdRes.view_pager);
        // Converts a 10dp gap between neighbouring pages into pixels.
        viewPager.setPageMargin(DensityUtils.dpToPx(this, 10.0F)); //两图之间的间隙
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        reportButton = (TextView) findViewById(IdRes.report_button);
        descView = (TextView) findViewById(IdRes.desc_text);
        originalButton = (TextView) findViewById(IdRes.original_button);
        // The original button carries the page position in its tag, which updateOriginalButton
        // sets and onOriginalClick reads.
        originalButton.setOnClickListener(v -> onOriginalClick(v));
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The more icon is swapped only in the new-common mode reported by GameManager.
        if (GameManager.isNewCommon()) { // 新res 显示新的更多图标
            newCommonIcon = (ImageView) findViewById(IdRes.more_icon);
            newCommonIcon.setImageResource(ResDrawables.ic_more);
        }
        shareButton = (ImageView) findViewById(IdRes.share_button);
        shareButton.setOnClickListener(v -> onShareClick(v));
        // Adds status bar spacing to the top and bottom bars so they are not covered.
        StatusBarUtil.adjustViewsForStatusBar(this, findViewById(IdRes.top_layout), findViewById(IdRes.bottom_layout));
    }

    /**
     * Returns null to satisfy the Unit-typed Kotlin handler; only the avatar mode reloads on
     * contact changes.
     */
    private Unit onContactEvent(EventId eventId, Object eventInfo) {
        if (previewType == IMG_PREVIEW_TYPE_AVATAR) {
            refreshAfterChange();
        }
        return null;
    }

    private void onOriginalClick(View view) {
        Object val = view.getTag();
        // A null tag means the button was reset because there is no separate original, so the
        // click is ignored.
        if (!(val instanceof Integer)) {
            return;
        }

        int position  = (int) val;
        // The page view exists only while the pager keeps it instantiated; if it has been
        // destroyed, the click does nothing.
        View contentView = viewPager.findViewWithTag(tagPrefix+position);
        if (contentView != null && position < imageList.size()) {

            RotateGifImageView gifImageView = (RotateGifImageView) contentView.findViewById(
                    IdRes.gif_image_view);
            ProgressBar progressBar = (ProgressBar) contentView
                    .findViewById(IdRes.progress_bar);
            PhotoView photoView = contentView.findViewById(IdRes.photo_view);
            ImgUri imgUri = (ImgUri) imageList.get(position);
            if(gifImageView != null && progressBar != null && photoView != null && imgUri != null) {
                // Copying originalImage into image makes showImage load the original, and any
                // later updateOriginalButton call for this page keeps the button hidden.
                imgUri.image = imgUri.originalImage;
                showImage(imgUri, progressBar, gifImageView, photoView);
                // The button is hidden only if the clicked page is still the one on screen.
                if (position == viewPager.getCurrentItem()) {
                    originalButton.setVisibility(View.GONE);
                }
            }
        }

    }
    private void onShareClick(View view) {
        // The menu is built for the current item.
        showMoreDialog(viewPager != null ? viewPager.getCurrentItem() : 0);
        GameStat.reportEventWithProperties("600", "70608", null);
    }

    private void onShareItemClicked(View view, MenuItem item) {
        shareImage();
        trackAction("share");
    }
    
    private void onReportItemClicked(View view, MenuItem item) {
        reportImage();
        trackAction("report");
    }

    private void onDeleteClicked(View view, MenuItem item) {
        onDeleteRequested();
        trackAction("delete");
    }

    private void onDownloadClicked(View view, MenuItem item) {
        checkSavePermission();
        trackAction("download");
    }

    private void onClassifyClicked(View view, MenuItem item) {
        trackAction("imageClassify");
        classifyImage();
    }

    private void onCopyUrlClicked(View view, MenuItem item) {
        copyImageUrl();
    }

    /**
     * All menu actions report the same event, told apart only by the type property.
     */
    private void trackAction(String type) {
        Properties p = new Properties();
        p.put("type", type);
        GameStat.reportEventWithProperties("600", "70609", p);
    }

    private void reportImage() {
        currentIndex = viewPager.getCurrentItem();
        // Protects the list lookup against an empty list or an index out of range.
        if (currentIndex < 0 || currentIndex >= imageList.size()) {
            return;
        }
        // The avatar key of the current item is sent as the report's hit id, together with the
        // viewed userId.
        String hitId = ((ImgUri) imageList.get(currentIndex)).key;
        ReportActivity.start(this, userId, 1, hitId);
        StatsReporter.reportEvent21602(userId);
    }

    private static final String KEY_IMG_PREVIEW_DATA = "IMG_PREVIEW_DATA";
    private static final String KEY_IMG_PREVIEW_INDEX = "IMG_PREVIEW_INDEX";
    private static final String KEY_USER_ID = "userId";

    public static void launchHead(Context context, String userId, int index) {
        TLog.d(TAG, "launchHead, index=" + index);
        Intent intent;
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // When the current game's f_gameId is 20001, the intent targets HeadPagerExActivity; the
        // extras are the same in both cases.
        if(gameInfo!=null && gameInfo.f_gameId == 20001){
            intent = new Intent(context, HeadPagerExActivity.class);
        }else{
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra(KEY_IMG_PREVIEW_TYPE, IMG_PREVIEW_TYPE_AVATAR);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_IMG_PREVIEW_INDEX, index);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchImageList(Context context, int index, boolean isHideSaveFunc, final ArrayList<ImgUri> list) {
        // isHideSaveFunc is passed as launchImage's saveFunction, which is stored under the
        // without-save key, so true removes the download item; the bottom layout is never hidden
        // through this path.
        launchImage(context, index, isHideSaveFunc, false, list);
    }

    public static void launchImage(Context context, int index,
                                   boolean saveFunction, boolean isHideAllButton,
                                   final ArrayList<ImgUri> list) {
        TLog.d(TAG, "launchImg, index=" + index + " hideAllBtn=" + isHideAllButton);
        Intent intent;
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if(gameInfo!=null && gameInfo.f_gameId == 20001){
            intent = new Intent(context, HeadPagerExActivity.class);
        }else{
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra(KEY_IMG_PREVIEW_TYPE, IMG_PREVIEW_TYPE_IMAGE);
        intent.putExtra(KEY_IMG_PREVIEW_INDEX, index);
        intent.putExtra(KEY_PREVIEW_WITHOUT_SAVE_FUNCTION, saveFunction);
        intent.putExtra(KEY_HIDE_BOTTOM_FUNCTION_LAYOUT, isHideAllButton);
        // The ArrayList is sent as a Serializable extra and read back with getSerializableExtra in
        // initImagePreview.
        intent.putExtra(KEY_IMG_PREVIEW_DATA, list);
        intent.putExtra(KEY_HONOR_IMG, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shared by page creation and onOriginalClick; it loads whichever URL the ImgUri currently
     * names.
     */
    private void showImage(final ImgUri uri, final ProgressBar progressBar, final RotateGifImageView gifImageView, final PhotoView photoView) {
        if (uri == null) {
            return;
        }
        String url;
        // The image field takes priority, and the avatar field is used only when image is empty.
        if (!TextUtils.isEmpty(uri.image)) {
            url = uri.image;
        } else {
            url = uri.avatar;
        }

        TLog.d(TAG, "perView HeadPager Img url = " + url);
        ImageLoader2.load(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
                // Loads can finish after the user has closed the viewer, so views are left alone
                // while it is finishing.
                if (isFinishing()) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onImageFailed(String url, Exception e) {

            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageLoaded(String url, Object object) {
                // The loader hands back the downloaded file, which is then checked to choose
                // between the GIF view and the photo view.
                showLoadedImage(url, (File) object);
            }

            private void showLoadedImage(String url, File file) {
                if (isFinishing()) {
                    return;
                }
                if (url != null && progressBar != null && photoView != null && gifImageView != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        String type = ImageUtil.getImageType(
                                new FileInputStream(file));
                        // A GIF is decoded into a GifDrawable and shown in the rotatable GIF view
                        // with its rotation reset; any other type is given to the PhotoView, which
                        // shows it from the ImgUri.
                        if ("gif".equals(type)) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifImageView.setVisibility(View.VISIBLE);
                            gifImageView.resetRotation();
                            GifDrawable g = new GifDrawable(file);
                            gifImageView.setImageDrawable(g);
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            gifImageView.setVisibility(View.INVISIBLE);
                            photoView.setImgUri(uri);
                        }
                    } catch (Throwable e) {
                        Log.e("onLoadingComplete", "Throwable e = " + e);
                        photoView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.INVISIBLE);
                        photoView.setImgUri(uri);
                    }
                }
            }
        });
    }

    // 先下载该图片，然后按微信等格式进行分享
    public void shareImage() {
        final int currentIndex = viewPager.getCurrentItem();
        // Uses the image field, which already points at the original if that was cached or
        // requested.
        final String url = ((ImgUri) imageList.get(currentIndex)).image;

        ImageLoader2.load(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
            }

            @Override
            public void onImageProgress(String url, float progress) {
            }

            @Override
            public void onImageLoaded(String url, Object object) {
                // Sharing needs a local file, so the dialog opens only after the loader has the
                // file.
                shareImageFile(url, (File) object);
            }

            public void shareImageFile(String loadedUrl, File file) {
                if (!isFinishing()) {
                    ShareDialog dialog = new ShareDialog(HeadPagerActivity.this, -1L);
                    dialog.setImageShareParams(new int[]{8, 5, 1, 2, 3, 4, 10},
                            file.getAbsolutePath(), null);
                    dialog.show();
                    // The share statistic is reported only for avatars, keyed by the numeric
                    // userId and the shared URL.
                    if (previewType == IMG_PREVIEW_TYPE_AVATAR) {
                        StatsReporter.reportEvent22718(StringUtil.parseLongSafe(userId), url);
                    }
                }
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                // The toast text comes from a string resource.
                TGTToast.showToast(getString(ResourceIdsI.resourceIdS0));
            }
        });
    }

    private static final String KEY_HONOR_IMG = "HONOR_IMG";
    private static final String KEY_HIDE_BOTTOM_FUNCTION_LAYOUT = "HIDE_BOTTOM_FUNCTION_LAYOUT";

    
    private void initImagePreview() {
        reportButton.setVisibility(View.GONE);
        // Unchecked cast of the serialized extra; it is null when the caller did not pass a list.
        imageList = (ArrayList<ImgUri>) getIntent().getSerializableExtra(KEY_IMG_PREVIEW_DATA);

        // 兼容json数据
        if(CollectionUtil.isEmpty(imageList)) {
            if(imageList == null){
                imageList = new ArrayList<ImgUri>();
            }
            // The JSON string is parsed only because the serialized list was missing or empty.
            String jsonStr = getIntent().getStringExtra(KEY_IMG_JSON_LIST);
            Log.d("header_page", "imgJsonList:" + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray arr = new JSONArray(jsonStr);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        String url = obj.optString("icon");
                        // Entries without an icon URL are skipped, so the resulting list can be
                        // shorter than the array.
                        if(TextUtils.isEmpty(url)) {
                            continue;
                        }
                        String desc = obj.optString("desc");
                        String price = obj.optString("price");
                        // The icon URL is passed as both constructor arguments.
                        ImgUri imgUri = new ImgUri(url, url);
                        // Builds the caption from the price and description; for example price
                        // "10" and desc "red" give "价格：10\n描述:red", and desc alone gives a caption
                        // that starts with a newline.
                        StringBuffer sb = new StringBuffer();
                        if(!TextUtils.isEmpty(price)) {
                            sb.append("价格：").append(price);
                        }
                        if(!TextUtils.isEmpty(desc)) {
                            sb.append("\n描述:").append(desc);
                        }
                        imgUri.imageDesc = sb.toString();
                        imageList.add(imgUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If both sources are empty, the method returns and leaves the pager empty; unlike the
        // avatar mode, the activity is not finished.
        if (CollectionUtil.isEmpty(imageList)) {
            return;
        }
        pagerAdapter.notifyDataSetChanged();

        int index = getIntent().getIntExtra(KEY_IMG_PREVIEW_INDEX, 0);
        // An index past the end falls back to the first image.
        if (index >= imageList.size()) {
            index = 0;
        }

        viewPager.setCurrentItem(index);

        updateIndexText(index + 1, imageList.size());

    }

    /**
     * Converts bytes to megabytes with one decimal place, for example 1572864 gives "1.5".
     */
    private String formatSize(long size) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        return decimalFormat.format(size /(1024 * 1024d));
    }

    private static final String tagPrefix = "tag_pre_fix";
    private void updateDescription(int position) {
        // An invalid position or a missing list clears and hides the caption instead of failing.
        if (imageList == null
                || position < 0
                || position >= imageList.size()) {
            descView.setText("");
            descView.setVisibility(View.GONE);
            return;
        }

        ImgUri uri = (ImgUri) imageList.get(position);
        if (!TextUtils.isEmpty(uri.imageDesc)) {
            descView.setText(uri.imageDesc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }
    }

    private void updateOriginalButton(int position) {
        if (imageList == null
                || position < 0
                || position >= imageList.size()) {
            originalButton.setTag(null);
            originalButton.setText("");
            originalButton.setVisibility(View.GONE);
            return;
        }

        ImgUri uri = (ImgUri) imageList.get(position);
        //没有原图或者原图和image信息一样
        if (TextUtils.isEmpty(uri.originalImage) || uri.originalImage.equals(uri.image)) {
            originalButton.setTag(null);
            originalButton.setText("");
            originalButton.setVisibility(View.GONE);
        } else {
            // The position in the tag tells onOriginalClick which page to reload.
            originalButton.setTag(position);
            if (uri.imgSize > 0) {
                // The size is shown in megabytes when known; for example imgSize 2621440 gives
                // "查看原图(2.5M)".
                originalButton.setText(String.format("查看原图(%1sM)", formatSize(uri.imgSize)));
            } else {
                originalButton.setText("查看原图");
            }

            originalButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateIndexText(int current, int total) {
        TextView indexText = (TextView) this.findViewById(IdRes.index_text);
        // The counter is hidden when there is only one image or none, and otherwise reads like "2
        // / 5".
        indexText.setVisibility(total <= 1 ? View.GONE : View.VISIBLE);
        indexText.setText(current + " / " + total);
    }

    private void showMoreDialog(int currentIndex) {
        CommonBottomDialog commonBottomDialog = new CommonBottomDialog(this);

        MenuItem shareAction = new MenuItem("分享", (view, item) -> this.onShareItemClicked(view, item));
        MenuItem reportAction = new MenuItem("举报", (view, item)-> this.onReportItemClicked(view, item));
        MenuItem deleteAction = new MenuItem("删除", (view, item) -> this.onDeleteClicked(view, item));
        MenuItem downloadAction = new MenuItem("下载", (view, item) -> this.onDownloadClicked(view, item));
        MenuItem classifyAction = new MenuItem("识别", (view, item) -> this.onClassifyClicked(view, item));


        // Which items appear depends on the preview kind and, for avatars, on whether the viewed
        // user is the current account.
        if (this.previewType == IMG_PREVIEW_TYPE_AVATAR) {     //头像
            boolean isWithoutShare = getIntent().getBooleanExtra(KEY_PREVIEW_WITHOUT_SHARE_FUNCTION, false);
            if (!isWithoutShare) {
                commonBottomDialog.addItem(shareAction);
            }
            // The index is not checked here; callers pass the pager's current item.
            ImgUri uri = (ImgUri) imageList.get(currentIndex);
            if (AccountManager.matchesCurrentUin(userId)) {    //自己的头像可以删除
                // The default placeholder avatar can never be deleted or reported, but downloading
                // is still offered.
                if(!TextUtils.equals(uri.key, key_avatar_default)) {
                    commonBottomDialog.addItem(deleteAction);
                }
            } else {   //别人的头像可以举报 + 下载
                if(!TextUtils.equals(uri.key, key_avatar_default)) {
                    commonBottomDialog.addItem(reportAction);
                }
                commonBottomDialog.addItem(downloadAction);
            }
        } else { //图片 + 下载
            commonBottomDialog.addItem(shareAction);
            boolean isWithoutSaveFunc = getIntent().getBooleanExtra(KEY_PREVIEW_WITHOUT_SAVE_FUNCTION, false);
            if (!isWithoutSaveFunc) {
                commonBottomDialog.addItem(downloadAction);
            }
            // Debug builds add an item that copies the image URL.
            if (BibleUtils.isDebug(this)) {
                commonBottomDialog.addItem(new MenuItem("复制原图url（debug）", (view, item) -> onCopyUrlClicked(view, item)));
            }
        }

        // Classify is offered for both preview kinds only when the remote switch imageClassifyOpen
        // is on and the SDK level is above 24; an event is reported each time the item is added.
        if(RDeliveryManager.getBool("imageClassifyOpen") && Build.VERSION.SDK_INT > 24){
            GameStat.reportEventWithProperties("600", "12560", null);
            commonBottomDialog.addItem(classifyAction);
        }
        commonBottomDialog.show();
    }

    private void refreshDescription(int position) {
        this.updateDescription(position);
    }

    private void updateReportButton(int position) {
        // The position is not checked, so callers must pass an index that is valid for imageList.
        ImgUri uri = (ImgUri) imageList.get(position);
        // Visibility changes only for the user's own avatars, where report == 1 shows the button;
        // for other users it keeps its earlier state.
        if (AccountManager.matchesCurrentUin(userId)) {
            if (uri.report == 1) {
                reportButton.setVisibility(View.VISIBLE);
            } else {
                reportButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stands in for an empty avatar key in loadAvatarList so the menu can recognise the
     * placeholder avatar.
     */
    private static final String key_avatar_default = "default_avatar";

    private void initAvatarPager() {
        // The avatar mode cannot work without a user, and an empty avatar list also closes the
        // viewer.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        avatarManager = new HomePageRequester(userId);
        imageList = loadAvatarList();

        if (imageList.size() == 0) {
            finish();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        if (initialIndex >= imageList.size()) {
            initialIndex = 0;
        }
        viewPager.setCurrentItem(initialIndex);

        updateIndexText(initialIndex + 1, imageList.size());
        // The button is hidden first, so updateReportButton can show it again only for the user's
        // own avatar with report == 1.
        reportButton.setVisibility(View.GONE);
        updateReportButton(initialIndex);
        refreshDescription(initialIndex);
    }

    /**
     * 获取头像列表
     */
    private List loadAvatarList() {
        // The string userId is converted to a long for the contact lookup.
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(StringUtil.parseLongSafe(userId));
        List list = new ArrayList();

        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A malformed entry is caught and skipped while the remaining entries are
                    // still read.
                    JSONObject obj = array.getJSONObject(i);
                    String smallUrl = obj.optString("smallUrl", "");
                    String originUrl = obj.optString("originUrl", "");
                    String key = obj.optString("avatar", "");
                    if (TextUtils.isEmpty(key)) {
                        key = key_avatar_default;
                    }
                    int report = obj.optInt("report", 0);
                    // Each ImgUri is built from the key, the small URL, the original URL and the
                    // report flag.
                    list.add(new ImgUri(key, smallUrl, originUrl, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
    //保存图片
    public void saveImage() {
        // Kept public; it only shows the confirmation, and the actual load happens in its click
        // handler.
        showSaveDialog();
    }

    private void showSaveDialog() {
        DialogUtils.createConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The current page is read when the user confirms, and the bounds check guards an
                // empty list.
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex < 0 || currentIndex >= imageList.size()) {
                    return;
                }
                ImgUri uri = (ImgUri) imageList.get(currentIndex);
                String url = uri.image;
                // Uses the shared saveImageListener, whose progressBar field is overwritten at the
                // start of each save.
                ImageLoader2.load(url, saveImageListener);

                if (previewType == IMG_PREVIEW_TYPE_AVATAR) {
                    StatsReporter.reportEvent22719(StringUtil.parseLongSafe(userId), url);
                }
            }
        }).show();
    }


    /**
     * 检测保存权限
     */
    private void checkSavePermission() {
        // The save starts only after storage permission is granted; a denial does nothing.
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                saveImage();
            }

            @Override
            public void onDeny(boolean isAlwaysDeny) {

            }
        });
    }

    /**
     * 删除头像
     */
    private void showDeleteDialog() {
        DialogUtils.createConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex < 0 || currentIndex >= imageList.size()) {
                    return;
                }
                //显示删除进度
                ProgressBar progressBar = findProgressBar(currentIndex);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                ImgUri uri = (ImgUri) imageList.get(currentIndex);
                String key = uri.key;
                // The current avatar's key is passed to avatarManager.updateNickname; the list is
                // then reloaded through the contact event handler, not here.
                avatarManager.updateNickname(key);
                StatsReporter.reportEvent21505();
            }
        }).show();
    }

    /**
     * 删除
     */
    private void onDeleteRequested() {
        // The owner gets the delete confirmation; for anyone else this path goes through the
        // permission check to the save flow.
        if (AccountManager.matchesCurrentUin(userId)) {
            showDeleteDialog();
        } else {
            checkSavePermission();
        }
    }

    /**
     * 索引调整，防止越界
     */
    private int adjustIndex(int originIndex) {
        // With one item or none the result is 0; indexes from 0 to size-2 stay the same; the last
        // index becomes size-2; anything else becomes 0. For example, with size 4, 3 gives 2, 5
        // gives 0 and -1 gives 0.
        int index = originIndex;
        if (imageList.size() <= 1) {
            index = 0;
        } else if (index < 0 || index >= imageList.size() - 1) {
            index = 0;
            if (originIndex == this.imageList.size() - 1) {
                index  = originIndex -1;
            }
        }
        return index;
    }

    /**
     * 获取加载进度条
     */
    private ProgressBar findProgressBar(int currentIndex) {
        // Returns null when the page for that index is not instantiated, for example when it is
        // outside the pager's offscreen range.
        String tag = tagPrefix+""+currentIndex;
        View contentView = viewPager.findViewWithTag(tag);
        if (contentView != null) {
            return (ProgressBar) contentView.findViewById(IdRes.progress_bar);
        }
        return null;
    }


    /**
     *  刷新数据
     */
    private void refreshAfterChange() {
        // The bar on the affected page is hidden first, because the page views are rebuilt after
        // the reload.
        ProgressBar progressBar = findProgressBar(currentIndex);

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // The index is moved back from the last item before reloading; for example, deleting the
        // last of three avatars moves from 2 to 1, and the list then has two items.
        currentIndex = adjustIndex(currentIndex);
        imageList = loadAvatarList();

        if (imageList.size() > 0) {
            // The list may have shrunk more than expected, so the index is checked again against
            // the new size.
            if (currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updateIndexText(currentIndex + 1, imageList.size());
            updateReportButton(currentIndex);
            refreshDescription(currentIndex);
        } else {
            // Once no avatars are left, the pager is told about the empty list and the viewer
            // closes.
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * 识图
     */
   private void classifyImage(){
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= imageList.size()) {
            return;
        }
        // The page view is looked up through its position tag; if it is not instantiated, nothing
        // happens.
        View contentView = viewPager.findViewWithTag(tagPrefix+""+currentIndex);
        if (contentView != null) {
            PhotoView photoView = contentView.findViewById(IdRes.photo_view);
            // A null loadedImage means the PhotoView has not finished loading, so the user is
            // asked to retry later.
            if(photoView.loadedImage == null) {
                TGTToast.showToast(HeadPagerActivity.this, "请在图片加载完成之后重试", Toast.LENGTH_SHORT);
                return;
            }
            CfipManager.getInstance().getClass();
            TLog.d(TAG, "image classify handle not be created");
        }
   }

   private void copyImageUrl() {
       int currentIndex = viewPager.getCurrentItem();
       ImgUri imgUri = (ImgUri)imageList.get(currentIndex);
       if(imgUri != null) {
           // The original URL is preferred and image is the fallback; nothing is copied when both
           // are empty.
           String url = imgUri.originalImage;
           if(TextUtils.isEmpty(url)) {
               url = imgUri.image;
           }
           if(!TextUtils.isEmpty(url)) {
               CommonUtils.copyToClipboard(this, url);
               TGTToast.showToast("已复制到剪贴板");
           }
       }
   }

   @Override
   public void onPause() {
        super.onPause();
        // The fade transition is set here as well as in initViews, so leaving the viewer fades
        // too.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
