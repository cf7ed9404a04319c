/*
 * Shows one video feed in a full-screen player and binds its author, like, comment, collect and
 * share controls around it. onCreate builds the helpers, onViewCreated finds the views and sets up
 * the player, then resolves which feed to show. A feed of type 7 carrying a forwardFeed has its
 * detail fetched asynchronously, and forwardListener refreshes the view when it arrives.
 * currentFeed is the feed passed in, while displayFeed is the one rendered and acted on. Playback
 * begins only when the visibleToUser and playerReady flags are both true: the first time plays
 * from the configured position, and later times resume.
 */
package com.tencent.gamehelper.immersionvideo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.processor.ImageProcessor;
import com.tencent.bible.vangogh.processor.ProcessContext;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.ImmersionGuideHelper;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.moment.utils.MomentUserMapper;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.video.CloseListener;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout;
import com.tencent.gamehelper.video.vicontroller.VideoController;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Built through newInstance, which stores the feed and start values with the setArguments overload
 * below, so they live only in fields and not in an arguments Bundle.
 */
public class ImmersionVideoFragment extends Fragment {

    final static String TAG = "ImmersionVideoFragment";

    private PlayerView playerView;
    private ImmersionVideoManager forwardLoader;
    /**
     * Feed handed in by newInstance; it holds the cached forwarded detail in extra under "forward"
     * and the f_canAdd flag read by updateCollectButton.
     */
    FeedItem currentFeed;
    /**
     * Feed actually rendered and acted on: either currentFeed itself or its loaded forward detail.
     * It stays null until resolveFeed or forwardListener sets it, and every action method returns
     * early while it is null.
     */
    private FeedItem displayFeed;
    /**
     * Derived from displayFeed in refreshFeedView; null when the feed holds no VideoForm, in which
     * case playVideo does nothing.
     */
    private VideoForm videoForm;
    private boolean visibleToUser = false;
    /**
     * Set only as the last step of setupPlayer, so playIfReady and pausePlayback never touch a
     * player that is not configured yet.
     */
    private boolean playerReady = false;
    /**
     * Tells playIfReady whether to start from the configured position (first show) or just resume
     * (every later show).
     */
    private boolean playbackStarted = false;

    private int position;
    /**
     * When true, playVideo seeks to startPosition instead of 0.
     */
    private boolean useStartPosition;
    private long startPosition;

    private ImageView coverImage;
    private TextView timeText;
    private TextView descriptionText;
    private CommentParams commentManager;

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and the black placeholder
     * matches the player background. After the first rotate tap, rotateProcessor is set here and
     * stays for later cover loads.
     */
    private ImageConfig imageOptions = new ImageConfig()
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .setPlaceholder(new ColorDrawable(Color.BLACK));

    private ImageView rotateButton;
    private FeedSpannableBuilder richTextFormatter;

    private ImageView likeButton;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView collectButton;
    private ComAvatarViewGroup avatarGroup;
    /**
     * Blocks likeFeed from sending a second request until likeListener reports success or failure.
     */
    private boolean likeInFlight;

    private View videoTouchView;
    private GestureDetector gestureDetector;

    private TextView guideText;

    private FeedActionHelper feedActions;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the result of requestForwardFeed. On success the detail is cached in
     * currentFeed.extra so a later resolveFeed reuses it without a new request. On failure the
     * wrapper feed itself is shown.
     */
    private ImmersionVideoManager.ImmersionDetailListener forwardListener = new ImmersionVideoManager.ImmersionDetailListener() {
        @Override
        public void onDetailLoaded(FeedItem detailFeed) {
            currentFeed.extra.put("forward", detailFeed);
            displayFeed = detailFeed;
            refreshFeedView();
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            displayFeed = currentFeed;
            refreshFeedView();
        }
    };

    // Rotates the cover image to match the landscape playback
    private ImageProcessor rotateProcessor = new ImageProcessor() {
        @Override
        public Bitmap process(ProcessContext context, Bitmap bitmap) {
            return rotateBitmap(bitmap);
        }

        @Override
        public String getCacheKey() {
            return null;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Passes every event to the detector but returns false, so the view's own touch and
            // click handling still runs.
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * onSingleTapConfirmed fires only after the double-tap timeout passes, so a single tap toggles
     * playback and a double tap likes without also toggling.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            togglePlayback();
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            likeFeed();
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // videoTouchView is matched by identity, because it comes from attachController and
            // not from a known resource id.
            int id = view.getId();
            if (id == MomentResIds.collectButton) {
                collectFeed();
            }
            else if (id == MomentResIds.likeLayout) {
                likeFeed();
            }
            else if (id == MomentResIds.commentLayout) {
                openDetail();
            }
            else if (id == MomentResIds.shareLayout) {
                shareFeed(getContext(), displayFeed);
            }
            else if (view == videoTouchView) {
                togglePlayback();
            }
            else if (id == MomentResIds.rotateButton) {
                // The selected state tracks landscape mode. Each switch restarts playback with
                // clickLand true, so the current position is kept across the change.
                if (!rotateButton.isSelected()) {
                    rotateButton.setSelected(true);
                    playVideo(true, true);
                    imageOptions.setProcessor(rotateProcessor);
                }
                else {
                    rotateButton.setSelected(false);
                    playVideo(false, true);
                }
            }
        }
    };

