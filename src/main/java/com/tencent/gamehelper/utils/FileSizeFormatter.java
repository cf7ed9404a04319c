/*
 * Formats a byte count with 1024-based units and two decimal places.
 */
package com.tencent.gamehelper.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class FileSizeFormatter {
    public static final FileSizeFormatter INSTANCE = new FileSizeFormatter();
    private FileSizeFormatter() { }
    /**
     * Example: 1536 is below 1048576, so it becomes 1536 / 1024 = 1.5, printed as "1.50K". Zero
     * returns "0B" directly, and negative sizes take the byte branch.
     */
    public static final String formatFileSize(long fileSize) {
        if (fileSize == 0L) {
            return "0B";
        }

        NumberFormat df = new DecimalFormat("#.00");

        if (fileSize < 1024) {
            return df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            return df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            return df.format((double) fileSize / 1048576) + "M";
        } else {
            return df.format((double) fileSize / 1073741824) + "G";
        }
    }
}
