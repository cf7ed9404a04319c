/*
 * Decides whether a URL may open directly in the page and, when it may not, shows a warning panel
 * inflated from a ViewStub with a continue link and a close button. checkUrl records the verdict
 * and keeps the blocked URL. Continue clears the blocked URL, hides the panel and passes the URL
 * to the callback set with setOnSafeCallback, while close finishes the Activity. applyUrl stores
 * the current URL and returns either that URL or the warning title, depending on the last verdict.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.stat.GameStat;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class UnsafeSiteWarning implements View.OnClickListener {

    private boolean urlSafe = true;
    private TextView warningTextView;
    private ViewStub warningStub;
    private TextView urlTextView;
    private TextView continueView;
    private Button closeButton;
    public static final String TAG = "j2";
    private Activity activity;
    private TextView urlLabelView;
    private String currentUrl;
    private String pendingUrl;
    private Consumer onSafeCallback;

    /* === 构造与入口 === */
    public UnsafeSiteWarning(Activity activity, View containerView) {
        this.activity = activity;
        warningStub = containerView.findViewById(IdRes.warning_stub);
        View labelParent = containerView.findViewById(IdRes.url_label_container);
        // The label is optional; when its container is missing, refreshUrlLabel does nothing.
        urlLabelView = labelParent == null ? null : labelParent.findViewById(IdRes.url_label);
    }

    /* === 顶层公共判定工具 === */
    public static boolean isTrustedDomain(String url) {
        return UrlWhitelistChecker.matchesDomainWhitelist(url, getPartnerDomains());
    }

    public static boolean isUrlSafe(String url) {
        // Any one condition is enough: AppConfig.logEnabled being TRUE, a URL accepted by
        // LocalFileValidator, or a domain on the partner list.
        return Boolean.TRUE.equals(AppConfig.logEnabled)
                || LocalFileValidator.isSafeFileUrl(url)
                || isTrustedDomain(url);
    }

    /* === 文案与状态 === */
    private String getWarningMessage() {
        return urlSafe ? currentUrl : "未知网站警告";
    }

    /* === Domain 白名单 === */
    private static Set getPartnerDomains() {
        // Rebuilt on every call from the ConfigStore set plus two built-in domains, so
        // configuration can add domains but never remove the built-in ones.
        Set cached = ConfigStore.getInstance().getStringSet("PARTNER_DOMAINS");
        Set merged = new HashSet();
        if (cached != null) {
            merged.addAll(cached);
        }
        Set defaultList = new HashSet();
        defaultList.add("qq.com");
        defaultList.add("tencent.com");
        merged.addAll(defaultList);
        return merged;
    }

    /* === 展示与隐藏 === */
    private String truncateUrl(String url) {
        // For example, a 150-character URL becomes its first 100 characters plus "...", 103
        // characters in total; URLs of 99 characters or fewer pass through unchanged.
        if (!TextUtils.isEmpty(url) && url.length() >= 100) {
            return url.substring(0, 100) + "...";
        }
        return url;
    }

    private void hideWarning() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        warningStub.setVisibility(View.INVISIBLE);
        refreshUrlLabel();
    }

    private void showWarningText() {
        String full = "你正在打开一个未知网站，其内容可能存在安全隐患。\n如果仍然要打开，请不要输入账号密码";
        SpannableString spannable = new SpannableString(full);
        // Bolds the last 9 characters, the final clause, which asks the user not to enter account
        // details.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), spannable.length() - 9, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningTextView.setText(spannable);
    }

    private void refreshUrlLabel() {
        if (urlLabelView != null && currentUrl != null) {
            urlLabelView.setText(currentUrl);
        }
    }

    /* === ViewStub 初始化 === */
    private void inflateWarning() {
        View root;
        try {
            // A ViewStub can be inflated only once, so a later check throws here. The catch makes
            // the earlier inflated panel visible again, and the view fields from the first
            // inflation stay in use.
            root = warningStub.inflate();
            warningTextView = root.findViewById(IdRes.warning_text);
            urlTextView = root.findViewById(IdRes.warning_url);
            continueView = root.findViewById(IdRes.warning_continue);
            continueView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            closeButton = root.findViewById(IdRes.warning_close);
            continueView.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            showWarningText();
        } catch (Exception e) {
            warningStub.setVisibility(View.VISIBLE);
        }
    }

    /* === 对外入口 === */
    public boolean checkUrl(String url) {
        // urlSafe also drives getWarningMessage, so applyUrl returns the warning title after a
        // failed check.
        urlSafe = isUrlSafe(url);
        // Only a failing URL is kept, for the continue button.
        pendingUrl = urlSafe ? null : url;
        if (!urlSafe) {
            TLog.d(TAG, "check failed:" + url);
            try {
                inflateWarning();
                // If inflation never succeeded, the view fields are null and the error is only
                // logged; the statistic below is still reported and false is returned.
                urlTextView.setText(truncateUrl(url));
            } catch (Exception e) {
                TLog.e(TAG, "show warning failed", e);
            }
            GameStat.reportEvent("7200", "71000");
        }
        return urlSafe;
    }

    public void setOnSafeCallback(Consumer callback) {
        onSafeCallback = callback;
    }

    public String applyUrl(String url) {
        currentUrl = url;
        return getWarningMessage();
    }

    /* === 点击交互 === */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.warning_continue) {
            // Read and cleared before the callback, so a repeated click cannot pass the same URL
            // twice.
            String targetUrl = pendingUrl;
            pendingUrl = null;
            // Marks the page as accepted, so from now on getWarningMessage returns the current
            // URL.
            urlSafe = true;
            hideWarning();
            if (targetUrl != null && onSafeCallback != null) {
                onSafeCallback.accept(targetUrl);
            }
            GameStat.reportEvent("7200", "71001");
            return;
        }
        if (v.getId() == IdRes.warning_close) {
            pendingUrl = null;
            this.activity.finish();
        }
    }
}
