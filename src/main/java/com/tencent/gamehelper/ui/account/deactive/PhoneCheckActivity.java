/*
 * Verifies the user by an SMS code before deactivation. onCreate shows either a masked number
 * taken from the phone extra or an editable field whose validity gates the send button.
 * requestVerifyCode asks the server to send a code, allows one request per minute and runs a
 * sixty-second resend countdown on the button. When the code input reports a complete entry,
 * verifyCode checks it with the server and on success opens UserDataConfirmActivity with request
 * code 900; a result of 10000 from there closes this screen through the base class.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.settings.ColorIds;
import com.tencent.gamehelper.settings.DrawableIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.account.deactive.netscene.TelAuthCheckScene;
import com.tencent.gamehelper.ui.account.deactive.netscene.TelSendCheckScene;
import com.tencent.gamehelper.ui.account.deactive.view.PasswordInputView;
import com.tencent.gamehelper.ui.login.tel.PhoneUtil;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 手机验证界面
 */
public class PhoneCheckActivity extends DeactiveBaseActivity {
    private static final String TAG = PhoneCheckActivity.class.getSimpleName();
    private TextView phoneMaskView;
    private EditText phoneInput;
    private Button sendCodeButton;
    private PasswordInputView codeInput;
    private ImageView statusIcon;
    private TextView errorView;
    /**
     * Time of the last successful send in milliseconds. It is 0 until then, so the first request
     * always passes the one-minute check.
     */
    private long lastSendTime;
    /**
     * Created anew on each successful send.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only when the intent supplied an 11-character number; while it is non-null,
     * requestVerifyCode skips input validation.
     */
    private String fixedPhone;
    /**
     * Set from the input field in requestVerifyCode after validation, and sent along with the code
     * in verifyCode.
     */
    private String phone;

    /**
     * Success needs both errCode and errSubCode to be 0. The code field is cleared before moving
     * on, so a return to this screen starts empty. Any other result shows the failure state and a
     * toast with the server message.
     */
    private void verifyCode(String code) {
        TelAuthCheckScene scene = new TelAuthCheckScene(phone, code);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject json, Object scene) {
                TLog.d(TAG, "CheckVerifyCodeScene " + errCode + " " + errMsg);
                if (errCode == 0 && errSubCode == 0) {
                    showVerifyResult(true, "");
                    codeInput.setText("");
                    UserDataConfirmActivity.start(PhoneCheckActivity.this, 900);
                } else {
                    showVerifyResult(false, errMsg);
                    TGTToast.showToast(PhoneCheckActivity.this, errMsg);
                }
            }
        });
        scene.doScene();
    }

    /**
     * Order matters: the number is validated before the throttle, and the button is disabled
     * before the request so repeated taps cannot send again while one is in flight.
     */
    public void requestVerifyCode() {
        String phoneNumber = null;
        if (fixedPhone == null) {
            phoneNumber = phoneInput.getText().toString().trim();
            if (!PhoneUtil.isValidPhone(phoneNumber)) {
                // 请输入正确的手机号码
                TGTToast.showToast("请输入正确的手机号码");
                return;
            }
            this.phone = phoneNumber;
        }
        long currTime = System.currentTimeMillis();
        // Example: a send succeeded at time t and the user taps again at t + 30000 ms; 30000 <
        // 60000, so the call returns silently with no toast.
        if (currTime - lastSendTime < 60000) {
            // 发送过于频繁，一分钟一次
            return;
        }

        sendCodeButton.setEnabled(false);

        BaseNetScene scene = new TelSendCheckScene(phoneNumber);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject json, Object scene) {
                // The callback can arrive after the activity is gone; returning early avoids
                // touching its views.
                if (isDestroyed_()) {
                    return;
                }
                if (errCode == 0) {
                    // 验证码发送成功，开始重发倒计时
                    lastSendTime = System.currentTimeMillis();
                    codeInput.setEnabled(true);
                    codeInput.requestFocus();
                    int colorId = GameManager.isCFTypeGatherGame() ? ColorIds.cfTypeText : ColorIds.countdownText;
                    sendCodeButton.setTextColor(getResources().getColor(colorId));
                    // Sixty seconds with one tick per second. The button stays disabled until
                    // onFinish re-enables it and restores its label and colour.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TLog.d(TAG, "onTick, l = " + millisUntilFinished);
                            // Rounds to the nearest second: a tick at 59998 ms gives 59.998 + 0.5
                            // = 60.498, shown as 60s, and a tick at 1002 ms shows 1s.
                            sendCodeButton.setText("重发(" + (int) (millisUntilFinished / 1000.0f + 0.5f) + "s)");
                        }

                        @Override
                        public void onFinish() {
                            TLog.d(TAG, "onFinish, ");
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("获取验证码");
                            int colorId = GameManager.isCFTypeGatherGame() ? ColorIds.cfTypeText : ColorIds.sendCodeText;
                            sendCodeButton.setTextColor(getResources().getColor(colorId));
                        }
                    };
                    countDownTimer.start();
                } else {
                    TLog.d(TAG, "request verify code failure:" + errMsg);
                    TGTToast.showToast(errMsg);
                    // Re-enabled at once on failure, since no countdown was started.
                    sendCodeButton.setEnabled(true);
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Sets the status colour of the code input, the icon and the error line. On failure, an empty
     * server message falls back to a fixed prompt.
     */
    public void showVerifyResult(boolean success, String errorMsg) {
        if (success) {
            codeInput.setStateColor(getResources().getColor(ColorIds.verifySuccess));
            statusIcon.setImageResource(DrawableIds.iconVerifySuccess);
            statusIcon.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            codeInput.setStateColor(getResources().getColor(ColorIds.verifyFail));
            statusIcon.setImageResource(DrawableIds.iconVerifyFail);
            statusIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(errorMsg)) {
                errorView.setText(errorMsg);
            } else {
                errorView.setText("验证码有误，请重新输入");
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPhoneCheck);
        setTitle("手机验证");
        phoneInput = (EditText) findViewById(ViewIds.phoneInput);
        phoneMaskView = (TextView) findViewById(ViewIds.phoneMask);
        sendCodeButton = (Button) findViewById(ViewIds.sendCodeButton);
        codeInput = (PasswordInputView) findViewById(ViewIds.codeInput);
        statusIcon = (ImageView) findViewById(ViewIds.verifyStatusIcon);
        errorView = (TextView) findViewById(ViewIds.verifyErrorText);
        codeInput.setEnabled(true);
        // 传入的手机号有效时只显示打码后的号码，否则需要手动输入
        String phone = getIntent().getStringExtra("phone");
        // Only the length is checked here, not the PhoneUtil rule used for typed numbers.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            phoneInput.setVisibility(View.VISIBLE);
            phoneMaskView.setVisibility(View.GONE);
            sendCodeButton.setEnabled(false);
        } else {
            phoneInput.setVisibility(View.GONE);
            phoneMaskView.setVisibility(View.VISIBLE);
            sendCodeButton.setEnabled(true);
            String mask = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneMaskView.setText(mask);
            fixedPhone = phone;
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString().trim();
                boolean isPhoneValid = PhoneUtil.isValidPhone(phone);
                // Re-evaluated on every edit, so the send button tracks whether the typed number
                // is valid.
                sendCodeButton.setEnabled(isPhoneValid);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });
        codeInput.setOnInputCompleteListener(new PasswordInputView.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                verifyCode(code);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the last verification result whenever the screen returns to the front.
        statusIcon.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
