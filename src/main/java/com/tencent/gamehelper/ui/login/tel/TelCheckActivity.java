/*
 * Screen that checks a bound phone number before unbinding it or before swapping it for a new one,
 * with the mode taken from the "op" extra that the two static starters set. The submit button runs
 * doNext, which checks the number's format and asks the server through TelExchangeCheckScene how
 * many unbinds are left this month, then shows either a no-times dialog or a confirm dialog. On
 * confirm, change mode opens BindTelActivity with request 401 and passes its OK result back to the
 * caller. Unbind mode sends TelUnbindScene, clears the stored contact number and finishes with
 * RESULT_OK.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.common.util.SoftInputUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.settings.databinding.ActivityTelBindedCheckBinding;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.ui.login.tel.service.TelExchangeCheckScene;
import com.tencent.gamehelper.ui.login.tel.service.TelUnbindScene;

import org.json.JSONObject;

public class TelCheckActivity extends BaseActivity {

    /**
     * Inflated in onCreate before any other method touches the views, so every later view access
     * depends on that order.
     */
    private ActivityTelBindedCheckBinding binding;

    /**
     * 2-更换绑定， 1-解除绑定
     */
    private int opType;

    /**
     * Sets op 2 (change) and returns the result to the caller's onActivityResult under
     * requestCode.
     */
    public static final void startChangePhone(Activity context, int requestCode) {
        Intent intent = new Intent(context, TelCheckActivity.class);
        intent.putExtra("op", 2);
        context.startActivityForResult(intent, requestCode);
    }

    public static final void startUnbindPhone(Activity context, int requestCode) {
        Intent intent = new Intent(context, TelCheckActivity.class);
        intent.putExtra("op", 1);
        context.startActivityForResult(intent, requestCode);
    }

    private boolean initViews() {
        // Falls back to 1 when the extra is missing, so an Intent without "op" behaves as unbind
        // mode.
        opType = getIntent().getIntExtra("op", 1);
        if(opType == 1) {
            binding.submitButton.setText("解除绑定");
            setTitle("解绑手机号");
        } else if(opType == 2) {
            binding.submitButton.setText("下一步");
            setTitle("更换手机号");
        } else {
            // Any op other than 1 or 2 returns false, and onCreate then finishes the screen.
            return false;
        }
        return true;
    }

    /**
     * Shown when the server reports zero unbinds or leaves the count out; it has only a confirm
     * button and no header.
     */
    private void showNoUnbindTimesDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setMessage("本月剩余解绑手机次数为0，不可解绑。");
        dialog.setHeaderVisibility(View.GONE);
        dialog.setCancelButtonVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), "no_unbind_times_left_dialog");
    }

    /**
     * doNext derives isChange from opType, so the two agree; the wording also depends on opType,
     * and an unknown opType shows no dialog at all.
     */
    private void showUnbindConfirmDialog(int unbindTimes, final boolean isChange) {
        String message = null;
        if(opType == 2) {
            message = "此操作需要解绑当前手机号，本月剩余解绑手机次数为"+unbindTimes+"，确定需要解绑吗？";
        } else if(opType == 1) {
            message = "本月剩余解绑手机次数为"+unbindTimes+"，确定需要解绑吗？";
        } else {
            return;
        }
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setMessage(message);
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isChange) {
                    BindTelActivity.startChangeForResult(TelCheckActivity.this, 401);
                } else {
                    // Reads the field again at confirm time, so the number sent is whatever the
                    // field holds now rather than the one checked in doNext.
                    String telNum = binding.phoneInput.getText().toString().trim();
                    if(!PhoneUtil.isValidPhone(telNum)) {
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    showProgress("正在解除绑定，请稍候...");
                    TelUnbindScene unbindScene = new TelUnbindScene(telNum);
                    unbindScene.setCallback(new BaseNetSceneCallback() {
                        @Override
                        protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject obj, Object extra) {
                            // The reply can arrive after the screen is gone; returning early skips
                            // the progress and toast calls on a destroyed activity.
                            if(isDestroyed_()) {
                                return;
                            }
                            hideProgress();
                            if(errCode == 0) {
                                // After a successful unbind the local self contact gets an empty
                                // number and is persisted, so local data matches the server.
                                AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                                appContact.f_telNum = "";
                                AppContactStorage.getInstance().addOrUpdate(appContact, true);
                                setResult(Activity.RESULT_OK);
                                showToast("解绑成功");
                                finish();
                            } else {
                                showToast(errMsg);
                            }
                        }
                    });
                    unbindScene.doScene();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "check_unbind_times_confirm_dialog");
    }

    public void doNext(View view) {
        String telNum = binding.phoneInput.getText().toString().trim();
        if(!PhoneUtil.isValidPhone(telNum)) {
            showToast("请输入正确的手机号码");
            return;
        }
        SoftInputUtil.hideSoftInput(binding.phoneInput, this);
        showProgress("请稍候...");
        TelExchangeCheckScene scene = new TelExchangeCheckScene(telNum);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int errSubCode, String errMsg, JSONObject obj, Object extra) {
                if(isDestroyed_()) {
                    return;
                }
                hideProgress();
                if(errCode != 0) {
                    showToast(errMsg);
                    return;
                }
                // When errCode is 0 but "data" is absent, the progress is hidden and nothing else
                // happens: no dialog and no toast.
                JSONObject data = obj.optJSONObject("data");
                if(data != null) {
                    // For example, unbindTimes 3 opens the confirm dialog showing 3, while 0 or a
                    // missing key opens the no-times dialog.
                    int unbindTimes = data.optInt("unbindTimes", 0);
                    if(unbindTimes > 0) {
                        showUnbindConfirmDialog(unbindTimes, opType == 2 ? true : false);
                        return;
                    }
                    showNoUnbindTimesDialog();
                }
            }
        });
        scene.doScene();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from request 401 is forwarded, together with BindTelActivity's result data; a
        // cancel leaves this screen open.
        if(requestCode == 401 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTelBindedCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The listener is set before initViews, so it is already in place even on the path where
        // the screen finishes.
        binding.submitButton.setOnClickListener(this::doNext);
        if(!initViews()) {
            finish();
        }
    }

}
