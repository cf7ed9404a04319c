/*
 * Receives a Fragment when it becomes visible or hidden.
 */
package com.tencent.dslist;

import androidx.fragment.app.Fragment;

/**
 * Fragment生命周期回调
 */
public interface DsFragmentCallback {

    void onFragmentVisible(Fragment fragment);

    void onFragmentHidden(Fragment fragment);
}
