/*
 * Lazily created singleton that is the entry point for skinning. init takes a SkinModule and wires
 * it into three places: the module's SkinLoader becomes this manager's loader, its resource
 * provider goes to SkinResources, and the module itself goes to SkinHelpers. Every other method
 * forwards to that loader. Until init has run the loader is null, so those methods do nothing and
 * return this, or return null for the Resources getters.
 */
package com.tencent.bible.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tencent.bible.skin.interfaces.SkinCallback;
import com.tencent.bible.skin.interfaces.SkinLoader;
import com.tencent.bible.skin.interfaces.SkinModule;
import com.tencent.bible.skin.interfaces.SkinObserver;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.SkinType;

/**
 * 皮肤管理类
 * 负责初始化皮肤模块并将皮肤操作转交给 SkinLoader
 */
public class SkinManager {

    private SkinLoader loader;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads; the lock is only taken while instance is still null.
     */
    private volatile static SkinManager instance = null;

    private SkinManager() {
    }

    private void ensureInitialized() {
    }
    
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument throws before any state changes, so a failed call leaves an earlier setup
     * intact; calling init again replaces loader, provider and module together.
     */
    public SkinManager init(Context context, SkinModule skinModule) {
        if (context == null || skinModule == null) {
            throw new IllegalArgumentException("Context/skinModule cannot be null.");
        }
        this.loader = skinModule.createLoader(context);
        SkinResources.setProvider(skinModule.getResourceProvider());
        SkinHelpers.setSkinModule(skinModule);
        return this;
    }

    public SkinManager registerViewListener(SkinObserver observer) {
        ensureInitialized();
        if (loader != null && observer != null) {
            loader.registerViewListener(observer);
        }
        return this;
    }

    public SkinManager registerTarget(SkinTarget target) {
        ensureInitialized();
        if (loader != null && target != null) {
            loader.registerTarget(target);
        }
        return this;
    }

    /**
     * Returns null unless a loader exists, skinCacheDir is non-empty and loadType is set; activity
     * itself is passed on without a check.
     */
    public Resources getSkinResources(Activity activity, String skinCacheDir,
                                             SkinType loadType) {
        if (loader != null && !TextUtils.isEmpty(skinCacheDir) && loadType != null) {
            return loader.getSkinResources(activity, skinCacheDir, loadType);
        }
        return null;
    }

    /**
     * An empty path or null loadType is treated as a request for the default skin: loadSkin("",
     * cb, type) calls restoreDefaultSkin and cb is never invoked. The loader's return value is
     * dropped so calls chain on the manager.
     */
    public SkinManager loadSkin(String mSkinPkgPath, SkinCallback callback, SkinType loadType) {
        if (loader != null) {
            if (TextUtils.isEmpty(mSkinPkgPath) || loadType == null) {
                loader.restoreDefaultSkin();
            } else {
                loader.loadSkin(mSkinPkgPath, callback, loadType);
            }
        }
        return this;
    }

    public SkinManager restoreDefaultSkin() {
        if (loader != null) {
            loader.restoreDefaultSkin();
        }
        return this;
    }

    /**
     * An empty or null oldSkinPkgPath makes this do nothing.
     */
    public void applySkin(Activity activity, String oldSkinPkgPath) {
        if (loader != null && !TextUtils.isEmpty(oldSkinPkgPath)) {
            loader.applySkin(activity, oldSkinPkgPath);
        }
    }

    public Resources getResources() {
        if (loader != null) {
            return loader.getResources();
        }
        return null;
    }
}
