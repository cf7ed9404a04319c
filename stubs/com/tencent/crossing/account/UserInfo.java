// Stand-in for Crossing (com.tencent.crossing.account.UserInfo): the platform's user record.
package com.tencent.crossing.account;

public interface UserInfo {
}
