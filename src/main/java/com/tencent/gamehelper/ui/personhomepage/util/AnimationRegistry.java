/*
 * Keeps a table from each decimal digit to its number icon drawable, and a map from views to their
 * ObjectAnimators that can be cancelled together. The constructor fills the digit table, so
 * lookups work as soon as an instance exists.
 */
package com.tencent.gamehelper.ui.personhomepage.util;

import android.animation.ObjectAnimator;
import android.util.SparseIntArray;
import android.view.View;

import com.tencent.gamehelper.ResDrawables;

import java.util.HashMap;
import java.util.Set;

public class AnimationRegistry {

    /**
     * Keys 0 to 9 each map to the matching icon_number drawable; any other key is absent from the
     * table.
     */
    private SparseIntArray iconResIds = new SparseIntArray();
    private HashMap animators = new HashMap();

    public AnimationRegistry() {
        initIconResIds();
    }

    private void initIconResIds() {
        iconResIds.put(0, ResDrawables.icon_number_0);
        iconResIds.put(1, ResDrawables.icon_number_1);
        iconResIds.put(2, ResDrawables.icon_number_2);
        iconResIds.put(3, ResDrawables.icon_number_3);
        iconResIds.put(4, ResDrawables.icon_number_4);
        iconResIds.put(5, ResDrawables.icon_number_5);
        iconResIds.put(6, ResDrawables.icon_number_6);
        iconResIds.put(7, ResDrawables.icon_number_7);
        iconResIds.put(8, ResDrawables.icon_number_8);
        iconResIds.put(9, ResDrawables.icon_number_9);
    }

    public void cancelAnimators() {
        if (animators != null) {
            // The raw map is read as View keys with ObjectAnimator values. Null keys and null
            // values are skipped, and entries stay in the map after they are cancelled.
            for (View view : (Set<View>) animators.keySet()) {
                if (view != null) {
                    ObjectAnimator anim = (ObjectAnimator) animators.get(view);
                    if (anim != null) {
                        anim.cancel();
                        anim.setRepeatCount(1);
                    }
                }
            }
        }
    }
}
