// Stand-in for Crossing (com.tencent.crossing.account.PlatformUserParser): turns the native text into a user record.
package com.tencent.crossing.account;

public interface PlatformUserParser {
    UserInfo parsePlatformUser(String json);
}
