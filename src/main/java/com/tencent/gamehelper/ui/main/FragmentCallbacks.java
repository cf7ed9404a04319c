/*
 * Declares an empty Listener interface inside an abstract class that has no other members.
 */
package com.tencent.gamehelper.ui.main;

public abstract class FragmentCallbacks {
    public interface Listener {
    }
}
