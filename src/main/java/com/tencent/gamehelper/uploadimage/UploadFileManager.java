/*
 * Uploads local files to COS object storage through COSClient and reports the outcome through
 * UploadResultListener. A batch first checks file sizes, then uploads each distinct filePath once,
 * with every put running on ThreadPool. Each per-file callback appends to a shared result list,
 * and the batch ends when that list reaches the expected total. At that point files are sorted by
 * index and reported as a success, as an expired signature, as a retry round or as a final
 * failure. uploadWithRetry follows the same path for a single file. Each UploadFile must already
 * hold bucket, sign, expiredTime and destPath, as CheckSignManager fills them.
 */
package com.tencent.gamehelper.uploadimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Logger2;
import com.tencent.cos.COSClient;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.utils.ServerTimeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UploadFileManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile UploadFileManager instance;
    public interface UploadResultListener {
        /**
         * 签名过期  上传失败
         */
        void signOutOfDate(List<UploadFile> expiredFileList, List<UploadFile> successFileList);


        void uploadSuccess(List<UploadFile> uploadFileList);

        /**
         * @param errorType 1上传图片为空  2resultList不能为空  3图片取消4上传图片失败  5图片大小超过20M
         */
        void uploadFailed(List<UploadFile> uploadFileList, int errorType, String msg);
    }

    public static UploadFileManager getInstance() {
        if (instance == null) {
            synchronized (UploadFileManager.class) {
                if (instance == null) {
                    instance = new UploadFileManager();
                }
            }

        }
        return instance;
    }

    /**
     * Starts a batch with an empty result list. Completion is detected when that list holds size
     * entries, so size must count every file in fileList, duplicates included.
     */
    public static void uploadImages(final Context mContext, final COSClient mCos, final List<UploadFile> fileList,
                                    int retryCount, final int size,final UploadResultListener listener) {
        List<UploadFile> resultList = new ArrayList<UploadFile>();
        uploadImagesWithRetry(mContext, mCos, fileList, resultList, retryCount, size, listener);
    }

    /**
     * Returns true as soon as one file is larger than 20 * 1024 * 1024 = 20971520 bytes. A null or
     * empty list returns false. A null entry or an empty path also returns false at once, so the
     * files after it are not checked.
     */
    private static boolean hasOversizedImage(List<UploadFile> mUploadFileList) {
        if (mUploadFileList==null||mUploadFileList.size()<=0){
            return false;
        }
        for(UploadFile uploadFile:mUploadFileList){
            if (uploadFile==null|| TextUtils.isEmpty(uploadFile.filePath)){
                return false;
            }
            File picFile=new File(uploadFile.filePath);
            if (picFile.length()>20*1024*1024){
                TLog.i("ABC","图片超过了20M：srcPath="+uploadFile.filePath);
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads one round of files. fileList holds this round's files, resultList holds the files
     * already finished (empty at first, earlier successes on a retry), and totalCount is the size
     * resultList must reach. The checks run in order: null fileList, null listener, oversized
     * file, null resultList.
     */
    public static void uploadImagesWithRetry(final Context mContext, final COSClient mCos, final List<UploadFile> fileList,
                                             final List<UploadFile> resultList,
                                             final int retryCount, final int totalCount,final UploadResultListener listener) {
        if (fileList == null) {
            listener.uploadFailed(new ArrayList<UploadFile>(),1,"上传图片为空！");
            Logger2.info("上传文件为空！");
            return;
        }
        if (listener==null){
            TLog.i("UploadFileManager","listener不能为空！");
            return;
        }

        if (hasOversizedImage(fileList)){
            TLog.i("UploadFileManager","图片大小超过了20M");
            listener.uploadFailed(fileList,5,"图片大小超过了20M！");
            return;
        }
        if (resultList == null) {
            listener.uploadFailed(fileList,2,"resultList不能为空！");
            Logger2.info("resultList不能为空！");
            return;
        }
        final List<UploadFile>uniqueUploadFileList=new ArrayList<>();
        // 筛选掉一样的路径，不进行上传图片,图片不能重复上传
        List<String>filePathList=new ArrayList<>();
        final List<UploadFile>sameFileList=new ArrayList<>();
        // Splits files by filePath: the first file with a given path is uploaded, and later files
        // with that path go to sameFileList and take that upload's result. For example, paths A,
        // B, A upload only A and B, and the second A is added to the results when A finishes.
        for (int i=0;i<fileList.size();i++){
            UploadFile uploadFile=fileList.get(i);
            if (!filePathList.contains(uploadFile.filePath)){
                uniqueUploadFileList.add(uploadFile);
                filePathList.add(uploadFile.filePath);
            }else {
                sameFileList.add(uploadFile);
            }
        }

        for (int x=0;x<uniqueUploadFileList.size();x++) {
            final UploadFile uploadFile = uniqueUploadFileList.get(x);
            // One asynchronous put per distinct file; the callbacks can arrive in any order, which
            // is why the results are sorted by index at the end.
            putFileAsync(mContext, mCos, uploadFile, new IUploadTaskListener() {
                @Override
                public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                    PutObjectResult r = (PutObjectResult) cosResult;
                    uploadFile.resourceUrl = r.resource_path;
                    uploadFile.accessUrl= r.access_url;
                    synchronized (resultList) {
                    // A file that failed earlier in this round sends this result through the
                    // failure path, so expiry and retry are checked whatever the callback order.
                    for (UploadFile f : resultList) {
                        if (f.resourceUrl == null) {
                            onFailed(cosRequest, cosResult);
                            return;
                        }
                    }
                    // Each callback adds its file and that file's duplicates, so once every
                    // distinct file has reported, resultList holds every file exactly once.
                    resultList.add(uploadFile);
                    for (int x=0;x<sameFileList.size();x++){
                        UploadFile sameFile=sameFileList.get(x);
                        if (TextUtils.equals(uploadFile.filePath,sameFile.filePath)){
                            sameFile.resourceUrl=r.resource_path;
                            sameFile.accessUrl=r.access_url;
                            resultList.add(sameFile);
                        }
                    }
                    // Only the callback that brings the count to totalCount finishes the batch. A
                    // file still without a resourceUrl at that point makes the whole batch be
                    // reported as error type 4.
                    if (resultList.size() == totalCount) {
                        Collections.sort(resultList, new ComparatorUploadFile());
                        boolean error = false;
                        for (UploadFile x : resultList) {
                            if (x.resourceUrl == null) {
                                error = true;
                                listener.uploadFailed(resultList,4,"上传图片失败！");
                                return;
                            }
                        }

                        if (!error) {
                            listener.uploadSuccess(resultList);
                        }

                    }
                    }
                }

                @Override
                public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                    PutObjectResult r = (PutObjectResult) cosResult;
                    synchronized (resultList) {
                    // The file is still added, with resourceUrl null if its upload failed, so the
                    // count can reach totalCount and the null marks the file for retry.
                    resultList.add(uploadFile);
                    for (int x=0;x<sameFileList.size();x++){
                        UploadFile sameFile=sameFileList.get(x);
                        if (TextUtils.equals(uploadFile.filePath,sameFile.filePath)){
                            sameFile.resourceUrl=uploadFile.resourceUrl;
                            sameFile.accessUrl=uploadFile.accessUrl;
                            resultList.add(sameFile);
                        }
                    }
                    Log.i("ABC", "failed---resultsize=" + resultList.size() + "---totalSize=" + totalCount);
                    if (resultList.size() == totalCount) {
                        // 计算签名过期
                        long now = ServerTimeUtils.currentServerTimeMillis();
                        Log.i("ABC", "file.expired=" + uploadFile.expiredTime);
                        Log.i("ABC", "file.expired * 1000=" + uploadFile.expiredTime * 1000L);
                        Log.i("ABC", "now=" + now);
                        Log.i("ABC", "now / 1000=" + now / 1000);


                        List<UploadFile> expiredFiles = new ArrayList<UploadFile>();
                        List<UploadFile> successFiles = new ArrayList<UploadFile>();
                        // Null resourceUrl means the file was not uploaded, so it goes to
                        // expiredFiles whatever the cause of the failure; the rest go to
                        // successFiles.
                        for (UploadFile x : resultList) {
                            if (x.resourceUrl == null) {
                                expiredFiles.add(x);
                            } else {
                                successFiles.add(x);
                            }
                        }

                        if (expiredFiles.size() > 0) {
                            for (UploadFile file : expiredFiles) {
                                // expiredTime is in seconds and server time is in milliseconds,
                                // hence the division. For example, expiredTime 100 and a server
                                // time of 105000 ms give 105 > 100, so the listener is told the
                                // signature expired and nothing is retried.
                                if (now / 1000 > file.expiredTime) {
                                    TLog.i("ABC","签名过期了");
                                    listener.signOutOfDate(expiredFiles,successFiles);
                                    return;
                                }
                            }
                        }

                        // 非签名问题
                        Log.i("ABC", "error2=" + r.msg);
                        // Otherwise the failed files are uploaded again with retryCount reduced by
                        // one, successFiles as the new result list and the same totalCount, so
                        // earlier successes still count toward completion. With retryCount 2, a
                        // file gets up to three attempts.
                        if (retryCount > 0) {
                            TLog.i("ABC", "失败重试，重试次数为" + retryCount);
                            if (expiredFiles.size() > 0) {
                                uploadImagesWithRetry(mContext, mCos, expiredFiles, successFiles, retryCount - 1, totalCount, listener);
                            }
                        } else {
                            // Once retries run out, the whole result list, sorted by index, is
                            // reported as error type 4.
                            Collections.sort(resultList, new ComparatorUploadFile());
                            listener.uploadFailed(resultList,4,"上传图片失败！");
                        }
                    }
                    }
                }

                @Override
                public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                    // A cancel reports this round's original fileList at once, without waiting for
                    // the other files.
                    listener.uploadFailed(fileList, 3,"上传图片取消！");
                }

                @Override
                public void onProgress(COSRequest cosRequest, long progress, long max) {
                }
            });
        }
    }


    /**
     * Single-file form with no result list: success wraps the file in a one-element list. Failure
     * first checks signature expiry, then retries recursively until retryCount reaches 0. Cancel
     * and progress are ignored.
     */
    public static void uploadWithRetry(final Context mContext, final COSClient mCos, final UploadFile file,
                                       final int retryCount, final UploadResultListener listener) {
        putFileAsync(mContext, mCos, file, new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                PutObjectResult r = (PutObjectResult) cosResult;
                List<UploadFile>uploadFileList=new ArrayList<>();
                file.resourceUrl = r.resource_path;
                uploadFileList.add(file);
                listener.uploadSuccess(uploadFileList);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                // Uses the same seconds-against-milliseconds test as the batch path; an expired
                // file is reported with an empty success list and is not retried.
                if (ServerTimeUtils.currentServerTimeMillis()/1000>file.expiredTime){
                    List<UploadFile>expiredFileList=new ArrayList<>();
                    expiredFileList.add(file);
                    List<UploadFile>successFileList=new ArrayList<>();
                    listener.signOutOfDate(expiredFileList,successFileList);
                    return;
                }
                if (retryCount > 0) {
                    uploadWithRetry(mContext, mCos, file, retryCount - 1, listener);
                } else {
                    List<UploadFile>uploadFileList=new ArrayList<>();
                    uploadFileList.add(file);
                    listener.uploadFailed(uploadFileList,4,"上传图片失败！");
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {

            }

            @Override
            public void onProgress(COSRequest cosRequest, long progress, long max) {
            }
        });
    }

    /**
     * Builds a PutObjectRequest from the file's bucket, destPath, filePath, insertOnly and sign,
     * and runs putObject on ThreadPool so the caller's thread does not block. A null file or an
     * empty filePath returns without running the request or calling the listener; the empty-path
     * case also shows a toast.
     */
    private static void putFileAsync(final Context mContext, final COSClient mCos, final UploadFile file,
                                     IUploadTaskListener listener) {
        if (file==null){
            Logger2.info("上传文件为空");
            return;
        }
        if (TextUtils.isEmpty(file.filePath)) {
            ToastUtil.makeText(mContext, "文件地址不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(file.bucket);
        request.setCosPath(file.destPath);
        request.setSrcPath(file.filePath);
        request.setInsertOnly(file.insertOnly);
        request.setSign(file.sign);
        request.setListener(listener);

        ThreadPool.execute(() -> doPutObject(mCos, request));
    }

    private static void doPutObject(COSClient mCos, PutObjectRequest request) {
        mCos.putObject(request);
    }

    /**
     * Orders files by ascending index so results come back in the caller's order, whichever upload
     * finished first.
     */
    private static class ComparatorUploadFile implements Comparator<UploadFile>, Serializable {

        @Override
        public int compare(UploadFile uploadFile, UploadFile t1) {
            if (uploadFile.index < t1.index) {
                return -1;
            } else if (uploadFile.index > t1.index) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
