/*
 * Loads a chat member's punishment settings from the server and shows a confirmation dialog for
 * muting or kicking them. showMuteDialog and showKickDialog call queryPunishDialog with mode 1 or
 * 2. That method shows progress on a BaseActivity host, sends a CircleForbiddenSettingScene, and
 * in its callback hides progress, then parses option pairs and counts from the reply.
 * showPunishDialog turns those into highlighted texts and hands everything to
 * ChatMangeDialogFragment. The dialog appears only when the host context is a FragmentActivity; a
 * failed request toasts the server's reason instead.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleForbiddenSettingScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatPunishHelper {
    /**
     * Host context: checked as a BaseActivity for the progress indicator and as a FragmentActivity
     * for showing the dialog.
     */
    private Context context;

    public ChatPunishHelper(Context context) {
        this.context = context;
    }

    /**
     * options and secondOptions are raw lists of two-element String arrays built in
     * queryPunishDialog. If the context isn't a FragmentActivity, the method returns without
     * showing anything.
     */
    private void showPunishDialog(View view, Bitmap bitmap, String title, List options, List secondOptions, int mute, int kick, int mode, long groupId, long sessionId, long circleId, long timestamp) {
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            ChatMangeDialogFragment dialogFragment = new ChatMangeDialogFragment();

            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("请确定您的 ");
            // The title is wrapped in quotation marks, and the whole quoted part, marks included,
            // gets the colorIdY color.
            SpannableString subName = new SpannableString("“" + title + "”");
            subName.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatColorIds.colorIdY)), 0, subName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.append(subName);
            style.append(new SpannableString(" 操作："));
            dialogFragment.setTitleText(style);

            SpannableStringBuilder style2 = new SpannableStringBuilder();
            style2.append("该用户当周已被禁言 ");
            // The count becomes a string so that it can be highlighted on its own between the
            // surrounding plain text; tip text below does the same for the kick count.
            SpannableString subName2 = new SpannableString(mute + "");
            subName2.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatColorIds.colorIdY)), 0, subName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style2.append(subName2);
            style2.append(new SpannableString(" 次"));
            dialogFragment.setMessageText(style2);

            SpannableStringBuilder style3 = new SpannableStringBuilder();
            style3.append("该用户历史累计已被踢出 ");
            SpannableString subName3 = new SpannableString(kick + "");
            subName3.setSpan(new ForegroundColorSpan(context.getResources().getColor(ChatColorIds.colorIdY)), 0, subName3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style3.append(subName3);
            style3.append(new SpannableString(" 次"));
            dialogFragment.setTipText(style3);

            dialogFragment.setMode(mode);
            dialogFragment.setOptions(options);
            dialogFragment.setSecondOptions(secondOptions);
            // A view is captured in preference to a bitmap; with both null, no screenshot is set
            // on the dialog.
            if (view != null) {
                dialogFragment.captureView(view);
            } else if (bitmap != null) {
                dialogFragment.setScreenshot(bitmap, fragmentActivity);
            }
            dialogFragment.setGroupId(groupId);
            dialogFragment.setSessionId(sessionId);
            dialogFragment.setCircleId(circleId);
            dialogFragment.setTimestamp(timestamp);
            dialogFragment.setHostContext(fragmentActivity, this.context);
            // Any exception from show is swallowed, so the dialog simply doesn't appear and
            // nothing is reported.
            try {
                dialogFragment.show(fragmentActivity.getSupportFragmentManager(), "punishDialog");
            } catch (Exception e) {
            }
        }
    }

    public void queryPunishDialog(View view, Bitmap bitmap, long circleId, long groupId, long sessionId, long timestamp, int mode) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress("正在操作...");
        }
        // The mode goes into the request as well, so the reply carries the matching option lists.
        BaseNetScene scene = new CircleForbiddenSettingScene(sessionId, mode, circleId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String reason, JSONObject json, Object object) {
                // Progress is hidden before the result is checked, so it closes on both success
                // and failure.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideProgress();
                }
                // Success needs both errType and errCode to be 0; on success a null json shows
                // nothing at all.
                if (errType == 0 && errCode == 0) {
                    if (json != null) {
                        JSONObject data = json.optJSONObject("data");

                        // Each entry is an inner array whose first two elements become a
                        // String[2]; optString fills a missing element with an empty string, so
                        // ["a","b"] becomes {"a","b"}.
                        JSONArray reasonTypes = data.optJSONArray("reasonTypes");
                        List reasonList = new ArrayList();
                        if (reasonTypes != null) {
                            for (int i = 0; i < reasonTypes.length(); i++) {
                                JSONArray temp = reasonTypes.optJSONArray(i);
                                reasonList.add(new String[]{temp.optString(0), temp.optString(1)});
                            }
                        }

                        JSONArray times = data.optJSONArray("times");
                        List timeList = new ArrayList();
                        if (times != null) {
                            for (int i = 0; i < times.length(); i++) {
                                JSONArray temp = times.optJSONArray(i);
                                timeList.add(new String[]{temp.optString(0), temp.optString(1)});
                            }
                        }

                        // mode 1 gives a title ending in 禁言 and dialog mode 4, and any other mode
                        // gives 踢人 and dialog mode 3. The prefix is the stored name, or 圈子 when
                        // nothing is stored.
                        String circleName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
                        // optInt yields 0 when a key is absent, so the dialog then reports zero.
                        int mute = data.optInt("tfc");
                        int kick = data.optInt("kc");

                        //点击封禁弹窗
                        showPunishDialog(view, bitmap, mode == 1 ? (circleName + "禁言") : (circleName + "踢人"), reasonList, timeList, mute, kick, mode == 1 ? 4 : 3, groupId, sessionId, circleId, timestamp);
                    }
                } else {
                    // Any non-zero error type or code shows the scene's reason string as a toast.
                    TGTToast.showToast(reason);
                }
            }
        });
        // The callback is set before sending, so it is in place for any reply.
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 点击禁言弹窗
     */
    public void showMuteDialog(View view, long circleId, long groupId, long sessionId, long timestamp) {
        // Mode 1 with no bitmap, so a screenshot comes only from the given view.
        queryPunishDialog(view, null, circleId, groupId, sessionId, timestamp, 1);
    }

    /**
     * 点击踢人弹窗
     */
    public void showKickDialog(View view, long circleId, long groupId, long sessionId, long timestamp) {
        // Mode 2, otherwise identical to the mute path.
        queryPunishDialog(view, null, circleId, groupId, sessionId, timestamp, 2);
    }
}
