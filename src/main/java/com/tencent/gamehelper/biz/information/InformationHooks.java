/*
 * Holds three process-wide static slots for pluggable behaviour: web-page handling, context
 * checks, and home-page function lookup. Setup code installs an implementation with a setter, and
 * other code later reads it back with the matching getter. Each slot keeps only the last value
 * set. Getters return null until their setter has run, so callers must either check for null or
 * make sure setup runs first.
 */
package com.tencent.gamehelper.biz.information;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class InformationHooks {
  /**
   * The fields are static and unsynchronized. A value set on one thread is only guaranteed to be
   * visible on another if the threads are ordered by some outside means.
   */
  private static WebDelegate webDelegate;

  private static ContextChecker contextChecker;

  private static HomePageFunctionProvider homePageFunctionProvider;

  public static HomePageFunctionProvider getHomePageFunctionProvider() {
    return homePageFunctionProvider;
  }

  public static ContextChecker getContextChecker() {
    return contextChecker;
  }

  public static WebDelegate getWebDelegate() {
    return webDelegate;
  }

  public static void setHomePageFunctionProvider(
      HomePageFunctionProvider homePageFunctionProvider) {
    InformationHooks.homePageFunctionProvider = homePageFunctionProvider;
  }

  public static void setContextChecker(ContextChecker contextChecker) {
    InformationHooks.contextChecker = contextChecker;
  }

  public static void setWebDelegate(WebDelegate webDelegate) {
    InformationHooks.webDelegate = webDelegate;
  }

  /**
   * Implementations receive the WebView, Fragment or Activity they act on, so the delegate itself
   * needs no stored reference to the UI.
   */
  public interface WebDelegate {
    Bundle createBundle(int type, String extString, int source, String fromLink,
        Fragment fragment);

    void runScript(WebView webView, String js);

    HashMap collectParams(Activity activity, WebView webView);

    void loadPage(WebView webView, String url);

    void onFragmentAttached(Fragment fragment);

    void onTabChanged(String tabUrl, int point);
  }

  public interface ContextChecker {
    boolean canOpenInfo(Context context);

    boolean canOpenDetail(Context context);
  }

  /**
   * Receives both a game id and a current game id, which lets an implementation answer differently
   * depending on which game is active.
   */
  public interface HomePageFunctionProvider {
    HomePageFunction getHomePageFunction(int gameId, int curGameId);
  }
}
