/*
 * Plain mutable holder for a label, three flags and a timestamp.
 */
package com.tencent.gamehelper.entity;

public class StateRecord {
    public String label;
    public boolean enabled;
    public long timestamp;
    public boolean visible;
    public boolean selected;

}
