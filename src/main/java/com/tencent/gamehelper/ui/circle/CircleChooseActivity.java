/*
 * Hosts CircleChooseFragment so the user can pick circles to sync a post to, and hands it this
 * activity's intent extras as arguments. The title bar's function view acts as the confirm button.
 * It takes the fragment's current selection, returns it under "circles" with RESULT_OK and
 * finishes the activity.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.ArrayList;

public class CircleChooseActivity extends BaseActivity
{
    private CircleChooseFragment chooseFragment = null;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Every result is forwarded to the fragment unfiltered, once the fragment exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chooseFragment != null) {
            chooseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.circleChooseActivityLayout);

        // 圈子选择
        chooseFragment = new CircleChooseFragment();
        chooseFragment.setArguments(getIntent().getExtras());
        // The commit may run after state is saved. The confirm click can still use chooseFragment
        // right away, because getSelectedCircles only reads a list field and needs no views.
        getSupportFragmentManager().beginTransaction().replace(IdRes.chooseFragmentContainer, chooseFragment).commitAllowingStateLoss();
        setTitle("同步到" + GameSettingCacheManager.getString("circle_name", "圈子"));

        TextView functionView = getFunctionView();
        functionView.setText("确定");
        functionView.setVisibility(View.VISIBLE);
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the fragment's own list object, not a copy. It goes into the intent
                // through the Serializable overload, so its elements must be serializable.
                ArrayList circles = chooseFragment.getSelectedCircles();
                Intent data = new Intent();
                data.putExtra("circles", circles);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
