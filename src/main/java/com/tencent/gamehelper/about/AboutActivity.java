package com.tencent.gamehelper.about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.TestShiplyConfigActivity;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper;
import com.tencent.gamehelper.ui.setting.patch.PatchDevActivity;
import com.tencent.gamehelper.utils.MultiClickDetector;
import com.tencent.gamehelper.utils.UrlProvider;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Calendar;

import kotlin.Unit;

/**
 * Displays information about application.
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG= "AboutActivity";

    public static String getCopyrightText(boolean primary) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);

        int strId = primary ? StringIds.copyrightPrimary : StringIds.copyrightSecondary;
        // Field 1 is Calendar.YEAR, so the chosen string resource must take one integer format
        // argument for the year.
        return AppContextHolder.getContext().getString(strId, c.get(1));
    }

    private void initViews() {
        setTitle(getString(StringIds.aboutTitle));
        String appVersion = AppVersion.getVersionName(this);
        int appBuildVersion = AppVersion.getBuildNumber(getApplicationContext());

        TextView versionTextView = findViewById(ViewIds.versionText);
        // Version name and build number are joined, e.g. name 3.2.0 and build 415 give
        // "V3.2.0(415)".
        versionTextView.setText("V"+appVersion+"("+appBuildVersion+")");

        TextView copyRightTextView=findViewById(ViewIds.copyrightText);
        copyRightTextView.setText(getCopyrightText(true));

        TextView privacyLinkTextView = findViewById(ViewIds.privacyLink);
        String appName = getString(StringIds.appName);
        privacyLinkTextView.setText("《"+appName+"隐私保护指引》");

        // These entries and the privacy link share this activity as listener, and onClick tells
        // them apart by view id.
        findViewById(ViewIds.feedbackEntry).setOnClickListener(this);
        // 隐私政策
        privacyLinkTextView.setOnClickListener(this);
        findViewById(ViewIds.operationStatementEntry).setOnClickListener(this);
        findViewById(ViewIds.userAgreementEntry).setOnClickListener(this);

        TextView beiAnTextView = findViewById(ViewIds.beianText);
        String beiAnInfo = getString(StringIds.beianInfo);
        // Hidden when the resource string is empty. The click listener is still set, so a hidden
        // view simply receives no taps.
        beiAnTextView.setVisibility(TextUtils.isEmpty(beiAnInfo)?View.GONE:View.VISIBLE);
        beiAnTextView.setText(beiAnInfo);
        beiAnTextView.setOnClickListener(this);

        // The version text gets its listener only here, through a multi-tap detector, so onClick
        // never handles it.
        bindPatchDevClick();
        bindDebugInfoClick();
        bindShiplyConfigClick();
    }

    /**
     * Has a Unit return type so it can be handed to MultiClickDetector as a method reference. It
     * reveals and clears the debug input and shows a toast with the build number and channel. Any
     * exception there is logged, and the web debug step below still runs.
     */
    private Unit showDebugInfo() {
        try {
            final EditText editText = findViewById(ViewIds.debugInput);
            editText.setVisibility(View.VISIBLE);
            editText.setText("");

            int verCode = AppVersion.getBuildNumber(getApplicationContext());
            String channel = ChannelUtils.getChannel();

            showToast("VersionCode : " + verCode + "  Channel : " + channel);
        } catch (Exception ex) {
            TLog.e(TAG, ex);
        }
        // Only when environment switching is allowed: sets the webViewDebug flag in
        // AppConfig.stringValues and opens a test web page.
        if(EnvironmentManager.isSwitchable()) {
            TGTToast.showToast(AboutActivity.this, "已经打开Web调试开关");
            AppConfig.stringValues.put("webViewDebug", "1");
            PageRouter.openUrlWithBundle(this, "https://test.app.example/fe/other/websdk?vconsole=true", null);
        }

        return null;
    }

    /**
     * Launches PatchDevActivity, returning Unit so it fits the detector's action type.
     */
    private Unit openPatchDevPage() {
        PatchDevActivity.start(this);
        return null;

    }

    private void bindDebugInfoClick() {
        // 连续点击5次显示调试信息
        findViewById(ViewIds.debugTrigger).setOnClickListener(
                new MultiClickDetector(5, this::showDebugInfo)
        );
    }

    private void bindPatchDevClick() {
        // Uses the detector's default tap count, unlike the explicit 5 given for the other two
        // triggers.
        getTitleView().setOnClickListener(
                new MultiClickDetector(this::openPatchDevPage)
        );
    }

    private Unit openShiplyConfig() {
        TestShiplyConfigActivity.launcher.start(this);
        return null;
    }

    private void bindShiplyConfigClick() {
        findViewById(ViewIds.versionText).setOnClickListener(
                new MultiClickDetector(5, this::openShiplyConfig)
        );
    }

    @Override
    public void onClick(View view) {
        // Only views registered in initViews reach here, and an id matching no branch is ignored.
        // The feedback, privacy and agreement URLs use GameRegistry.currentGameKeyId as read at
        // click time.
        int id = view.getId();
        if (id == ViewIds.feedbackEntry) {
            PageRouter.openUrl(this, UrlProvider.getErrorMessage(GameRegistry.currentGameKeyId));
        } else if (id == ViewIds.privacyLink) {
            PageRouter.openUrl(this, UrlProvider.getPrivacyPolicyUrl(GameRegistry.currentGameKeyId));
        } else if (id == ViewIds.operationStatementEntry) {
            PageRouter.openUrl(this, PrivacyStatementHelper.appName);
        } else if (id == ViewIds.userAgreementEntry) {
            PageRouter.openUrl(this, UrlProvider.getSdkRulesUrl(GameRegistry.currentGameKeyId));
        } else if (id == ViewIds.beianText) {
            PageRouter.openUrl(this, UrlProvider.getBeianUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view with findViewById.
        setContentView(LayoutIds.activityAbout);
        initViews();
        StatsReporter.reportAboutPage();
    }
}
