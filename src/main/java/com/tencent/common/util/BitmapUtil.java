/*
 * Static wrappers around BitmapDecoder for decoding, cropping, scaling and converting bitmaps.
 * limitBitmapSize adds its own loop on top of scale.
 */
package com.tencent.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.bible.utils.BitmapDecoder;
import com.tencent.common.log.TLog;

public abstract class BitmapUtil {
  public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
    return BitmapDecoder.cropBitmap(bitmap, width, height);
  }
  
  public static Bitmap decodeFile(String path) {
    return BitmapDecoder.decodeFile(path);
  }
  
  public static Bitmap decodeSampledFile(String path, int maxSide) {
    return BitmapDecoder.decodeSampledFile(path, maxSide);
  }
  
  public static Bitmap drawableToBitmap(Drawable drawable) {
    return BitmapDecoder.drawableToBitmap(drawable);
  }
  
  // shrinks the bitmap in 10% steps until it takes at most 15 MB
  public static Bitmap limitBitmapSize(Bitmap bitmap) {
    if (bitmap == null)
      return null; 
    try {
      // The size is rowBytes times height, computed in long so large bitmaps do not overflow int.
      // 15728640 is 15 * 1024 * 1024.
      if ((long)bitmap.getRowBytes() * bitmap.getHeight() > 15728640L) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float factor = 1.0F;
        while (true) {
          // The first pass uses factor 1.0, which keeps the original size. Later passes use 0.9,
          // 0.8 and so on of the original width and height, each applied to the previous pass's
          // output.
          bitmap = scale(bitmap, (int)(width * factor), (int)(height * factor));
          if (bitmap == null || (long)bitmap.getRowBytes() * bitmap.getHeight() <= 15728640L)
            return bitmap; 
          factor = (float)(factor - 0.1D);
        } 
      } 
      return bitmap;
    } catch (Throwable throwable) {
      // After any error, the bitmap the loop last held is returned.
      TLog.printStackTrace(throwable);
      return bitmap;
    } 
  }
  
  public static Bitmap scale(Bitmap bitmap, int width, int height) {
    return BitmapDecoder.scaleBitmap(bitmap, width, height);
  }
  
  public static byte[] bitmapToBytes(Bitmap bitmap) {
    return BitmapDecoder.bitmapToBytes(bitmap);
  }
  
  public static Bitmap viewToBitmap(View view) {
    return BitmapDecoder.viewToBitmap(view);
  }
}
