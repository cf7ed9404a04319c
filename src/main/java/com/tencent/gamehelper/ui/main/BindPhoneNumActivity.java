/*
 * Runs the phone-binding screen as a small state machine. btnType records what the confirm button
 * means next, and each click both acts and moves btnType on: first binding leads to the bound
 * view, which leads to verifying the old phone, then to binding a new one, and back to the bound
 * view. The bound number is persisted in ConfigStore under bind_phone_num and mirrored in
 * phoneNumber. A resend countdown runs through a CountdownHandler and CountdownRunnable pair. Both
 * share countdownSeconds with the activity and hold it only through weak references, so queued
 * ticks do not keep a closed screen alive.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.global.ConfigStore;

import java.lang.ref.WeakReference;

public class BindPhoneNumActivity
    extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    //倒计时控制类
    private Runnable countdownTask;
    /**
     * Created lazily on the first send-code click on the UI thread, so the no-arg Handler
     * constructor binds it to the main looper and every tick runs there.
     */
    private Handler countdownHandler;
    /**
     * Seconds left before the send-code button is usable again; CountdownHandler lowers it only
     * while it is above zero, and the confirm steps set it back to 59 whenever they cancel the
     * countdown.
     */
    private int countdownSeconds = 59;
    /**
     * One listener serves both the send-code and confirm buttons, told apart by view id; the
     * confirm branch switches on btnType so a single button walks the whole binding flow.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == IdRes.send_code_button) {
                // 初始化重新发送时间
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackgroundResource(ResColors.send_code_disabled_bg);
                sendCodeButton.setText("重新发送（59s）");
                countdownSeconds = 59;
                // Handler and runnable are built once and reused, so every later send posts the
                // same task; the first tick fires one second after the click and shows 58s.
                if (countdownHandler == null) {
                    countdownHandler = new CountdownHandler(BindPhoneNumActivity.this);
                }
                if (countdownTask == null) {
                    countdownTask = new CountdownRunnable(BindPhoneNumActivity.this);
                }
                countdownHandler.postDelayed(countdownTask, 1000);
            } else if (id == IdRes.confirm_button) {
                switch (btnType) {
                    case BIND_PHONE_DONE:
                        // 点击完成绑定手机按钮
                        if (validateInput()) {
                            // 输入框不合法
                            return;
                        }
                        // Dropping every queued runnable and what=1 message, then resetting the
                        // counter, stops the resend countdown so the next send starts again from
                        // 59.
                        countdownSeconds = 59;
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        showProgress();
                        if (verifySuccess) {
                            // 验证成功
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(ResDrawables.verify_success_icon);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证成功！");
                            // The text is read only after validateInput has confirmed exactly 11
                            // characters, which the masking in CHANGE_BOUND_PHONE relies on when
                            // it cuts positions 7 to 11.
                            String phoneNumber = phoneInput.getText().toString();
                            ConfigStore.getInstance().putStringSync("bind_phone_num", phoneNumber);
                            BindPhoneNumActivity.this.phoneNumber = phoneNumber;
                            // 隐藏图标和文字
                            resultIcon.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            // 隐藏进度条
                            hideProgress();
                            // showBoundState moves btnType to CHANGE_BOUND_PHONE, so the next
                            // confirm click starts the change flow.
                            showBoundState();
                        } else {
                            // 验证失败
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(ResDrawables.verify_error_icon);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证错误！");
                        }
                        break;
                    case CHANGE_BOUND_PHONE:
                        // 点击更换原手机
                        setTitle("更换绑定手机");
                        statusText.setVisibility(View.VISIBLE);
                        setTipsVisible(false);
                        setInputVisible(true);
                        // Masks the middle four digits, for example 13812345678 becomes
                        // 138****5678. This needs at least 11 characters, and the save paths store
                        // only input that passed the length check.
                        String phoneNumText = "";
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumText += phoneNumber.substring(0, 3);
                            phoneNumText += "****";
                            phoneNumText += phoneNumber.substring(7, 11);
                        }
                        // Must come after setInputVisible(true), which clears phoneInput; set
                        // earlier, the masked number would be wiped.
                        phoneInput.setText(phoneNumText);
                        phoneInput.setEnabled(false);
                        confirmButton.setText("验证原手机");
                        btnType = BindPhoneBtnType.VERIFY_PRIMARY_PHONE;
                        break;
                    // Only the code is checked here, because the phone field holds the disabled
                    // masked number rather than a typed one.
                    case VERIFY_PRIMARY_PHONE:
                        // 点击验证原手机号
                        if (TextUtils.isEmpty(codeInput.getText().toString())) {
                            // 验证码不能为空
                            showToastCenter("验证码不能为空");
                            return;
                        }
                        // 重置倒计时
                        countdownSeconds = 59;
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        // UI更新
                        setTitle("新手机号码验证");
                        // Showing the inputs clears both fields and re-enables the send button, so
                        // the new number and its code are entered from blank.
                        setInputVisible(true);
                        statusText.setText("请输入要更换的新手机号码。");
                        phoneInput.setEnabled(true);
                        phoneInput.setHint("请输入要更换的新手机号码");
                        confirmButton.setText("完成绑定");
                        btnType = BindPhoneBtnType.BIND_NEW_PHONE_DONE;
                        break;
                    case BIND_NEW_PHONE_DONE:
                        // 点击完成绑定新手机按钮, 流程与绑定主手机相同
                        if (validateInput()) {
                            // 输入框不合法
                            return;
                        }
                        countdownSeconds = 59;
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        showProgress();
                        if (verifySuccess) {
                            // 验证成功
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(ResDrawables.verify_success_icon);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证成功！");
                            String phoneNumber = phoneInput.getText().toString();
                            ConfigStore.getInstance().putStringSync("bind_phone_num", phoneNumber);
                            BindPhoneNumActivity.this.phoneNumber = phoneNumber;
                            // 隐藏图标和文字
                            resultIcon.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            // 隐藏进度条
                            hideProgress();
                            showBoundState();
                            // statusText was made visible when the change flow began and is hidden
                            // again once the new number is bound.
                            statusText.setVisibility(View.INVISIBLE);
                        } else {
                            // 验证失败
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(ResDrawables.verify_error_icon);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证错误！");
                        }
                        break;
                }
            }
        }
    };
    private ProgressBar progressBar;
    private View tipContainer;
    private TextView tipLabel;
    private TextView tipHint;
    private TextView confirmButton;
    private TextView sendCodeButton;
    private View phoneInputContainer;
    private TextView resultText;
    private View resultIcon;
    /**
     * Chooses between the success and error branches in both completion steps.
     */
    private boolean verifySuccess = true;
    /**
     * What the next confirm click does; it is set by showVerifyState, showBoundState and the
     * switch cases themselves.
     */
    private BindPhoneBtnType btnType;
    /**
     * In-memory copy of the stored bound number, used for the bound-state tip and the masked
     * display.
     */
    private String phoneNumber;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_bind_phone_num);
        // Views must be looked up before initState, since both of its state methods write to them
        // straight away.
        bindViews();
        initState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so no runnable or message reaches a destroyed screen.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initState() {
        // An empty or missing stored number means nothing is bound yet, so the screen opens in the
        // first-binding state.
        phoneNumber = ConfigStore.getInstance().getString("bind_phone_num");
        if (TextUtils.isEmpty(phoneNumber)) {
            // 未绑定手机号
            showVerifyState();
        } else {
            // 已经绑定手机号
            showBoundState();
        }
    }

    private void showBoundState() {
        setTitle("手机号绑定");
        setInputVisible(false);
        setTipsVisible(true);
        // The stored number is formatted into the bound_phone_tip string resource.
        tipLabel.setText(getString(ResStrings.bound_phone_tip, phoneNumber));
        confirmButton.setText("更换绑定手机");
        btnType = BindPhoneBtnType.CHANGE_BOUND_PHONE;
    }

    private void showVerifyState() {
        setTitle("绑定手机验证");
        setTipsVisible(false);
        setInputVisible(true);
        sendCodeButton.setText("获取验证码");
        confirmButton.setText("完成手机绑定");
        btnType = BindPhoneBtnType.BIND_PHONE_DONE;
    }

    private void bindViews() {
        statusText = (TextView) findViewById(IdRes.status_text);
        // 输入手机号码
        phoneInput = (EditText) findViewById(IdRes.phone_input);
        phoneInputContainer = findViewById(IdRes.phone_input_container);
        // 输入验证码
        codeInput = (EditText) findViewById(IdRes.code_input);
        // 发送验证码
        sendCodeButton = (TextView) findViewById(IdRes.send_code_button);
        sendCodeButton.setOnClickListener(clickListener);
        // 绑定结果提示
        resultIcon = findViewById(IdRes.result_icon);
        resultText = (TextView) findViewById(IdRes.result_text);
        // 已绑定状态提示
        tipContainer = findViewById(IdRes.tip_container);
        tipLabel = (TextView) findViewById(IdRes.tip_label);
        tipHint = (TextView) findViewById(IdRes.tip_hint);
        // 完成手机绑定
        confirmButton = (TextView) findViewById(IdRes.confirm_button);
        confirmButton.setOnClickListener(clickListener);
        // 进度条
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
    }

    /**
     * Toggles the bound-state tip block and its two labels together.
     */
    private void setTipsVisible(boolean show) {
        if (show) {
            tipContainer.setVisibility(View.VISIBLE);
            tipLabel.setVisibility(View.VISIBLE);
            tipHint.setVisibility(View.VISIBLE);
        } else {
            tipContainer.setVisibility(View.GONE);
            tipLabel.setVisibility(View.GONE);
            tipHint.setVisibility(View.GONE);
        }
    }

    /**
     * Showing always clears both fields and re-arms the send button, so each step that reveals the
     * inputs starts blank; hiding leaves their text untouched.
     */
    private void setInputVisible(boolean show) {
        if (show) {
            phoneInput.setVisibility(View.VISIBLE);
            phoneInputContainer.setVisibility(View.VISIBLE);
            phoneInput.setText("");
            codeInput.setText("");
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(ResColors.send_code_enabled_bg);
        } else {
            phoneInput.setVisibility(View.GONE);
            phoneInputContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Calls hideProgress first, which acts only when the bar is currently shown on screen.
     */
    public void showProgress() {
        hideProgress();
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the input is invalid, so callers return early on true. Empty fields and a
     * wrong length are checked separately, so both toasts can appear: phone "123" with an empty
     * code shows both messages and returns true.
     */
    private boolean validateInput() {
        boolean isEmpty = false;
        String phoneNumberText = phoneInput.getText().toString();
        String codeNumText = codeInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumberText) || TextUtils.isEmpty(codeNumText)) {
            // 判断手机号或者验证码是否为空
            showToastCenter("手机号或者验证码不能为空！");
            isEmpty = true;
        }
        if (phoneNumberText.length() != 11) {
            // 判断手机号位数是否正确
            showToastCenter("手机号码位数不正确！");
            return true;
        }
        return isEmpty;
    }

    /**
     * Each value names what the confirm button does on its next click.
     */
    private enum BindPhoneBtnType {
        BIND_PHONE_DONE, // 点击完成绑定手机
        CHANGE_BOUND_PHONE, // 点击更换绑定手机
        VERIFY_PRIMARY_PHONE, // 点击验证原手机
        BIND_NEW_PHONE_DONE // 点击完成绑定新手机
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished screen in memory.
     */
    private static class CountdownHandler
        extends Handler {
        private WeakReference activityRef;

        public CountdownHandler(BindPhoneNumActivity activity) {
            activityRef = new WeakReference(activity);
        }

        /**
         * Each what=1 message is one tick. From 59, tick k leaves 59-k; ticks 1 to 58 show the
         * remaining seconds and repost the runnable, and tick 59 reaches 0 and restores the
         * button, about 59 seconds after the click.
         */
        @Override
        public void handleMessage(Message message) {
            BindPhoneNumActivity activity = (BindPhoneNumActivity) activityRef.get();
            // Does nothing when the activity has been collected or the counter is already zero.
            if (message.what == 1 && activity != null) {
                if (activity.countdownSeconds > 0) {
                    activity.countdownSeconds = activity.countdownSeconds - 1;
                    if (activity.countdownSeconds == 0) {
                        activity.sendCodeButton.setText("获取验证码");
                        activity.sendCodeButton.setClickable(true);
                        activity.sendCodeButton.setBackgroundResource(ResColors.send_code_enabled_bg);
                        // Removes any still-queued runnable so the countdown stops exactly at
                        // zero.
                        activity.countdownHandler.removeCallbacks(activity.countdownTask);
                    } else {
                        activity.sendCodeButton.setText("重新发送（" + activity.countdownSeconds + "s）");
                        activity.countdownHandler.postDelayed(activity.countdownTask, 1000);
                    }
                }
            }
        }
    }

    /**
     * Each run sends what=1 to the handler, and handleMessage reposts this runnable, so runnable
     * and message alternate once per second until the count ends.
     */
    static class CountdownRunnable implements Runnable {
        private WeakReference activityRef;

        public CountdownRunnable(BindPhoneNumActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            BindPhoneNumActivity activity = (BindPhoneNumActivity) activityRef.get();
            if (activity != null) {
                activity.countdownHandler.sendEmptyMessage(1);
            }
        }
    }
}
