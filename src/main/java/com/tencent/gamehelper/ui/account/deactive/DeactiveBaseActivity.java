/*
 * Shared base for the deactivation screens. It puts a cancel action in the title bar, and when a
 * child started with request code 900 returns 10000, it reports 10000 itself and finishes, so one
 * close ripples back through every screen in the chain.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;

public class DeactiveBaseActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900 && resultCode == 10000) {
            setResult(10000);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionViewHelper.setupCancelButton(DeactiveBaseActivity.this);
    }

}
