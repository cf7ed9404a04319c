/*
 * Abstract base for all share parameter types; the public extras bundle carries added values, such
 * as the role id that ShareCompat stores.
 */
package com.tencent.gamehelper.share;

import android.os.Bundle;

public abstract class ShareParams {
    public Bundle extras;//额外的参数
}
