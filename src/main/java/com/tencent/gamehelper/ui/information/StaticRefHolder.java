/*
 * Exposes one process-wide CacheRef through a public static field.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.utils.CacheRef;

public class StaticRefHolder {
    public static CacheRef cache;
}
