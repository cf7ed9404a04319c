/*
 * Opens private SharedPreferences files whose names are scoped by the app package and by an
 * optional account id. The public methods always pass account 0, which maps to the shared "global"
 * scope.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
  public static SharedPreferences getPreferences(Context context)
  {
    return getPreferencesByName(context, null);
  }

  public static SharedPreferences getPreferencesByName(Context context, String name)
  {
    return getAccountPreferences(context, 0L, name);
  }

  static SharedPreferences getAccountPreferences(Context context, long acctId, String prefname)
  {
    // Null or empty names fall back to "preference", so getPreferences(context) opens
    // "<package>_global_preference".
    if ((prefname == null) || (prefname.length() == 0)) {
      prefname = "preference";
    }
    // getSharedPreferences rejects names containing a path separator, so slashes are escaped
    // first: "a/b" becomes "a%2Fb".
    prefname = prefname.replaceAll("/", "%2F");
    // A non-zero account is hashed with DigestUtils.md5, so the file name never shows the raw id.
    String acctPart = acctId == 0L ? "global" : DigestUtils.md5(String.valueOf(acctId));
    prefname = context.getPackageName() + "_" + acctPart + "_" + prefname;
    // Mode 0 is MODE_PRIVATE.
    return context.getSharedPreferences(prefname, 0);
  }
}
