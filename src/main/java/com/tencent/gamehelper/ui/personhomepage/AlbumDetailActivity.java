/*
 * Shows a full-screen, swipeable gallery of every image from a list of feeds handed over through
 * GalleryFragment.DataHolder, with a panel for the feed that owns the current image. onCreate
 * flattens the feeds into one image list with a position-to-feed map, then feeds both to a
 * ViewPager whose page-change listener refreshes the page indicator and the feed panel. Panel
 * buttons toggle a like, open the feed detail, or forward the image through the moment-submit
 * screen, and each sends a network scene whose callback updates the shared SerializableFeedItem.
 * The UI is updated only if the panel's view tags still hold that feed id. Callbacks post all view
 * updates to the main thread.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.ConvertUtils;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.thread.ThreadUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.LayoutAlbumDetailBinding;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SerializableFeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.GalleryFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.listener.MomentActionAdapter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionAdapter;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.view.RotateGifImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.skin.SkinThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class AlbumDetailActivity extends FragmentActivity {
    private static final String TAG = "AlbumDetailActivity";

    private ContextWrapper momentContext;
    private CommentParams commentPresenter;

    /**
     * Formats the feed's f_time in showItemInfo as month-day and hour:minute, with no year.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    // data
    private int initialIndex;
    /**
     * Flattened image position that the pager opens on. It stays 0 when no image matches the
     * requested feed id and index.
     */
    private int initialPosition;

    /**
     * Image URLs of all feeds in feed order. A position here is the ViewPager page index and the
     * key into itemsByPosition.
     */
    private List imageUrls = new ArrayList();
    /**
     * Maps each flattened image position to the feed that owns it. A feed with three images fills
     * three consecutive keys with the same object, so changing one entry's counters changes them
     * for all three pages.
     */
    private SparseArray itemsByPosition = new SparseArray();
    /**
     * Source FeedItem list from the DataHolder, kept so findFeedItem can map a feed id back to the
     * full model.
     */
    private List feedItems;

    // view
    private LayoutAlbumDetailBinding binding;
    private View closeButton;
    private TextView pageIndicator;
    private View reportButton;

    // binding
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // POSITION_NONE makes ViewPager treat every page as removed on a data change, so all pages
        // are rebuilt rather than reused.
        public int getItemPosition(Object obj) {
            return POSITION_NONE;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Each page object is its root view, as returned by instantiateItem, so identity
        // comparison is enough.
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        public int getCount() {
            return imageUrls.size();
        }

        // Inflates a page holding a PhotoView, a GIF view and a progress bar, then loads the image
        // file. When it arrives, the file's content type, not its URL, picks which view shows it.
        public Object instantiateItem(ViewGroup container, final int position) {
            final String imgUrl = (String) imageUrls.get(position);
            SerializableFeedItem feedItem = (SerializableFeedItem) itemsByPosition.get(position);
            View pageView = LayoutInflater.from(getApplicationContext()).inflate(LayoutRes.item_album_image, null);
            // The tag combines a fixed prefix with the position, so a page view can be found again
            // by position.
            pageView.setTag("tag_pre_fix" + position);

            final PhotoView photoView = (PhotoView) pageView.findViewById(IdRes.photo_view);
            photoView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the image shows or hides the top frame and bottom panel together.
                    toggleChrome();
                }
            });
            photoView.setupPhotoView();

            final RotateGifImageView gifImg = (RotateGifImageView) pageView.findViewById(IdRes.gif_view);
            final ProgressBar progressBar = (ProgressBar) pageView.findViewById(IdRes.progress_bar);

            gifImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChrome();
                }
            });

            ImageLoader2.load(imgUrl, new ImageLoadListener() {
                @Override
                public void onImageStarted(String url) {
                    // Loader callbacks can arrive after the activity starts finishing, so views
                    // are left untouched then.
                    if (isFinishing()) {
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageProgress(String url, float progress) {
                }

                @Override
                public void onImageFailed(String url, Exception e) {
                }

                @Override
                public void onImageLoaded(String url, Object file) {
                    onFileLoaded(url, (File) file);
                }

                public void onFileLoaded(String url, File file) {
                    // The progress bar is hidden only once a file has arrived; the failure
                    // callback leaves it as it is.
                    if (isFinishing() || TextUtils.isEmpty(url)) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);

                    try {
                        // The type is sniffed from the file's bytes, so a GIF saved under any URL
                        // still animates.
                        String type = ImageUtils.getImageType(new FileInputStream(file));
                        if ("gif".equals(type)) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifImg.setVisibility(View.VISIBLE);

                            // reset runs before the new drawable is set, since pages are rebuilt
                            // and the view may be reused.
                            gifImg.reset();
                            gifImg.setImageDrawable(new GifDrawable(file));
                            return;
                        }
                        photoView.setVisibility(View.VISIBLE);
                        gifImg.setVisibility(View.INVISIBLE);

                        if (feedItem != null) {
                            // The ImgUri pairs the feed id, as a string, with the URL. Without an
                            // owning feed the PhotoView gets no image at all.
                            ImgUri uri = new ImgUri(feedItem.f_feedId + "", imgUrl);
                            photoView.setImageUri(uri);
                        }
                        else {
                            TLog.i(TAG, "item is null");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            container.addView(pageView);
            return pageView;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float offset, int pxOffset) {
        }

        public void onPageSelected(int position) {
            // Pages are zero-based, but the indicator is one-based; selecting page 0 of 5 shows "1
            // / 5".
            updatePageIndicator(position + 1, imageUrls.size());
            showItemInfo(position);
            bindReportButton();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one saveImage passes when opening the submit screen, so a
        // successful return means the image was forwarded. Only the shown count goes up: "7"
        // becomes "8", while item.f_forwardTotal is left unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 更新转发数
            SerializableFeedItem item = getCurrentItem();
            binding.countText.setText((ConvertUtils.parseLongSafe(item.f_forwardTotal) + 1) + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 控制主题
        if (StyleRes.default_theme == SkinThemeManager.getInstance().getActivityThemeResId(this)) {
            // The theme must be set before super.onCreate and setContentView so that the inflated
            // views pick it up. It is replaced only when the activity is on the default theme.
            setTheme(SkinThemeManager.getInstance().getThemeId());
            TLog.d(TAG, "设置相对游戏的主题：" + SkinThemeManager.getInstance().getThemeId());
        } else {
            TLog.d(TAG, "单独设置的主题，暂不修改：" + getLocalClassName());
        }
        super.onCreate(savedInstanceState);

        // Replaces the default window animation with a cross-fade for entering.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        binding = LayoutAlbumDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        closeButton = findViewById(IdRes.close_button);
        pageIndicator = (TextView) findViewById(IdRes.page_indicator);
        reportButton = findViewById(IdRes.report_button);

        // These views are found by id, not through the binding, and may be absent from the layout,
        // hence the null checks here and wherever they are used.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.VISIBLE);
        }

        // 读取feedItem
        loadItems();

        momentContext = new ContextWrapper();
        // The context is created with zero ids, so momentContext.gameId, which is later passed to
        // CommentAddScene, holds whatever init derives from those zeros.
        momentContext.init(0L, 0, 0);
        momentContext.adapterListener = new MomentActionAdapter();
        momentContext.commentListener = new CommentActionAdapter() {
            @Override
            public void onReset() {
                // Re-enables the comment-count view once comment input ends.
                super.onReset();
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 评论完成允许点标题框
                        binding.titleText.setEnabled(true);
                    }
                });
            }

            @Override
            public void onCircleAction(long fid, CommentItem comment) {
                // Saves the feed to FeedStorage before sending, then submits the comment as a
                // prioritized CommentAddScene.
                if (isFinishing()) {
                    return;
                }
                FeedItem fe = findFeedItem(fid);
                FeedStorage.getInstance().addOrUpdate(fe);
                BaseNetScene scene = new CommentAddScene(comment, momentContext.gameId, fid);
                // When FeedManager does not hold this feed, the moment id and comment are attached
                // to the scene as a map.
                if (!FeedManager.getInstance().existItem(fid)) {
                    Map map = new HashMap();
                    map.put("momentId", fid);
                    map.put("comment", comment);
                    scene.setObject(map);
                }

                scene.setCallback(new SceneResultListener() {
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object extra) {

                        // The count view is re-enabled whatever the outcome; only a response with
                        // both error values zero bumps the comment count.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // 评论完成允许点标题框
                                binding.titleText.setEnabled(true);
                            }
                        });

                        if (errType == 0 && errCode == 0) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                public void run() {
                                    onCommentAdded();
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        };

        // 将评论回调注册
        commentPresenter = new CommentParams();
        // The comment params share the same listener as momentContext, so both routes end in
        // onCircleAction above.
        commentPresenter.listener = momentContext.commentListener;

        // 添加图片间距
        binding.viewPager.setPageMargin(DensityUtils.dpToPx(AlbumDetailActivity.this, 10.0F));
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setOnPageChangeListener(pageChangeListener);
        // Posted so it runs after the pager is laid out. The listener is called directly because
        // setCurrentItem does not report a selection when the target page is already current, such
        // as position 0, and the panel would then stay empty.
        binding.viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(initialPosition);
                binding.viewPager.setCurrentItem(initialPosition, false);
            }
        });

        TLog.i(TAG, "curIndex: " + initialPosition);

        setupClickListeners();
        bindReportButton();

        // Ties the subscription to this activity as owner; the handler only logs through
        // CommentAddTask.
        EventHandleHelper.createForOwner(this).registerEventIds(
            EventId.ON_STG_FEED_COMMENT_ADD
        ).addEventIdHandler((id, data) -> handleEvent(id, data));
    }

    @Override
    public void onPause() {
        super.onPause();

        // 退出时使用淡入淡出动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the current page's image file through the loader, then opens the moment-submit
     * screen with that single local path under request code 1. onActivityResult picks up that
     * result. The feedItem argument is not read.
     */
    private void saveImage(SerializableFeedItem feedItem) {
        ImageLoader2.load((String) imageUrls.get(binding.viewPager.getCurrentItem()), new ImageLoadListener2() {
            public void onFileLoaded(String url, File file) {
                // Only ImageLoadListener2 forwards a loaded image to onFileLoaded, through
                // onImageLoaded below.
                super.onImageLoaded(url, file);
                String imagePath = file.getAbsolutePath();
                ArrayList images = new ArrayList();
                images.add(imagePath);
                SubmitMomentBaseActivity.startShareImages(AlbumDetailActivity.this, "", images, 1);
            }

            @Override
            public void onImageFailed(String url, Exception error) {
                super.onImageFailed(url, error);
                // Tells the user that saving the image failed and asks them to retry.
                TGTToast.showToast(AlbumDetailActivity.this, "图片保存失败，请重试");
            }

            @Override
            public void onImageLoaded(String url, Object file) {
                onFileLoaded(url, (File) file);
            }
        });

    }

    private SerializableFeedItem getCurrentItem() {
        // Returns null when the pager has no pages or the position has no entry.
        return (SerializableFeedItem) itemsByPosition.get(binding.viewPager.getCurrentItem());
    }

    private void bindReportButton() {
        SerializableFeedItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return;
        }

        // The report button appears only for feeds written by someone other than the logged-in
        // user, and is hidden for the user's own feeds.
        if (currentItem.f_userId != AccountManager.getUserIdAsLong()) {
            if (reportButton != null) {
                reportButton.setVisibility(View.VISIBLE);
                reportButton.setOnClickListener(v -> onReportClick(v));
            }
        } else if (reportButton != null) {
            reportButton.setVisibility(View.GONE);
        }
    }

    private void loadItems() {
        // Reads the feed id and image index that the opening screen passed in; both default to 0.
        long feedId = getIntent().getLongExtra("feedId", 0);
        initialIndex = getIntent().getIntExtra("index", 0);

        int i = 0;
        int size = 0;
        int targetImageIndex = initialIndex;
        int imageIndex = 0;

        // Without handed-over data there is nothing to show, so the activity finishes before any
        // list is filled.
        if (!GalleryFragment.DataHolder.hasData()) {
            finish();
            return;
        }

        feedItems = GalleryFragment.DataHolder.getData();

        List items = SerializableFeedItem.convertList(feedItems);

        LogUtil.errorWithTag("datata", "feedId = " + feedId + ", index = " + initialIndex + ", data = " + items.size());

        size = items.size();
        // Flattens the feeds into positions. With feed A holding 2 images and feed B 3, the
        // positions are A0, A1, B0, B1 and B2, numbered 0 to 4. Requesting feed B with index 3
        // matches at imageIndex 3, so initialPosition becomes 3. The index is compared with the
        // overall counter, not the image's place within its feed.
        for (i = 0; i < size; i++) {
            SerializableFeedItem item = (SerializableFeedItem) items.get(i);
            for (int j = 0; j < item.original.size(); j++) {
                if ((feedId == item.f_feedId) && (targetImageIndex == imageIndex)) {
                    initialPosition = imageIndex;
                }
                itemsByPosition.put(imageIndex, item);
                imageUrls.add(item.original.get(j));
                ++imageIndex;
            }
        }
    }

    private void setupClickListeners() {
        // Despite its name, emptyText is the like button; titleText shows the comment count and
        // countText shows the forward count.
        binding.emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(getCurrentItem());
            }
        });
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerializableFeedItem item = getCurrentItem();
                if (item != null) {
                    // Opens the detail only when the full FeedItem is still in the source list.
                    FeedItem i = findFeedItem(item.f_feedId);
                    if (i != null) {
                        FeedItemView.openDetail(AlbumDetailActivity.this, i, momentContext, 1);
                    }
                }
            }
        });
        binding.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the forward count forwards the current image.
                saveImage(getCurrentItem());
            }
        });
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void onReportClick(View view) {
        showReportDialog();
    }

    /**
     * Returns null because the Kotlin handler expects a Unit result. Other event ids are ignored.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_FEED_COMMENT_ADD: {
                ThreadUtils.runOnMainThread(new CommentAddTask(this));
                break;
            }
        }
        return null;
    }

    /**
     * Posted to the main thread for the comment-add event; it only logs.
     */
    private class CommentAddTask implements Runnable {

        final AlbumDetailActivity activity;

        CommentAddTask(AlbumDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            TLog.i(TAG, "ON_STG_FEED_COMMENT_ADD");
        }
    }

    private void onReportSelected(View view, MenuItem dialogItem) {
        SerializableFeedItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Reports the current feed's author and feed id; the fixed 6 is passed through as given.
        ReportRouter.openReport(this, String.valueOf(item.f_userId), 6, String.valueOf(item.f_feedId));
    }

    private void onCommentAdded() {
        SerializableFeedItem item = (SerializableFeedItem) itemsByPosition.get(binding.viewPager.getCurrentItem());
        Object tag = binding.titleText.getTag();
        if (tag != null) {
            // The tag is the feed id that showItemInfo stored, so the count changes only if the
            // panel still shows this feed. For example, "12" becomes "13", in both the item and
            // the view.
            if (((long) tag) == item.f_feedId) {
                long total = ConvertUtils.parseLongSafe(item.f_commentTotal);
                item.f_commentTotal = (total + 1) + "";
                binding.titleText.setText(item.f_commentTotal);
            }
        }
    }

    private void updatePageIndicator(int position, int total) {
        if (pageIndicator != null) {
            // 当前为 X / Y 的显示方式
            pageIndicator.setText(position + " / " + total);
        }
    }

    private void showReportDialog() {
        CommonBottomDialog.createWithItems(AlbumDetailActivity.this, new MenuItem("举报", (v, item) -> onReportSelected(v, item)));
    }

    private void toggleChrome() {
        // frameContainer's state decides both views, so the top frame and the bottom panel always
        // switch together.
        boolean visible = (binding.frameContainer.getVisibility() == View.VISIBLE);
        int visibility = visible ? View.GONE : View.VISIBLE;
        binding.frameContainer.setVisibility(visibility);
        binding.bottomLayout.setVisibility(visibility);
    }

    private void toggleLike(SerializableFeedItem item) {

        // Disabled until the request returns, so repeated taps cannot send overlapping like
        // requests.
        binding.emptyText.setEnabled(false);

        TLog.i(TAG, "binding.like original:" + item.f_isLike);
        // Any non-zero f_isLike counts as liked, so the request asks for the opposite state.
        int likeStatus = item.f_isLike == 0 ? 1 : 0;
        Account loginAccount = AccountManager.getLoginAccountOrEmpty();
        FeedItem fe = findFeedItem(item.f_feedId);
        FeedStorage.getInstance().addOrUpdate(fe);
        Role role = AccountMgr.getInstance().getCurrentRole();
        // On this game line with a positive sub-game id, the like is sent as that sub-game's main
        // role. With no role, the role id sent is 0.
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        BaseNetScene scene = new MomentLikeScene(AccountMgr.getInstance().getCurrentGameId(),
                ConvertUtils.parseLongSafe(loginAccount.getUserId()),
                loginAccount.getNickName(),
                role == null ? 0L : role.f_roleId,
                item.f_feedId,
                likeStatus);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, int errCode, String errMsg, JSONObject response, Object extra) {
                TLog.i(TAG, "result return");
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.emptyText.setEnabled(true);
                    }
                });
                // The item's state changes only on success. With f_likeTotal "5", a like makes it
                // "6" and an unlike makes it "4". These fields are written on the main thread.
                if (errType == 0 && errCode == 0 && !isFinishing()) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            item.f_isLike = likeStatus;
                            long likeTotalLong = ConvertUtils.parseLongSafe(item.f_likeTotal);
                            item.f_likeTotal = (likeTotalLong + (likeStatus == 1 ? 1 : -1)) + "";
                            // The button is redrawn only if its tag still holds this feed id. Swiping to
                            // another feed meanwhile leaves that feed's button untouched.
                            if (binding.emptyText.getTag() != null) {
                                long tag = (long) binding.emptyText.getTag();
                                if (tag == item.f_feedId) {
                                    updateLikeButton(item);
                                }
                            }
                        }
                    });
                }
                else if (!TextUtils.isEmpty(errMsg)) {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void updateLikeButton(SerializableFeedItem item) {
        TLog.i(TAG, "binding.like fid:" + item.f_feedId + ", status:" + item.f_isLike + ", total:" + item.f_likeTotal);
        // Shows the like count as text, with the normal or selected heart to its left depending on
        // f_isLike.
        binding.emptyText.setText(item.f_likeTotal);
        Drawable leftDrawable;
        if (item.f_isLike == 0) {
            leftDrawable = SkinResources.getDrawable2(AlbumDetailActivity.this, ResDrawables.ic_like_normal);
        }
        else {
            leftDrawable = SkinResources.getDrawable2(AlbumDetailActivity.this, ResDrawables.ic_like_selected);
        }

        binding.emptyText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
    }

    private void showItemInfo(int index) {
        // Positions without a feed leave the panel as it was.
        SerializableFeedItem item = (SerializableFeedItem) itemsByPosition.get(index);
        if (item == null) {
            return;
        }
        binding.subtitleText.setText(item.f_text);
        binding.tabText.setText(timeFormat.format(item.f_time));
        binding.countText.setText(item.f_forwardTotal);
        binding.titleText.setText(item.f_commentTotal);
        // These tags record which feed the panel shows; onCommentAdded and toggleLike compare
        // against them before writing to views.
        binding.titleText.setTag(item.f_feedId);
        binding.emptyText.setTag(item.f_feedId);
        updateLikeButton(item);
    }

    /**
     * Linear search of the handed-over list, returning the first feed with a matching id, or null
     * when the list or the id is absent.
     */
    public FeedItem findFeedItem(long feedId) {
        if (feedItems != null) {
            for (FeedItem fe : (List<FeedItem>) feedItems) {
                if (fe.f_feedId == feedId) {
                    return fe;
                }
            }
        }

        return null;
    }

}
