/*
 * Describes one tab page: final key, title, Fragment class and argument Bundle, plus one mutable
 * recreate flag.
 */
package com.tencent.dslist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Tab页的数据，包含基础信息和fragment需要的参数
 *
 */
public class TabPageMetaData {
    public final String key;            //页面key
    public final String pageTitle;      //展示标题
    public final Class fragmentClass;   //对应显示的fragment
    public final Bundle args;           //创建fragment需要的额外信息

    /**
     * Both public constructors set this to false, and clearNeedRecreated only ever sets it back to
     * false.
     */
    private boolean needRecreated;      //fragment是否需要重建

    public TabPageMetaData(String key, String pageTitle, Class<? extends Fragment> clazz, Bundle args) {
        this(key, pageTitle, clazz, args, false);
    }

    /**
     * The key doubles as the title, so new TabPageMetaData("home", cls, null) shows "home".
     */
    public TabPageMetaData(String key, Class<? extends Fragment> clazz, Bundle args) {
        this(key, key, clazz, args);
    }

    private TabPageMetaData(String key, String pageTitle, Class clazz, Bundle args, boolean needRecreated) {
        this.key = key;
        this.pageTitle = pageTitle;
        this.fragmentClass = clazz;
        // A null args becomes an empty Bundle, so readers can skip null checks. A supplied Bundle
        // is stored as the same object, so later edits by the caller are visible here.
        this.args = args == null ? new Bundle() : args;
        this.needRecreated = needRecreated;
    }

    public boolean isNeedRecreated() {
        return needRecreated;
    }

    public void clearNeedRecreated() {
        needRecreated = false;
    }

    @Override
    public String toString() {
        return "TabPageMetaData{" +
                "key='" + key + '\'' +
                ", pageTitle='" + pageTitle + '\'' +
                ", clazz=" + fragmentClass +
                ", args=" + args +
                ", needRecreated=" + needRecreated +
                '}';
    }
}
