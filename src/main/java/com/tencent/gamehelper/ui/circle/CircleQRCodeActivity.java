/*
 * Shows a QR code for the URL passed through start2 and lets the user save it to the gallery.
 * onCreate reads the URL, finishes at once when it is empty, and calls loadQrBitmap, which encodes
 * the code with a logo on a background thread and hands the bitmap back on the UI thread, where it
 * is stored in qrBitmap and displayed. The save button asks for storage permission and then writes
 * qrBitmap through MediaStore on Android 10 and later, or to a file that is then added to the
 * media store on older versions.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.base.ui.ResultCallback;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.QrCodeUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public class CircleQRCodeActivity extends BaseActivity {

    private String qrUrl = null;
    /**
     * Stays null until the background encoding delivers a result, so a save tapped before that
     * does nothing.
     */
    private Bitmap qrBitmap = null;

    /**
     * The placeholder drawable's bitmap becomes the logo drawn on the code. Encoding runs on a
     * plain new thread, and the result is posted back through runOnUiThread so the callback can
     * touch views.
     */
    private void loadQrBitmap(ResultCallback callback) {
        Bitmap saveIcon = ((BitmapDrawable) getResources().getDrawable(ResDrawables.placeholderDrawable)).getBitmap();
        if (saveIcon == null) {
            return;
        }
        final Activity activity = this;
        new Thread() {
            @Override
            public void run() {
                final int logoSize = DensityUtils.dpToPx(((Activity) activity).getApplicationContext(), 200.0F);
                final Bitmap bitmap = QrCodeUtils.createQrBitmapWithLogo(((Activity) activity),
                        qrUrl, logoSize, logoSize, saveIcon);
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(bitmap);
                    }
                });
            }
        }.start();
    }

    /**
     * Does nothing for a null or empty URL, matching onCreate, which finishes when the extra is
     * empty.
     */
    public static void start2(Context context, String qrUrl) {
        if (TextUtils.isEmpty(qrUrl)) {
            return;
        }
        Intent intent = new Intent(context, CircleQRCodeActivity.class);
        intent.putExtra("DATA_QR_URL", qrUrl);
        context.startActivity(intent);
    }

    /**
     * Picks the write path by SDK level: Q and later insert through MediaStore, older versions
     * save a file under DirManager.getGameSaveDir.
     */
    private void saveQrImage() {
        if (qrBitmap == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageToMediaStore();
            return;
        }

        saveImageToFile();
    }

    private void saveImageToMediaStore() {
        boolean ret = false;
        OutputStream fos = null;
        // The user id and current millis are both longs, so they are added as numbers before
        // ".jpg" is appended; for example 42 and 1000 give "1042.jpg".
        String filename = AccountManager.getUserIdAsLong() + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // keep the entry hidden until the image has been written
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        Uri imageUri = null;
        try {
            // insert creates the gallery entry; a null Uri shows the failure toast and returns,
            // with the finally block still running.
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (imageUri == null) {
                TGTToast.showToast(this, "保存失败！", Toast.LENGTH_SHORT);
                return;
            }
            fos = getContentResolver().openOutputStream(imageUri);
            if (fos != null) {
                // Quality 100 is the highest JPEG setting; ret records whether compress reported
                // success.
                ret = qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }else{
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            // Runs as long as an entry was created: a written entry is made visible and a failed
            // one is deleted, so the entry never stays pending.
            if (imageUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                try {
                    if (ret) {
                        getContentResolver().update(imageUri, values, null, null);
                    } else {
                        getContentResolver().delete(imageUri, null, null);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (ret) {
            TGTToast.showToast(this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
        } else {
            TGTToast.showToast(this, "保存失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns silently when the SD card is not mounted. After the file is saved, insertImage adds
     * it to the media store and a scan broadcast for its path follows only when that returns a
     * name; the success toast shows once the file is saved, even if the media-store step threw.
     */
    private void saveImageToFile() {
        if (!FileUtil.isSdCardMounted(this)) {
            return;
        }
        // Same numeric sum of user id and time as in saveImageToMediaStore, appended to the
        // directory path.
        String photoPath = DirManager.getGameSaveDir() + AccountManager.getUserIdAsLong() + System.currentTimeMillis() + ".jpg";
        if (!FileUtil.saveBitmap(qrBitmap, photoPath, Bitmap.CompressFormat.JPEG)) {
            TGTToast.showToast(this, "保存失败！", Toast.LENGTH_SHORT);
            return;
        }
        try {
            String name = MediaStore.Images.Media.insertImage(getContentResolver(), photoPath, "", "");
            if (!TextUtils.isEmpty(name)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath));
                sendBroadcast(intent);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TGTToast.showToast(this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.circleQrCodeLayout);
        setTitle(GameSettingCacheManager.getString("circle_name", "圈子") + "二维码");

        qrUrl = getIntent().getStringExtra("DATA_QR_URL");
        if (TextUtils.isEmpty(qrUrl)) {
            finish();
            return;
        }

        final ImageView qrImage = (ImageView) findViewById(IdRes.qrCodeImage);
        findViewById(IdRes.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests storage permission; saving runs only on grant and a denial
                // does nothing.
                GameHelperPermissionHelper.requestStoragePermission(CircleQRCodeActivity.this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveQrImageAfterPermission();
                    }

                    @Override
                    public void onDeny(boolean never) {
                    }
                });
            }
        });

        loadQrBitmap(new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                showBitmap((Bitmap) obj);
            }

            public void showBitmap(Bitmap bitmap) {
                // The result can arrive after the activity is destroyed, so it is dropped then; a
                // null bitmap leaves qrBitmap null and saving stays a no-op.
                if (isDestroyed_()||bitmap==null) {
                    return;
                }
                qrBitmap = bitmap;
                qrImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void saveQrImageAfterPermission() {
        saveQrImage();
    }
}
