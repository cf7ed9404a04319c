/*
 * Uploads a batch of local images and also offers static helpers for EXIF rotation and file size
 * checks. uploadPics splits GIFs from other images, optionally compresses the rest into a
 * per-user, per-game cache folder, and merges both back into input order. updateSign then requests
 * signed upload entries, and uploadMoment sends the files through a COS client, re-signing expired
 * entries when needed. The steps are chained through asynchronous callbacks and share mCOSClient,
 * which is rebuilt whenever a sign response carries an appId. The ResultCallback gets null on most
 * failures, the failing files on an upload failure, or the uploaded files with destPath turned
 * into full https URLs.
 */
package com.tencent.gamehelper.flutter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.tencent.base.ui.ResultCallback;
import com.tencent.common.log.TLog;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.uploadimage.CheckSignManager;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.uploadimage.UploadFileManager;
import com.tencent.gamehelper.utils.GameInfo;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubmitHelper {

    public static final String TAG = "SubmitHelper";

    /**
     * Handed to the COS client and the upload manager; both sign callbacks treat a null context as
     * failure.
     */
    private Context context;
    /**
     * Replaced on each sign response that carries a non-empty appId, and each instance gets a
     * unique name from the class name plus the current millis.
     */
    private COSClient mCOSClient;
    /**
     * User and game ids are used in the cache folder, in each remote path "/userId/gameId/…", and
     * in every sign request.
     */
    private String mUserId;
    private int mGameId;

    public static final int UNIT = 1024;
    public static final int MIN_HTML_LENGTH = 200;

    /**
     * Receives the merged, index-sorted list after compression succeeds and before signing starts.
     */
    public interface CompressImgCallback {
        void onCompressImgCallback(List<CompressImgInfo> compressImgInfoList);
    }

    /**
     * Only stores its arguments; no COS client exists until a sign response arrives.
     */
    public SubmitHelper(Context wrapper, String userId, int gameId) {

        context = wrapper;
        mGameId = gameId;
        mUserId = userId;
    }

    ////检测图片角度
    public static int getRotateDegree(String imagePath) {
        // Maps the EXIF orientation tag to a clockwise angle; a missing tag reads as
        // ORIENTATION_NORMAL and gives 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(
                    imagePath);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored or transposed orientations fall
            // through and return 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            // An unreadable file counts as unrotated, so callers such as rotatePictureIfNeed skip
            // it.
            return 0;
        }
        return degree;
    }

    public static boolean fileSizeCheck(String path, int sizeInM) {
        // A null or empty path returns false instead of being wrapped in a File.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return fileSizeCheck(file, sizeInM);
    }


    public static boolean fileSizeCheck(File file, int sizeInM) {
        if (null == file || !file.exists()) return false;

        // The limit is strict: with sizeInM 2 the limit is 2,097,152 bytes, so a file of exactly
        // that length fails the check.
        return file.length() < sizeInM * 1024 * 1024;
    }

    public static void rotatePictureIfNeed(String path) {

        // Rewrites the file in place as a quality-100 JPEG turned by the EXIF angle, whatever the
        // original format. Bitmap.compress writes no EXIF orientation, so a second call finds 0
        // and does nothing.
        if (TextUtils.isEmpty(path)) return;
        int degree = getRotateDegree(path);
        if (degree == 0)
            return;

        Bitmap bm = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        // A positive angle turns clockwise; for 90 or 270 the result swaps width and height.
        matrix.postRotate(degree);
        // The last argument enables filtering. The rotated copy replaces bm, and only that copy is
        // written out.
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, !false);
        File file = new File(path);
        FileOutputStream out = null;

        try {
            // Opening the stream truncates the source file, so the decoded bitmap must already be
            // in memory.
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the handle is released even if compress throws.
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 含压缩分片图片
     * @param imgUriList 压缩图片地址
     * @param needCompress 是否上传压缩后的图片
     * @param compressImgCallback 压缩回调
     * @param callback 上传回调
     */
    public void uploadPics(List<ImgUri> imgUriList, boolean needCompress,
                           final CompressImgCallback compressImgCallback, final ResultCallback callback) {
        // A null or empty list returns without calling either callback.
        if (imgUriList == null || imgUriList.isEmpty()) return;

        // Non-GIF images go to the compressor, while GIFs are kept aside and uploaded as they are.
        final List<CompressImgInfo> mCompressImgInfoList = new ArrayList<>();
        final List<CompressImgInfo> mGifImgInfoList = new ArrayList<>();
        boolean gifFlag = false;
        // 过滤出图片信息
        for (int i = 0; i < imgUriList.size(); i++) {
            ImgUri img = imgUriList.get(i);
            CompressImgInfo imgInfo = new CompressImgInfo();
            // The index records the input position, and it is used later to sort the merged list
            // back into order.
            imgInfo.index = i;
            imgInfo.srcPath = img.image;
            try {
                // An image counts as GIF either by its ".gif" suffix or by its sniffed content. If
                // this throws, usedOrigin keeps its previous value and the error is only logged.
                imgInfo.usedOrigin = img.image.endsWith(".gif") || "gif".equals(ImageUtil.getImageType(new FileInputStream(img.image)));
            } catch (Throwable e) {
                TLog.e(TAG, "uploadPics", e);
            }
            if (imgInfo.usedOrigin) {
                mGifImgInfoList.add(imgInfo);
            } else {
                mCompressImgInfoList.add(imgInfo);
            }
        }

        // When every image is a GIF, the GIFs move into the compress list so the compressor's
        // onSuccess still drives signing. gifFlag then stays false, which means "at least one
        // non-GIF". Example: [a.gif, b.png] gives compress [b], gifs [a], gifFlag true.
        if (mCompressImgInfoList.isEmpty()) {
            mCompressImgInfoList.addAll(mGifImgInfoList);
            mGifImgInfoList.clear();
        } else {
            gifFlag = true;
        }

        // Only in mixed batches are GIFs passed through here, with no callback; their infos are
        // appended in onSuccess instead.
        if (!mGifImgInfoList.isEmpty()) {
            //gif直接上传，不经过压缩
            CompressPicManager.getInstance().passThrough(mGifImgInfoList, null);
        }

        // Compression is kept only when the caller asked for it and the batch has a non-GIF image.
        // The same flag later picks outPath or srcPath in updateSign.
        if (gifFlag && needCompress) {
            needCompress = true;
        } else {
            needCompress = false;
        }

        // This is an effectively final copy so the anonymous callback can read it.
        final boolean needCompressCopy = needCompress;

        String cachePath = GameInfo.getCachePath(AppContextHolder.getContext());
        // With no cache path, nothing is compressed or uploaded and neither callback runs.
        if (cachePath != null && !TextUtils.isEmpty(cachePath)) {
            // The folder is created on demand as "<cache>/<userId>/<gameId>/".
            String folderPath = cachePath + "/" + mUserId + "/" + mGameId + "/";
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            CompressPicManager.getInstance().compressWithFlag(mCompressImgInfoList, folderPath, new CompressPicManager.CompressCallback() {
                @Override
                public void onSuccess(List<CompressImgInfo> compressImgInfoList) {

                    // The GIF infos are appended to the compressor's own list, which is then
                    // sorted in place.
                    if (!mGifImgInfoList.isEmpty()) {
                        //补充上去
                        compressImgInfoList.addAll(mGifImgInfoList);
                    }

                    // 按原来顺序排序
                    Collections.sort(compressImgInfoList, new Comparator<CompressImgInfo>() {
                        @Override
                        public int compare(CompressImgInfo o1, CompressImgInfo o2) {
                            // Sorts ascending by input index: compressed [1] plus GIFs [0] becomes
                            // [0, 1].
                            return o1.index > o2.index ? 1 : o1.index == o2.index ? 0 : -1;
                        }
                    });

                    // 外部通知压缩成功
                    if (compressImgCallback != null) {
                        // The external callback sees the final order before any signing or upload
                        // happens.
                        compressImgCallback.onCompressImgCallback(compressImgInfoList);
                    }
                    // 检验签名并且上传至cos
                    updateSign(compressImgInfoList, needCompressCopy, callback);
                }

                @Override
                public void onFailed(List<CompressImgInfo> compressImgInfoList, int errorCode, String msg) {
                    // Codes 5 and 1 show the message as a toast; every failure code still reports
                    // null to the callback.
                    if (errorCode == 5) {
                        TGTToast.showToast(msg);
                        TLog.i("ABC", msg);
                    } else if (errorCode == 1) {
                        TGTToast.showToast(msg);
                    }

                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }, needCompress);
        }

    }

    private void updateSign(final List<CompressImgInfo> infos, final boolean preImage, final ResultCallback callback) {
        List<UploadFile> uploadFiles = new ArrayList<>();

        // Builds one UploadFile per info, numbered by its position in the sorted list and carrying
        // its width and height.
        for (int i = 0; i < infos.size(); i++) {
            CompressImgInfo info = infos.get(i);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = i;
            uploadFile.width = info.width;
            uploadFile.height = info.height;


            if (preImage) {
                uploadFile.filePath = info.outPath;
            } else {
                uploadFile.filePath = info.srcPath;
            }

            // The remote path is "/userId/gameId/" plus FileHashHelper.hashString of the local
            // path string. GIFs get ".gif" and everything else gets ".jpg".
            if (info.usedOrigin) {
                uploadFile.destPath = "/" + mUserId + "/" + mGameId + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".gif";
            } else {
                uploadFile.destPath = "/" + mUserId + "/" + mGameId + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".jpg";
            }

            uploadFiles.add(uploadFile);
        }

        // This first sign request passes 2, while the re-sign after expiry in uploadMoment passes
        // 1.
        CheckSignManager.requestSign(uploadFiles, mUserId, mGameId, 2, new CheckSignManager.SignCallback() {
            @Override
            public void onFailed(String errorMsg) {
                if (callback != null) {
                    callback.onResult(null);
                }
                TGTToast.showToast(errorMsg);
            }

            @Override
            public void success(List<UploadFile> uploadFiles, String appId) {
                if (context == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }

                // A non-null list moves on to uploadMoment, which checks context and appId itself.
                if (uploadFiles != null) {
                    if (appId != null && !TextUtils.isEmpty(appId)) {
                        COSClientConfig uploadConfig = new COSClientConfig();
                        uploadConfig.setEndPoint(COSEndPoint.COS_GZ);
                        mCOSClient = new COSClient(context, appId, uploadConfig, SubmitHelper.class.getName()
                                + System.currentTimeMillis());
                    }
                    uploadMoment(uploadFiles, appId, callback);
                } else {
                    // 回执上传失败
                    MainThreadHandler.getSharedInstance().post(() -> {
                        // A null signed list reports null through a post to the main thread.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        TLog.i("ABC", "uploadFiles为空");
                    });
                }
            }
        });
    }

    private void uploadMoment(List<UploadFile> files, final String appId, final ResultCallback callback) {
        // Reports null with an error toast when context or appId is missing.
        if (context != null && !TextUtils.isEmpty(appId)) {

        } else {
            if (callback != null) {
                TGTToast.showToast("上传图片出错");
                callback.onResult(null);
            }
            return;
        }

        // An empty list reports null instead of starting an upload.
        if (files.size() > 0) {
            TLog.i("ABC", "上传到优图开始");
            // The first attempt passes 0 and the file count; the retry below passes 2 and the
            // combined count of expired and succeeded files.
            UploadFileManager.uploadImages(context, mCOSClient, files, 0, files.size(), new UploadFileManager.UploadResultListener() {
                @Override
                public void signOutOfDate(final List<UploadFile> expireFiles, final List<UploadFile> successFiles) {
                    // The retry reports to this same listener, so retried results arrive in
                    // uploadSuccess or uploadFailed below.
                    final UploadFileManager.UploadResultListener listener = this;
                    // 通知更新sign
                    CheckSignManager.requestSign(expireFiles, mUserId, mGameId, 1, new CheckSignManager.SignCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            TGTToast.showToast(errorMsg);
                        }

                        @Override
                        public void success(List<UploadFile> uploadFiles, String appId) {
                            // A null context stops here with a null result, before any retry is
                            // attempted.
                            if (context == null) {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                                return;
                            }

                            if (uploadFiles != null) {
                                // The expired entries are replaced in place by the freshly signed
                                // ones, and the already-succeeded files go along with them to the
                                // retry.
                                expireFiles.clear();
                                expireFiles.addAll(uploadFiles);
                                if (appId != null && !TextUtils.isEmpty(appId)) {
                                    COSClientConfig uploadConfig = new COSClientConfig();
                                    uploadConfig.setEndPoint(COSEndPoint.COS_GZ);
                                    mCOSClient = new COSClient(context, appId, uploadConfig, SubmitHelper.class.getName()
                                            + System.currentTimeMillis());
                                }
                                UploadFileManager.uploadImagesWithRetry(context, mCOSClient, expireFiles, successFiles, 2, expireFiles.size() + successFiles.size(), listener);
                            } else {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                                TLog.i("ABC", "uploadFiles为空");
                            }
                        }
                    });
                }

                @Override
                public void uploadFailed(List<UploadFile> failureFiles, int errorCode, String errorMsg) {
                    TLog.i("ABC", "上传到优图失败");
                    if (callback != null) {
                        callback.onResult(failureFiles);
                    }
                    TGTToast.showToast(errorMsg);
                }

                @Override
                public void uploadSuccess(List<UploadFile> uploadFiles) {
                    TLog.i("ABC", "上传到优图成功");
                    if (callback != null) {
                        for (UploadFile uploadFile : uploadFiles) {
                            if (uploadFile == null) {
                                continue;
                            }

                            // appId here is uploadMoment's parameter from the first sign, not the
                            // one from a re-sign. Null entries are skipped, and the URL is built
                            // only when a callback exists.
                            uploadFile.destPath = "https://" + uploadFile.bucket + "-" + appId
                                    + ".image.myqcloud.com" + uploadFile.destPath;
                        }
                        callback.onResult(uploadFiles);
                    }

                }
            });
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }


}
