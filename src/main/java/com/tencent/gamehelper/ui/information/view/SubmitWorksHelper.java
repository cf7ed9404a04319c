/*
 * Validates a work submission, fixes photo orientation, and runs the image pipeline from local
 * files to uploaded URLs. compressAndUpload splits GIFs from other images, compresses the rest
 * into a cache folder, and merges both groups back into their original order. It then hands them
 * to uploadImages, which builds destination paths and requests an upload signature. uploadToServer
 * then uploads with the COSClient that the signature callback stored in the shared cosClient
 * field, so signing must finish before uploading starts. Every failure path, and the final result,
 * reaches the caller's ResultCallback, with null meaning nothing was uploaded.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.base.ui.ResultCallback;
import com.tencent.common.log.TLog;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.ui.information.SubmitWorksActivity;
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
import java.util.Map;
import java.util.regex.Pattern;

public class SubmitWorksHelper {
    /**
     * Holds no client until a signature callback supplies a non-empty bucket; it is replaced on
     * every such callback, including re-signing after expiry, and uploadToServer reads whatever
     * was set last.
     */
    private COSClient cosClient;
    /**
     * Used only for its activity: uploads are abandoned with a null result when the fragment or
     * its activity is gone.
     */
    private Fragment fragment;
    /**
     * bizType and basePath together form both the local cache subfolder and the remote path prefix
     * "/basePath/bizType/", and are also sent with each signature request.
     */
    private int bizType;
    private String basePath;

    public SubmitWorksHelper(Fragment fragment, String basePath, int bizType) {
        this.fragment = fragment;
        this.bizType = bizType;
        this.basePath = basePath;
    }

    /**
     * 检测投稿内容是否完整
     *
     * @param title     标题
     * @param bizType   投稿类型，2 为视频
     * @param videoUrl  视频链接
     * @param imageInfo 封面信息
     * @param imgs      图片列表
     * @param content   正文 html
     * @return 内容完整时返回 true
     */
    public static boolean validateSubmit(String title, int bizType, String videoUrl, Map imageInfo, List imgs, String content) {
        if (TextUtils.isEmpty(title)) {
            TGTToast.showToast("请先输入标题");
            return false;
        }

        if (imageInfo == null || imageInfo.size() <= 0) {
            TGTToast.showToast("请先添加封面");
            return false;
        }

        if (bizType == 2){
            if (TextUtils.isEmpty(videoUrl)){
                TGTToast.showToast("请输入视频链接");
                return false;
            }

            if (!StringUtil.isHttpUrl(videoUrl)) {
                TGTToast.showToast("该链接无法解析，请重新换一个");
                return false;
            }

            Uri uri = Uri.parse(videoUrl);
            if (TextUtils.isEmpty(uri.getHost()) || !uri.getHost().endsWith(".qq.com")) {
                TGTToast.showToast("目前仅支持腾讯视频");
                return false;
            }

            // "<p><br></p>" is treated like an empty body, since it holds only markup.
            if ("<p><br></p>".equals(content) || TextUtils.isEmpty(content)) {
                TGTToast.showToast("请先输入正文内容");
                return false;
            }
        } else {
            if (imgs != null && imgs.size() >= 2){
                //图片不少于两张时不检查正文
            } else if("<p><br></p>".equals(content) || TextUtils.isEmpty(content)){
                TGTToast.showToast("请先输入正文内容");
                return false;
            } else {
                // The regex removes anything between angle brackets, so only visible text is
                // counted toward the 200-character minimum.
                String html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(content).replaceAll("");
                html = html.trim();
                TLog.d("SubmitWorksHelper", "after replace tags html = "+html);
                if (html.length() < 200){
                    TGTToast.showToast("正文字数不符合投稿要求");
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isFileSizeAllowed(File file, int maxSizeMB){
        // The limit is a strict less-than, so a file of exactly 5 MB fails when maxSizeMB is 5 (5
        // × 1024 × 1024 = 5242880 bytes). The product is computed in int, so maxSizeMB must stay
        // below 2048. A null or missing file yields false.
        return file != null && file.exists() && file.length() < maxSizeMB * 1024 * 1024;
    }

    /**
     * An empty or null path counts as not allowed, without touching the file system.
     */
    public static boolean isPathSizeAllowed(String path, int maxSizeMB) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return isFileSizeAllowed(file, maxSizeMB);
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees 0, 90, 180 or 270. Any other orientation,
     * including mirrored ones, or an IOException while reading, yields 0.
     */
    public static int getExifRotation(String path){
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                }
                break;
                // This case has no break of its own and runs into default's break, which leaves
                // degree at 270.
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                }
                default:
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /**
     * Rewrites the file in place as a JPEG at quality 100, rotated by the EXIF degrees. When the
     * rotation is 0 or the path is empty, the file is left untouched. Exceptions while writing are
     * printed and not rethrown, and the stream is closed either way.
     */
    public static void fixImageRotation(String path){
        if (!TextUtils.isEmpty(path)) {
            int degree = getExifRotation(path);
            if(degree != 0){
                Bitmap originBitmap = BitmapFactory.decodeFile(path);
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // The final true asks for filtered scaling; the rotated bitmap takes on the
                // swapped width and height for 90 and 270.
                Bitmap rotatedBitmap = Bitmap.createBitmap(originBitmap,0,0,originBitmap.getWidth(),originBitmap.getHeight(),matrix,true);
                OutputStream os = null;
                File file = new File(path);
                try {
                    os = new FileOutputStream(file);
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each image's index records its position in imgs, so order survives the split into GIFs and
     * other images. An empty or null list, or no cache path, returns without calling either
     * callback. On success, callback receives the ordered list before upload begins; on
     * compression failure, resultCallback gets null.
     */
    public void compressAndUpload(List<ImgUri> imgs, final CompressCallback callback, final ResultCallback resultCallback){
        if (imgs != null && imgs.size() > 0) {
            //区分GIF和普通图片
            final List<CompressImgInfo> compressList = new ArrayList<>();
            //GIF图片不参与压缩
            final List<CompressImgInfo> passList = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++){
                ImgUri imgUri = imgs.get(i);
                CompressImgInfo compressImgInfo = new CompressImgInfo();
                compressImgInfo.index = i;
                compressImgInfo.srcPath = imgUri.image;
                compressImgInfo.usedOrigin = imgUri.isGif;
                if (imgUri.isGif){
                    passList.add(compressImgInfo);
                } else {
                    compressList.add(compressImgInfo);
                }
            }

            // When every image is a GIF, the GIFs move into compressList so that compressWithFlag
            // still runs and drives the success callback. passList is emptied, so they are not
            // added twice later.
            if (compressList.size() <= 0){
                compressList.clear();
                compressList.addAll(passList);
                passList.clear();
            }

            if (passList.size() > 0){
                CompressPicManager.getInstance().passThrough(passList, null);
            }
            String cachePath = FileUtil.getCachePath(AppContextHolder.getContext());
            if (cachePath == null || TextUtils.isEmpty(cachePath)) {
                return;
            }
            // With basePath "p" and bizType 3, output goes to "<cache>/p/3/", created if absent.
            cachePath = cachePath + "/" + basePath + "/" + bizType + "/";
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            CompressPicManager.getInstance().compressWithFlag(compressList, cachePath, new CompressPicManager.CompressCallback() {
                @Override
                public void onSuccess(List<CompressImgInfo> imgList){
                    if (passList.size() > 0){
                        // GIFs rejoin the compressed images here and are then sorted by their
                        // original index. For inputs jpg(0), gif(1), jpg(2), the list becomes 0,
                        // 1, 2 again.
                        imgList.addAll(passList);
                    }
                    Collections.sort(imgList, new Comparator<CompressImgInfo>() {
                        @Override
                        public int compare(CompressImgInfo o1, CompressImgInfo o2) {
                            if (o1.index > o2.index) {
                                return 1;
                            } else if (o1.index == o2.index) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    if(callback != null){
                        callback.onCompressImgCallback(imgList);
                    }
                    uploadImages(imgList, false, resultCallback);
                }


                @Override
                public void onFailed(List<CompressImgInfo> imgList, int code, String message){
                    // Only codes 5 and 1 show their message to the user; other codes fail silently
                    // apart from the null result.
                    if (code == 5){
                        TGTToast.showToast(message);
                        TLog.i("ABC", message);
                    }else if (code == 1){
                        TGTToast.showToast(message);
                    }
                    if (resultCallback != null) {
                        resultCallback.onResult(null);
                    }
                }
            },false);

        }
    }

    /**
     * UploadFile.index is the position in the sorted list, not the original index. When origin is
     * false, as compressAndUpload always passes, filePath is srcPath rather than outPath. The
     * destination name is FileHashHelper.hashString of that path, with ".gif" for pass-through
     * images and ".jpg" otherwise. The result is "/basePath/bizType/<hash>.jpg", which
     * uploadSuccess later prefixes with the host.
     */
    private void uploadImages(List<CompressImgInfo> imgs,
                              final boolean origin,
                              final ResultCallback callback) {
        final List<UploadFile> uploadFiles = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            CompressImgInfo compressImgInfo = imgs.get(i);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = i;
            uploadFile.width = compressImgInfo.width;
            uploadFile.height = compressImgInfo.height;

            if (origin) {
                uploadFile.filePath = compressImgInfo.outPath;
            } else {
                uploadFile.filePath = compressImgInfo.srcPath;
            }

            if (compressImgInfo.usedOrigin){
                uploadFile.destPath = "/" + basePath + "/" + bizType + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".gif";
            } else {
                uploadFile.destPath = "/" + basePath + "/" + bizType + "/" + FileHashHelper.hashString(uploadFile.filePath) + ".jpg";
            }
            uploadFiles.add(uploadFile);
        }
        // The signature request for the initial upload passes 2, while re-signing after expiry
        // passes 1. On success a new COSClient is created only for a non-empty bucket, and the
        // bucket is passed on as bucketAppId.
        CheckSignManager.requestSign(uploadFiles, basePath, bizType,  2, new CheckSignManager.SignCallback() {
            @Override
            public void onFailed(String text) {
                if (callback != null) {
                    callback.onResult(null);
                }
                TGTToast.showToast(text);
            }

            @Override
            public void success(List<UploadFile> uploadFiles, String bucket) {
                // The activity is needed both for the client's application context and for the
                // upload call, so its absence ends the flow with a null result.
                if (fragment == null || fragment.getActivity() == null){
                    if (callback != null){
                        callback.onResult(null);
                    }
                    return;
                }
                if (uploadFiles != null) {
                    //拿到了签名
                    if (bucket != null && !TextUtils.isEmpty(bucket)) {
                        COSConfig config = new COSClientConfig();
                        config.setEndPoint(COSEndPoint.COS_GZ);
                        cosClient = new COSClient(fragment.getActivity().getApplicationContext(), bucket, config, SubmitWorksActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadToServer(uploadFiles, bucket, callback);
                } else {
                    //没有拿到签名
                    MainThreadHandler.getHandler().post(new Runnable() {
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
     * bucketAppId is captured once here, and later re-signing does not change it, so the final
     * URLs always use the bucket from the first signature. Zero files produce a null result.
     */
    private void uploadToServer(final List<UploadFile> uploadFiles,
                                final String bucketAppId,
                                final ResultCallback callback) {
        if (fragment == null || fragment.getActivity() == null
                || TextUtils.isEmpty(bucketAppId)) {
            if (callback != null) {
                TGTToast.showToast("上传图片出错");
                callback.onResult(null);
            }
            return;
        }

        // Uploads every file from position 0 through the list size, reporting through the listener
        // below.
        if (uploadFiles.size() > 0) {
            TLog.i("ABC", "上传到优图开始");
            //开始上传图片
            UploadFileManager.uploadImages(fragment.getActivity(), cosClient, uploadFiles, 0,
                    uploadFiles.size(), new UploadFileManager.UploadResultListener() {
                        @Override
                        public void signOutOfDate(final List<UploadFile> retryFiles,
                                                  final List<UploadFile> finishedUploadFiles) {
                            //签名过期，重新获取签名
                            final UploadFileManager.UploadResultListener listener = this;
                            CheckSignManager.requestSign(retryFiles, basePath, bizType, 1, new CheckSignManager.SignCallback() {
                                @Override
                                public void onFailed(String text) {
                                    if (callback != null) {
                                        callback.onResult(null);
                                    }
                                    TGTToast.showToast(text);
                                }

                                @Override
                                public void success(List<UploadFile> uploadFiles, String bucket) {
                                    if (fragment == null || fragment.getActivity() == null) {
                                        if (callback != null){
                                            callback.onResult(null);
                                        }
                                        return;
                                    }
                                    Context context = fragment.getActivity();
                                    if (uploadFiles != null) {
                                        // retryFiles is refilled in place with the re-signed
                                        // files. The total passed on counts retried plus already
                                        // finished files, so progress covers the whole batch.
                                        retryFiles.clear();
                                        retryFiles.addAll(uploadFiles);
                                        if (bucket != null && !TextUtils.isEmpty(bucket)) {
                                            COSConfig config = new COSClientConfig();
                                            config.setEndPoint(COSEndPoint.COS_GZ);
                                            cosClient = new COSClient(context.getApplicationContext(), bucket, config, SubmitWorksActivity.class.getName() + System.currentTimeMillis());
                                        }
                                        UploadFileManager.uploadImagesWithRetry(context, cosClient, retryFiles, finishedUploadFiles, 2, retryFiles.size() + finishedUploadFiles.size(), listener);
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
                        public void uploadFailed(List<UploadFile> finishedUploadFiles, int errorCode,
                                                 String errorMsg) {
                            //上传失败
                            TLog.i("ABC", "上传到优图失败");
                            if (callback != null) {
                                // A failed upload still returns the files that finished before the
                                // error, so the caller can tell a partial failure from the null of
                                // other failures.
                                callback.onResult(finishedUploadFiles);
                            }
                            TGTToast.showToast(errorMsg);
                        }

                        @Override
                        public void uploadSuccess(List<UploadFile> finishedUploadFiles) {
                            //上传成功
                            TLog.i("ABC", "上传到优图成功");
                            if (callback != null) {
                                for (UploadFile f : finishedUploadFiles){
                                    if (f != null) {
                                        // Turns each relative destPath into a full https URL from
                                        // the file's bucket, a hyphen, bucketAppId and the image
                                        // host. For example "/p/3/h.jpg" ends up as the path after
                                        // that host. The rewrite happens only when a callback
                                        // exists, because only the callback consumes the URLs.
                                        f.destPath = "https://" + f.bucket + "-" + bucketAppId +
                                                ".image.myqcloud" + ".com" + f.destPath;
                                    }
                                }
                                callback.onResult(finishedUploadFiles);
                            }

                        }
                    });
        } else {
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Receives the images already sorted back into their original order, before any upload starts.
     */
    public interface CompressCallback{
        public void onCompressImgCallback(List<CompressImgInfo> images);
    }
}
