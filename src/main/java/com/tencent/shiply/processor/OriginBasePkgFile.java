/*
 * Uses the origin file itself as the diff base, so nothing is generated. Its checksum comes from
 * PkgPathUtils, keyed by app key, version name, channel and package identifier.
 */
package com.tencent.shiply.processor;

import android.util.Pair;

import com.tencent.upgrade.core.IBasePkgFile;
import com.tencent.upgrade.core.UpgradeSdk;
import com.tencent.upgrade.util.PkgPathUtils;

public class OriginBasePkgFile implements IBasePkgFile {

    @Override
    public DiffType getDiffType() {
        // This type stops DiffPkgHandler from deleting the file after a merge.
        return DiffType.DIFF_FROM_ORIGIN;
    }

    @Override
    public Pair<Boolean, Integer> getVersionPair() {
        // Always reports the base as available with code 0, so DiffPkgHandler goes straight to
        // comparing the checksum.
        return new Pair<>(true, 0);
    }

    @Override
    public String getChecksum() {
        String md5 = PkgPathUtils.getOriginMd5(UpgradeSdk.getInstance().getAppKey(),
            UpgradeSdk.getInstance().getVersionName(),
            UpgradeSdk.getInstance().getChannelId(), PkgPathUtils.getPkgIdentifier());
        return md5;
    }

    @Override
    public String getFilePath() {
        return PkgPathUtils.getOriginPath();
    }
}
