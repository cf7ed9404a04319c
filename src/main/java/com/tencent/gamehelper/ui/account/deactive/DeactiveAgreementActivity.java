/*
 * Shows the deactivation agreement in a web view and, once the page has loaded and the box is
 * ticked, runs two server calls in a row before moving on. Confirm calls queryAppContact, whose
 * success callback starts doDeactiveCheck. That second call parses the condition list and opens
 * PhoneCheckActivity with the bound number when every condition is met, or otherwise
 * DeactiveConditionsListActivity with only the unmet ones, both with request code 900. A progress
 * indicator shown on click is hidden by whichever callback ends the chain, and a later result of
 * 10000 closes this screen too.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetCallback;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.account.deactive.conditions.Conditions;
import com.tencent.gamehelper.ui.account.deactive.netscene.CheckDelUserPreScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注销协议界面
 */
public class DeactiveAgreementActivity extends DeactiveBaseActivity {
    private static final String TAG = DeactiveAgreementActivity.class.getSimpleName();
    private WebView webView;
    private CheckBox checkBox;
    private TextView agreementLink;
    private Button confirmButton;
    private String telNum;
    /**
     * Replaced wholesale by the parsed list in doDeactiveCheck; it starts empty so it is never
     * null.
     */
    private ArrayList conditions = new ArrayList();

    /**
     * First step of the confirm chain: fetches user info for the current user id and, only on
     * errCode 0, moves on to doDeactiveCheck. telNum becomes the returned number, or null when it
     * is absent or empty. On failure the progress is hidden here, because doDeactiveCheck will not
     * run to hide it.
     */
    private void queryAppContact() {
        long roleId = AccountManager.getUserIdAsLong();
        BaseNetScene scene = new GetUserInfo(roleId);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject json, Object scene) {
                TLog.d(TAG, "AppContactInfoScene:" + errCode + " " + errSubCode + " " + errMsg + " " + json);
                if (errCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    AppContact appContact = AppContact.initFromJson(data);
                    if (appContact != null && !TextUtils.isEmpty(appContact.f_telNum)) {
                        telNum = appContact.f_telNum;
                    } else {
                        telNum = null;
                    }
                    doDeactiveCheck();
                } else {
                    hideProgress();
                    TGTToast.showToast(DeactiveAgreementActivity.this,"查询失败信息请重试");
                }
            }
        });
        // Sent through the shared dispatcher with priority, while the condition check below calls
        // doScene directly.
        EventDispatcher.getInstance().sendWithPriority(scene);

    }

    // 获取注销条件
    private void doDeactiveCheck() {
        CheckDelUserPreScene checkDelUserPreScene = new CheckDelUserPreScene();
        // parseResponse turns the raw JSON into a list of Conditions, and its return value arrives
        // as data in onResult. Returning null on failure sends onResult into its error branch.
        checkDelUserPreScene.setCallback(new BaseNetCallback() {
            @Override
            protected void onResult(int errCode, int subErrCode, String errMsg, Object data, Object scene) {
                // Hidden first so the spinner clears on both success and failure of the final
                // call.
                hideProgress();
                if (isSuccess() && data != null) {
                    conditions = (ArrayList) data;
                    // 判断是否有不满足条件的项
                    boolean allMeet = true;
                    // One unmet condition is enough to block deactivation. Example: rst values
                    // true, false, true stop the loop at the second item, and the list screen then
                    // shows just that item. An empty list leaves allMeet true and goes straight to
                    // confirmation.
                    for (int j = 0; j < conditions.size(); j++) {
                        Conditions cond = (Conditions) conditions.get(j);
                        if (!cond.isChecked) {
                            allMeet = false;
                            break;
                        }
                    }
                    if (allMeet) {
                        // 满足所有注销条件; the bound number goes to the phone check, which opens
                        // the final confirmation once the code passes
                        Intent intent = new Intent(DeactiveAgreementActivity.this, PhoneCheckActivity.class);
                        intent.putExtra("phone", telNum);
                        startActivityForResult(intent, 900);
                    } else {
                        // 存在未满足条件项，展示未满足条件项
                        ArrayList needMetConditions = new ArrayList();
                        for (int j = 0; j < conditions.size(); j++) {
                            Conditions cond = (Conditions) conditions.get(j);
                            if (!cond.isChecked) {
                                needMetConditions.add(cond);
                            }
                        }
                        DeactiveConditionsListActivity.start(DeactiveAgreementActivity.this, needMetConditions, 900);
                    }
                } else {
                    TGTToast.showToast(DeactiveAgreementActivity.this,"查询失败信息请重试");
                }
            }

            @Override
            protected Object parseResponse(int errCode, int subCode, String errMsg, JSONObject jsonObject, Object userData) {
                TLog.d(TAG, "DeactiveCheckScene " + errCode + " " + subCode + " " + errMsg + " " + jsonObject);
                ArrayList conditionList = new ArrayList();
                if (isSuccess()) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    // index records the position in the server array, desc becomes the displayed
                    // name, and rst tells whether the condition is satisfied; optBoolean yields
                    // false when rst is missing.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject cond = data.optJSONObject(i);
                        Conditions conditions = new Conditions();
                        conditions.index = i;
                        conditions.id = cond.optString("id");
                        conditions.name = cond.optString("desc");
                        conditions.isChecked = cond.optBoolean("rst");
                        conditionList.add(conditions);
                    }
                    return conditionList;
                }
                return null;
            }
        });
        checkDelUserPreScene.doScene();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DeactiveBaseActivity.onActivityResult has already set result 10000 and finished for this
        // pair, so a later screen reporting 10000 closes this one and passes the same code to its
        // caller.
        if (requestCode == 900 && resultCode == 10000) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDeactiveAgreement);
        setTitle("账号注销协议");
        checkBox = (CheckBox) findViewById(ViewIds.agreementCheckBox);
        // The checkbox stays disabled until the agreement page finishes loading, and the confirm
        // button stays disabled until the box is ticked. Confirming therefore needs both a loaded
        // page and an explicit tick.
        checkBox.setEnabled(false);
        agreementLink = (TextView) findViewById(ViewIds.agreementLink);
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeactiveAgreementDetailActivity.start(DeactiveAgreementActivity.this);
            }
        });

        webView = (WebView) findViewById(ViewIds.webView);
        String agreementUrl = getResources().getString(StringIds.deactiveAgreementUrl);
        webView = (WebView) findViewById(ViewIds.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // These named JavaScript interfaces are removed before any page loads with JavaScript
        // enabled, so page script cannot reach objects under those names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                checkBox.setEnabled(true);
            }
        });
        webView.loadUrl(agreementUrl);

        confirmButton = (Button) findViewById(ViewIds.confirmButton);
        confirmButton.setEnabled(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                confirmButton.setEnabled(b);
                // Copies the checked state into the selected state, so views styled on selection
                // follow the box.
                checkBox.setSelected(b);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time, though the button is only enabled while the box is
                // checked; otherwise a toast asks the user to accept first.
                if (checkBox.isChecked()) {
                    queryAppContact();
                    showProgress("请稍后...");
                } else {
                    TGTToast.showToast(DeactiveAgreementActivity.this,"请先同意“账号注销协议”才能进行下一步");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view along with the activity to release its resources.
        if (webView != null) {
            webView.destroy();
        }
    }

}
