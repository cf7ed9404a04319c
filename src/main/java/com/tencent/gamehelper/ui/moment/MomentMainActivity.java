/*
 * Activity that hosts one moment fragment chosen from its launch extras. launchLobby and
 * launchMoment pack friendUserId, sourceType and scene plus a lobby flag. onCreate reads them, and
 * initFragment shows MomentMainFragment for lobby 1 or a fragment chosen by sourceType otherwise.
 * On first creation it broadcasts a close key built from the friend id and lobby, so any other
 * live instance with the same key finishes itself. State saving writes the launch values and the
 * fragment's params JSON into a nested bundle, which onRestoreInstanceState uses to rebuild the
 * fragment.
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
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MomentMainActivity extends BaseActivity {
    private long friendUserId;
    private int scene;
    private int sourceType;
    private int lobby;
    private String params;
    private Bundle savedState = new Bundle();
    /**
     * Weak reference to the fragment made by createFragment, read only when saving state; it is
     * not set in lobby mode.
     */
    private WeakReference fragmentRef;
    private String closeKey;

    /**
     * Maps sourceType to a fragment: 1 is mine, 2 contact and 5 friend, and each gets the wrapper
     * and params. Any other value, for example 3, gets an anonymous subclass with no data loader
     * and no wrapper. That subclass builds its wrapper through createWrapper only when
     * createHeaderView is called.
     */
    private BaseContentFragment createFragment(ContextWrapper wrapper, String params) {
        MomentBaseFragment fragment;
        switch (wrapper.sourceType) {
            case 1://mine
                fragment = new MineMomentFragment();
                fragment.initWrapper(wrapper, params);
                break;
            case 2:
                fragment = new ContactMomentFragment();
                fragment.initWrapper(wrapper, params);
                break;
            case 5:
                fragment = new FriendMomentFragment();
                fragment.initWrapper(wrapper, params);
                break;
            default:
                fragment = new MomentBaseFragment() {
                    @Override
                    public MomentExposureReporter createDataLoader() {
                        return null;
                    }
                };
                break;
        }
        fragmentRef = new WeakReference(fragment);
        return fragment;
    }

    /**
     * 以 lobby 模式启动动态页面
     */
    public static void launchLobby(Context context, long friendUserId, int sourceType, int scene) {
        Intent mIntent = new Intent(context, MomentMainActivity.class);
        mIntent.putExtra("friendUserId", friendUserId);
        mIntent.putExtra("sourceType", sourceType);
        mIntent.putExtra("scene", scene);
        mIntent.putExtra("lobby", 1);
        context.startActivity(mIntent);
    }

    /**
     * 启动Moment页面
     */
    public static void launchMoment(Context context, long friendUserId, int sourceType, int scene) {
        Intent mIntent = new Intent(context, MomentMainActivity.class);
        mIntent.putExtra("friendUserId", friendUserId);
        mIntent.putExtra("sourceType", sourceType);
        mIntent.putExtra("scene", scene);
        mIntent.putExtra("lobby", 0);
        context.startActivity(mIntent);
    }

    /**
     * Sets the layout, hides the action bar and adds the fragment. commitAllowingStateLoss lets
     * the transaction commit without throwing even if the activity's state has already been saved.
     */
    public void initFragment() {
        setContentView(MomentIdRes.activityMomentMain);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        final ContextWrapper wrapper = new ContextWrapper();
        wrapper.init(friendUserId, scene, sourceType);
        BaseContentFragment fragment;
        // lobby = 1
        if (lobby == 1) {
            // The lobby fragment receives no wrapper or params, and fragmentRef is not updated for
            // it.
            fragment = new MomentMainFragment();
        }
        // lobby != 1
        else {
            fragment = createFragment(wrapper, params);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(MomentResIds.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity does no extra parsing or broadcast here; onRestoreInstanceState
        // restores its fields and fragment later.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        friendUserId = intent.getLongExtra("friendUserId", 0L);
        scene = intent.getIntExtra("scene", 0);
        sourceType = intent.getIntExtra("sourceType", 0);
        lobby = intent.getIntExtra("lobby", 0);
        initFragment();
        // For example, friend 123 opened in lobby mode gives the key 123_1, so a lobby page and a
        // normal page for the same friend can coexist.
        closeKey = friendUserId + "_" + lobby;
        // The receiver is registered before the broadcast is sent, so this instance also receives
        // its own message and relies on the hash-code check to ignore it.
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.MomentMainActivity");
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeReceiver, filter);
        Intent intent1 = new Intent();
        intent1.setAction("com.tencent.gamehelper.ui.moment.MomentMainActivity");
        intent1.putExtra("KEY_CLOSEKEY", closeKey);
        intent1.putExtra("KEY_HASHCODE", hashCode());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are printed and swallowed so destruction always completes.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭其他 closeKey 相同的实例
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String closeKey = intent.getStringExtra("KEY_CLOSEKEY");
            int hashcode = intent.getIntExtra("KEY_HASHCODE", 0);
            // Ignores the sender itself, identified by the hashCode it put in the broadcast.
            if (MomentMainActivity.this.hashCode() == hashcode) {
                return;
            }
            if (TextUtils.equals(closeKey, MomentMainActivity.this.closeKey)) {
                finish();
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the nested bundle written by onSaveInstanceState and recreates the fragment.
            // Its params come from the previous fragment's getParamsJson.
            savedState = savedInstanceState.getBundle("MomentMainActivity");
            if (savedState != null) {
                friendUserId = savedState.getLong("friendUserId");
                scene = savedState.getInt("scene");
                sourceType = savedState.getInt("sourceType");
                lobby = savedState.getInt("lobby");
                params = savedState.getString("params");
                initFragment();
                closeKey = friendUserId + "_" + lobby;
                IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.moment.MomentMainActivity");
                LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(closeReceiver, filter);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values are written into the same savedState bundle each time, so any values from a
        // restored bundle are overwritten in place.
        savedState.putLong("friendUserId", friendUserId);
        savedState.putInt("scene", scene);
        savedState.putInt("sourceType", sourceType);
        savedState.putInt("lobby", lobby);
        if (fragmentRef != null && fragmentRef.get() != null) {
            // The cast relies on fragmentRef being set only by createFragment, which always stores
            // a MomentBaseFragment.
            JSONObject json = ((MomentBaseFragment) fragmentRef.get()).getParamsJson();
            if (json != null) {
                savedState.putString("params", json.toString());
            }
        }
        outState.putBundle("MomentMainActivity", savedState);
    }
}
