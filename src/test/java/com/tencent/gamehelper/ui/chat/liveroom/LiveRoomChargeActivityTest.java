package com.tencent.gamehelper.ui.chat.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharging points: the live room's charge screen lists the server's preset amounts; paying one goes to
 * Midas, whose stand-in answers unpaid, so the screen stays and the server's balance is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChargeActivityTest {

    @Test
    public void presetAmountPaymentStopsAtUnpaidAnswer() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        long before = balance();
        // as LiveroomGiftView.openChargeActivity builds it from the gift config
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomChargeActivity.class)
                .putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", (int) before)
                .putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 0)
                .putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", "1450000001")
                .putExtra("LIVEROOMCHARGEACTIVITY_RATE", 100)
                .putExtra("LIVEROOMCHARGEACTIVITY_PF", "standin");
        ActivityController<LiveRoomChargeActivity> controller = Robolectric.buildActivity(LiveRoomChargeActivity.class, intent).setup();
        try {
            LiveRoomChargeActivity activity = controller.get();
            JobEnv.await(() -> activity.findViewById(ChatResourceIds.chargeContent).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, activity.findViewById(ChatResourceIds.chargeOption2).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(ChatResourceIds.chargeOption3).getVisibility());

            activity.findViewById(ChatResourceIds.chargeOption1).performClick();
            assertEquals("¥ 6.00", ((TextView) activity.findViewById(ChatResourceIds.payAmountText)).getText().toString());
            activity.findViewById(ChatResourceIds.payButton).performClick();
            JobEnv.await(() -> ShadowToast.showedToast("用户取消支付"));   // Midas answered: not paid

            assertFalse(activity.isFinishing());
            assertEquals(before, balance());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Opened from the gift panel short of 200 points: the amount is filled in and its price shown before paying. */
    @Test
    public void shortfallAmountShowsItsPrice() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // as LiveroomGiftView's send button builds it when the balance falls short of the gift
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomChargeActivity.class)
                .putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", 50)
                .putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 200)
                .putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", "1450000001")
                .putExtra("LIVEROOMCHARGEACTIVITY_RATE", 100)
                .putExtra("LIVEROOMCHARGEACTIVITY_PF", "standin");
        ActivityController<LiveRoomChargeActivity> controller = Robolectric.buildActivity(LiveRoomChargeActivity.class, intent).setup();
        try {
            LiveRoomChargeActivity activity = controller.get();
            JobEnv.await(() -> activity.findViewById(ChatResourceIds.chargeContent).getVisibility() == View.VISIBLE);
            assertEquals("200", ((TextView) activity.findViewById(ChatResourceIds.chargeAmountInput)).getText().toString());
            assertEquals("¥ 2.00", ((TextView) activity.findViewById(ChatResourceIds.payAmountText)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The signed-in user's live-room points in the server's store. */
    private static long balance() {
        return JobEnv.me().has("liveBalance") ? JobEnv.me().get("liveBalance").getAsLong() : 0;
    }
}
