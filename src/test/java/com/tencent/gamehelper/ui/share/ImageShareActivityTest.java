package com.tencent.gamehelper.ui.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.bridge.share.ShareChannelRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * "Save" on the image share page copies the picture to the app's gallery folder and enters it in
 * the media store (native graphics, so the system decodes the copy it inserts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShareActivityTest {

    @Test
    public void savedPictureLandsInTheGallery() throws Exception {
        JobEnv.signedIn();
        ShareChannelRegistry.registerShareChannels(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "battle.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the Flutter share plugin opens it: the channels with "save" first
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageShareActivity.startShareWithOptions(page.get(), "Battle", "Battle", ImageShareFragment.getShareTypesWithSave(),
                picture.getAbsolutePath(), false, 0, null, 0, 0, false, false);
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<ImageShareActivity> controller = Robolectric.buildActivity(ImageShareActivity.class, intent).setup();
        ImageShareActivity activity = controller.get();
        // the media store's file of the row the save will add (its first) takes what the system writes
        ShadowContentResolver mediaStore = shadowOf(activity.getContentResolver());
        mediaStore.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        mediaStore.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);

        RecyclerView channels = activity.findViewById(IdRes.share_channel_list);
        channels.measure(1080, 400);
        channels.layout(0, 0, 1080, 400);
        channels.getChildAt(0).performClick();

        JobEnv.await(activity::isFinishing);
        File[] saved = new File(DirManager.getGameSaveDir()).listFiles((d, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(picture.length(), saved[0].length());
        // the gallery got one row, kept (not deleted as a failed insert), holding the picture
        assertEquals(1, mediaStore.getInsertStatements().stream()
                .filter(row -> row.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).count());
        assertEquals(0, mediaStore.getDeleteStatements().size());
        Bitmap inGallery = BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size());
        assertEquals(64, inGallery.getWidth());
        assertEquals(48, inGallery.getHeight());
        saved[0].delete();
        controller.pause().stop().destroy();
        page.pause().stop().destroy();
    }
}
