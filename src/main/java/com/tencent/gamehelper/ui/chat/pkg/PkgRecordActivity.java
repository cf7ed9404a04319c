/*
 * Hosts the red-packet record screen: a header with the user's name, avatar and summary counts,
 * above a two-page pager of received and sent record lists. onCreate inflates the layout, and
 * initViews binds the views, sets the custom action bar and registers the resend receiver.
 * handleIntent then reads the current role, installs the pager adapter, fills the header and sends
 * GetMyMoneyInfoScene, whose netCallback writes the counts and amounts. The intent extra
 * PKG_RECORD_TYPE picks the starting page, while the pager listener and the tab click handler keep
 * tabs and pages in step. initViews must run before handleIntent, since the latter uses the views
 * it assigns.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.annotation.SuppressLint;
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

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityPkgRecordsBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GetMyMoneyInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

/**
 * 红包记录页面，包含领取与发出两页
 */
@SuppressLint("UseSparseArrays")
public class PkgRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in initViews from binding fields whose names do not match these, so follow the
     * assignments there when changing the layout.
     */
    RadioButton receivedTab;
    RadioButton sentTab;
    TextView nameView;
    ImageView avatarView;
    TextView receiveAmountView;
    TextView receiveNumView;
    TextView sendNumView;
    TextView sendAmountView;
    ViewPager viewPager;

    /**
     * Read in handleIntent; while it is null, no summary is requested and no statistics are
     * reported.
     */
    private Role role;
    private PageAdapter pagerAdapter;

    /**
     * Closes this screen when a local ACTION_PKG_RESEND_SUCCESS broadcast arrives; registered in
     * initViews and unregistered in onDestroy.
     */
    private PkgResendReceiver resendReceiver = new PkgResendReceiver() {
        @Override
        public void onResendSuccess(Intent intent) {
            finish();
        }
    };

    private ActivityPkgRecordsBinding binding;

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonResp, Object responseObj) {
            // The result may arrive off the main thread, so the header views are written on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errType == 0 && errCode == 0) {
                        // These defaults stay zero when the body has no data object, so the header
                        // then shows zero counts and amounts instead of keeping its old text.
                        int sendNum = 0;
                        int recvNum = 0;
                        long sendAmount = 0;
                        long recvAmount = 0;
                        if (jsonResp != null) {
                            JSONObject data = jsonResp.optJSONObject("data");
                            if (data != null) {
                                recvNum = data.optInt("receiveNum");
                                // Amounts are read as long values through the StringUtil helper,
                                // while counts use optInt, which gives 0 for a missing key.
                                recvAmount = StringUtil.getJsonLongOrZero(data, "receiveAmount");
                                sendNum = data.optInt("sendNum");
                                sendAmount = StringUtil.getJsonLongOrZero(data, "sendAmount");
                            }
                            // The currency label comes from the current game, not from role, and
                            // is appended without a separator, so an amount of 150 shows as 150
                            // followed directly by the label. Views are written only when a
                            // response body is present.
                            String currencyName = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                            receiveNumView.setText(getString(ResourceIdsSecondary.pkgReceivedCount, recvNum));
                            receiveAmountView.setText((recvAmount + currencyName));
                            sendNumView.setText(getString(ResourceIdsSecondary.pkgSentCount, sendNum));
                            sendAmountView.setText((sendAmount + currencyName));
                        }
                    } else {
                        // Concatenating with an empty string turns a null message into the text
                        // null.
                        showToast(errMsg + "");
                    }
                }
            });

        }
    };
    private void handleIntent(Intent intent) {
        // Each call replaces the pager adapter, so handling a new intent rebuilds the page wiring.
        role = AccountMgr.getInstance().getCurrentRole();
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        Account account = AccountManager.getLoginAccount();
        // With no account logged in, the header keeps its layout defaults. An account without a
        // user id shows its own user name and icon.
        if (account != null && android.text.TextUtils.isEmpty(account.getUserId())) {
            nameView.setText(account.getUserName());
            ImageLoader.displayImage(account.getUserIcon(), avatarView);
        } else if (account != null) {
            // For a logged-in account, the contact cached under its parsed user id supplies the
            // nickname and avatar when they are non-empty; each falls back to the account's own
            // user name or icon on its own.
            AppContact contact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(account.getUserId()));
            if (contact != null && !android.text.TextUtils.isEmpty(contact.f_nickname)) {
                nameView.setText(contact.f_nickname);
            }else {
                nameView.setText(account.getUserName());
            }
            if (contact != null && !android.text.TextUtils.isEmpty(contact.f_avatar)) {
                ImageLoader.displayImage(contact.f_avatar, avatarView);
            } else {
                ImageLoader.displayImage(account.getUserIcon(), avatarView);
            }
        }

        // Sent after role is read above, since requestSummary does nothing without it.
        requestSummary();

        // Type 2 opens the sent page at index 1; any other value, including the default -1 when
        // the extra is missing, opens the received page.
        int type = intent.getIntExtra("PKG_RECORD_TYPE", -1);
        if (type == 2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);

        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio tabs in step with swipes; onClick handles the other direction, from
            // tab to page.
            if (position == 0) {
                receivedTab.setChecked(true);
            } else if (position == 1) {
                sentTab.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void initViews() {
        // The custom action bar view is set first because the findViewById calls below look up
        // views inside it.
        getSupportActionBar().setCustomView(ResourceIdsLarge.pkgRecordActionBar);
        receivedTab = binding.tabTwo;
        sentTab = binding.tabOne;
        nameView = binding.countText;
        avatarView = binding.avatar;
        receiveAmountView = binding.amountText;
        receiveNumView = binding.timeText;
        sendNumView = binding.nameText;
        sendAmountView = binding.statusText;
        viewPager = binding.pager;

        sentTab.setOnClickListener(this);
        receivedTab.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(ChatResourceIds.titleText);
        titleView.setText(PkgMoneyUtils.getRecordTitle());
        TextView title2View = (TextView) findViewById(ChatResourceIds.actionText);
        title2View.setVisibility(View.VISIBLE);
        title2View.setText(ResourceIdsSecondary.pkgSendAction);
        title2View.setOnClickListener(this);
        findViewById(ChatResourceIds.actionLayout).setVisibility(View.VISIBLE);
        findViewById(ChatResourceIds.backButton).setOnClickListener(PkgRecordActivity.this);
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app's
        // process reach resendReceiver.
        IntentFilter filter = new IntentFilter("ACTION_PKG_RESEND_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(resendReceiver, filter);
    }

    private void requestSummary() {
        if (role == null) {
            return;
        }
        // The summary request carries only the game id of the current role.
        BaseNetScene scene = new GetMyMoneyInfoScene(role.f_gameId);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void openPickActivity() {
        Intent intent = new Intent(this, PkgPickActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tab ids map to pages 0 and 1 in the same order as PageAdapter.getItem.
        if (id == ChatResourceIds.tabReceived) {
            viewPager.setCurrentItem(0);
        } else if (id == ChatResourceIds.tabSent) {
            viewPager.setCurrentItem(1);
        } else if (id == ChatResourceIds.actionText) {
            // The statistics event is sent only when a role is known; the screen opens either way.
            openPickActivity();
            if (role != null) {
                ChatStatReporter.reportRoleEvent21825(role.f_gameId,role.f_roleId);
            }
        } else if (id == ChatResourceIds.backButton) {
            finish();
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {

        /**
         * The one-argument FragmentPagerAdapter constructor keeps calling setUserVisibleHint on
         * pages, which the two record fragments rely on to delay their first request until shown.
         */
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: 0 is the received list, 1 the sent list.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new PkgReceivedRecordFrament();
            } else if (position == 1) {
                return new PkgSentRecordFrament();
            }
            return null;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPkgRecordsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        // The statistics report follows handleIntent because role is assigned there.
        handleIntent(getIntent());
        //统计
        if (role != null) {
            ChatStatReporter.reportRoleEvent21823(role.f_gameId,role.f_roleId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initViews, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resendReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs view setup and intent handling again, so the new intent's PKG_RECORD_TYPE selects
        // the page and the header and summary are refreshed.
        initViews();
        handleIntent(intent);
    }
}
