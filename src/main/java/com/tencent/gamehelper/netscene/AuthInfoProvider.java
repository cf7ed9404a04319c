/*
 * Declares the three identity strings an implementer must supply: user id, account id and token.
 */
package com.tencent.gamehelper.netscene;

public interface AuthInfoProvider {
    public String getUserId();
    public String getAccountId();
    public String getToken();
}
