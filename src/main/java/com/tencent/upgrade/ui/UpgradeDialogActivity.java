/*
 * Presents an upgrade prompt as a narrow dialog-style activity showing the title and description
 * of the UpgradeStrategy passed in the "key_strategy" extra. The action button has two states: the
 * first tap either starts the download on Wi-Fi or swaps the texts to a mobile-data warning, and
 * the next tap then starts the download. UpgradeController hears onDialogShow on creation,
 * onDialogClose when the close view is tapped, and onDialogConfirm just before UpgradeSdk starts
 * downloading.
 */
package com.tencent.upgrade.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.shiply.upgradeui.UpgradeUiDrawables;
import com.tencent.shiply.upgradeui.UpgradeUiIds;
import com.tencent.shiply.upgradeui.UpgradeUiLayouts;
import com.tencent.upgrade.bean.UpgradeStrategy;
import com.tencent.upgrade.core.UpgradeController;
import com.tencent.upgrade.core.UpgradeSdk;
import com.tencent.upgrade.util.LogUtil2;
import com.tencent.upgrade.util.NetworkUtils;
import com.tencent.upgrade.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeDialogActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "UpgradeDialogActivity";

    /**
     * Holds ACTION_UPDATE or ACTION_WIFI; it decides what the action button does and keys
     * actionLabels for its text.
     */
    private int actionType;
    private static final int     ACTION_UPDATE       = 0;
    private static final int     ACTION_WIFI         = 2;

    private UpgradeStrategy strategy;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ImageView closeButton;

    private Map actionLabels = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isInit = UpgradeSdk.getInstance().isInitialized();
        LogUtil2.log(TAG, "onCreate savedInstanceState = " + savedInstanceState+",sdkInitialed = "+isInit);
        // A restored instance or an uninitialized SDK ends the activity at once, so the dialog is
        // never rebuilt from saved state and onDialogShow is not reported.
        if (savedInstanceState != null || !isInit) {
            finish();
            return;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(UpgradeUiLayouts.upgradeNotifyLayout);
        bindViews();
        populateData();
        bindListeners();
        UpgradeController.onDialogShow();
    }

    @Override
    public void onStart(){
        Window mWindow = getWindow();
        if(mWindow != null){
            // The window is fixed at 270 dp, converted to pixels for this display, with height
            // fitting the content.
            int diaLogWidth = DisplayUtils.dpToPx(this,270);
            mWindow.setBackgroundDrawableResource(UpgradeUiDrawables.upgradeIcon);
            mWindow.setLayout(diaLogWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void bindViews() {
        setContentView(UpgradeUiLayouts.upgradeNotifyLayout);
        // The view with id upgradeConfirmButton closes the dialog and the one with id
        // upgradeCancelButton carries the action text; onClick dispatches on these same ids.
        closeButton = (ImageView)findViewById(UpgradeUiIds.upgradeConfirmButton);
        confirmButton = (TextView)findViewById(UpgradeUiIds.upgradeCancelButton);
        messageView = (TextView)findViewById(UpgradeUiIds.upgradeContentText);
        titleView = (TextView)findViewById(UpgradeUiIds.upgradeTitleText);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void populateData() {
        actionLabels.put(Integer.valueOf(ACTION_UPDATE), "立即更新");
        actionLabels.put(Integer.valueOf(ACTION_WIFI), "确定");
        // The extra must be present, since its client info is read directly.
        strategy = (UpgradeStrategy) getIntent().getSerializableExtra("key_strategy");
        actionType = ACTION_UPDATE;
        titleView.setText(strategy.getClientInfo().getTitle());
        messageView.setText(strategy.getClientInfo().getDescription());
        confirmButton.setText((CharSequence)actionLabels.get(Integer.valueOf(actionType)));
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that arrive after finish, e.g. a second tap once startDownload has run, so
        // the controller is not notified twice.
        if (isFinishing()){
            LogUtil2.log(TAG,"activity is Finishing,onClick return");
            return;
        }
        int id = view.getId();
        if (UpgradeUiIds.upgradeConfirmButton == id){
            closeDialog();
        }else if (UpgradeUiIds.upgradeCancelButton == id){
            switch (actionType) {
                case ACTION_UPDATE:
                    showWifiWarning();
                    return;
                case ACTION_WIFI:
                    startDownload();
                    return;
                default:
                    return;
            }
        }
    }

    private void closeDialog() {
        UpgradeController.onDialogClose();
        finish();
    }

    /**
     * On Wi-Fi the warning is skipped and the first tap starts the download; otherwise actionType
     * becomes ACTION_WIFI, so the next tap reaches startDownload.
     */
    private void showWifiWarning() {
        if (NetworkUtils.isWifi()) {
            startDownload();
        } else {
            titleView.setText("检测到当前在非Wifi环境");
            messageView.setText("非Wifi环境下载需要消耗流量,是否继续下载?");
            actionType = ACTION_WIFI;
            confirmButton.setText((CharSequence)actionLabels.get(Integer.valueOf(actionType)));
        }
    }

    private void startDownload() {
        LogUtil2.log(TAG, "start download");
        // Confirmation is reported before the download starts, and this path finishes without
        // calling onDialogClose.
        UpgradeController.onDialogConfirm();
        UpgradeSdk.getInstance().startDownload();
        finish();
    }
}
