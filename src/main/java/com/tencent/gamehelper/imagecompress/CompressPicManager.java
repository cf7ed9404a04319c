/*
 * Compresses a list of images into a target directory and reports the outcome through
 * CompressCallback, with the work done on one background thread held by a lazily created
 * singleton. PNG sources are first converted to JPEG files in a png/ subdirectory, and each
 * converted path replaces that item's srcPath. Then each item is either kept as the original or
 * compressed, and its outPath and dimensions are written back into the same CompressImgInfo; items
 * left without an outPath get a second JPEG pass. Every stage counts finished items and moves on
 * only when the count reaches the list size, and each directory is emptied first when its files
 * exceed 20 MiB.
 */
package com.tencent.gamehelper.imagecompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.bible.utils.BitmapDecoder;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.FileHashHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.upload.ImageUploadConfig;
import com.tencent.gamehelper.utils.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ni.Jpeg;

import top.zibin.luban.Luban;

/**
 * <p><b>图片压缩管理类，支持jpg和png类型文件压缩.</b></p>
 * <hr>
 */
public class CompressPicManager {

    /**
     * Single worker thread. The cleanup that starts each request is queued here, and the later
     * stages call their tasks' run() directly, so a request's whole chain stays on this thread and
     * requests are handled one at a time.
     */
    private Executor executor;

    private CompressPicManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CompressPicManager instance = null;

    /**
     * 获得单例对象
     * @return CompressPicManager
     */
    public static CompressPicManager getInstance() {
        if (instance == null) {
            synchronized (CompressPicManager.class) {
                if (instance == null) {
                    instance = new CompressPicManager();
                }
            }
        }
        return instance;
    }

    /**
     * <p>图片压缩成功后的回调接口.</p>
     */
    public interface CompressCallback {
        /**
         * Called once per request with the whole list, each item carrying its outPath, width and
         * height.
         */
        void onSuccess(List<CompressImgInfo> successRetPaths);
        /**
         * failedCode 2 means an empty input list, 3 a null target directory and 1 a failed retry;
         * the list passed is the input list or the items gathered so far.
         */
        void onFailed(List<CompressImgInfo> failedRetPaths, int failedCode, String failedMsg);
    }

    /**
     * Same as compressWithFlag with userRequireOrigin false, using the current ImageUploadConfig.
     */
    public void compress(List<CompressImgInfo> compressList, final String targetDir, final CompressCallback callback) {
    	this.compressWithFlag(compressList, targetDir, callback, false);
    }
    
    public void compressWithFlag(List<CompressImgInfo> compressList, final String targetDir, final CompressCallback callback, boolean userRequireOrigin) {
        compressInternal(compressList, targetDir, callback, userRequireOrigin, ImageUploadConfig.getConfig());
    }

