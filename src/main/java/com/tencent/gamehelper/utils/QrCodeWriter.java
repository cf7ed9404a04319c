/*
 * Implements ZXing's Writer for QR codes only. It checks the inputs, encodes the text with ZXing's
 * Encoder at the requested or default error correction level, then scales the module grid into a
 * BitMatrix. It adds no quiet zone, and the result may be smaller than the requested size.
 */
package com.tencent.gamehelper.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Hashtable;

public final class QrCodeWriter implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Hashtable hints) throws WriterException {
        // Null or empty contents, and any format other than QR_CODE, throw
        // IllegalArgumentException; zero sizes are accepted and give the unscaled grid.
        if (contents == null || contents.length() == 0) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width +
                    'x' + height);
        }

        // Level L is used unless the hints carry an ERROR_CORRECTION value.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        if (hints != null) {
            ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel)
                    hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
        }

        QRCode code = new QRCode();
        Encoder.encode(contents, errorCorrectionLevel, hints, code);
        return renderMatrix(code, width, height);
    }

    // Scales each module by a whole multiple, without padding.
    private static BitMatrix renderMatrix(QRCode code, int width, int height) {
        ByteMatrix matrix = code.getMatrix();
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Requested sizes below the grid are raised to the grid size, so the scale factor is at
        // least 1.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // One integer scale for both axes keeps modules square. Example: a 25x25 grid requested at
        // 200x180 gives min(8, 7) = 7, so the output is 175x175.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

        BitMatrix output = new BitMatrix(matrixWidth * multiple, matrixHeight * multiple);

        for (int inputY = 0, outputY = 0; inputY < matrixHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = 0; inputX < matrixWidth; inputX++, outputX += multiple) {
                // Each dark module fills a multiple-by-multiple block at its scaled position,
                // starting from the top-left corner.
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
}
