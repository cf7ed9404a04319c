/*
 * Tracks whether the user has agreed to the privacy statement and builds styled, clickable
 * agreement text. The agreed flag is a process-wide cache backed by the MmkvPrefs key
 * "_PrivacyStatement_1"; isAgreed and loadAgreement read the store only while the flag is false.
 * showPrivacyDialog runs the listeners and callback at once when already agreed; otherwise it
 * shows a dialog. The dialog's confirm sets the flag, notifies listeners and, given a callback,
 * persists the flag and runs it; cancel finishes the activity. createLinkSpan and boldText style
 * every occurrence of a substring in a SpannableString.
 */
package com.tencent.gamehelper.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class PrivacyStatementHelper {

    /**
     * Volatile so a write on one thread is seen by others. Once true, isAgreed and loadAgreement
     * stop reading the store.
     */
    public static volatile boolean agreed = false;

    /**
     * Read once when the class initialises, from ModuleStrings.communityRuleUrl, and used as the
     * community-rule link target. AppContextHolder must already hold a context when this class is
     * first used.
     */
    public static final String appName = AppContextHolder.getContext().getString(
            ModuleStrings.communityRuleUrl);
    /**
     * Listeners are never removed; each one runs on every notifyListeners call, and a listener
     * added twice runs twice.
     */
    private static final List listeners = new ArrayList();

    public static void addListener(OnAgreeListener listener) {
        listeners.add(listener);
    }

    /**
     * Offsets found in text are applied to sp, so text must be the string sp was built from. An
     * empty text or findText returns sp unchanged. For text "abab" and findText "ab", the spans
     * cover [0,2) and [2,4).
     */
    public static final SpannableString boldText(String text, SpannableString sp,
                                                 String findText) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(findText)) {
            int idx = 0;
            while (idx != -1) {
                int start = text.indexOf(findText, idx);
                int end = start + findText.length();
                if (start != -1) {
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    sp.setSpan(styleSpan, start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Searching resumes after the match, so overlapping occurrences are skipped:
                    // in "aaa", findText "aa" marks only [0,2).
                    idx = end;
                } else {
                    idx = -1;
                }
            }

        }
        return sp;
    }

    /**
     * Builds the consent line "我已阅读并同意" followed by the four document names, each turned into a
     * link. Tapping the privacy-policy link also reports stat event "300"/"23341" before opening
     * its page. The returned text needs a link movement method on its TextView to respond to taps.
     */
    public static SpannableString createAgreementText(Context ctx) {
        String userAg = ctx.getString(ModuleStrings.userAgreement);
        String privacyPolicy = ctx.getString(ModuleStrings.privacyPolicy);
        String communityGl = ctx.getString(ModuleStrings.communityRule);
        String childAg = ctx.getString(ModuleStrings.childPrivacy);

        String content = "我已阅读并同意" + userAg
                + "、" + privacyPolicy + "、" + communityGl
                + "和" + childAg;
        SpannableString sp = new SpannableString(content);
        int linkColor = ctx.getResources().getColor(CommonColors.linkColor);

        createLinkSpan(ctx, content, sp, userAg, UrlProvider.getUserAgreementUrl(GameRegistry.cgameKeyId),
                linkColor, null);
        createLinkSpan(ctx, content, sp, privacyPolicy, UrlProvider.getPrivacyPolicyUrl(GameRegistry.cgameKeyId),
                linkColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameStat.reportEvent("300", "23341");
                    }
                });
        createLinkSpan(ctx, content, sp, communityGl, appName, linkColor,
                null);
        createLinkSpan(ctx, content, sp, childAg, UrlProvider.getSdkRulesUrl(GameRegistry.cgameKeyId), linkColor,
                null);
        return sp;
    }


    /**
     * Reads the store only while the cached flag is false. While it stays false, it makes sure the
     * change receiver is registered before returning false.
     */
    public static boolean loadAgreement(Context context) {
        if (!agreed) {
            agreed = MmkvPrefs.getDefault().getBooleanOrDefault("_PrivacyStatement_1", false);
            if (!agreed && agreementReceiver == null) {
                registerAgreementReceiver();
            }
        }
        return agreed;
    }

    public static boolean isAgreed() {
        // Without an application context, the store is not read and the cached flag is returned as
        // is.
        if (AppContextHolder.getContext() == null) {
            return agreed;
        } else if (!agreed) {
            agreed = MmkvPrefs.getDefault().getBooleanOrDefault("_PrivacyStatement_1", false);
        }
        return agreed;
    }


    private static void onDisagree(CustomDialogFragment dialog, BaseActivity activity, View view) {
        dialog.dismiss();
        activity.finish();
    }

    /**
     * The flag and listeners are updated in every case. Only when a callback is given is the flag
     * written synchronously, the callback run, and the change broadcast sent.
     */
    private static void onAgree(CustomDialogFragment dialog, com.tencent.common.util.Callback callback, BaseActivity activity, View view) {
        dialog.dismiss();
        agreed = true;
        notifyListeners();
        if (callback != null) {
            MmkvPrefs.getDefault().putBooleanSync("_PrivacyStatement_1", true);
            callback.callback();
            Intent intent = new Intent();
            intent.setAction("privacy_agreement_change");
            intent.putExtra("isAgree", agreed);
            // Limits the broadcast to receivers in this app's own package.
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    private static void notifyListeners() {
        TLog.i("PrivacyStatementHelper", "onUseAgreePrivacy");
        for (OnAgreeListener listener : (List<OnAgreeListener>) listeners) {
            listener.onAgreed();
        }
    }

    /**
     * Registers with LocalBroadcastManager using the application context. The instance is kept in
     * agreementReceiver so the receiver can unregister itself.
     */
    private static void registerAgreementReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("privacy_agreement_change");
        agreementReceiver = new PrivacyAgreementChangeBroadcastReceiver();
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(agreementReceiver, filter);
    }

    /**
     * Same as createLinkSpan, with a fixed link color and no extra click action.
     */
    public static final SpannableString createLinkText(Context ctx, String content, SpannableString sp, String text, String jumpUrl) {
        return createLinkSpan(ctx, content, sp, text, jumpUrl, -15575376, null);
    }

    /**
     * Marks every occurrence of text in content with a clickable span and a color span, stepping
     * past each match as boldText does. On a tap, clickListener runs first. Agreement is then
     * checked at tap time: before agreement the URL opens in the "native_webview" route via
     * KEY_WEB_URL, and after it through PageRouter.openUrl.
     */
    public static final SpannableString createLinkSpan(Context ctx, String content, SpannableString sp, String text,
                                                       String jumpUrl, int linkColor, View.OnClickListener clickListener) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(text)) {
            int idx = 0;
            while (idx != -1) {
                int start = content.indexOf(text, idx);
                int end = start + text.length();
                if (start != -1) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                            TLog.d("PrivacyStatementHelper", "onClick:" + text + " jumpUrl:" + jumpUrl);
                            if (!isAgreed()) {
                                Uri uri = new AppRouteBuilder(ctx).setPath("native_webview").addStringParam("KEY_WEB_URL", jumpUrl).build();
                                UiRouter.open(ctx, uri);
                            } else {
                                PageRouter.openUrl(ctx, jumpUrl);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Removes the underline; the link color comes from the separate
                            // foreground span.
                            ds.setUnderlineText(false);
                        }
                    };
                    sp.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);
                    sp.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    idx = end;
                } else {
                    idx = -1;
                }
            }

        }
        return sp;
    }

    private static PrivacyAgreementChangeBroadcastReceiver agreementReceiver;


    public interface OnAgreeListener {

        void onAgreed();


    }


    /**
     * Fires once: it sets the flag from the "isAgree" extra (false if missing), then unregisters
     * itself and clears the field.
     */
    public static class PrivacyAgreementChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            agreed = intent.getBooleanExtra("isAgree", false);
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(agreementReceiver);
            agreementReceiver = null;
        }
    }

    /**
     * With a null activity nothing happens and the callback is not run.
     */
    public static void showPrivacyDialog(BaseActivity activity, Callback callback) {
        if (activity == null) {
            return;
        }
        agreed = isAgreed();

        if (!agreed) {
            String privacyGuideUrl = UrlProvider.getUserAgreementUrl(GameRegistry.cgameKeyId);

            String title = activity.getString(ModuleStrings.privacyDialogTitle);

            String userIt = activity.getString(ModuleStrings.userAgreementLink);
            String privacyIt = activity.getString(ModuleStrings.privacyPolicyLink);
            String communityRuleIt = activity.getString(ModuleStrings.communityRuleLink);
            String privacyChildIt = activity.getString(ModuleStrings.childPrivacy);

            String privacyProtectionGuideIt = activity.getString(ModuleStrings.privacyProtectionGuide);

            // Link and bold phrases are searched for inside this statement text; a phrase that
            // does not appear in it gets no span.
            String content = UrlProvider.getPrivacyStatement();
            SpannableString sp = new SpannableString(content);
            String privacyPolicyUrl = UrlProvider.getPrivacyPolicyUrl(GameRegistry.cgameKeyId);

            PrivacyStatementHelper.createLinkText(activity, content, sp, userIt, privacyGuideUrl);

            PrivacyStatementHelper.createLinkText(activity, content, sp, privacyIt,
                    privacyPolicyUrl);

            PrivacyStatementHelper.createLinkText(activity, content, sp, communityRuleIt, PrivacyStatementHelper.appName);

            PrivacyStatementHelper.createLinkText(activity, content, sp, privacyChildIt,
                    UrlProvider.getSdkRulesUrl(GameRegistry.cgameKeyId));

            PrivacyStatementHelper.boldText(content, sp, privacyProtectionGuideIt);

            CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.setTitleText(title);
            customDialogFragment.setMessage(sp);
            customDialogFragment.setLinkEnabled(true);
            customDialogFragment.setContentTextSize(3);

            customDialogFragment.setCancelText("不同意并退出");
            customDialogFragment.setCancelTextColor(CommonColors.dialogCancelText);
            customDialogFragment.setBackgroundRes(ColorResIds.dialogBackground);
            customDialogFragment.setLineSpacing(DensityUtils.dpToPx(activity, 6.0F));
            customDialogFragment.setCancelClickListener(v -> onDisagree(customDialogFragment, activity, v));
            customDialogFragment.setConfirmText("同意并使用");
            customDialogFragment.setConfirmTextColor(CommonColors.dialogConfirmText);
            customDialogFragment.setConfirmClickListener(v -> onAgree(customDialogFragment, callback, activity, v));
            // Tapping outside does not dismiss the dialog. Its cancel action finishes the
            // activity, just as the disagree button does.
            customDialogFragment.setCancelableOutside(false);
            customDialogFragment.setActionListener(new CustomDialogFragment.DialogActionListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel() {
                    activity.finish();
                }
            });
            customDialogFragment.show(activity.getSupportFragmentManager(), "tgt_privacy_statement_dialog");
        } else {
            // Already agreed: listeners are notified again on every call, then the callback runs
            // if one is given.
            notifyListeners();
            if (callback != null) {
                callback.callback();
            }
        }
    }
}
