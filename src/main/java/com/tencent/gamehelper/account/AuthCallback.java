/*
 * Receives the SendAuth response of an authorization, split by success or failure.
 */
package com.tencent.gamehelper.account;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface AuthCallback {
    void onAuthSuccess(SendAuth.Resp resp);
    void onAuthFailure(SendAuth.Resp resp);
}
