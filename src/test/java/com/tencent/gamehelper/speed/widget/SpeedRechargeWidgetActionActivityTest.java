package com.tencent.gamehelper.speed.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 34: a tap on the recharge widget opens the app, and the main screen the start leads to opens the page the
 * tapped button names.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedRechargeWidgetActionActivityTest {

    @Test
    public void widgetTapOpensItsPageWhenTheAppStarts() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        WebViewRouteProvider.INSTANCE.register();   // as the start's SdkInitHelper does: web pages by route
        Application app = RuntimeEnvironment.getApplication();
        String recharge = "http://127.0.0.1/page/speed_recharge.html";
        Intent tap = new Intent(app, SpeedRechargeWidgetActionActivity.class)
                .putExtra("widget_action", "recharge").putExtra("app_widget_id", 7).putExtra("mall_jump_url", recharge);
        SpeedRechargeWidgetActionActivity activity = Robolectric.buildActivity(SpeedRechargeWidgetActionActivity.class, tap).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            Intent page = null;
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && page == null; next = shadowOf(app).getNextStartedActivity()) {
                page = next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            assertNotNull("the widget's page was not opened", page);
            assertEquals(recharge, page.getStringExtra("open_url"));
        } finally {
            main.pause().stop().destroy();
            FragmentFactory.getInstance().release();
        }
    }
}
