/*
 * Entry screen for sending a red packet in a group chat, with two swipeable pages: index 0 is
 * random-amount and index 1 is normal. onCreate binds the views, then loads the game's packet
 * config, which fills in the title and attaches the pager adapter. Tab clicks and page swipes are
 * kept in sync through the radio buttons. A local broadcast reporting a successful resend closes
 * the screen. The receiver is registered in initViews and unregistered in onDestroy.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatAttrIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgGroupBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

/**
 * 群聊红包入口页面
 */
public class PkgGroupActivity extends BaseActivity implements View.OnClickListener {

    private ActivityPkgGroupBinding binding;
    /**
     * Null until loadGameInfo finds a config; the screen finishes if none is found.
     */
    private PkgCurrencyInfo gameInfo;

    RadioButton radioNormal;
    RadioButton radioRandom;
    ViewPager viewPager;
    private GroupPagerAdapter pagerAdapter;

    /**
     * Listens for ACTION_PKG_RESEND_SUCCESS, registered in initViews, and closes this screen when
     * it arrives.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResendSuccess(Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding is built from the content
        // view.
        setContentView(ResourceIdsLarge.layoutPkgGroup);
        binding = ActivityPkgGroupBinding.bind(findViewById(android.R.id.content));
        MidasPayManager.getInstance().init(this);
        // initViews must run before loadGameInfo, since loadGameInfo uses viewPager.
        initViews();
        loadGameInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every exit path, including the resend broadcast, uses the
        // same transition.
        overridePendingTransition(ChatAttrIds.finishEnterAnim, ChatAttrIds.finishExitAnim);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the back press is handled.
        setResult(Activity.RESULT_CANCELED);
        try {
            super.onBackPressed();
        } catch (Exception ignored) {
            // If the default back handling throws, the activity is still closed through finish.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab id maps to a pager index: normalPkgTab goes to page 1 and randomPkgTab to page
        // 0, matching the adapter's page order.
        if (id == ChatResourceIds.normalPkgTab) {
            // 普通红包
            viewPager.setCurrentItem(1);
        } else if (id == ChatResourceIds.randomPkgTab) {
            // 拼手气红包
            viewPager.setCurrentItem(0);
        } else if (id == ChatResourceIds.moreButton) {
            // 更多
            new PkgMoreDialog(this).show();
            // The more-menu event is reported only when a current role exists.
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21807(role.f_gameId, role.f_roleId);
            }
        } else if (id == ChatResourceIds.backButton) {
            // 关闭
            finish();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio buttons in step with swipes: page 0 checks radioRandom and page 1
            // checks radioNormal.
            if (position == 0) {
                radioRandom.setChecked(true);
            } else if (position == 1) {
                radioNormal.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void loadGameInfo() {
        Intent intent = getIntent();
        // A missing intent or a missing PKG_SEND_GAME_ID extra leaves -1, and any value of 0 or
        // below falls back to the current game. For example, PkgLicenseActivity forwards -1 when
        // it had no game id.
        int gameId = -1;
        if (intent!=null) {
            gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        }

        GameItem gameItem = null;
        if (gameId <= 0) {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        } else {
            gameItem = GameManager.getInstance().getGameItemById(gameId);
        }

        if (gameItem == null) {
            // With no game found, the method returns early, so the pager never gets an adapter and
            // the title keeps its layout text.
            return;
        }

        gameInfo = PkgMoneyUtils.loadPkgConfig(gameItem.f_gameId);
        if (gameInfo == null) {
            finish();
            return;
        }

        TextView title = findViewById(ChatResourceIds.groupPkgTitle);
        // The title is built from the format string with the config's currency name.
        title.setText(getString(ResourceIdsSecondary.titleFormat, gameInfo.currencyName));

        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews() {
        getSupportActionBar().setCustomView(ResourceIdsLarge.layoutActionBar);
        radioNormal = binding.firstTab;
        radioRandom = binding.secondTab;
        viewPager = binding.pager;
        ImageView menu = findViewById(ChatResourceIds.moreButton);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(this);
        findViewById(ChatResourceIds.backButton).setOnClickListener(this);
        radioNormal.setOnClickListener(this);
        radioRandom.setOnClickListener(this);

        // 注册重发成功广播事件
        IntentFilter filter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, filter);
    }

    /**
     * Supplies the two pages: position 0 is PkgRandomFragment and position 1 is PkgNormalFragment.
     */
    class GroupPagerAdapter extends FragmentPagerAdapter {
        private Map fragmentCache = new HashMap();

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so getItem is only asked for positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem returns a cached fragment when one exists for the position; otherwise it
            // builds a new one.
            if (fragmentCache.containsKey(position)) {
                return (Fragment) fragmentCache.get(position);
            }
            if (position == 0) {
                return new PkgRandomFragment();
            } else if (position == 1) {
                return new PkgNormalFragment();
            }
            return null;
        }
    }
}
