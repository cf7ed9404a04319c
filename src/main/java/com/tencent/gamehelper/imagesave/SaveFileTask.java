/*
 * Writes a bitmap as PNG into the cache directory under the MD5 of its key, the name ImageSaver
 * looks for. It writes to a ".tmp" file first and renames it to ".cache" only on success, so a
 * partly written file never carries the cache name.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;

import com.tencent.common.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 将获取到的图片保存为本地缓存文件
 *
 */
public class SaveFileTask implements Task {

    private String cacheKey;
    private Bitmap bitmap;

    public SaveFileTask(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.cacheKey = key;
    }

    @Override
    public void run() {
        File file = new File(ImageSaver.cacheDir);
        //目录不存在则先创建目录
        if (!file.exists()) {
            // If the directory cannot be created, the bitmap is not saved and nothing is reported.
            if (!file.mkdirs()) {
                return;
            }
        }

        String key = Md5Util.md5(cacheKey);
        String filePath = new File(file, key).getAbsolutePath();

        File toFile = new File(filePath + ".cache");

        File tempFile = new File( filePath + ".tmp");
        FileOutputStream fileOutputStream = null;

        boolean status = false;
        try {

            fileOutputStream = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            status = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            status = false;
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        } finally {
            try {
                // 关闭资源是重要动作。
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean rename_status = false;
        if (status) {
            rename_status = tempFile.renameTo(toFile);
        }

        // On any failure the temp file is removed; a failed delete is only logged.
        if (!status || !rename_status) {
            if (!tempFile.delete()) {
                Logger2.error("SaveFileTask", "Delete failed");
            }
        }

    }
}
