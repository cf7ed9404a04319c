// Stand-in for Crossing (com.tencent.crossing.account.AccountCallback): outcome of an account call.
package com.tencent.crossing.account;

public interface AccountCallback {
    void onResult(int code, String message, Account account);
}
