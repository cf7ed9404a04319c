/*
 * A time range, title and validity flag, with the title starting empty rather than null.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

public class LoadParams {
    public long startTime;
    public long endTime;

    public String title;
    public boolean valid;

    public LoadParams() {
        this.title = "";
    }
}
