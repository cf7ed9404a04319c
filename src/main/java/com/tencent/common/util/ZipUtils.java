/*
 * Extracts zip archives into a directory and packs a file or directory tree into a zip. unzip
 * walks the entries and skips any whose canonical path falls outside the target directory. It
 * creates parent directories as needed and copies each file in 1 KB chunks. zip writes the source
 * under its own name as the entry root and recurses through addToZip, so entry names are paths
 * relative to the source's parent.
 */
package com.tencent.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Returns false when the entry enumeration is null. After any Exception it prints the
     * stack trace, closes what is open and returns false; any other Throwable is rethrown after the
     * same cleanup.
     */
    public static boolean unzip(String zipFile, String targetDir) {
        BufferedInputStream bi = null;
        ZipFile zf = null;
        BufferedOutputStream bo = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration<?> entries = zf.entries();
            if (entries == null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                // Entry names are joined with '/'. An entry such as "../x" resolves outside
                // targetDir and is skipped.
                String filePath = targetDir + "/" + ze.getName();
                if (!isInsideDir(targetDir, filePath)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    File decompressDirFile = new File(filePath);
                    if (!decompressDirFile.exists()) {
                        decompressDirFile.mkdirs();
                    }
                } else {
                    // Parent directories are created here, so extraction works even when the
                    // archive has no explicit directory entries.
                    String fileDir = filePath.substring(0, filePath.lastIndexOf("/"));
                    File fileDirFile = new File(fileDir);
                    if (!fileDirFile.exists()) {
                        fileDirFile.mkdirs();
                    }
                    bo = new BufferedOutputStream(new FileOutputStream(targetDir + "/" + ze.getName()));
                    bi = new BufferedInputStream(zf.getInputStream(ze));
                    byte[] readContent = new byte[1024];
                    int readCount = bi.read(readContent);
                    while (readCount != -1) {
                        bo.write(readContent, 0, readCount);
                        readCount = bi.read(readContent);
                    }
                    // The output stream is closed and nulled after each copy, so the final cleanup
                    // only closes a stream left open by a failure.
                    bo.close();
                    bo = null;
                }
            }
            try {
                zf.close();
                if (bo != null) {
                    bo.close();
                }
                if (bi != null) {
                    bi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (zf != null) {
                    zf.close();
                }
                if (bo != null) {
                    bo.close();
                }
                if (bi != null) {
                    bi.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                return false;
            }
            return false;
        } catch (Throwable th) {
            try {
                if (zf != null) {
                    zf.close();
                }
                if (bo != null) {
                    bo.close();
                }
                if (bi != null) {
                    bi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator on base stops a sibling
     * such as "/out2" from matching "/out". The second test accepts an entry that resolves to
     * targetDir itself.
     */
    private static boolean isInsideDir(String targetDir, String filePath) throws IOException {
        String base = new File(targetDir + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String path = new File(filePath).getCanonicalPath();
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

    /**
     * path is the parent prefix and srcFile the relative entry name. An empty directory gets its
     * own entry ending in a separator so that it survives extraction.
     */
    private static void addToZip(String path, String srcFile, ZipOutputStream zip)
            throws IOException {
        if (zip == null) {
            return;
        }
        File folder = new File(path + srcFile);
        if (folder.isFile()) {
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream inputStream = new FileInputStream(folder);
            try {
                zip.putNextEntry(zipEntry);
                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    zip.write(buffer, 0, length);
                }
                zip.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = folder.list();
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(srcFile + "/");
                zip.putNextEntry(zipEntry);
                zip.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addToZip(path, srcFile + "/" + fileList[i], zip);
            }
        }
    }

    public static void zip(String sourcePath, String destinationPath)
            throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                destinationPath));
        try {
            File zipFile = new File(sourcePath);
            // A source of /a/b gives entry names that start with "b", for example "b/c.txt".
            addToZip(zipFile.getAbsoluteFile().getParent() + File.separator, zipFile.getName(),
                    zip);
            // finish writes the archive's central directory; close then releases the file.
            zip.finish();
        } finally {
            zip.close();
        }
    }
}
