/*
 * Hosts one profile edit fragment, chosen by the intent's "type" extra, and turns the title bar's
 * function view into a submit button. A tap reports a statistics event for that type and then asks
 * the fragment to submit.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.stat.GameStat;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    private BaseEditFragment fragment = null;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityEdit);
        // On recreation the fragment restored by the fragment manager is reused instead of adding a new one.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);
        if (getFunctionView() != null) {
            getFunctionView().setVisibility(View.VISIBLE);
            getFunctionView().setOnClickListener(this);
            getFunctionView().setText(getResources().getString(StringRes.editSubmit));
        }
        type = intent.getIntExtra("type",0);
        // 1 opens the name editor, 2 the signature editor and 3 the sex editor (as the profile screens send them); any other value
        // adds no fragment, so taps on the function view do nothing.
        switch (type) {
            case 1:
                fragment = new EditNameFragment();
                break;
            case 2:
                fragment = new EditSignatureFragment();
                break;
            case 3:
                fragment = new EditSexFragment();
                break;
        }
        if (savedInstanceState != null) {
            fragment = (BaseEditFragment) getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
        } else if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(IdRes.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.functionView) {
            if (fragment != null) {
                switch (type){
                    case 1:
                        GameStat.reportEventInverted("23315", "3");
                        break;
                    case 2:
                        GameStat.reportEventInverted("23316", "3");
                        break;
                    case 3:
                        GameStat.reportEventInverted("23317", "3");
                        break;
                }
                // The fragment decides whether to send a request or simply finish the activity.
                fragment.submit();
            }
        }
    }
}
