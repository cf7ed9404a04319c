/*
 * Screen for binding a new phone number or replacing the current one, chosen by an "op" value of 1
 * or 2. The user first requests an SMS code, and that response records whether the number is
 * already bound and how many unbinds remain this month. It also enables the submit button and
 * starts a 60-second resend countdown. doBind checks the input and, when the number is already
 * bound, shows a confirm dialog that can switch to the change operation before submitBind sends
 * TelBindScene or TelExchangeScene. On success it returns a masked number to the caller.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.databinding.ActivityTelBindBinding;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.ui.login.tel.service.TelBindScene;
import com.tencent.gamehelper.ui.login.tel.service.TelExchangeScene;
import com.tencent.gamehelper.ui.login.tel.service.TelSendMessageScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机号页面
 */
public class BindTelActivity extends BaseActivity {
    public static final String TAG = "BindTelActivity";

    /**
     * Inflated in onCreate before applyOpTypeUi runs, because that method sets texts and
     * visibility through it.
     */
    private ActivityTelBindBinding binding;
    private CountDownTimer countDownTimer;
    /**
     * Time in milliseconds of the last successful code request. Starting at 0 lets the first
     * request through the 60-second check.
     */
    private long lastCodeSentTime = 0;
    /**
     * 页面操作类型
     */
    private int opType = 1;
    /**
     * Set in submitBind before the request is sent, so the toast shown on success matches the
     * operation that was submitted.
     */
    private String successMessage = null;
    /**
     * 输入手机号是否存在绑定关系
     */
    private boolean hasBound = false;
    /**
     * 绑定手机号本月剩余可解绑次数
     */
    private int unbindTimes = 0;

    /**
     * 展示绑定页面ui
     */
    private void applyOpTypeUi() {
        // Reads "op" from the URI query when the intent carries data, otherwise from the string
        // extra that the static launchers put in.
        Intent intent = getIntent();
        try {
            // 路由启动时从 URI 读取，直接启动时从 extra 读取
            String queryParameter = intent.getData() != null
                    ? intent.getData().getQueryParameter("op")
                    : intent.getStringExtra("op");
            // A missing "op" gives null, which makes parseInt throw, so the catch block falls back
            // to 1 (bind).
            opType = Integer.parseInt(queryParameter);
        } catch (Exception e) {
            e.printStackTrace();
            opType = 1;
        } finally {
            // Runs in finally so the UI is set whether parsing worked or not. Other values such as
            // 3 leave the layout's default texts, and submitBind will then do nothing.
            if (opType == 1) {
                setTitle("绑定手机号");
                binding.submitButton.setText("立即绑定");
                binding.hintText.setVisibility(View.VISIBLE);
            } else if (opType == 2) {
                setTitle("更换手机号");
                binding.submitButton.setText("立即更换");
                binding.hintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转绑定手机号页面
     */
    public static final void startBindForResult(Activity activity, int requestCode) {
        // Always opens in bind mode by passing "op" as the string "1", which applyOpTypeUi parses
        // back to 1.
        Intent intent = new Intent(activity, BindTelActivity.class);
        intent.putExtra("op", String.valueOf(1));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转绑定手机号页面
     */
    public static final void startBind(Context context) {
        Intent intent = new Intent(context, BindTelActivity.class);
        intent.putExtra("op", String.valueOf(1));
        context.startActivity(intent);
    }

    /**
     * 跳转更换手机号页面
     */
    public static void startChangeForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindTelActivity.class);
        intent.putExtra("op", String.valueOf(2));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Expects the Context under the "context" key. Any other value type there makes the cast fail.
     */
    public static void launchForBind(Map map) {
        startBind((Context) map.get("context"));
    }

    /**
     * 提交绑定手机号操作
     */
    public void submitBind(String phone, String code) {
        // Any opType other than 1 or 2 returns below without sending a request or showing
        // feedback.
        BaseNetScene scene;
        if (opType == 1) {
            scene = new TelBindScene(phone, code);
            successMessage = "绑定手机号码成功";
        } else if (opType == 2) {
            scene = new TelExchangeScene(phone, code);
            successMessage = "更换手机号码成功";
        } else {
            return;
        }
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int flag, int errCode, String msg, JSONObject response, Object extraData) {
                // The callback can arrive after the screen has closed, so nothing on screen is
                // touched then.
                if (isDestroyed_()) return;//页面已销毁
                if (flag == 0 && errCode == 0) {
                    GameStat.reportEventInverted("23309", "3");
                    TGTToast.showToast(successMessage);
                    Intent intent = new Intent();
                    String tel = "";
                    // Only 11-character numbers are masked. For example, "13812345678" keeps
                    // substring(0,4) "1381" and substring(8) "678" to give "1381****678". Any
                    // other length leaves tel empty and adds no "telNum" extra.
                    if (phone.length() == 11) {
                        tel = phone.substring(0, 4) + "****" + phone.substring(8);
                        intent.putExtra("telNum", tel);
                    }
                    // The event carries the full number, while the stored contact and the result
                    // intent get only the masked form.
                    EventCenter.getInstance().postEventWithData(EventId.ON_BIND_TEL, phone);
                    AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                    if (appContact != null) {
                        appContact.f_telNum = tel;
                    }
                    AppContactStorage.getInstance().addOrUpdate(appContact, true);
                    // Callers started with startBindForResult or startChangeForResult read the
                    // masked number from the "telNum" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    TLog.d(TAG, "bind failure:" + msg);
                    TGTToast.showToast(msg);
                }
            }
        });
        scene.doScene();
    }

