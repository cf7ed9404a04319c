/*
 * Trims the image cache directory once its ".cache" files add up to more than 5 MiB, deleting the
 * oldest entries first.
 */
package com.tencent.gamehelper.imagesave;

import com.tencent.common.util.Logger2;

import java.io.File;
import java.util.Arrays;

public class ClearFileTask implements Task {

    private static final long limitSize = 5*1024*1024; // 5M
    @Override
    public void run() {
        File cacheDir = new File(ImageSaver.cacheDir);

        File[] files = cacheDir.listFiles();

        if (files != null) {
            int filesize = 0;
            for(int i=0; i<files.length; i++) {
                if (!files[i].getName().contains(".cache")) continue;
                filesize +=files[i].length();
            }

            if (filesize > limitSize) {
                // size 5M
                int removeCount = (int)(files.length * 0.4 + 1);
                Arrays.sort(files, new FileLastModifySort());
                for(int i=0; i<removeCount;i++) {
                    // Only names containing ".cache" are deleted, so other files among the oldest
                    // entries are skipped but still use up the count.
                    if (files[i].getName().contains(".cache") && !files[i].delete()) {
                        Logger2.error("ClearFileTask", "delete failed");
                    }
                }
            }
        }
    }
}
