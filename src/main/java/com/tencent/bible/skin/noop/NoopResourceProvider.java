/*
 * Provider that NoopSkinModule installs into SkinResources, answering every request from the given
 * Context's own Resources so the app looks unskinned. getCompatDrawable uses AppCompatResources
 * only when AppCompatDelegate has compat vectors from resources enabled. Otherwise it uses the
 * plain Resources lookup.
 */
package com.tencent.bible.skin.noop;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

import com.tencent.bible.skin.interfaces.SkinResourceProvider;

public class NoopResourceProvider implements SkinResourceProvider {
    @Override
    public boolean getBoolean(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    @Override
    public int getColor(Context context, int resId) {
        // The one-argument Resources.getColor and getDrawable resolve without a Theme, so
        // theme-dependent colors and drawables come back unthemed here.
        return context.getResources().getColor(resId);
    }

    @Override
    public float getDimension(Context context, int resId) {
        // Returns the raw float dimension, such as 10.7, unlike the SkinResources fallback, which
        // truncates to whole pixels.
        return context.getResources().getDimension(resId);
    }

    @Override
    public int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    @Override
    public Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    @Override
    public Drawable getCompatDrawable(Context context, int resId) {
        return AppCompatDelegate.isCompatVectorFromResourcesEnabled()?
                AppCompatResources.getDrawable(context, resId): context.getResources().getDrawable(resId);
    }

    @Override
    public int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    @Override
    public String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