    /**
     * 校验手机号格式
     * 检查绑定关系
     * 弹出确认提示
     * 弹出成功提示
     */
    public void doBind(View v) {
        // Both fields are trimmed, so spaces typed around the number or code do not fail the
        // checks.
        final String phone = binding.phoneInput.getText().toString().trim();
        final String code = binding.codeInput.getText().toString().trim();
        if (!PhoneUtil.isValidPhone(phone)) {
            TGTToast.showToast("请输入正确的手机号码");
            return;
        }
        // The code must be exactly 6 characters. Its content is not checked here.
        if (code.length() != 6) {
            TGTToast.showToast("请输入正确的验证码");
            return;
        }
        // hasBound and unbindTimes come from the last successful code request, so they describe
        // the number used for that request and not necessarily the number now in the field.
        if (hasBound) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setHeaderVisibility(View.GONE);
            // With unbinds left, confirming switches to the change operation (opType 2) and
            // submits. With none left, the dialog only gives information, so nothing is submitted.
            if (unbindTimes > 0) {
                dialog.setMessage("此手机号已被绑定，操作需要解绑当前手机号，本月剩余解绑次数为" + unbindTimes + "，确定需要解绑吗？");
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        opType = 2;
                        submitBind(phone, code);
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setMessage("此手机号已被绑定，本月剩余解绑次数为0，不可解绑。");
                dialog.setCancelButtonVisibility(View.GONE);
            }
            dialog.show(getSupportFragmentManager(), "check_unbind_times_confirm_dialog");
        } else {
            submitBind(phone, code);
        }
        // This runs right after the dialog is shown, before any confirm, so for a bound number
        // opType is still 1 here and the event is reported.
        if (opType == 1) {
            GameStat.reportEvent("7300", "72000");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTelBindBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tipText.setOnClickListener(this::requestVerifyCode);
        binding.submitButton.setOnClickListener(this::doBind);
        // Submit stays disabled until a code request succeeds and enables it in requestVerifyCode.
        binding.submitButton.setEnabled(false);
        // Called after setContentView because it writes through binding.
        applyOpTypeUi();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode(View v) {
        // Returns early for an invalid number or for a second request within 60 seconds of the
        // last successful one. The early return inside the time check gives no feedback.
        final String phone = binding.phoneInput.getText().toString().trim();
        //校验手机号格式
        if (!PhoneUtil.isValidPhone(phone)) {
            TGTToast.showToast("请输入正确的手机号码");
            return;
        }
        if (System.currentTimeMillis() - lastCodeSentTime < 60 * 1000) {
            return;
        }
        BaseNetScene scene = new TelSendMessageScene(phone);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int flag, int resultCode, String resultMsg, JSONObject response, Object extraData) {
                if (isDestroyed_()) return;//页面已销毁
                if (flag != 0 || resultCode != 0) {
                    TLog.d(TAG, "request verify code failure:" + resultMsg);
                    TGTToast.showToast(resultMsg);
                    return;
                }
                JSONObject jsonObject = response.optJSONObject("data");
                // A successful response without a "data" object changes nothing, so the timer,
                // button and lastCodeSentTime stay as they were.
                if (jsonObject != null) {
                    hasBound = jsonObject.optBoolean("hasBinded", false);
                    unbindTimes = jsonObject.optInt("unbindTimes", 0);
                    // Only a successful response starts the 60-second wait. A failed send can be
                    // retried at once.
                    lastCodeSentTime = System.currentTimeMillis();
                    binding.tipText.setEnabled(false);
                    binding.codeInput.requestFocus();
                    binding.tipText.setTextColor(getResources().getColor(BoolIds.boolLC));
                    // Enabled even when hasBound is true, because doBind handles the bound case
                    // with its dialog.
                    binding.submitButton.setEnabled(true);
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TLog.d(TAG, "onTick, l = " + millisUntilFinished);
                            // Rounds the remaining time to the nearest second. For example, 59400
                            // ms gives (int)(59.4+0.5) = 59, and 59600 ms gives 60.
                            binding.tipText.setText("重新获取" + "(" + (int) ((millisUntilFinished / 1000f) + 0.5f) + ")");
                        }

                        @Override
                        public void onFinish() {
                            TLog.d(TAG, "onFinish, ");
                            binding.tipText.setEnabled(true);
                            binding.tipText.setText("获取验证码");
                            binding.tipText.setTextColor(getResources().getColor(BoolIds.boolLB));
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }
}
