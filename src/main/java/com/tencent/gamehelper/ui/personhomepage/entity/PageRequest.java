/*
 * Describes a page data request by type, subtype, names and an extra object. The shorter
 * constructors chain down to the four-argument one, and maxCount is never set by them, so it stays
 * -1.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import java.util.List;

public class PageRequest {

    public int type = -1;

    public int subType = -1;

    public int maxCount = -1;

    public List names;

    public Object extra;

    public PageRequest(int type) {
        this(type, -1);
    }

    public PageRequest(int type, int subType) {
        // Through autoboxing, the shorter constructors leave extra as Boolean.FALSE rather than
        // null.
        this(type, subType, null, false);
    }

    public PageRequest(int type, int subType, List<String> names) {
        this(type, subType, names, false);
    }

    public PageRequest(int type, int subType, List<String> names, Object extra) {
        this.type = type;
        this.subType = subType;
        this.names = names;
        this.extra = extra;
    }
}
