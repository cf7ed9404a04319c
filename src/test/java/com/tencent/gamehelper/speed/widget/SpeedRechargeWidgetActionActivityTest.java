package com.tencent.gamehelper.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.JobEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 34: a tap on the recharge widget's coupon is kept for the app to carry out when it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedRechargeWidgetActionActivityTest {

    @Test
    public void widgetTapIsKeptForTheApp() throws Exception {
        JobEnv.app();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpeedRechargeWidgetActionActivity.class)
                .putExtra("widget_action", "use_coupon").putExtra("coupon_id", "C100")
                .putExtra("app_widget_id", 7).putExtra("expire_at", 1798711200000L);
        SpeedRechargeWidgetActionActivity activity = Robolectric.buildActivity(SpeedRechargeWidgetActionActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        PendingWidgetAction kept = SpeedRechargeWidgetRepository.INSTANCE.popPendingAction(app);
        assertEquals("use_coupon", kept.getAction());
        assertEquals("C100", kept.getCouponId());
        assertEquals(7, kept.getWidgetId());
    }
}
