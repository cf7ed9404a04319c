/*
 * Registration entry point that adds no routes.
 */
package com.tencent.bible.router.method;

import android.content.Context;

public final class SpareMethodsKt {
  public static void register(Context context){
  }
}
