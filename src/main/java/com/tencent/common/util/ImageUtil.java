/*
 * Produces an upright copy of an image whose EXIF orientation says it is rotated. compressImage
 * reads the angle with readPictureDegree and decodes a scaled-down bitmap. saveRotatedBitmap then
 * rotates that bitmap and writes it as PNG into the external cache directory, under a name taken
 * from a digest of the source path. At any failure the original path is returned instead.
 */
package com.tencent.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.tencent.bible.utils.BitmapDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
  // rotates the bitmap and saves it as PNG in the external cache dir, returns the new path
  protected static String saveRotatedBitmap(String path, Bitmap bitmap, int degrees, Context context) {
    if (bitmap == null || path == null)
      return null; 
    // The finally block recycles the bitmap returned by rotateBitmap on every path, including
    // after a successful save.
    bitmap = BitmapDecoder.rotateBitmap(bitmap, degrees);
    FileOutputStream fileOutputStream = null;
    try {
      File cacheDir = context.getApplicationContext().getExternalCacheDir();
      if (cacheDir == null)
        return null; 
      // The name depends only on the source path, so rotating the same path again overwrites the
      // same file.
      String outPath = cacheDir.getAbsolutePath() + "/r_" + DigestUtil.getDigest(path);
      fileOutputStream = new FileOutputStream(outPath);
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
      try {
        fileOutputStream.close();
      } catch (IOException iOException) {
        iOException.printStackTrace();
      } 
      return outPath;
    } catch (FileNotFoundException fileNotFoundException) {
      fileNotFoundException.printStackTrace();
      return null;
    } finally {
      if (bitmap != null)
        bitmap.recycle(); 
      if (fileOutputStream != null)
        try {
          fileOutputStream.close();
        } catch (IOException iOException) {
          iOException.printStackTrace();
        }  
    } 
  }
  
  protected static int readPictureDegree(String path) {
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      // EXIF values 3, 6 and 8 become 180, 90 and 270 degrees. Any other value, or a failure to
      // read the file, gives 0.
      int orientation = exifInterface.getAttributeInt("Orientation", 1);
      if (orientation == 3)
        return 180; 
      if (orientation == 6)
        return 90; 
      if (orientation == 8)
        return 270; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return 0;
  }
  
  // returns a path to an upright copy of the image when its EXIF orientation is rotated
  public static String compressImage(String path, Context context) {
    int degrees = readPictureDegree(path);
    // An image with no rotation is returned unchanged and is never decoded.
    if (degrees != 0) {
      int[] size = BitmapDecoder.getImageSize(path);
      int maxWidth = 0;
      int maxHeight;
      // When the first dimension is larger, decodeScaledFile gets 2000, 1200. When it is smaller
      // it gets 1200, 2000, and when the two are equal it gets 1200, 1200. An unknown size passes
      // 0, 0.
      if (size != null && size.length == 2) {
        maxHeight = 1200;
        if (size[0] > size[1]) {
          maxWidth = 2000;
        } else if (size[0] < size[1]) {
          maxWidth = 1200;
          maxHeight = 2000;
        } else {
          maxWidth = 1200;
        } 
      } else {
        maxHeight = 0;
      } 
      Bitmap bitmap = BitmapDecoder.decodeScaledFile(path, maxWidth, maxHeight);
      String result;
      if (bitmap != null) {
        result = saveRotatedBitmap(path, bitmap, degrees, context);
      } else {
        // If decoding fails, the original path becomes the result.
        result = path;
      } 
      if (bitmap != null)
        bitmap.recycle(); 
      // A null from saveRotatedBitmap falls through to the original path.
      if (result != null)
        return result; 
    } 
    return path;
  }
}
