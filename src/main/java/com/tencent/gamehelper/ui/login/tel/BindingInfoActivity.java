/*
 * Shows the bound number passed in as "telNum" and offers two buttons that open TelCheckActivity,
 * one for unbinding (request 301) and one for changing the number (request 302). Its result tells
 * the caller what happened: 1 after an unbind, or 2 after a change, with the change result's data
 * passed on. Without a number it shows a toast and closes.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.settings.databinding.ActivityTelBindedInfoBinding;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.TGTToast;

/**
 * 已绑定手机号解绑页面
 */
public class BindingInfoActivity extends BaseActivity {

    private ActivityTelBindedInfoBinding binding;

    /**
     * The telNum extra is only displayed. An empty value makes onCreate close the screen.
     */
    public static void startForResult(Activity activity, String telNum, int requestCode) {
        Intent intent = new Intent(activity, BindingInfoActivity.class);
        intent.putExtra("telNum", telNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转更换手机号页面
     */
    public void goChangeTel(View v) {
        TelCheckActivity.startChangePhone(this, 302);
        GameStat.reportEvent("4", "20311");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 and 2 let the caller tell which flow finished. Cancelled or unknown
        // results leave this screen open.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            setResult(1);
            finish();
        } else if (requestCode == 302 && resultCode == RESULT_OK) {
            // data is passed back unchanged, so whatever extras TelCheckActivity returned reach
            // the caller.
            setResult(2, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTelBindedInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.unbindButton.setOnClickListener(this::toUnbindTel);
        binding.confirmButton.setOnClickListener(this::goChangeTel);
        setTitle("解绑手机号");
        String telNum = getIntent().getStringExtra("telNum");
        // finish() does not stop onCreate, so setText below still runs with the empty value before
        // the screen closes.
        if (TextUtils.isEmpty(telNum)) {
            TLog.d("bindTel", "该账号没有绑定手机号 ");
            TGTToast.showToast("该账号没有绑定手机号");
            finish();
        }
        binding.infoText.setText(telNum);
    }

    /**
     * 跳转到解绑页面
     */
    public void toUnbindTel(View v) {
        TelCheckActivity.startUnbindPhone(this, 301);
        GameStat.reportEvent("4", "20312");
    }
}
