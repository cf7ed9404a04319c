/*
 * Activity base that, after the normal create step, gives its window a background drawable, two
 * window flags and the platform translucent animation. It then tries to switch the activity to
 * translucent by reflection.
 */
package com.tencent.gamehelper;

import android.os.Bundle;

import com.tencent.bible.utils.reflect.ReflectUtils;

import java.lang.reflect.Method;

public class TranslucentActivity extends BaseActivity {

    private void makeTranslucent() {
        try {
            Class activityClass = ReflectUtils.findSuperclass((Object) this, "Activity");
            if (activityClass != null) {
                // Every declared method named convertToTranslucent on the superclass found for
                // "Activity" is invoked with two null arguments. Any failure is printed and
                // ignored, which leaves the window as onCreate set it.
                for (Method method : activityClass.getDeclaredMethods()) {
                    if ("convertToTranslucent".equals(method.getName())) {
                        method.setAccessible(true);
                        method.invoke(this, new Object[]{null, null});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(17170445);
        getWindow().addFlags(134217728);
        getWindow().addFlags(67108864);
        getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
        makeTranslucent();
    }
}
