package com.tencent.gamehelper.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.model.GiftBean;
import com.tencent.gamehelper.netscene.GetRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: on the sign-in gift page the user receives today's gift; the server keeps today as signed. */
@RunWith(RobolectricTestRunner.class)
public class SignInForGiftActivityTest {

    @Test
    public void todaysGiftSignsInAndIsShownReceived() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        boolean[] roles = new boolean[1];
        GetRolesScene getRoles = new GetRolesScene(20001, "Sample Arena");   // the user's roles, as the app fetches them
        getRoles.setCallback((flag, code, msg, data, extra) -> roles[0] = true);
        SceneCenter.getInstance().sendWithPriority(getRoles);
        JobEnv.await(() -> roles[0]);

        ActivityController<SignInForGiftActivity> controller = Robolectric.buildActivity(SignInForGiftActivity.class).setup();
        HorizontalListView week = controller.get().findViewById(IdRes.horizontal_list);
        JobEnv.await(() -> week.getAdapter().getCount() > 0);
        ListAdapter days = week.getAdapter();
        View tile = null;
        for (int i = 0; i < days.getCount() && tile == null; i++) {
            tile = days.getView(i, null, week);
            tile = tile.getTag(IdRes.giftBeanTag) != null ? tile : null;   // the tile of the gift there to receive
        }
        assertTrue("a gift to receive is on the page", tile != null);
        GiftBean gift = (GiftBean) tile.getTag(IdRes.giftBeanTag);
        assertEquals(LocalDate.now().toString(), gift.date);
        week.performItemClick(tile, 0, 0);

        JobEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(IdRes.giftTitle) != null);   // the result, after the progress
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(shown.getContext().getString(R.string.gift_received, "Daily Chest"), ((TextView) shown.findViewById(IdRes.giftTitle)).getText().toString());
        assertEquals(1, gift.state);
        LocalDate now = LocalDate.now();
        assertTrue(server.store().hasPair("signins", 3000101, now.getYear() * 10000L + now.getMonthValue() * 100 + now.getDayOfMonth()));
        shown.dismiss();
        controller.pause().stop().destroy();
    }
}