    private FeedActionHelper.AddFriendListener collectListener = new FeedActionHelper.AddFriendListener() {
        @Override
        public void onAdded(FeedItem feed) {
            updateCollectButton();
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            // The server reports that the feed can no longer be added
            if (errorCode == -30029) {
                // Clearing f_canAdd makes updateCollectButton hide the button.
                currentFeed.f_canAdd = 0;
                updateCollectButton();
            }
        }
    };

    private FeedActionHelper.LikeListener likeListener = new FeedActionHelper.LikeListener() {

        @Override
        public void onLiked(FeedItem feed) {
            updateLikeState(feed);
            likeInFlight = false;
        }

        @Override
        public void onLikeFailed(int errorType, int errorCode, String errorMsg) {
            likeInFlight = false;
            if (errorType == 1) {
                likeButton.setSelected(false);
            }
            else {
                likeButton.setSelected(true);
            }
        }
    };

    /**
     * Copies form and feed into locals before posting, so the queued runnable formats the values
     * that were current at call time even if the fields change before it runs.
     */
    private void bindDescription() {
        final VideoForm form = videoForm;
        final FeedItem feed = displayFeed;
        if (feed == null || form == null) {
            return;
        }
        descriptionText.post(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder builder = richTextFormatter.buildContent(descriptionText, form.text, feed);
                descriptionText.setText(builder);
                descriptionText.setMovementMethod(new SpanTouchMovement());
            }
        });
    }

    /**
     * Returns false only when displayFeed is null; refreshFeedView ignores the result. The rotate
     * button is shown only for wider-than-tall videos: 1280x720 shows it, while 720x1280 leaves
     * its layout visibility unchanged. The cover is made visible before loading, and
     * onVideoPrepared hides it again.
     */
    private boolean bindFeedData() {
        FeedItem feed = displayFeed;
        VideoForm form = videoForm;
        if (feed == null) {
            return false;
        }
        commentManager.setTimeRange(feed.f_feedId, feed.f_userId);

        avatarGroup.updateView(getContext(), MomentUserMapper.fromFeedItem(feed));

        updateCollectButton();
        updateLikeState(feed);

        bindDescription();

        updateCommentCount();

        timeText.setText(feed.f_timeDesc);
        if (videoForm != null && videoForm.width > videoForm.height) {
            rotateButton.setVisibility(View.VISIBLE);
        }

        if (form != null) {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(form.thumbnail, coverImage, imageOptions);
        }
        return true;
    }

    /**
     * Static and driven only by its arguments. The title is the name in brackets followed by the
     * text. The summary joins the date (formatted MM-dd HH:mm), the like total and the comment
     * total with slashes. The image list stays empty when the feed has no share image.
     */
    private static void shareFeed(Context context, FeedItem feed) {
        if (feed == null) {
            return;
        }

        int[] channels = new int[]{1, 2, 3, 4, 10};
        String title = "[" + feed.f_name + "]" + feed.f_text;
        String summary = String.format(Locale.getDefault(), "%s/%s点赞/%s评论",
                DateUtil.formatDate(feed.f_time, "MM-dd HH:mm"), feed.f_likeTotal, feed.f_commentTotal);
        String image = FeedContentHelper.getThumbnail(feed);

        ArrayList<String> imageList = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            imageList.add(image);
        }
        Bundle bundle = new Bundle();
        ShareProps shareProps = new ShareProps();
        shareProps.webShare(channels, title, summary, feed.f_shareUrl, imageList, bundle);
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setWebShareParams(shareProps.channels, shareProps.title, shareProps.summary,
                shareProps.targetUrl, shareProps.imgs, shareProps.bundle);
        shareDialog.show();
        GameStat.reportEvent("600", "23441");
    }

    /**
     * Called both from setUserVisibleHint and from refreshFeedView, because visibility can arrive
     * before or after the view and the forward detail are ready. Whichever call comes last starts
     * playback.
     */
    private void playIfReady() {
        if (visibleToUser && playerReady) {
            if (playbackStarted) {
                playerView.resume();
                return;
            }
            playVideo(false, false);
            playbackStarted = videoForm != null;
        }
    }

    /**
     * The four scale keyframes are spaced evenly over 500 ms. The view therefore holds its size
     * for about 167 ms, grows to 1.5x by about 333 ms, and returns to 1.0x at 500 ms.
     */
    private void animateLike(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.0f, 1.5f, 1.0f))
                .with(ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.0f, 1.5f, 1.0f));
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    private void collectFeed() {
        feedActions.addFriend(displayFeed, collectListener);
        GameStat.reportEvent("600", "23440");
    }

    /**
     * Needs getView to be non-null, so it runs from onViewCreated. The like, comment and share
     * layouts reuse the same actionIcon and actionText child ids, so each child is looked up
     * inside its own container.
     */
    private void initViews() {
        playerView = (PlayerView) findChildView(MomentResIds.playerView);
        avatarGroup = (ComAvatarViewGroup) findChildView(MomentResIds.avatarGroup);

        avatarGroup.setClickCallback(new ComAvatarViewGroup.AvatarClickCallback() {
            @Override
            public void onClick2() {
                GameStat.reportEvent("600", "23443");
            }
        });

        collectButton = (ImageView) findChildView(MomentResIds.collectButton);
        collectButton.setOnClickListener(clickListener);

        View likeView = findChildView(MomentResIds.likeLayout);
        likeButton = likeView.findViewById(MomentResIds.actionIcon);
        likeButton.setImageResource(DrawableIds.likeIcon);
        likeCountText = likeView.findViewById(MomentResIds.actionText);
        likeView.setOnClickListener(clickListener);

        View commentView = findChildView(MomentResIds.commentLayout);
        ImageView thisButton = commentView.findViewById(MomentResIds.actionIcon);
        thisButton.setImageResource(DrawableIds.commentIcon);
        commentCountText = commentView.findViewById(MomentResIds.actionText);
        commentView.setOnClickListener(clickListener);

        View shareView = findChildView(MomentResIds.shareLayout);
        thisButton = shareView.findViewById(MomentResIds.actionIcon);
        thisButton.setImageResource(DrawableIds.shareIcon);
        TextView shareText = shareView.findViewById(MomentResIds.actionText);
        shareText.setText("分享");
        shareView.setOnClickListener(clickListener);

        descriptionText = (TextView) findChildView(MomentResIds.descriptionText);

        descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new TextEllipsizeListener(descriptionText, 3));

        timeText = (TextView) findChildView(MomentResIds.timeText);

        rotateButton = (ImageView) findChildView(MomentResIds.rotateButton);
        rotateButton.setOnClickListener(clickListener);

        guideText = (TextView) findChildView(MomentResIds.guideText);
        showGuideIfNeeded();
    }

    /**
     * Returns true when displayFeed can be shown now. It returns false when currentFeed is null,
     * or when the forward detail is not cached yet; in that case a request is sent and
     * forwardListener calls refreshFeedView later.
     */
    private boolean resolveFeed() {
        FeedItem feed = currentFeed;
        if (feed == null) {
            return false;
        }
        if (feed.f_type == 7 && feed.forwardFeed != null) {
            FeedItem detailFeed = (FeedItem) feed.extra.get("forward");
            if (detailFeed != null) {
                displayFeed = detailFeed;
                return true;
            }
            requestForwardFeed(feed.forwardFeed.f_feedId);
            return false;
        }
        displayFeed = currentFeed;
        return true;
    }

    private void refreshFeedView() {
        // videoForm has to be recomputed first, because both bindFeedData and playVideo read it.
        videoForm = getVideoForm(displayFeed);
        bindFeedData();
        playIfReady();
    }

    /**
     * Returns null until the fragment's view exists.
     */
    private View findChildView(int resId) {
        View container = getView();
        if (container == null) {
            return null;
        }
        return container.findViewById(resId);
    }

    /**
     * For a type 7 feed, the forwarded feed's VideoForm takes precedence. If that inner form is
     * some other type, the wrapper's own contentForm is tried next.
     */
    private VideoForm getVideoForm(FeedItem feed) {
        if (feed == null) {
            return null;
        }
        if (feed.f_type == 7 && feed.forwardFeed != null && feed.forwardFeed.contentForm instanceof VideoForm) {
            return (VideoForm) feed.forwardFeed.contentForm;
        }
        else if (feed.contentForm instanceof VideoForm) {
            return (VideoForm) feed.contentForm;
        }
        return null;
    }

    private void openDetail() {
        FeedItem feed = displayFeed;
        if (feed == null) {
            return;
        }
        SingleMomentActivity.startDetail(getContext(), 0, 1, feed);
        GameStat.reportEvent("600", "23442");
    }

    /**
     * Keeps the cover over the video for 350 ms after the player reports it is prepared. INVISIBLE
     * keeps the cover's place in the layout.
     */
    private void hideCoverDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.INVISIBLE);
            }
        }, 350L);
    }

    /**
     * Runs in onCreate, so commentManager and richTextFormatter exist before bindFeedData uses
     * them.
     */
    private void initCommentPresenter() {
        Context context = getContext();
        commentManager = new CommentParams();
        SpanFactory spanFactory = new SpanFactory(context, commentManager, null);
        richTextFormatter = new FeedSpannableBuilder(context, spanFactory);
    }

    private void showGuideIfNeeded() {
        if (ImmersionGuideHelper.shouldShowImmersionGuide(getContext())) {
            guideText.setVisibility(View.VISIBLE);
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideText.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Must run after initViews, which assigns playerView, and before playback, since
     * controllerFactory and the callbacks are set here. The cover is added as a full-size child of
     * the player. The view returned by attachController receives the gesture touches.
     */
    private void setupPlayer() {
        playerView.setSaveConfig(false);
        playerView.setAutoHeight(false);
        playerView.setActivity(getActivity());
        playerView.setLayoutFactory(controllerFactory);
        playerView.setVideoType(3).setBackSmall(false);
        playerView.setCallback(new PlayerEventListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause2() {
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onSeek() {
            }

            @Override
            public void onVideoPrepared() {
                hideCoverDelayed();
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onStop2() {
            }
        });
        // A player error dispatches the global close event instead of handling it here.
        playerView.setErrorListener(new CloseListener() {
            @Override
            public void onClose() {
                VideoEventDispatcher.getInstance().dispatchEvent(VideoEventDispatcher.EVENT_VIDEO_CLOSE, 0,
                        null);
            }
        });
        coverImage = new ImageView(getContext());
        coverImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        playerView.addView(coverImage);
        videoTouchView = playerView.attachController();
        videoTouchView.setOnTouchListener(touchListener);

        playerReady = true;
    }

    public static ImmersionVideoFragment newInstance(int position, FeedItem feed,
                                                     boolean useStartPosition, long startPosition) {
        ImmersionVideoFragment fragment = new ImmersionVideoFragment();
        fragment.setArguments(position, feed, useStartPosition, startPosition);
        return fragment;
    }

    /**
     * Updates the UI first: an f_isLike of 0 selects the button right away and plays the
     * animation, and then the request is sent. likeInFlight stays true until likeListener reports
     * back.
     */
    private void likeFeed() {
        FeedItem feed = displayFeed;
        if (feed == null || likeInFlight) {
            return;
        }

        likeInFlight = true;
        boolean isLike = feed.f_isLike == 0;
        likeButton.setSelected(isLike);
        animateLike(likeButton);

        String nickName = AccountManager.getNickName();
        long userId = AccountManager.getUserIdAsLong();
        feedActions.likeFeed(feed, userId, nickName, likeListener);
        GameStat.reportEvent("600", "23439");
    }

    private void togglePlayback() {
        if (playerView.isPaused()) {
            playerView.pause();
        }
        else {
            playerView.resume();
        }
    }

    private void pausePlayback() {
        if (playerReady) {
            Log.d(TAG, position + " pause video");
            playerView.pause();
        }
    }

    /**
     * Rotation example: with playInfo.rotation 0, a 1280x720 video in landscape gets 90, while a
     * 720x1280 video keeps 0. Seek example: with useStartPosition false and the player at 42000,
     * an orientation tap (clickLand) seeks to 42000, but an ordinary start seeks to 0.
     */
    private void playVideo(boolean isLand, boolean clickLand) {
        VideoForm form = this.videoForm;
        if (form == null) {
            return;
        }

        TLog.d(TAG, "oritation:" + form.orientation);
        PlayInfo playInfo = form.playInfo;
        if (playInfo == null) {
            return;
        }

        int rotation = playInfo.rotation;
        if (form.width > form.height && isLand) {
            rotation += 90;
        }

        long seekPosition = 0;
        if (useStartPosition) {
            seekPosition = startPosition;
        }

        // Switching orientation keeps the current playback position
        if (clickLand) {
            seekPosition = playerView.getPlayPosition();
        }

        playerView.setSource(playInfo.source).setUpdateUrl(playInfo.updateUrl)
                .setVideoId(playInfo.vId).setPlayUrl(playInfo.playUrl).setSeekTo(seekPosition)
                .setRotation(rotation).setShowShare(playInfo.showShare)
                .setForcePlay(playInfo.forcePlay);
        playerView.playFromStart();
        // Sound is switched on after every start, including restarts caused by orientation
        // changes.
        playerView.setVideoSound(true);
    }

    /**
     * The request carries the current user, game and role ids. Its result arrives through
     * forwardListener, which onCreate registers.
     */
    private void requestForwardFeed(long feedId) {
        long userId = AccountManager.getUserIdAsLong();
        int gameId = GameRegistry.getCurrentGameId();
        long roleId = AccountMgr.getInstance().getCurrentRoleId();
        forwardLoader.requestVideoDetail(userId, feedId, gameId, roleId);
    }

    /**
     * Rotates 90 degrees about the centre. createBitmap sizes the output to the rotated bounds, so
     * a 400x300 bitmap becomes 300x400. The input is recycled only when a new bitmap was returned.
     * On OutOfMemoryError the original bitmap is returned unrotated.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(90, width / 2, height / 2);
        try {
            Bitmap processedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            if (!processedBitmap.equals(bitmap)) {
                bitmap.recycle();
            }
            return processedBitmap;
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Reads currentFeed, not displayFeed, because collectListener updates f_canAdd on currentFeed.
     * Only an f_canAdd value of 1 shows the button.
     */
    void updateCollectButton() {
        FeedItem feed = this.currentFeed;
        if (feed == null) {
            return;
        }

        if (feed.f_canAdd == 1) {
            collectButton.setVisibility(View.VISIBLE);
        }
        else {
            collectButton.setVisibility(View.GONE);
        }
    }

    void updateCommentCount() {
        // Shows "0" while no feed is displayed.
        commentCountText.setText(displayFeed != null ? displayFeed.f_commentTotal : "0");
    }

    void updateLikeState(FeedItem feed) {
        if (feed == null) {
            return;
        }
        likeCountText.setText(feed.f_likeTotal);
        if (feed.f_isLike == 0) {
            likeButton.setSelected(false);
        }
        else {
            likeButton.setSelected(true);
        }
    }

    /**
     * Creates the loaders, the comment helpers and the gesture detector before any view exists,
     * because the listeners and initViews rely on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardLoader = new ImmersionVideoManager();
        forwardLoader.setDetailListener(forwardListener);
        feedActions = new FeedActionHelper();
        initCommentPresenter();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MomentIdRes.immersionVideoFragment, container, false);
    }

    /**
     * Stops the player before releasing it; the null check covers a fragment whose view was never
     * created.
     */
    @Override
    public void onDestroy() {
        if (playerView != null) {
            playerView.stopPlayer();
            playerView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            playerView.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupPlayer();
        if (resolveFeed()) {
            refreshFeedView();
        }
    }

    /**
     * May be called before the view exists; playIfReady and pausePlayback both check playerReady,
     * and guideText is null-checked. Leaving the page also hides the guide, so it is not shown
     * again on return.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            playIfReady();
        }
        else {
            pausePlayback();
            if (guideText != null && guideText.getVisibility() == View.VISIBLE) {
                guideText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A field initializer, so it exists from construction, well before setupPlayer passes it to
     * the player.
     */
    private PlayerView.LayoutFactory controllerFactory = new PlayerView.LayoutFactory() {

        @Override
        public UIBaseLayout createLayout(Context context, ConfigVideo configVideo,
                                         VideoController controller) {
            return new ImmersionVideoControllerLayout(context, configVideo, controller);
        }
    };

    /**
     * An overload of Fragment.setArguments that fills fields directly and never builds a Bundle.
     */
    public void setArguments(int position1, FeedItem feed1, boolean useStartPosition1,
                             long startPosition1) {
        setCurrentFeed(feed1);
        setPosition(position1);
        setStartPosition(startPosition1);
        setUseStartPosition(useStartPosition1);
    }

    void setUseStartPosition(boolean useStartPosition1) {
        this.useStartPosition = useStartPosition1;
    }

    void setStartPosition(long startPosition1) {
        this.startPosition = startPosition1;
    }

    void setCurrentFeed(FeedItem feed) {
        this.currentFeed = feed;
    }

    void setPosition(int position1) {
        this.position = position1;
    }
}
