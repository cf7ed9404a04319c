/*
 * Contract for a routable screen: a path and a title, plus either a Fragment built from an init
 * map or an Intent.
 */
package com.tencent.gamehelper.router;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Map;

public interface RouteTarget {

    String getPath();

    String getTitle();

    Fragment createFragment(Context context, Map init);

    Intent buildIntent(Context context);

}
