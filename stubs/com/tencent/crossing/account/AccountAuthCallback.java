// Stand-in for Crossing (com.tencent.crossing.account.AccountAuthCallback): the SDK asks for a fresh sign-in.
package com.tencent.crossing.account;

public interface AccountAuthCallback {
    void onAuthExpired(Account account);
}
