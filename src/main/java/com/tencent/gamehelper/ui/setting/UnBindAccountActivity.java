/*
 * Shows the login account with its avatar and an unbind or cancel-unbind button, whose state is
 * kept in ConfigStore under "unbinding_login_account_label". onCreate calls initViews before
 * initData because initData writes to the views that initViews finds. When the flag is false,
 * tapping the button stores true; when it is true, tapping opens a confirmation dialog with a
 * count text and a close button.
 */
package com.tencent.gamehelper.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class UnBindAccountActivity extends BaseActivity {

    private ImageView avatarView;
    private TextView loginAccountText;
    private Button unbindButton;
    private TextView countText;
    private TextView tipText;
    private AlertDialog dialog;
    /**
     * Read once in initData; the store write in the click listener leaves this field unchanged.
     */
    private boolean unbinding = false;
    /**
     * The value shown as the dialog's count text.
     */
    private int remainingSeconds;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (unbinding) {
                showConfirmDialog();
            } else {
                // Stores true so that the next initData starts in the unbinding state.
                ConfigStore.getInstance().putBooleanSync("unbinding_login_account_label", true);
            }
        }
    };

    private void initData() {
        setTitle("登录账号");
        ImageLoader.load(AccountManager.getAvatar(), avatarView);
        String info = getIntent().getStringExtra("login_account");
        // The account text comes from the "login_account" intent extra passed into a format
        // string. A missing extra is formatted as "null".
        loginAccountText.setText(getString(StringIds.loginAccountFormat, info));
        unbinding = ConfigStore.getInstance().getBoolean("unbinding_login_account_label");

        // The unbinding state changes only the tip's colour; the tip text stays as the layout set
        // it.
        if (unbinding) {
            tipText.setTextColor(getResources().getColor(BoolIds.tipUnbinding));
            unbindButton.setText("取消解绑");
        } else {
            tipText.setTextColor(getResources().getColor(BoolIds.tipNormal));
            tipText.setText(StringIds.unbindTip);
            unbindButton.setText("账号解绑");
        }
    }

    private void initViews() {
        avatarView = findViewById(ViewIds.avatar);
        loginAccountText = findViewById(ViewIds.loginAccount);
        tipText = findViewById(ViewIds.unbindTip);
        unbindButton = findViewById(ViewIds.unbindButton);
        unbindButton.setOnClickListener(clickListener);
    }

    /**
     * Inflates a new view and builds a new dialog on every call, storing them in fields. The close
     * button dismisses whichever dialog the field holds, and a touch outside the dialog does not
     * cancel it.
     */
    private void showConfirmDialog() {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.unbindConfirmDialog, null);
        countText = dialogView.findViewById(ViewIds.dialogCount);
        countText.setText(remainingSeconds + "");
        dialogView.findViewById(ViewIds.dialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(ViewIds.dialogConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.unbindAccount);
        initViews();
        initData();
    }
}
