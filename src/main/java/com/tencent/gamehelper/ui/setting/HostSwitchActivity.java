/*
 * Switches the server environment: tapping one of four options logs out, stores the chosen
 * environment and ends the process 100 ms later. When EnvironmentManager reports switching as
 * unavailable, onCreate shows a toast and calls finish.
 */
package com.tencent.gamehelper.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.tencent.bible.router.method.MethodRouter;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.env.ServerEnvironment;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.view.TGTToast;

public class HostSwitchActivity extends BaseActivity {

    /**
     * One listener for all four options that dispatches by view id; any other id does nothing.
     */
    private final View.OnClickListener clickListener = this::onSwitchClick;

    private void onSwitchClick(View v) {
        int id = v.getId();
        if (id == ViewIds.envDev) {
            switchEnvironment(ServerEnvironment.Dev);
        } else if (id == ViewIds.envTest) {
            switchEnvironment(ServerEnvironment.Test);
        } else if (id == ViewIds.envPre) {
            switchEnvironment(ServerEnvironment.Pre);
        } else if (id == ViewIds.envRelease) {
            switchEnvironment(ServerEnvironment.Release);
        }
    }

    /**
     * A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HostSwitchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Kills the process by its own pid, then calls System.exit(0).
     */
    private void killProcess() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Logout is routed by name before the environment changes, and the kill is posted with a 100
     * ms delay rather than run inline.
     */
    private void switchEnvironment(ServerEnvironment environment) {
        MethodRouter.routeString("logout");
        EnvironmentManager.setEnvironment(environment);
        postDelayed(this::killProcess, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!EnvironmentManager.isSwitchable()) {
            TGTToast.showToast(StringIds.hostSwitchUnavailable);
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.hostSwitch);
        setTitle(getString(StringIds.hostSwitchTitle));
        findViewById(ViewIds.envDev).setOnClickListener(clickListener);
        findViewById(ViewIds.envTest).setOnClickListener(clickListener);
        findViewById(ViewIds.envPre).setOnClickListener(clickListener);
        findViewById(ViewIds.envRelease).setOnClickListener(clickListener);
    }

}
