/*
 * Receives either a located coordinate pair or an error code and message.
 */
package com.tencent.gamehelper.ui.region.location;

public interface LocateCallback {
    void onLocated(double latitude, double longitude);
    void onError(int errorCode,String errorMessage);
}
