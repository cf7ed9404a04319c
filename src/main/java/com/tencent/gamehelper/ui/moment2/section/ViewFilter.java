/*
 * Predicate that decides whether a given View is accepted.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;

public interface ViewFilter {

    /**
     * view是否被接受
     */
    boolean accept(View view);
}
