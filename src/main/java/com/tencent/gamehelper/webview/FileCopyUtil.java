/*
 * Copies a bundled asset, or any input stream, to an output stream in 1 KB blocks and reports
 * success as a boolean. copyAsset opens the asset and the target file, which is created or
 * truncated, and leaves closing both streams to copyStream once both are open.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;

import com.tencent.bible.utils.IoUtils;
import com.tencent.common.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件拷贝工具类
 */
public class FileCopyUtil {
    /**
     * 从Asset拷贝文件
     *
     * @param context   上下文
     * @param assetName 要拷贝的源文件名称
     * @param path      要拷贝的目标文件全路径
     * @return 拷贝成功true, 失败false
     */
    public static boolean copyAsset(Context context, String assetName, String path) {
        try {
            InputStream in = context.getAssets().open(assetName);
            File file = new File(path);
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                IoUtils.closeQuietly(in);
                throw e;
            }
            return copyStream(in, out);
        } catch (IOException e) {
            Logger2.error("拷贝异常");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 拷贝流的内容
     *
     * @param in  输入流
     * @param out 输出流
     * @return 拷贝成功true, 失败false
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            int byteCount = 0;
            byte[] buffer = new byte[1024];
            // The loop stops when read returns -1 at the end of the stream.
            while ((byteCount = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteCount);
            }
            // Both streams are closed once the copy ends, whether or not it succeeds, so callers
            // must not use them afterwards.
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return false;
    }
}
