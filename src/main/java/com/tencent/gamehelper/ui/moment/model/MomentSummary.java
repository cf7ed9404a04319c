/*
 * A plain holder for a summary of moments: a raw item list, a count, timestamp, type, description
 * and label, with no logic of its own.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.util.ArrayList;
import java.util.List;

public class MomentSummary {
    public List items = new ArrayList();
    public int count;
    public long timestamp;
    public int type;
    public String desc;
    public String label;
}
