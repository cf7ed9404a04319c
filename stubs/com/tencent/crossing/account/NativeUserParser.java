// Stand-in for Crossing (com.tencent.crossing.account.NativeUserParser): turns a user record into the native text.
package com.tencent.crossing.account;

public interface NativeUserParser {
    String parseNativeUser(UserInfo userInfo);
}