    /**
     * 通过参数来决定是否调用压缩方法，不压缩直接透传图片
     */
    public void compressInternal(final List<CompressImgInfo> compressList, final String targetDir, final CompressCallback callback, boolean userRequireOrigin, ImageUploadConfig imageUploadConfig) {
        // Without a callback there is nobody to report to, so nothing is done.
        if (callback == null) {
            return;
        }
        // A null list is also reported through onFailed, which then receives null.
        if (compressList == null || compressList.size() <= 0) {
            TLog.i("CompressPicManager", "图片地址为空");
            callback.onFailed(compressList, 2, "图片地址为空！");
            return;
        }

        // 没有上传配置且用户未要求原图时，直接透传
        if (imageUploadConfig == null && !userRequireOrigin) {
            // Runs on the caller's thread, not the executor, and reads every image's dimensions
            // before returning.
            passThrough(compressList, callback);
            return;
        }

        // From here on, every later stage receives the negation of userRequireOrigin as its origin
        // flag.
        boolean useOriginImage = !userRequireOrigin;

        if (targetDir == null) {
            TLog.i("CompressPicManager", "存储文件夹路径为空");
            callback.onFailed(compressList, 3, "存储文件夹路径为空");
            return;
        }
        final String outDir;
        // Ensures exactly one slash before png/: both "/a/b/" and "/a/b" become "/a/b/png/".
        if (targetDir.lastIndexOf("/") == targetDir.length() - 1) {
            outDir = targetDir + "png/";
        } else {
            outDir = targetDir + "/png/";
        }

        // Creates outDir when at least one PNG needs conversion. The cleanup task below depends on
        // this, because it only reports back for an existing directory.
        final List<ResourceIdsType05> pngList = collectPngTasks(imageUploadConfig, compressList, outDir, useOriginImage);
        if (pngList.size() > 0) {
            // Both outcomes continue identically, so a failed deletion in the png/ cache never
            // blocks compression.
            DirCleanupTask task = new DirCleanupTask(outDir, new CleanupCallback() {
                @Override
                public void onFailure() {
                    compressPngList(pngList, compressList, targetDir, callback, imageUploadConfig, useOriginImage);
                }

                @Override
                public void onSuccess() {
                    compressPngList(pngList, compressList, targetDir, callback, imageUploadConfig, useOriginImage);
                }
            });
            executor.execute(task);
        } else {
            // No PNGs to convert, so the cache cleanup for targetDir is queued on the executor
            // instead.
            cleanCacheThenRun(compressList, targetDir, callback, executor, imageUploadConfig, useOriginImage);
        }
    }
    /**
     * Runs each conversion synchronously on the current thread. A successful one rewrites the
     * matching CompressImgInfo.srcPath, found by the index recorded in collectPngTasks, so the
     * next stage compresses the JPEG instead of the PNG.
     */
    private void compressPngList(List<ResourceIdsType05> pngList, final List<CompressImgInfo> compressList, final String finalTargetDirPath, final CompressCallback compressCallback, final ImageUploadConfig imageUploadConfig, final boolean useOriginImage) {
        // Counts finished conversions; a failure adds an empty string so the count still reaches
        // pngList.size(). Example: three PNGs with one failure still give three entries, the next
        // stage starts once, and the failed item keeps its PNG srcPath.
        final List<String> resultCompressList = Collections.synchronizedList(new ArrayList<String>());
        for (final ResourceIdsType05 resourceIdsType05 : pngList) {
            new PngCompressTask(resourceIdsType05.srcPath, resourceIdsType05.outPath, resourceIdsType05.quality, new PngCompressCallback() {
                @Override
                public void onSuccess2(String srcPath, String outPath) {
                    TLog.d("CompressPicManager", "SuccessPNGScrPath=" + srcPath + "; SuccessPNGOutPath=" + outPath);
                    CompressImgInfo info = compressList.get(resourceIdsType05.index);
                    if (info == null) {
                        TLog.d("CompressPicManager", "compress=null");
                        return;
                    }
                    info.srcPath = outPath;
                    resultCompressList.add(outPath);
                    TLog.d("CompressPicManager", "resultSize=" + resultCompressList.size() + "; pngList.Size=" + pngList.size());
                    // Only the last conversion to finish triggers the next stage, which runs
                    // inline because this is already the worker thread.
                    if (resultCompressList.size() == pngList.size()) {
                        // pngList中图片已经替换为转换后的路径
                        cleanCacheThenRunSync(compressList, finalTargetDirPath, compressCallback, imageUploadConfig, useOriginImage);
                    }
                }

                @Override
                public void onFailed(String failedPath) {
                    TLog.d("CompressPicManager", "FailedPNGScrPath=" + failedPath);
                    resultCompressList.add("");
                    if (resultCompressList.size() == pngList.size()) {
                        cleanCacheThenRunSync(compressList, finalTargetDirPath, compressCallback, imageUploadConfig, useOriginImage);
                    }
                }
            }).run();
        }
    }

    /**
     * A null executor makes cleanCacheThenRun run the cleanup and the compression after it inline
     * on the current thread.
     */
    private void cleanCacheThenRunSync(List<CompressImgInfo> compressList, String targetDirPath, CompressCallback compressCallback, ImageUploadConfig imageUploadConfig, boolean useOriginImage) {
        cleanCacheThenRun(compressList, targetDirPath, compressCallback, null, imageUploadConfig, useOriginImage);
    }

