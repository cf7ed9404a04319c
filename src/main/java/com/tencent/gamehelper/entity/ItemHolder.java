/*
 * Wraps an untyped list that starts empty rather than null.
 */
package com.tencent.gamehelper.entity;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    public List items;

    public ItemHolder() {
        items = new ArrayList<>();
    }
}
