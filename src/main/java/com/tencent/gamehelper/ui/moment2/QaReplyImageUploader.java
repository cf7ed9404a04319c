/*
 * Checks reply text and image sizes, corrects EXIF rotation, and sends a reply's images through
 * compression and upload. compressAndUpload splits GIFs from other images and compresses the
 * others into a cache directory under uploadKey and bizId. It then merges the lists, restores the
 * original order and passes them to uploadCompressedImages. That method builds destination paths
 * and requests an upload signature; on success it creates the shared cosClient, and
 * uploadOriginalImages sends the files, signing again when the signature expires. Failures report
 * null or the failed files to the ResultCallback; success reports the uploaded files with full
 * URLs.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.base.ui.ResultCallback;
import com.tencent.common.log.TLog;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.uploadimage.CheckSignManager;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.uploadimage.UploadFileManager;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 问答回复的图片压缩与上传
 */
public class QaReplyImageUploader {

    /**
     * Receives the compressed list, already back in the order the images were picked, before the
     * upload starts.
     */
    public interface CompressCallback {
        void onCompressImgCallback(List<CompressImgInfo> result);
    }

    /**
     * List form of both callbacks: the compressed list, or the uploaded files (null on failure).
     */
    public interface OnUploadListener {
        void onUploadFinished(List uploadedImages);
    }

    /**
     * Shared between the sign callbacks and uploadOriginalImages: it is set when signing returns a
     * non-empty bucket and replaced after each new signature, so an upload always uses the client
     * for the latest bucket.
     */
    private COSClient cosClient;

    /**
     * Used to check that an activity still exists when async callbacks return; if it is gone, the
     * flow ends with a null result.
     */
    private Fragment fragment;
    private int bizId;
    /**
     * uploadKey and bizId form both the cache directory and the remote path prefix, and are sent
     * with every signature request.
     */
    private String uploadKey;

    public QaReplyImageUploader(Fragment fragment, String uploadKey, int bizId) {
        this.fragment = fragment;
        this.bizId = bizId;
        this.uploadKey = uploadKey;
    }

    /**
     * Text is only required when fewer than two images are attached (null, empty or one); with two
     * or more images any content passes.
     */
    public static boolean validateReplyContent(List<ImgUri> images, String content) {
        if(images == null || images.size() < 2) {
            // The editor's empty paragraph markup counts the same as empty text.
            if("<p><br></p>".equals(content) || TextUtils.isEmpty(content)) {
                TGTToast.showToast("请先输入正文内容");
                return false;
            }
            // Strips every tag, case-insensitively, before counting, so "<P>hi</p>" counts as 2
            // characters against the 2000 limit.
            String html = content.replaceAll("(?i)<[^>]+>", "").trim();
            TLog.d("QAReplyHelper", "after replace tags html = " + html);
            if(html.length() > 2000) {
                TGTToast.showToast("答案内容太长了");
                return false;
            }
        }
        return true;
    }

    /**
     * 图片限制
     */
    public static boolean isFileSizeValid(File file, int lenMb) {
        // The size must be strictly below the limit: with lenMb 2 a file must be under 2097152
        // bytes. A null or missing file is rejected.
        if(file != null && file.exists()) {
            return (file.length() < lenMb * 1024 * 1024);
        }
        return false;
    }


    /**
     * 图片限制
     */
    public static boolean isPathSizeValid(String path, int lenMb) {
        // An empty path is rejected before any File is created.
        if(TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return isFileSizeValid(file, lenMb);
    }

    public static int getExifRotation(String filename){
        try {
            // An unreadable file throws IOException, which is swallowed so the method returns 0
            // and callers treat the image as upright.
            ExifInterface exif = new ExifInterface(filename);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing and mirrored orientations all fall through to 0.
                default:
                    break;
            }
        } catch (IOException e) {
        }
        return 0;
    }

