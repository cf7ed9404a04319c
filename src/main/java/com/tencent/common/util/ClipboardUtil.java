/*
 * Puts plain text on the system clipboard, labelled with the app's package name.
 */
package com.tencent.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtil {
  public static void copyToClipboard(Context paramContext, CharSequence paramCharSequence) {
    ((ClipboardManager)paramContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(paramContext.getPackageName(), paramCharSequence));
  }
}
