/*
 * Single-method callback that hands the chosen Channel to its implementer.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.Channel;

public interface ChannelSelectListener {
    void onChannelSelected(Channel channel);
}
