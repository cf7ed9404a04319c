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
  protected static String saveRotatedBitmap(String paramString, Bitmap paramBitmap, int paramInt, Context paramContext) {
    if (paramBitmap == null || paramString == null)
      return null; 
    // The finally block recycles the bitmap returned by rotateBitmap on every path, including
    // after a successful save.
    paramBitmap = BitmapDecoder.rotateBitmap(paramBitmap, paramInt);
    FileOutputStream fileOutputStream = null;
    try {
      File file = paramContext.getApplicationContext().getExternalCacheDir();
      if (file == null)
        return null; 
      // The name depends only on the source path, so rotating the same path again overwrites the
      // same file.
      String str = file.getAbsolutePath() + "/r_" + DigestUtil.getDigest(paramString);
      fileOutputStream = new FileOutputStream(str);
      paramBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
      try {
        fileOutputStream.close();
      } catch (IOException iOException) {
        iOException.printStackTrace();
      } 
      return str;
    } catch (FileNotFoundException fileNotFoundException) {
      fileNotFoundException.printStackTrace();
      return null;
    } finally {
      if (paramBitmap != null)
        paramBitmap.recycle(); 
      if (fileOutputStream != null)
        try {
          fileOutputStream.close();
        } catch (IOException iOException) {
          iOException.printStackTrace();
        }  
    } 
  }
  
  protected static int readPictureDegree(String paramString) {
    try {
      ExifInterface exifInterface = new ExifInterface(paramString);
      // EXIF values 3, 6 and 8 become 180, 90 and 270 degrees. Any other value, or a failure to
      // read the file, gives 0.
      int j = exifInterface.getAttributeInt("Orientation", 1);
      if (j == 3)
        return 180; 
      if (j == 6)
        return 90; 
      if (j == 8)
        return 270; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return 0;
  }
  
  // returns a path to an upright copy of the image when its EXIF orientation is rotated
  public static String compressImage(String paramString, Context paramContext) {
    int k = readPictureDegree(paramString);
    // An image with no rotation is returned unchanged and is never decoded.
    if (k != 0) {
      int[] arrayOfInt = BitmapDecoder.getImageSize(paramString);
      int i = 0;
      int j;
      // When the first dimension is larger, decodeScaledFile gets 2000, 1200. When it is smaller
      // it gets 1200, 2000, and when the two are equal it gets 1200, 1200. An unknown size passes
      // 0, 0.
      if (arrayOfInt != null && arrayOfInt.length == 2) {
        j = 1200;
        if (arrayOfInt[0] > arrayOfInt[1]) {
          i = 2000;
        } else if (arrayOfInt[0] < arrayOfInt[1]) {
          i = 1200;
          j = 2000;
        } else {
          i = 1200;
        } 
      } else {
        j = 0;
      } 
      Bitmap bitmap = BitmapDecoder.decodeScaledFile(paramString, i, j);
      String str;
      if (bitmap != null) {
        str = saveRotatedBitmap(paramString, bitmap, k, paramContext);
      } else {
        // If decoding fails, the original path becomes the result.
        str = paramString;
      } 
      if (bitmap != null)
        bitmap.recycle(); 
      // A null from saveRotatedBitmap falls through to the original path.
      if (str != null)
        return str; 
    } 
    return paramString;
  }
}
