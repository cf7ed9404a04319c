/*
 * Holds a settings label together with a home-page function's id, name and icon URL.
 */
package com.tencent.gamehelper.ui.setting;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.HomePageFunction;

public final class HomeFunctionItem {
    private String label;
    private int functionId;
    private String functionName;
    private String iconUrl;
    private HomePageFunction function;

    public HomeFunctionItem(final String label, final int functionId,
                            final String functionName, final String iconUrl) {
        this.label = label;
        this.functionId = functionId;
        this.functionName = functionName;
        this.iconUrl = iconUrl;
        // A HomePageFunction is built only for a non-empty name, so getFunction returns null when
        // the name is empty or null, and callers must handle that.
        if (!TextUtils.isEmpty(functionName)) {
            function = new HomePageFunction(functionId, functionName, iconUrl);
        }
    }

    public final HomePageFunction getFunction() {
        return function;
    }

    public final String getLabel() {
        return label;
    }
}
