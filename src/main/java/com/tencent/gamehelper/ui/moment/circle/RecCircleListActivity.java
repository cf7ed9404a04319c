package com.tencent.gamehelper.ui.moment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

/**
 * Shows CircleMomentRecFragment full screen under a title built from the "circle_name" setting.
 * The "rec_circle_source" intent extra, defaulting to 0, is passed to the fragment and chooses the
 * title and whether a finishing "完成" button appears.
 */
public class RecCircleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    private void setupContent() {
        setContentView(ResourceIdsH.activityRecCircleList);
        String circleDesc = GameSettingCacheManager.getString("circle_name", "圈子");
        setTitle("关注" + circleDesc);

        Intent intent = getIntent();
        int source = 0;
        if (intent != null) {
            source = intent.getIntExtra("rec_circle_source", 0);
            // Sources 2 and 3 switch the title from "关注" to "全部".
            if (source == 2 || source == 3) {
                setTitle("全部" + circleDesc);
            }
        }

        // Source 3 gets no "完成" button; every other source can close the page from the top-right
        // view.
        if (source != 3) {
            TextView topRightView = getFunctionView();
            topRightView.setText("完成");
            topRightView.setVisibility(View.VISIBLE);
            topRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(IdRes.fragmentContainer) == null) {
            CircleMomentRecFragment recFragment = CircleMomentRecFragment.newInstance(source);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(IdRes.fragmentContainer, recFragment).commitAllowingStateLoss();
        }
    }
}
