/*
 * Detects and extracts team codes in text using a regex taken from remote game settings, and tells
 * users which circle such codes may be posted in. The three static fields form a lazy cache filled
 * by loadRuleConfig, which every public method calls first; once a nonzero circle id is cached,
 * later changes to the settings are not read. showTeamCodeTips reads the cached id and name to
 * build a dialog whose confirm button passes the code to CircleRouter.openCircleFull.
 */
package com.tencent.gamehelper.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TeamCodeUtil {
    /**
     * Zero means the config is not loaded yet; loadRuleConfig keeps re-reading the settings while
     * it stays zero.
     */
    private static long teamCodeCircleId;
    private static String teamCodeCircleName;
    private static Pattern ruleRegexPattern;

    public static boolean isTeamCodeAllowed(Context context) {
        // Returns false for every context; the argument is not read.
        return false;
    }

    /**
     * Joins every match with newlines, e.g. matches "A1" and "B2" give "A1\nB2"; with no rule
     * loaded the result is "".
     */
    public static String extractTeamCodes(String text) {
        loadRuleConfig();
        if (ruleRegexPattern != null) {
            Matcher matcher = ruleRegexPattern.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (matcher.find()) {
                if (sb.length() != 0) {
                    sb.append("\n");
                }
                sb.append(matcher.group());
            }
            return sb.toString();
        }
        return "";
    }

    private static void loadRuleConfig() {
        JSONObject jsonObject = GameSettingCacheManager.getJsonObject("allowTeamCodeCircle");

        // A config whose id is missing or 0 is re-read on every call. An empty rule leaves any
        // earlier pattern in place.
        if (jsonObject != null && teamCodeCircleId == 0L) {
            teamCodeCircleId = jsonObject.optLong("id");
            teamCodeCircleName = jsonObject.optString("name");
            String rule = jsonObject.optString("rule");
            if (!TextUtils.isEmpty(rule))
                ruleRegexPattern = Pattern.compile(rule);
        }
    }

    public static boolean containsTeamCode(String text) {
        loadRuleConfig();
        // Empty or null text returns false without matching; otherwise the first match found
        // returns true.
        if (!TextUtils.isEmpty(text) && ruleRegexPattern != null) {
            Matcher matcher = ruleRegexPattern.matcher(text);
            return matcher.find();
        }
        return false;
    }

    public static void showTeamCodeTips(Context context, final String teamCode, String customTip) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        // A null context falls back to the app context. An Application context cannot host a
        // dialog, so a toast is shown instead: customTip, or a default built from the stored
        // circle display name.
        if (context instanceof Application) {
            String circleName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
            String defaultTip = String.format("非组队%s，不允许发组队码", circleName);
            TGTToast.showToast(TextUtils.isEmpty(customTip) ? defaultTip : customTip);
            return;
        }
        loadRuleConfig();
        // context is reassigned above, so it is not effectively final; this final copy lets the
        // click listeners capture it.
        final Context activityContext = context;
        // Uses a built-in circle name when the config supplied none.
        String message = "组团码现仅允许在指定动态圈子【" + (TextUtils.isEmpty(teamCodeCircleName) ? "组队互助活动区" : teamCodeCircleName) + "】发送";
        // A FragmentActivity gets a CustomDialogFragment whose confirm button dismisses it first,
        // then opens the cached circle. Other contexts get a platform AlertDialog with the same
        // text, whose buttons dismiss it on their own.
        if (context instanceof FragmentActivity) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("提示");
            dialog.setMessage(message);
            dialog.setConfirmText("去发送");
            dialog.setCancelText("返回");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CircleRouter.openCircleFull(activityContext, teamCodeCircleId, 0L, 0, teamCode, true);
                }
            });
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "team_code_tips");
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("去发送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CircleRouter.openCircleFull(activityContext, teamCodeCircleId, 0L, 0, teamCode, true);
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    public static boolean shouldBlockInput(Context context) { return isTeamCodeAllowed(context); }
}
