/*
 * Mutable holder for a selected position that starts at -1.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

/**
 * selected index
 */
public class SelectedIndex {
    public int index;

    public SelectedIndex() {
        index = -1;
    }
}
