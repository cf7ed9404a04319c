// Stand-in for the ThumbPlayer Flutter plugin's CoreApi handler.
package com.tencent.fthumbplayer;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

final class MessageHandler implements Messages.CoreApi {
    private final Context context;
    private final BinaryMessenger messenger;

    MessageHandler(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }
}
