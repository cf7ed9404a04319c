/*
 * A yes-or-no test applied to an integer index.
 */
package com.tencent.gamehelper.ui.moment.common;

public interface IndexPredicate {
    boolean accept(int index);
}
