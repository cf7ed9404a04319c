/*
 * Package questions under the name some callers import; the version of the app itself comes from
 * AppInfo.
 */
package com.tencent.bible.utils;

import android.content.Context;

public class PackageUtil extends AppInfo {
}
