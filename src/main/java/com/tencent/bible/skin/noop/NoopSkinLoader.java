/*
 * Loader used by NoopSkinModule: registration and restore calls return this without storing
 * anything, and no skin is ever read or applied.
 */
package com.tencent.bible.skin.noop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tencent.bible.skin.interfaces.SkinCallback;
import com.tencent.bible.skin.interfaces.SkinLoader;
import com.tencent.bible.skin.interfaces.SkinObserver;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.SkinType;

public class NoopSkinLoader implements SkinLoader {

    public NoopSkinLoader(Context context) {
    }

    @Override
    public SkinLoader registerViewListener(SkinObserver observer) {
        return this;
    }

    @Override
    public SkinLoader registerTarget(SkinTarget target) {
        return this;
    }

    @Override
    public SkinLoader loadSkin(String mSkinPkgPath, SkinCallback callback, SkinType loadType) {
        // The callback fires at once on the calling thread, so code waiting for a skin continues
        // as if loading succeeded; a null callback is skipped.
        if (callback != null) {
            callback.onSuccess();
        }
        return this;
    }

    @Override
    public Resources getSkinResources(Activity activity, String skinCacheDir, SkinType loadType) {
        // Hands back the activity's own Resources whatever the cache dir or type; activity must be
        // non-null.
        return activity.getResources();
    }

    @Override
    public SkinLoader restoreDefaultSkin() {
        return this;
    }

    @Override
    public void applySkin(Activity activity, String oldSkinPkgPath) {

    }

    @Override
    public Resources getResources() {
        // Returns null, so SkinManager.getResources also returns null while this loader is
        // installed.
        return null;
    }
}
