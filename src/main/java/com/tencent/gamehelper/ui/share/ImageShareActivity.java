/*
 * The image share page: shows one image and the channels it can go to (ImageShareFragment). The
 * static starters put the image path, title, channels and options into the intent; the fragment
 * reads them as its arguments.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.share.qrmodel.QRCodeParamModel;
import com.tencent.gamehelper.global.AppContextHolder;

import java.util.Map;

public class ImageShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment added below goes into ViewIds.fragmentContainer, which this layout must
        // contain.
        setContentView(LayoutIds.activityFragmentContainer);
        String pageTitle = getIntent().getStringExtra("PAGE_TITLE");
        // Falls back to "分享" when PAGE_TITLE is null or empty; launch, shareImagePath and
        // shareImageWithQrModel all pass a null page title, so their pages show this fallback.
        setTitle(TextUtils.isEmpty(pageTitle) ? "分享" : pageTitle);
        // On recreation the fragment manager restores the earlier fragment by itself, so adding
        // one again here would stack a second copy.
        if (savedInstanceState == null) {
            ImageShareFragment fragment = new ImageShareFragment();
            // The whole extras bundle becomes the arguments, so the keys written in buildIntent
            // are exactly the names the fragment reads.
            fragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss commits even after the activity state has been saved instead
            // of throwing, at the cost of the transaction possibly being lost.
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Route "launchImageShareActivity": title and path (or imgPath) of the image; addShareBottom
     * ("1"/"true") appends the share bar.
     */
    public static void launch(Map params) {
        if (params == null) {
            return;
        }
        // "path" wins over "imgPath" when both are set; {imgPath: "/a.png"} alone opens /a.png,
        // and with neither key nothing opens.
        Object path = params.get("path") != null ? params.get("path") : params.get("imgPath");
        if (path == null) {
            return;
        }
        Object title = params.get("title");
        Object bottom = params.get("addShareBottom");
        // Only the exact strings "1" and "true" turn the share bar on; "TRUE", "yes", a missing
        // key or any other value give false.
        boolean addShareBottom = bottom != null && ("1".equals(bottom.toString()) || "true".equals(bottom.toString()));
        Activity current = BaseActivity.getCurrentActivity();
        // With no current activity the application context is used, and start then adds
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = current != null ? current : AppContextHolder.getContext();
        startShareWithOptions(context, null, title == null ? null : title.toString(), ImageShareFragment.getShareTypes(),
                path.toString(), addShareBottom, 0, null, 0, 0, false, false);
    }

    /** Saves the bitmap to the share cache off the main thread and opens the page on it. */
    public static void shareBitmap(final Activity activity, final String title, final Bitmap bitmap) {
        if (activity == null || bitmap == null) {
            return;
        }
        // Writing the bitmap to a file is disk work, so it runs on the pool and only the page
        // start comes back to the UI thread; a null path from the save opens nothing and tells
        // nobody.
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String path = ShareUtil.saveBitmapToShareFile(bitmap);
                if (path == null) {
                    return;
                }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Bitmap shares always add the share bar.
                        shareImagePath(activity, title, path, true);
                    }
                });
            }
        });
    }

    public static void shareImagePath(Context context, String title, String path, boolean addShareBottom) {
        startShareWithOptions(context, null, title, ImageShareFragment.getShareTypes(), path, addShareBottom,
                0, null, 0, 0, false, false);
    }

    public static void shareImageWithQrModel(Context context, String title, int[] shareTypes, String path,
            boolean addShareBottom, int action, String moduleId, QRCodeParamModel qrModel) {
        Intent intent = buildIntent(context, null, title, shareTypes, path, addShareBottom, action, moduleId,
                0, 0, false, false);
        // The model is Serializable so it can travel in the intent; the fragment reads it under
        // this key.
        intent.putExtra("EXTRA_KEY_SHARE_PARAM", qrModel);
        start(context, intent);
    }

    public static void startShareWithOptions(Context context, String pageTitle, String shareTitle, int[] shareTypes,
            String path, boolean addShareBottom, int action, String moduleId, int showMode, int shareFromType,
            boolean hiQuality, boolean isScreenshot) {
        start(context, buildIntent(context, pageTitle, shareTitle, shareTypes, path, addShareBottom, action,
                moduleId, showMode, shareFromType, hiQuality, isScreenshot));
    }

    /**
     * Writes every key even when its value is null, 0 or false; these names must match what the
     * fragment reads, so a rename needs both sides changed.
     */
    private static Intent buildIntent(Context context, String pageTitle, String shareTitle, int[] shareTypes,
            String path, boolean addShareBottom, int action, String moduleId, int showMode, int shareFromType,
            boolean hiQuality, boolean isScreenshot) {
        Intent intent = new Intent(context, ImageShareActivity.class);
        intent.putExtra("PAGE_TITLE", pageTitle);
        intent.putExtra("SHARE_TITLE", shareTitle);
        intent.putExtra("IMAGE_SHARE_TYPES_DATA", shareTypes);
        intent.putExtra("IMG_FILE_PATH_DATA", path);
        intent.putExtra("DATA_ADD_SHARE_BOTTOM", addShareBottom);
        intent.putExtra("KEY_ACTION", action);
        intent.putExtra("KEY_MODULE_ID", moduleId);
        intent.putExtra("showMode", showMode);
        intent.putExtra("KEY_SHARE_FROM_TYPE", shareFromType);
        intent.putExtra("EXTRA_KEY_SHARE_HI_QUALITY", hiQuality);
        intent.putExtra("EXTRA_KEY_SHARE_IS_SCREENSHOT", isScreenshot);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // A null context is ignored silently rather than throwing.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
