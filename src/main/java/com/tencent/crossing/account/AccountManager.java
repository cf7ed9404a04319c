/*
 * Process-wide singleton that keeps the two user-info parsers and forwards account operations to
 * native methods. initialize must run first. It stores the parsers, which
 * Account.parseUserInfoFromJson and the create, register and set methods read, and then starts the
 * native side with the auth callback. Before each native call that takes an Account, a non-null
 * userInfo is turned into its string form in nativeUserInfo, so native code always receives the
 * string. No method in this class assigns activeAccount; it is only read.
 */
package com.tencent.crossing.account;

import androidx.annotation.NonNull;

public class AccountManager {

  private Account activeAccount;
  private NativeUserParser nativeUserParser;
  private PlatformUserParser platformUserParser;

  private AccountManager() {
  }

  /**
   * When account.userInfo is set, this requires initialize to have run, because nativeUserParser
   * is null until then.
   */
  public void createNewAccount(Account account, AccountCallback accountCallback) {
    if (account.userInfo != null) {
      account.nativeUserInfo = nativeUserParser.parseNativeUser(account.userInfo);
    }
    nativeCreateNewAccount(account, accountCallback);
  }

  public Account getAccount() {
    return activeAccount;
  }

  public NativeUserParser getNativeUserParser() {
    return nativeUserParser;
  }

  public PlatformUserParser getPlatformUserParser() {
    return platformUserParser;
  }

  /**
   * Returns 0 when there is no active account. That is the same value isLogin treats as logged
   * out.
   */
  public long getUid() {
    return activeAccount != null ? activeAccount.uid : 0;
  }

  public void initialize(@NonNull PlatformUserParser platformUserParser,
      @NonNull NativeUserParser nativeUserParser,
      AccountAuthCallback accountAuthCallback) {
    this.platformUserParser = platformUserParser;
    this.nativeUserParser = nativeUserParser;
    nativeInitialize(accountAuthCallback);
  }

  public boolean isLogin() {
    // The uid must be positive. An account with the default uid 0 from Account.fromJson counts as
    // not logged in.
    return activeAccount != null && activeAccount.uid > 0;
  }

  public void logout() {
    nativeLogout();
  }

  public native void nativeCreateNewAccount(Account account, AccountCallback accountCallback);

  public native String nativeGetRequestKey();

  public native void nativeInitialize(AccountAuthCallback accountAuthCallback);

  public native void nativeLogout();

  public native void nativeRefreshUserInfo(AccountCallback accountCallback);

  public native void nativeRegisterAccount(Account account, String openId,
      AccountCallback accountCallback);

  public native void nativeSetAccount(Account account, boolean updateInfo);

  public native void nativeSetUserInfo(String userInfo);

  public native void nativeUpdateUserInfo(String userInfo, AccountCallback accountCallback);

  public void registerAccount(Account account, String openId,
      AccountCallback accountCallback) {
    if (account.userInfo != null) {
      account.nativeUserInfo = nativeUserParser.parseNativeUser(account.userInfo);
    }
    nativeRegisterAccount(account, openId, accountCallback);
  }

  public void setAccount(Account account, boolean updateInfo) {
    if (account.userInfo != null) {
      account.nativeUserInfo = nativeUserParser.parseNativeUser(account.userInfo);
    }
    nativeSetAccount(account, updateInfo);
  }

  /**
   * Holder idiom: INSTANCE is created on the first getInstance call. JVM class initialization
   * ensures only one instance exists, even if the first calls happen concurrently.
   */
  private static class SingletonHolder {

    private static final AccountManager INSTANCE = new AccountManager();
  }

  public static AccountManager getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
