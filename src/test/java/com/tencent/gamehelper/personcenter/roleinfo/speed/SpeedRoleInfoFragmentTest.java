package com.tencent.gamehelper.personcenter.roleinfo.speed;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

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

    /** On the user's own home page the role tab's card offers the upload of a role picture. */
    @Test
    public void ownPageCardIsTheViewersOwn() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        long me = JobEnv.me().get("userId").getAsLong();
        RoleModel role = new RoleModel();
        role.roleCardJSon = "{\"data\":{\"level\":\"30\",\"areaName\":\"Server East\"}}";
        // the home page that holds the tab: the user's own page, with that role chosen
        HomePageBaseFragment home = new HomePageFragmentV2() {
            @Override public RoleModel getRoleModel() { return role; }
            @Override public HomePageInfo getPageData() {
                HomePageInfo info = new HomePageInfo();
                info.userId = me;
                return info;
            }
        };
        SpeedRoleInfoFragment3 page = new SpeedRoleInfoFragment3();
        page.onHomePageSelected(home);
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(View.generateViewId());
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();

        JobEnv.await(() -> JobEnv.shows(container, "Lv.30"));
        assertTrue(JobEnv.shows(container, "上传角色形象"));
    }

    @After
    public void leave() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }
}
