/*
 * Shows a QR code image for the current game and channel, keeps a copy of it as a PNG in the cache
 * directory, and lets the user share it. onCreate must call initViews before initQrCodeData,
 * because the latter reads the image view's background and may write into the view. If the config
 * store holds a URL for this game and channel and the cached file decodes, that file is shown.
 * Otherwise a QrCodeScene request is sent, and netSceneCallback loads the returned URL, saves the
 * bitmap and records the URL. qrCodeUri names the file whose path the share button hands to
 * ShareDialog.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.BitmapUtil;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.netscene.QrCodeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.settings.DrawableIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.ui.share.QqShareListener;
import com.tencent.tauth.Tencent;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoDimensionCodeActivity extends BaseActivity
{
    /**
     * Set first to the default image file, then to the per-game file once it is decoded or
     * downloaded. It stays null when the view background could not be turned into a bitmap and
     * nothing was loaded, and then sharing sends no image.
     */
    private Uri qrCodeUri;
    private String qrCodeUrl;
    private String defaultQrCodeFilePath;
    /**
     * Per-game cache file: for example, gameId 1 and areaId "a" give twodimensioncode_1_a.png in
     * the chosen cache directory.
     */
    private String qrCodeFilePath;
    private int gameId;
    private String areaId;
    private ImageConfig imageLoadOptions = new ImageConfig().setDefaultImage(DrawableIds.qr_code_placeholder);       // 二维码图片设置
    private ImageView qrImageView;
    private TextView shareButton;
    /**
     * Network result handler for requestQrCode; the work moves to the UI thread because it touches
     * qrImageView. Only errType 0 with errCode 0 counts as success, and any other result leaves
     * the current image and qrCodeUri as they are.
     */
    SceneResultListener netSceneCallback =  new SceneResultListener() {
        @Override
        public void onNetEnd(final int errType, final int errCode, final String msg, final JSONObject param, Object scene) {
            runOnUiThread(new Runnable(){
                public void run() {
                    if (errType == 0 && errCode == 0) {
                        try {
                            // A missing "data" field throws JSONException, which is caught below,
                            // so nothing is loaded.
                            qrCodeUrl = param.getString("data");
                            if (!TextUtils.isEmpty(qrCodeUrl)) {
                                ImageLoader.displayImage(qrCodeUrl, qrImageView, imageLoadOptions, new ViewImageListener(qrImageView) {
                                    @Override
                                    public void onBitmapLoaded(String uri, View view, Bitmap bitmap) {
                                        if (bitmap != null) {
                                            // The bitmap is written to disk before the URL is
                                            // stored, so on a later start the key check and the
                                            // file decode in initQrCodeData find both.
                                            FileUtil.saveBitmap(bitmap, qrCodeFilePath, Bitmap.CompressFormat.PNG);
                                            // Must match the key built in initQrCodeData; gameId 1
                                            // and areaId "a" give two_dimension_code_img_1_a.
                                            String key = "two_dimension_code_img_" + gameId + "_" + areaId;
                                            ConfigStore.getInstance().putStringSync(key, qrCodeUrl);
                                            // Sharing switches from the default image to this file
                                            // only after the download has been saved.
                                            qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    /**
     * 请求二维码
     */
    private void requestQrCode() {
        // The scene reports back through netSceneCallback.
        QrCodeScene qrCodeScene = new QrCodeScene();
        qrCodeScene.setCallback(netSceneCallback);
        SceneCenter.getInstance().sendWithPriority(qrCodeScene);
    }

    /**
     * 初始化二维码数据
     */
    private void initQrCodeData() {
        setTitle("社区二维码");
        // gameId and areaId together select both the cache file and the config key, so each game
        // and channel pair keeps its own code.
        gameId = GameRegistry.getCurrentGameId();
        areaId = ChannelUtils.getOriginalChannel();
        String storageDir;
        // The external cache is used when storage is mounted or built in. getExternalCacheDir can
        // still return null, and the resulting exception falls back to the internal cache
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                storageDir = getExternalCacheDir().getPath();
            } catch (Exception e) {
                storageDir = getCacheDir().getPath();
                e.printStackTrace();
            }
        } else {
            storageDir = getCacheDir().getPath();
        }
        defaultQrCodeFilePath = storageDir + File.separator + "twodimensioncode_default.png";
        qrCodeFilePath = storageDir + File.separator + "twodimensioncode_" + gameId + "_" + areaId + ".png";
        // The placeholder drawn by the layout background is saved as a default PNG, so the share
        // button has an image even before any download.
        Drawable originImage = qrImageView.getBackground();
        Bitmap bm = BitmapUtil.drawableToBitmap(originImage);
        if (bm != null) {
            // 存储默认图片
            FileUtil.saveBitmap(bm, defaultQrCodeFilePath, Bitmap.CompressFormat.PNG);
            qrCodeUri = Uri.fromFile(new File(defaultQrCodeFilePath));
        }
        String key = "two_dimension_code_img_" + gameId + "_" + areaId;
        String savedUrl = ConfigStore.getInstance().getString(key);
        // A stored URL only acts as a marker here: the image comes from the cached file, and a
        // file that fails to decode triggers a fresh request.
        if (!TextUtils.isEmpty(savedUrl)) {
            Bitmap bitmap = FileUtil.decodeBitmapFile(qrCodeFilePath);
            if (bitmap == null) {
                requestQrCode();
            } else {
                qrImageView.setImageBitmap(bitmap);
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            }
        } else {
            requestQrCode();
        }
    }

    private void initViews() {
        qrImageView = (ImageView)findViewById(ViewIds.qr_code_image);
        shareButton = (TextView)findViewById(ViewIds.share_button);
        shareButton.setOnClickListener(shareClickListener);
        TextView tipsText2 = (TextView)findViewById(ViewIds.tips_text);
        // The tips text is the tips_format string with the share title substituted in.
        tipsText2.setText("" + String.format(getResources().getString(StringIds.tips_format), getResources().getString(StringIds.share_title)));
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ViewIds.share_button) {
                Bundle params = new Bundle();
                int[] shareMedias = new int[]{ 1, 2, 3, 4, 10 };
                String title = getString(StringIds.share_title);
                String content = getString(StringIds.share_content, title);
                String url = getString(StringIds.share_url, GameRegistry.getCurrentGameId(), ChannelUtils.getChannel());
                ArrayList<String> imageArray = new ArrayList<>();
                // With no image file known, the image list is sent empty.
                if (qrCodeUri != null) {
                    imageArray.add(qrCodeUri.getPath());
                }
                ShareDialog shareDialog = new ShareDialog(TwoDimensionCodeActivity.this, -1);
                params.putBoolean("isQRCodeShare", true);
                // 显示分享面板
                shareDialog.setWebShareParams(shareMedias, title, content, url, imageArray, params);
                shareDialog.show();
                //打点上报
                StatsReporter.reportShareLink21700(url, title, content);
            }
        }
    };

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        LogUtil.d("BaseActivity", "onActivityResult code" + reqCode + ", result:" + resultCode);
        // 注册qq回调
        Tencent.onActivityResultData(reqCode, resultCode, data, new QqShareListener());
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_two_dimension_code);
        // View lookup must come first, since initQrCodeData reads qrImageView.
        initViews();
        initQrCodeData();
    }
}
