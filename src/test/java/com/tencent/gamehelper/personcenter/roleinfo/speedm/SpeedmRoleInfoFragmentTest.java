package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.newperson.FragmentRegistry;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * The role tab of a person center in game 20001's zone is the role data page that the registered role tab
 * factory gives for sub-games other than 10013; it shows the server's card for the user's main role and the role's
 * recent battles from the server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedmRoleInfoFragmentTest {
    private ActivityController<BaseActivity> host;

    @Test
    public void roleTabShowsTheRolesRecentBattles() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);   // game 20001's own zone
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(20001, "Sample Arena");   // the user's roles, as the app fetches them
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);

        View page = openRoleTab(JobEnv.me().get("userId").getAsLong());
        JobEnv.await(() -> JobEnv.shows(page, "AliceBlade") && JobEnv.shows(page, "12-18 20:30"));
        View battle = JobEnv.childShowing(page.findViewById(GameViewIds.battleList), LinearLayout.class, "12-18 20:30");
        assertTrue(battle instanceof BattleListItemView);
        assertTrue(JobEnv.shows(battle, "1st"));
    }

    /** The card's picture is not there yet, so its retry button shows; once it is, a tap on retry loads and shows it. */
    @Test
    public void retryLoadsTheCardPictureAgain() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        JobEnv.server().store().first("roles", r -> r.get("roleId").getAsLong() == 3000101)
                .addProperty("rolePic", "file://" + picture.getAbsolutePath());
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(20001, "Sample Arena");
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);

        View page = openRoleTab(JobEnv.me().get("userId").getAsLong());
        JobEnv.await(() -> JobEnv.shows(page, "AliceBlade"));
        View retry = page.findViewById(GameViewIds.roleRetry);
        JobEnv.await(() -> retry.getVisibility() == View.VISIBLE && retry.hasOnClickListeners());   // the load failed
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(42, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        retry.performClick();
        JobEnv.await(() -> retry.getVisibility() == View.GONE);
    }

    /** Another user's tab: the roles come from the server, and a role without battles shows the empty hint. */
    @Test
    public void otherUsersRoleWithoutBattlesShowsTheEmptyHint() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);

        View page = openRoleTab(10002);   // Bob, whose role has no stored battles
        JobEnv.await(() -> JobEnv.shows(page, "BobShield") && JobEnv.shows(page, "暂无战绩数据"));
    }

    /** The person center's pager asks the registry for its ROLE tab (SpeedPersonCenterModule registers the factory). */
    private View openRoleTab(long userId) {
        BaseFragment page = FragmentRegistry.INSTANCE.createFragment(new PageTab("Role", PageTab.TabType.ROLE), userId, 1003);
        assertTrue(page instanceof SpeedmRoleInfoFragment);
        host = Robolectric.buildActivity(BaseActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(View.generateViewId());
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        return container;
    }

    @After
    public void leave() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }
}
