package com.tencent.bible.router.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tencent.gamehelper.feedback.AppealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app registers its routes when it starts; a route name opens its registered activity with the
 * query parameters typed as the route declares them.
 */
@RunWith(RobolectricTestRunner.class)
public class UiRouterTest {
    @Test
    public void routeOpensItsActivityWithTypedExtras() {
        Intent intent = UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "appeal?GROUP_ID=710001&reason=spam");

        assertEquals(AppealActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(710001L, intent.getLongExtra("GROUP_ID", 0));
        assertEquals("spam", intent.getStringExtra("reason"));
        assertNull(UiRouter.resolveIntent(RuntimeEnvironment.getApplication(), "no_such_route"));
    }
}
