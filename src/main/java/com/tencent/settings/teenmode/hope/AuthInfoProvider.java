/*
 * Supplies the auth payload, teen-mode token and user id for teen-mode requests.
 */
package com.tencent.settings.teenmode.hope;

public interface AuthInfoProvider {
   String getAuthInfo();

   String getTeenModeToken();

   String getUserId();
}
