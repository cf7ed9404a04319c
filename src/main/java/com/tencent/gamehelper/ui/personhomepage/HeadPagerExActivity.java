/*
 * Shows a full-screen, swipeable viewer for a user's avatars or for a list of images passed in by
 * the caller. The intent extra IMG_PREVIEW_TYPE picks the mode. Type 1 builds the list from the
 * contact store's avatar JSON and rebuilds it whenever contact events arrive. Type 2 shows a
 * serialized list taken from the intent. Each page is inflated on demand by pagerAdapter,
 * downloaded through ImageLoader2, and shown either as a zoomable PhotoView or as an animated gif.
 * The bottom delete, save, report and share buttons act on the current page. The delete, save and
 * report actions store that page in currentIndex, and their asynchronous callbacks later use it to
 * find the page's spinner by its view tag and to remove or refresh entries.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.StringIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteNearImageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.utils.DialogUtils;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.view.RotateGifImageView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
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

public class HeadPagerExActivity extends FragmentActivity
{
    private static final String TAG = "wonlangwu|" + HeadPagerExActivity.class.getSimpleName();

    private int previewType;    //1-头像管理 2-图片预览，其他值非法（默认-1）
    /**
     * Page to open first, read from IMG_PREVIEW_INDEX. Only setupAvatarMode uses this field;
     * setupPreviewMode reads the same extra into a local variable.
     */
    private int startIndex;

    /**
     * Created only in setupAvatarMode, so it stays null in every other mode; the avatar delete
     * dialog depends on it.
     */
    private HomePageRequester avatarManager;
    /**
     * Raw list of ImgUri that the adapter reads directly. It is replaced whole in both setup
     * methods and in refreshAfterAvatarChange, and shrunk in the mark delete callback. Every
     * change must be followed by notifyDataSetChanged so the pager's count matches.
     */
    private List imgUris;

    private ViewPager viewPager;
    private TextView indicatorView;
    private RelativeLayout deleteLayout;
    private RelativeLayout saveLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout shareLayout;

    //传参DEL_PIC_TYPE  1-删除头像，其他-删除马克照，默认是1。
    private int delPicType = 1;

    private View bottomLayout;

    //图片所属用户的id
    private String userId;

    //标记处理删除逻辑所需要的成员
    private int currentIndex;

    /**
     * From HONOR_IMG; it only decides whether the save and share actions send an extra statistics
     * event.
     */
    private boolean honorImg;

    /**
     * Taken from the current game info, or 0 when there is none; it is sent with the mark photo
     * delete request.
     */
    private int gameId;

    /**
     * Pages are built fresh for every position and are never recycled. Each page carries the tag
     * "tag_pre_fix" plus its position so other methods can find the page's progress bar again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter()
    {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgUris.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // attached pages. After an item is removed, the tags and images therefore match the
            // new positions; for example, the old page 3 becomes "tag_pre_fix2".
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImgUri imgUri = (ImgUri) imgUris.get(position);
            // Inflated without a parent; the page is attached to the container explicitly further
            // down.
            View v = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.head_pager_item, null);
            v.setTag("tag_pre_fix" + position);

            final PhotoView photoView = (PhotoView) v.findViewById(IdRes.photo_view);
            // Tapping either the still image or the gif view closes the viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            photoView.enableZoom();

            final RotateGifImageView gifImageView = (RotateGifImageView) v.findViewById(IdRes.gif_image_view);
            final ProgressBar progressBar = (ProgressBar) v.findViewById(IdRes.progress_bar);

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Loads the full image URL when it is present and falls back to the avatar URL when it
            // is empty.
            ImageLoader2.load(TextUtils.isEmpty(imgUri.image) ? imgUri.avatar
                    : imgUri.image, new ImageLoadListener() {
                @Override
                public void onImageLoaded(String url, Object data) {
                    // The loader delivers the downloaded file as the data object, and showImage
                    // decides how to display it.
                    showImage(url, (File) data);
                }

                @Override
                public void onImageProgress(String url, float progress) {

                }

                @Override
                public void onImageFailed(String url, Exception e) {

                }

                @Override
                public void onImageStarted(String url) {
                    // Once the activity is finishing, no page views are touched.
                    if (isFinishing()) {
                        return;
                    }

                    progressBar.setVisibility(View.VISIBLE);
                }

                public void showImage(String imgUrl, File file) {
                    if (isFinishing() || TextUtils.isEmpty(imgUrl)) {
                        return;
                    }

                    progressBar.setVisibility(View.INVISIBLE);

                    try {
                        // The format is detected from the file's content rather than from its URL,
                        // so a gif is animated even when its URL has no gif extension.
                        String type = ImageUtil.getImageType(new FileInputStream(file));
                        if ("gif".equals(type)) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifImageView.setVisibility(View.VISIBLE);

                            gifImageView.resetGif();
                            gifImageView.setImageDrawable(new GifDrawable(file));
                            return;
                        }

                        // A non-gif image is shown by giving the whole ImgUri to the PhotoView,
                        // not the downloaded file.
                        photoView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.INVISIBLE);
                        photoView.setImageData(imgUri);
                    } catch (IOException ioe) {
                        Log.e("onLoadingComplete", "Throwable e = " + ioe);
                        // 读取或解码失败时按普通图片显示
                        photoView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.INVISIBLE);
                        photoView.setImageData(imgUri);
                    }
                }
            });

            container.addView(v);

            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    //删除马克照
    private void showDeleteMarkDialog() {
        // On confirm, the current page is deleted on the server. The entry is removed from the
        // list only after the request succeeds.
        DialogUtils.createConfirmDialog(this,
                "确认",
                "确认删除马克照？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击确定时，进行图片删除逻辑

                        currentIndex = viewPager.getCurrentItem();

                        // Guards against an empty list or a stale pager position before indexing.
                        if (currentIndex < 0 || currentIndex >= imgUris.size()) {
                            return;
                        }

                        // Shows the page's spinner while the request is pending;
                        // refreshAfterMarkDelete hides it again.
                        View innerProgressBar = getProgressBarAt(currentIndex);

                        if (innerProgressBar != null) {
                            innerProgressBar.setVisibility(View.VISIBLE);
                        }

                        ImgUri imgUri = (ImgUri) imgUris.get(currentIndex);

                        // The server identifies the photo by its markPicIndex together with the
                        // current game id.
                        BaseNetScene scene = new DeleteNearImageScene(imgUri.markPicIndex, gameId);
                        final int deleteIndex = currentIndex;
                        scene.setCallback(new SceneResultListener()
                        {
                            @Override
                            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseDataJson, Object responseData) {
                                // Success requires both a zero flag and a zero error code. The
                                // list change and pager refresh are posted to the main thread so
                                // that they run where view updates are allowed.
                                if (flag == 0 && errCode == 0) {
                                    MainThreadHandler.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removes by the index stored when the dialog was
                                            // confirmed, not by the pager's current item.
                                            currentIndex = deleteIndex;
                                            imgUris.remove(currentIndex);

                                            refreshAfterMarkDelete();
                                        }
                                    });

                                    //发出删除马克照的消息，通知更新数据
                                    EventCenter.getInstance().postEventWithData(EventId.ON_MARK_PIC_DEL, null);
                                } else {
                                    TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                                    MainThreadHandler.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            View bar = getProgressBarAt(deleteIndex);
                                            if (bar != null) {
                                                bar.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        SceneCenter.getInstance().sendWithPriority(scene);
                    }
                }).show();
    }

    /**
     * Avatar deletion never removes the entry locally. It passes the page's key to avatarManager,
     * and the list is rebuilt by refreshAfterAvatarChange when a contact event arrives. That
     * method also hides the spinner shown here.
     */
    private void showDeleteAvatarDialog() {
        DialogUtils.createConfirmDialog(this,
                "确认",
                "确认删除头像？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击确定时，进行图片删除逻辑

                        currentIndex = viewPager.getCurrentItem();

                        if (currentIndex < 0 || currentIndex >= imgUris.size()) {
                            return;
                        }

                        View innerProgressBar = getProgressBarAt(currentIndex);

                        if (innerProgressBar != null) {
                            innerProgressBar.setVisibility(View.VISIBLE);
                        }

                        ImgUri imgUri = (ImgUri) imgUris.get(currentIndex);

                        avatarManager.updateNickname(imgUri.key);

                        //上报统计数据
                        StatsReporter.reportEvent21505();
                    }
                }).show();
    }

    /**
     * Keeps the 1-based indicator in step with swipes. In avatar mode it also recomputes the
     * report flag and the buttons for the newly selected page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position + 1, imgUris.size());
            if (previewType == 1) {
                updateReportVisibility(position);
                updateButtonsVisibility(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * One shared listener serves every save. Its progressBar field remembers the spinner found
     * when the load started, so the success and failure paths hide that same spinner.
     */
    private ImageLoadListener imageSaveCallback = new ImageLoadListener() {
        private ProgressBar progressBar;

        @Override
        public void onImageLoaded(String url, Object data) {
            saveImageToGallery(url, (File) data);
        }

        @Override
        public void onImageProgress(String url, float progress) {

        }

        @Override
        public void onImageFailed(String url, Exception e) {
            TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (!isFinishing() && progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onImageStarted(String url) {
            if (isFinishing()) {
                return;
            }

            // Uses currentIndex, which showSaveImageDialog set just before starting the load.
            progressBar = getProgressBarAt(currentIndex);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        public void saveImageToGallery(String imgUrl, File file) {
            if (isFinishing()) {
                return;
            }
            String filePath = "";

            // Without mounted storage it returns without any toast.
            if (!FileUtil.isSdCardMounted(HeadPagerExActivity.this)) {
                return;
            }

            boolean success = false;
            String type = null;

            try {
                // A gif is copied byte for byte to keep its animation. Any other image is decoded
                // and written again as JPEG.
                type = ImageUtil.getImageType(new FileInputStream(file));
                if ("gif".equals(type)) {
                    // The file name is userId followed by the current time in milliseconds. For
                    // example, userId "42" at 5000 ms gives "425000.gif" in the save directory.
                    filePath = DirManager.getGameSaveDir() + userId + System.currentTimeMillis() + ".gif";
                    FileUtil.copyFile(file.getPath(), filePath);
                    success = true;
                } else {
                    String filePathTemp = file.getAbsolutePath();
                    Bitmap bm = BitmapFactory.decodeFile(filePathTemp);
                    filePath = DirManager.getGameSaveDir() + userId + System.currentTimeMillis() + ".jpg";
                    success = FileUtil.saveBitmap(bm, filePath, Bitmap.CompressFormat.JPEG);
                }
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }

            if (!success) {
                TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            } else {

                try {
                    // Registers the file with MediaStore and broadcasts a media scan so the system
                    // gallery lists it.
                    MediaStore.Images.Media.insertImage(HeadPagerExActivity.this.getContentResolver(), filePath, "", "");
                    HeadPagerExActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The success toast is shown even if the MediaStore insert throws, because the
                // file itself was already written.
                TGTToast.showToast(HeadPagerExActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * initData must run before initView, because setAdapter makes the adapter call imgUris.size().
     * The mode extras are read only after the views exist, since both setup methods change their
     * visibility. Any type other than 1 or 2 closes the viewer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        startIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);

        //传参DEL_PIC_TYPE  1-删除头像，其他-删除马克照，默认是1。
        delPicType = getIntent().getIntExtra("DEL_PIC_TYPE", 1);
        userId = getIntent().getStringExtra("userId");
        honorImg = getIntent().getBooleanExtra("HONOR_IMG", false);
        // 获取game id。
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when no current game is set.
        gameId = gameInfo != null? gameInfo.f_gameId: 0;

        if (previewType == 1) {
            setupAvatarMode();
        } else if (previewType == 2) {
            setupPreviewMode();
        } else {
            finish();
        }
    }

    /**
     * Starts with an empty list so getCount is valid until a mode fills it, then subscribes to
     * contact events.
     */
    private void initData() {
        imgUris = new ArrayList();
        registerAppContactListener();
    }

    private void initView() {
        // Replaces the default activity transition with a fade; onPause applies the same fade when
        // leaving.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activity_head_pager);

        viewPager = (ViewPager) findViewById(IdRes.view_pager);
        // Leaves a 10 dp gap between adjacent pages.
        viewPager.setPageMargin(DensityUtils.dpToPx(this, 10.0F));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        indicatorView = (TextView) findViewById(IdRes.report_tip);

        deleteLayout = (RelativeLayout) findViewById(IdRes.delete_layout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 1 (also the default) deletes an avatar; any other value deletes a mark
                // photo.
                if (delPicType == 1) {
                    showDeleteAvatarDialog();
                } else {
                    showDeleteMarkDialog();
                }
            }
        });

        saveLayout = (RelativeLayout) findViewById(IdRes.save_layout);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveImageDialog();
            }
        });

        reportLayout = (RelativeLayout) findViewById(IdRes.report_layout);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCurrentImage();
            }
        });

        shareLayout = (RelativeLayout) findViewById(IdRes.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentImage();
            }
        });

        bottomLayout = findViewById(IdRes.bottom_layout);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the report screen with the owner's id, the constant 1 and the current page's key, then
     * records a statistics event.
     */
    private void reportCurrentImage() {
        currentIndex = viewPager.getCurrentItem();

        if (currentIndex < 0 || currentIndex >= imgUris.size()) {
            return;
        }

        ImgUri imgUri = (ImgUri) imgUris.get(currentIndex);
        ReportActivity.start(this, userId, 1, imgUri.key);

        StatsReporter.reportEvent21602(userId);
    }

    /**
     * The save action loads imgUri.image only, with no fallback to the avatar URL, and passes it
     * to the shared imageSaveCallback.
     */
    private void showSaveImageDialog() {
        DialogUtils.createConfirmDialog(this,
                "确认",
                "确认保存图片？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击确定时，保存图片
                        currentIndex = viewPager.getCurrentItem();
                        if (currentIndex < 0 || currentIndex >= imgUris.size()) {
                            return;
                        }

                        ImgUri imgUri = (ImgUri) imgUris.get(currentIndex);
                        ImageLoader2.load(imgUri.image, imageSaveCallback);
                        if (honorImg) {
                            StatsReporter.reportCustomEvent(StatsReporter.eventId22513 + "");
                        }
                    }
                }).show();
    }

    /**
     * 预览头像
     */
    private void updateButtonsVisibility(int index) {
        // On the user's own profile, only delete is shown, and only for entries that are not
        // "default_avatar". On another user's profile, save is always shown and report only for
        // entries that are not "default_avatar". Share visibility is never changed here.
        ImgUri imgUri = (ImgUri) imgUris.get(index);

        if (AccountManager.matchesCurrentUin(userId)) {
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 自己的图片被举报时需要显示标示
     */
    private void updateReportVisibility(int index) {
        // Only acts on the user's own profile, showing the flag when report equals 1. For others
        // the flag keeps whatever state it had; setupAvatarMode hides it beforehand.
        ImgUri imgUri = (ImgUri) imgUris.get(index);
        if (AccountManager.matchesCurrentUin(userId)) {

            if (imgUri.report == 1) {
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hidden when there is at most one image. For example, page 2 of 3 reads "2 / 3".
     */
    private void updatePageIndicator(int current, int count) {
        TextView indicator = (TextView) findViewById(IdRes.page_indicator);
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setText(current + " / " + count);
    }

    /**
     * Any contact add, change or delete triggers a rebuild, but only in avatar mode, and it does
     * not check whose contact changed. It returns null because the Kotlin handler lambda expects a
     * Unit result.
     */
    private Unit onAppContactEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL: {
                if (previewType == 1) {
                    refreshAfterAvatarChange();
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Downloads the current page's full image and opens the share dialog on the local file. A load
     * failure shows a toast instead.
     */
    private void shareCurrentImage() {
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= imgUris.size()) {
            return;
        }
        ImgUri imgUri = (ImgUri) imgUris.get(index);
        ImageLoader2.load(imgUri.image, new ImageLoadListener() {
            @Override
            public void onImageLoaded(String url, Object data) {
                shareImage(url, (File) data);
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageFailed(String url, Exception e) {
                TGTToast.showToast(getString(StringIds.share_image_load_failed));
            }

            @Override
            public void onImageStarted(String url) {

            }

            private void shareImage(String url, File file) {
                if (isFinishing()) {
                    return;
                }

                ShareDialog dialog = new ShareDialog(HeadPagerExActivity.this, -1L);
                int[] channels = {8, 5, 1, 2, 3, 4};
                dialog.setImageShareParams(channels, file.getAbsolutePath(), null);
                dialog.show();

                if (honorImg) {
                    StatsReporter.reportCustomEvent(StatsReporter.eventId22514 + "");
                }
            }
        });
    }

    /**
     * 预览头像
     */
    private void setupAvatarMode() {
        // Avatar mode needs a user id to look up avatars, so without one the viewer closes.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        indicatorView.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        // Share is shown unless PREVIEW_WITHOUT_SHARE_FUNCTION is true.
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        avatarManager = new HomePageRequester(userId);
        // Avatars come from the contact store; an empty result closes the viewer.
        imgUris = loadImgUris();

        if (imgUris.size() == 0) {
            finish();
            return;
        }

        pagerAdapter.notifyDataSetChanged();

        // An out-of-range start falls back to the first page. For example, index 5 with 3 avatars
        // opens page 0.
        if (startIndex >= imgUris.size()) {
            startIndex = 0;
        }
        viewPager.setCurrentItem(startIndex);
        updatePageIndicator(startIndex + 1, imgUris.size());

        // Hidden first so that updateReportVisibility alone decides whether it appears.
        indicatorView.setVisibility(View.GONE);
        updateReportVisibility(startIndex);
        updateButtonsVisibility(startIndex);
    }

    /**
     * 预览传入的多张图片
     */
    private void setupPreviewMode() {
        // Every button is toggled by its own extra. Delete stays hidden unless
        // PREVIEW_WITHOUT_DEL_FUNCTION is passed as false, because that extra defaults to true.
        indicatorView.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", false)) {
            saveLayout.setVisibility(View.VISIBLE);
        } else {
            saveLayout.setVisibility(View.GONE);
        }

        reportLayout.setVisibility(View.GONE);
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        if (getIntent().getBooleanExtra("PREVIEW_WITHOUT_DEL_FUNCTION", true)) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        if (getIntent().getBooleanExtra("HIDE_BOTTOM_FUNCTION_LAYOUT", false)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Replaces the list with the caller's serialized list. Unlike avatar mode, an empty list
        // returns here without closing the viewer.
        imgUris = (ArrayList) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");

        if (CollectionUtil.isEmpty(imgUris)) {
            return;
        }

        pagerAdapter.notifyDataSetChanged();

        // A local variable read again from the intent; it shadows the field of the same name.
        int startIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);

        if (startIndex >= imgUris.size()) {
            startIndex = 0;
        }

        viewPager.setCurrentItem(startIndex);
        updatePageIndicator(startIndex + 1, imgUris.size());
    }

    /**
     * Runs after a contact event. It hides the spinner of the pending page, then picks a target
     * index against the old list size before reloading the avatars.
     */
    private void refreshAfterAvatarChange() {
        View innerProgressBar = getProgressBarAt(currentIndex);
        if (innerProgressBar != null) {
            innerProgressBar.setVisibility(View.INVISIBLE);
        }

        // Computed before the reload, so the clamp uses the old list size. The check that follows
        // guards against the new list being shorter.
        currentIndex = computeValidIndex(currentIndex);

        imgUris = loadImgUris();
        if (imgUris.size() > 0) {
            if (currentIndex >= imgUris.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updatePageIndicator(currentIndex + 1, imgUris.size());
            updateReportVisibility(currentIndex);
            updateButtonsVisibility(currentIndex);
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Runs after the entry is already removed, so computeValidIndex sees the new size. For
     * example, with 4 photos, deleting index 2 leaves 3, and computeValidIndex(2) returns 1.
     * Deleting index 3 gives computeValidIndex(3), which returns 0.
     */
    private void refreshAfterMarkDelete() {
        // The pager has not yet been notified at this point, so the old tag still finds the
        // deleted page's spinner.
        View innerProgressBar = getProgressBarAt(currentIndex);
        if (innerProgressBar != null) {
            innerProgressBar.setVisibility(View.INVISIBLE);
        }

        currentIndex = computeValidIndex(currentIndex);

        if (imgUris.size() > 0) {
            if (currentIndex >= imgUris.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updatePageIndicator(currentIndex + 1, imgUris.size());
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Builds a fresh list from the contact avatar JSON. It takes smallUrl, originUrl and avatar as
     * strings, using "default_avatar" when avatar is empty, and report with a default of 0. An
     * entry that fails to parse is skipped rather than stopping the loop.
     */
    private List loadImgUris() {
        JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(StringUtil.parseLongSafe(userId));
        List newUris = new ArrayList();

        if (avatars.length() > 0) {
            for (int i = 0; i < avatars.length(); i++) {
                try {
                    JSONObject avatar = avatars.getJSONObject(i);
                    String key = avatar.optString("smallUrl", "");
                    String image = avatar.optString("originUrl", "");
                    String avatar_ = avatar.optString("avatar", "");

                    if (TextUtils.isEmpty(avatar_)) {
                        avatar_ = "default_avatar";
                    }

                    int report = avatar.optInt("report", 0);
                    newUris.add(new ImgUri(avatar_, key, image, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return newUris;
    }

    /**
     * Clamps an index against the current list. For a size of 0 or 1 it returns 0. An index below
     * the last position is kept, and the last position steps back by one. For example, with size
     * 5: 2 gives 2, 4 gives 3, and 7 or -1 gives 0.
     */
    private int computeValidIndex(int index) {
        if (imgUris.size() <= 1) {
            return 0;
        }

        if (index >= 0 && index < imgUris.size() - 1) {
            return  index;
        } else if (index == imgUris.size() - 1) {
            return index - 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns null when the page is not currently attached, because ViewPager keeps only pages
     * near the current one. Callers check for null before using the result.
     */
    private ProgressBar getProgressBarAt(int index) {
        String tag = "tag_pre_fix" + index;
        View v = viewPager.findViewWithTag(tag);

        if (v != null) {
            ProgressBar progressBar = (ProgressBar) v.findViewById(IdRes.progress_bar);
            return progressBar;
        }

        return null;
    }

    /**
     * The handler is created for this activity as its owner and forwards the three contact events
     * to onAppContactEvent.
     */
    private void registerAppContactListener() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_APPCONTACT_ADD,
                        EventId.ON_STG_APPCONTACT_MOD,
                        EventId.ON_STG_APPCONTACT_DEL
                )
                .addEventIdHandler((eventId, object) -> onAppContactEvent((EventId) eventId, object));
    }
}
