/*
 * Drives the avatar flow from album to crop. The test writes a 600x800 JPEG to the app's DCIM
 * folder, registers it with the test gallery, and lets a ClipImageCallback on a bare host activity
 * open the album. Each screen the callback starts is built from the intent the host recorded and
 * clicked through, and its result is handed back to the callback by hand. The test passes when the
 * reported path ends in the callback's file name and decodes to an image with a size.
 */
package com.tencent.gamehelper.ui.clipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.TestGallery;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;

/**
 * A new avatar as the profile screen takes it (ClipImageCallback, "from album"): the user
 * picks a gallery picture, crops it, and the profile gets the cropped file.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    @Test
    public void pickedPictureIsCroppedForTheProfile() throws Exception {
        JobEnv.signedIn();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        dir.mkdirs();
        File picture = new File(dir, "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TestGallery.install();
        TestGallery.add(picture, "image/jpeg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<FragmentActivity> profile = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The one-element array lets the anonymous callback store the path, since locals it
        // captures must be effectively final.
        String[] cropped = new String[1];
        ClipImageCallback avatar = new ClipImageCallback(profile.get());
        avatar.setCallback(new ClipImageCallback2() {
            @Override
            public void onClipResult(int requestCode, String path) {
                cropped[0] = path;
            }
        });
        // Starts the album for result from the host, and the test reads the started intent back
        // just below.
        avatar.pickFromAlbum();

        // the album: one tap on the picture picks it
        Intent pick = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        ActivityController<MultiImageSelectorActivity> album = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup();
        GridView grid = album.get().findViewById(IdRes.viewIdM);
        // The grid fills only after the album has loaded the gallery, so the test waits for a
        // first item.
        JobEnv.await(() -> grid.getAdapter().getCount() > 0);
        // A grid view creates no child views until it is measured and laid out, and this 1080x1600
        // pass gives getChildAt(0) the picture's cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(album.get()).getResultCode());
        // Robolectric does not deliver the album's result to the host, so it goes to the callback
        // directly under request code 10001, and that makes the callback start the crop screen.
        avatar.onActivityResult(10001, Activity.RESULT_OK, shadowOf(album.get()).getResultIntent());
        album.pause().stop().destroy();

        // the crop screen: confirm keeps the framed part
        Intent crop = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        // The crop screen is handed the picked file's absolute path unchanged.
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("KEY_CROP_IMAGE_ORIGIN_PATH"));
        ActivityController<ClipImageActivity> clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup();
        // Runs the work the crop screen posted to the main looper during setup, so confirm acts on
        // a screen that is ready.
        ShadowLooper.idleMainLooper();
        clip.get().findViewById(IdRes.clipConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip.get()).getResultCode());
        // The crop result under 10003 is what makes the callback call onClipResult with the
        // cropped file's path.
        avatar.onActivityResult(10003, Activity.RESULT_OK, shadowOf(clip.get()).getResultIntent());
        clip.pause().stop().destroy();

        assertNotNull(cropped[0]);
        assertTrue(cropped[0].endsWith(avatar.getFileName()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding reads the size without building a bitmap, and positive sizes show
        // that the file decodes as an image.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped[0], size);
        assertTrue(size.outWidth > 0 && size.outHeight > 0);
        profile.pause().stop().destroy();
    }
}
