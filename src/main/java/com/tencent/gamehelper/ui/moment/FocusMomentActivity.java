/*
 * Hosts a single lobby tab for one tag, which is passed in as a JSON string. The activity parses
 * it into a LobbyTag and adds the tab fragment. When an instance is created fresh, it registers a
 * local close receiver and then broadcasts its tag id and identity hash. Every other open instance
 * for the same tag then finishes, so only the newest page per tag stays open. After recreation,
 * the tag is parsed again from the saved state bundle.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment2.LobbyFragment;

public class FocusMomentActivity extends BaseActivity {

    private LobbyFragment.LobbyTag lobbyParams;
    private String closeKey;
    /**
     * Stores the tag's string form under "params". Restore parses it back with
     * `LobbyTag.fromJson`.
     */
    private Bundle stateBundle = new Bundle();

    /**
     * The extra must be a LobbyTag JSON string. If it does not parse, `onCreate` finishes the new
     * activity straight away.
     */
    public static void launch(Context context, String lobbyParams) {
        Intent intent = new Intent(context, FocusMomentActivity.class);
        intent.putExtra("lobbyParam", lobbyParams);
        context.startActivity(intent);
    }

    public void showLobbyFragment() {
        setContentView(MomentLayoutRes.moment_focus_activity);
        setTitle(lobbyParams.tagName);
        BaseContentFragment lobbyFragment = LobbyFragment.createTabFragment(lobbyParams, 0);
        getSupportFragmentManager().beginTransaction()
                .replace(MomentIdRes.fragment_container, lobbyFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, `onCreate` returns early and relies on `onRestoreInstanceState` to parse
        // the saved tag and rebuild the fragment.
        if (savedInstanceState != null) {
            return;
        }
        lobbyParams = LobbyFragment.LobbyTag.fromJson(getIntent().getStringExtra("lobbyParam"));
        if (lobbyParams == null) {
            finish();
            return;
        }
        showLobbyFragment();
        // The receiver is registered before the broadcast goes out, so this instance also receives
        // its own broadcast. The hash check in `closeReceiver` then stops it from closing itself.
        closeKey = lobbyParams.tagId;
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.FocusMomentActivity");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.moment.FocusMomentActivity");
        intent.putExtra("KEY_CLOSEKEY", closeKey);
        intent.putExtra("KEY_HASHCODE", this.hashCode());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // `onDestroy` also runs for instances that never registered the receiver, such as one
        // finished over bad params or one recreated from state. The exception is therefore caught
        // and only printed.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(closeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            stateBundle = savedInstanceState.getBundle("FocusMomentActivity");
            if (stateBundle != null) {
                lobbyParams = LobbyFragment.LobbyTag.fromJson(stateBundle.getString("params"));
                if (lobbyParams == null) {
                    finish();
                    return;
                }
                showLobbyFragment();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateBundle.putString("params", lobbyParams.toString());
        outState.putBundle("FocusMomentActivity", stateBundle);
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("KEY_CLOSEKEY");
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            // An instance finishes only when the sender's hash differs from its own and the tag
            // ids match. A broadcast without a hash reads as 0.
            if (FocusMomentActivity.this.hashCode() != hashCode && TextUtils.equals(key, closeKey)) {
                finish();
            }
        }
    };
}
