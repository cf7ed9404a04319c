/*
 * Decides when to offer the rating dialog, shows it, and sends the chosen score to the comment
 * service. The flow starts with the UserTriggerAtmosphere request, usually fired by
 * RatingScheduler. Its response, or a response handed to scheduleAtmosphereResult, carries
 * commentAtmosphereLeaveTime, which either postpones the prompt by saving a time or, when zero,
 * opens RatingScoreDialog on the root activity. A picked score is posted with
 * UserPlayCommentAtmosphere while the dialog shows its loading overlay, and the reply closes the
 * dialog. The time saved under RATING_SCORE_TIME_KEY, in epoch seconds, is the shared state that
 * isRatingDue reads to gate new schedules.
 */
package com.tencent.gamehelper.rating;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Properties;

import org.json.JSONObject;

public class RatingManager {
    private static final String LOG_TAG = "a";

    /**
     * Compares the saved time in seconds with the current second. With 1000 saved, a check at
     * second 999 returns false and a check at 1001 returns true. A stored value that is not
     * positive means no time is recorded, so the prompt is due.
     */
    public static boolean isRatingDue() {
        MmkvPrefs prefs = MmkvPrefs.getDefault();
        long timestamp = prefs.getLong("RATING_SCORE_TIME_KEY");
        if (timestamp > 0) {
            long now = System.currentTimeMillis() / 1000;
            return now > timestamp;
        }
        return true;
    }

    /**
     * Maps the dialog level 0..4 to the text label sent in the stat report; any other value falls
     * back to the label for level 3.
     */
    public static String describeScore(int selectOption) {
        if (selectOption == 0) {
            return "非常不满意";
        } else if (selectOption == 1) {
            return "不满意";
        } else if (selectOption == 2) {
            return "一般";
        } else if (selectOption == 3) {
            return "满意";
        } else if (selectOption == 4) {
            return "非常满意";
        }
        return "满意";
    }

