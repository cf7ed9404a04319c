// Stand-in for the MNA ZTSDK download kit: UnzipEngine (one zip entry being read: its header, archive and decrypter).
package com.tencent.mna.ztsdk.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UnzipEngine {
    private final ZipModel zipModel;
    private final FileHeader fileHeader;
    private final Decrypter decrypter;
    private int currentSplit;

    public UnzipEngine(ZipModel zipModel, FileHeader fileHeader, Decrypter decrypter) {
        this.zipModel = zipModel;
        this.fileHeader = fileHeader;
        this.decrypter = decrypter;
    }

    public ZipModel getZipModel() {
        return zipModel;
    }

    public FileHeader getFileHeader() {
        return fileHeader;
    }

    public Decrypter getDecrypter() {
        return decrypter;
    }

    /** Opens the next part of a split archive: name.z01, name.z02, ... and finally name.zip. */
    public RandomAccessFile openNextSplitFile() throws IOException {
        currentSplit++;
        String path = zipModel.getZipFile();
        String base = path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path;
        File next = currentSplit >= zipModel.getSplitCount() ? new File(path)
                : new File(base + (currentSplit < 9 ? ".z0" : ".z") + (currentSplit + 1));
        return new RandomAccessFile(next, "r");
    }

    public static class ZipModel {
        private final String zipFile;
        private final int splitCount;

        public ZipModel(String zipFile, int splitCount) {
            this.zipFile = zipFile;
            this.splitCount = splitCount;
        }

        public String getZipFile() {
            return zipFile;
        }

        public int getSplitCount() {
            return splitCount;
        }

        public boolean isSplitArchive() {
            return splitCount > 1;
        }
    }

    public static class FileHeader {
        private final boolean encrypted;
        private final int encryptionMethod;

        public FileHeader(boolean encrypted, int encryptionMethod) {
            this.encrypted = encrypted;
            this.encryptionMethod = encryptionMethod;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public int getEncryptionMethod() {
            return encryptionMethod;
        }
    }
}
