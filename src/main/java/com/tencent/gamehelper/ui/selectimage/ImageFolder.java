/*
 * Describes one folder of images for the selector: its display name, path, cover image and
 * contained images. Equality and hashing use only folderPath, so two instances with the same path
 * are treated as the same folder in lists and hash-based collections.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.text.TextUtils;

import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.List;

/**
 * 图片文件夹实体
 */
public class ImageFolder {
    // 文件夹名
    public String name;
    // 文件夹路径
    public String folderPath;
    // 封面路径
    public ImgUri cover;
    // 包含的图片
    public List<ImgUri> images;

    /**
     * Only compare folder path
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        try {
            // A non-ImageFolder argument throws here. The exception is caught and the method falls
            // back to identity comparison, which is false for an object of another type.
            ImageFolder another = (ImageFolder) object;
            return TextUtils.equals(another.folderPath, this.folderPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // For a non-null path this matches equals: the same path gives the same hash.
        return folderPath == null ? super.hashCode() : folderPath.hashCode();
    }
}
