package com.tencent.gamehelper.personcenter.roleinfo.speed;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The role page of the user's own person center shows the card the server gives for the user's
 * main role of the chosen sub-game (its level and area). RoleTabFactory gives this page to the Speed sub-game; the
 * seed's sub-game 20001 stands in for it here.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedRoleInfoFragmentTest {
    private ActivityController<BaseActivity> host;

    @Test
    public void roleCardShowsTheServersCard() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(20001, "Sample Arena");   // the user's roles, as the app fetches them
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);

        // the person center's role tab, with the argument RoleTabFactory gives it: the viewed user (here the user)
        SpeedRoleInfoFragment page = new SpeedRoleInfoFragment();
        Bundle args = new Bundle();
        args.putLong("dnf_user_id", JobEnv.me().get("userId").getAsLong());
        page.setArguments(args);
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(View.generateViewId());
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();

        JobEnv.await(() -> JobEnv.shows(container, "Lv.30") && JobEnv.shows(container, "Server East"));
        assertTrue(page.isBoundAccount());
    }

    @After
    public void leave() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }
}
