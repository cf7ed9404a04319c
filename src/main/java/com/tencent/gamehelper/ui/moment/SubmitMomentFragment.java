/*
 * Composes and publishes a moment post that can carry text with topic and emoji links, up to nine
 * images, a recorded or picked video, a share card, a forwarded post, a vote, a goods item and a
 * set of circles to sync to. On view creation it restores saved state, reads the launching intent,
 * and lays out the page for the intent's PUBLISH_MODE; picker, camera and chooser screens report
 * back through onActivityResult and update the shared fields. Pressing publish calls
 * submit, which validates and then calls startPublish; that routes on publishMode to
 * one sender, and each sender builds a MomentPublishScene from buildPublishContent, the circle ids
 * and the attached extras, then sends it through SceneCenter. Result callbacks report statistics,
 * then either finish the activity or show an error and, on most paths, re-enable the submit
 * button. imageList always ends with an add-tile entry while it holds fewer than nine real images,
 * and most size checks count that tile.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.NumberUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentAttrIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventSubscriber;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteItemInfoBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.CancelLotteryScene;
import com.tencent.gamehelper.netscene.MomentPublishScene;
import com.tencent.gamehelper.netscene.PostCirclesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.CircleChooseRouter;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.router.HonorPicRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.circle.CircleItemData;
import com.tencent.gamehelper.ui.moment.common.util.MomentShareHelper;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.model.SaleItem;
import com.tencent.gamehelper.ui.moment.model.VideoInfo;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.MomentAddGoodsCallbackEvent;
import com.tencent.gamehelper.ui.moment.publish.OuterVideoDialog;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.moment.view.SubmitExchangeGoodView;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo;
import com.tencent.gamehelper.view.maketeam.SubmitMomentMakeTeamView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.ugcupload.demo.videoupload.UploadResult;
import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the visibility entry, input, topic tip, vote entry, vote
 * card and vote delete views registered in bindContentViews.
 */
public class SubmitMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener {
    private static final String logTag = "SubmitMomentFragment|" + SubmitMomentActivity.class.getSimpleName();
    /**
     * Process-wide counter read once per instance to build registerId, so each fragment created
     * gets the next number, starting from 1.
     */
    private static int sequenceCounter = 1;
    private PublishVisibleConfigView visibleConfigView;
    private MakeTeamInfo teamActivityInfo;
    private ViewStub exchangeViewStub;
    private SaleItem exchangeSaleItem;
    private View addGoodsView;
    private TextView addGoodsTextView;
    private ImageView addGoodsImageView;
    private View addGoodsSelectedView;
    private EventSubscriber goodsEventListener;
    private View videoTipView;
    private View typeSelectView;
    private View typeSelectOtherView;
    private View cameraView;
    private View videoView2;
    private View pickImageView;
    private View pickVideoView;
    private View gameTagView;
    private View addMoreView;
    private View addVideoView;
    private View addImageView;
    private TextView wordCountView;
    private View circleEntryView;
    private TextView visibleTitleView;
    private TextView visibleDescView;
    private ListView circleListView;
    private TextView emojiTipText;
    private View emojiTipView;
    private View addGoodsCloseView;
    private View voteEntryView;
    private View circleSyncView;
    private View circleSyncHintView;
    private TextView circleNameView;
    private View voteContainer;
    private SubmitMomentMakeTeamView makeTeamView;
    private TextView voteTitleView;
    private TextView voteItemView;
    private View shareCardView;
    private View videoShareView;
    private View circleSwitchView;
    private int forwardId;
    private String paramType;
    private CircleLabel forwardCircleLabel;
    private String circleContent;
    private boolean fromTeamCode;
    /** Set when the screen publishes a finished video (its JSON in videoContentJson, extra fields in extraMap). */
    private boolean isVideoContent;
    private String videoContentJson;
    private HashMap<String, Object> extraMap;
    private boolean fromCircle;
    private boolean isFromShare;
    /**
     * Tracks selected circles in its own set. Its notifyDataSetChanged resizes circleListView, so
     * that list view must be bound before the adapter is notified.
     */
    private CircleListAdapter circleListAdapter = new CircleListAdapter();
    private String goodsTitle = null;
    private String goodsId = null;
    private String addGoodsUrl = "";
    /**
     * Unique per instance. It is appended to the add-goods page URL and compared against incoming
     * MomentAddGoodsCallbackEvent ids, so a goods choice made for another publish page is ignored.
     */
    private String registerId = "" + SubmitMomentFragment.sequenceCounter++;
    /**
     * Never blocks the topic picker. When the input gathers a game emoji link with non-empty info
     * it shows that info as the tip above the input; a null or empty link hides and clears the
     * tip.
     */
    private MomentInputComponent.TopicPickerListener emojiInputListener = new MomentInputComponent.TopicPickerListener() {
        @Override
        public boolean shouldBlockTopicPicker() {
            return false;
        }

        @Override
        public void onGatherGameEmojiInput(TextLink textLink) {
            if (textLink == null || TextUtils.isEmpty(textLink.info)) {
                emojiTipView.setVisibility(View.GONE);
                emojiTipText.setText("");
            } else {
                showEmojiTip(textLink.info);
            }
        }
    };
    /**
     * Reset to false whenever a media menu option is chosen.
     */
    private boolean pickerPending = false;

    /**
     * Shows the message on the hosting activity and then closes the page, so the toast is queued
     * before the page goes away.
     */
    final void toastAndClose(String msg) {
        TGTToast.showToast(getActivity(), msg);
        getActivity().finish();
    }

