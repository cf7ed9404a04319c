/*
 * Describes the installed package used as the base for differential updates: its version pair,
 * file path and checksum, plus a DiffType telling how the base data was derived.
 */
package com.tencent.upgrade.core;

import android.util.Pair;

public interface IBasePkgFile {

    enum DiffType {
        DIFF_FROM_ORIGIN(1),
        DIFF_FROM_ZIP_DATA(2),
        DIFF_FROM_APK_WITHOUT_CHANNEL_INI(3);

        private int value;

        DiffType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 返回用作差分更新的基础安装包版本
     */
    Pair getVersionPair();

    /**
     * 返回差分更新基础包的文件路径
     */
    String getFilePath();

    /**
     * 返回差分更新基础包的文件校验和
     */
    String getChecksum();

    DiffType getDiffType();
}
