package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.ui.personhomepage.view.HeadIconGridView;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * On the profile screen the drawer opens, the add tile after my avatars offers the photo
 * picker, and the cropped picture is uploaded (/moment/sign, the COS stand-in) and added to my avatars; the sex row's
 * editor changes my sex as many times as the server allows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateInfoActivityTest {

    @Test
    public void addTileUploadsTheCroppedPictureAsAnAvatar() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        // the screen the drawer's profile entry (slide_menu_data_confirm, PrivateInfoActivity.start) opens
        ActivityController<PrivateInfoActivity> screen = Robolectric.buildActivity(PrivateInfoActivity.class).setup();
        try {
            PrivateInfoActivity profile = screen.get();
            HeadIconGridView grid = profile.findViewById(R.id.header_gridview);
            // my avatar, then the add tile
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return grid.getChildCount() == 2 && grid.getChildAt(1).getWidth() > 0;
            });
            tap(grid, grid.getChildAt(1));
            JobEnv.tapInDialog("从相册选择");
            Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());

            // the crop screen hands back the framed picture
            File cropped = new File(app.getCacheDir(), "cropped.png");
            try (FileOutputStream out = new FileOutputStream(cropped)) {
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            profile.onActivityResult(10003, Activity.RESULT_OK, new Intent().putExtra("KEY_CROP_IMAGE_RESULT_PATH", cropped.getPath()));

            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.me().has("avatars") && JobEnv.me().getAsJsonArray("avatars").size() == 2;
            });
            // the grid shows the new avatar before the add tile
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return grid.getChildCount() == 3;
            });
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** Sex: the server counts a change of sex; the first goes through, the next is refused by that count. */
    @Test
    public void sexChangesOnceAndTheNextIsRefusedByTheCount() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PrivateInfoActivity> screen = Robolectric.buildActivity(PrivateInfoActivity.class).setup();
        try {
            PrivateInfoActivity profile = screen.get();
            JobEnv.settle();   // my record, with the changes left, has come
            AlertDialog confirm = sexPicked(profile, R.id.sex_male_option);
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            JobEnv.await(() -> JobEnv.me().get("sex").getAsInt() == 1);
            JobEnv.settle();   // my record again, none left

            confirm = sexPicked(profile, R.id.sex_secret_option);
            assertTrue(JobEnv.shows(confirm.getWindow().getDecorView(), "性别修改次数已用完"));
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            JobEnv.settle();
            assertEquals("not sent", 1, JobEnv.me().get("sex").getAsInt());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The sex row's editor with that option picked and submitted: the confirmation it shows. */
    private static AlertDialog sexPicked(PrivateInfoActivity profile, int option) {
        profile.findViewById(R.id.private_info_sex_layout).performClick();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        editor.findViewById(option).performClick();
        editor.getFunctionView().performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A finger's tap on the tile: down and up at its centre. */
    private static void tap(View grid, View tile) {
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
