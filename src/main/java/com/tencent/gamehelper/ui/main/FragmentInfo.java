/*
 * Per-tab record kept by FragmentFactory: the button id, the tag, the flags that changeFragment
 * and switchFragment set, and a weak reference to the fragment, so the record alone never keeps
 * the fragment alive.
 */
package com.tencent.gamehelper.ui.main;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class FragmentInfo {
    public int id;

    public String tag;

    public boolean isInit;

    public boolean isVisible;

    public boolean isCreated;

    /**
     * getFragment returns null once the referenced fragment has been collected.
     */
    public WeakReference fragmentRef;

    public FragmentInfo(int _id, String _tag, Fragment _fragment) {
        this.id = _id;
        this.tag = _tag;
        this.isInit = false;
        this.isVisible = false;
        this.isCreated = false;
        fragmentRef = new WeakReference (_fragment);
    }

    public Fragment getFragment() {
        if (fragmentRef != null) {
            return (Fragment) fragmentRef.get();
        }
        return null;
    }

    @Override
    public String toString() {
        return "FragmentInfo{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", isInit=" + isInit +
                ", isVisible=" + isVisible +
                ", isCreate=" + isCreated +
                ", fragmentRef=" + fragmentRef.get() +
                '}';
    }
}
