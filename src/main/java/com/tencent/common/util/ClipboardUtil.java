/*
 * Puts plain text on the system clipboard, labelled with the app's package name.
 */
package com.tencent.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtil {
  public static void copyToClipboard(Context context, CharSequence text) {
    ((ClipboardManager)context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(context.getPackageName(), text));
  }
}
