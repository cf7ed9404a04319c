/*
 * Operations SkinManager forwards to after init: registering observers and targets, loading or
 * restoring a skin, and looking up resources. Methods returning SkinLoader allow chaining, though
 * SkinManager discards those results.
 */
package com.tencent.bible.skin.interfaces;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 皮肤加载的抽象接口
 *
 */
public interface SkinLoader {

    SkinLoader registerViewListener(SkinObserver observer);

    SkinLoader registerTarget(SkinTarget target);

    SkinLoader loadSkin(String mSkinPkgPath, SkinCallback callback, SkinType loadType);

    Resources getSkinResources(Activity activity, String skinCacheDir,
                                             SkinType loadType);

    SkinLoader restoreDefaultSkin();

    void applySkin(Activity activity, String oldSkinPkgPath);

    Resources getResources();
}
