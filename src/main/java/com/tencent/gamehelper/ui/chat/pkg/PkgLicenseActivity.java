/*
 * Shows the red packet agreement page in a WebView and, once the user agrees, opens the
 * single-chat or group-chat packet screen. Agreeing forwards the chat extras the screen was
 * started with. A loading dialog stays up until the page finishes loading. The agree button is
 * enabled and disabled by the checkbox. After a valid agree, a flag recording that the license was
 * read is saved, and this screen closes.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityLicenseBinding;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 红包协议页面
 */
public class PkgLicenseActivity extends BaseActivity implements View.OnClickListener {

    private ActivityLicenseBinding binding;
    private LoadingDialog loadingDialog;

    WebView webView;
    Button agreeButton;
    CheckBox agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLicenseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initWebView must run first: it assigns webView, which loadUrl uses.
        initWebView();
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and removed from its parent before destroy. Any error during
        // teardown is swallowed, so super.onDestroy always runs.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (webView != null) {
                webView.stopLoading();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    private void loadUrl() {
        Intent intent = getIntent();
        // The page address comes only from the open_url extra.
        String openUrl = intent.getStringExtra("open_url");
        webView.loadUrl(openUrl);

        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            ChatStatReporter.reportRoleEvent21803(role.f_gameId, role.f_roleId);
        }
    }

    private void initWebView() {
        webView = binding.webView;
        agreeButton = binding.agreeButton;
        agreeCheckBox = binding.agreeCheckBox;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTips(getString(ResourceIdsSecondary.loadingTips));
        // Shown right away; the WebViewClient's onPageFinished dismisses it.
        loadingDialog.show();

        agreeButton.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The agree button is usable only while the checkbox is checked.
                agreeButton.setEnabled(isChecked);
            }
        });

        WebSettings settings = webView.getSettings();
        // Caching is off, so the agreement is fetched fresh on every load. JavaScript is enabled
        // for the page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The activity title follows the loaded page's title.
                setTitle(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private void openChatPage() {
        Intent origIntent = getIntent();
        long receiveRoleId = origIntent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
        long sendRoleId = origIntent.getLongExtra("PKG_SEND_ROLE_ID", -1);
        int chatType = origIntent.getIntExtra("key_chat_type", -1);
        int gameId = origIntent.getIntExtra("PKG_SEND_GAME_ID", -1);
        // -1 is the sentinel for a missing extra. Without a receiver, a sender or a chat type, a
        // toast is shown and the license is not marked as read. gameId is not checked and may be
        // forwarded as -1.
        if (receiveRoleId == -1 || sendRoleId == -1 || chatType == -1) {
            showToast("参数错误");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("PKG_RECEIVE_ROLE_ID", receiveRoleId);
        intent.putExtra("PKG_SEND_ROLE_ID", sendRoleId);
        // Tells the target screen that it was opened from the agreement page.
        intent.putExtra("PKG_ENTER_FROM_LICENSE", true);
        // chatType 0 opens the single-chat screen and 1 opens the group screen, which also gets
        // the group member string. Any other value starts nothing, but the code below still runs.
        if (chatType == 0) {
            // 单聊
            intent.setClass(this, PkgSingleActivity.class);
            intent.putExtra("PKG_SEND_GAME_ID", gameId);
            startActivity(intent);
        } else if (chatType == 1) {
            // 群聊
            String group = origIntent.getStringExtra("PKG_GROUP_MEMBER");
            intent.setClass(this, PkgGroupActivity.class);
            intent.putExtra("PKG_GROUP_MEMBER", group);
            intent.putExtra("PKG_SEND_GAME_ID", gameId);
            startActivity(intent);
        }
        // Saved synchronously before finish, so the read flag is stored by the time this screen
        // closes.
        MmkvPrefs.getDefault().putBooleanSync("PKG_LICENSE_ALREADY_READ", true);

        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ChatResourceIds.licenseAgreeButton) {
            // 同意协议
            openChatPage();
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21804(role.f_gameId, role.f_roleId);
            }
        }
    }
}
