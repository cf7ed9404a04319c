/*
 * Shows Android toasts from anywhere in the app, and every path ends by posting to the UI thread
 * through ThreadPool.runOnUiThread, so callers on background threads are fine. Text overloads
 * first get a context (AppContextHolder when none is passed) and a string if given a resource id.
 * They then funnel into showToast(Context, CharSequence, int), which builds the toast with
 * ToastUtil. View overloads wrap an already inflated layout in a plain Toast placed at the center
 * or at a top-left offset. Failures while building or showing a toast are caught and printed, not
 * thrown to the caller.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.mars.xlog.Log;

public class TGTToast {
  public static final String TAG = "TGTToast";
  /**
   * Toast text is compared against this in showToastCenter; an exact match goes to show30003Toast
   * instead of being displayed.
   */
  private static final String s30003Text = "登录态失效，请重新登录";

  public static void show30003Toast() {}

  /**
   * Uses the application-wide context, so it can be called where no Context is at hand.
   */
  public static void showDebugToast(String message) {
    Context context = AppContextHolder.getContext();
    showDebugToast(context, message);
  }

  public static void showDebugToast(Context context, String message) {
    // Shown only when BibleUtils reports a test environment; the prefix marks the message as a
    // debug toast.
    if (BibleUtils.isTestEnvironment(context)) {
      showToast(context, "(Debug现网不弹):" + message);
    }
  }

  /**
   * @param duration {@link Toast#LENGTH_LONG}, {@link Toast#LENGTH_SHORT}
   */
  public static void showToast(Context context, CharSequence data, final int duration) {
    // Central text path that the other text overloads end in. Empty or null text, or a null
    // context, returns silently. Otherwise the toast is built and shown on the UI thread, and the
    // final copies let the anonymous Runnable capture the non-final parameters.
    Log.d(TAG, "showToast context:" + context);
    if (!TextUtils.isEmpty(data) && context != null) {
      final Context finalContext = context;
      final CharSequence finalData = data;
      ThreadPool.runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              try {
                Toast toast = ToastUtil.makeToast(finalContext, finalData, duration);
                toast.show();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    }
  }
  /**
   * Defaults to the application context and LENGTH_LONG.
   */
  public static void showToast(CharSequence msg) {
    Context context = AppContextHolder.getContext();
    showToast(context, msg, Toast.LENGTH_LONG);
  }

  public static void showToast(Context context, CharSequence data) {
    showToast(context, data, Toast.LENGTH_LONG);
  }

  public static void showToast(CharSequence data, int duration) {
    // NoClassDefFoundError is an Error, not an Exception, so the Exception catch in the inner
    // method would not stop it; here it is printed and the toast is dropped.
    try {
      Context context = AppContextHolder.getContext();
      showToast(context, data, duration);
    } catch (NoClassDefFoundError e) {
      e.printStackTrace();
    }
  }

  /** 带图标的toast */
  public static void showCenterPicToast(String text) {
    Context context = AppContextHolder.getContext();
    showCenterPicToast(context, text);
  }

  /**
   * Inflates the picture layout with no parent, then sets 20dp left/right and 16dp top/bottom
   * padding in pixels, writes the text into TOAST_TEXT and shows it centered for LENGTH_SHORT.
   */
  public static void showCenterPicToast(Context context, String text) {
    View toastView =
        LayoutInflater.from(context).inflate(LayoutIds.CENTER_PIC_TOAST, null);
    int horizontalPadding = DensityUtils.dpToPx(context, 20.0F);
    int verticalPadding = DensityUtils.dpToPx(context, 16.0F);
    toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    TextView toastTextView = toastView.findViewById(ViewIds.TOAST_TEXT);
    toastTextView.setText(text);
    showToast(toastView, Toast.LENGTH_SHORT);
  }

  public static void showToast(final View view, final int duration) {
    ThreadPool.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // The context is read from the view itself on the UI thread; a null context skips the
            // toast.
            Context context = view.getContext();
            if (context != null) {
              try {
                Toast toast = new Toast(context);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);

                toast.show();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  public static void showToast(final View view, final int x, final int y, final int duration) {
    ThreadPool.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Context context = view.getContext();
            if (context != null) {
              try {
                Toast toast = new Toast(context);
                toast.setDuration(duration);
                // TOP|LEFT gravity makes x and y pixel offsets from the top-left corner instead of
                // from the center.
                toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                toast.setView(view);

                toast.show();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });
  }

  @Deprecated
  public static void showToast(int textId, int duration) {
    Context context = AppContextHolder.getContext();
    TGTToast.showToast(context, textId, duration);
  }

  public static void showToast(int textId) {
    // Resolves the string against the application context and shows it for LENGTH_LONG.
    CharSequence msg = AppContextHolder.getContext().getString(textId);
    TGTToast.showToast(msg);
  }

  /**
   * @param duration {@link Toast#LENGTH_LONG}, {@link Toast#LENGTH_SHORT}
   */
  public static void showToast(Context context, int textId, int duration) {
    // context must be non-null here, because getString runs before the null check inside the text
    // overload.
    CharSequence msg = context.getString(textId);
    TGTToast.showToast(context, msg, duration);
  }

  public static void showToast(Context context, int textId) {
    CharSequence msg = context.getString(textId);
    TGTToast.showToast(context, msg);
  }

  public static void showCenterToast(Context context, String title, String subtitle) {
    // The title and subtitle go into separate views of the CENTER_TOAST layout before the centered
    // view toast is shown.
    View toastView =
        LayoutInflater.from(context).inflate(LayoutIds.CENTER_TOAST, null);
    TextView titleTextView = (TextView) toastView.findViewById(ViewIds.TOAST_TITLE);
    titleTextView.setText(title);
    TextView subtitleTextView = (TextView) toastView.findViewById(ViewIds.TOAST_SUBTITLE);
    subtitleTextView.setText(subtitle);
    showToast(toastView, 2);
  }

  public static void showToastCenter(
      final Context context, final CharSequence data, final int duration) {
    Log.d(TAG, "showToastCenter context:" + context);
    if (!TextUtils.isEmpty(data)) {
      // This check comes before the context check, so a matching message never queues anything on
      // the UI thread.
      if (TextUtils.equals(s30003Text, data)) {
        show30003Toast();
      } else {
        if (context != null) {
          ThreadPool.runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  try {
                    Toast toast =
                        ToastUtil.makeToast(context, data, duration);
                    // Centers the toast on screen with zero offsets.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });
        }
      }
    }
  }
}
