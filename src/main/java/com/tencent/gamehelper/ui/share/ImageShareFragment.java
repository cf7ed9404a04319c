/*
 * Shows a preview of an image and a horizontal row of share channels, then hands the prepared
 * image to the channel the user taps. onViewCreated reads the arguments, builds the adapter and
 * views, and starts decodeImage on a pool thread. That thread may replace filePath with a
 * compressed, QR-appended or re-saved copy, then posts showShareImage to the main thread.
 * originalFilePath keeps the caller's path, and getSharePath picks between the two per channel. A
 * handled ON_SHARE_RESULT event closes the host activity or the parent sheet, depending on
 * showMode.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.bible.utils.BitmapDecoder;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.bridge.share.ShareChannelRegistry;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.share.TextShareParams;
import com.tencent.gamehelper.share.QqShareListener;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.information.comment.floatdialog.SheetDialogFragment;
import com.tencent.gamehelper.ui.share.qrmodel.QRCodeParamModel;
import com.tencent.gamehelper.utils.LinkHelper;
import com.tencent.gamehelper.utils.QrCodeUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.ShareUiListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

/**
 * 图片分享fragment
 */
public class ImageShareFragment  extends BaseFragment {

    private static final String TAG = "ImageShareFragmentTag";

    /** 高清分享时原图的大小上限（超出则使用处理后的图片） */
    private static final long DATA_MAX_SIZE = 5000000L;

    // 默认的分享渠道
    public static final ArrayList<Integer> DEFAULT_SHARE_TYPES = new ArrayList<>();
    static {
        // The order of this static list is the left-to-right order of the arrays built from it;
        // channel 5 carries no label here and is dispatched to shareImageInApp in shareToChannel.
        DEFAULT_SHARE_TYPES.add(8); // 游戏圈
        DEFAULT_SHARE_TYPES.add(5);
        DEFAULT_SHARE_TYPES.add(1); // 微信好友
        DEFAULT_SHARE_TYPES.add(2); // 朋友圈
        DEFAULT_SHARE_TYPES.add(3); // QQ好友
        DEFAULT_SHARE_TYPES.add(4); // QQ空间
        // Evaluated once, when the class loads, so channel 10 is appended only if isCFIP or
        // isDNFIP is already true at that moment.
        if (GameManager.isCFIP() || GameManager.isDNFIP()) {
            DEFAULT_SHARE_TYPES.add(10); // 微博
        }
    }

    /**
     * Copies the shared list into a new primitive array, so changes a caller makes to the result
     * never reach DEFAULT_SHARE_TYPES.
     */
    public static int[] getShareTypes() {
        int[] arr = new int[DEFAULT_SHARE_TYPES.size()];
        for (int i = 0; i < DEFAULT_SHARE_TYPES.size(); i++) {
            arr[i] = DEFAULT_SHARE_TYPES.get(i);
        }
        return arr;
    }

