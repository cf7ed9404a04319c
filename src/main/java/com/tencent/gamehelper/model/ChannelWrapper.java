/*
 * Wraps a Channel so the pager adapter identifies it by channelId. getID reads the field directly,
 * so the wrapped channel must be non-null.
 */
package com.tencent.gamehelper.model;

import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

public class ChannelWrapper implements FixedSubPageAdapter.Identifiable {

    public ChannelWrapper(Channel channel) {
        this.channel = channel;
    }

    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Override
    public long getID() {
        return channel.channelId;
    }
}
