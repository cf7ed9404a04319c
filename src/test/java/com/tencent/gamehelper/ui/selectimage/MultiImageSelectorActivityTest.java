/*
 * Builds the image picker activity under Robolectric over pictures written to the app's external
 * files and added through TestGallery, then checks what the picker returns and how its grid lies.
 * Each test calls galleryPicture before building the activity, so the picture is in the gallery by
 * the time the picker is set up. loadedGrid then waits for the adapter to hold a picture cell and
 * lays the grid out at a fixed phone size, so getChildAt yields real cells. Each test ends by
 * taking its controller through pause, stop and destroy.
 */
package com.tencent.gamehelper.ui.selectimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.TestGallery;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The moment editor's picker lists the gallery's pictures; the one the user ticks goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /** A picture on the device and its row in the gallery (MediaStore's image table). */
    static File galleryPicture(String name) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        // mkdirs returns false when the directory already exists; the result is ignored, so a
        // second call in the same test is harmless.
        dir.mkdirs();
        File picture = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64×48 bitmap written as PNG gives a real, decodable image file; PNG is lossless,
            // so the quality of 100 has no effect.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestGallery.install();
        TestGallery.add(picture, "image/png");
        // Granted on the application's shadow, so permission checks made through the application
        // report READ_EXTERNAL_STORAGE as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return picture;
    }

    /** The picker's grid once the gallery's rows are in it, laid out as on a phone screen. */
    static GridView loadedGrid(Activity picker) throws Exception {
        GridView grid = picker.findViewById(IdRes.viewIdM);
        ImageGridAdapter cells = (ImageGridAdapter) grid.getAdapter();
        // When the camera cell is shown it counts as one cell, so a picture has arrived only once
        // the count passes 1; camera plus one picture gives 2 > 1.
        JobEnv.await(() -> cells.getCount() > (cells.isShowCamera() ? 1 : 0));
        // Without a measure and layout the grid makes no child views, and getChildAt(1) would
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        return grid;
    }

    @Test
    public void tickedPictureGoesBackToTheMomentEditor() throws Exception {
        JobEnv.signedIn();
        File picture = galleryPicture("match.png");
        // the extras SubmitMomentFragment.openImagePicker sends with one picture already added
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("EXTRA_SELECT_COUNT", 9).putExtra("EXTRA_GIF", true).putExtra("EXTRA_SOURCE", true);
        ActivityController<MultiImageSelectorActivity> controller =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        MultiImageSelectorActivity picker = controller.get();

        GridView grid = loadedGrid(picker);
        // the first cell is the camera; the second is the gallery's picture with its tick box
        grid.getChildAt(1).findViewById(IdRes.viewIdD).performClick();
        picker.findViewById(IdRes.viewIdG).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result extra is read back as Serializable and cast unchecked to the list type the
        // picker puts there.
        ArrayList<ImgUri> picked = (ArrayList<ImgUri>) shadowOf(picker).getResultIntent().getSerializableExtra("EXTRA_RESULT");
        assertEquals(1, picked.size());
        // The ticked entry must carry the absolute path of the file galleryPicture wrote, not a
        // content URI.
        assertEquals(picture.getAbsolutePath(), picked.get(0).image);
        controller.pause().stop().destroy();
    }

    /** The grid lies under 完成, so the first row's tick boxes are clear of it. */
    @Test
    public void gridLiesUnderTheDoneButton() throws Exception {
        JobEnv.signedIn();
        galleryPicture("match.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("EXTRA_SELECT_COUNT", 9).putExtra("EXTRA_GIF", true).putExtra("EXTRA_SOURCE", true);
        ActivityController<MultiImageSelectorActivity> controller =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        MultiImageSelectorActivity picker = controller.get();
        GridView grid = picker.findViewById(IdRes.viewIdM);
        // Waits on laid-out children rather than adapter count, since the positions checked below
        // need the grid and its cells already placed by the activity's own layout.
        JobEnv.await(() -> grid.getChildCount() > 1);   // the camera cell and the gallery's picture, laid out

        View done = picker.findViewById(IdRes.viewIdG);
        int[] gridAt = new int[2];
        int[] doneAt = new int[2];
        grid.getLocationInWindow(gridAt);
        done.getLocationInWindow(doneAt);
        assertTrue(done.isShown());
        // Compares y positions in the window: with the done view at y 100 and 48 px high, the
        // grid's top must be at 148 or lower.
        assertTrue("the grid starts under 完成", gridAt[1] >= doneAt[1] + done.getHeight());
        controller.pause().stop().destroy();
    }

    @Test
    public void pickerStopsAtTheRoomLeftInTheMoment() throws Exception {
        JobEnv.signedIn();
        File first = galleryPicture("first.png");
        File second = new File(first.getParentFile(), "second.png");
        // A byte-for-byte copy gives a second gallery picture beside the first, so the grid holds
        // the camera cell and two picture cells.
        java.nio.file.Files.copy(first.toPath(), second.toPath());
        TestGallery.add(second, "image/png");
        // the moment already holds eight pictures: SubmitMomentFragment leaves room for one more
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("EXTRA_SELECT_COUNT", 1).putExtra("EXTRA_GIF", true).putExtra("EXTRA_SOURCE", true);
        ActivityController<MultiImageSelectorActivity> controller =
                Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        MultiImageSelectorActivity picker = controller.get();

        GridView grid = loadedGrid(picker);
        // Three cells means the camera and both pictures; waiting on this avoids ticking a cell
        // that is not yet there.
        JobEnv.await(() -> grid.getAdapter().getCount() == 3);
        // Laid out again because loadedGrid may have laid out the grid before the second picture's
        // cell arrived.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1600);
        grid.getChildAt(1).findViewById(IdRes.viewIdD).performClick();
        // With EXTRA_SELECT_COUNT of 1, this second tick goes past the limit; the toast below must
        // appear and the result must keep only the first picture.
        grid.getChildAt(2).findViewById(IdRes.viewIdD).performClick();

        assertTrue(ShadowToast.showedToast(picker.getString(com.tencent.gamehelper.imageselect.StringRes.stringSixth)));
        picker.findViewById(IdRes.viewIdG).performClick();
        ArrayList<ImgUri> picked = (ArrayList<ImgUri>) shadowOf(picker).getResultIntent().getSerializableExtra("EXTRA_RESULT");
        assertEquals(1, picked.size());
        controller.pause().stop().destroy();
    }
}
