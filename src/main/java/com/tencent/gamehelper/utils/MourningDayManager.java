/*
 * Reads the mourning mode from game settings and grays views by drawing them through a
 * zero-saturation paint. registerMourningCallbacks hooks activity and fragment lifecycle
 * callbacks. The fragment callback then uses getMourningMode and applyGrayFilter as views appear.
 */
package com.tencent.gamehelper.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.tencent.bible.app.ActivityLifecycleManager;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

/**
 * 管理特殊日期下的UI显示状态,目前用来控制哀悼日置灰
 */
public final class MourningDayManager {
    private MourningDayManager() {
    }
    public static final MourningDayManager INSTANCE = new MourningDayManager();

    // 全部置灰paint
    private static final Paint grayPaint;

    static {
        grayPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every color to its gray level while keeping alpha.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        grayPaint.setColorFilter(filter);
    }

    public static final void registerMourningCallbacks() {
        ActivityLifecycleManager lifecycleManager = ActivityLifecycleManager.getInstance();
        lifecycleManager.registerActivityCallbacks(new MourningDayActivityCallbacks());
        lifecycleManager.registerFragmentCallbacks(new MourningFragmentCallback());
    }

    public final MourningDayMode getMourningMode() {
        // Setting 1 gives FirstPage and 2 gives All; anything else, including the default 0 when
        // the setting is missing, gives Disable.
        int pageSetting = GameSettingCacheManager.getInt("mourningDayMode", 0);
        MourningDayMode mode;
        switch (pageSetting) {
            case 1:
                mode = MourningDayMode.FirstPage;
                break;
            case 2:
                mode = MourningDayMode.All;
                break;
            default:
                mode = MourningDayMode.Disable;
                break;
        }
        return mode;
    }

    /**
     * 使用Paint直接对整个界面匹配灰色滤镜
     *
     * @param view
     *         对应哪个View或者Page
     */
    public final void applyGrayFilter(View view) {
        if (view != null) {
            // A hardware layer draws the view and all its children through grayPaint, so one call
            // grays a whole page. A null view is ignored, and nothing here removes the filter.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        }
    }
}
