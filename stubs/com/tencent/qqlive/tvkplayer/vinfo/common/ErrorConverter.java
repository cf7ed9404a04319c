// Stand-in for the TVK player's network error codes: the kind of a failed request.
package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorConverter {
    public static int toErrorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return 1;
        } else if (e instanceof UnknownHostException) {
            return 2;
        } else if (e instanceof ConnectException) {
            return 3;
        }
        return 4;
    }
}
