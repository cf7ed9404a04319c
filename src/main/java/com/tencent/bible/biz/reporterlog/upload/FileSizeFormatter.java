/*
 * Formats a byte count with two decimals and a one-letter unit for log messages; LogUploadTask
 * uses it to report the size of the file it sends.
 */
package com.tencent.bible.biz.reporterlog.upload;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 大小格式化工具类
 */
public final class FileSizeFormatter {
    public static final FileSizeFormatter INSTANCE = new FileSizeFormatter();

    private FileSizeFormatter() {
    }

    public final static String formatSize(long size) {
        String result = "";
        // Zero is special-cased to "0B" instead of being formatted.
        if (size == 0L) {
            result = "0B";
        } else {
            NumberFormat sb = new DecimalFormat("#.00");
            if (size < 1024L) {
                result = sb.format((double) size) + "B";
            } else if (size < 1048576L) {
                // Divides by the unit size, e.g. 1536 gives "1.50K"; 1048576 and 1073741824 are
                // 2^20 and 2^30.
                result = sb.format((double) size / 1024) + "K"; //小于1M
            } else if (size < 1073741824L) {
                result = sb.format((double) size / 1048576) + "M";
            } else {
                result = sb.format((double) size / 1073741824L) + "G";
            }
        }
        return result;
    }
}