    /**
     * 目录中缓存图片超限时先做清理，再进行压缩；executor为空时在当前线程执行
     */
    private void cleanCacheThenRun(final List<CompressImgInfo> compressList, final String targetDirPath, final CompressCallback compressCallback, Executor executor, final ImageUploadConfig imageUploadConfig, final boolean useOriginImage) {

        // compressInternal already rejects empty lists, so callers in this class always reach the
        // cleanup branch.
        if (compressList.size() > 0) {
            DirCleanupTask task = new DirCleanupTask(targetDirPath, new CleanupCallback() {
                @Override
                public void onFailure() {
                    compressWithoutPng(compressList, targetDirPath, compressCallback, imageUploadConfig, useOriginImage);
                }

                @Override
                public void onSuccess() {
                    compressWithoutPng(compressList, targetDirPath, compressCallback, imageUploadConfig, useOriginImage);
                }
            });
            // A null executor means the caller is already on the worker thread, so the cleanup and
            // the compression after it run right here.
            if (executor == null) {
                task.run();
            } else {
                executor.execute(task);
            }
        } else {
            if (compressCallback != null) {
                compressCallback.onFailed(compressList, 2, "压缩图片为空");
            }
        }
    }

    /**
     * Returns one conversion task per item whose content is detected as PNG and that the config
     * does not mark for original use. Null items, non-PNG files and files that can't be opened are
     * skipped.
     */
    private List<ResourceIdsType05> collectPngTasks(ImageUploadConfig imageUploadConfig, List<CompressImgInfo> compressList, String targetDirPath, boolean useOriginImage) {
        // 收集PNG格式的图片，后续统一转换为JPEG
        List<ResourceIdsType05> pngList = new ArrayList<>();

        if (compressList == null) {
            return pngList;
        }

        for (int i = 0; i < compressList.size(); i++) {
            CompressImgInfo info = compressList.get(i);
            if (info == null) {
                continue;
            }
            String srcPath = info.srcPath;
            File srcFile = new File(srcPath);
            // The output base name is the file's content hash. It falls back to the file name
            // without its last extension ("photo.png" gives "photo"), or to the whole name when
            // there is no dot or only a leading one.
            String suffix = FileHashHelper.hashFile(srcFile);
            if (suffix == null || TextUtils.isEmpty(suffix)) {
                if (srcFile.getName().lastIndexOf(".") <= 0) {
                    suffix = srcFile.getName();
                } else {
                    suffix = srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."));
                }
            }
            String type = null;
            try {
                // The type comes from the file's content, not its extension, so a PNG named .jpg
                // is still converted.
                type = ImageUtil.getImageType(new FileInputStream(srcFile));
                // 判断是否为png格式的文件
                if (type != null && TextUtils.equals(type, "png")) {
                    // When imageUploadConfig is null, which happens only when userRequireOrigin
                    // was true, every PNG is converted.
                    Pair<Integer, Integer> size = getImageSize(srcFile);
                    // 配置为使用原图时，不加入PNG压缩列表
                    if (imageUploadConfig != null
                            && (imageUploadConfig.shouldUseOriginImage(size.first, size.second, srcFile.length())
                            || imageUploadConfig.isUserUseOriginImage(useOriginImage, size.first, size.second, srcFile.length()))) {
                        TLog.i("CompressPicManager", "findPNGList, current config is use origin image, ignore add to pngList, path=" + srcPath);
                        continue;
                    }

                    File targetDir = new File(targetDirPath);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    // targetDirPath already ends in png/, so files with identical content map to
                    // the same output path.
                    String outPath = targetDirPath + suffix + ".jpg";
                    // Records i so the conversion result can be written back into compressList at
                    // the same position.
                    ResourceIdsType05 task = new ResourceIdsType05(srcPath, outPath, 2000, i);
                    pngList.add(task);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pngList;
    }

    /**
     * Returns (0, 0) when the decoder yields fewer than two values, so the config checks then see
     * a zero-sized image.
     */
    private Pair<Integer, Integer> getImageSize(File file) {
        int[] size = BitmapDecoder.getImageSize(file.getAbsolutePath());
        int width = 0;
        int height = 0;
        if (size.length >= 2) {
            width = size[0];
            height = size[1];
        }
        return new Pair<>(width, height);
    }


    /**
     * 不调用压缩方法，复用上层的接口，透传压缩前后的路径
     */
    public void passThrough(final List<CompressImgInfo> compressList, final CompressCallback compressCallback) {
        // 返回原图
        for (int i = 0; i < compressList.size(); i++) {
            CompressImgInfo info = compressList.get(i);
            if (info == null) {
                continue;
            }
            // The original image is used as output: outPath equals srcPath, and width and height
            // come from the source file.
            info.outPath = info.srcPath;
            // 解析Bitmap是耗时的IO操作,该方法也不能放到Ui线程中执行
            int[] size = BitmapDecoder.getImageSize(info.srcPath);
            info.width = size[0];
            info.height = size[1];
        }
        if (compressCallback != null) {
            // Null entries stay in the list handed to onSuccess.
            compressCallback.onSuccess(compressList);
        }
    }

    /**
     * Second pass for items lacking an outPath. resultCompressList already holds the finished
     * items and totalCount is the full size, so each retry adds one item, and the callback that
     * brings the list to totalCount reports for the whole request.
     */
    private void retryJpegCompress(List<CompressImgInfo> retryCompressList, final List<CompressImgInfo> resultCompressList, String targetDir, final int totalCount, final CompressCallback compressCallback) {
        final List<CompressImgInfo> syncResultList = Collections.synchronizedList(resultCompressList);
        for (final CompressImgInfo item : retryCompressList) {
            new JpegCompressTask(item.srcPath, targetDir, new JpegCompressCallback() {
                @Override
                public void onSuccess3(String srcPath, String outPath) {
                    item.outPath = outPath;
                    syncResultList.add(item);
                    // Sorting restores input order, since items were appended in completion order.
                    if (syncResultList.size() == totalCount) {
                        Collections.sort(syncResultList, new CompressImgComparator());
                        TLog.d("ABC", "使用Jpeg压缩成功");
                        compressCallback.onSuccess(syncResultList);
                    }
                }

                @Override
                public void onFailed(String srcPath) {
                    // A failed retry still adds the item with its empty outPath, so the count
                    // reaches totalCount.
                    syncResultList.add(item);
                    if (syncResultList.size() == totalCount) {
                        compressCallback.onFailed(syncResultList, 1, "图片压缩错误");
                    }
                }
            }).run();
        }
    }

    // 对非PNG类型的文件进行压缩
    public void compressWithoutPng(List<CompressImgInfo> compressList, String targetDirPath, final CompressCallback compressCallback, ImageUploadConfig imageUploadConfig, boolean userRequireOrigin) {
        // Collects items as each one finishes; handleJpegSuccess and handleJpegFailure compare its
        // size with compressList.size() to detect the last item.
        final List<CompressImgInfo> resultCompressList = Collections.synchronizedList(new ArrayList<CompressImgInfo>());
        TLog.i("CompressPicManager", "compressFromTimWithoutPNG, imageUploadConfig:" + imageUploadConfig
                + ", userRequireOrigin:" + userRequireOrigin);
        for (int i = 0; i < compressList.size(); i++) {
            final CompressImgInfo item = compressList.get(i);
            if (item == null) {
                continue;
            }
            File srcFile = new File(item.srcPath);
            // Items kept as originals go through handleJpegSuccess with the source file itself, so
            // their outPath is the absolute source path.
            if (shouldUseOrigin(srcFile, imageUploadConfig, userRequireOrigin)) {
                // 使用原图，不需要压缩
                TLog.i("CompressPicManager", "use origin image, no need to compress, path=" + item.srcPath + ", imageUploadConfig:" + imageUploadConfig + ", userRequireOrigin:" + userRequireOrigin);
                handleJpegSuccess(srcFile, item.srcPath, item, resultCompressList, compressList, compressCallback, targetDirPath);
            } else {
                // 按配置需要压缩
                TLog.i("CompressPicManager", "current config is not use origin image, compress it, path=" + item.srcPath);
                // Compression has two steps: ImageUtil.compressImage produces an intermediate
                // path, which Luban then compresses. A null file or an IOException from Luban
                // counts as failure.
                final String compressPath = com.tencent.common.util.ImageUtil.compressImage(item.srcPath, AppContextHolder.getContext());
                File outFile;
                try {
                    outFile = Luban.with(AppContextHolder.getContext()).get(compressPath);
                    if (outFile == null) {
                        TLog.e("CompressPicManager", "luban compress fail return file is null ");
                        handleJpegFailure(compressPath, resultCompressList, item, compressList, compressCallback, targetDirPath);
                    } else {
                        handleJpegSuccess(outFile, compressPath, item, resultCompressList, compressList, compressCallback, targetDirPath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    TLog.e("CompressPicManager", "luban compress fail  " + e.getMessage());
                    handleJpegFailure(compressPath, resultCompressList, item, compressList, compressCallback, targetDirPath);
                }
            }
        }
    }

    /**
     * Decides per item. Without a config, only the passed flag counts. With one, a missing file is
     * never kept as original; otherwise either config rule may keep it, based on width, height and
     * byte size.
     */
    private boolean shouldUseOrigin(File srcFile, ImageUploadConfig imageUploadConfig, boolean userRequireOrigin) {
        // 当前没有获取到上传配置，使用用户自身逻辑
        if (imageUploadConfig == null) {
            return userRequireOrigin;
        }
        // 文件不存在，由上层决策，这里返回false
        if (srcFile == null || !srcFile.exists()) {
            return false;
        }

        long fileSize = srcFile.length();
        Pair<Integer, Integer> size = getImageSize(srcFile);
        int width = size.first;
        int height = size.second;
        if (imageUploadConfig.isUserUseOriginImage(userRequireOrigin, width, height, fileSize)
                || imageUploadConfig.shouldUseOriginImage(width, height, fileSize)) {
            return true;
        }
        return false;
    }

    private void handleJpegFailure(final String failedCompressSrcPath, List<CompressImgInfo> resultCompressList, CompressImgInfo item, List<CompressImgInfo> compressList, CompressCallback compressCallback, String targetDir) {
        TLog.d("CompressPicManager", "FailedCompressSrcPath=" + failedCompressSrcPath);
        resultCompressList.add(item);
        // Dimensions are read from the intermediate path passed in, since no output file was
        // produced.
        int[] size = BitmapDecoder.getImageSize(failedCompressSrcPath);
        item.width = size[0];
        item.height = size[1];
        // Once every item has reported, items without an outPath are split off for the JPEG retry
        // and the rest are carried over as done.
        if (resultCompressList.size() == compressList.size() && compressCallback != null) {
            List<CompressImgInfo> retryCompressList = new ArrayList<>();
            List<CompressImgInfo> resultJpegCompressList = new ArrayList<>();
            for (CompressImgInfo info : resultCompressList) {
                if (info.outPath == null || TextUtils.isEmpty(info.outPath)) {
                    retryCompressList.add(info);
                } else {
                    resultJpegCompressList.add(info);
                }
            }
            retryJpegCompress(retryCompressList, resultJpegCompressList, targetDir, resultCompressList.size(), compressCallback);
        }
    }

    private void handleJpegSuccess(File outFile, String scrPath, CompressImgInfo item, List<CompressImgInfo> resultCompressList, List<CompressImgInfo> compressList, final CompressCallback compressCallback, String targetDir) {
        TLog.d("CompressPicManager", "luban success srcPath=" + scrPath + "; outPath=" + outFile.getAbsolutePath());
        String outPath = outFile.getAbsolutePath();
        // This is the absolute path of the produced file, or of the source when the original is
        // kept; width and height are read from it.
        item.outPath = outPath;
        // 解析Bitmap是耗时的IO操作,该方法也不能放到Ui线程中执行
        int[] size = BitmapDecoder.getImageSize(item.outPath);
        item.width = size[0];
        item.height = size[1];

        resultCompressList.add(item);
        TLog.d("CompressPicManager", "SuccessCompressSrcPath=" + scrPath + "; SuccessCompressOutPath=" + outPath);
        TLog.d("CompressPicManager", "resultCompressList.Size=" + resultCompressList.size() + "; compressList.Size=" + compressList.size());
        // The last item to finish sorts the list by index to restore input order. It then reports
        // success if every item has an outPath, and otherwise retries the ones that don't.
        if (resultCompressList.size() == compressList.size()) {
            Collections.sort(resultCompressList, new CompressImgComparator());
            if (compressCallback != null) {
                boolean flag = true;
                for (CompressImgInfo info : resultCompressList) {
                    if (info.outPath == null || TextUtils.isEmpty(info.outPath)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    TLog.d("ABC", "压缩成功");
                    compressCallback.onSuccess(resultCompressList);
                } else {
                    TLog.d("ABC", "压缩失败");
                    List<CompressImgInfo> retryCompressList = new ArrayList<>();
                    List<CompressImgInfo> resultJpegCompressList = new ArrayList<>();
                    for (CompressImgInfo info : resultCompressList) {
                        if (info.outPath == null || TextUtils.isEmpty(info.outPath)) {
                            retryCompressList.add(info);
                        } else {
                            resultJpegCompressList.add(info);
                        }
                    }
                    retryJpegCompress(retryCompressList, resultJpegCompressList, targetDir, resultCompressList.size(), compressCallback);
                }
            }
        }
    }

    /**
     * <p>将原图压缩成jpg文件.</p>
     * @param imgPath  原图片地址。
     * @param savePath 存储压缩后图片的地址。
     */

    public int compressToJpeg(String imgPath, String savePath){

        // Decodes the image scaled to fit 80% of the screen and writes it as a JPEG at quality 100
        // through Jpeg.compress. Returns that call's result, or -1 when creating the file or
        // compressing throws.
        File target=null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //只读边界不读内容

        options.inJustDecodeBounds = true;


        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, and
        // BitmapFactory returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        Log.d("ABC", "srcPic="+imgPath);
        //先计算是否需要压缩
        int imgHeight = options.outHeight;
        int imgWith = options.outWidth;
        int[] phoneScreenSize = DeviceInfoUtils.getScreenSize(AppContextHolder.getContext());

        // The target box is 80% of the screen; for example, a 1080x1920 screen gives 864x1536.
        float screenWidth = (float) (phoneScreenSize[0] * 0.8);
        float screenHeight = (float) (phoneScreenSize[1] * 0.8);

        // The width/height ratios decide which side to fit. With the 864x1536 box (ratio 0.5625),
        // a 4000x3000 image (1.33) fits the width and gives 864x648, while a 1000x4000 image
        // (0.25) fits the height and gives 384x1536. Images already inside the box keep their
        // size.
        float imageDpi = imgWith * 1.0f / imgHeight;
        float screenDpi = 1.0f * screenWidth / screenHeight;
        int reqWidth = imgWith;
        int reqHeight = imgHeight;
        if (imgHeight > screenHeight || imgWith > screenWidth) {
            if (imageDpi < screenDpi) {//如果图片长宽比小于屏幕时,按照屏幕的高作为基准缩放
                reqWidth = (int)(screenHeight / imgHeight * imgWith);
                reqHeight = (int) screenHeight;
            } else {
                if (imageDpi > screenDpi) {//如果图片的长宽大于屏幕的话,按照屏幕的宽度作为基准
                    reqHeight = (int)(screenWidth / imgWith * imgHeight);
                } else {
                    // Equal ratios use the whole box.
                    reqHeight = (int) screenHeight;
                }
                reqWidth = (int) screenWidth;
            }
        }


        // The sample size comes from BitmapDecoder.computeSampleSize, using the bounds just read
        // and the requested size.
        options.inSampleSize = BitmapDecoder.computeSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;//读出图片
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        // An OutOfMemoryError is only logged, which leaves bitmap as returned by the bounds-only
        // decode.
        try{
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }catch(OutOfMemoryError outOfMemoryError){

            outOfMemoryError.printStackTrace();
        }
        target = new File(savePath);
        try {
            target.createNewFile();
            // The native result is returned unchanged; JpegCompressTask treats 0 as success.
            int result = Jpeg.compress(bitmap, 100, target.toString());
            return result;
        } catch (Exception e) {
            TLog.e("ABC", "JPEG compress fail " + e.getMessage());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Inner (non-static) class because it calls the enclosing compressToJpeg. It first runs
     * ImageUtil.compressImage on the source, then re-encodes that result into outDir.
     */
    public class JpegCompressTask implements Runnable {
        String srcPath;
        String outDir;
        JpegCompressCallback callback;

        public JpegCompressTask(String srcPath, String outDir, JpegCompressCallback callback) {
            this.srcPath = srcPath;
            this.outDir = outDir;
            this.callback = callback;
        }

        @Override
        public void run() {
            // srcPath is replaced here, so the callbacks report the intermediate path, not the one
            // passed in.
            srcPath = com.tencent.common.util.ImageUtil.compressImage(srcPath, AppContextHolder.getContext());
            File srcFile = new File(srcPath);
            String suffix;
            if (srcFile.getName().lastIndexOf(".") <= 0) {
                suffix = srcFile.getName();
            } else {
                suffix = srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."));
            }
            String type = null;
            try {
                type = ImageUtil.getImageType(new FileInputStream(srcFile));
                if (type != null) {
                    // The output is outDir, then the base name, then the detected type as
                    // extension, so outDir must end with a separator. For example, outDir "/t/"
                    // and an intermediate "a.tmp" detected as png give "/t/a.png".
                    String outPath = outDir + suffix + "." + type;
                    int code = compressToJpeg(srcPath, outPath);
                    if (code == 0) {
                        if(callback != null) {
                            callback.onSuccess3(srcPath, outPath);
                        }
                    } else {
                        if(callback != null) {
                            callback.onFailed(srcPath);
                        }
                    }
                } else {
                    if(callback != null) {
                        callback.onFailed(srcPath);
                    }
                }
            } catch (FileNotFoundException e) {
                // When the file can't be opened, neither callback fires.
                e.printStackTrace();
            }
        }
    }

    public interface JpegCompressCallback {
        void onSuccess3(String srcPath, String outPath);
        void onFailed(String srcPath);
    }

    /**
     * Converts one source to a JPEG at outPath through ImageUtil.saveScaledJpeg with the given
     * quality value, and reports success only on return code 0.
     */
    public static class PngCompressTask implements Runnable {
        String srcPath;
        int quality;
        String outPath;
        PngCompressCallback callback;

        public PngCompressTask(String srcPath, String outPath, int quality, PngCompressCallback callback) {
            this.srcPath = srcPath;
            this.quality = quality;
            this.outPath = outPath;
            this.callback = callback;
        }

        @Override
        public void run() {
            int code = ImageUtil.saveScaledJpeg(srcPath, quality, outPath);
            if (code == 0) {
                if(callback != null) {
                    callback.onSuccess2(srcPath, outPath);
                }
            } else {
                if(callback != null) {
                    callback.onFailed(srcPath);
                }
            }
        }
    }

    /**
     * Empties a directory when its files' sizes add up to more than MAX_CACHE_SIZE (20 MiB), then
     * reports whether every deletion succeeded.
     */
    public static class DirCleanupTask implements Runnable {
        String dirPath;
        CleanupCallback callback;

        public DirCleanupTask(String dirPath, CleanupCallback callback) {
            this.dirPath = dirPath;
            this.callback = callback;
        }

        @Override
        public void run() {
            File dir = new File(dirPath);
            // For a missing directory neither callback runs, so whatever was to follow the cleanup
            // does not start.
            if (dir.exists()) {
                int allLength = 0;
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file != null) {
                        allLength += file.length();
                    }
                }
                boolean isOk = true;
                // All files are deleted, not just enough to get under the limit. For example, 25
                // MiB of cached images clears the whole directory, while 15 MiB leaves it
                // untouched.
                if(allLength > MAX_CACHE_SIZE) {
                    for (File file : files) {
                        if (file != null) {
                            boolean deleted = file.delete();
                            if (!deleted) {
                                isOk = false;
                            }
                        }
                    }
                }
                // onFailure means at least one delete returned false; when the total is under the
                // limit, nothing is deleted and onSuccess follows.
                if (callback != null) {
                    if(isOk) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        }
    }

    // 覆盖之前缓存图片的大小，最大20M
    private static long MAX_CACHE_SIZE = 20*1024*1024;

    public interface PngCompressCallback {
        void onSuccess2(String srcPath, String outPath);
        void onFailed(String srcPath);
    }

    /**
     * The callers in this class treat both outcomes the same and go on to compression.
     */
    public interface CleanupCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Orders nulls first and then by ascending index, restoring input order after items were
     * appended as they finished.
     */
    private static class CompressImgComparator implements Comparator<CompressImgInfo>, Serializable {
        @Override
        public int compare(CompressImgInfo info1, CompressImgInfo info2) {
            if (info1 == null && info2 == null) {
                return 0;
            } else if (info1 == null) {
                return -1;
            } else if (info2 == null) {
                return 1;
            }
            if (info1.index < info2.index) {
                return -1;
            } else if (info1.index > info2.index) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
