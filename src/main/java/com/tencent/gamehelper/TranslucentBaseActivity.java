/*
 * Activity base with the same behaviour as TranslucentActivity. After the normal create step it
 * sets a window background, two window flags and the translucent window animation, then tries to
 * make the activity translucent by reflection.
 */
package com.tencent.gamehelper;

import android.os.Bundle;

import com.tencent.bible.utils.reflect.ReflectUtils;

import java.lang.reflect.Method;

public class TranslucentBaseActivity extends BaseActivity {

    private static final String TAG = "dirk|TranslucentBaseActivity";

    private void makeTranslucent() {
        try {
            Class activityClass = ReflectUtils.findSuperclass((Object) this, "Activity");
            if (activityClass != null) {
                // Each declared method named convertToTranslucent on the superclass returned for
                // "Activity" is made accessible and called with two nulls. Any exception is only
                // printed.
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

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(17170445);
        getWindow().addFlags(134217728);
        getWindow().addFlags(67108864);
        getWindow().setWindowAnimations(android.R.style.Animation_Translucent);
        // Runs last, after every window setting above is in place.
        makeTranslucent();
    }
}
