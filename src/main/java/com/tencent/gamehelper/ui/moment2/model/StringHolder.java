/*
 * Immutable wrapper around a single string, read through getValue.
 */
package com.tencent.gamehelper.ui.moment2.model;

public final class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