    /**
     * 开关打开时，保存渠道放在第一位
     */
    public static int[] getShareTypesWithSave() {
        // Capacity leaves room for the optional save entry, which is always placed before the
        // defaults.
        List<Integer> list = new ArrayList<>(DEFAULT_SHARE_TYPES.size() + 1);

        // The resource flag defaults to true; when on, the result starts with 11, e.g. [11, 8, 5,
        // 1, 2, 3, 4] when Weibo is not in the defaults.
        if (ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ResColors.share_save_enabled, true)) {
            list.add(11);
        }
        list.addAll(DEFAULT_SHARE_TYPES);
        int[] arr = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }
    /**
     * After onViewCreated, holds only ids that bindShareType can draw, deduplicated, in caller
     * order; adapter positions index straight into it.
     */
    private int[] shareTypes; // 分享渠道
    /**
     * Path shared by most channels; decodeImage may overwrite it from a worker thread, so until
     * that finishes it still equals originalFilePath.
     */
    private String filePath;
    /**
     * The caller's untouched path, used by the save and game circle channels, by getSharePath in
     * hi-quality mode and by showImage.
     */
    private String originalFilePath;
    private String shareTitle = "";
    /**
     * 0 closes the host activity after a handled share; any other value dismisses the parent
     * SheetDialogFragment instead.
     */
    private int showMode = 0;
    /**
     * Passed to the QQ friends and QZone calls; its onComplete is what posts the ON_SHARE_RESULT
     * event that closes this screen.
     */
    private final ShareResultListener shareResultListener = new ShareResultListener();
    /**
     * Passed to WeChat, Moments, game circle, in-app, friend and group calls; it only toasts, so
     * those channels leave the screen open.
     */
    private final MyShareUiListener shareUiListener = new MyShareUiListener();
    private ShareChannelAdapter channelAdapter;
    /**
     * When set, decodeImage appends a bottom strip (with a QR code if qrParam is present) to the
     * decoded image.
     */
    private boolean addShareBottom = false;
    private int shareAction = ShareUtil.ShareAction.SHARE_ACTION_BATTLE.getValue();
    private String moduleId = "";
    /**
     * Supplies cFRoleQRStr for the appended QR code and sourceFrom for the channel-click event in
     * reportShare.
     */
    private QRCodeParamModel qrParam;
    private int shareFromType;
    private ImageView imageView;
    private View imageContainer;

    /**
     * Hi quality raises decode bounds, lets getSharePath use the original file and makes showImage
     * load the original through Glide.
     */
    private boolean hiQuality;
    private boolean isScreenshot;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResLayouts.fragment_image_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareTypes = bundle.getIntArray("IMAGE_SHARE_TYPES_DATA");
            if(shareTypes != null) {
                ArrayList<Integer> shareTypesInput = new ArrayList<>();
                for(int i: shareTypes){
                    // Keeps the first occurrence of each id in the allowed set, e.g. [3, 9, 1, 3]
                    // becomes [3, 1]; ids 6 and 7 are dropped here although shareToChannel has
                    // cases for them.
                    if((i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 8 || i == 10 || i == 11)
                            && !shareTypesInput.contains(i)) {
                        shareTypesInput.add(i);
                    }
                }
                shareTypes = new int[shareTypesInput.size()];
                for (int i = 0; i < shareTypesInput.size(); i++) {
                    shareTypes[i] = shareTypesInput.get(i);
                }
            }
            filePath = bundle.getString("IMG_FILE_PATH_DATA");
            // Captured before decodeImage can reassign filePath.
            originalFilePath = filePath;
            shareTitle = bundle.getString("SHARE_TITLE");
            addShareBottom = bundle.getBoolean("DATA_ADD_SHARE_BOTTOM", false);
            shareAction = bundle.getInt("KEY_ACTION", 0);
            // A missing key reads as 0, so any value of zero or below falls back to the battle
            // action.
            shareAction = shareAction > 0 ? shareAction : ShareUtil.ShareAction.SHARE_ACTION_BATTLE.getValue();
            moduleId = bundle.getString("KEY_MODULE_ID");
            shareFromType = bundle.getInt("KEY_SHARE_FROM_TYPE");
            hiQuality = bundle.getBoolean("EXTRA_KEY_SHARE_HI_QUALITY");
            isScreenshot = bundle.getBoolean("EXTRA_KEY_SHARE_IS_SCREENSHOT");

            // Anything other than a QRCodeParamModel leaves qrParam null, which means no QR code
            // and no channel-click event.
            if (bundle.getSerializable("EXTRA_KEY_SHARE_PARAM") instanceof QRCodeParamModel)
                qrParam = (QRCodeParamModel) bundle.getSerializable("EXTRA_KEY_SHARE_PARAM");
            showMode = bundle.getInt("showMode", 0);
        }
        // Built from the filtered array so adapter positions match the indices onShareItemClick
        // uses.
        channelAdapter = new ShareChannelAdapter(getContext(), shareTypes);

        // initViews must run first: the worker started by prepareShareImage ends in showImage,
        // which reads imageView and imageContainer.
        initViews();
        prepareShareImage(qrParam);

        // Handler ties this fragment to ON_SHARE_RESULT so a completed QR share closes the screen.
        new EventHandleHelper(this)
                .registerEventIds(EventId.ON_SHARE_RESULT)
                .addEventHandler(this::onShareResultEvent);
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findChildView(IdRes.share_channel_list);
        imageView = (ImageView) findChildView(IdRes.share_image);
        imageContainer = findChildView(IdRes.share_image_container);
        channelAdapter.setOnChannelClickListener(this::onShareItemClick);
        recyclerView.setAdapter(channelAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Cancel reports channel 0 before finishing, so cancellations are counted alongside
        // channel taps.
        findChildView(IdRes.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    reportShare(0);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Maps an adapter position to a channel id through the same array the adapter was built with.
     */
    private void onShareItemClick(int position) {
        shareToChannel(shareTypes[position]);
    }

    /**
     * Returns null only to satisfy the Unit-returning handler type; the screen closes only when
     * the posted ShareResult has handled set.
     */
    private Unit onShareResultEvent(Object obj) {
        if (obj instanceof EventHandleHelper.EnumEvent) {
            EventHandleHelper.EnumEvent event = (EventHandleHelper.EnumEvent) obj;
            Object data = event.getValue();
            if (event.getEventId() == EventId.ON_SHARE_RESULT) {
                if (data instanceof ShareResult) {
                    if (((ShareResult) data).handled ) {
                        if (showMode == 0) {
                            if(getActivity()!=null) {
                                getActivity().finish();
                            }
                        } else {
                            Fragment fragment = getParentFragment();
                            if(fragment instanceof SheetDialogFragment) {
                                ((SheetDialogFragment) fragment).dismiss();
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    private void prepareShareImage(QRCodeParamModel param) {
        // With no path nothing is decoded, the preview stays empty and shareToChannel returns
        // early as well.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The activity is captured on the main thread before the worker starts, since getActivity
        // may return null once the fragment detaches.
        Activity activity = getActivity();
        ThreadPool.execute(() -> decodeImage(param, activity));
    }

    /**
     * The original is used only in hi-quality mode when it exists and is under DATA_MAX_SIZE
     * bytes: a 4,800,000-byte original is shared as is, a 6,000,000-byte one falls back to
     * filePath.
     */
    private String getSharePath() {
        if (!hiQuality || TextUtils.isEmpty(originalFilePath)) {
            return filePath;
        }
        File file = new File(originalFilePath);
        if (file.exists() && file.length() < DATA_MAX_SIZE) {
            return originalFilePath;
        }
        return filePath;
    }

    @SuppressWarnings("ConstantConditions")
    private void shareToChannel(int channel){
        Activity activity = getActivity();
        Log.d(TAG, "activity:" + activity + ", filePath:" + filePath);
        // A tap before decodeImage finishes still shares, because filePath then holds the caller's
        // path.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Bundle param = new Bundle();
        // Records the tapped channel as the current session before any channel call starts.
        ShareListenerRegistry.getInstance().setSessionId(channel);
        switch (channel) {
            case 11: // 保存
                // Save always works on the original file; the redirect flag follows hiQuality,
                // success finishes the captured activity and failures are only logged.
                TextShareParams params = new TextShareParams(originalFilePath);
                params.setRedirect(hiQuality);
                ShareChannelRegistry.showShareDialog(getActivity(), params, new ShareListener() {
                    @Override
                    public void onComplete() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        TLog.e(TAG, "save image failed: " + msg);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                StatsReporter.reportEvent23100(shareTitle, "保存");
                break;
            case 1: // 微信好友
                ShareUtil.getInstance().shareImageToWechatSessionWithListener(getSharePath(), shareUiListener);
                StatsReporter.reportEvent23100(shareTitle, "微信好友");
                break;
            case 2: // 朋友圈
                ShareUtil.getInstance().shareImageToWechatTimelineWithListener(getSharePath(), shareUiListener);
                StatsReporter.reportEvent23100(shareTitle, "朋友圈");
                break;
            case 3: // QQ好友
                ShareUtil.getInstance().shareImageToQQInternal(activity, getSharePath(), 2, shareResultListener);
                StatsReporter.reportEvent23100(shareTitle, "QQ好友");
                break;
            case 4: // QQ空间
                String path = getSharePath();
                if (TextUtils.isEmpty(path)) {
                    break;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds-only decode reads the size without allocating pixels; an unreadable file
                // reports -1 for both sides and takes the direct branch.
                BitmapFactory.decodeFile(path, options);
                //宽大于1800或高大于12000时先缩放
                if (options.outWidth > 1800 || options.outHeight > 12000) {
                    // Scaling runs on the pool, and the QZone call plus its stat run later on the
                    // UI thread, after the success event below has already been posted.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            final String scaledPath = ShareUtil.compressImageToSize(path, 12000);
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareUtil.getInstance().shareImageToQQInternal(activity, scaledPath, 1, shareResultListener);
                                    StatsReporter.reportEvent23100(shareTitle, "QQ空间");
                                }
                            });
                        }
                    });
                } else {
                    ShareUtil.getInstance().shareImageToQQInternal(activity, getSharePath(), 1, shareResultListener);
                    StatsReporter.reportEvent23100(shareTitle, "QQ空间");
                }
                break;
            case 8: // 游戏圈
                List<String> files = new ArrayList<>(1);
                // Game circle ignores getSharePath and always receives the caller's original file.
                files.add(originalFilePath);
                ShareUtil.getInstance().shareImagesToMomentWithCompress(activity, files, param, false, shareUiListener);
                StatsReporter.reportEvent23100(shareTitle, "游戏圈");
                break;
            // Channel 5 is the one dispatched case with no reportEvent23100 call.
            case 5:
                ShareUtil.getInstance().shareImageType5WithListener(activity, getSharePath(), param, -1, shareUiListener);
                break;
            case 6: // 好友
                ShareUtil.getInstance().shareImageType6WithListener(activity, getSharePath(), param, -1, shareUiListener);
                StatsReporter.reportEvent23100(shareTitle, "好友");
                break;
            case 7: // 群
                ShareUtil.getInstance().shareImageType7WithListener(activity, getSharePath(), param, -1, shareUiListener);
                StatsReporter.reportEvent23100(shareTitle, "群");
                break;

            case 10: // 微博
                // Weibo gets no listener, so no toast or result event follows from it.
                ShareUtil.getInstance().shareImageUnsupported(activity, getSharePath());
                StatsReporter.reportEvent23100(shareTitle, "微博");
                break;
        }

        // 分享成功事件
        Map<String, Object> map = new HashMap<>();
        // Posted after every tap that got past the empty-path check, whatever the outcome and even
        // for ids with no case, so it records a chosen channel rather than a confirmed share.
        map.put("source", Integer.valueOf(channel));
        map.put("action", ShareUtil.getShareActionName(shareAction));
        map.put("id", moduleId == null ? "" : moduleId);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SHARE_SUCCESS, map);
        reportShare(channel);

    }

    /**
     * shareTo is 0 for cancel, otherwise the channel id; way is fixed at 1, and the channel-click
     * event is sent only when qrParam has a non-empty sourceFrom.
     */
    public void reportShare(int shareTo){
        Properties pro = new Properties();
        pro.put("share", shareTo);
        pro.put("type", shareFromType);
        pro.put("way", 1);
        pro.put("title", this.shareTitle);
        GameStat.reportEventWithProperties("401", "90029", pro);

        if(qrParam != null && !TextUtils.isEmpty(qrParam.sourceFrom)){
            EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_CHANNEL_CLICK, qrParam.sourceFrom);
        }
    }


    /**
     * 显示分享图片
     */
    private void showShareImage(final Activity activity, final Bitmap bitmap, boolean hiImageReady) {
        // Skips all UI work if the activity died while the worker was decoding.
        if (ViewUtils.isActivityDead(activity)) {
            return;
        }
        // A null bitmap is expected on the hi-image path because showImage then loads the file
        // itself; only null without it means decoding failed.
        if (bitmap == null && !hiImageReady) {
            TGTToast.showToast("内存不够,显示分享错误！");
            return;
        }

        // 显示图片

        showImage(bitmap);
    }

    /**
     * Static so the worker's error path needs only the captured activity, not the fragment.
     */
    private static void showOutOfMemoryToast(Activity activity) {
        if (ViewUtils.isActivityDead(activity)) {
            return;
        }
        TGTToast.showToast("内存不够,显示分享错误！");
    }

    /**
     * Runs on a pool thread: it first tries a compressed copy for hi-quality or screenshot input,
     * otherwise decodes within size bounds and saves a flattened or bottom-appended copy, then
     * posts the result to the main thread.
     */
    private void decodeImage(QRCodeParamModel param, final Activity activity) {
        try {
            boolean hiImageReady = false;
            Bitmap bitmap = null;

            int maxWidth = 0;
            int maxHeight = 0;

            // The size limit is 5 × 1024 × 1024 = 5,242,880 bytes; an empty result falls through
            // to the bitmap decode below.
            if (hiQuality || isScreenshot) {
                // 高清或截图时先尝试直接使用压缩后的图片
                String imagePath = ShareUtil.compressImageFileToLimit(filePath, "", 5 * 1024 * 1024);
                if (!TextUtils.isEmpty(imagePath)) {
                    hiImageReady = true;
                    // Only filePath moves to the compressed copy; originalFilePath still names the
                    // caller's file.
                    filePath = imagePath;
                }
                TLog.d("shareImage", "decodeImage.run: share hi image " + imagePath);
            }
            if (!hiImageReady) {
                Bitmap b;
                // Hi quality decodes within 1800 × 12000, otherwise within 720 × 3500, matching
                // the QZone scaling thresholds in shareToChannel for the hi case.
                if (hiQuality) {
                    maxWidth = 1800;
                    maxHeight = 12000;
                } else {
                    maxWidth = 720;
                    maxHeight = 3500;
                }
                b = BitmapDecoder.decodeBitmap(filePath, maxWidth, maxHeight);
                if (b == null) {
                    runOnMainThread(() -> showShareImage(activity, null, false));
                    return;
                }
                TLog.d("shareImage", "decodeImage.run: b " + DeviceInfoUtils.getTimestamp() + ",w=" + maxWidth + ",h=" + maxHeight);
                if (addShareBottom) {

                    // 200 dp in pixels, e.g. 600 px at a density of 3, used for both sides of the
                    // QR bitmap.
                    int size = DisplayUtils.dp2px(AppContextHolder.getContext(), 200f);
                    if (param != null) {
                        String url = LinkHelper.buildWakeupUrl(param.cFRoleQRStr);
                        bitmap = QrCodeUtils.createQrBitmap(getActivity(), url, size, size, null);
                    }
                    // Without qrParam, bitmap is still null here, so appendShareBottom receives no
                    // QR bitmap; its result becomes both the preview and the new filePath.
                    bitmap = ShareUtil.mergeBitmapWithShareBottom(AppContextHolder.getContext(), b, bitmap);
                    filePath = ShareUtil.saveBitmapToShareFile(bitmap);
                } else {
                    // 绘制到白色背景上再保存
                    bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(bitmap);
                    c.drawColor(Color.WHITE);
                    c.drawBitmap(b, 0, 0, new Paint());
                    filePath = ShareUtil.saveBitmapWithName(bitmap, "", hiQuality);
                }
            }

            TLog.d("shareImage", "decodeImage.run: d " + DeviceInfoUtils.getTimestamp());

            // Copied into finals for capture by the lambda.
            final Bitmap resultBitmap = bitmap;
            final boolean result = hiImageReady;
            Runnable runnable = () -> showShareImage(activity, resultBitmap, result);

            // Posted because views may only be touched on the main thread.
            runOnMainThread(runnable);
        } catch (Throwable outOfMemoryError) {
            if (outOfMemoryError instanceof OutOfMemoryError) {
                Runnable runnable = () -> showOutOfMemoryToast(activity);

                runOnMainThread(runnable);
            }
            TLog.e(TAG, "", outOfMemoryError);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + ", resultCode:" + resultCode);
        // Every result is first handed to the QQ SDK, wrapped around shareResultListener.
        Tencent.onActivityResultData(requestCode, resultCode, data,  new QqShareListener(shareResultListener));
        // QQ 分享请求的返回结果
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, new com.tencent.gamehelper.share.QqShareListener(shareResultListener));
            }
        }
    }

    /**
     * onComplete always reports channel 3 and handled, which onShareResultEvent turns into closing
     * the screen; cancel and error only log and leave the screen open.
     */
    public class ShareResultListener implements ShareListener {
        @Override
        public void onCancel() {
            TLog.d(TAG, "MyUIListener onCancel");
        }

        @Override
        public void onComplete() {
            ShareResult shareResult = new ShareResult();
            shareResult.handled = true;
            shareResult.channel = 3;
            EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, (Object) shareResult);
            TGTToast.showToast("分享成功");
        }

        @Override
        public void onError(String msg) {
            TLog.e(TAG, "MyUIListener onError");
        }
    }

    /**
     * Only toasts and logs; it posts no ON_SHARE_RESULT, so channels using it never close the
     * screen through the event handler.
     */
    public class MyShareUiListener extends ShareUiListener {

        @Override
        public void onComplete() {
            TGTToast.showToast("分享成功");
            TLog.d(TAG, "MyShareUIListener onComplete, source=" + shareAction);
        }
    }

    /**
     * Binds one channel id per row from the array it was given and forwards taps as adapter
     * positions.
     */
    static class ShareChannelAdapter extends RecyclerView.Adapter<ShareChannelViewHolder> {

        private int[] shareTypes;
        private Context context;

        public interface OnChannelClickListener {
            void onChannelClick(int position);
        }

        private OnChannelClickListener clickListener;

        public ShareChannelAdapter(Context context, int[] shareTypes) {
            this.context = context;
            this.shareTypes = shareTypes;
        }

        /**
         * Reads the holder's position at click time rather than the position captured when it was
         * bound.
         */
        private void onItemViewClicked(ShareChannelViewHolder viewHolder, View itemView) {
            if (clickListener != null) {
                clickListener.onChannelClick(viewHolder.getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            return shareTypes.length;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the stable id.
            return position;
        }

        @NonNull
        @Override
        public ShareChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(ResLayouts.item_share_channel, parent, false);
            return new ShareChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShareChannelViewHolder holder, int position) {
            bindChannel(holder, position);
        }

        public void bindChannel(final ShareChannelViewHolder holder, int position) {
            holder.bindShareType(shareTypes[position]);
            // The listener is replaced on every bind, so a recycled holder always reports its
            // current row.
            holder.itemView.setOnClickListener((View view) -> onItemViewClicked(holder, view));

        }

        public void setOnChannelClickListener(OnChannelClickListener listener) {
            this.clickListener = listener;
        }

    }

    private static class ShareChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;

        private int shareType;

        public ShareChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.share_channel_icon);
            label = itemView.findViewById(IdRes.share_channel_name);
        }

        void bindShareType(int shareType) {
            this.shareType = shareType;
            // Ids without a case keep whatever icon and label the view had, from inflation or a
            // previous bind; 8 and 5 register with SkinThemeManager so their icons follow the
            // active skin.
            switch (shareType) {
                case 2: // 朋友圈
                    icon.setImageResource(ResDrawables.share_moments_icon);
                    label.setText(ResStrings.share_moments);
                    break;
                case 1: // 微信好友
                    icon.setImageResource(ResDrawables.share_wechat_icon);
                    label.setText(ResStrings.share_wechat);
                    break;
                case 10: // 微博
                    icon.setImageResource(ResDrawables.share_weibo_icon);
                    label.setText(ResStrings.share_weibo);
                    break;
                case 11: // 保存
                    icon.setImageResource(ResDrawables.share_save_icon);
                    label.setText(ResStrings.share_save);
                    break;
                case 4: // QQ空间
                    icon.setImageResource(ResDrawables.share_qzone_icon);
                    label.setText(ResStrings.share_qzone);
                    break;
                case 3: // QQ好友
                    icon.setImageResource(ResDrawables.share_qq_icon);
                    label.setText(ResStrings.share_qq);
                    break;
                case 8: // 游戏圈
                    SkinThemeManager.getInstance().registerSkinView(icon, new int[]{ResourceIds.share_game_circle_icon}, SkinSupportType.Src);
                    label.setText(ResStrings.share_game_circle);
                    break;
                case 5:
                    SkinThemeManager.getInstance().registerSkinView(icon, new int[]{ResourceIds.share_in_app_icon}, SkinSupportType.Src);
                    label.setText(ResStrings.share_in_app);
                    break;

            }
        }



    }

    /**
     * 正常显示图片
     */
    public void showImage(Bitmap bitmap) {
        // In hi-quality or screenshot mode the passed bitmap is ignored and the original file is
        // loaded; the layout params are edited in place for full-width, wrap-height display.
        if (isScreenshot || hiQuality) {
            int padding = DeviceInfoUtils.dpToPx(getActivity(), 16.0F);
            imageContainer.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            File file = new File(originalFilePath);
            // A missing original leaves the padded container empty.
            if (!file.exists()) return;
            // PREFER_RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory
            // for tall images.
            Glide.with(getActivity())
                    .load(new File(originalFilePath))
                    .thumbnail(.5f)
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .override(DeviceInfoUtils.getStatusBarHeight(getActivity()), Target.SIZE_ORIGINAL)
                    .fitCenter()
                    .into(imageView);
        } else {
            // The bitmap may be null only when decoding failed, which showShareImage already
            // filters out.
            imageView.setImageBitmap(bitmap);
        }
    }

}
