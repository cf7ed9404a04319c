/*
 * Hosts FanRankingFragment under a fixed title and hands it the GROUP_ID extra, which defaults to
 * 0, as an argument.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;

public class FanRankingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activityFanRanking);
        setTitle("粉丝贡献" );
        long groupId = getIntent().getLongExtra("GROUP_ID", 0);
        Fragment fragment = new FanRankingFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("GROUP_ID", groupId);
        fragment.setArguments(arguments);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the add
        // can then be lost on restore.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ChatResourceIds.fragmentContainer, fragment).commitAllowingStateLoss();
        }
    }
}
