/*
 * Renders text as a QR code bitmap, either plain or with a picture over its centre. Both methods
 * ask ZXing's writer for a module matrix with UTF-8 content. They turn that matrix into a
 * row-major array of opaque black and white ARGB pixels and copy it into a new ARGB_8888 bitmap.
 * An encoding failure yields null rather than an exception. The logo variant uses the highest
 * error-correction level so scanners can still recover the modules hidden under the picture.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.tencent.common.util.DensityUtils;

import java.util.Hashtable;

public class QrCodeUtils {
    public static Bitmap createQrBitmap(Context context, String content, int width, int height, Bitmap logo) {
        Bitmap newBitmap = null;
        try {
            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            // Level L keeps the most data capacity but tolerates the least damage, which suits a
            // code with nothing drawn over it.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L); //设置容错等级
            BitMatrix matrix = new QrCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // The bitmap is sized from the matrix rather than the arguments, so the pixel loop
            // below never reads outside the matrix.
            width = matrix.getWidth();
            height = matrix.getHeight();
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Row y starts at y * width in the flat array; with width 200, pixel (3, 2) lands
                // at index 403.
                int startY = y * width;
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[startY + x] = 0xff000000;
                    } else {
                        pixels[startY + x] = 0xffffffff;
                    }
                }
            }
            newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return newBitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public static Bitmap createQrBitmapWithLogo(Context context, String content, int width, int height, Bitmap logo) {
        int logoPadding = DensityUtils.dpToPx(context, 3.0F);
        Bitmap newBitmap = null;
        try {
            // logoSize is half the logo's side: a 400-pixel-wide code gets logoSize 50 and a logo
            // of 100 by 100.
            int logoSize = width / 8;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置容错等级
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int halfW = w / 2;
            int halfH = h / 2;
            Matrix m = new Matrix();
            // Scales each axis separately to exactly 2 * logoSize, so a non-square source is
            // stretched into a square.
            m.setScale(logoSize * 2f / logo.getWidth(), logoSize * 2f / logo.getHeight());
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                    logo.getHeight(), m, false);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The outer test marks a square band around the centre, logoSize plus
                    // logoPadding on each side, that is cleared of modules; with width 400 and
                    // padding p that is x and y strictly between 150 - p and 250 + p.
                    if (x > (halfW - logoSize - logoPadding) && x < (halfW + logoSize + logoPadding) && y > (halfH - logoSize - logoPadding) && y < (halfH + logoSize + logoPadding)) {
                        // 该位置用于存放图片信息
                        // 记录图片每个像素信息
                        if (x > halfW - logoSize && x < halfW + logoSize && y > halfH - logoSize && y < halfH + logoSize) {
                            // Shifts canvas coordinates into the logo's own; with halfW 200 and
                            // logoSize 50, canvas x 151 reads logo column 1 and x 249 reads column
                            // 99.
                            pixels[y * w + x] = logo.getPixel(x - halfW + logoSize, y - halfH + logoSize);
                        } else {
                            // Pixels between the logo edge and the padding edge are painted white,
                            // framing the logo against the surrounding modules.
                            pixels[y * w + x] = 0xffffffff;
                        }
                    } else {
                        // 存放二维码
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
            }
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return newBitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
