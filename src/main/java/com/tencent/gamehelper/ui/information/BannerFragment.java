/*
 * Shows one banner of a carousel and, when the banner's param marks a live group, swaps the image
 * for a muted inline video player. The owner calls setBannerModel first; onActivityCreated then
 * runs bindBanner, which reads the fragment arguments (position, indicatorMargin, bannerType, stat
 * ids) and binds title, image, click tags and exposure reporting. For live banners, bindBanner
 * builds the player and requests group info. A successful reply sets the video source and
 * schedules a delayed play through messageHandler. Visibility callbacks, lifecycle hooks and
 * event-bus events then pause, resume or release the player, and clicks on the image or live
 * layout go through itemClickListener.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceValues;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LiveGroupInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.ContactRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.KickoutRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.video.NextVideoLoader;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerEventListener;
import com.tencent.gamehelper.video.PlayerInfoView;
import com.tencent.gamehelper.video.PlayerReportListener;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.gamehelper.video.VideoEventDispatcher;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends FragmentEx implements PlayerReportListener, PlayerEventListener {
    /**
     * Read from the banner param "groupId" in bindBanner and stays zero for plain image banners;
     * onPlayerEvent only seeks when this is above zero.
     */
    private long groupId;
    /**
     * Must be set through setBannerModel before onActivityCreated, otherwise bindBanner returns
     * early and the view stays empty.
     */
    private LiveParamInfo bannerModel;
    /**
     * Only assigned for live-group banners, so every player path checks it for null first.
     */
    private PlayerInfoView playerView;
    private NextVideoLoader playerHelper;
    /**
     * Filled by the group-info reply and null before it arrives, or when parsePlayInfo rejects the
     * data; onVisible, handleEvent and onPlay read it.
     */
    private PlayInfo playInfo;
    private View bottomView;
    /**
     * Turns true only after the source has been applied on the UI thread, so a visibility change
     * that comes before the network reply cannot queue a play.
     */
    private boolean playStarted = false;

    /**
     * Bound to the main looper, so onVisible always runs on the UI thread whoever posts message
     * 10010.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10010:
                    // Clearing any still-queued copies means several schedules in a row give only
                    // one onVisible call.
                    messageHandler.removeMessages(10010);
                    onVisible();
                    break;
            }
        }
    };

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel; the placeholder shows
     * until the icon loads.
     */
    private ImageConfig imageOptions = new ImageConfig()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .defaultImage(InfoDrawableIds.bannerPlaceholder);

    /**
     * Binds the banner JSON into the inflated view; it needs the arguments, the view and
     * bannerModel, and any exception stops the rest of the binding silently.
     */
    private void bindBanner() {
        Bundle args = getArguments();
        View view = getView();
        if (GameManager.isSpeedIP()) {
            view.setForeground(getContext().getDrawable(InfoDrawableIds.speedIpForeground));
        }
        // Any of the three missing leaves the layout unbound, with no player and no click
        // listener.
        if (args == null || view == null || bannerModel == null) {
            return;
        }
        bottomView = view.findViewById(BizInfoResourceIds.bannerBottomLayout);
        try {
            SelectableRoundedImageView image = view.findViewById(BizInfoResourceIds.bannerImage);
            TextView title = view.findViewById(BizInfoResourceIds.bannerTitle);
            JSONObject banner = bannerModel.info;
            title.setText(banner.optString("name"));
            // Only the title's end padding comes from the arguments; an absent key gives 0, and
            // the other three paddings are kept.
            int end = args.getInt("indicatorMargin");
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), end, title.getPaddingBottom());
            // itemClickListener reads these tags back at click time, and bindClickTags puts the
            // same three tags on the player's live layout.
            image.setTag(BizInfoResourceIds.tagBannerData, banner);
            int position = args.getInt("position");
            image.setTag(BizInfoResourceIds.tagPosition, position);
            try {
                if (bannerModel.param != null) {
                    JSONObject param = bannerModel.param;
                    int isEdu = param.optInt("groupLiving", 0);
                    // Only groupLiving == 1 takes the video path; a missing key counts as 0 and
                    // keeps the plain image.
                    if (isEdu == 1) {
                        //播放视频并且隐藏图片
                        this.groupId = param.optLong("groupId", 0);
                        playerView = view.findViewById(BizInfoResourceIds.playerView);
                        // The player view has to be found before the loader and the player setup
                        // use it; requestGroupInfo is asynchronous, so playback starts later from
                        // its callback.
                        playerHelper = new NextVideoLoader(playerView, groupId);
                        initPlayer();
                        requestGroupInfo();
                        attachPlayerCallback();
                        bindClickTags(banner, position, com.tencent.common.util.StringUtil.getJsonLongOrZero(param, "iInfoId"));
                        // INVISIBLE keeps the image's layout space, so the player laid over it
                        // keeps the banner's size.
                        image.setVisibility(View.INVISIBLE);
                    }
                    // The position is written into param and param is stored back as a string,
                    // because itemClickListener parses "param" with new JSONObject(optString(...))
                    // and needs that string form.
                    param.put("iInfoPos", position);
                    image.setTag(BizInfoResourceIds.tagInfoId, com.tencent.common.util.StringUtil.getJsonLongOrZero(param, "iInfoId"));
                    banner.put("param", param.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            image.setOnClickListener(itemClickListener);
            if (view instanceof ExposureLayout) {
                ExposureLayout expo = (ExposureLayout) view;
                // The callback fires once at least half of the view is shown, with a time limit of
                // 1 in the units ExposureLayout uses.
                expo.setTimeLimit(1);
                expo.setShowRatio(0.5f);
                expo.setExposureCallback(new DownloadButtonCallback() {
                    @Override
                    public void perform() {
                        if (bannerModel.info != null && bannerModel.info.has("showGroup")){
                            Properties tempData =new Properties();
                            int showGroupNumber=bannerModel.info.optInt("showGroup",-1);
                            // A "showGroup" key that is missing fails has(); a value that is not
                            // an integer gives the default -1 from optInt, and both cases skip the
                            // report.
                            if (showGroupNumber != -1){
                                tempData.put("promoteGameId ", showGroupNumber);
                                GameStat.report("540", "75013", tempData);
                                Log.d("EXPOSURE_TEST","banner exposure:"+showGroupNumber);
                            }
                        }
                    }
                });
            }

            // The display report goes out only when this fragment, its parent and the resume state
            // all say visible, so banners bound off-screen are not counted.
            if (this.getUserVisibleHint() && getParentFragment() != null && getParentFragment().getUserVisibleHint() && isResumed()) {
                //页面可见时上报展示
                Properties properties = new Properties();
                properties.put("name", banner.optString("name"));
                properties.put("position", "" + position);
                GameStat.report("540", "22623", properties);
            }
            int bannerType = args.getInt("bannerType");
            TLog.d("BannerFragmentTag", "bannerType:" + bannerType);
            // The configured radius is read as an int and used as dp in the branches below.
            float itemRadius = ResourceAccess.getInt(getContext(), BizInfoResourceValues.bannerCornerRadius);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
            // Type 1 uses the configured radius on CF, otherwise a fixed 5 dp; for example, a
            // non-CF banner gets 5 dp on all four corners. Every branch hides the bottom layout
            // and sets both margins to zero.
            if (bannerType == 1) {
                bottomView.setVisibility(View.GONE);
                float radius = GameManager.isCFIP() ? itemRadius : 5;
                image.setCornerRadiiDP(radius, radius, radius, radius);
                params.bottomMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
                params.rightMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
            } else if (bannerType == 2) {
                bottomView.setVisibility(View.GONE);
                image.setCornerRadiiDP(itemRadius, itemRadius, itemRadius, itemRadius);
                params.bottomMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
                params.rightMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
            } else {
                bottomView.setVisibility(View.GONE);
                image.setCornerRadiiDP(0f, 0f, 0f, 0f);
                params.bottomMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
                params.rightMargin = DeviceInfoUtils.dpToPx(getContext(), 0);
                // Only the default type on DNF stretches the image with FIT_XY; other cases keep
                // the layout's scale type.
                if (GameManager.isDNFIP()) {
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
            image.setLayoutParams(params);

            // Loads the icon URL with the RGB_565 config, and the placeholder shows while it loads
            // or if it fails.
            ImageLoader.displayImage(banner.optString("icon"), image, imageOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the banner image and the live layout; it reads the banner JSON, position and info
     * id from view tags, jumps through JumpRouter, then reports the click.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JSONObject jsonObject = (JSONObject) v.getTag(BizInfoResourceIds.tagBannerData);
            // A new HomePageFunction is built from the banner JSON text, and its subCh is set to 2
            // before its JSON is handed to the jump.
            HomePageFunction function = new HomePageFunction(jsonObject.toString());
            function.subCh = 2;
            Properties properties = new Properties();
            properties.put("name", function.name);
            GameStat.report("401", "90023", properties);
            JumpRouter.jumpWithJsonObject(getActivity(), function.getJson());

            String recommendId = "", algoType = "", docId = "", taskId = "", pageType = "";
            // If "param" is absent, optString gives an empty string, the constructor throws, and
            // all five report fields stay empty strings.
            try {
                JSONObject paramJson = new JSONObject(jsonObject.optString("param"));
                recommendId = paramJson.optString("recommendId");
                algoType = paramJson.optString("algoType");
                docId = paramJson.optString("docid");
                taskId = paramJson.optString("taskId");
                pageType = paramJson.optString("pageType");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both views that use this listener set the position tag, so this unboxing gets a
            // value.
            int position = (Integer) v.getTag(BizInfoResourceIds.tagPosition);
            Object iInfoId = v.getTag(BizInfoResourceIds.tagInfoId);
            // An info id of zero, meaning "iInfoId" was absent, skips the click report; the jump
            // above has already happened.
            if (iInfoId instanceof Long && (Long) iInfoId > 0) {
                Bundle args = getArguments();
                if (args != null) {
                    StatisticsReporter2.reportInfoClick(
                            "", "", (Long) iInfoId,
                            args.getInt("eventId"),
                            args.getInt("modId"),
                            0,
                            1,
                            args.getInt("pos1"),
                            args.getInt("pos2"),
                            position,
                            recommendId,
                            algoType,
                            args.getLong("channelId"),
                            docId,
                            taskId,
                            pageType);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ViewIds.fragmentBannerLayout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until now so that getView() and getArguments() are both ready.
        bindBanner();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The four subscribed events are passed to handleEvent through a Kotlin lambda bound to
        // this fragment's lifetime by the helper.
        EventCenter.newHelperFor(this)
                .registerEventIds(EventId.ON_LIVE_PLAY_INFO_CHANGE,
                        EventId.ON_INFO_CHANNEL_CHANGED,
                        EventId.ON_INFO_TAB_VISIBLE_CHANGE,
                        EventId.ON_INFO_LIST_VIDEO_PLAY
                )
                .addEventIdHandler((eventId, o) -> handleEvent((EventId) eventId, o));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            // Clears keep-screen-on, stops and releases the player, and drops the callback so the
            // player no longer calls into this fragment after the view is gone.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playerView.stopPlayer();
            playerView.release();
            playerView.setCallback(null);
        }
    }

    /**
     * Builds a PlayInfo from a group-info "data" object and returns null when no usable source
     * exists. For example, sIsUrl=0 with vid "" and sVid "0" gives vId "0" and returns null;
     * sIsUrl=1 with an empty playUrl also returns null.
     */
    public static PlayInfo parsePlayInfo(JSONObject data) {
        PlayInfo info = new PlayInfo();
        info.updateUrl = data.optInt("sIsUpdate") == 1;
        info.source = data.optInt("sIsUrl") == 1 ? 1 : 0;
        String vid = data.optString("vid");
        // "vid" wins when it is non-empty; otherwise "sVid" is used, and that may itself be empty.
        info.vId = TextUtils.isEmpty(vid) ? data.optString("sVid") : vid;
        info.playUrl = data.optString("playUrl");

        if (info.source == 0 && TextUtils.equals(info.vId, "0")) {
            return null;
        }

        if (info.source == 1 && TextUtils.isEmpty(info.playUrl)) {
            return null;
        }

        return info;
    }

    /**
     * Resets playStarted and sets the player up as a muted, fixed-height inline view with full
     * screen blocked and no saved config.
     */
    private void initPlayer() {
        playStarted = false;
        playerView.setVisibility(View.VISIBLE);
        playerView.setAutoHeight(false);
        playerView.setMarginEnabled(false);
        playerView.setAdjustMargin(true);
        playerView.setFullScreenBlocked(true);
        playerView.setActivity(getActivity());
        playerView.attachController();
        playerView.setSaveConfig(false);
        playerView.setMuted(true);
    }

    private void attachPlayerCallback() {
        playerView.setCallback(this);
    }

    /**
     * Fetches live-group info for groupId through SceneCenter; the callback updates the contact
     * and the player labels, then sets the video source and schedules playback.
     */
    private void requestGroupInfo() {
        BaseNetScene scene = new LiveGroupInfoScene(groupId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int type, int error, String errorMsg, JSONObject param, Object extra) {
                // The reply can come after the page or activity has gone, and touching the
                // activity then is skipped.
                if (isPageFinished() || isDetached() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                // For a failure, error -30175 with a param opens the kickout screen with the
                // reply's reason and finishes the host activity; -30191 with a param only finishes
                // it. Any non-empty error message is then shown as a toast.
                if (type != 0 || error != 0 || param == null) {
                    if (error == -30175) {
                        if (param != null) {
                            JSONObject data = param.optJSONObject("data");
                            KickoutRouter.openKickout(getActivity(), data.optString("kickOutReason"), groupId);
                            getActivity().finish();
                        }
                    } else if (error == -30191) {
                        if (param != null) {
                            getActivity().finish();
                        }
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        TGTToast.showToast(errorMsg);
                    }
                    return;
                }
                JSONObject data = param.optJSONObject("data");
                if (data == null) {
                    return;
                }
                data.optJSONObject("currentMatch");
                // Nothing more happens if the group contact cannot be parsed, so the player gets
                // neither labels nor a source.
                Contact contact = Contact.parseGroupContact(data);
                if (contact == null) return;
                contact.f_vid = data.optString("vid");
                contact.f_title = data.optString("sTitle");
                contact.f_imageAddr = data.optString("sImageAddr");
                if (getActivity() != null){
                    ContactRouter.addOrUpdateContact(AppContextHolder.getContext(), contact);
                    // Label updates are posted to the main thread, and they are dropped if the
                    // view has been destroyed by then.
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            playerView.updateContact(contact);
                            playerView.setGroupId(groupId).setTotalCount(contact.f_friendGroupCountStr).setTitle(contact.f_title).setImageGroupId(groupId);
                        }
                    });
                }
                int playMode = data.optInt("playMode", 0);
                // playMode 1 stops after the contact update, so playInfo keeps its previous value
                // and no playback is scheduled.
                if (playMode == 1) return;
                PlayInfo info = parsePlayInfo(data);
                // Assigned even when null, so an earlier source is cleared when the new data is
                // unusable.
                playInfo = info;
                if (info == null) {
                    TGTToast.showToast(getActivity(), "获取视频源出错！", 0);
                    return;
                }

                if (getActivity() == null || isPageFinished() || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                // On the UI thread the source is applied, playStarted is set so schedulePlayResume
                // can queue the 500 ms play, and ON_BANNER_VIDEO_PLAY is posted with this
                // PlayInfo.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playerView.setSource(info.source)
                                .setUpdateUrl(info.updateUrl)
                                .setPlayUrl(info.playUrl)
                                .setVideoId(info.vId);
                        playStarted = true;
                        schedulePlayResume();
                        EventCenter.getInstance().postEventWithData(EventId.ON_BANNER_VIDEO_PLAY, info);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Returns null as the Kotlin Unit result the event lambda expects.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_INFO_LIST_VIDEO_PLAY:
                if (playerView != null && playerView.isPaused() && payload instanceof InformationBean) {
                    InformationBean bean = (InformationBean) payload;
                    if (playInfo != null && bean != null && playInfo.vId != bean.f_vid) {
                        playerView.pause();
                    }
                }
                break;
            case ON_BANNER_VIDEO_PLAY:
                if (playerView != null && playerView.isPaused() && payload instanceof PlayInfo) {
                    PlayInfo info = (PlayInfo) payload;
                    // Video ids are compared by text, so a broadcast carrying this banner's own
                    // vid leaves the player alone.
                    if (playInfo != null && info != null && !TextUtils.equals(playInfo.vId, info.vId)) {
                        playerView.pause();
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Reports the banner name each time the fragment becomes visible; an absent name is sent as an
     * empty string.
     */
    private void reportDetailStat() {
        if (bannerModel != null && bannerModel.info != null) {
            String title = bannerModel.info.optString("name", "");
            Properties properties = new Properties();
            properties.put("name", title);
            GameStat.report("401", "90024", properties);
        }
    }

    private void schedulePlayResume() {
        if (playerView != null && playStarted) {
            // Message 10010 reaches onVisible after 500 ms; nothing is queued until the source is
            // set or when there is no player.
            messageHandler.sendEmptyMessageDelayed(10010, 500);
        }
    }

    /**
     * Registers this fragment for dispatcher events and collects the vid, source type, playUrl and
     * current position into a one-item array; forcePlay is 1 when the player is paused or playing.
     */
    @Override
    public void onPlay() {
        try {
            VideoEventDispatcher.getInstance().setListener(this);
            JSONArray array = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("vid", playInfo.vId);
            o.put("sIsUrl", playInfo.source);
            o.put("playUrl", playInfo.playUrl);
            o.put("seekTo", playerView.getPlayPosition());
            o.put("showShare", true);
            o.put("forcePlay", playerView.isPaused() || playerView.isPlaying() ? 1 : 0);
            array.put(o);

            Intent intent = new Intent(getActivity(), SimplePlayerActivity.class);
            intent.putExtra("start", 0);
            intent.putExtra("playInfo", array.toString());
            intent.putExtra("videotype", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility, boolean isPageVisibility) {
        super.onVisibilityChanged(visibility, isPageVisibility);
        // Becoming visible queues the delayed play and the detail report; hiding goes through
        // onInvisible.
        if (visibility) {
            schedulePlayResume();
            reportDetailStat();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onPause2() {

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("BannerFragmentTag", "bannerfragment onPause mPlayerView =" + playerView + ",this=" + this);
        if (playerView != null && playerView.isPaused()) {
            playerView.pause();
        }
        // Removing the queued message keeps a play scheduled before the pause from starting while
        // the fragment is paused.
        messageHandler.removeMessages(10010);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("BannerFragmentTag", "bannerfragment onResume mPlayerView =" + playerView + ",this=" + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs the same isPaused() check as onPause before stopping the player.
        if (playerView != null && playerView.isPaused()) {
            playerView.stopPlayer();
        }
    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onRetry() {
        // Both retry and completion are handed to NextVideoLoader, and they do nothing for
        // image-only banners, which have no loader.
        if (playerHelper != null) {
            playerHelper.cancelRetry();
        }
    }

    @Override
    public void onCompletion() {
        if (playerHelper != null) {
            playerHelper.onVideoCompleted();
        }
    }

    @Override
    public void onSeek() {

    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onPlayerEvent(int event, int what, Bundle bundle) {
        // Position events come through VideoEventDispatcher after onPlay registers this fragment;
        // the seek is posted to the main thread and only live banners, with groupId above zero,
        // apply it.
        if (event == VideoEventDispatcher.EVENT_POSITION && bundle != null) {
            long position = bundle.getLong("position");
            if (groupId > 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        playerView.seekTo(position);
                    }
                });
            }
        }
    }

    protected void onInvisible() {
        Log.d("BannerFragmentTag", "bannerfragment onInVisible mPlayerView =" + playerView + ",this=" + this);
        if (playerView != null && playerView.isPaused()) {
            playerView.pause();
            playerView.hideSimpleInfo();
        }
    }

    protected void onVisible() {
        Log.d("BannerFragmentTag", "bannerfragment onVisible mPlayerView =" + playerView + ",this=" + this);
        // Needs a player, a PlayInfo and a non-empty playUrl; for example, a vid-only source whose
        // playUrl is "" returns here without playing.
        if (playerView != null && !playerView.isPaused() && playInfo != null) {
            if (TextUtils.isEmpty(playInfo.playUrl)) return;
            // Restarts from the start and re-applies mute before the delayed visibility check.
            playerView.playFromStart();
            playerView.setMuted(true);
            setPlayerVisible(true);
        }
    }

    /**
     * 延迟一秒后，根据参数暂停播放并隐藏信息，或显示信息
     */
    public void setPlayerVisible(boolean visible) {
        Log.d("BannerFragmentTag", "bannerfragment onHiddenChanged mPlayerView =" + playerView + ",hidden=" + visible+",this="+this);
        if (playerView != null) {
            ThreadPool.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        if (playerView != null) {
                            Rect globalRect = new Rect();
                            // getGlobalVisibleRect returns false when no part of the player is on
                            // screen, and in that case playback is paused.
                            boolean isVisible = playerView.getGlobalVisibleRect(globalRect);
                            if (!isVisible) {
                                playerView.pause();
                            }
                            playerView.hideSimpleInfo();
                        }
                    } else {
                        if (playerView != null) {
                            playerView.showSimpleInfo();
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Gives the player's live layout the same data, position and info-id tags as the image and
     * routes its clicks through itemClickListener; it is skipped if the layout has no such child.
     */
    public void bindClickTags(JSONObject banner, int i, long iInfoId) {
        View mLiveLayout = playerView.findViewById(BizInfoResourceIds.liveLayout);
        if (mLiveLayout != null) {
            mLiveLayout.setTag(BizInfoResourceIds.tagBannerData, banner);
            mLiveLayout.setTag(BizInfoResourceIds.tagPosition, i);
            mLiveLayout.setTag(BizInfoResourceIds.tagInfoId, iInfoId);
            mLiveLayout.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Must be called before the fragment reaches onActivityCreated, because bindBanner reads the
     * model only once.
     */
    public void setBannerModel(LiveParamInfo bannerModel) {
        this.bannerModel = bannerModel;
    }

}
