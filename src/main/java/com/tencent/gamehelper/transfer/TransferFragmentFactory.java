/*
 * Builds the content fragment for a TransferInfo (code, name, url, time) by handing it to
 * MomentProvider's fragment provider, and returns null when no provider is available.
 */
package com.tencent.gamehelper.transfer;

import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

public class TransferFragmentFactory {

    public static class TransferInfo {
        public int code;
        public String name;
        public String url;
        public long time;
    }

    public static BaseContentFragment resolveFragment(TransferInfo info) {
        MomentProvider.FragmentProvider fragmentProvider = MomentProvider.getFragmentProvider();
        if (fragmentProvider != null) {
            return fragmentProvider.createFragment(info);
        }
        return null;
    }
}
