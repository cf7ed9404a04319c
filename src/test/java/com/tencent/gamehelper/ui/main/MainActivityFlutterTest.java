/*
 * Builds MainActivityFlutter under Robolectric for a signed-in user, with the Flutter module
 * launcher's onCreate run on the application first. It then checks that the fragment tagged
 * "flutter_fragment" carries route "main_page" in its arguments.
 */
package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.flutter.FlutterModuleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The Flutter main page (MainPageHelper's choice under the isUseFlutterMainPage switch) opens on route main_page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFlutterTest {

    @Test
    public void opensOnTheMainPageRoute() throws Exception {
        JobEnv.signedIn();
        new FlutterModuleLauncher().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityFlutter.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // setup() takes the activity through create, start and resume, with the clear-top and
        // single-top flags on the intent.
        ActivityController<MainActivityFlutter> controller = Robolectric.buildActivity(MainActivityFlutter.class, intent).setup();
        try {
            // Fragment transactions and other work posted during setup run only once the main
            // looper is idled, so without this the lookup below could find no fragment yet.
            ShadowLooper.idleMainLooper();
            Fragment page = controller.get().getSupportFragmentManager().findFragmentByTag("flutter_fragment");
            assertNotNull(page);
            // The route is read from the fragment's argument Bundle under key "route"; a fragment
            // built without arguments would fail here with a NullPointerException rather than an
            // assertion message.
            assertEquals("main_page", page.getArguments().getString("route"));
        } finally {
            // Teardown sits in finally so a failed assertion still destroys the activity before
            // the next test.
            controller.pause().stop().destroy();
        }
    }
}
