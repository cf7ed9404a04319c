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
  public static Bitmap cropBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2) {
    return BitmapDecoder.cropBitmap(paramBitmap, paramInt1, paramInt2);
  }
  
  public static Bitmap decodeFile(String paramString) {
    return BitmapDecoder.decodeFile(paramString);
  }
  
  public static Bitmap decodeSampledFile(String paramString, int paramInt) {
    return BitmapDecoder.decodeSampledFile(paramString, paramInt);
  }
  
  public static Bitmap drawableToBitmap(Drawable paramDrawable) {
    return BitmapDecoder.drawableToBitmap(paramDrawable);
  }
  
  // shrinks the bitmap in 10% steps until it takes at most 15 MB
  public static Bitmap limitBitmapSize(Bitmap paramBitmap) {
    if (paramBitmap == null)
      return null; 
    try {
      // The size is rowBytes times height, computed in long so large bitmaps do not overflow int.
      // 15728640 is 15 * 1024 * 1024.
      if ((long)paramBitmap.getRowBytes() * paramBitmap.getHeight() > 15728640L) {
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        float f = 1.0F;
        while (true) {
          // The first pass uses factor 1.0, which keeps the original size. Later passes use 0.9,
          // 0.8 and so on of the original width and height, each applied to the previous pass's
          // output.
          paramBitmap = scale(paramBitmap, (int)(i * f), (int)(j * f));
          if (paramBitmap == null || (long)paramBitmap.getRowBytes() * paramBitmap.getHeight() <= 15728640L)
            return paramBitmap; 
          f = (float)(f - 0.1D);
        } 
      } 
      return paramBitmap;
    } catch (Throwable throwable) {
      // After any error, the bitmap the loop last held is returned.
      TLog.printStackTrace(throwable);
      return paramBitmap;
    } 
  }
  
  public static Bitmap scale(Bitmap paramBitmap, int paramInt1, int paramInt2) {
    return BitmapDecoder.scaleBitmap(paramBitmap, paramInt1, paramInt2);
  }
  
  public static byte[] bitmapToBytes(Bitmap paramBitmap) {
    return BitmapDecoder.bitmapToBytes(paramBitmap);
  }
  
  public static Bitmap viewToBitmap(View paramView) {
    return BitmapDecoder.viewToBitmap(paramView);
  }
}
