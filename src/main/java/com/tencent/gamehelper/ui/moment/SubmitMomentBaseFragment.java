/*
 * Base screen for composing or editing a moment: text with emoji and links, a grid of up to nine
 * images or one video, plus optional lottery, vote and shared-image attachments. onCreateView runs
 * a fixed sequence. readIntentExtras may rebuild an existing FeedItem through applyFeedItem, which
 * fills imageList, videoInfo, formData, voteInfo and lotteryId. initViews wires views and
 * listeners to the single clickListener, then the subclass binds content and the grid is sized. On
 * submit, subclasses call compressAndUploadImages or uploadVideo. Compression, signing and upload
 * each report back through callbacks, and every failure or success path ends in finishUpload,
 * which re-enables the submit button on the main thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.VideoUploadSignScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPageIndicator;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.GroupInfo;
import com.tencent.gamehelper.ui.chat.emoji.ListenerSetter;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.circle.CircleItemData;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.model.MomentJsonList;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.model.VideoInfo;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedContentHelper;
import com.tencent.gamehelper.ui.selectimage.ImageScanActivity;
import com.tencent.gamehelper.ui.share.ShareResult;
import com.tencent.gamehelper.uploadimage.CheckSignManager;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.uploadimage.UploadFileManager;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublisher;
import com.tencent.ugcupload.demo.videoupload.UploadParams;
import com.tencent.ugcupload.demo.videoupload.UploadResult;
import com.tencent.ugcupload.demo.videoupload.VideoPublishListener;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SubmitMomentBaseFragment extends BaseContentFragment {
    static final String TAG = "SubmitMomentBaseFragment";
    /**
     * Fixed file name in the camera temp directory; every thumbnail written to this path replaces
     * the previous one, because FileOutputStream truncates an existing file.
     */
    protected static final String VIDEO_THUMBNAIL_PATH = DirManager.getCameraTempDir() + "momentlocalvideothumbnail.jpg";
    /**
     * Read by resetPublishState and parseLinkEmojis; nothing in this class assigns it, so both
     * skip their input-related work until a subclass sets it.
     */
    protected MomentInputComponent mainInputComponent;
    public boolean isSyncing = false;
    public int shareFromType = 0;
    public int extraMode = 0;
    protected FeedItem feedItem;
    protected View rootView;
    protected TextView submitButton;
    protected View actionButton;
    protected String circleName;
    protected long circleId;
    protected boolean forceShowCircle;
    protected int currentGameId;
    protected View emojiPanel;
    protected boolean isEmojiOnly = false;
    protected boolean isEmojiPanelOpen = false;
    /** Labels chosen for the new moment (the DEFAULT_LABLES extra), sent with the publish request. */
    protected String defaultLabels;
    /**
     * Adapter for imageGrid, backed directly by imageList. Entries with isAddView true render as
     * the "add" tile (view type 1); every other entry renders as a thumbnail with delete and gif
     * markers. All child views share clickListener and carry their MomentImage under
     * MomentResIds.imageTag, so handlers can find the entry.
     */
    protected BaseAdapter imageAdapter = new BaseAdapter() {
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            MomentImage momentImage = imageList.get(position);
            if (momentImage.isAddView) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Sizes are applied only when a view is freshly inflated, so a recycled convertView keeps
        // the imageSize that was current when it was created. Returns a bare TextView once the
        // fragment is destroyed, so inflation never touches a dead host.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isFragmentDestroyed()) {
                return new TextView(getContext());
            }
            View view;
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == 1) {
                    view = LayoutInflater.from(AppContextHolder.getContext()).inflate(MomentIdRes.layoutAddImage, parent, false);
                    ImageView ivAdd = (ImageView) view.findViewById(MomentResIds.addImage);
                    ivAdd.getLayoutParams().height = (int) imageSize;
                    ivAdd.getLayoutParams().width = (int) imageSize;
                    if (ResourceAccess.getBooleanOr(getActivity(), StringIds.largeGrid, false)) {
                        ivAdd.setImageResource(DrawableIds.addImageLarge);
                    }
                } else {
                    view = LayoutInflater.from(AppContextHolder.getContext()).inflate(MomentIdRes.layoutImageItem, parent, false);
                    View viewThumb = view.findViewById(MomentResIds.imageThumb);
                    viewThumb.getLayoutParams().height = (int) imageSize;
                    viewThumb.getLayoutParams().width = (int) imageSize;
                }
            } else {
                view = convertView;
            }
            MomentImage momentImage = imageList.get(position);
            // The entry's position is refreshed on every bind. Preview and delete read it back
            // from the tag, so it is only accurate after the grid has been re-rendered following a
            // list change.
            momentImage.position = position;
            View child;
            // The add tile has no thumbnail, delete or gif children, so it returns here before any
            // image loading.
            if (type == 1) {
                child = ViewCacheUtils.findViewCached(view, MomentResIds.addImage);
                child.setTag(MomentResIds.imageTag, momentImage);
                child.setOnClickListener(clickListener);
                return view;
            }
            ImageView imageView = ((ImageView) ViewCacheUtils.findViewCached(view, MomentResIds.imageThumb));
            String url = SubmitMomentBaseFragment.this.toImageUri(momentImage.image);
            ImageLoader.load(url, imageView, VangoghConfigs.secondaryConfig);
            imageView.setTag(MomentResIds.imageTag, momentImage);
            imageView.setOnClickListener(clickListener);
            child = ViewCacheUtils.findViewCached(view, MomentResIds.deleteImage);
            child.setTag(MomentResIds.imageTag, momentImage);
            child.setOnClickListener(clickListener);
            child = ViewCacheUtils.findViewCached(view, MomentResIds.gifMark);
            // The gif marker is optional in the layout, so a missing view is tolerated.
            if (child != null) {
                if (momentImage.isGif) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            return view;
        }
    };
    protected GridView imageGrid;
    protected View toolbarView;
    protected View bottomPanel;
    protected View emojiToggle;
    protected ViewPager emojiPager;
    protected EmojiPageIndicator emojiIndicator;
    protected CirclePageIndicator pageIndicatorCircle;
    protected EmojiPagerAdapter emojiAdapter;
    protected View lotteryButton;
    protected View leftPanel;
    protected View addMediaView;
    protected View extraView;
    protected View voteButton;
    /**
     * Grid column bounds: initLayoutSizes starts at maxColumns (5), and updateGridLayout lowers
     * columnCount to 3 when the largeGrid resource flag is on.
     */
    private final int minColumns = 3;
    private final int maxColumns = 5;
    private int columnCount = 5;
    /**
     * Guards the compress-success callback so a repeated onSuccess starts only one upload;
     * finishUpload clears it again.
     */
    private boolean isUploading = false;
    /**
     * Registered on rootView in initViews and removed in onDestroyView. It forwards every layout
     * pass to the onGlobalLayoutChanged hook, which is empty here.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onGlobalLayoutChanged();
        }
    };
    /**
     * Single dispatcher for every clickable view, keyed by view id. Image-grid children also route
     * here and are told apart by id, with the MomentImage taken from the view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == MomentResIds.emojiButton) {
                loadEmojiPages();
                // The stat event is reported only when the panel is not yet visible, that is, when
                // the user is opening it.
                if (emojiPanel.getVisibility() != View.VISIBLE) {
                    GameStat.reportEventInverted("92028", "403");
                }
                toggleEmojiPanel();
            } else if (id == MomentResIds.emojiDelete) {
                if (inputComponent != null) {
                    inputComponent.deleteBackward();
                }
            } else if (id == MomentResIds.emotionManage) {
                JumpRouter.jumpByUri(getContext(), "{\"type\":10042,\"uri\":\"emotion_manager\"}");
            } else if (id == MomentResIds.toolButton) {
                if (inputComponent != null) {
                    inputComponent.showAtPicker(true);
                }
            } else if (id == MomentResIds.extraButton) {
                if (inputComponent != null) {
                    inputComponent.showTopicPicker();
                }
            } else if (id == MomentResIds.linkButton) {
                // getVoteInfo returns null in this class, so the vote conflict check only blocks
                // when a subclass overrides it.
                UserSetVoteInfoBean currentVote = getVoteInfo();
                if (currentVote != null) {
                    showTipDialog("\u63d0\u793a", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
                    return;
                }
                showAddLinkDialog();
            } else if (id == MomentResIds.closePanel) {
                closeEmojiPanel();
            } else if (id == MomentResIds.submitButton) {
                // submit runs only when TeamCodeUtil.isTeamCodeAllowed returns false for the
                // activity.
                if (!TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
                    submit();
                }
            } else if (id == MomentResIds.lotteryButton) {
                // Lottery editing is refused first, then a vote conflict is checked; the page
                // opens only when a lottery URL is configured.
                if (!checkLotteryEditable()) {
                    return;
                }
                UserSetVoteInfoBean currentVote = getVoteInfo();
                if (currentVote != null) {
                    showTipDialog("\u63d0\u793a", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
                    return;
                }
                String lotterPageUrl = MomentConfig.getLotteryUrl();
                if (!TextUtils.isEmpty(lotterPageUrl)) {
                    openLotteryPage(lotterPageUrl);
                }
            } else if (id == MomentResIds.addMedia) {
                openMediaPicker();
            } else if (id == MomentResIds.addImage) {
                // Unlike the link and lottery buttons, this check reads the voteInfo field
                // directly, which applyFeedItem fills when editing a feed that carries a vote.
                if (voteInfo != null) {
                    showTipDialog("\u63d0\u793a", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
                    return;
                }
                closeEmojiPanel();
                openMediaPicker();
            } else if (id == MomentResIds.imageThumb) {
                closeEmojiPanel();
                Object tag = view.getTag(MomentResIds.imageTag);
                if (tag != null) {
                    if (tag instanceof MomentImage) {
                        MomentImage momentImage = (MomentImage) tag;
                        openImagePreview(momentImage.position);
                    }
                }
            } else if (id == MomentResIds.deleteImage) {
                showDeleteImageDialog(view);
            } else if (id == MomentResIds.shareImageButton) {
                // A shared image cannot be added when a video, a link-only post or regular images
                // are already present; the dialog explains the conflict instead.
                if (hasVideoContent() || hasOnlyImages()) {
                    showHasVideoTips(getString(MomentStringRes.mediaConflictTip));
                } else {
                    if (publishHelper != null) {
                        publishHelper.selectRole();
                    }
                }
            }
        }
    };
    protected FormData formData;
    protected MomentJsonList highlightIds;
    protected String videoPlayUrl;
    protected File videoThumbnailFile;
    protected long[] feedIds;
    protected RoleCardShareHelper publishHelper;
    protected Map videoDataMap;
    protected boolean hasVideoCover = false;
    protected long roleId;
    private boolean personalDataLoaded;
    protected String rightLotteryText;
    protected TXCloudVideoView videoView;
    protected TXLivePlayer livePlayer;
    protected String lotteryId;
    protected float itemSize = 100.0F;
    protected float imageSize = 100.0F;
    protected float sidePadding = 0.0F;
    protected float rowSpacing = 0.0F;
    protected float columnSpacing = 0.0F;
    protected String accountId;
    protected int intentGameId;
    protected MomentInputComponent inputComponent;
    protected TextView lotteryTipView;
    protected int minTextCount = 0;
    protected int minTextCountWithLink = 0;
    protected int maxTextCount = 2000;
    /**
     * Publish mode derived from the feed type in updatePublishMode (0 for plain and image posts, 2
     * for video, 4 for form posts, and so on) and mirrored into the activity intent as
     * PUBLISH_MODE.
     */
    protected int publishMode = 0;
    protected boolean hasLotteryTag = false;
    protected UserSetVoteInfoBean voteInfo;
    /**
     * Routes emoji taps into the input: the delete icon entry removes one character, entries with
     * a code are inserted, and entries with neither are ignored.
     */
    protected ListenerSetter emojiSelectListener = new ListenerSetter() {
        @Override
        public void setListener(EmojiEntry emojiEntry) {
            if (inputComponent != null) {
                if (emojiEntry.iconRes == DrawableIds.emojiDeleteIcon) {
                    inputComponent.deleteBackward();
                } else if (!TextUtils.isEmpty(emojiEntry.code)) {
                    inputComponent.insertEmoji(emojiEntry);
                }
            }
        }
    };
    protected int mediaType = 0;
    protected List circleItems = new ArrayList<>();
    protected boolean hasLocalImage = false;
    protected TXUGCPublisher videoPublisher;
    private COSClient cosClient;
    /**
     * Visibility type parsed from the feed's f_secret text; 1 is the default, and
     * resetPublishState restores it.
     */
    protected int secretType = 1;
    protected int publishType = 2;
    protected String topicName = "";
    private ShareListener shareHelper;
    /**
     * Invariant kept by the code here: at most nine entries, and when fewer than nine real images
     * are present an isAddView tile is kept as the last entry. Size 1 therefore normally means "no
     * images yet".
     */
    protected List<MomentImage> imageList = new ArrayList<MomentImage>();
    protected VideoInfo videoInfo = new VideoInfo("");
    /**
     * Cleared when the video is deleted; nothing in this class sets it.
     */
    protected String videoUploadId = null;

    /**
     * Callback target for the share helper's onImageReady. On the UI thread it marks the helper as
     * holding an image and prepends the configured topic tag to the input. It then replaces the
     * whole imageList with this single image, flagged isGif and with no add tile, shows the image
     * container and re-renders the grid.
     */
    private void setVideoThumbnail(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        // The topic id and name are read on the calling thread before posting, so the runnable
        // uses the values current at call time.
        final long topicId = MomentConfig.getTopicId();
        final String topicTitle = MomentConfig.getTopicName();
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (publishHelper != null) {
                    publishHelper.roleCardImageCreated = true;
                }
                if (inputComponent != null) {
                    AllTopicActivity.TopicTag topicTag = new AllTopicActivity.TopicTag();
                    topicTag.name = topicTitle;
                    topicTag.id = String.valueOf(topicId);
                    inputComponent.insertTopic(0, topicTag);
                }
                MomentImage momentImage = new MomentImage("0", imagePath);
                momentImage.isGif = true;
                imageList.clear();
                imageList.add(momentImage);
                rootView.findViewById(MomentResIds.imageContainer).setVisibility(View.VISIBLE);
                publishType = 2;
                updateGridView();
            }
        });
    }

    /**
     * Dismisses before invoking the listener, so a listener that opens another dialog does not
     * stack it over this one; a null listener just closes the dialog.
     */
    private static void dismissDialogThen(final CustomDialogFragment customDialogFragment, final View.OnClickListener onClickListener, View view) {
        customDialogFragment.dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    private static void dismissDialogThenSecondary(final CustomDialogFragment customDialogFragment, final View.OnClickListener onClickListener, View view) {
        customDialogFragment.dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Drops option-menu selections that arrive after the fragment is destroyed, then forwards the
     * key to the overridable onMenuOptionSelected.
     */
    private void onMenuItemChosen(int itemId) {
        if (isFragmentDestroyed()) {
            return;
        }
        onMenuOptionSelected(itemId);
    }

    /**
     * Only acts when the largeGrid flag is set. Example: screen 1080px, columnSpacing 12,
     * sidePadding 30, 10dp = 30px gives imageSize (1080 − 24 − 60 − 90) / 3 = 302, raised to the
     * gridImageSize dimension if that is larger. itemSize becomes max((1080 − 24 − 60) / 3 = 332,
     * itemSize), and leftPanel's left margin is max(60 + 332, 80dp).
     */
    private void updateGridLayout() {
        if (ResourceAccess.getBooleanOr(getActivity(), StringIds.largeGrid, false)) {
            columnCount = 3;
            if (imageGrid != null) {
                imageGrid.setNumColumns(columnCount);
            }
            final float screenWidth = NavBarUtils.getScreenWidth(getContext());
            imageSize = (screenWidth - (columnCount - 1) * columnSpacing - sidePadding * 2 - columnCount * DensityUtils.dpToPx(getContext(), 10)) / 3;
            //需要一个最小尺寸
            imageSize = Math.max(imageSize, getResources().getDimension(ViewIds.gridImageSize));

            itemSize = Math.max((screenWidth - (columnCount - 1) * columnSpacing - sidePadding * 2) / 3, itemSize);
            float margin = Math.max(sidePadding * 2 + itemSize, DensityUtils.dpToPx(getContext(), 80));
            if (leftPanel != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftPanel.getLayoutParams();
                layoutParams.setMargins((int) margin, 0, 0, 0);
            }
        }
    }

    /**
     * True only when the share helper currently holds a share image whose path equals the given
     * image path; used to detect deletion of the shared cover.
     */
    private boolean isSameTopicCover(String imagePath) {
        if (publishHelper == null) {
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        boolean hasShareImage = publishHelper.isRoleCardImageReady();
        if (hasShareImage) {
            return imagePath.equals(publishHelper.roleCardImage);
        }
        return false;
    }

    /**
     * The lottery page returns its id as the "resultString" extra. Storing it and refreshing the
     * tag marks the lottery button as selected.
     */
    private void handleLotterySettingResult(Intent intent) {
        lotteryId = intent.getStringExtra("resultString");
        TLog.d(TAG, "handleSettingLotterySuccess  resultStr: " + lotteryId);
        updateLotteryTag();
    }

    /**
     * Serializes the ButtonForm fields into JSON and stores the result as the activity intent's
     * publishData extra. A JSONException while building still writes whatever fields were added
     * before it; a feed without a ButtonForm leaves the intent untouched.
     */
    private void putPublishDataExtra(FeedItem feedItem) {
        Object fromFeedItem = ButtonForm.fromFeedItem(feedItem);
        if (fromFeedItem instanceof ButtonForm) {
            ButtonForm buttonForm = (ButtonForm) fromFeedItem;
            JSONObject publishData = new JSONObject();
            try {
                publishData.put("summary", buttonForm.summary);
                publishData.put("icon", buttonForm.icon);
                publishData.put("button", buttonForm.button);
                publishData.put("video", buttonForm.isVideo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().getIntent().putExtra("publishData", publishData.toString());
        }
    }

    /**
     * The chosen key is routed through onMenuItemChosen, which re-checks that the fragment is
     * alive before handing it on.
     */
    private void showSelectionMenu(LinkedHashMap linkedHashMap) {
        if (isFragmentDestroyed()) {
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        SubmitMomentBaseFragment fragment = this;
        OptionDialogHelper.showOptions(fragmentActivity, linkedHashMap, index -> fragment.onMenuItemChosen(index));
    }

    /**
     * Editing is only restricted for an existing feed with a lottery. A positive join count is
     * checked before the end state, so a lottery that has both joiners and an end shows the joiner
     * message.
     */
    private boolean checkLotteryEditable() {
        if (!TextUtils.isEmpty(lotteryId) && feedItem != null) {
            String tip = "";
            if (feedItem.f_lotteryJoinNum > 0) {
                tip = "\u6709\u4eba\u53c2\u4e0e\u8fc7\u62bd\u5956\uff0c\u4e0d\u80fd\u518d\u7f16\u8f91";
            } else if (feedItem.isLotteryEnd()) {
                tip = "\u62bd\u5956\u5df2\u7ed3\u675f\uff0c\u4e0d\u652f\u6301\u518d\u7f16\u8f91";
            }
            if (!TextUtils.isEmpty(tip)) {
                showTipDialog("\u63d0\u793a", tip, "lottery_tips", null);
                return false;
            }
        }
        return true;
    }

    /**
     * The lotteryId parameter is appended only when the URL lacks one: a URL like page?a=1 becomes
     * page?a=1&lotteryId=…, and a plain page becomes page?lotteryId=…. The page is opened for
     * result with request code 13124, which onActivityResult matches.
     */
    private void openLotteryPage(String url) {
        final String firstShowKey = "SubmitMoment_lottry_first_show_" + AccountManager.getUserId();
        String lotteryPageUrl = url;
        if (!url.contains("lotteryId")) {
            if (url.contains("?")) {
                lotteryPageUrl = url + "&lotteryId=" + (lotteryId != null ? lotteryId : "");
            } else {
                lotteryPageUrl = url + "?lotteryId=" + (lotteryId != null ? lotteryId : "");
            }
        }
        // The first-show flag is stored per user id and defaults to true. On first use an
        // explanation dialog appears; either of its buttons clears the flag. The cancel button
        // proceeds to the lottery page, while the confirm button opens the help page instead.
        if (!MmkvPrefs.getDefault().getBooleanOrDefault(firstShowKey, true)) {
            PageRouter.openUrlForResult(getActivity(), lotteryPageUrl, null, 13124);
            return;
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.setTitleText("\u62bd\u5956\u6d3b\u52a8\u914d\u7f6e\u8bf4\u660e");
                customDialogFragment.setMessage("\u7b2c\u4e00\u6b21\u4f7f\u7528\u62bd\u5956?\n\u5feb\u6765\u4e86\u89e3\u4e00\u4e0b\u914d\u7f6e\u65b9\u5f0f\u5427\uff01");
                customDialogFragment.setCancelText("\u6211\u77e5\u9053\u4e86");
                customDialogFragment.setConfirmText("\u4e86\u89e3\u4e00\u4e0b");
                final String pageUrl = lotteryPageUrl;
                customDialogFragment.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageRouter.openUrlForResult(getActivity(), pageUrl, null, 13124);
                        MmkvPrefs.getDefault().putBooleanSync(firstShowKey, false);
                        customDialogFragment.dismiss();
                    }
                });
                customDialogFragment.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageRouter.openUrlWithBundle(getContext(), getLotteryTipText(), null);
                        MmkvPrefs.getDefault().putBooleanSync(firstShowKey, false);
                        customDialogFragment.dismiss();
                    }
                });
                customDialogFragment.show(activity.getSupportFragmentManager(), "lottery_tip_frag");
            }
        }
    }

    /**
     * Picks the help URL resource by environment: test and dev builds first, then pre-release,
     * otherwise the production string.
     */
    private String getLotteryTipText() {
        if (EnvironmentManager.isDevOrTest()) {
            return ResourceAccess.getString(getActivity(), MomentStringRes.lotteryHelpUrlTest);
        }
        if (EnvironmentManager.isPre()) {
            return ResourceAccess.getString(getActivity(), MomentStringRes.lotteryHelpUrlPre);
        }
        return ResourceAccess.getString(getActivity(), MomentStringRes.lotteryHelpUrl);
    }

    /**
     * Called from initViews with the delayed share-image pick and topic insertion disabled.
     */
    private void refreshPublishViews() {
        updateViewVisibility(false);
    }

    /**
     * Shows or hides the vote, lottery and share-image buttons. Long and Q&A moment types (from
     * the stored MOMENT_TYPE) and emoji-only mode hide vote and lottery; lottery is also hidden
     * without a configured URL. The share button needs both the roleShareEnabled flag and an H5
     * URL. When z is true, a share image is picked after 300 ms if the intent topic matches.
     */
    private void updateViewVisibility(boolean pickShareImage) {
        String momentType = MmkvPrefs.getDefault().getString("MOMENT_TYPE");
        boolean isLongMoment = "longMoment".equals(momentType);
        boolean isLongOrQaMoment = isLongMoment || "qaMoment".equals(momentType);
        boolean noLotteryUrl = TextUtils.isEmpty(MomentConfig.getLotteryUrl());
        boolean shareEnabled = ResourceAccess.getBooleanOr(getContext(), StringIds.roleShareEnabled, false);
        if (shareEnabled) {
            shareEnabled = MomentConfig.hasH5Url();
        }
        if (voteButton != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            voteButton.setVisibility(!isLongOrQaMoment && !isEmojiOnly ? 0 : 8);
        }
        if (lotteryButton != null) {
            if (isLongOrQaMoment || isEmojiOnly || noLotteryUrl) {
                lotteryButton.setVisibility(View.GONE);
            } else {
                lotteryButton.setVisibility(View.VISIBLE);
                lotteryButton.setOnClickListener(clickListener);
            }
        }
        if (actionButton != null) {
            actionButton.setVisibility((!shareEnabled || isEmojiOnly) ? 8 : 0);
            actionButton.setOnClickListener(clickListener);
        }
        if (shareEnabled) {
            ensurePublishHelper();
            publishHelper.setTopic(MomentConfig.getTopicId(), MomentConfig.getTopicName());
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                final String topic = intent.getStringExtra("topic");
                if (pickShareImage) {
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be gone by the time the 300 ms delay elapses, so
                            // liveness is re-checked before picking.
                            if (!isFragmentDestroyed() && !isFragmentDetached() && publishHelper.matchesTopic(topic)) {
                                publishHelper.selectRole();
                            }
                        }
                    }, 300L);
                    // For share source type 104 with no topic in the intent, the configured topic
                    // is inserted at the start of the input.
                    if (shareFromType == 104 && TextUtils.isEmpty(topic) && inputComponent != null) {
                        AllTopicActivity.TopicTag topicTag = new AllTopicActivity.TopicTag();
                        topicTag.name = MomentConfig.getTopicName();
                        topicTag.id = String.valueOf(MomentConfig.getTopicId());
                        inputComponent.insertTopic(0, topicTag);
                    }
                }
            }
        }
    }

    /**
     * Creates the share helper lazily and at most once. Its image callback is ignored once the
     * fragment is destroyed or detached, otherwise it is forwarded to setVideoThumbnail.
     */
    private void ensurePublishHelper() {
        if (publishHelper == null) {
            publishHelper = new RoleCardShareHelper(this, new RoleCardShareHelper.OnRoleCardImageListener() {
                @Override
                public void onRoleCardImageCreated(String imagePath) {
                    if (!isFragmentDestroyed() && !isFragmentDetached() && getActivity() != null) {
                        setVideoThumbnail(imagePath);
                    }
                }
            });
        }
    }

    /**
     * -1 is Activity.RESULT_OK; cancelled results reach neither the input component nor the
     * lottery handler. Every OK result goes to the input component, and code 13124 additionally
     * updates the lottery id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (inputComponent != null) {
                inputComponent.onActivityResult(requestCode, resultCode, intent);
            }
            if (requestCode == 13124) {
                handleLotterySettingResult(intent);
            }
        }
    }

    protected abstract int getLayoutId();

    /**
     * Leaves imageList holding only the add tile, the empty-grid state.
     */
    protected void resetTopicImages() {
        imageList.clear();
        MomentImage momentImage = new MomentImage("0", "");
        momentImage.isAddView = true;
        imageList.add(momentImage);
    }

    /**
     * Runs the visibility update with z = true, which enables the delayed share-image pick and the
     * topic insertion that initViews skips.
     */
    protected void onPersonalDataLoaded(MomentPersonalData momentPersonalData) {
        personalDataLoaded = true;
        updateViewVisibility(true);
    }

    /**
     * True once onPersonalDataLoaded has run, so the host delivers the personal data only once.
     */
    public boolean isPersonalDataLoaded() {
        return personalDataLoaded;
    }

    /**
     * Notifies a registered share listener if there is one, otherwise shows a toast. In both cases
     * it posts a handled ShareResult with channel 8 on the event bus.
     */
    public void onShareSuccess() {
        if (shareHelper != null) {
            shareHelper.onComplete();
        } else {
            TGTToast.showToast("\u5206\u4eab\u6210\u529f");
        }
        ShareResult shareResult = new ShareResult();
        shareResult.handled = true;
        shareResult.channel = 8;
        EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, shareResult);
    }

    /**
     * Extracts a MINI_KIND frame and writes it as JPEG at quality 80. Returns destPath only when
     * compression reports success; returns null when no frame can be extracted, compression fails
     * or the file cannot be opened. The stream is closed in all cases.
     */
    protected String createVideoThumbnail(String localPath, String destPath) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(destPath));
                if (thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                    return destPath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    protected abstract void submit();

    public String getFeedIdString() {
        return String.valueOf(getFeedId());
    }

    /**
     * 0 when composing a new moment, since feedItem is only set from feedOriginJson.
     */
    public long getFeedId() {
        return feedItem != null ? feedItem.f_feedId : 0L;
    }

    public MomentInputComponent getInputComponent() {
        return inputComponent;
    }

    /**
     * Renames a file within its directory, keeping the extension, to newBaseName or the current time in
     * millis. It returns {old base name, new path}, e.g. /d/clip.mp4 with null gives {"clip",
     * "/d/<millis>.mp4"}. A failed rename yields {null, null}, and so does a name without a dot,
     * because substring(0, -1) throws and the exception is caught.
     */
    protected String[] renameMediaFile(String path, String newBaseName) {
        String name;
        String newPath = null;
        try {
            File file = new File(path);
            name = file.getName();
            String parent = file.getParent();
            int dotIndex = name.lastIndexOf(".");
            String baseName = name.substring(0, dotIndex);
            name = name.substring(dotIndex, name.length());
            if (newBaseName == null) {
                newBaseName = "" + System.currentTimeMillis();
            }
            File renamedFile = new File(parent + File.separator + newBaseName + name);
            name = null;
            if (file.renameTo(renamedFile)) {
                name = baseName;
                newPath = renamedFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        }
        return new String[]{name, newPath};
    }

    protected String toImageUri(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http") && !imagePath.startsWith("www")) {
            return "file://" + imagePath;
        }
        return imagePath;
    }

    /**
     * Returns the form to a blank new-moment state: drops the edited feed and restores the
     * defaults for secret, publish type, topic, images (add tile only), video, mode, vote and
     * lottery. It clears the main input's text and links and rewrites the intent extras so a later
     * readIntentExtras does not reload the old feed. onIntentMissing runs only when the activity
     * has no intent.
     */
    public void resetPublishState() {
        feedItem = null;
        secretType = 1;
        publishType = 2;
        topicName = "";
        highlightIds = null;

        resetTopicImages();

        videoInfo = new VideoInfo("");

        publishMode = 0;

        voteInfo = null;
        lotteryId = "";
        if (mainInputComponent != null) {
            mainInputComponent.getEmojiSpans().clear();
            mainInputComponent.getEditableText().clear();
        }
        // getActivity() must be non-null here; only the intent itself is null-checked.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            intent.putExtra("PUBLISH_MODE", 0);
            intent.putExtra("feedOriginJson", "");
            return;
        }
        onIntentMissing();
    }

    /**
     * Hook for subclasses; the null default means the link and lottery buttons never see a vote
     * conflict here.
     */
    protected UserSetVoteInfoBean getVoteInfo() {
        return null;
    }

    protected void onIntentMissing() {
    }

    /**
     * When a share image exists it already counts as media, so zero extra images are required;
     * otherwise one is. checkMinTextLength compares against this.
     */
    protected int getRequiredImageCount() {
        if (publishHelper != null && publishHelper.isRoleCardImageReady()) {
            return 0;
        }
        return 1;
    }

    /**
     * The component is bound back to this fragment immediately, so momentInputComponent must be
     * non-null.
     */
    public void setInputComponent(MomentInputComponent momentInputComponent) {
        inputComponent = momentInputComponent;
        inputComponent.setFragment(this);
    }

    protected void showAddLinkDialog() {
        AddLinkDialogActivity.launch(getContext());
    }

    @Override
    public void loadData() {
    }

    public void setShareHelper(ShareListener shareListener) {
        shareHelper = shareListener;
    }

    protected void bindPreviewClicks() {
        ImageView imageView = (ImageView) rootView.findViewById(MomentResIds.videoThumb);
        if (imageView != null) {
            String thumbnail = videoInfo.thumbnail;
            if (!TextUtils.isEmpty(thumbnail) && !thumbnail.startsWith("http") && !thumbnail.startsWith("www")) {
                thumbnail = "file://" + thumbnail;
            }

            if (publishMode == 4 && formData != null) {
                thumbnail = formData.icon;
            }
            ImageLoaderUtils.loadWithoutCache(thumbnail, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
            ImageView deleteButton = (ImageView) rootView.findViewById(MomentResIds.deleteVideo);
            if (deleteButton != null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteVideoDialog();
                    }
                });
            }
        }
    }

    /**
     * Tip dialogs are always cancelable, including by touching outside, and run only the OK
     * listener after dismissal.
     */
    protected void showTipDialog(String title, String message, String tag, View.OnClickListener onOkClickListener) {
        showConfirmDialog(title, message, tag, null, onOkClickListener, true, null);
    }

    /**
     * cancelable sets both back-key and outside-touch cancelability; a null or empty cancelText keeps the
     * dialog's default label. Nothing is shown once the fragment is destroyed.
     */
    protected void showConfirmDialog(String title, String message, String tag, View.OnClickListener onCancelClickListener, View.OnClickListener onOkClickListener, boolean cancelable, String cancelText) {
        if (isFragmentDestroyed()) {
            return;
        }
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setTitleText(title);
        customDialogFragment.setCancelable(cancelable);
        if (!TextUtils.isEmpty(cancelText)) {
            customDialogFragment.setCancelText(cancelText);
        }
        customDialogFragment.setCancelableOutside(cancelable);
        customDialogFragment.setMessage(message);
        customDialogFragment.setCancelClickListener(view -> dismissDialogThen(customDialogFragment, onCancelClickListener, view));
        customDialogFragment.setConfirmClickListener(view -> dismissDialogThenSecondary(customDialogFragment, onOkClickListener, view));
        customDialogFragment.show(getActivity().getSupportFragmentManager(), tag);
    }

    protected void onVideoRemoved() {
    }

    /**
     * The deleted entry is found through the tag's stored position, so the grid must have been
     * rendered since the last list change.
     */
    protected void showDeleteImageDialog(final View view) {
        showTipDialog("\u5220\u9664\u56fe\u7247", "\u786e\u8ba4\u5220\u9664\u8be5\u56fe\u7247\uff1f", "del_image", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = view.getTag(MomentResIds.imageTag);
                if (tag == null) {
                    return;
                }
                if (tag instanceof MomentImage) {
                    MomentImage image = (MomentImage) tag;
                    // Full-grid case: index 8 is checked before removal. If it holds a real image,
                    // an add tile is appended so the grid goes from nine images to eight plus add.
                    // If it is already the add tile, the list shrinks to eight entries ending in
                    // the add tile. highlightIds is kept aligned by position in both
                    // branches.
                    if (imageList.size() == 9) {
                        MomentImage momentImage = imageList.get(8);
                        imageList.remove(image.position);
                        if (highlightIds != null) {
                            highlightIds.removeAt(image.position);
                        }
                        if (!momentImage.isAddView) {
                            MomentImage momentImage2 = new MomentImage("0", "");
                            momentImage2.isAddView = true;
                            imageList.add(momentImage2);
                        }
                    } else {
                        imageList.remove(image.position);
                        if (highlightIds != null) {
                            highlightIds.removeAt(image.position);
                        }
                    }
                    // Deleting the shared cover also clears it from the helper. An add tile is
                    // restored if that left the list empty, as it can after setVideoThumbnail
                    // built a single-entry list.
                    if (isSameTopicCover(image.image)) {
                        publishHelper.reset();
                        if (imageList.isEmpty()) {
                            MomentImage momentImage = new MomentImage("0", "");
                            momentImage.isAddView = true;
                            imageList.add(momentImage);
                        }
                    }
                    updateGridView();
                }
            }
        });
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * After confirmation, the intent mode is set back to 0 and all video state is dropped.
     * Clearing rawData marks the video as not uploaded; onVideoRemoved lets subclasses update
     * their views.
     */
    protected void showDeleteVideoDialog() {
        showTipDialog("\u5220\u9664\u89c6\u9891", "\u786e\u8ba4\u5220\u9664\u8be5\u89c6\u9891\uff1f", "del_video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getActivity().getIntent();
                intent.putExtra("PUBLISH_MODE", 0);
                videoInfo.rawData = "";
                formData = null;
                videoDataMap = null;
                hasVideoCover = false;
                videoUploadId = null;
                onVideoRemoved();
            }
        });
    }

    /**
     * More than one entry means at least one real image beside the add tile; a held share image
     * also counts.
     */
    protected boolean hasMediaContent() {
        return (imageList != null && imageList.size() > 1) || (publishHelper != null && publishHelper.isRoleCardImageReady());
    }

    protected void showDefaultTips() {
        showHasVideoTips("");
    }

    /**
     * True only for regular grid images, excluding the case where the images come from a share
     * image.
     */
    protected boolean hasOnlyImages() {
        if (publishHelper != null && publishHelper.isRoleCardImageReady()) {
            return false;
        }
        return imageList.size() > 1;
    }

    /**
     * Skips silently when there is no live activity. An empty msg falls back to the hasVideoTip
     * string resource, and the single button just dismisses.
     */
    protected void showHasVideoTips(String msg) {
        if (getActivity() == null || isFragmentDestroyed() || getActivity().isFinishing()) {
            return;
        }
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setTitleText("\u63d0\u793a");
        if (!TextUtils.isEmpty(msg)) {
            customDialogFragment.setMessage(msg);
        } else {
            customDialogFragment.setMessage(getString(MomentStringRes.hasVideoTip));
        }
        customDialogFragment.setSingleButton(true);
        customDialogFragment.setCancelText("\u77e5\u9053\u4e86");
        customDialogFragment.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogFragment.dismiss();
            }
        });
        customDialogFragment.show(getActivity().getSupportFragmentManager(), "has_video_tips");
    }

    /**
     * A video counts only in mode 2 with a play URL; otherwise the link-only hook decides, and it
     * is false in this class.
     */
    protected boolean hasVideoContent() {
        if (publishMode == 2 && videoInfo != null && !TextUtils.isEmpty(videoInfo.playUrl)) {
            return true;
        }
        return isLinkOnly();
    }

    /**
     * position is the adapter position. The add tile is always last in lists built here, so
     * removing it leaves the indexes of real images unchanged.
     */
    protected void openImagePreview(int position) {
        if (isFragmentDestroyed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        new Intent(activity, ImageScanActivity.class);
        ArrayList images = new ArrayList();
        ArrayList preImages = new ArrayList();
        for (int i = 0; i < imageList.size(); i++) {
            MomentImage momentImage = imageList.get(i);
            if (!momentImage.isAddView) {
                images.add(momentImage);
                preImages.add(momentImage);
            }
        }
        ImagePreviewRouter.openPreview(activity, position, false, images);
    }

    protected boolean isLinkOnly() {
        return false;
    }

    protected void playVideo() {
        if (videoInfo != null || formData != null) {
            boolean isLocalVideo = videoInfo != null;
            // a video already uploaded or coming from form data is not played as a local file
            if ((videoInfo != null && !TextUtils.isEmpty(videoInfo.rawData))
                    || (formData != null && (!TextUtils.isEmpty(formData.vid) || !TextUtils.isEmpty(formData.originPlayUrl)))) {
                isLocalVideo = false;
            }
            try {
                JSONObject video = new JSONObject();
                boolean isOutLink;
                String directPath;
                if (isLocalVideo) {
                    video.put("sIsUrl", 1);
                    directPath = videoInfo.playUrl;
                    if (!TextUtils.isEmpty(videoInfo.sourceInfo)) {
                        directPath = videoInfo.sourceInfo;
                    }
                    if (TextUtils.isEmpty(directPath)) {
                        return;
                    }
                    video.put("playUrl", new File(directPath).getAbsolutePath());
                    isOutLink = false;
                } else if (formData != null) {
                    // A vid equal to "-1_OutLinkVideo" marks an outside-link video, played
                    // directly from originPlayUrl; any other vid is passed for vid-based playback
                    // with sIsUrl 0.
                    isOutLink = "-1_OutLinkVideo".equals(formData.vid);
                    if (isOutLink) {
                        video.put("sIsUrl", 1);
                        video.put("playUrl", formData.originPlayUrl);
                        directPath = formData.originPlayUrl;
                    } else {
                        video.put("vid", formData.vid);
                        video.put("sIsUrl", 0);
                        video.put("playUrl", formData.originPlayUrl);
                        directPath = "";
                    }
                } else {
                    if (videoInfo != null) {
                        // rawData must be valid JSON here; a parse error is caught below and
                        // nothing plays.
                        JSONObject rawJson = new JSONObject(videoInfo.rawData);
                        video.put("vid", rawJson.optString("originalVid"));
                        video.put("sIsUrl", !TextUtils.isEmpty(videoInfo.playUrl) ? 1 : 0);
                        if (!TextUtils.isEmpty(videoInfo.playUrl)) {
                            video.put("playUrl", videoInfo.playUrl);
                        } else {
                            video.put("playUrl", rawJson.opt("originalUrl"));
                        }
                        video.put("forcePlay", true);
                    }
                    isOutLink = false;
                    directPath = "";
                }
                JSONArray videos = new JSONArray();
                videos.put(video);
                int width = 0;
                int height = 0;
                int orientation = 0;
                if (videoInfo != null) {
                    width = videoInfo.width;
                    height = videoInfo.height;
                    // Orientation is passed only when no sourceInfo copy exists; a copied local
                    // file is launched with orientation 0.
                    if (TextUtils.isEmpty(videoInfo.sourceInfo)) {
                        orientation = videoInfo.orientation;
                    }
                }
                // The URL-playback flag is true for both outside links and local files; directPath
                // carries the direct path or URL in those cases and is empty otherwise.
                SimplePlayerActivity.launchWithLocal(getContext(), 0, width, height, videos.toString(), isOutLink || isLocalVideo, directPath, 1, orientation, isOutLink);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the main thread because upload callbacks may arrive on any thread. It is the single
     * exit of every upload path, closing progress, re-enabling submit and allowing a new upload.
     */
    public void finishUpload() {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                isUploading = false;
            }
        });
    }

    /**
     * Returns 1 when the first reported dimension exceeds the second, and 0 otherwise, including
     * for empty paths, unreadable images and any exception.
     */
    protected int getImageOrientation(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                int[] imageSize = ImageUtil.getImageSize(path);
                if (imageSize != null && imageSize.length > 1 && imageSize[0] > imageSize[1]) {
                    return 1;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Resizes the grid to fit its rows, re-renders it and resizes the video views. It runs only
     * while attached to an activity.
     */
    protected void updateGridView() {
        if (getActivity() != null) {
            updateAddButtonVisibility();
            // Integer ceiling of entries over columns: 6 entries at 5 columns gives (5 / 5) + 1 =
            // 2 rows. An empty list gives (−1 / 5) + 1 = 1, because Java division truncates toward
            // zero.
            int ceil = (imageList.size() - 1) / columnCount + 1;
            LogUtil.d(TAG, "updateGridView:" + imageList.size() + ", rows:" + ceil);
            float dimension = itemSize;
            float dimension2 = sidePadding;
            float dimension3 = rowSpacing;
            int max = Math.max((int) dimension, DensityUtils.dpToPx(getContext(), 100));
            // Example with itemSize 100, sidePadding 10, rowSpacing 8: one row is 120, two rows
            // 228, three rows 336. Four or more rows, possible with three columns, keep
            // max(itemSize, 100dp).
            if (ceil == 1) {
                max = (int) (dimension + dimension2 * 2);
            } else if (ceil == 2) {
                max = (int) ((dimension * 2 + dimension2 * 2) + dimension3);
            } else if (ceil == 3) {
                max = (int) ((dimension * 3 + dimension2 * 2) + (dimension3 * 2));
            }
            ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
            layoutParams.height = max;
            imageGrid.setLayoutParams(layoutParams);
            imageAdapter.notifyDataSetChanged();
            View findViewById = rootView.findViewById(MomentResIds.videoThumb);
            if (findViewById != null) {
                findViewById.getLayoutParams().width = (int) imageSize;
                findViewById.getLayoutParams().height = (int) imageSize;
            }
            View findViewById2 = rootView.findViewById(MomentResIds.videoLayout);
            if (findViewById2 != null) {
                findViewById2.getLayoutParams().width = (int) itemSize;
                findViewById2.getLayoutParams().height = (int) itemSize;
            }
        }
    }

    /**
     * Only feeds of type 6 carry a ButtonForm to forward as publishData.
     */
    protected void handleShareForm(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        if (feedItem.f_type == 6) {
            putPublishDataExtra(feedItem);
        }
    }

    /**
     * Once images or a share image exist, the left add-media panel is hidden. The image container
     * is shown only in mode 0. Neither view is shown again by this method when media is removed.
     */
    protected void updateAddButtonVisibility() {
        View view = rootView.findViewById(MomentResIds.imageContainer);
        if (imageList.size() > 1 || (publishHelper != null && publishHelper.isRoleCardImageReady())) {
            leftPanel.setVisibility(View.GONE);
            if (publishMode == 0) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restores the whole form from an existing feed. parseTopicTitle runs here so that topicName
     * is set before onCreateView calls parseLinkEmojis, which offsets link positions by it.
     */
    protected void applyFeedItem(FeedItem feedItem) {
        if (feedItem != null) {
            loadCircles(feedItem);
            parseSecretType(feedItem);
            parseTopicTitle(feedItem);
            updatePublishMode(feedItem);
            loadMediaForm(feedItem);
            parseVoteInfo(feedItem);
            parseFormData(feedItem);
            handleShareForm(feedItem);
            parseLotteryId(feedItem);
        }
    }

    /**
     * lotteryButton and lotteryTipView must both exist. A non-empty lotteryId selects the button,
     * shows the tip and sets hasLotteryTag; an empty one reverses the first two and leaves
     * hasLotteryTag as it was.
     */
    protected void updateLotteryTag() {
        if (lotteryButton != null) {
            if (lotteryTipView != null) {
                if (!TextUtils.isEmpty(lotteryId)) {
                    lotteryButton.setSelected(true);
                    lotteryTipView.setVisibility(View.VISIBLE);
                    hasLotteryTag = true;
                    return;
                }
                lotteryButton.setSelected(false);
                lotteryTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends to circleItems rather than replacing it. A prebuilt circleInfoList is used directly
     * when present. Otherwise f_feedCleIds is parsed as a JSON array of id strings, and each
     * positive id found in the local circle cache becomes a CircleItemData. Unknown ids are
     * skipped, and a malformed array stops parsing at the bad element.
     */
    protected void loadCircles(FeedItem feedItem) {
        List list;
        if (!TextUtils.isEmpty(feedItem.f_feedCircles)) {
            if (feedItem.circleInfoList == null || feedItem.circleInfoList.size() <= 0) {
                try {
                    JSONArray circleIds = new JSONArray(feedItem.f_feedCleIds);
                    list = new ArrayList(0);
                    if (circleIds.length() > 0) {
                        for (int i = 0; i < circleIds.length(); i++) {
                            String circleIdText = circleIds.getString(i);
                            if (circleIdText != null) {
                                long feedCircleId = JsonUtils.parseLong(circleIdText);
                                if (feedCircleId > 0) {
                                    RecommentCircle circleByid = CircleMomentManager.getInstance(AppContextHolder.getContext()).getCircleByid(feedCircleId);
                                    if (circleByid != null) {
                                        CircleItemData circleItem = new CircleItemData();
                                        circleItem.id = circleByid.cirId;
                                        circleItem.name = circleByid.name;
                                        circleItem.url = circleByid.icon;
                                        list.add(circleItem);
                                        circleItems.add(circleItem);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                circleItems.addAll(feedItem.circleInfoList);
            }
        }
    }

    /**
     * Appends the feed's text, rendered with emoji spans, to the input with each topic name
     * removed, keeping the text between topics. Example: "Xhello Ybye" with topics X and Y appends
     * "hello bye". Only the first occurrence of each topic is cut, and nothing is appended when
     * the feed has no links JSON.
     */
    protected void appendTopicText(MomentInputComponent momentInputComponent, FeedItem feedItem) {
        CharSequence buildEmojiTextFull;
        if (momentInputComponent != null) {
            if (feedItem != null) {
                if (!TextUtils.isEmpty(feedItem.f_links)) {
                    boolean noButton = false;
                    if (!TextUtils.isEmpty(feedItem.f_lotteryId)) {
                        noButton = true;
                    }
                    int dpToPx = DensityUtils.dpToPx(AppContextHolder.getContext(), 25);
                    buildEmojiTextFull = EmojiParser.buildEmojiTextFull(getActivity(), momentInputComponent, feedItem.f_text, feedItem.f_links, dpToPx, dpToPx, false, 0L, false, noButton, true);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(feedItem.f_topic)) {
                        feedItem.parseTopicList();
                        for (TopicItem topicItem : feedItem.topicItems) {
                            String name = topicItem.name;
                            if (!TextUtils.isEmpty(name)) {
                                int topicIndex = TextUtils.indexOf(buildEmojiTextFull, name);
                                if (topicIndex >= 0) {
                                    CharSequence textBefore = buildEmojiTextFull.subSequence(0, topicIndex);
                                    if (!TextUtils.isEmpty(textBefore)) {
                                        spannableStringBuilder.append(new SpannableStringBuilder(textBefore));
                                    }
                                    // Searching continues in the remainder, so topics are matched
                                    // in list order and a topic occurring before the previous
                                    // match is not found.
                                    buildEmojiTextFull = buildEmojiTextFull.subSequence(topicIndex + name.length(), buildEmojiTextFull.length());
                                }
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(buildEmojiTextFull)) {
                        spannableStringBuilder.append(new SpannableStringBuilder(buildEmojiTextFull));
                    }
                    if (momentInputComponent.getText() != null) {
                        momentInputComponent.getText().append(spannableStringBuilder);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Restores link spans from the feed's links JSON into the main input. Type-18 links are taken
     * out of that list; those flagged isRoleShareImage in their extra JSON configure the share
     * helper instead.
     */
    private void parseLinkEmojis(FeedItem feedItem) {
        if (feedItem != null) {
            if (mainInputComponent != null) {
                String links = feedItem.f_links;
                if (!TextUtils.isEmpty(links)) {
                    try {
                        JSONArray linkArray = new JSONArray(links);
                        if (linkArray.length() >= 1) {
                            List<TextLink> parseList = TextLink.parseList(linkArray);
                            if (parseList != null && !parseList.isEmpty()) {
                                ArrayList type18Links = new ArrayList();
                                for (TextLink textLink : parseList) {
                                    // Stored offsets include the topic prefix, so they are shifted
                                    // back by its UTF-8 byte length and clamped at 0. A 2-byte
                                    // topic moves start 10 to 8.
                                    int start = textLink.start - StringBytesUtils.utf8Length(topicName);
                                    if (start < 0) {
                                        start = 0;
                                    }
                                    textLink.start = start;
                                    if (textLink.type == 18) {
                                        type18Links.add(textLink);
                                        if (!TextUtils.isEmpty(textLink.extra) && new JSONObject(textLink.extra).optInt("isRoleShareImage") > 0) {
                                            ensurePublishHelper();
                                            publishHelper.handleImages(imageList);
                                            publishHelper.parseShareParam(textLink);
                                        }
                                    }
                                }
                                parseList.removeAll(type18Links);
                                mainInputComponent.addEmojiList(parseList);
                                // A share image fills the media slot, so the trailing add tile is
                                // dropped; this needs imageList loaded first, which
                                // readIntentExtras does earlier in onCreateView.
                                if (publishHelper != null && publishHelper.isRoleCardImageReady() && imageList != null && imageList.size() > 1) {
                                    int size = imageList.size() - 1;
                                    MomentImage momentImage = imageList.get(size);
                                    if (momentImage != null && momentImage.isAddView) {
                                        imageList.remove(size);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the part before the first underscore: "abc_123" becomes "abc", and an id without an
     * underscore is stored whole. An empty feed value leaves lotteryId unchanged.
     */
    private void parseLotteryId(FeedItem feedItem) {
        if (!TextUtils.isEmpty(feedItem.f_lotteryId)) {
            int underscoreIndex = feedItem.f_lotteryId.indexOf("_");
            if (underscoreIndex != -1) {
                lotteryId = feedItem.f_lotteryId.substring(0, underscoreIndex);
                return;
            }
            lotteryId = feedItem.f_lotteryId;
        }
    }

    /**
     * Maps the two recognised f_secret texts to 1 and 2; any other value keeps the current
     * secretType.
     */
    protected void parseSecretType(FeedItem feedItem) {
        if (!TextUtils.isEmpty(feedItem.f_secret)) {
            if ("\u516c\u5f00".equalsIgnoreCase(feedItem.f_secret)) {
                secretType = 1;
            } else if ("\u597d\u53cb\u53ef\u89c1".equalsIgnoreCase(feedItem.f_secret)) {
                secretType = 2;
            }
        }
    }

    /**
     * Splits the images that still need uploading. GIFs and useSource images are passed through
     * uncompressed, the rest are compressed into the per-account, per-game cache directory. Both
     * sets are then merged back in original index order and uploaded. The callback receives null
     * at once when nothing needs uploading; when the cache path is empty no callback fires.
     */
    public void compressAndUploadImages(List<MomentImage> list, final ResultCallback resultCallback) {
        if (isFragmentDestroyed() || list == null || list.size() <= 0) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Intent intent = baseActivity.getIntent();
        String path;
        boolean needCompress = intent.getBooleanExtra("NEED_COMPRESS", true);
        final List<CompressImgInfo> compressImages = new ArrayList<>();
        final List<CompressImgInfo> passThroughImages = new ArrayList<>();
        int i = 0;
        while (i < list.size()) {
            MomentImage momentImage = list.get(i);
            // Add tiles and images that already carry raw upload data are skipped, but
            // imgInfo.index keeps the position in the full list for re-sorting.
            if (!momentImage.isAddView && !momentImage.hasPicRawData()) {
                CompressImgInfo imgInfo = new CompressImgInfo();
                imgInfo.index = i;
                imgInfo.srcPath = momentImage.image;
                imgInfo.usedOrigin = momentImage.isGif;
                if (momentImage.isGif || momentImage.useSource) {
                    passThroughImages.add(imgInfo);
                } else {
                    compressImages.add(imgInfo);
                }
            }
            i++;
        }
        // nothing to compress: upload the pass-through images directly
        if (compressImages.size() <= 0) {
            compressImages.clear();
            compressImages.addAll(passThroughImages);
            passThroughImages.clear();
            // With only pass-through images, the compressor runs over them with its compression
            // flag off instead of being skipped.
            needCompress = false;
        }
        if (compressImages.size() <= 0) {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
        } else {
            if (passThroughImages.size() > 0) {
                CompressPicManager.getInstance().passThrough(passThroughImages, null);
            }
            path = FileUtil.getCachePath(getContext());
            if (path != null && !TextUtils.isEmpty(path)) {
                path = path + "/" + accountId + "/" + currentGameId + "/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                showProgressDialog("\u6b63\u5728\u63d0\u4ea4...");
                // Dismissing the progress dialog, by finishUpload or by the user, re-enables the
                // submit button.
                baseActivity.setOnProgressDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        submitButton.setEnabled(true);
                    }
                });
                CompressPicManager.getInstance().compressWithFlag(compressImages, path, new CompressPicManager.CompressCallback() {
                    @Override
                    public void onFailed(List list, int failedCode, String failedMsg) {
                        // Only failure codes 5 and 1 end the upload with a toast; other codes
                        // leave the progress dialog open.
                        if (failedCode == 5) {
                            finishUpload();
                            showToast(failedMsg);
                            TLog.i("ABC", failedMsg);
                        } else if (failedCode == 1) {
                            finishUpload();
                            showToast(failedMsg);
                        }
                    }

                    @Override
                    public void onSuccess(List list) {
                        // The merge and sort produce the original imageList order. For example,
                        // indexes 0 (compressed), 1 (gif) and 2 (compressed) upload as 0, 1, 2, so
                        // the remote order matches the grid.
                        if (!isUploading) {
                            isUploading = true;
                            if (passThroughImages.size() > 0) {
                                list.addAll(passThroughImages);
                            }
                            Collections.sort(list, new Comparator<CompressImgInfo>() {
                                @Override
                                public int compare(CompressImgInfo compressImgInfo, CompressImgInfo compressImgInfo2) {
                                    if (compressImgInfo.index > compressImgInfo2.index) {
                                        return 1;
                                    }
                                    if (compressImgInfo.index == compressImgInfo2.index) {
                                        return 0;
                                    }
                                    return -1;
                                }
                            });
                            uploadCompressedImages(list, true, resultCallback);
                        }
                    }
                }, needCompress);
            }
        }
    }

    /**
     * Resets columnCount to the maximum and reloads all grid metrics from dimension resources,
     * then lets updateGridLayout switch to the large three-column grid. Called last in
     * onCreateView, after the subclass has bound imageGrid and leftPanel.
     */
    protected void initLayoutSizes() {
        columnCount = maxColumns;
        itemSize = getResources().getDimension(ViewIds.gridItemSize);
        imageSize = getResources().getDimension(ViewIds.gridImageSize);
        sidePadding = getResources().getDimension(ViewIds.gridSidePadding);
        rowSpacing = getResources().getDimension(ViewIds.gridRowSpacing);
        columnSpacing = getResources().getDimension(ViewIds.gridColumnSpacing);
        updateGridLayout();
    }

    /**
     * Builds one UploadFile per image with index renumbered 0..n-1 in sorted order and width and
     * height taken from the compression result. It then requests upload signatures (type 2) for
     * the batch and starts the transfer.
     */
    private void uploadCompressedImages(final List compressedImages, boolean useCompressedPath, final ResultCallback resultCallback) {
        List uploadFiles = new ArrayList();
        for (int i = 0; i < compressedImages.size(); i++) {
            CompressImgInfo compressImgInfo = (CompressImgInfo) compressedImages.get(i);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = i;
            uploadFile.width = compressImgInfo.width;
            uploadFile.height = compressImgInfo.height;
            if (useCompressedPath) {
                // useCompressedPath selects the compressed output path; the only caller here passes true.
                uploadFile.filePath = compressImgInfo.outPath;
            } else {
                uploadFile.filePath = compressImgInfo.srcPath;
            }
            if (compressImgInfo.usedOrigin) {
                // The remote name is derived from a hash of the local path under the account and
                // game folders, for example /acc/game/<hash>.jpg. GIF originals keep a .gif
                // suffix.
                uploadFile.destPath = "/" + accountId + "/" + currentGameId + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".gif";
            } else {
                uploadFile.destPath = "/" + accountId + "/" + currentGameId + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".jpg";
            }
            uploadFiles.add(uploadFile);
        }
        CheckSignManager.requestSign(uploadFiles, accountId, currentGameId, 2, new CheckSignManager.SignCallback() {
            @Override
            public void onFailed(String msg) {
                finishUpload();
                showToast(msg);
            }

            @Override
            public void success(List list, String appId) {
                if (isFragmentDestroyed()) {
                    return;
                }
                // A null signed list ends the upload on the main thread. A non-empty key replaces
                // cosClient, otherwise the previous client is reused.
                if (list != null) {
                    if (appId != null && !TextUtils.isEmpty(appId)) {
                        COSConfig cOSClientConfig = new COSClientConfig();
                        cOSClientConfig.setEndPoint(COSEndPoint.COS_GZ);
                        cosClient = new COSClient(getActivity().getApplicationContext(), appId, cOSClientConfig, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadOriginalImages(list, resultCallback);
                    return;
                }
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finishUpload();
                        TLog.i("ABC", "uploadFiles\u4e3a\u7a7a");
                    }
                });
            }
        });
    }

    /**
     * Uploads every signed file in one batch and hands the uploaded list to the callback before
     * finishUpload. An empty list goes straight to finishUpload without invoking the callback.
     */
    private void uploadOriginalImages(final List originalFiles, final ResultCallback resultCallback) {
        if (originalFiles.size() > 0) {
            TLog.i("ABC", "\u4e0a\u4f20\u5230\u4f18\u56fe\u5f00\u59cb");
            UploadFileManager.uploadImages(getActivity(), cosClient, originalFiles, 0, originalFiles.size(), new UploadFileManager.UploadResultListener() {
                @Override
                public void signOutOfDate(final List expires, final List successFiles) {
                    final UploadFileManager.UploadResultListener resultListener = this;
                    CheckSignManager.requestSign(expires, accountId, currentGameId, 1, new CheckSignManager.SignCallback() {
                        @Override
                        public void onFailed(String msg) {
                            finishUpload();
                        }

                        @Override
                        public void success(List list, String appId) {
                            if (isFragmentDestroyed()) {
                                // A destroyed fragment only clears isUploading; the progress
                                // dialog and submit button are not touched.
                                isUploading = false;
                                return;
                            }
                            Context activity = getActivity();

                            if (list != null) {
                                // The signed entries replace the expired list's contents in place,
                                // since the retry call takes that same list object.
                                expires.clear();
                                expires.addAll(list);
                                if (!(appId == null || TextUtils.isEmpty(appId))) {
                                    COSConfig cOSClientConfig = new COSClientConfig();
                                    cOSClientConfig.setEndPoint(COSEndPoint.COS_GZ);
                                    cosClient = new COSClient(activity.getApplicationContext(), appId, cOSClientConfig, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                                }
                                UploadFileManager.uploadImagesWithRetry(getActivity(), cosClient, expires, successFiles, 2, expires.size() + successFiles.size(), resultListener);
                                return;
                            }
                            finishUpload();
                            TLog.i("ABC", "uploadFiles\u4e3a\u7a7a");
                        }
                    });
                }

                @Override
                public void uploadFailed(List list, int errorType, String msg) {
                    TLog.i("ABC", "\u4e0a\u4f20\u5230\u4f18\u56fe\u5931\u8d25");
                    finishUpload();
                    showToast(msg);
                }

                @Override
                public void uploadSuccess(List uploadFiles) {
                    TLog.i("ABC", "\u4e0a\u4f20\u5230\u4f18\u56fe\u6210\u529f");
                    if (resultCallback != null) {
                        resultCallback.onResult(uploadFiles);
                    }
                    finishUpload();
                }
            });
            return;
        }
        finishUpload();
    }

    public void uploadVideo(final VideoInfo info, final VideoInfo.UploadCallback callback) {
        if (info != null && TextUtils.isEmpty(info.rawData)) {
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            if (callback != null && baseActivity != null && !baseActivity.isDestroyed_()) {
                BaseNetScene signScene = new VideoUploadSignScene(AccountManager.getUserIdAsLong(), AccountManager.getToken());
                signScene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int result, int returnCode, String msg, JSONObject data, Object extra) {
                        if (isFragmentDestroyed()) {
                            return;
                        }
                        if (result != 0 || returnCode != 0) {
                            finishUpload();
                            return;
                        }
                        if (data == null) {
                            finishUpload();
                            return;
                        }
                        String signature = data.optString("data");
                        TLog.d(TAG, "MomentVideoUploadSignScene completed");
                        if (!TextUtils.isEmpty(info.playUrl) && info.playUrl.startsWith("content://")) {
                            if (!TextUtils.isEmpty(info.sourceInfo) && FileUtil.isFileExists(info.sourceInfo)) {
                                info.playUrl = info.sourceInfo;
                            } else {
                                info.playUrl = FileUtil.copyUriToFile(getContext(), Uri.parse(info.playUrl), "localmomentvideo");
                            }
                        }
                        if (videoPublisher != null && info.playUrl != null) {
                            UploadParams uploadParams = new UploadParams();
                            // renamed[0] holds the original base name. The rename result is
                            // applied only when it succeeded, otherwise the original path is
                            // uploaded.
                            final String[] renamed = renameMediaFile(info.playUrl, null);
                            if (renamed[0] != null) {
                                info.playUrl = renamed[1];
                            }
                            uploadParams.signature = signature;
                            uploadParams.videoPath = info.playUrl;
                            uploadParams.coverPath = info.thumbnail;
                            videoPublisher.setListener(new VideoPublishListener() {
                                @Override
                                public void onPublishComplete(UploadResult uploadResult) {
                                    TLog.d(TAG, "onPublishComplete." + uploadResult);
                                    // restore the original file name after uploading
                                    if (renamed != null && renamed[0] != null) {
                                        String[] restored = renameMediaFile(info.playUrl, renamed[0]);
                                        info.playUrl = restored[1];
                                    }
                                    if (uploadResult == null) {
                                        finishUpload();
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.onResult(uploadResult);
                                    }
                                }

                                @Override
                                public void onPublishProgress(long uploaded, long total) {
                                    // Progress is uploaded * 100 / total in float, so 512 of 2048
                                    // logs 25. The shown tip text does not change with progress.
                                    TLog.d(TAG, "onPublishProgress arg0=" + uploaded + " arg1=" + total + " progerss="
                                            + (int) (uploaded * 100.0F / total));
                                    baseActivity.setProgressTips("\u5c0f\u89c6\u9891\u4e0a\u4f20\u4e2d...");
                                }
                            });
                            videoPublisher.publishVideo(uploadParams);
                        } else {
                            finishUpload();
                        }
                    }
                });
                EventDispatcher.getInstance().addScene(signScene);
            }
        }
    }

    protected void cacheContentVideo() {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.playUrl) && videoInfo.playUrl.startsWith("content://")) {
            ThreadPool.runOnNonUiThread(new Runnable() {
                @Override
                public void run() {
                    videoInfo.sourceInfo = FileUtil.copyUriToFile(getContext(), Uri.parse(videoInfo.playUrl), "localmomentvideo");
                }
            });
        }
    }

    /**
     * Final so the setup order is fixed for all subclasses: intent parsing (which may restore a
     * feed), account, game and role ids, the submit button, initViews, subclass content binding,
     * link restore, lottery tag, the video publisher and finally grid metrics. Without an activity
     * the bare layout is returned and nothing is wired.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(getLayoutId(), null);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return inflate;
        }
        readIntentExtras();
        accountId = AccountManager.getUserId();

        Intent intent = activity.getIntent();
        if (intent != null) {
            intentGameId = intent.getIntExtra("gameId", -1);
        }
        // currentGameId starts at 0, so unless a subclass set it during readIntentExtras it falls
        // back to the current game, or 0 when none is selected.
        if (currentGameId <= 0) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            currentGameId = gameItem != null ? gameItem.f_gameId : 0;
        }

        // For gather-type games the role comes from the sub-game's main role; otherwise the
        // current role is used. Either falls back to 0.
        if (GameManager.isCFTypeGatherGame()) {
            GameItem subGameItem = AccountMgr.getInstance().getCurrentSubGame();
            int gameId = subGameItem != null ? subGameItem.f_gameId : 0;
            Role mainRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
            roleId = mainRole != null ? mainRole.f_roleId : 0L;
        } else {
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            roleId = currentRole != null ? currentRole.f_roleId : 0L;
        }

        // The submit button belongs to the hosting activity's layout, not the inflated fragment
        // view, so the activity must provide that id.
        submitButton = (TextView) activity.findViewById(MomentResIds.submitButton);
        submitButton.setText(activity.getString(MomentStringRes.submitText));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(clickListener);

        initViews(inflate);
        bindContentViews(inflate);
        // Needs mainInputComponent from bindContentViews and topicName from readIntentExtras,
        // which is why it runs after both.
        parseLinkEmojis(feedItem);
        updateLotteryTag();
        videoPublisher = new TXUGCPublisher(activity);
        initLayoutSizes();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareHelper = null;
    }

    /**
     * rootView must be set by initViews, since the listener is removed without a null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Back first closes an open emoji panel; otherwise exit handling runs. It always returns
     * false.
     */
    @Override
    public boolean onBackPressed() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            isEmojiPanelOpen = false;
            emojiPanel.setVisibility(View.GONE);
            emojiToggle.setBackgroundDrawable(SkinResources.getDrawable(getActivity(), DrawableIds.emojiIcon));
        } else {
            onBackOrExit();
        }
        return false;
    }

    /**
     * Assigns the shared views and click targets and registers the layout listener. It then sets
     * up emoji input in one of two ways. With the meme config enabled, it shows the meme indicator
     * and defers loading pages to loadEmojiPages on first tap. Otherwise it fills the pager from
     * the local emoji pages with a circle indicator at once.
     */
    protected void initViews(View view) {
        if (view == null) {
            return;
        }
        rootView = view.findViewById(MomentResIds.contentRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        emojiPanel = view.findViewById(MomentResIds.emojiPanel);
        bottomPanel = view.findViewById(MomentResIds.bottomBar);

        emojiToggle = view.findViewById(MomentResIds.emojiButton);
        emojiToggle.setOnClickListener(clickListener);

        // The sync label uses the configured circle name, with a built-in default.
        String circleLabel = GameSettingCacheManager.getString("circle_name", "\u5708\u5b50");
        TextView tvSync = (TextView) rootView.findViewById(MomentResIds.syncCircleText);
        if (tvSync != null) {
            tvSync.setText("\u540c\u6b65\u5230" + circleLabel);
        }

        addMediaView = view.findViewById(MomentResIds.addMedia);
        if (addMediaView != null) {
            addMediaView.setOnClickListener(clickListener);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiToggle.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 20);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 20);
        emojiToggle.setLayoutParams(layoutParams);

        view.findViewById(MomentResIds.emojiLayout);

        View checkView = view.findViewById(MomentResIds.toolButton);
        if (checkView != null) {
            checkView.setOnClickListener(clickListener);
        }
        extraView = view.findViewById(MomentResIds.extraButton);
        if (extraView != null) {
            extraView.setOnClickListener(clickListener);
        }
        lotteryButton = view.findViewById(MomentResIds.lotteryButton);
        voteButton = view.findViewById(MomentResIds.linkButton);
        if (voteButton != null) {
            voteButton.setOnClickListener(clickListener);
        }
        actionButton = view.findViewById(MomentResIds.shareImageButton);
        // Runs here because the buttons it shows or hides were just looked up above.
        refreshPublishViews();
        toolbarView = bottomPanel.findViewById(MomentResIds.closePanel);
        toolbarView.setOnClickListener(clickListener);
        emojiPager = (ViewPager) bottomPanel.findViewById(MomentResIds.emojiPager);
        pageIndicatorCircle = (CirclePageIndicator) bottomPanel.findViewById(MomentResIds.emojiIndicator);
        Context context = getContext();

        if (MemeConfigManager.isEnabled()) {
            emojiIndicator = (EmojiPageIndicator) view.findViewById(MomentResIds.memeIndicator);
            RelativeLayout emojiContainer = (RelativeLayout) view.findViewById(MomentResIds.memeIndicatorContainer);

            ImageView emojiDeleteIv = (ImageView) view.findViewById(MomentResIds.emojiDelete);
            emojiDeleteIv.setOnClickListener(clickListener);

            if (emojiPager.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) emojiPager.getLayoutParams();
                layoutParams2.bottomMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), 15);
                emojiPager.setLayoutParams(layoutParams2);
            }

            ImageView ivManage = (ImageView) view.findViewById(MomentResIds.emotionManage);
            if (ivManage != null) {
                // The manage icon's visibility follows the boolean resource read by
                // hasStoragePermission.
                ivManage.setVisibility(hasStoragePermission() ? View.VISIBLE : View.GONE);
                ivManage.setOnClickListener(clickListener);
            }

            pageIndicatorCircle.setVisibility(View.GONE);
            emojiContainer.setVisibility(View.VISIBLE);
            setupPageChangeListener();
            MemeConfigManager.ensureInitialized();
            return;
        }
        List pages = EmojiManager.getInstance(context).loadEmojis().getPages();
        emojiPager.setAdapter(new EmojiPagerAdapter(pages, emojiSelectListener, context));
        pageIndicatorCircle.setViewPager(emojiPager);
    }

    /**
     * Reports a stat event with the group name and code of each selected emoji page. Pages
     * selected before emojiAdapter exists are not reported.
     */
    void setupPageChangeListener() {
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (emojiAdapter != null) {
                    GroupInfo groupInfo = (GroupInfo) emojiAdapter.groups.get(position);
                    Properties eventProperties = new Properties();
                    eventProperties.put("groupName", groupInfo.getGroupName());
                    eventProperties.put("groupCode", groupInfo.getGroupCode());
                    GameStat.sendIdEventWithProperties(403, 92029, eventProperties);
                }
            }
        });
    }

    /**
     * Resets the toggle icon and hides both the keyboard and the panel.
     */
    protected void closeEmojiPanel() {
        isEmojiPanelOpen = false;
        emojiToggle.setBackgroundDrawable(SkinResources.getDrawable(getActivity(), DrawableIds.emojiIcon));
        SoftKeyboardUtils.hideSoftKeyboard(inputComponent);
        emojiPanel.setVisibility(View.GONE);
    }

    /**
     * Only swaps the toggle icon and keyboard, and records the state in isEmojiPanelOpen. If the
     * keyboard is showing, it hides it and shows the keyboard icon; otherwise it shows the
     * keyboard. emojiPanel's own visibility is not changed here.
     */
    protected void toggleEmojiPanel() {
        Activity activity = getActivity();
        View findViewById = null;
        if (activity != null) {
            findViewById = activity.findViewById(android.R.id.content);
        }
        if (findViewById != null && SoftKeyboardUtils.isSoftKeyboardShowing(findViewById)) {
            isEmojiPanelOpen = true;
            emojiToggle.setBackgroundDrawable(SkinResources.getDrawable(getActivity(), DrawableIds.keyboardIcon));
            SoftKeyboardUtils.hideSoftKeyboard(inputComponent);
        } else {
            isEmojiPanelOpen = false;
            emojiToggle.setBackgroundDrawable(SkinResources.getDrawable(getActivity(), DrawableIds.emojiIcon));
            SoftKeyboardUtils.showSoftKeyboard(inputComponent);
        }
    }

    /**
     * Reads a boolean resource flag under the KEY_ENABLE_CHECK name from the application context.
     */
    boolean hasStoragePermission() {
        return ResourceAccess.getBoolean(AppContextHolder.getContext(), ModuleConstants.KEY_ENABLE_CHECK);
    }

    /**
     * Confirm dismisses and finishes the activity; cancel only dismisses.
     */
    protected void showExitConfirm() {
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setTitleText(getString(MomentStringRes.exitTitle));
        customDialogFragment.setMessage(getString(MomentStringRes.exitMessage));
        customDialogFragment.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogFragment.dismiss();
            }
        });
        customDialogFragment.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogFragment.dismiss();
                getActivity().finish();
            }
        });
        customDialogFragment.show(getActivity().getSupportFragmentManager(), "exit");
    }

    protected boolean isFeatureEnabled() {
        return ResourceAccess.getBooleanOr(getActivity(), StringIds.imageTextRule, false);
    }

    /**
     * Only active in meme mode, where emojiIndicator exists. It builds the adapter once from the
     * cached meme config for the current sub-game and the CGame id, and again only if the previous
     * adapter came out empty. It jumps to the configured first page when that page exists; with no
     * groups, nothing is set.
     */
    void loadEmojiPages() {
        if (emojiIndicator == null) {
            return;
        }
        if (emojiAdapter == null || emojiAdapter.getCount() <= 0) {
            ArrayList gameIds = new ArrayList();
            gameIds.add(Integer.valueOf(GameManager.getInstance().getCurrentSubGameId()));
            gameIds.add(Integer.valueOf(GameManager.getCGameId()));

            EmojiManager emojiManager = EmojiManager.getInstance(AppContextHolder.getContext()).load(MemeConfigManager.getCachedMemeConfig(), gameIds);
            List emojiEntriesList = emojiManager.getAllEmojiLists();
            List groups = emojiManager.getGroups();
            if (!groups.isEmpty()) {
                emojiAdapter = new EmojiPagerAdapter(emojiEntriesList, groups, emojiSelectListener, getContext());
                emojiPager.setAdapter(emojiAdapter);
                emojiIndicator.setViewPager(emojiPager, groups);
                int firstPosition = MemeConfigManager.getFirstPosition();
                if (emojiPager.getAdapter() != null && emojiPager.getAdapter().getCount() > firstPosition) {
                    emojiPager.setCurrentItem(firstPosition);
                }
            }
        }
    }

    /**
     * Maps source codes 1–5 to labels in the order given. Unknown codes are skipped, and a
     * repeated code keeps its first position in the LinkedHashMap.
     */
    protected void showMediaSourceMenu(int[] iArr) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (int i : iArr) {
            if (i == 1) {
                linkedHashMap.put(1, "\u6444\u50cf");
            } else if (i == 2) {
                linkedHashMap.put(2, "\u672c\u5730\u89c6\u9891");
            } else if (i == 3) {
                linkedHashMap.put(3, "\u62cd\u7167");
            } else if (i == 4) {
                linkedHashMap.put(4, "\u4ece\u76f8\u518c\u9009\u53d6");
            } else if (i == 5) {
                linkedHashMap.put(5, "\u4ece\u6e38\u620f\u6210\u5c31\u76f8\u518c\u9009\u53d6");
            }
        }
        showSelectionMenu(linkedHashMap);
    }

    protected void openMediaPicker() {
    }

    protected void onMenuOptionSelected(int itemId) {
    }

    /**
     * True if any real image still lacks raw upload data, meaning compressAndUploadImages has work
     * to do. False for a null or empty list or a destroyed fragment.
     */
    public boolean hasImagesWithoutRawData(List<MomentImage> list) {
        if (isFragmentDestroyed() || list == null || list.size() <= 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            MomentImage momentImage = list.get(i);
            if (!momentImage.isAddView && !momentImage.hasPicRawData()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two thresholds. minTextCount is waived in mode 7 or when the imageTextRule flag is on.
     * minTextCountWithLink applies only in mode 0 with the flag on and no more images than
     * required. Example: minTextCountWithLink 10, flag on, mode 0, one image with one required,
     * text 5 fails, and the toast shows 10.
     */
    protected boolean checkMinTextLength(int textLength, int imageCount) {
        int minLen = minTextCount;
        boolean passed;
        if (textLength >= minTextCount || publishMode == 7 || isFeatureEnabled()) {
            if (textLength >= minTextCountWithLink || publishMode != 0 || imageCount > getRequiredImageCount() || !isFeatureEnabled()) {
                passed = true;
            } else {
                minLen = minTextCountWithLink;
                passed = false;
            }
        } else {
            passed = false;
        }
        if (!passed) {
            showToast("\u81f3\u5c11\u8f93\u5165" + minLen + "\u4e2a\u5b57");
            return false;
        }
        return true;
    }

    protected void onGlobalLayoutChanged() {
    }

    /**
     * Applies only when editing a feed with a vote. Existing votes are checked before the end
     * state, and isEditing picks the message variant used for edit-or-delete.
     */
    protected boolean checkVoteEditable(boolean isEditing) {
        String reason = "";
        if (feedItem != null && voteInfo != null) {
            if (!isEditing) {
                if (voteInfo.hasVote) {
                    reason = "\u6709\u4eba\u6295\u8fc7\u7968\uff0c\u4e0d\u652f\u6301\u518d\u7f16\u8f91";
                } else if (voteInfo.isEnd) {
                    reason = "\u6295\u7968\u5df2\u7ed3\u675f\uff0c\u4e0d\u652f\u6301\u518d\u7f16\u8f91";
                }
            } else {
                if (voteInfo.hasVote) {
                    reason = "\u6709\u4eba\u6295\u8fc7\u7968\uff0c\u4e0d\u652f\u6301\u518d\u7f16\u8f91\u5220\u9664\u6295\u7968";
                } else if (voteInfo.isEnd) {
                    reason = "\u6295\u7968\u5df2\u7ed3\u675f\uff0c\u4e0d\u652f\u6301\u518d\u7f16\u8f91\u5220\u9664\u6295\u7968";
                }
            }
            if (!TextUtils.isEmpty(reason)) {
                showTipDialog("\u63d0\u793a", reason, "vote_tips", null);
                return false;
            }
        }
        return true;
    }

    /**
     * isReadOnly is false in this class, so back closes the screen directly unless a subclass
     * overrides it.
     */
    protected void onBackOrExit() {
        if (isReadOnly()) {
            showExitConfirm();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Type 2 feeds fill imageList from the normal URLs, falling back to thumbnails per entry or
     * for the whole list. Each image is paired with its raw pic by index, and GIF originals are
     * flagged. Types 3 and 15 rebuild videoInfo from the video form.
     */
    protected void loadMediaForm(FeedItem feedItem) {
        if (feedItem.f_type == 2) {
            Object form = PhotoForm.getForm(feedItem);
            if (form instanceof PhotoForm) {
                PhotoForm photoForm = (PhotoForm) form;
                List<String> normal = photoForm.normal;
                if (normal == null || normal.isEmpty()) {
                    normal = photoForm.thumbnail;
                }
                if (normal != null) {
                    for (int i = 0; i < normal.size(); i++) {
                        String rawPic = "";
                        String url = normal.get(i);
                        // The thumbnail and rawPic lists may be shorter than normal, so each index
                        // is bounds-checked; entries left empty are skipped.
                        if (TextUtils.isEmpty(url) && i < photoForm.thumbnail.size()) {
                            url = photoForm.thumbnail.get(i);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            if (i < photoForm.rawPic.size()) {
                                rawPic = photoForm.rawPic.get(i);
                            }
                            MomentImage momentImage = new MomentImage("0", url, rawPic);
                            if (momentImage.isOriginPicIsGif()) {
                                momentImage.isGif = true;
                            }
                            imageList.add(momentImage);
                        }
                    }
                    // Nine loaded images fill the grid, so no add tile is appended; an empty
                    // result leaves the list untouched.
                    if (!imageList.isEmpty() && imageList.size() < 9) {
                        MomentImage momentImage = new MomentImage("0", "");
                        momentImage.isAddView = true;
                        imageList.add(momentImage);
                    }
                }
            }
        } else if (feedItem.f_type == 3 || feedItem.f_type == 15) {
            Object form = VideoForm.getForm(feedItem);
            if (form instanceof VideoForm) {
                videoInfo = VideoInfo.fromVideoForm((VideoForm) form);
            }
        }
    }

    /**
     * Maps feed type to mode: 6→1; 1, 2, 10, 11→0; 3→2; 7→3; 14→5; 4, 15→4. Any other type keeps
     * the current mode. The result is written to the activity intent as PUBLISH_MODE.
     */
    protected void updatePublishMode(FeedItem feedItem) {
        publishType = feedItem.f_type;
        if (feedItem.f_type == 6) {
            publishMode = 1;
        } else if (feedItem.f_type == 1 || feedItem.f_type == 2) {
            publishMode = 0;
        } else if (feedItem.f_type == 3) {
            publishMode = 2;
        } else if (feedItem.f_type == 7) {
            publishMode = 3;
        } else if (feedItem.f_type == 14) {
            publishMode = 5;
        } else if (feedItem.f_type == 4 || feedItem.f_type == 15) {
            publishMode = 4;
        } else if (feedItem.f_type == 10 || feedItem.f_type == 11) {
            publishMode = 0;
        }
        getActivity().getIntent().putExtra("PUBLISH_MODE", publishMode);
    }

    /**
     * Type 4 forwards the button form as publishData. Type 15 with content builds formData from
     * the first element of the content JSON array; an empty array leaves a blank FormData.
     */
    protected void parseFormData(FeedItem feedItem) {
        if (feedItem != null) {
            if (feedItem.f_type == 4) {
                putPublishDataExtra(feedItem);
                return;
            }
            if (feedItem.f_type == 15 && !TextUtils.isEmpty(feedItem.f_content)) {
                formData = new FormData();
                try {
                    JSONArray contentArray = new JSONArray(feedItem.f_content);
                    if (contentArray.length() > 0) {
                        JSONObject jsonObject = contentArray.getJSONObject(0);
                        formData.icon = jsonObject.optString("thumb");
                        formData.vid = jsonObject.optString("vid");
                        formData.playUrl = jsonObject.optString("playUrl");
                        formData.localPath = jsonObject.optString("raw");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the launch extras. When feedOriginJson is present, it parses the feed and restores the
     * whole form through applyFeedItem, which may replace the topic read here with the feed's
     * first topic.
     */
    protected void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            circleId = intent.getLongExtra("circle_id", 0L);
            shareFromType = intent.getIntExtra("shareFromType", 0);
            circleName = intent.getStringExtra("circle_name");
            forceShowCircle = intent.getBooleanExtra("IS_FORCE_SHOW_CIRCLE", false);
            isEmojiOnly = intent.getBooleanExtra("enableEmojiOnly", false);
            String feedOriginJson = intent.getStringExtra("feedOriginJson");
            topicName = intent.getStringExtra("topic");
            String highLightIds = intent.getStringExtra("highLightIds");
            highlightIds = new MomentJsonList(highLightIds);
            if (!TextUtils.isEmpty(feedOriginJson)) {
                feedItem = FeedItem.initFromJson(feedOriginJson);
                applyFeedItem(feedItem);
            }
        }
    }

    /**
     * Takes the first topic with a non-empty name; feeds without topics keep the current
     * topicName.
     */
    protected void parseTopicTitle(FeedItem feedItem) {
        if (!TextUtils.isEmpty(feedItem.f_topic)) {
            feedItem.parseTopicList();
            if (!feedItem.topicItems.isEmpty()) {
                for (TopicItem topicItem : feedItem.topicItems) {
                    if (topicItem != null && !TextUtils.isEmpty(topicItem.name)) {
                        topicName = topicItem.name;
                        return;
                    }
                }
            }
        }
    }

    protected abstract void bindContentViews(View view);

    /**
     * A feed without a parsable vote keeps the existing voteInfo rather than clearing it.
     */
    protected void parseVoteInfo(FeedItem feedItem) {
        if (feedItem != null) {
            UserSetVoteInfoBean bean = UserSetVoteInfoBean.parseFromVoteBizPair(FeedContentHelper.parseVoteInfo(feedItem));
            if (bean != null) {
                voteInfo = bean;
            }
        }
    }
}