    /**
     * Reverses onSaveInstanceState: reads the "submitMomentActivity" bundle and rebuilds the image
     * list, camera file, emoji spans, input text and visibility. Each part has its own try block,
     * so a bad image array does not stop the link list and text from being restored.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("submitMomentActivity");
            if (bundle != null) {
                String imageListU = bundle.getString("imageList");
                try {
                    // Cleared first so the restored entries, including the saved add tile, replace
                    // whatever initialisation put there, rather than being appended after it.
                    imageList.clear();
                    JSONArray jsonArray = new JSONArray(imageListU);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        int position = json.optInt("position");
                        String url = json.optString("url");
                        boolean isAddView = json.optBoolean("isAddView");
                        boolean isGif = json.optBoolean("isGif", false);
                        String rawData = json.optString("rawData", "");
                        // Restored images get id "0" like newly picked ones. Only position, url,
                        // add-tile flag, gif flag and rawData survive the round trip; useSource is
                        // not saved, so it comes back false.
                        MomentImage image = new MomentImage("0", url, rawData);
                        image.position = position;
                        image.isAddView = isAddView;
                        image.isGif = isGif;
                        imageList.add(image);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String cameraPath = bundle.getString("cameraPath");
                // A camera file is restored only when none is set yet, so a capture started before
                // the fragment was recreated can still be added when the camera result arrives.
                if (videoThumbnailFile == null && cameraPath != null) {
                    videoThumbnailFile = FileUtil.createFile(cameraPath, true);
                    updateGridView();
                }

                String linkList = bundle.getString("linkList");
                try {
                    // The span list is the input component's own list and is mutated in place, so
                    // it must be cleared before the saved links are added back.
                    List<TextLink> list = mainInputComponent.getEmojiSpans();
                    list.clear();
                    JSONArray jsonArray = new JSONArray(linkList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        json.optString("extra");
                        String info = json.optString("info");
                        int length = json.optInt("length");
                        int start = json.optInt("start");
                        int type = json.optInt("type");
                        TextLink link = new TextLink(type, start, length, info);

                        list.add(link);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String afterTranText = bundle.getString("afterTranText");
                String emojiLinkStr = bundle.getString("emojiLinkStr");
                mainInputComponent.setSkipEmojiSync(true);
                // Emoji images are sized to 25dp square when the saved stripped text and link
                // string are turned back into displayable text.
                int emojiSkipWidth = DensityUtils.dpToPx(AppContextHolder.getContext(), 25.0F);
                CharSequence charSequence = EmojiParser.loadEmojiTextNoView(afterTranText, emojiLinkStr, emojiSkipWidth, emojiSkipWidth);
                mainInputComponent.setText(charSequence);
                // Falls back to 1 when the bundle has no value; updatePermissionText then
                // refreshes the labels to match.
                secretType = bundle.getInt("permission", 1);
                updatePermissionText();
            }
        }
    }

    /**
     * Opens the multi-image selector only when hosted by SubmitMomentActivity. The selection comes
     * back under request code 1 and is merged into imageList in onActivityResult.
     */
    private void openImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SubmitMomentActivity) {
            Intent intent = new Intent((SubmitMomentActivity) activity,
                    MultiImageSelectorActivity.class);
            // max select image amount
            intent.putExtra("EXTRA_SELECT_COUNT",
                    9 - (imageList.size() - 1));
            intent.putExtra("EXTRA_GIF", true);
            intent.putExtra("EXTRA_SOURCE", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Lets any app that serves video content return one clip. The URI comes back under request
     * code 5, where its length, size and rotation are checked.
     */
    private void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 5);
    }

    /**
     * Stores the incoming JSON, with originalVid forced to "1", into videoContentJson before
     * checking the URL, so the field is set even when null is returned. A missing originalUrl
     * gives null and the caller then leaves the layout unchanged.
     */
    private FormData parseVideoContent(String content) throws JSONException {
        JSONObject videoJson = new JSONObject(content);
        videoJson.put("originalVid", "1");
        videoContentJson = videoJson.toString();
        String url = videoJson.optString("originalUrl");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String text = videoJson.optString("text");
        if (!TextUtils.isEmpty(text)) {
            // Any text carried in the video JSON replaces the input text only when it is
            // non-empty.
            mainInputComponent.setText(text);
        }
        FormData formData = new FormData();
        formData.icon = videoJson.optString("thumb");
        // Out-link videos get this fixed vid string. playUrl and originPlayUrl both hold the same link.
        formData.vid = "-1_OutLinkVideo";
        formData.originPlayUrl = url;
        formData.width = videoJson.optInt("width");
        formData.height = videoJson.optInt("height");
        formData.fileSize = videoJson.optLong("duration");
        formData.playUrl = url;
        return formData;
    }

    /**
     * Always posts to the main thread. An empty message, a null one, or the literal "null" that
     * JSON optString yields for a null field all fall back to a fixed failure toast.
     */
    private void showPublishError(String msg0) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (msg0 == null || msg0.length() == 0 || msg0.equals("null")) {
                    showToast("发布失败");
                } else {
                    showToast(msg0);
                }
            }
        });
    }

    /**
     * Callers include the event subscriber, which may run off the main thread, so the view update
     * is posted to addGoodsView in that case and run directly otherwise.
     */
    private void refreshAddGoodsView() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            addGoodsView.post(new Runnable() {
                @Override
                public void run() {
                    updateAddGoodsView();
                }
            });
        } else {
            updateAddGoodsView();
        }
    }

    /**
     * The goods row is shown only when the resource flag, the whitelist pref and a non-empty URL
     * all hold. The URL is taken from prefs only while the field is still empty, so after the
     * first non-empty read it sticks for this instance.
     */
    private void updateAddGoodsView() {
        boolean enableAddGoods = ResourceAccess.getBooleanOr(AppContextHolder.getContext()
                , StringIds.enableAddGoods, false);
        boolean isInAddGoodsWhiteList = MmkvPrefs.getDefault().getBooleanOrDefault("IS_IN_MOMENT_ADD_GOODS_WHITE", false);
        if (addGoodsUrl == null || addGoodsUrl.isEmpty()) {
            addGoodsUrl = MmkvPrefs.getDefault().getStringOrDefault("MOMENT_ADD_GOODS_URL", "");
        }
        if (enableAddGoods && isInAddGoodsWhiteList && addGoodsUrl != null && !addGoodsUrl.isEmpty()) {
            addGoodsView.setVisibility(View.VISIBLE);
            // The subscriber is created and registered at most once per instance, and onDestroy
            // unregisters it.
            if (goodsEventListener == null) {
                goodsEventListener = new EventSubscriber() {
                    @Override
                    public void onEvent(Object event) {
                        // Bridges the untyped callback to the typed overload below. This cast
                        // assumes the event centre only delivers events of the registered class.
                        onEvent((MomentAddGoodsCallbackEvent) event);
                    }

                    public void onEvent(MomentAddGoodsCallbackEvent event) {
                        // Only events carrying this page's registerId and non-empty title and id
                        // are accepted; the view is then refreshed with the new selection.
                        if (isVoteEventMatch(event)) {
                            goodsTitle = event.getGoodsName();
                            goodsId = event.getGoodsId();
                            refreshAddGoodsView();
                        }
                    }
                };
                EventCenter.getInstance().subscribe(MomentAddGoodsCallbackEvent.class, goodsEventListener);
            }
            // With no goods chosen the whole row opens the add-goods page. Once a title is set the
            // row shows it with a prefix, its click is removed, and the clear button becomes the
            // only way to reset it.
            if (TextUtils.isEmpty(goodsTitle)) {
                addGoodsImageView.setImageResource(DrawableIds.addGoodsIcon);
                addGoodsSelectedView.setVisibility(View.GONE);
                addGoodsTextView.setText(MomentStringRes.addGoodsHint);
                addGoodsTextView.setTextColor(Color.parseColor("#999999"));
                addGoodsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAddGoodsUrl();
                    }
                });
            } else {
                addGoodsImageView.setImageResource(DrawableIds.addGoodsSelectedIcon);
                addGoodsSelectedView.setVisibility(View.VISIBLE);
                addGoodsTextView.setText(String.format("%s %s", getString(MomentStringRes.addGoodsSelectedPrefix), goodsTitle));
                addGoodsTextView.setTextColor(Color.parseColor("#333333"));
                addGoodsView.setOnClickListener(null);
            }
        } else {
            addGoodsView.setVisibility(View.GONE);
        }
    }

    /**
     * Guarded because it runs both from bindContentViews and again from onPersonalDataLoaded.
     * Visibility follows the vote whitelist pref at the time of each call.
     */
    private void refreshVoteEntry() {
        if (voteEntryView == null) {
            return;
        }
        boolean enableVote = MmkvPrefs.getDefault().getBoolean("IS_IN_MOMENT_VOTE_WHITE");
        if (enableVote) {
            voteEntryView.setVisibility(View.VISIBLE);
            voteEntryView.setOnClickListener(this);
        } else {
            voteEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a publish statistic with the stat publish type, the new moment id (0 when the
     * response has no data object) and whether the first image was marked to use its source file.
     * It then clears hasLotteryTag so onDestroy will not cancel the lottery.
     */
    private void onPublishSuccess(JSONObject resp) {
        Properties properties = new Properties();
        properties.put("publishtype", getPublishType());
        JSONObject data = resp.optJSONObject("data");
        properties.put("momentId", data == null ? 0 : data.optInt("momentId"));
        boolean isUseSource = false;
        if (imageList != null && imageList.size() > 0) {
            ImgUri imgUri = (MomentImage) imageList.get(0);
            if (imgUri != null) {
                isUseSource = imgUri.useSource;
            }
        }
        properties.put("isOriginPic", isUseSource);
        GameStat.reportEventWithProperties("600", "23451", properties);
        hasLotteryTag = false;
        reportPublishResult(false);
    }

    /**
     * result is 1 on failure and 0 on success. role is 1 when no role share is active and 0 when
     * it is.
     */
    private void reportPublishResult(boolean isFailed) {
        Properties properties = new Properties();
        properties.put("type", publishType);
        properties.put("result", isFailed ? 1 : 0);
        properties.put("role", publishHelper == null || !publishHelper.isRoleCardImageReady() ? 1 : 0);
        GameStat.reportEventWithProperties("403", "92047", properties);
    }

    /**
     * Called from onDestroy. It cancels the lottery only while lotteryId is set and hasLotteryTag
     * is still true; startPublish and onPublishSuccess both clear the tag.
     */
    private void sendPendingRequest() {
        if (!TextUtils.isEmpty(lotteryId) && hasLotteryTag) {
            CancelLotteryScene cancelLotteryScene = new CancelLotteryScene(lotteryId);
            SceneCenter.getInstance().sendWithPriority(cancelLotteryScene);
        }
    }

    /**
     * Storage grant leads to dispatchPendingPick, which opens whichever picker mediaType selects.
     * A denial does nothing, so mediaType keeps its value until the next dispatch.
     */
    private void requestPublishPermission() {
        GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onDeny(boolean isPermanent) {
            }

            @Override
            public void onGranted() {
                dispatchPendingPick();
            }
        });
    }

    /**
     * Fetches the ids of circles the account has joined for the current game and caches them in
     * prefs under a per-user key. setupCircleSelection and refreshCircleView read that key, so
     * both views are refreshed after the cache is written.
     */
    private void loadJoinedCircles() {
        BaseNetScene scene = new PostCirclesScene(currentGameId,
                NumberUtil.parseInt(accountId));
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int businessCode, String errMsg, JSONObject jsonData, Object userData) {
                if (isUnavailable()) {
                    return;
                }
                // Any network or business error, or a missing body, leaves the cached list and
                // views as they were.
                if (!(errCode == 0 && businessCode == 0) || jsonData == null) {
                    return;
                }
                long[] feedIds = null;
                try {
                    JSONArray jsonArray = jsonData.optJSONArray("data");
                    if (jsonArray == null) {
                        return;
                    }
                    feedIds = new long[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        feedIds[i] = jsonArray.optLong(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MmkvPrefs.getDefault().putLongArray("joined_circles_" + AccountManager.getUserIdAsLong(),
                        feedIds);
                MomentPersonalData data = MomentPersonalStorage.getInstance().getItemByUserId(AccountManager.getUserIdAsLong());
                updateCircleSyncView(feedIds, data);
                refreshCircleView();
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * May be called from network callbacks, so the change is posted to the UI thread. It does
     * nothing once the fragment is unavailable.
     */
    private void setPublishEnabled(final Boolean enabled) {
        if (isUnavailable()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Sizes a list view to show all rows without scrolling. Only the first row that measures
     * positive is measured, and every row is assumed to be that tall. Example: 3 rows of 48px with
     * a 1px divider give 3 × 48 + 2 × 1 = 146px.
     */
    public static void fitListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int singleHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Re-measures until a positive height is found, so leading rows that measure zero do
            // not set the height for the rest.
            if (singleHeight < 1) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                singleHeight = listItem.getMeasuredHeight();
            }
            totalHeight += singleHeight;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The intent's game id overrides the scene's game only when positive; otherwise the scene
     * keeps currentGameId.
     */
    private void applyGameId(MomentPublishScene momentPublishScene) {
        if (momentPublishScene != null && intentGameId > 0) {
            momentPublishScene.withCurrentGameId(intentGameId);
        }
    }

    /**
     * Shows the topic tip and pushes the input 36dp down to make room for it. The tip close button
     * sets the margin back to 0.
     */
    private void showEmojiTip(String info) {
        emojiTipView.setVisibility(View.VISIBLE);
        emojiTipText.setText(info);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainInputComponent.getLayoutParams();
        Context context = getActivity();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        int topMargin = DensityUtils.dpToPx(context, 36.0F);
        layoutParams.topMargin = topMargin;
        mainInputComponent.setLayoutParams(layoutParams);
    }

    /**
     * The tip text is not part of the editable text, so it is prepended here and
     * buildPublishContent shifts link offsets to match.
     */
    private String prependEmojiText(String text) {
        StringBuilder sb = new StringBuilder(text);
        String emojiText = emojiTipText.getText().toString();
        if (!TextUtils.isEmpty(emojiText)) {
            sb.insert(0, emojiText);
        }
        return sb.toString();
    }

    /**
     * Switches the page into publishMode 4 with publishType 15. Writing PUBLISH_MODE 2 into the
     * activity intent makes a later onVideoRemoved, which re-reads that extra, lay out the video
     * view rather than images.
     */
    private void applyVideoData(FormData formData) {
        isVideoContent = true;
        this.formData = formData;
        videoInfo = new VideoInfo("");
        this.resetTopicImages();
        highlightIds = null;
        videoPlayUrl = "";
        publishMode = 4;
        submitButton.setEnabled(true);
        publishType = 15;
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.putExtra("PUBLISH_MODE", 2);
            }
        }
    }

    /**
     * Never returns null: with no selected circles the scene gets an empty array.
     */
    private long[] getCircleIds() {
        if (circleItems != null && circleItems.size() > 0) {
            long[] ids = new long[circleItems.size()];
            for (int i = 0; i < circleItems.size(); ++i) {
                ids[i] = ((CircleItemData) circleItems.get(i)).id;
            }
            return ids;
        } else {
            return new long[0];
        }
    }

    /**
     * The capture is written to a new temp file exposed through the app's FileProvider authority,
     * and the result returns under request code 0. videoThumbnailFile is reused to hold this
     * camera file until the result adds or deletes it.
     */
    private void openCamera() {
        if (isUnavailable()) {
            return;
        }
        Context activity = getActivity();
        Intent cameraImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraImg.resolveActivity(activity.getPackageManager()) != null) {
            videoThumbnailFile = DirManager.createTempImageFile();
            if (videoThumbnailFile != null && videoThumbnailFile.exists()) {
                cameraImg.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getActivity(),
                                FileUtil.getFileProviderAuthority(getActivity()), videoThumbnailFile));
                startActivityForResult(cameraImg, 0);
            } else {
                showToast(getString(MomentStringRes.createImageFileFailed));
            }
        } else {
            showToast(getString(MomentStringRes.noCameraApp));
        }
    }

    /**
     * Shown at most once per user: only when there is no saved draft, the per-user flag is unset
     * and the resource flag allows it. The flag is written before the popup is shown, so a failed
     * display is not retried.
     */
    private void showSyncCircleTip() {
        if (feedItem == null
                && !MmkvPrefs.getDefault().getBooleanOrDefault("async_circle_tips" + AccountManager.getUserIdAsLong(), false)
                && ResourceAccess.getBooleanOr(getActivity(), StringIds.showCircleSyncTip, true)) {
            MmkvPrefs.getDefault().putBoolean("async_circle_tips" + AccountManager.getUserIdAsLong(), true);
            // Delayed 500ms so circleSyncView is laid out before it serves as the popup anchor;
            // the context is re-checked because the fragment may have detached by then.
            circleSyncView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) {
                        return;
                    }
                    View mView = LayoutInflater.from(getContext()).inflate(MomentLayoutIds.popupCircleSyncTip, (ViewGroup) getView(), false);

                    final int width = DeviceInfoUtils.dpToPx(getContext(), 239.0F);
                    final int height = DeviceInfoUtils.dpToPx(getContext(), 100.0F);

                    final PopupWindow popupWindow = new PopupWindow(mView, width, height, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    // offsetX is half the space left after the popup width. For example, a 1080
                    // screen value and a 717px popup give (1080 − 717) / 2 = 181.
                    int offsetX = (DeviceInfoUtils.getScreenWidth(getContext()) - width) / 2;
                    // A negative y offset of 1.5 × 100dp lifts the popup above its anchor; at 3×
                    // density that is −450px.
                    int offsetY = (int) (-DeviceInfoUtils.dpToPx(getContext(), 100.0F) * 1.5f);
                    popupWindow.showAsDropDown(circleSyncView, offsetX, offsetY);
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // Uses the configured circle display name, with a fixed default, in both
                    // places in the tip text.
                    String circleName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                    TextView textView = (TextView) mView.findViewById(MomentIdRes.circleSyncTipText);
                    textView.setText(String.format("同步到%s，可以让%s里的成员更容易看到哦！", circleName, circleName));
                }
            }, 500L);
        }
    }

    /**
     * Always returns null; it fills that slot in every MomentPublishScene constructor call here.
     */
    private Integer getNullableInt() {
        return null;
    }

    /**
     * Cancelling finishes the whole activity, because this is only shown when the page was opened
     * from a circle the user has not joined. Confirming starts joinRecommendCircle.
     */
    private void promptJoinCircle(RecommentCircle circle) {
        final SubmitMomentFragment that = this;
        showConfirmDialog("提示", "你还没有加入" + circle.name + "，是否加入该圈子并分享动态", "circle_tag", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.onCancelCircleJoin(view);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.joinRecommendCircle(circle, v);
            }
        }, false, "暂时不了");
    }

    /**
     * The short and limit durations come from prefs, and a missing or non-positive value is
     * replaced by 2 or 10 respectively before they are handed to the recorder.
     */
    private void startVideoRecordActivity() {
        if (isUnavailable()) {
            return;
        }
        int shortDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
        int limitDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
        MomentVideoActivity.startFromFragment(this,
                4,
                shortDuration > 0 ? shortDuration : 2,
                limitDuration > 0 ? limitDuration : 10);
    }

    /**
     * The base class's length check always runs first. Publish modes 1 to 4 carry their own
     * attachment, so they skip the empty-content checks that apply to plain posts.
     */
    private boolean checkPublishCondition() {
        int realTextLength = mainInputComponent.getRealTextLength();
        int adapterCount = imageAdapter.getCount();
        if (!checkMinTextLength(realTextLength, adapterCount)) {
            return false;
        }
        if (publishMode == 1
                || publishMode == 2
                || publishMode == 3
                || publishMode == 4) {
            return true;
        }

        // adapterCount includes the add tile, so a count at or below the required image count with
        // no feature content and no vote means there is nothing to post.
        if (adapterCount <= getRequiredImageCount() && !isFeatureEnabled() && getVoteInfo() == null) {
            showToast(this.getContext().getString(MomentStringRes.emptyContentTip));
            return false;
        }
        // This branch requires text when, in the CF-IP game, there are no images beyond the
        // required count, or when, outside that game, a vote is attached.
        if ((GameManager.isCFIP() &&
                (adapterCount <= getRequiredImageCount() && realTextLength == 0))
                || (realTextLength == 0 && !GameManager.isCFIP() && getVoteInfo() != null)) {
            showToast("请输入这一刻的想法");
            return false;
        }
        return true;
    }

    /**
     * Reports the click, then opens the configured goods page with this page's registerId as a
     * query parameter. The resulting MomentAddGoodsCallbackEvent is matched on that id. URL build
     * or routing failures are only logged.
     */
    private void openAddGoodsUrl() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (addGoodsUrl == null || addGoodsUrl.isEmpty()) {
            return;
        }
        try {
            GameStat.reportClick("403", "92032");
            Uri.Builder builder = Uri.parse(addGoodsUrl).buildUpon();
            builder.appendQueryParameter("registerId", registerId);
            Uri uri = builder.build();
            PageRouter.openUrl(context, uri.toString());
        } catch (Exception e) {
            TLog.e(logTag, "startAddGoods error", e);
        }
    }

    /**
     * publishMode 1 sender: the intent's publishData string is passed as the media argument
     * alongside the composed text. The result is posted to the main thread before it is handled.
     */
    private void publishFromIntent() {
        if (isUnavailable()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String publishData = activity.getIntent().getStringExtra("publishData");
        final PublishPayload content = buildPublishContent();
        // gameIds is written by submit: it is cleared there unless the game label
        // dialog path runs, and a missing value is sent as an empty string.
        String gameIds = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameIds)) {
            gameIds = "";
        }
        MomentPublishScene scene = new MomentPublishScene(accountId, currentGameId, gameIds,
                roleId, getPermissionType().intValue(), publishType, content.content,
                publishData, content.emojiLinks, forwardId, getCircleIds(),
                mainInputComponent.getAtUserIds(),
                getDefaultType(),
                getNullableInt(), lotteryId, defaultLabels, null, getFeedIdString(), goodsId);
        applyGameId(scene);
        scene.setVoteInfo(voteInfo);
        scene.setExchangeId(exchangeSaleItem);
        scene.setHighLightIds(highlightIds);
        scene.setCallback(new SceneResultListener() {
            // On success it reports, runs the share-sync hook when the page came from a share, and
            // finishes the activity captured when the request was built.
            private void handleResult(int errCode, int businessCode, JSONObject jsonObject, Activity a, String msg0) {
                if (isUnavailable()) {
                    return;
                }
                dismissProgressDialog();
                if (errCode == 0 && businessCode == 0) {
                    onPublishSuccess(jsonObject);
                    TLog.i("ABC", "发布动态成功");
                    if (isFromShare) {
                        onShareSuccess();
                    }
                    a.finish();
                } else {
                    TLog.i("ABC", "发布动态失败");
                    // A response with popup 1 suppresses the error toast; failures still re-enable
                    // the submit button and report a failed result.
                    int popup = 0;
                    if (jsonObject != null) {
                        popup = jsonObject.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        showPublishError(msg0);
                    }
                    setPublishEnabled(Boolean.TRUE);
                    reportPublishResult(true);
                }
            }

            @Override
            public void onNetEnd(final int errCode, final int businessCode, final String errMsg, final JSONObject jsonObject, Object userData) {
                SubmitMomentFragment.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(errCode, businessCode, jsonObject, activity, errMsg);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void clearGoods() {
        goodsTitle = null;
        goodsId = null;
        refreshAddGoodsView();
    }

    /**
     * publishMode 3 sender: the same scene as publishFromIntent, plus a groupCode taken from the
     * intent's "fromPage". On success it sets RESULT_OK so the caller can react before the
     * activity finishes. The callback is handled without posting to the main thread.
     */
    private void publishActivityData() {
        if (isUnavailable()) {
            return;
        }
        final BaseActivity a = (BaseActivity) getActivity();
        final PublishPayload content = buildPublishContent();
        String publishData = a.getIntent().getStringExtra("publishData");
        String gameIds = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameIds)) {
            gameIds = "";
        }
        long[] circleIds = getCircleIds();
        MomentPublishScene scene = new MomentPublishScene(accountId, currentGameId, gameIds,
                roleId, getPermissionType().intValue(), publishType, content.content,
                publishData, content.emojiLinks, forwardId, circleIds, mainInputComponent.getAtUserIds(), getDefaultType(),
                getNullableInt(), lotteryId, defaultLabels, null, getFeedIdString(), goodsId);
        scene.groupCode = getActivity().getIntent().getStringExtra("fromPage");
        scene.setVoteInfo(voteInfo);
        applyGameId(scene);
        scene.setExchangeId(exchangeSaleItem);
        scene.setHighLightIds(highlightIds);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int businessCode, String msg0, JSONObject jsonObject, Object userData) {
                if (isUnavailable()) {
                    return;
                }
                dismissProgressDialog();
                if (errCode == 0 && businessCode == 0) {
                    TLog.i("ABC", "发布动态成功");
                    onPublishSuccess(jsonObject);
                    if (isFromShare) {
                        onShareSuccess();
                    }
                    // The existing intent is reused as the activity intent and only replaced when
                    // null. setResult is called without data.
                    Intent resultData = a.getIntent();
                    a.setResult(Activity.RESULT_OK);
                    if (resultData == null) {
                        resultData = new Intent();
                    }
                    a.setIntent(resultData);
                    a.finish();
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popup = 0;
                    if (jsonObject != null) {
                        popup = jsonObject.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        showPublishError(msg0);
                    }
                    setPublishEnabled(Boolean.TRUE);
                    reportPublishResult(true);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * The button is disabled before routing so a second tap cannot send twice; failure paths turn
     * it back on. Clearing hasLotteryTag first means destroying the page mid-publish will not
     * cancel the lottery.
     */
    private void startPublish() {
        Log.d("VOTE_TEST", "mPublishMode:" + publishMode);
        submitButton.setEnabled(false);
        hasLotteryTag = false;
        switch (publishMode) {
            case 1:
                publishFromIntent();
                break;
            case 2:
                uploadVideoThenPublish();
                break;
            case 3:
                publishActivityData();
                break;
            case 4:
                publishVideoContent();
                break;
            default:
                // A count of 1 or less means only the add tile is present. With no feature content
                // and no vote the publish is refused and the button re-enabled.
                int count = imageAdapter.getCount();
                if (!isFeatureEnabled() && getVoteInfo() == null && count <= 1) {
                    showToast(this.getContext().getString(MomentStringRes.emptyContentTip));
                    submitButton.setEnabled(true);
                    return;
                }
                // publishType 14, set for publishMode 5 in onVideoRemoved, is kept. Otherwise it
                // is 1 for a text-only post without role share and 2 when images or role share are
                // present.
                if (publishType != 14) {
                    if (count <= 1 && (publishHelper == null || !publishHelper.isRoleCardImageReady())) {
                        publishType = 1;
                    } else {
                        publishType = 2;
                    }
                }
                publishImages();
                break;
        }
    }

    /**
     * Vote-with-images path: each vote item becomes an image whose raw data is its network
     * picture. If none needs uploading the scene is sent directly; otherwise local pictures are
     * uploaded and their results are written back into the vote items before sending.
     */
    private void uploadVoteImagesThenPublish() {
        List<MomentImage> imageItems = new ArrayList<>();
        for (VoteItemInfoBean voteItemInfoBean : voteInfo.mVoteItemList) {
            if (voteItemInfoBean != null) {
                imageItems.add(new MomentImage("", voteItemInfoBean.voteItemPic, voteItemInfoBean.voteItemNetPic));
            }
        }
        // The helper's result decides between reusing existing network pictures and uploading, so
        // items that already have one are never uploaded again.
        if (!hasImagesWithoutRawData(imageItems)) {
            sendPublishRequest("");
            return;
        }
        compressAndUploadImages(imageItems, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleUploaded((List<UploadFile>) data);
            }

            public void handleUploaded(List<UploadFile> fileList) {
                if (fileList != null) {
                    // An empty upload result only closes the progress dialog; no request is sent
                    // and the submit button stays disabled.
                    if (fileList.size() <= 0) {
                        dismissProgressDialog();
                        return;
                    }
                    int uploadFileIndex = 0;
                    for (UploadFile uploadFile : fileList) {
                        JSONObject item = new JSONObject();
                        try {
                            // Each uploaded picture is described as p = resource URL, s =
                            // "WIDTHxHEIGHT" and l = byte length of the local file.
                            item.put("p", uploadFile.resourceUrl);
                            item.put("s", uploadFile.width + "x" + uploadFile.height);
                            item.put("l", new File(uploadFile.filePath).length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each upload is written into the first item, from its own index on, whose
                        // network picture is empty or shorter than 10 characters. Example: A
                        // already has one and B, C are local; upload 0 scans from A and fills B,
                        // upload 1 scans from B (now filled) and fills C.
                        for (int i = uploadFileIndex; i < voteInfo.mVoteItemList.size(); ++i) {
                            VoteItemInfoBean voteItemInfoBean = voteInfo.mVoteItemList.get(i);
                            if (TextUtils.isEmpty(voteItemInfoBean.voteItemNetPic) || voteItemInfoBean.voteItemNetPic.length() < 10) {
                                voteItemInfoBean.voteItemNetPic = item.toString();
                                break;
                            }
                        }
                        ++uploadFileIndex;
                    }
                    sendPublishRequest("");
                }
            }
        });
    }

    /**
     * Final sender for image and text posts. bizType is the JSON array of picture descriptors, or
     * "" when there are none, and it is also stored on the role info. Team info and the intent's
     * topic game id are attached here only.
     */
    private void sendPublishRequest(String bizType) {
        if (publishHelper != null) {
            publishHelper.setImageRawData(bizType);
        }
        PublishPayload content = buildPublishContent();
        String gameIds = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameIds)) {
            gameIds = "";
        }
        TLog.i("ABC", "开始发布动态");
        MomentPublishScene scene = new MomentPublishScene(accountId, currentGameId, gameIds, roleId, getPermissionType().intValue(), publishType, content.content, bizType, content.emojiLinks, forwardId, getCircleIds(), mainInputComponent.getAtUserIds(), getDefaultType(), getNullableInt(), lotteryId, defaultLabels, null, getFeedIdString(), goodsId);
        applyGameId(scene);
        scene.setVoteInfo(voteInfo);
        scene.setActId(teamActivityInfo);
        scene.setHighLightIds(highlightIds);
        scene.setExchangeId(exchangeSaleItem);
        Intent intent0 = getActivity().getIntent();
        //读取来自的gameId
        int topicGameId = 0;
        if (intent0 != null) {
            topicGameId = intent0.getIntExtra("topicGameId", 0);
        }
        // The topic game id is set only when the intent carries a non-zero value.
        if (topicGameId != 0) {
            scene.setCurrentGameId(topicGameId);
        }
        scene.groupCode = intent0.getStringExtra("fromPage");
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errcode, final int businessCode, final String msg0, final JSONObject jsonObject, final Object userData) {
                if (isUnavailable()) {
                    return;
                }
                final Activity activity = getActivity();
                dismissProgressDialog();
                if (errcode == 0 && businessCode == 0) {
                    onPublishSuccess(jsonObject);
                    TLog.i("ABC", "发布动态成功");
                    if (isFromShare) {
                        onShareSuccess();
                    }
                    Intent resultData = activity.getIntent();
                    activity.setResult(Activity.RESULT_OK);
                    if (resultData == null) {
                        resultData = new Intent();
                    }
                    activity.setIntent(resultData);
                    // After a successful post in publishType 14 with a bound circle, that circle's
                    // page is opened before the activity finishes.
                    if (publishType == 14 && circleId != 0L) {
                        CircleRouter.openCircle(activity, circleId);
                    }
                    activity.finish();
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popup = 0;
                    if (jsonObject != null) {
                        popup = jsonObject.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        showPublishError(msg0);
                    }
                    setPublishEnabled(Boolean.TRUE);
                    reportPublishResult(true);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Chooses how images reach sendPublishRequest. Vote model 2 with items takes the vote path; an
     * empty list, or a lone tile without role share, sends no pictures; if no image needs
     * uploading their stored raw data is reused; otherwise local images are uploaded.
     */
    private void publishImages() {
        if (voteInfo != null && voteInfo.mVoteModel == 2 && voteInfo.mVoteItemList.size() > 0) {
            uploadVoteImagesThenPublish();
            return;
        }
        if (isContentEmpty()) {
            sendPublishRequest("");
            return;
        }
        if (!hasImagesWithoutRawData(imageList)) {
            JSONArray match = new JSONArray();
            // Add-tile and local entries have empty rawData, so only already-uploaded images
            // contribute here. An entry whose rawData does not parse is skipped.
            for (MomentImage image : (List<MomentImage>) imageList) {
                if (image != null && !TextUtils.isEmpty(image.rawData)) {
                    JSONObject jsonObject = image.getRawDataJson();
                    if (jsonObject == null) {
                        continue;
                    }
                    match.put(jsonObject);
                }
            }
            sendPublishRequest(match.toString());
            return;
        }
        compressAndUploadImages(imageList, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                handleUploaded((List<UploadFile>) data);
            }

            public void handleUploaded(List<UploadFile> fileList) {
                if (fileList != null) {
                    if (fileList.size() <= 0) {
                        dismissProgressDialog();
                        return;
                    }
                    // Existing raw-data entries are listed first, followed by the new uploads in
                    // the order the upload returned them.
                    JSONArray match = new JSONArray();
                    for (MomentImage image : (List<MomentImage>) imageList) {
                        if (image != null && !TextUtils.isEmpty(image.rawData)) {
                            JSONObject jsonObject = image.getRawDataJson();
                            if (jsonObject == null) {
                                continue;
                            }
                            match.put(jsonObject);
                        }
                    }
                    for (UploadFile uploadFile : fileList) {
                        JSONObject item = new JSONObject();
                        try {
                            item.put("p", uploadFile.resourceUrl);
                            item.put("s", uploadFile.width + "x" + uploadFile.height);
                            item.put("l", new File(uploadFile.filePath).length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        match.put(item);
                    }
                    String bizType = match.toString();
                    sendPublishRequest(bizType);
                }
            }
        });
    }

    /**
     * Unlike getCircleIds, this returns null when circleItems is null. It feeds the circle chooser
     * as the current selection.
     */
    private long[] getCircleIdArray() {
        if (circleItems != null) {
            long[] arr = new long[circleItems.size()];
            for (int i = 0; i < circleItems.size(); ++i) {
                arr[i] = ((CircleItemData) circleItems.get(i)).id;
            }
            return arr;
        }
        return null;
    }

    /**
     * publishMode 4 sender. The media content is, in order: formData.text if set; the stored
     * video JSON for video content; a JSON built from formData's fields; or, with no formData, a
     * link card rebuilt from the share JSON in videoPlayUrl.
     */
    private void publishVideoContent() {
        if (isUnavailable()) {
            return;
        }
        String content;
        if (formData != null) {
            if (!TextUtils.isEmpty(formData.text)) {
                content = formData.text;
            } else if (isVideoContent) {
                content = videoContentJson;
            } else {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("imageUrl", formData.icon);
                    obj.put("url", formData.playUrl);
                    obj.put("vid", formData.vid);
                    obj.put("width", formData.width);
                    obj.put("height", formData.height);
                    obj.put("orientation", formData.duration);
                    obj.put("duration", formData.fileSize);
                    content = obj.toString();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    content = "";
                }
            }
        } else {
            try {
                JSONObject sourceJson = new JSONObject(videoPlayUrl);
                JSONObject targetJson = new JSONObject();
                targetJson.put("title", sourceJson.opt("summary"));
                targetJson.put("image", sourceJson.opt("icon"));
                // button is itself a JSON string, so it is parsed again to pull out its uri as the
                // link.
                targetJson.put("link", new JSONObject(sourceJson.optString("button")).opt("uri"));
                content = targetJson.toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
                content = "";
            }
        }
        PublishPayload person = buildPublishContent();
        String gameIds = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameIds)) {
            gameIds = "";
        }
        // Video content from intent arguments is always sent as type 3; the out-link dialog path
        // keeps publishType 15.
        MomentPublishScene scene = new MomentPublishScene(accountId, currentGameId, gameIds,
                roleId, getPermissionType().intValue(),
                isVideoContent ? 3 : publishType,
                person.content,
                content, person.emojiLinks, forwardId, getCircleIds(), mainInputComponent.getAtUserIds(),
                getDefaultType(), getNullableInt(), lotteryId, defaultLabels, null, getFeedIdString(), goodsId);
        scene.setHighLightIds(highlightIds);
        scene.setExchangeId(exchangeSaleItem);
        if (isVideoContent) {
            // The extra map parsed from the intent's "extra" JSON is attached only for video
            // content.
            scene.addRequestParams(extraMap);
        }
        applyGameId(scene);
        scene.setCallback(new SceneResultListener() {
            private void handleResult(int errcode, int businessCode, JSONObject jsonObject, String msg0) {
                if (isUnavailable()) {
                    return;
                }
                dismissProgressDialog();
                if (errcode == 0 && businessCode == 0) {
                    onPublishSuccess(jsonObject);
                    TLog.i("ABC", "发布动态成功");
                    if (isFromShare) {
                        onShareSuccess();
                    }
                    getActivity().finish();
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popup = 0;
                    if (jsonObject != null) {
                        popup = jsonObject.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        showPublishError(msg0);
                    }
                    setPublishEnabled(Boolean.TRUE);
                    reportPublishResult(true);
                }
            }

            @Override
            public void onNetEnd(final int errcode, final int businessCode, final String msg0, final JSONObject jsonObject, Object userData) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(errcode, businessCode, jsonObject, msg0);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private static String getCircleNameSetting() {
        return GameSettingCacheManager.getString("circle_name", "圈子");
    }

    /**
     * publishMode 2 sender. Content already built from a finished upload (longer than 10
     * characters) is published directly. Otherwise a progress dialog is shown whose dismissal
     * re-enables the button, the video is uploaded, and its metadata plus the returned cover, id
     * and URL are published.
     */
    private void uploadVideoThenPublish() {
        if (isUnavailable()) {
            return;
        }
        final BaseActivity a = (BaseActivity) getActivity();
        if (!TextUtils.isEmpty(videoInfo.publishContent) && videoInfo.publishContent.length() > 10) {
            publishVideoMoment(videoInfo.publishContent, a);
            return;
        }
        showProgressDialog("小视频上传中...");
        a.setOnProgressDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitButton.setEnabled(true);
            }
        });

        VideoInfo.UploadCallback callback = new VideoInfo.UploadCallback() {
            @Override
            public void onResult(UploadResult result) {
                if (result.retCode == 0) {
                    TLog.d(logTag, "TXUGCPublish success, url=" + result.videoUrl + " id=" + result.videoId);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("width", videoInfo.width);
                        json.put("height", videoInfo.height);
                        json.put("orientation", videoInfo.orientation);
                        json.put("duration", videoInfo.duration);
                        json.put("thumb", result.coverUrl);
                        json.put("originalVid", result.videoId);
                        json.put("originalUrl", result.videoUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    publishVideoMoment(json.toString(), a);
                } else {
                    // On upload failure only the dialog is dismissed; its dismiss listener
                    // re-enables the submit button.
                    dismissProgressDialog();
                    TLog.e(logTag, "TXUGCPublish error, code=" + result.retCode + " msg=" + result.descMsg);
                }
            }
        };

        uploadVideo(videoInfo, callback);
    }

    /**
     * Stat value made from two flags, a real circle (first id > 0) and a topic: 0 neither, 1 topic
     * only, 2 circle only, 3 both. In CF-type gather games the topic flag is the tip text;
     * elsewhere it is the input's topic names.
     */
    private int getPublishType() {
        int targetType = 0;
        if (GameManager.isCFTypeGatherGame()) {
            long[] ids = getCircleIds();
            boolean onlyCircle = false;
            if (ids.length > 0 && ids[0] > 0) {
                onlyCircle = true;
            }
            String emojiText = emojiTipText.getText().toString();
            boolean blankText = TextUtils.isEmpty(emojiText);
            if (onlyCircle && !blankText) {
                targetType = 3;
            } else if (onlyCircle) {
                targetType = 2;
            } else if (!blankText) {
                targetType = 1;
            }
        } else {
            long[] ids = getCircleIds();
            boolean onlyCircle = false;
            if (ids.length > 0 && ids[0] > 0) {
                onlyCircle = true;
            }
            ArrayList topicNames = mainInputComponent.getTopicNames();
            boolean onlyTopic = topicNames != null && topicNames.size() > 0;
            if (onlyCircle && onlyTopic) {
                targetType = 3;
            } else if (onlyCircle) {
                targetType = 2;
            } else if (onlyTopic) {
                targetType = 1;
            }
        }
        return targetType;
    }

    /**
     * Sends the uploaded video JSON with empty gameIds and null defaultType. The visibility
     * argument is secretType as stored, not the value mapped by getPermissionType. A null activity
     * sends nothing.
     */
    private void publishVideoMoment(final String videoContentJson, final Activity activity) {
        if (activity == null) {
            return;
        }
        PublishPayload person = buildPublishContent();
        MomentPublishScene scene = new MomentPublishScene(accountId,
                currentGameId, "", roleId, secretType, publishType,
                person.content,
                videoContentJson, person.emojiLinks, forwardId, getCircleIds(), mainInputComponent.getAtUserIds(),
                null, null, lotteryId, defaultLabels, null, getFeedIdString(), goodsId);
        scene.setExchangeId(exchangeSaleItem);
        applyGameId(scene);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errcode, int businessCode, String msg, JSONObject jsonObject, Object userData) {
                dismissProgressDialog();
                if (errcode == 0 && businessCode == 0) {
                    TLog.d(logTag, "发布视频动态成功");
                    onPublishSuccess(jsonObject);
                    activity.finish();
                } else {
                    TLog.e(logTag, "发布视频动态失败");
                    int popup = 0;
                    if (jsonObject != null) {
                        popup = jsonObject.optInt("popup", 0);
                    }
                    if (popup != 1) {
                        showPublishError(msg);
                    }
                    reportPublishResult(true);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Null or empty input shows the not-synced label and clears circleItems in place. Otherwise
     * the list becomes circleItems and its names are joined with commas; for example "A" and "B"
     * give "A,B", and the label is hidden if that text is empty.
     */
    private void setSelectedCircles(List circles) {
        if (circles == null || circles.isEmpty() == true) {
            circleNameView.setVisibility(View.VISIBLE);
            circleNameView.setText("不同步");
            circleItems.clear();
            return;
        }
        circleItems = circles;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < circles.size(); i++) {
            sb.append(((CircleItemData) circles.get(i)).name);
            String split = i < circles.size() - 1 ? "," : "";
            sb.append(split);
        }
        String circleNames = sb.toString();
        circleNameView.setText(circleNames);
        circleNameView.setVisibility(TextUtils.isEmpty(circleNames) ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks the media scanner to index the captured file, then adds it using the same slot rule as
     * the pickers. Below 9 entries it goes before the add tile; at 9 entries with the tile last it
     * replaces the tile, giving nine real images and no tile.
     */
    private void addCameraImage() {
        if (isUnavailable()) {
            return;
        }

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoThumbnailFile)));
        if (imageList.size() < 9) {
            MomentImage image = new MomentImage("0", videoThumbnailFile.getAbsolutePath());
            imageList.add(imageList.size() - 1, image);
        } else if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
            MomentImage image = new MomentImage("0", videoThumbnailFile.getAbsolutePath());
            imageList.set(8, image);
        }
    }

    /**
     * Decides whether the sync row is shown. It stays unchanged for video content from another
     * game. When opened from a bound circle it is shown but disabled, and the hint is hidden.
     * Otherwise it is shown only if joined circles exist, and hidden when the user's sync setting
     * is 1 with a bound circle or when extraMode is set outside the circle entry.
     */
    private void updateCircleSyncView(long[] feedIds, MomentPersonalData item) {
        if (isVideoContent && intentGameId != GameManager.getInstance().getCurrentSubGameId()) {
            return;
        }
        if (fromCircle && circleId != 0L) {
            circleSyncView.setVisibility(View.VISIBLE);
            circleSyncView.setEnabled(false);
            circleSyncHintView.setVisibility(View.GONE);
            return;
        }
        // The joined ids are kept for the circle chooser opened by the sync row.
        this.feedIds = feedIds;
        int showCircleSync = 1;
        if (item != null) {
            // Without personal data the sync setting counts as 1.
            showCircleSync = item.f_cleSyncNum;
        }
        if (this.feedIds != null && this.feedIds.length > 0) {
            circleSyncView.setVisibility(View.VISIBLE);
            if (showCircleSync == 1 && circleId != 0L) {
                circleSyncView.setVisibility(View.GONE);
            } else if (extraMode > 0 && !fromCircle) {
                circleSyncView.setVisibility(View.GONE);
            } else {
                showSyncCircleTip();
            }
        } else {
            circleSyncView.setVisibility(View.GONE);
        }
    }

    /**
     * Both chooser request codes update the selection and the jump flag from the returned list.
     * Request code 11 also re-runs the publish flow afterwards.
     */
    private void handleCircleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 || requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                hasLocalImage = data.getBooleanExtra("jump", false);
                setSelectedCircles(data.getParcelableArrayListExtra("circles"));
            }
        }
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            submit();
        }
    }

    /**
     * Reads a SaleItem from the "exchangeSaleItem" map nested in the intent's SUBMIT_EXTRA_INFO
     * map. The stub is inflated, and the good bound to it, only when that item parses; it is
     * attached to every publish scene.
     */
    private void handleExchangeGood(Intent intent) {
        if (exchangeViewStub != null) {
            Serializable dataMap = intent.getSerializableExtra("SUBMIT_EXTRA_INFO");
            if (dataMap instanceof Map) {
                Object saleItemData = ((Map) dataMap).get("exchangeSaleItem");
                if (saleItemData instanceof Map) {
                    exchangeSaleItem = SaleItem.Companion.fromMap((Map) saleItemData);
                    if (exchangeSaleItem != null) {
                        View inflate = exchangeViewStub.inflate();
                        SubmitExchangeGoodView goodView = (SubmitExchangeGoodView) inflate.findViewById(MomentIdRes.exchangeGoodView);
                        goodView.bindData(exchangeSaleItem);
                    }
                }
            }
        }
    }

    /**
     * Fills text and images from the intent's publishData JSON for plain posts. shareFromType is
     * taken from it only if not already set. Any exception, such as an unreadable image path,
     * stops adding images and skips the grid refresh.
     */
    private void loadShareData() {
        if (isUnavailable()) {
            return;
        }
        String publishData = getActivity().getIntent().getStringExtra("publishData");
        if (!TextUtils.isEmpty(publishData)) {
            try {
                JSONObject json = new JSONObject(publishData);
                if (shareFromType < 1) {
                    shareFromType = json.optInt("shareFromType");
                }
                String mainText = json.optString("text");
                boolean useSource = json.optBoolean("useSource", false);
                if (!TextUtils.isEmpty(mainText)) {
                    mainInputComponent.setText(mainText);
                }
                JSONArray images = json.optJSONArray("images");
                if (images != null && images.length() > 0) {
                    submitButton.setEnabled(true);
                    int i = 0;
                    while (i < images.length()) {
                        String path = images.optString(i);
                        if (imageList.size() < 9) {
                            MomentImage imgUri = new MomentImage("0", path);
                            if (useSource) {
                                imgUri.useSource = true;
                            }
                            // The GIF flag is set by sniffing the file's header through ImageUtil.
                            // This only happens in the below-nine branch; an image that replaces
                            // the add tile keeps the default flag.
                            if ("gif".equals(ImageUtil.getImageType(new FileInputStream(path)))) {
                                imgUri.isGif = true;
                            }
                            imageList.add(imageList.size() - 1, imgUri);
                            i++;
                            continue;
                        }
                        if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                            MomentImage imgUri = new MomentImage("0", path);
                            if (useSource) {
                                imgUri.useSource = true;
                            }
                            imageList.set(8, imgUri);
                        }
                        break;
                    }
                    updateGridView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only values 1 and 2 have labels; any other secretType leaves the current text unchanged.
     */
    private void updatePermissionText() {
        if (secretType == 1) {
            visibleTitleView.setText("公开");
            visibleDescView.setText("所有玩家可见");
        } else if (secretType == 2) {
            visibleTitleView.setText("仅好友可见");
            visibleDescView.setText("游戏好友、助手好友、关注的人、战队成员可见");
        }
    }

    /**
     * Share-card mode keeps the raw publishData in videoPlayUrl; publishVideoContent can later
     * rebuild a link card from it when no formData exists.
     */
    private void loadPublishDataFromIntent() {
        if (isUnavailable()) {
            return;
        }
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        Intent intent = a.getIntent();
        if (intent == null) {
            return;
        }
        videoPlayUrl = intent.getStringExtra("publishData");
        bindShareCard(intent);
    }

    /**
     * Shows either the simple visibility entry row or the inline visibility selector. The entry
     * row appears when the page is not bound to a circle and circles were joined, or when the
     * inline selector is disabled by resource. Outside that case the selector starts on public (1)
     * with no joined circles and on friends (2) otherwise, and writes the choice into secretType.
     */
    private void refreshCircleView() {
        updatePermissionText();
        long[] feedIds = MmkvPrefs.getDefault().getLongArray("joined_circles_" + AccountManager.getUserIdAsLong());
        if (!isCircleBound() && feedIds.length != 0
                || !ResourceAccess.getBooleanOr(getActivity(), StringIds.enablePublishVisibleConfig, true)) {
            if (!GameManager.isCFIP()) {
                circleEntryView.setVisibility(View.VISIBLE);
            }
            visibleConfigView.setVisibility(View.GONE);
            return;
        }

        circleEntryView.setVisibility(View.GONE);
        if (feedIds.length == 0) {
            visibleConfigView.updateSelection(1);
            visibleConfigView.setInCircle(false);
            secretType = 1;
        } else {
            visibleConfigView.updateSelection(2);
            visibleConfigView.setInCircle(true);
            secretType = 2;
        }
        visibleConfigView.setVisibility(View.VISIBLE);
        visibleConfigView.setListener(this::setPermissionValue);
    }

    /**
     * 绑定分享卡片
     */
    private void bindShareCard(Intent intent) {
        // summary becomes the card title and icon its image. The raw button JSON string is kept
        // and parsed only when the card is tapped to route. The video mark is shown when isVideo
        // is true, and any parse failure leaves the card unbound.
        String publishData = intent.getStringExtra("publishData");
        try {
            JSONObject json = new JSONObject(publishData);
            String icon = json.optString("icon");
            String summary = json.optString("summary");
            final String button = json.optString("button");
            TextView title = (TextView) rootView.findViewById(MomentIdRes.shareCardTitle);
            ImageView cover = (ImageView) rootView.findViewById(MomentIdRes.shareCardIcon);
            title.setText(summary);
            ImageLoader.displayImageWithOptions(icon, cover, new ImageConfig().placeholder(DrawableIds.shareCardDefaultIcon));
            if (json.optBoolean("isVideo")) {
                rootView.findViewById(MomentIdRes.shareCardVideoMark).setVisibility(View.VISIBLE);
            }
            rootView.findViewById(MomentIdRes.shareCardLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isUnavailable()) {
                        FragmentActivity context = getActivity();
                        try {
                            JumpRouter.jumpWithJsonObject(context, new JSONObject(button));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the attachment area to the video preview, hiding the image grid, share card and the
     * view bound as addVideoView.
     */
    private void showVideoLayout() {
        if (rootView == null) {
            return;
        }
        addMoreView.setVisibility(View.GONE);
        shareCardView.setVisibility(View.GONE);
        videoShareView.setVisibility(View.VISIBLE);
        addVideoView.setVisibility(View.GONE);
    }

    /**
     * Fills the forwarded-post preview from the intent's publishData. It sets forwardId, which
     * every publish scene sends. The circle label comes from the post's own circleIds, or from the
     * intent's label when that one is missing or has id below 1.
     */
    private void bindForwardView() {
        if (isUnavailable() || getActivity() == null) {
            return;
        }
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        Intent intent = a.getIntent();
        if (intent == null) {
            return;
        }

        String publishData = intent.getStringExtra("publishData");
        if (TextUtils.isEmpty(publishData)) {
            return;
        }

        CircleLabel publishCircleLable = (CircleLabel) intent.getParcelableExtra("publishcirclelabel");

        final ImageView image = (ImageView) rootView.findViewById(MomentIdRes.forwardImage);
        TextView author = (TextView) rootView.findViewById(MomentIdRes.forwardAuthor);
        if (GameManager.isCFIP()) {
            author.setTextColor(getResources().getColor(ColorIds.authorTextColorCf));
        }
        TextView content = (TextView) rootView.findViewById(MomentIdRes.forwardContent);
        CiecleLabelSimpView circleLab = (CiecleLabelSimpView) rootView.findViewById(MomentIdRes.forwardCircleLabelView);
        try {
            JSONObject json = new JSONObject(publishData);
            String url = json.optString("url");
            Log.d("MOMENT_TEST", "url:" + url);
            // An empty URL or a failed load shows the default forward image.
            if (TextUtils.isEmpty(url)) {
                image.setImageResource(DrawableIds.forwardDefaultImage);
            } else {
                ImageLoader.displayImageWithListener(url, image, new ImageLoadListener() {
                    public void onLoaded(String url, Bitmap bitmap) {

                    }

                    @Override
                    public void onImageFailed(String url, Exception e) {
                        image.setImageResource(DrawableIds.forwardDefaultImage);
                    }

                    @Override
                    public void onImageLoaded(String url, Object result) {
                        onLoaded(url, (Bitmap) result);
                    }

                    @Override
                    public void onImageProgress(String url, float progress) {

                    }

                    @Override
                    public void onImageStarted(String url) {
                        Log.d("MOMENT_TEST", "Thread:" + Thread.currentThread().getName());
                    }
                });
            }
            author.setText("@" + json.optString("author"));
            String text = json.optString("content");
            String links = json.optString("links");
            if (!TextUtils.isEmpty(links)) {
                // When link data exists the content is rendered with 25dp emoji, converted back to
                // a string, and then has its links replaced by their readable text.
                int emojiSkipWidth = DisplayUtils.dp2px(AppContextHolder.getContext(), 25.0F);
                text = EmojiParser.buildEmojiTextWithFlags(AppContextHolder.getContext(), null,
                        text, links, emojiSkipWidth, emojiSkipWidth, false, 0L, true, false).toString();
                text = EmojiParser.replaceByLinkData(text, links);
            }
            content.setText(text);
            forwardId = json.optInt("forwardId");

            // getString, unlike optString, throws when circleIds is absent, so that case skips the
            // label logic and leaves the label view as laid out.
            String circlesLabStr = json.getString("circleIds");
            List<CircleLabel> clList = CircleLabel.getCircleLab(circlesLabStr);
            if (clList != null && !clList.isEmpty()) {
                forwardCircleLabel = clList.get(0);
            }
            if (forwardCircleLabel == null || forwardCircleLabel.circleId < 1) {
                if (publishCircleLable != null) {
                    forwardCircleLabel = publishCircleLable;
                }
            }
            if (forwardCircleLabel != null && forwardCircleLabel.circleId > 0) {
                circleLab.setLabel(forwardCircleLabel);
            } else {
                circleLab.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a summary card for an attached vote and hides the image area. The first item's text is
     * followed by "..." and the title gives the vote type and item count; for example
     * mMaxSelectNum 2 with 4 items selects the multi-choice wording with 4. A vote with no items
     * hides the card.
     */
    private void refreshVoteView() {
        if (voteInfo != null) {
            voteContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(MomentIdRes.addMoreLayout).setVisibility(View.GONE);
            if (voteInfo.mVoteItemList != null && voteInfo.mVoteItemList.size() > 0) {
                VoteItemInfoBean voteItemInfoBean = voteInfo.mVoteItemList.get(0);
                voteItemView.setText(String.format("%s...", voteItemInfoBean.voteItem == null ? "" : voteItemInfoBean.voteItem));
                voteTitleView.setText(String.format(Locale.CHINA, "%s，共计%d个选项", voteInfo.mMaxSelectNum > 1 ? "多选投票" : "单选投票", voteInfo.mVoteItemList.size()));
            } else {
                voteContainer.setVisibility(View.GONE);
            }
        } else {
            voteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Produces the text and serialized link data sent to the server. Tip text is prepended, so
     * each link's start is shifted by the tip's UTF-8 byte length; a 4-byte tip moves a link at 10
     * to 14. A role-share link is appended at the text's byte length, and links are then stripped
     * from the text and serialized. Spans are copied, so the editor's own offsets are not changed.
     */
    private PublishPayload buildPublishContent() {
        String text = prependEmojiText(mainInputComponent.getText().toString());
        List copy = mainInputComponent.copyEmojiSpans();
        for (TextLink textLink : (List<TextLink>) copy) {
            String emojiText = emojiTipText.getText().toString();
            if (!TextUtils.isEmpty(emojiText)) {
                //偏移进区域提示的话题
                textLink.start += StringBytesUtils.utf8Length(emojiText);
            }
        }
        if (publishHelper != null && publishHelper.isRoleCardImageReady()) {
            int length = EmojiParser.toUtf8Bytes(text).length;
            copy.add(publishHelper.createLink(length));
        }
        String mainText = EmojiParser.stripLinks(text, copy);
        String linkInfo = EmojiParser.serializeLinks(copy);
        return new PublishPayload(mainText, linkInfo);
    }

    /**
     * Hides every attachment and option button only for emoji-only posts, or for video content
     * belonging to a game other than the current sub game. In all other cases, or before the root
     * view exists, it returns untouched.
     */
    private void hideActionViews() {
        if (rootView == null || (!isEmojiOnly && (!isVideoContent || intentGameId == GameManager.getInstance().getCurrentSubGameId()))) {
            return;
        }
        typeSelectView.setVisibility(View.GONE);
        typeSelectOtherView.setVisibility(View.GONE);
        cameraView.setVisibility(View.GONE);
        videoView2.setVisibility(View.GONE);
        pickImageView.setVisibility(View.GONE);
        pickVideoView.setVisibility(View.GONE);
        gameTagView.setVisibility(View.GONE);
        if (addGoodsView != null) {
            addGoodsView.setVisibility(View.GONE);
        }
        circleSyncView.setVisibility(View.GONE);
    }

    /**
     * Builds the initial circle selection. With a bound circle it adds that circle, using cached
     * name and icon when known, and labels the row with the circle, recommended or team name.
     * Opening from a circle the user has not joined prompts them to join. It ends by refreshing
     * the sync row from cache and requesting the joined list from the server.
     */
    private void setupCircleSelection() {
        if (!MomentShareHelper.INSTANCE.isCircleOpen()) {
            circleSyncView.setVisibility(View.GONE);
            return;
        }
        if (isEmojiOnly) {
            circleSyncView.setVisibility(View.GONE);
            return;
        }

        circleNameView.setText("");
        circleNameView.setVisibility(View.GONE);

        if (circleId != 0L) {
            CircleItemData circleItemData = new CircleItemData();
            circleItemData.id = circleId;
            Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
            if (circle != null) {
                circleItemData.name = circle.f_name;
                circleItemData.url = circle.f_icon;
                circleNameView.setText(circle.f_name);
                circleNameView.setVisibility(View.VISIBLE);
            }
            RecommentCircle recommentCircle = CircleMomentManager.getInstance(ContextHolder.getContext()).getCircleByid(circleId);

            if (TextUtils.isEmpty(circleName) && recommentCircle != null) {
                circleName = recommentCircle.name;
            }

            if (TextUtils.isEmpty(circleName) && teamActivityInfo != null) {
                circleName = getString(MomentStringRes.teamCircleName);
            }
            if (TextUtils.isEmpty(circleNameView.getText()) && !TextUtils.isEmpty(circleName)) {
                circleNameView.setText(circleName);
                circleNameView.setVisibility(View.VISIBLE);
            }
            // The bound circle is added even when no cached data exists, so its id is still sent,
            // with a null name.
            circleItems.add(circleItemData);

            if (fromCircle && recommentCircle != null && recommentCircle.isIn != 1) {
                promptJoinCircle(recommentCircle);
            }
        }
        // The circle-bound case fills circleItems above, so the not-synced label shows only when
        // nothing is selected.
        if (circleItems.isEmpty()) {
            circleNameView.setVisibility(View.VISIBLE);
            circleNameView.setText("不同步");
        }
        if (circleId < 1L && !circleItems.isEmpty()) {
            setSelectedCircles(circleItems);
        }
        long[] feedIds = MmkvPrefs.getDefault().getLongArray("joined_circles_" + AccountManager.getUserIdAsLong());
        MomentPersonalData item = MomentPersonalStorage.getInstance().getItemByUserId(AccountManager.getUserIdAsLong());
        updateCircleSyncView(feedIds, item);
        loadJoinedCircles();
    }

    /**
     * Reads intent options and applies them in order: team-code mode, word limits, the add tile,
     * team and exchange info, the topic prefix, team-code text, draft, default labels, and finally
     * circle selection. The draft is applied after the prefilled text, so it can override it.
     */
    private void initFromIntent() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        fromTeamCode = intent.getBooleanExtra("is_from_team_code", false);
        extraMode = intent.getIntExtra("noCircle", 0);
        if (fromTeamCode) {
            circleContent = intent.getStringExtra("circle_content");
        }
        if (fromTeamCode && !GameManager.isCFIP()) {
            circleEntryView.setVisibility(View.GONE);
            // For team-code entry outside the CF-IP game the entry row is hidden and the circle
            // switch, when a view is bound to it (none is), is clicked to run its handler.
            if (circleSwitchView != null) {
                circleSwitchView.performClick();
            }
        }
        int minWordNum = MmkvPrefs.getDefault().getInt("MIN_MOMENT_WORD_NUM");
        int maxWordNum = MmkvPrefs.getDefault().getInt("MAX_MOMENT_WORD_NUM");
        minTextCountWithLink = MmkvPrefs.getDefault().getIntOrDefault("MIN_MOMENT_ONLY_WORD_NUM", 0);
        // A non-positive max gives 2000. The min is kept only within 0 to max − 1; with max 2000 a
        // stored min of 2500 is ignored and the default min stays.
        maxTextCount = maxWordNum > 0 ? maxWordNum : 2000;
        if (minWordNum >= 0 && minWordNum < maxTextCount) {
            minTextCount = minWordNum;
        }
        mainInputComponent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxTextCount)
        });
        wordCountView.setText(getResources().getString(MomentStringRes.wordCountFormat, 0, maxTextCount));
        // Guarantees the add tile exists even after a restore that produced no entries. Every slot
        // rule in this class relies on it.
        if (imageList.size() <= 0) {
            MomentImage image = new MomentImage("0", "");
            image.isAddView = true;
            imageList.add(image);
        }
        updateGridView();
        String activityInfo = intent.getStringExtra("activityInfo");
        if (!TextUtils.isEmpty(activityInfo)) {
            teamActivityInfo = MakeTeamInfo.Companion.parse(activityInfo);
            makeTeamView.bind(teamActivityInfo);
        }
        handleExchangeGood(intent);
        paramType = intent.getStringExtra("param_type");
        if (GameManager.isCFTypeGatherGame()) {
            if (!TextUtils.isEmpty(topicName)) {
                showEmojiTip(topicName);
            } else {
                emojiTipView.setVisibility(View.GONE);
                emojiTipText.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(topicName)) {
                // The colour span covers the topic but not the trailing space, so text typed after
                // it is not coloured.
                SpannableString spanText = new SpannableString(topicName + " ");
                spanText.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(ColorIds.topicTextColor)), 0, spanText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mainInputComponent.getText().insert(0, spanText);
                mainInputComponent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftKeyboardUtils.showSoftKeyboard(mainInputComponent);
                    }
                }, 200L);
            }
        }
        if (fromTeamCode) {
            if (!TextUtils.isEmpty(circleContent)) {
                mainInputComponent.getText().insert(0, circleContent);
            }
        }
        appendTopicText(mainInputComponent, feedItem);
        defaultLabels = intent.getStringExtra("DEFAULT_LABLES");

        setupCircleSelection();
    }

    /**
     * Handles an incoming video payload. The intent's "extra" JSON is copied into extraMap, and a
     * malformed extra string is rethrown as an unchecked exception. A "content" string with an
     * originalUrl switches the page to video mode and shows the preview.
     */
    private void parseVideoArgs() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        videoContentJson = intent.getStringExtra("content");

        String extraString = intent.getStringExtra("extra");
        if (extraString != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(extraString);
                extraMap = new HashMap<String, Object>();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = json.get(key);
                    extraMap.put(key, value);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        if (!TextUtils.isEmpty(videoContentJson)) {
            try {
                FormData formData = parseVideoContent(videoContentJson);
                if (formData != null) {
                    applyVideoData(formData);
                    showVideoLayout();
                    bindPreviewClicks();
                }
            } catch (JSONException e) {
                TLog.e(logTag, "Failed to parse video content: ", e);
            }
        }
    }

    /**
     * Accepts only add-goods events for this instance's registerId that carry both a title and an
     * id.
     */
    private Boolean isVoteEventMatch(MomentAddGoodsCallbackEvent event) {
        return event != null && event.getRegisterId().equals(registerId) && !TextUtils.isEmpty(event.getGoodsName()) && !TextUtils.isEmpty(event.getGoodsId());
    }

    private void onCancelCircleJoin(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Joins using the circle's game id but this page's bound circleId, and hands the result to
     * JoinCircleCallback with this fragment.
     */
    private void joinRecommendCircle(RecommentCircle circle, View view) {
        showProgressDialog("");
        CircleMomentManager.getInstance(ContextHolder.getContext())
                .joinCircle(ContextHolder.getContext(), circle.gameid, circleId, AccountManager.getUserIdAsLong(),
                        new JoinCircleCallback(this));
    }

    /**
     * Used as a method reference by the visibility selector; the listener's Unit return is
     * satisfied with null.
     */
    private kotlin.Unit setPermissionValue(Integer it) {
        secretType = it;
        return null;
    }

    /**
     * A list holding only the add tile counts as empty unless role share adds an image of its own.
     */
    private boolean isContentEmpty() {
        if (imageList == null || imageList.isEmpty()) {
            return true;
        }
        if ((imageList.size() == 1) && (publishHelper == null || !publishHelper.isRoleCardImageReady())) {
            return true;
        }
        return false;
    }

    public void openCameraPermitted() {
        openCamera();
    }

    /**
     * Toggles the emoji panel and always hides the soft keyboard, so both are never shown
     * together.
     */
    @Override
    protected void toggleEmojiPanel() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
        } else {
            emojiPanel.setVisibility(View.VISIBLE);
        }
        SoftKeyboardUtils.hideSoftKeyboard(inputComponent);
    }

    /**
     * Resizes the bottom panel to the keyboard's height while it is open. Example: screen height
     * 2340, visible frame bottom 1400, nav bar height 0 and padding 30 give 2340 − 1400 + 0 + 30 =
     * 970px.
     */
    @Override
    protected void onGlobalLayoutChanged() {
        if (isUnavailable()) {
            return;
        }
        boolean isShowing = SoftKeyboardUtils.isSoftKeyboardShowing(getActivity().findViewById(android.R.id.content));
        if (isShowing) {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = r.bottom;
            float padding = AppContextHolder.getContext().getResources().getDimension(ViewIds.publishBottomPadding);
            int keyboardHeight = (int) (NavBarUtils.getScreenHeight(getContext()) - screenHeight + getNavigationBarHeight() + padding);
            ViewGroup.LayoutParams layoutParams = bottomPanel.getLayoutParams();
            layoutParams.height = keyboardHeight;
            bottomPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Picks what the add-media action offers. An attached vote or active role share only shows a
     * tip, and a visible video offers video options. With the all-entries mode and no images all
     * four menu items appear; a full image list shows a limit toast; otherwise only camera and
     * image picking are offered.
     */
    @Override
    protected void openMediaPicker() {
        if (voteInfo != null) {
            showTipDialog("提示", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
            return;
        }
        if (publishHelper != null && publishHelper.isRoleCardImageReady()) {
            showTipDialog("提示", getString(MomentStringRes.roleSharePicTip), "role_share_pic_tips", null);
            return;
        }
        boolean allMediaEntries = MomentConfig.getPublishEntryMode() == 1;
        if (videoShareView != null && videoShareView.getVisibility() == View.VISIBLE) {
            showDeleteVideoDialog();
            return;
        }
        if (allMediaEntries && imageList.size() <= 1) {
            showMediaSourceMenu(new int[]{1, 2, 3, 4});
            return;
        }
        if (imageList != null && imageList.size() > 0) {
            MomentImage image = (MomentImage) imageList.get(imageList.size() - 1);
            // A last entry that is not the add tile means nine real images are already present.
            if (image != null && !image.isAddView) {
                TGTToast.showToast("图片已达上限", 0);
                return;
            }
        }
        showMediaSourceMenu(new int[]{3, 4});
    }

    /**
     * Runs the base handling first, then refreshes circle sync, vote entry and goods row from the
     * loaded data. The action views are hidden last so modes that hide them win over the
     * refreshes.
     */
    @Override
    protected void onPersonalDataLoaded(MomentPersonalData personalData) {
        super.onPersonalDataLoaded(personalData);

        updateCircleSyncView(feedIds, personalData);
        refreshVoteEntry();
        refreshAddGoodsView();

        hideActionViews();
    }

    /**
     * Menu ids: 1 records video after camera and audio grants; 2 picks a video; 3 takes a photo
     * after camera grant; 4 picks images after storage grant; 5 opens the honor picture page. Ids
     * 2 and 4 go through mediaType and dispatchPendingPick.
     */
    @Override
    protected void onMenuOptionSelected(int menuId) {
        pickerPending = false;
        final SubmitMomentActivity context = (SubmitMomentActivity) getActivity();
        switch (menuId) {
            case 1: {
                final String[] permissions0 = new String[]{
                        "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                String extraTipsMessage = getContext().getResources().getString(MomentStringRes.cameraPermissionTip);
                GameHelperPermissionHelper.requestPermission(getActivity(), "相机、录音", permissions0, extraTipsMessage, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean isPermanent) {
                    }

                    @Override
                    public void onGranted() {
                        requestVideoRecord();
                    }
                });
                return;
            }
            case 2:
                mediaType = 2;
                dispatchPendingPick();
                return;
            case 3:
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean isPermanent) {
                    }

                    @Override
                    public void onGranted() {
                        openCameraPermitted();
                    }
                });
                return;
            case 4:
                mediaType = 1;
                requestPublishPermission();
                return;
            case 5: {
                int remainCount = 0;
                // With the add tile last, 10 − size equals the free slots; for example 3 images
                // plus the tile (size 4) leave 6. A full list passes 0.
                if (((MomentImage) imageList.get(imageList.size() - 1)).isAddView) {
                    remainCount = 10 - imageList.size();
                }
                HonorPicRouter.openHonorPic(context, 3,
                        remainCount);
                return;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return MomentLayoutIds.fragmentSubmitMoment;
    }

    public void requestVideoRecord() {
        startVideoRecordActivity();
    }

    /**
     * Validates, then either asks for the content's game first when paramType is "1", leaving
     * gameIds to that dialog, or clears the stored gameIds and publishes at once.
     */
    @Override
    protected void submit() {
        if (!checkPublishCondition()) {
            return;
        }
        if ("1".equals(paramType)) {
            SetGameLabelDialog dialog = new SetGameLabelDialog(getActivity());
            dialog.setTitle("选择发表内容所属游戏");
            dialog.setOnClickListener(new SetGameLabelDialog.OnGameLabelDismissListener() {
                @Override
                public void onDismissed() {
                    startPublish();
                }
            });
            dialog.show();
            return;
        }
        MmkvPrefs.getDefault().putString("gameIds", "");
        startPublish();
    }

    @Override
    protected UserSetVoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    /**
     * Public (1) passes through unchanged; any other choice becomes 3 on a circle-bound page and 2
     * otherwise.
     */
    public Integer getPermissionType() {
        if (secretType == 1) {
            return secretType;
        }
        if (this.isCircleBound()) {
            return 3;
        }
        return 2;
    }

    /**
     * Inserts an external video link: the same state as applyVideoData but with isVideoContent
     * false. publishVideoContent then builds the content from the dialog's form data, and the post
     * goes out as publishType 15.
     */
    @Override
    protected void showAddLinkDialog() {
        OuterVideoDialog dialog = new OuterVideoDialog(getActivity());
        dialog.setInsertOuterVideoCallback(new OuterVideoDialog.InsertCallback() {
            @Override
            public void onVideoInserted(FormData insertedData) {
                isVideoContent = false;
                formData = insertedData;
                videoInfo = new VideoInfo("");
                resetTopicImages();
                highlightIds = null;
                videoPlayUrl = "";
                publishMode = 4;
                View imageLayout = rootView.findViewById(MomentIdRes.addMoreLayout);
                View shareLayout = rootView.findViewById(MomentIdRes.shareCardLayout);
                View videoLayout = rootView.findViewById(MomentIdRes.videoShareLayout);
                View forwardLayout = rootView.findViewById(MomentIdRes.forwardLayout);
                getActivity().getIntent().putExtra("PUBLISH_MODE", 2);
                submitButton.setEnabled(true);
                publishType = 15;
                imageLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                forwardLayout.setVisibility(View.GONE);
                bindPreviewClicks();
            }
        });
        dialog.show();
    }

    public Integer getDefaultType() {
        return 1;
    }

    /**
     * Returns true only with no share card, no video, no real images, no role share, publishMode 0
     * and no lottery. Otherwise it shows the tip dialog and returns false, which blocks opening
     * the vote editor.
     */
    protected boolean checkDiscardable() {
        if ((shareCardView != null && shareCardView.getVisibility() == View.VISIBLE)
                || (videoShareView != null && videoShareView.getVisibility() == View.VISIBLE)
                || imageList.size() > 1
                || (publishHelper != null && publishHelper.isRoleCardImageReady())) {
            showTipDialog("提示", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
            return false;
        }
        if (publishMode == 0 && TextUtils.isEmpty(lotteryId)) {
            return true;
        }
        showTipDialog("提示", getString(MomentStringRes.voteConflictTip), "vote_tips", null);
        return false;
    }

    /**
     * Re-reads PUBLISH_MODE and FROM_SHARE from the activity intent and lays out the attachment
     * area for that mode. It also sets publishType: 0 plain (2), 1 share card (6), 2 video (3), 3
     * forward (7), 4 form-data video (15, only when formData exists), and 5 (14). Pickers write
     * PUBLISH_MODE into the intent before calling it.
     */
    @Override
    protected void onVideoRemoved() {
        if (isUnavailable()) {
            return;
        }
        Intent intent = getActivity().getIntent();
        publishMode = intent.getIntExtra("PUBLISH_MODE", 0);
        isFromShare = intent.getBooleanExtra("FROM_SHARE", false);
        View imageLayout = rootView.findViewById(MomentIdRes.addMoreLayout);
        View shareLayout = rootView.findViewById(MomentIdRes.shareCardLayout);
        View videoLayout = rootView.findViewById(MomentIdRes.videoShareLayout);
        View forwardLayout = rootView.findViewById(MomentIdRes.forwardLayout);

        if (publishMode == 0) {
            publishType = 2;
            // In plain mode the image grid is hidden only when feature content is on and no media
            // is attached.
            if (isFeatureEnabled() && !hasMediaContent()) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
            }
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            loadShareData();
            refreshVoteView();
        } else if (publishMode == 1) {
            submitButton.setEnabled(true);
            publishType = 6;
            imageLayout.setVisibility(View.GONE);
            typeSelectView.setVisibility(View.GONE);
            addImageView.setVisibility(View.GONE);
            voteEntryView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            loadPublishDataFromIntent();
        } else if (publishMode == 2) {
            publishType = 3;
            submitButton.setEnabled(true);
            imageLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            forwardLayout.setVisibility(View.GONE);
            bindPreviewClicks();
        } else if (publishMode == 3) {
            submitButton.setEnabled(true);
            publishType = 7;
            imageLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            typeSelectView.setVisibility(View.GONE);
            addImageView.setVisibility(View.GONE);
            voteEntryView.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.VISIBLE);
            bindForwardView();
        } else if (publishMode == 4) {
            submitButton.setEnabled(true);
            if (formData != null) {
                publishType = 15;
                imageLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                forwardLayout.setVisibility(View.GONE);
                bindPreviewClicks();
            }
        } else if (publishMode == 5) {
            submitButton.setEnabled(true);
            publishType = 14;
            imageLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            typeSelectView.setVisibility(View.GONE);
            addImageView.setVisibility(View.GONE);
            voteEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * True once anything has been entered: a vote, a share card or video, real images, input text,
     * or a visible non-empty topic tip.
     */
    @Override
    public boolean isReadOnly() {
        View shareLayout = rootView.findViewById(MomentIdRes.shareCardLayout);
        View videoLayout = rootView.findViewById(MomentIdRes.videoShareLayout);
        return (getVoteInfo() != null || (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE)
                || (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE)
                || imageList.size() > 1
                || !TextUtils.isEmpty(mainInputComponent.getText().toString())
                || (emojiTipView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(emojiTipText.getText().toString())));
    }

    @Override
    protected boolean isLinkOnly() {
        return videoShareView != null && videoShareView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the gap between the real and usable display heights only when no visible navigation
     * bar view exists; otherwise it returns 0. onGlobalLayoutChanged adds this value to the
     * keyboard height.
     */
    public int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight && !hasNavigationBar()) {
            return realHeight - usableHeight;
        }

        return 0;
    }

    @Override
    public void loadData() {
        // Do nothing.
    }

    /**
     * Dispatches results by request code. Most handlers need a non-null data intent; the camera
     * capture (0) and visibility (1000) handlers sit outside that check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isUnavailable()) {
            return;
        }
        Activity a = getActivity();

        if (data != null) {

            // Request 13 takes an edited vote and redraws its card; a missing or foreign parcel
            // keeps the old vote but still redraws.
            if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                Parcelable parcelableExtra = data.getParcelableExtra("USER_SET_VOTE_DATA_KEY");
                if (parcelableExtra instanceof UserSetVoteInfoBean) {
                    voteInfo = (UserSetVoteInfoBean) parcelableExtra;
                }
                refreshVoteView();
            }

            // Request 3 adds shared picture paths with the usual slot rule. With no paths, a
            // web-share result instead writes its title, image and extras into the intent and
            // re-lays out the page.
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                String[] paths = data.getStringArrayExtra("sharePicPath");
                if (paths == null || paths.length <= 0) {
                    boolean isFromSmoa = data.getBooleanExtra("EXTRA_SHARE_FROM_SMOA_MOMENT", false);
                    if (isFromSmoa == true) {
                        String title = data.getStringExtra("EXTRA_SHARE_WEB_TITLE");
                        String url = data.getStringExtra("EXTRA_SHARE_WEB_IMAGE");
                        Bundle extras = data.getBundleExtra("EXTRA_SHARE_WEB_EXTRA");
                        SubmitMomentBaseActivity.putPublishExtras(a.getIntent(), title, url, extras);
                        onVideoRemoved();
                    }
                    return;
                }
                int i = 0;
                while (i < paths.length) {
                    // Requiring at least one entry ensures the add tile exists to insert before;
                    // below 9 entries pictures go before it.
                    if (imageList.size() > 0 && imageList.size() < 9) {
                        MomentImage image = new MomentImage("0", paths[i]);
                        imageList.add(imageList.size() - 1, image);
                        i++;
                        continue;
                    }
                    // At exactly 9 entries with the tile last, the path replaces the tile and the
                    // loop stops, dropping any further paths.
                    if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                        MomentImage image = new MomentImage("0", paths[i]);
                        imageList.set(8, image);
                    }
                    break;
                }
                updateGridView();
            }

            // Request 1 adds selector results with the same slot rule, carrying each picture's gif
            // and use-source flags.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                ArrayList paths = (ArrayList) data.getSerializableExtra("EXTRA_RESULT");
                if (paths == null) {
                    return;
                }
                for (Object item : paths) {
                    ImgUri path = (ImgUri) item;
                    if (imageList.size() > 0 && imageList.size() < 9) {
                        MomentImage imgUri = new MomentImage("0", path.image);
                        imgUri.isGif = path.isGif;
                        imgUri.useSource = path.useSource;
                        imageList.add(imageList.size() - 1, imgUri);
                        continue;
                    }
                    if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                        MomentImage imgUri = new MomentImage("0", path.image);
                        imgUri.isGif = path.isGif;
                        imgUri.useSource = path.useSource;
                        imageList.set(8, imgUri);
                    }
                    break;
                }
                updateGridView();
            }

            // Request 4 takes a recorded video. A missing cover is generated from the video,
            // falling back to the shared thumbnail path. Width and height come from the cover
            // image, and if its size cannot be read the video is ignored.
            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                videoInfo.coverPath = data.getStringExtra("moment_cover_path");
                videoInfo.videoPath = data.getStringExtra("moment_video_path");
                videoInfo.publishContent = "";
                videoInfo.rawData = "";
                if (!TextUtils.isEmpty(videoInfo.videoPath) && TextUtils.isEmpty(videoInfo.coverPath)) {
                    videoInfo.coverPath = createVideoThumbnail(videoInfo.videoPath, videoInfo.coverPath);
                    if (TextUtils.isEmpty(videoInfo.coverPath)) {
                        videoInfo.coverPath = SubmitMomentBaseFragment.VIDEO_THUMBNAIL_PATH;
                    }
                }

                int[] size = ImageUtil.getImageSize(videoInfo.coverPath);
                if (size == null || size.length != 2) {
                    return;
                }

                videoInfo.width = size[0];
                videoInfo.height = size[1];
                videoInfo.duration = data.getLongExtra("moment_video_duration", 0L);
                videoInfo.orientation = data.getIntExtra("moment_video_orientation", 0);
                TLog.d(logTag, "coverPath =" + videoInfo.coverPath + "/n videoPath = " + videoInfo.videoPath);
                // Writing mode 2 before onVideoRemoved makes the page switch to the video layout
                // and publishType 3.
                a.getIntent().putExtra("PUBLISH_MODE", 2);

                cacheContentVideo();
                onVideoRemoved();
                return;
            }

            // Request 5 takes a picked video and checks it against duration and size limits before
            // accepting it. The first frame is saved as the cover at the shared thumbnail path.
            // Any failure, including missing metadata, is swallowed and the page is left
            // unchanged.
            if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
                videoInfo.publishContent = "";
                MediaMetadataRetriever mmr = null;
                try {
                    Uri uri = data.getData();
                    videoInfo.videoPath = uri.toString();
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(getActivity(), uri);
                    Bitmap bit = mmr.getFrameAtTime(0L);
                    if (bit != null) {
                        FileUtil.saveBitmap(bit, SubmitMomentBaseFragment.VIDEO_THUMBNAIL_PATH, Bitmap.CompressFormat.JPEG);
                    }
                    videoInfo.coverPath = SubmitMomentBaseFragment.VIDEO_THUMBNAIL_PATH;
                    long shortDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
                    long limitDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
                    long limitSize = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_SIZE", 50);
                    shortDuration = shortDuration > 0 ? shortDuration : 2;
                    limitDuration = limitDuration > 0 ? limitDuration : 10;
                    // The size limit from prefs is raised to at least 50MB, and the duration
                    // bounds default to 2 and 10 seconds when non-positive.
                    limitSize = limitSize < 50 ? 50 : limitSize;
                    // Duration metadata is in milliseconds, so the bounds in seconds are
                    // multiplied by 1000 for comparison.
                    Long time = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    if (time < shortDuration * 1000L) {
                        TGTToast.showToast("上传视频不能少于" + shortDuration + "秒");
                        return;
                    } else if (time > limitDuration * 1000L) {
                        TGTToast.showToast("上传视频不能超过" + limitDuration + "秒");
                        return;
                    }

                    long fileSize;
                    String scheme = uri.getScheme();
                    if ("file".equals(scheme)) {
                        fileSize = FileUtil.getFileLength(new URI(uri.getPath()));
                    } else if ("content".equals(scheme)) {
                        // Content URIs are sized through a file descriptor and file URIs through
                        // the path; any other scheme counts as 0 and so always passes.
                        try (ParcelFileDescriptor pfd = getActivity().getContentResolver().openFileDescriptor(uri, "r")) {
                            fileSize = pfd.getStatSize();
                        }
                    } else {
                        fileSize = 0L;
                    }
                    // The limit is in megabytes; the default 50 allows up to 50 × 1048576 =
                    // 52,428,800 bytes.
                    if (fileSize > 1048576L * limitSize) {
                        TGTToast.showToast("上传视频不能大于" + limitSize + "M");
                        return;
                    }
                    TLog.d(logTag, "time =" + time + "/n fileSize = " + fileSize);
                    // Seconds are rounded up: 3500ms gives 3, and the remainder bumps it to 4.
                    videoInfo.duration = time / 1000L;
                    if (time % 1000L != 0L) {
                        videoInfo.duration++;
                    }

                    int orientation = getImageOrientation(videoInfo.coverPath);
                    videoInfo.width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoInfo.height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int rotationAngle = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    // isRotated holds when the cover image reports orientation 0 while the stream
                    // is rotated a quarter turn.
                    boolean isRotated = (orientation == 0) && (rotationAngle % 180 != 0);
                    int tempVer;
                    // Quarter-turn rotations swap width and height. 90 gives orientation 0 if
                    // isRotated, else 1; 270 gives 2 if isRotated, else 3. 0 and 180 keep the size
                    // and give orientation 0 and 2.
                    if (isRotated && rotationAngle == 90) {
                        videoInfo.orientation = 0;
                        tempVer = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = tempVer;
                    } else if (rotationAngle == 90) {
                        videoInfo.orientation = 1;
                        tempVer = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = tempVer;
                    } else if (rotationAngle == 0) {
                        videoInfo.orientation = 0;
                    } else if (rotationAngle == 180) {
                        videoInfo.orientation = 2;
                    } else if (isRotated && rotationAngle == 270) {
                        videoInfo.orientation = 2;
                        tempVer = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = tempVer;
                    } else if (rotationAngle == 270) {
                        videoInfo.orientation = 3;
                        tempVer = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = tempVer;
                    }

                    TLog.d(logTag, "coverPath =" + videoInfo.coverPath + "/n videoPath = " + videoInfo.videoPath);

                    a.getIntent().putExtra("PUBLISH_MODE", 2);

                    cacheContentVideo();
                    onVideoRemoved();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mmr != null) {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Request 9 shows the returned share card and keeps its publishData in videoPlayUrl,
            // which publishVideoContent turns into a link card. publishMode is set to 4 and
            // publishType to 4.
            if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                View imageLayout = rootView.findViewById(MomentIdRes.addMoreLayout);
                View shareLayout = rootView.findViewById(MomentIdRes.shareCardLayout);
                View videoLayout = rootView.findViewById(MomentIdRes.videoShareLayout);
                View forwardLayout = rootView.findViewById(MomentIdRes.forwardLayout);
                publishMode = 4;
                if (publishMode == 4) {
                    submitButton.setEnabled(true);
                    publishType = 4;
                    imageLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    forwardLayout.setVisibility(View.GONE);
                    bindShareCard(data);
                    videoPlayUrl = data.getStringExtra("publishData");
                }
            }

            // Circle chooser results (11 and 12) are handled only when a data intent came back.
            handleCircleResult(requestCode, resultCode, data);
        }
        // Camera capture (request 0): on success the captured file is added when one is set and
        // the grid redrawn. On cancel the temp file is deleted, and the field is cleared only if
        // the delete succeeds.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (videoThumbnailFile != null) {
                    addCameraImage();
                }
                updateGridView();
            } else {
                if (videoThumbnailFile != null && videoThumbnailFile.exists()) {
                    if (videoThumbnailFile.delete()) {
                        videoThumbnailFile = null;
                    }
                }
            }
        }

        // Request 10 sets paramType and appends the returned labels after a "|"; starting from
        // none and receiving "x" gives "|x".
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            paramType = data.getStringExtra("param_type");
            if (TextUtils.isEmpty(defaultLabels)) {
                defaultLabels = "";
            }
            defaultLabels = defaultLabels + "|" + data.getStringExtra("DEFAULT_LABLES");
        }

        // Request 1000 applies the chosen visibility whatever the result code, defaulting to
        // public (1) when no type was returned.
        if (requestCode == 1000 && data != null) {
            secretType = data.getIntExtra("type", 1);
            updatePermissionText();
        }
    }

    /**
     * Hides the keyboard through the emoji panel's window before the base class decides whether to
     * consume the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (emojiPanel != null) {
            SoftKeyboardUtils.hideSoftKeyboard(emojiPanel);
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentIdRes.visibleConfigEntry) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PublishMomentVisibleConfigActivity.Companion.launch(activity, secretType);
            }
        } else if (id == MomentIdRes.momentInput) {
            emojiToggle.setBackgroundDrawable(SkinResources.getDrawable(getActivity(), DrawableIds.emojiButtonBg));
        } else if (id == MomentIdRes.emojiTipLayout) {
            mainInputComponent.showTopicPicker();
        } else if (id == MomentIdRes.voteEntry || id == MomentIdRes.voteLayout) {
            // The vote editor opens only when checkDiscardable and the base vote check both pass;
            // its result returns under request code 13.
            if (checkDiscardable() && checkVoteEditable(false)) {
                AddVoteActivity.start(getActivity(), 13, voteInfo);
            }
        } else if (id == MomentIdRes.voteDelete && checkVoteEditable(true)) {
            // Deleting a vote requires confirmation; confirming hides the card and clears
            // voteInfo, so later publishes send no vote.
            showTipDialog("删除投票", "确定删除投票？", "vote_del", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteContainer.setVisibility(View.GONE);
                    voteInfo = null;
                }
            });
        }
    }

    /**
     * The pending lottery cancel is sent before base teardown. The goods subscriber registered in
     * updateAddGoodsView is removed, and the video player is stopped and released.
     */
    @Override
    public void onDestroy() {
        sendPendingRequest();
        super.onDestroy();
        if (goodsEventListener != null) {
            EventCenter.getInstance().unsubscribeClass(MomentAddGoodsCallbackEvent.class, goodsEventListener);
        }
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
            videoView.onDestroy();
        }
    }

    /**
     * Saves, under "submitMomentActivity", what restoreSavedState reads back: the camera file
     * path, images as JSON, emoji spans as JSON, link-stripped text with its serialized links, and
     * the visibility value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        if (videoThumbnailFile != null) {
            bundle.putString("cameraPath", videoThumbnailFile.getAbsolutePath());
        }

        JSONArray jsonArray = new JSONArray();
        for (MomentImage image : (List<MomentImage>) imageList) {
            JSONObject json = new JSONObject();
            try {
                json.put("position", image.position);
                json.put("url", image.image);
                json.put("isAddView", image.isAddView);
                json.put("isGif", image.isGif);
                json.put("rawData", image.rawData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        bundle.putString("imageList", jsonArray.toString());

        JSONArray linkArray = new JSONArray();
        List linkList = mainInputComponent.getEmojiSpans();
        for (TextLink textLink : (List<TextLink>) linkList) {
            JSONObject json = new JSONObject();
            try {
                json.put("extra", textLink.extra);
                json.put("info", textLink.info);
                json.put("length", textLink.length);
                json.put("start", textLink.start);
                json.put("type", textLink.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            linkArray.put(json);
        }
        bundle.putString("linkList", linkArray.toString());
        // The text is saved without its links, with the links serialized separately, so restoring
        // can rebuild emoji spans instead of keeping raw link text.
        String afterTranText = EmojiParser.stripLinks(mainInputComponent.getText().toString(), linkList);
        String emojiLinkStr = EmojiParser.serializeLinks(linkList);
        bundle.putString("afterTranText", afterTranText);
        bundle.putString("emojiLinkStr", emojiLinkStr);
        bundle.putInt("permission", secretType);
        outState.putBundle("submitMomentActivity", bundle);
    }

    /**
     * Order matters: the saved state is restored first so initFromIntent only adds the add tile
     * when none came back. onVideoRemoved then lays out for the intent's mode, and parseVideoArgs
     * runs last so an incoming video payload can override that layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreSavedState(savedInstanceState);
        initFromIntent();
        onVideoRemoved();
        parseVideoArgs();
    }

    /**
     * True only when the system navigation bar background view exists and is visible.
     */
    public boolean hasNavigationBar() {
        View navBar = getActivity().findViewById(android.R.id.navigationBarBackground);
        if (navBar == null) {
            return false;
        }
        int visibility = navBar.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return false;
        }
        return true;
    }

    /**
     * A page counts as circle-bound only for positive ids; 0 and negative values mean no circle.
     */
    public boolean isCircleBound() {
        return this.circleId > 0L;
    }

    /**
     * Looks up and wires all views for the page. Groups that have refresh calls (vote entry, goods
     * row, circle row) are bound before those calls run, and the circle/visibility view is
     * refreshed last because it needs the entry and selector views.
     */
    @Override
    protected void bindContentViews(View view) {
        shareCardView = rootView.findViewById(MomentIdRes.shareCardLayout);
        videoShareView = rootView.findViewById(MomentIdRes.videoShareLayout);
        mainInputComponent = (MomentInputComponent) view.findViewById(MomentIdRes.momentInput);
        videoTipView = rootView.findViewById(MomentIdRes.videoTipLayout);
        typeSelectView = rootView.findViewById(MomentIdRes.typeSelectButton);
        typeSelectOtherView = rootView.findViewById(MomentIdRes.typeSelectOtherButton);
        cameraView = rootView.findViewById(MomentIdRes.cameraButton);
        videoView2 = rootView.findViewById(MomentIdRes.videoButton);
        pickImageView = rootView.findViewById(MomentIdRes.voteEntry);
        pickVideoView = rootView.findViewById(MomentIdRes.pickVideoButton);
        gameTagView = rootView.findViewById(MomentIdRes.gameTagButton);
        addMoreView = rootView.findViewById(MomentIdRes.addMoreLayout);
        addVideoView = rootView.findViewById(MomentIdRes.forwardLayout);
        addImageView = rootView.findViewById(MomentIdRes.videoButton);
        mainInputComponent.setOnClickListener(this);
        mainInputComponent.setEditableListener(new MomentInputComponent.EditableListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                if (getContext() == null) {
                    return;
                }
                // The counter shows the input's real text length against maxTextCount and is
                // skipped once the fragment is detached.
                wordCountView.setText(getResources().getString(MomentStringRes.wordCountFormat,
                        mainInputComponent.getRealTextLength(), maxTextCount));
            }
        });

        setInputComponent(mainInputComponent);
        mainInputComponent.setTopicPickerListener(emojiInputListener);
        emojiTipText = (TextView) view.findViewById(MomentIdRes.emojiTipText);
        emojiTipView = view.findViewById(MomentIdRes.emojiTipLayout);
        addGoodsCloseView = view.findViewById(MomentIdRes.emojiTipClose);

        voteEntryView = view.findViewById(MomentIdRes.voteEntry);
        refreshVoteEntry();
        makeTeamView = (SubmitMomentMakeTeamView) view.findViewById(MomentIdRes.makeTeamView);
        voteContainer = view.findViewById(MomentIdRes.voteLayout);
        voteTitleView = (TextView) view.findViewById(MomentIdRes.voteTitle);
        voteItemView = (TextView) view.findViewById(MomentIdRes.voteItem);
        voteContainer.setOnClickListener(this);
        view.findViewById(MomentIdRes.voteDelete).setOnClickListener(this);
        // The tip close button clears the tip, removes the 36dp offset added by showEmojiTip, and
        // tells the input the topic tip was removed.
        addGoodsCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiTipView.setVisibility(View.GONE);
                emojiTipText.setText("");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainInputComponent.getLayoutParams();
                layoutParams.topMargin = 0;
                mainInputComponent.setLayoutParams(layoutParams);
                mainInputComponent.removeTopic();
            }
        });

        emojiTipView.setOnClickListener(this);
        wordCountView = (TextView) view.findViewById(MomentIdRes.wordCount);

        imageGrid = (GridView) view.findViewById(MomentIdRes.imageGrid);
        imageGrid.setAdapter(imageAdapter);
        // A list restored with real images shows the image area straight away.
        if (imageList.size() > 1) {
            rootView.findViewById(MomentIdRes.addMoreLayout).setVisibility(View.VISIBLE);
        }

        leftPanel = view.findViewById(MomentIdRes.leftPanel);
        circleEntryView = view.findViewById(MomentIdRes.visibleConfigEntry);
        visibleTitleView = (TextView) view.findViewById(MomentIdRes.visibleTitle);
        visibleDescView = (TextView) view.findViewById(MomentIdRes.visibleDesc);
        visibleConfigView = (PublishVisibleConfigView) view.findViewById(MomentIdRes.visibleConfigView);
        exchangeViewStub = (ViewStub) view.findViewById(MomentIdRes.exchangeGoodStub);
        if (GameManager.isCFIP()) {
            circleEntryView.setVisibility(View.GONE);
        }
        circleEntryView.setOnClickListener(this);

        addGoodsView = view.findViewById(MomentIdRes.addGoodsLayout);
        addGoodsTextView = (TextView) view.findViewById(MomentIdRes.addGoodsText);
        addGoodsImageView = (ImageView) view.findViewById(MomentIdRes.addGoodsIcon);
        addGoodsSelectedView = view.findViewById(MomentIdRes.addGoodsClear);
        addGoodsSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearGoods();
            }
        });
        refreshAddGoodsView();

        circleSyncView = view.findViewById(MomentIdRes.circleSyncLayout);
        circleSyncHintView = view.findViewById(MomentIdRes.circleSyncHint);
        circleNameView = (TextView) view.findViewById(MomentIdRes.circleSyncName);
        circleSyncView.setVisibility(View.GONE);
        // Opens the circle chooser with the bound circle, the current selection and the joined ids
        // from updateCircleSyncView; the result returns under request code 12.
        circleSyncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long[] circleIds = getCircleIdArray();
                CircleChooseRouter.openCircleChoose(getActivity(), circleId, circleIds, feedIds,
                        12);
            }
        });

        String circleName = getCircleNameSetting();
        TextView circleTitleView = (TextView) view.findViewById(MomentIdRes.circleSyncTitle);
        circleTitleView.setText("同步到" + circleName);

        videoView = (TXCloudVideoView) view.findViewById(MomentIdRes.videoPlayer);
        lotteryTipView = (TextView) view.findViewById(MomentIdRes.lotteryTip);
        Drawable drawable = getContext().getResources().getDrawable(DrawableIds.lotteryTipIcon);
        int iconSize = DensityUtils.dpToPx(getContext(), 14.0F);
        drawable.setBounds(0, 0, iconSize, iconSize);
        lotteryTipView.setCompoundDrawables(drawable, null, null, null);

        // When guidelines are enabled the link opens the configured H5 URL, and does nothing if
        // that URL is empty; otherwise the link is hidden.
        boolean showGuide = ResourceAccess.getBooleanOr(AppContextHolder.getContext(), StringIds.showPublishGuideline, false);
        if (showGuide) {
            view.findViewById(MomentIdRes.publishGuideline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String guideline = GameSettingCacheManager.getString("guidelineH5Url");
                    if (!TextUtils.isEmpty(guideline)) {
                        PageRouter.openUrl(getContext(), guideline);
                    }
                }
            });
        } else {
            view.findViewById(MomentIdRes.publishGuideline).setVisibility(View.GONE);
        }

        refreshCircleView();
    }

    /**
     * mediaType is reset to 0 after each dispatch, so a later permission grant opens nothing
     * unless a menu choice sets it again.
     */
    public void dispatchPendingPick() {
        if (mediaType == 1) {
            openImagePicker();
        } else if (mediaType == 2) {
            openVideoPicker();
        }
        mediaType = 0;
    }

    /**
     * Renders circle rows with a selected or normal skin background. The bound circle always
     * counts as selected and cannot be toggled; other rows toggle membership in the selected set
     * on tap.
     */
    public class CircleListAdapter extends ListAdapterEx<CircleViewHolder, CircleItem> {
        private HashSet<CircleItem> selectedSet = new HashSet<>();

        @Override
        public void refreshItemViewWithData(CircleViewHolder viewHolder, final CircleItem item, int position) {
            viewHolder.nameView.setText(item.circleName);

            boolean isSelected = isSelected(item);
            boolean isBound = circleId == item.circleId;
            int bgColor = isSelected ? MomentAttrIds.circleItemSelectedBg : MomentAttrIds.circleItemNormalBg;
            SkinThemeManager.getInstance().applySkin(viewHolder.rootView, new int[]{bgColor}, SkinSupportType.Background);

            if (item.isPlaceholder) {
                viewHolder.iconView.setImageResource(DrawableIds.circleDefaultIcon);
            } else {
                ImageLoader.displayImage(item.circleIconUrl, viewHolder.iconView);
            }

            // The bound circle's toggle has its listener removed, so it cannot be deselected.
            if (isBound) {
                viewHolder.selectView.setOnClickListener(null);
            } else {
                viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedSet.contains(item)) {
                            selectedSet.remove(item);
                        } else {
                            selectedSet.add(item);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        public boolean isSelected(CircleItem item) {
            if (circleId == item.circleId) {
                return true;
            }
            return selectedSet.contains(item);
        }

        /**
         * Every data change also resizes circleListView to fit all rows.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            fitListViewHeight(circleListView);
        }

        public void setSelected(CircleItem item, boolean b) {
            if (b) {
                selectedSet.add(item);
            } else {
                selectedSet.remove(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the link-stripped post text and its serialized link data from buildPublishContent.
     */
    private static class PublishPayload {
        String content;
        String emojiLinks;

        public PublishPayload(String content, String emojiLinks) {
            this.content = content;
            this.emojiLinks = emojiLinks;
        }
    }

    /**
     * Equality and hashing use only circleId, so the selected set keeps one entry per circle
     * whatever its name or icon. New items start at id −1.
     */
    public static class CircleItem {
        public long circleId;
        public String circleName;
        public String circleIconUrl;
        public boolean isPlaceholder;

        public CircleItem() {
            this.circleId = -1L;
            this.circleName = "";
            this.circleIconUrl = "";
            this.isPlaceholder = false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CircleItem)) return false;
            CircleItem circleItem = (CircleItem) o;
            return circleId == circleItem.circleId;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XORing its high and low halves; an id of 5
            // hashes to 5.
            return (int) (circleId ^ (circleId >>> 32));
        }
    }

    /**
     * Row holder for the circle list layout, caching the background, name, icon, extra and select
     * views that the adapter binds.
     */
    public static class CircleViewHolder extends BaseViewHolder {
        public View rootView;
        public TextView nameView;
        public ImageView iconView;
        public View removeView;
        public View selectView;

        @Override
        public int getLayoutId() {
            return MomentLayoutIds.itemCircleSelect;
        }

        @Override
        protected void onViewCreated() {
            rootView = findView(MomentIdRes.circleItemBg);
            nameView = (TextView) findView(MomentIdRes.circleItemName);
            iconView = (ImageView) findView(MomentIdRes.circleItemIcon);
            removeView = findView(MomentIdRes.circleItemExtra);
            selectView = findView(MomentIdRes.circleItemSelect);
        }
    }
}
