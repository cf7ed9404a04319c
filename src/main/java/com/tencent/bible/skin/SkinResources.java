/*
 * Static resource reads that skinned widgets use in place of Context.getResources(). Each getter
 * asks the SkinResourceProvider installed by SkinManager.init when one is set. Otherwise it reads
 * straight from the given Context, so calls made before init still return the app's own values.
 */
package com.tencent.bible.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

import com.tencent.bible.skin.interfaces.SkinResourceProvider;

/**
 * 皮肤资源获取帮助类
 * 设置了资源获取器时由其提供资源，否则直接读取 Context 的 Resources
 */
public class SkinResources {

    /**
     * Stays null until SkinManager.init runs; setProvider is package-private, so only code in this
     * package can swap it.
     */
    private static SkinResourceProvider provider;

    static void setProvider(SkinResourceProvider provider) {
        SkinResources.provider = provider;
    }

    public static boolean getBoolean(Context context, int resId) {
        if (provider != null) {
            return provider.getBoolean(context, resId);
        } else {
            return context.getResources().getBoolean(resId);
        }
    }

    public static int getColor(Context context, int resId) {
        if (provider != null) {
            return provider.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Without a provider, the result comes from getDimensionPixelOffset, a truncated whole pixel
     * count widened to float: 10.7px returns 10.0. A provider may return the raw fraction instead.
     */
    public static float getDimension(Context context, int resId) {
        if (provider != null) {
            return provider.getDimension(context, resId);
        } else {
            return context.getResources().getDimensionPixelOffset(resId);
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (provider != null) {
            return provider.getDimensionPixelSize(context, resId);
        } else {
            return context.getResources().getDimensionPixelSize(resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (provider != null) {
            return provider.getDrawable(context, resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    /**
     * Without a provider, vector-capable loading through AppCompatResources is used only when
     * AppCompatDelegate has compat vectors from resources enabled; otherwise the plain Resources
     * lookup runs, as in NoopResourceProvider.
     */
    public static Drawable getCompatDrawable(Context context, int resId) {
        if (provider != null) {
            return provider.getCompatDrawable(context, resId);
        } else {
            return AppCompatDelegate.isCompatVectorFromResourcesEnabled()?
                    AppCompatResources.getDrawable(context, resId): context.getResources().getDrawable(resId);
        }
    }

    public static int getInteger(Context context, int resId) {
        if (provider != null) {
            return provider.getInteger(context, resId);
        } else {
            return context.getResources().getInteger(resId);
        }
    }

    public static String getString(Context context, int resId) {
        if (provider != null) {
            return provider.getString(context, resId);
        } else {
            return context.getResources().getString(resId);
        }
    }

    // The same lookups under the names some widgets call.
    public static Drawable getDrawable2(Context context, int resId) { return getDrawable(context, resId); }
    public static Drawable getSkinDrawable(Context context, int resId) { return getDrawable(context, resId); }
    public static int getColor2(Context context, int resId) { return getColor(context, resId); }
    public static int getDimensionPixelSize2(Context context, int resId) { return getDimensionPixelSize(context, resId); }
    public static boolean getBoolean2(Context context, int resId) { return getBoolean(context, resId); }
    public static int getInteger2(Context context, int resId) { return getInteger(context, resId); }
    public static String getString2(Context context, int resId) { return getString(context, resId); }
}
