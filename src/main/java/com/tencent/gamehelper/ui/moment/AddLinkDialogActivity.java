/*
 * A dialog-styled activity takes a link from the user, asks the server to parse it through
 * UrlInfoScene, and hands a JSON payload back to the caller. The first confirm tap sends the
 * request. The callback then posts the result to the main thread, stores parsedData and sets
 * parseState to 1. A second confirm tap returns that payload as the "publishData" extra with
 * RESULT_OK. Any edit to the input calls resetParseUi, which drops back to state 0, and canParse
 * keeps requests from overlapping.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UrlInfoScene;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLinkDialogActivity extends Activity {
    // 0: link not parsed yet, 1: link parsed and ready to be added
    private int parseState = 0;
    private TextView statusText;
    private EditText linkInput;
    private TextView actionText;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    /**
     * Cleared when a request is sent and set back when any response arrives, so repeated taps
     * while a parse is pending send nothing.
     */
    private boolean canParse = true;
    /**
     * The JSON string built by buildLinkPayload; it is only read while parseState is not 0, and
     * may be "" when the response's inner data cannot be parsed.
     */
    private String parsedData;
    /**
     * The trimmed link sent with the pending parse request.
     */
    private String requestedLink;

    SceneResultListener parseCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, final String errMsg, final JSONObject data,
                Object obj) {
            // Re-enabled on every outcome, success or failure, so the user can retry parsing.
            canParse = true;
            // The response may arrive after the activity is gone; its views are then not touched.
            if (isDestroyed()) {
                return;
            }
            if (flag == 0 && errCode == 0) {
                // View updates are posted to the main thread handler rather than run on the
                // callback's thread.
                MainThreadHandler.getHandler().post(new Runnable() {
                    public void run() {
                        // The link was edited after the request was sent, so this result is stale.
                        if (!linkInput.getText().toString().trim().equals(requestedLink)) {
                            return;
                        }
                        if (data != null) {
                            if (statusText != null) {
                                statusText.setText("解析成功");
                                statusText.setTextColor(getResources().getColor(ColorIds.successTextColor));
                            }

                            if (actionText != null) {
                                actionText.setText("添加");
                            }

                            // From now on a confirm tap returns the payload instead of parsing
                            // again.
                            parseState = 1;
                            parsedData = buildLinkPayload(data);

                        } else {
                            if (statusText != null) {
                                statusText.setText("服务器返回数据异常");
                                statusText.setTextColor(
                                        getResources().getColor(ColorIds.errorTextColor));
                            }
                        }
                    }
                });
            } else {
                MainThreadHandler.getHandler().post(new Runnable() {
                    public void run() {
                        if (statusText != null) {
                            statusText.setText("该链接无法解析，请重新换一个");
                            statusText.setTextColor(getResources().getColor(ColorIds.errorTextColor));
                        }
                    }
                });
            }
        }
    };

    /**
     * Turns the server's response into the publish payload. The response's "data" field holds JSON
     * as a string, so it is parsed a second time; its title becomes "summary" and its icon is
     * copied as is. If "data" is missing, optString gives "", parsing fails, data stays null and
     * "" is returned.
     */
    private String buildLinkPayload(final JSONObject object) {
        JSONObject data = null;
        try {
            data = new JSONObject(object.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            String title = data.optString("title");
            String icon = data.optString("icon");

            JSONObject out = new JSONObject();
            try {
                out.put("summary", title);
                out.put("icon", icon);

                JSONObject buttonStr = new JSONObject();
                buttonStr.put("type", 10003);
                // Read from the input when the response arrives, trimmed, so surrounding spaces
                // never reach the payload.
                buttonStr.put("uri", linkInput.getText().toString().trim());
                // Stored as a serialized string, not a nested object, giving for example
                // {"summary":title,"icon":icon,"button":"{\"type\":10003,\"uri\":...}"}.
                out.put("button", buttonStr.toString());

                return out.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == confirmButton) {
                // Any non-zero state counts as parsed.
                if (parseState != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("publishData", parsedData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Ask the server to parse the entered link
                    if (!TextUtils.isEmpty(linkInput.getText().toString().trim()) && canParse) {
                        requestedLink = linkInput.getText().toString().trim();
                        BaseNetScene paserScene =
                                new UrlInfoScene(linkInput.getText().toString().trim());
                        paserScene.setCallback(parseCallback);
                        SceneCenter.getInstance().sendWithPriority(paserScene);
                        canParse = false;
                        statusText.setText("正在解析链接...");
                        statusText.setTextColor(getResources().getColor(ColorIds.accentTextColor));
                    }
                }
            } else if (v == cancelButton) {
                // Cancel returns no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Shows the tip taken from the stored moment config, or a built-in tip when "outLinkTip" is
     * empty or missing. If the stored config is not valid JSON, the status text is left as it was,
     * but the action label and state are still reset.
     */
    private void resetParseUi() {
        String momentCfg = MmkvPrefs.getDefault().getString4("moment_config_params");
        try {
            JSONObject config = new JSONObject(momentCfg);
            String tip = config.optString("outLinkTip");
            if (TextUtils.isEmpty(tip)) {
                tip = "目前仅支持添加腾讯视频链接";
            }
            statusText.setTextColor(getResources().getColor(ColorIds.hintTextColor));
            statusText.setText(tip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actionText.setText("解析");
        actionText.setTextColor(getResources().getColor(ColorIds.accentTextColor));
        // Any earlier parse is discarded; parsedData keeps its old value but is not read while the
        // state is 0.
        parseState = 0;
    }

    private void bindViews() {
        statusText = (TextView) findViewById(MomentResIds.addLinkStatusText);
        linkInput = (EditText) findViewById(MomentResIds.addLinkInput);
        actionText = (TextView) findViewById(MomentResIds.addLinkActionText);
        cancelButton = (LinearLayout) findViewById(MomentResIds.addLinkCancelButton);
        confirmButton = (LinearLayout) findViewById(MomentResIds.addLinkConfirmButton);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including one made after a successful parse, forces the link to be
                // parsed again.
                resetParseUi();
            }
        });
    }

    /**
     * ctx must be an Activity because of the casts; a null ctx does nothing. The result arrives in
     * the caller's onActivityResult under request code 9, and the exit transition is disabled to
     * match finish.
     */
    public static void launch(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, AddLinkDialogActivity.class);
            ((Activity) ctx).startActivityForResult(intent, 9);
            ((Activity) ctx).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing dialog has no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MomentIdRes.addLinkDialog);
        setFinishOnTouchOutside(false);

        bindViews();
        // Runs after bindViews because it writes to the bound views.
        resetParseUi();
    }

    @Override
    protected void onDestroy() {
        // After this, isDestroyed() is true, which the parse callback checks before updating
        // views.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
