/*
 * Creates the BaseFragment shown for a given PageTab and channel id.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

public interface PageFragmentFactory {
    BaseFragment create(PageTab pageTab, long channelID);
}
