/*
 * Holds one heading string that can be changed later, used as the title of one section in the
 * download list.
 */
package com.tencent.mna.ztsdk.downloadutil;

public class GroupTitle {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GroupTitle(String title) {
        this.title = title;
    }
}