    /**
     * Only the nested data object is used. After a 2000 ms delay on the UI thread it goes to
     * showRatingIfDue, which returns early when data is missing.
     */
    public static void scheduleAtmosphereResult(JSONObject response, long belongId, int belongType) {
        if (response == null) {
            return;
        }

        JSONObject data = response.optJSONObject("data");
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                showRatingIfDue(data, belongId, belongType);
            }
        }, 2000);
    }

    public static void showRatingIfDue(JSONObject data, long belongId, int belongType) {
        if (data == null) {
            return;
        }
        // -1 marks an absent field. Any value from 0 up continues to showRatingDialogIfNeeded,
        // which treats 0 as show now and a positive value as a time to store.
        long leaveTime = data.optLong("commentAtmosphereLeaveTime", -1L);
        if (leaveTime >= 0) {
            // The root activity from the tracker serves as the host, since this method receives no
            // context of its own.
            Activity activity = com.tencent.bible.app.ActivityTracker.getInstance(AppContextHolder.getContext()).getRootActivity();
            showRatingDialogIfNeeded(activity, leaveTime, belongType, belongId);
        }
    }

    /**
     * Nothing is scheduled while isRatingDue is false; otherwise this prompt replaces any prompt
     * already pending in RatingScheduler.
     */
    public static void scheduleRatingPrompt(Activity activity, int belongType, long belongId) {
        if (isRatingDue()) {
            RatingScheduler.getInstance().scheduleRating(activity, belongType, belongId);
        }
    }

    public static void cancelRatingPrompt() {
        RatingScheduler.getInstance().cancelPending();
    }

    public static void triggerAtmosphere(Context context, final int belongType, final long belongId) {
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/trpc.yoyo.commentsvr.CommentAPI/UserTriggerAtmosphere")
               .putParam("belongId", belongId)
               .putParam("belongType", belongType)
               .setProtocolRequestListener(new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                String msg = response.getResultMsg();
                if (!TextUtils.isEmpty(msg)) {
                    // A server message, when present, is toasted; otherwise the failure is only
                    // logged.
                    TGTToast.showToast(AppContextHolder.getContext(), msg);
                }
                TLog.i(LOG_TAG, "UserTriggerAtmosphere repones =" + response.getBusiResponse());
            }

            @Override
            public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                if (response == null) {
                    return;
                }
                Object busiResponse = response.getBusiResponse();
                if (busiResponse instanceof JSONObject) {
                    // The belongType argument is passed as the belong type here; the value
                    // is carried into the score submission if the dialog opens.
                    showRatingIfDue((JSONObject) busiResponse, (long) belongId, belongType);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(builder.build());
    }

    /**
     * dialog must be the one currently showing the loading overlay. Both callbacks post to the UI
     * thread before hiding the overlay and dismissing, so the view work happens on the main
     * thread.
     */
    private static void submitScore(final RatingScoreDialog dialog, int selectOption, final int belongType, final long belongId) {
        if (dialog == null) {
            return;
        }
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/trpc.yoyo.commentsvr.CommentAPI/UserPlayCommentAtmosphere")
               .putParam("selectOption", selectOption)
               .putParam("belongId", belongId)
               .putParam("belongType", belongType)
               .setProtocolRequestListener(new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String cmd, ProtocolRequest request, final ProtocolResponse response) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hideLoading();
                        String msg = response.getResultMsg();
                        if (TextUtils.isEmpty(msg)) {
                            // Default failure text, used when the server sends no message.
                            msg = "评分失败";
                        }
                        TLog.i(LOG_TAG, "UserPlayCommentAtmosphere repones =" + response.getBusiResponse());
                        TGTToast.showToast(AppContextHolder.getContext(), msg);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hideLoading();
                        dialog.dismiss();
                    }
                });
                if (response == null) {
                    return;
                }
                response.getBusiResponse();
            }
        });
        SceneCenter.getInstance().sendWithPriority(builder.build());
    }

    /**
     * Records the current second as the saved time; it is called right after the dialog is shown.
     */
    private static void markRatingShown() {
        long now = System.currentTimeMillis() / 1000;
        saveRatingTime(now);
    }

    private static void saveRatingTime(long timestamp) {
        MmkvPrefs prefs = MmkvPrefs.getDefault();
        prefs.putLongSync("RATING_SCORE_TIME_KEY", timestamp);
    }

    /**
     * leaveTime picks the case. A negative value does nothing. A positive value is stored as the
     * next due time, in the seconds unit that isRatingDue compares against, and nothing is shown.
     * 0 shows the dialog. A context that isn't a FragmentActivity is replaced by the root
     * activity, and if that still isn't one, nothing is shown.
     */
    public static void showRatingDialogIfNeeded(Context context, long leaveTime, int belongType, long belongId) {
        if (leaveTime < 0) {
            return;
        }
        if (leaveTime > 0) {
            saveRatingTime(leaveTime);
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            context = com.tencent.bible.app.ActivityTracker.getInstance(AppContextHolder.getContext()).getRootActivity();
        }
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            showRatingDialog(fm, belongType, belongId);
        }
    }

    private static void showRatingDialog(final FragmentManager fm, final int belongType, final long belongId) {
        final RatingScoreDialog dialog = new RatingScoreDialog();
        dialog.setListener(new RatingScoreDialog.ScoreListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onScoreSelected(int selectOption) {
                // The dialog level 0..4 is sent as 1..5; for example, very satisfied (4) becomes
                // selectOption 5. The stat report uses the unshifted level for its label.
                submitScore(dialog, selectOption + 1, belongType, belongId);
                Properties properties = new Properties();
                properties.put("feedId", belongId);
                properties.put("evaluate", describeScore(selectOption));
                GameStat.reportEventWithProperties("403", "92026", properties);
            }
        });
        // markRatingShown runs right after show without waiting for the dialog to appear, so the
        // time is recorded even when RatingScoreDialog.show drops the request.
        dialog.show(fm, "ratingScoreDialog");
        markRatingShown();
        Properties properties = new Properties();
        properties.put("feedId", belongId);
        GameStat.reportEventWithProperties("403", "92025", properties);
    }
}
