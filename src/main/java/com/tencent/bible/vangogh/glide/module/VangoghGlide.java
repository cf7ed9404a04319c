/*
 * Fetches Glide's request manager for an Activity or a Context. The cast holds only when Glide
 * creates VangoghRequestManager instances.
 */
package com.tencent.bible.vangogh.glide.module;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class VangoghGlide {

    public static VangoghRequestManager getRequestManager(final Activity activity) {
        return (VangoghRequestManager)Glide.with(activity);
    }

    public static VangoghRequestManager getRequestManager(final Context context) {
        return (VangoghRequestManager)Glide.with(context);
    }
}
