/*
 * Where share channels plug in: a channel's handler is the Callback that ShareHandler (registered
 * with ShareManager under the channel's id) runs when that channel is chosen.
 */
package com.tencent.gamehelper.share;

public class ShareCenter {

    /** A channel's share work, run with the chosen channel's id, the parameters and the listener. */
    public interface ShareHandler extends com.tencent.gamehelper.share.ShareHandler.Callback {
    }
}
