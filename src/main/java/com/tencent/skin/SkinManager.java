package com.tencent.skin;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * The skin operations under the name some callers use; the work is SkinThemeManager's.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Paints the view from the current theme now and again on each theme change. */
    public void applySkin(View view, int[] attrs, SkinSupportType type) {
        SkinThemeManager.getInstance().registerSkinView(view, attrs, type);
    }

    /** Sets the theme (an R.style id) on the context and repaints its registered views. */
    public void applySkin(Context context, int theme) {
        SkinThemeManager.getInstance().setContextTheme(context, theme);
    }

    /**
     * The colour resource the current skin gives an attribute: an attr resource id resolved in
     * the application's theme, or else an index into the skin attributes. 0 when unset.
     */
    public int getColorResId(int attr) {
        if ((attr >>> 24) != 0) {
            Context context = com.tencent.gamehelper.global.AppContextHolder.getContext();
            TypedValue value = new TypedValue();
            if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
                return value.resourceId;
            }
            return 0;
        }
        return SkinThemeManager.getInstance().getThemeResource(attr);
    }

    /**
     * The colour the context's theme gives an attribute: an attr resource id, or else an index
     * into the skin attributes (SkinThemeManager.getThemeColor). 0 when unset.
     */
    public int getColor(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        if ((attr >>> 24) != 0) {
            TypedValue value = new TypedValue();
            if (!context.getTheme().resolveAttribute(attr, value, true)) {
                return 0;
            }
            if (value.resourceId != 0) {
                return context.getResources().getColor(value.resourceId, context.getTheme());
            }
            return value.data;
        }
        return SkinThemeManager.getInstance().getThemeColor(context, attr);
    }
}
