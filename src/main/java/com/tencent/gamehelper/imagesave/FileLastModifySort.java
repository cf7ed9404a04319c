/*
 * Orders files by last-modified time, oldest first. Null or missing files sort before every
 * existing file, and two missing files compare as equal.
 */
package com.tencent.gamehelper.imagesave;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * 时间升序，空值在前
 */
public class FileLastModifySort implements Comparator<File>, Serializable {

    @Override
    public int compare(File f1, File f2) {
        boolean f1nf = f1 == null || !f1.exists();
        boolean f2nf = f2 == null || !f2.exists();

        if (f1nf || f2nf) {
            // Existence is checked first, so lastModified is only read on files that exist.
            return f1nf ? (f2nf ? 0 : -1) : 1;
        }

        if (f1.lastModified() > f2.lastModified()) {
            return 1;
        } else if (f1.lastModified() == f2.lastModified()) {
            return 0;
        }

        return -1;
    }
}