    public static void fixImageRotation(String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }
        int rotation = getExifRotation(path);
        // A rotation of 0 leaves the file untouched; otherwise the file is decoded, rotated with
        // filtering, and written back over the same path.
        if(rotation != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File file = new File(path);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // The output is always JPEG at quality 100, whatever the source format was.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上传压缩图片的流程
     */
    private void uploadCompressedImages(List<CompressImgInfo> result, boolean usedOnly, ResultCallback callback) {
        // 准备校验签名
        List<UploadFile> uploadFiles = new ArrayList<>();
        // Each entry keeps its list position as index so results can be matched back to images.
        for (int i=0; i<result.size(); ++i) {
            CompressImgInfo info = result.get(i);
            UploadFile uploadFile = new UploadFile();

            uploadFile.index = i;
            uploadFile.width = info.width;
            uploadFile.height = info.height;

            // usedOnly picks the compressed output path; compressAndUpload passes true, so the
            // output path is both uploaded and hashed for the name.
            if(usedOnly) {
                uploadFile.filePath = info.outPath;
            } else {
                uploadFile.filePath = info.srcPath;
            }
            // Entries kept as originals get a .gif name, all others .jpg, so with uploadKey "qa"
            // and bizId 3 a photo becomes "/qa/3/<hash>.jpg".
            if(info.usedOrigin) {
                uploadFile.destPath = "/"+uploadKey+"/"+bizId+"/"+ FileHashHelper.hashString(uploadFile.filePath)+".gif";
            } else {
                uploadFile.destPath = "/"+uploadKey+"/"+bizId+"/"+FileHashHelper.hashString(uploadFile.filePath)+".jpg";
            }
            uploadFiles.add(uploadFile);
        }

        // 上传前校验上传签名
        //第一步请求签名
        CheckSignManager.requestSign(uploadFiles, uploadKey, bizId, 2, new CheckSignManager.SignCallback() {
            @Override
            public void onFailed(String msg) {
                if (callback != null) {
                    callback.onResult(null);
                }
                TGTToast.showToast(msg);
            }
            @Override
            public void success(List<UploadFile> uploadFiles, String bucket) {
                // The signature may arrive after the screen has closed; the flow then ends with a
                // null result instead of touching a missing activity.
                if (fragment == null || fragment.getActivity() == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                if(uploadFiles != null) {
                    // With no bucket cosClient keeps its old value, and uploadOriginalImages then
                    // stops on the empty bucket.
                    if (bucket != null && !TextUtils.isEmpty(bucket)) {
                        COSConfig cosConfig = new COSClientConfig();
                        cosConfig.setEndPoint(COSEndPoint.COS_GZ);//广州地域
                        cosClient = new COSClient(fragment.getActivity().getApplicationContext(), bucket, cosConfig, QAReplyActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadOriginalImages(uploadFiles, bucket, callback);
                } else {
                    // The null result is posted to the main thread, unlike the other failure
                    // branches, which call the callback directly.
                    MainThreadHandler.getSharedInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            TLog.i("ABC", "uploadFiles为空");
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传到优图
     */
    private void uploadOriginalImages(List<UploadFile> uploadFiles, final String bucket, final ResultCallback callback) {
        // Needs a live activity and a non-empty bucket; otherwise the user sees an error toast,
        // but only when a callback is present.
        if (fragment == null || fragment.getActivity() == null || TextUtils.isEmpty(bucket)) {
            if(callback != null) {
                TGTToast.showToast("上传图片出错");
                callback.onResult(null);
            }
            return;
        }
        if (uploadFiles.size() > 0) {
            TLog.i("ABC", "上传到优图开始");
            // The upload covers the whole list, from index 0 to size, with the listener below
            // receiving the outcome.
            UploadFileManager.getInstance().uploadImages(fragment.getActivity(), cosClient, uploadFiles, 0, uploadFiles.size(), new UploadFileManager.UploadResultListener() {
                @Override
                public void signOutOfDate(final List<UploadFile> currentFiles, final List<UploadFile> successUploadFiles) {
                    // The listener is kept so the retried upload reports back here, and a second
                    // expiry signs and retries again.
                    final UploadFileManager.UploadResultListener listener = this;
                    // 签名过期，重新请求签名后继续上传
                    CheckSignManager.getInstance().requestSign(currentFiles,  uploadKey, bizId, 1, new CheckSignManager.SignCallback() {
                        @Override
                        public void onFailed(String msg) {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                            TGTToast.showToast(msg);
                        }
                        @Override
                        public void success(List<UploadFile> uploadFiles, String bucket) {
                            if (fragment == null || fragment.getActivity() == null) {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                                return;
                            }
                            Context context = fragment.getActivity();
                            if(uploadFiles != null) {
                                // The refreshed list replaces the contents of currentFiles in
                                // place, so the retry uses the files returned by the new
                                // signature.
                                currentFiles.clear();
                                currentFiles.addAll(uploadFiles);
                                if (bucket != null && !TextUtils.isEmpty(bucket)) {
                                    COSConfig cosConfig = new COSClientConfig();
                                    cosConfig.setEndPoint(COSEndPoint.COS_GZ);
                                    cosClient = new COSClient(context.getApplicationContext(), bucket, cosConfig, QAReplyActivity.class.getName()+System.currentTimeMillis());
                                }
                                // The total passed is pending plus already uploaded files, so
                                // three done and two pending gives 5, and the files that already
                                // succeeded are carried through.
                                UploadFileManager.getInstance().uploadImagesWithRetry(context, cosClient, currentFiles, successUploadFiles, 2, currentFiles.size()+successUploadFiles.size(), listener);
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
                public void uploadFailed(List<UploadFile> failUploadFiles,int totalSize,String msg) {
                    TLog.i("ABC", "上传到优图失败");
                    if (callback != null) {
                        // Failure reports the failed files, not null, so callers can tell a
                        // partial upload from an earlier error.
                        callback.onResult(failUploadFiles);
                    }
                    TGTToast.showToast(msg);
                }

                @Override
                public void uploadSuccess(List<UploadFile> successUploadFiles) {
                    TLog.i("ABC", "上传到优图成功");
                    if (callback != null) {
                        for (UploadFile uploadFile : successUploadFiles) {
                            if (uploadFile == null) {
                                continue;
                            }
                            uploadFile.destPath = "https://" + uploadFile.bucket+ "-" + bucket + ".image.myqcloud.com" + uploadFile.destPath;
                        }
                        callback.onResult(successUploadFiles);
                    }
                }
            });
        } else {
            // An empty signed list ends with a null result and no toast.
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * A null or empty image list does nothing, and neither callback is called.
     */
    public void compressAndUpload(List<ImgUri> images, CompressCallback callback, ResultCallback resultCallback) {
        if (images != null && images.size() > 0) {
            List<CompressImgInfo> compressList = new ArrayList<>();
            List<CompressImgInfo> gifList = new ArrayList<>();
            for (int i=0; i<images.size(); ++i) {
                ImgUri imgUri = images.get(i);
                CompressImgInfo info = new CompressImgInfo();
                info.index = i;
                info.srcPath = imgUri.image;
                info.usedOrigin = imgUri.isGif;
                if(imgUri.isGif) {
                    gifList.add(info);
                } else {
                    compressList.add(info);
                }
            }

            // When every image is a GIF, the GIFs go through the compress call themselves and
            // gifList is emptied, so passThrough and the later merge are skipped.
            if(compressList.size() <= 0) {
                compressList.clear();
                compressList.addAll(gifList);
                gifList.clear();
            }

            if(gifList.size() > 0) {
                CompressPicManager.getInstance().passThrough(gifList,null);
            }

            String filePath = FileUtil.getCachePath(AppContextHolder.getContext());
            // Without a cache directory the method returns silently, so neither callback is
            // called.
            if(filePath == null || TextUtils.isEmpty(filePath)) {
                return;
            }
            filePath = filePath+"/"+uploadKey+"/"+ bizId+"/";

            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            CompressPicManager.getInstance().compressWithFlag(compressList, filePath, new CompressPicManager.CompressCallback() {
                @Override
                public void onSuccess(List<CompressImgInfo> result) {
                    // GIFs are appended after the compressed images, so the list must be sorted
                    // again by index.
                    if(gifList.size() > 0) {
                        result.addAll(gifList);
                    }
                    // Sorts by ascending index: picks [jpg 0, gif 1, jpg 2] come back as [0, 2, 1]
                    // and are restored to [0, 1, 2].
                    Collections.sort(result, new Comparator<CompressImgInfo>() {
                        @Override
                        public int compare(CompressImgInfo o1, CompressImgInfo o2) {
                            if(o1.index > o2.index) {
                                return 1;
                            } else if(o1.index == o2.index) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    if(callback != null) {
                        callback.onCompressImgCallback(result);
                    }
                    // Compression finishing is what starts the upload; the CompressCallback runs
                    // first, on the same sorted list.
                    uploadCompressedImages(result, true, resultCallback);
                }
                @Override
                public void onFailed(List<CompressImgInfo> result, int error, String msg) {
                    // 仅错误码 5 和 1 提示用户
                    if (error == 5) {
                        TGTToast.showToast(msg);
                        TLog.i("ABC", msg);
                    } else if (error == 1) {
                        TGTToast.showToast(msg);
                    }
                    // Every compression failure ends the flow with a null result, whether or not
                    // the user was shown a message.
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }
                }
            }, false);
        }
    }

    public void compressAndUpload(List<ImgUri> images, final OnUploadListener compressListener, final OnUploadListener uploadListener) {
        compressAndUpload(images, new CompressCallback() {
            @Override
            public void onCompressImgCallback(List<CompressImgInfo> result) {
                if (compressListener != null) {
                    compressListener.onUploadFinished(result);
                }
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object ret) {
                if (uploadListener != null) {
                    uploadListener.onUploadFinished((List) ret);
                }
            }
        });
    }
}
