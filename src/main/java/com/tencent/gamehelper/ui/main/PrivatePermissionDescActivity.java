/*
 * Shows the privacy statement on its own screen, with the same four document links and the bold
 * protection-guide phrase as the privacy dialog, all built through PrivacyStatementHelper.
 * onCreate sets the layout and title, finds the text view and fills it. It then sets
 * LinkMovementMethod; without it, the clickable spans would not respond to taps.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.utils.UrlProvider;

public class PrivatePermissionDescActivity extends BaseActivity {

    private TextView contentText;

    private void showContent() {

        String userIt = getString(StringIds.userAgreementLink);
        String privacyIt = getString(StringIds.privacyPolicyLink);
        String communityRuleIt = getString(StringIds.communityRuleLink);
        String privacyProtectionGuideIt = getString(StringIds.privacyProtectionGuide);

        String content = UrlProvider.getPrivacyStatement();
        SpannableString sp = new SpannableString(content);
        String privacyPolicyUrl = UrlProvider.getPrivacyPolicyUrl(GameRegistry.cgameKeyId);

        // The user-agreement link goes to UrlProvider.getUserAgreementUrl for the current game key, as
        // in the dialog. Here the child-privacy link text comes from StringIds.childPrivacyLink.
        PrivacyStatementHelper.createLinkText(this, content, sp, userIt, UrlProvider.getUserAgreementUrl(GameRegistry.cgameKeyId));

        PrivacyStatementHelper.createLinkText(this, content, sp, privacyIt,
                privacyPolicyUrl);

        PrivacyStatementHelper.createLinkText(this, content, sp, communityRuleIt,
                PrivacyStatementHelper.appName);

        PrivacyStatementHelper.createLinkText(this, content, sp, getString(StringIds.childPrivacyLink),
                UrlProvider.getSdkRulesUrl(GameRegistry.cgameKeyId));

        // Bolding runs after the links, on the same spannable, so a phrase can be both bold and
        // linked.
        PrivacyStatementHelper.boldText(content, sp, privacyProtectionGuideIt);

        contentText.setText(sp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPrivatePermissionDesc);
        setTitle(StringIds.privatePermissionDescTitle);
        contentText = findViewById(ViewIds.contentText);
        showContent();
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
