/*
 * Runs the screenshot listener through a Flutter engine that has only NativeChannelPlugin. Dart is
 * played by the test: it subscribes to the native event channel and asks to start listening with
 * callId 7. A change notice for an image row that does not exist is handled first. Then inserting
 * an image into the MediaImages provider must produce exactly the event whose data is the
 * picture's relative path plus display name. MediaImages registers under MediaStore's authority,
 * so the app's media queries and observers reach it.
 */
package com.tencent.gamehelper.flutter.plugin;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.nativechannel.NativeChannelPluginLoader;
import com.tencent.native_channel.NativeChannelPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** While a Flutter page listens (screenshot.startListenScreenShot), a new screenshot in the media store reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotDetectorPluginTest {

    @Test
    public void newScreenshotIsSentToTheListeningPage() throws Exception {
        JobEnv.app();
        // Written synchronously, so the value is stored before the plugin starts.
        MmkvPrefs.getDefault().putBooleanSync("_PrivacyStatement_1", true);   // the user agreed at the first start
        // Creating the provider under MediaStore.AUTHORITY routes the content resolver's media
        // URIs, queries and notifications to MediaImages.
        MediaImages images = Robolectric.buildContentProvider(MediaImages.class).create(MediaStore.AUTHORITY).get();
        NativeChannelPluginLoader.loadPlugins();
        // A null Dart VM argument list, and false for automatic plugin registration, so the engine
        // carries only the plugin added on the next line.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());
        List<Object> events = new ArrayList<>();
        // Messages the engine sends toward Dart arrive here. Each buffer is rewound before
        // decoding so that the codec reads the envelope from its start.
        engine.getDartExecutor().getDartSide().setMessageHandler("native_channel_event",
                (message, reply) -> {
                    message.rewind();
                    events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message));
                });
        // Subscribes to the event stream; without it the plugin has no sink to send the screenshot
        // event to.
        fromDart(engine, "native_channel_event", "listen", null);
        Map<String, Object> listen = new HashMap<>();
        listen.put("callId", 7);
        listen.put("type", 0);
        fromDart(engine, "native_channel_method", "screenshot.startListenScreenShot", listen);
        // the media store's notice of a picture deleted meanwhile (no row left): no screenshot
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), 99), null);
        // The notice is handled on the plugin's ScreenShotBg handler thread, found by name among
        // all live threads. Idling its looper finishes the deleted-row case, whose query for id 99
        // returns an empty cursor. That way it cannot add an event before the real one.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("ScreenShotBg")) {
                Shadows.shadowOf(((HandlerThread) thread).getLooper()).idle();   // the notice handled
            }
        }

        // A relative path ending in a slash plus a display name, dated now in seconds: the shape a
        // new screenshot row has.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_0001.png");
        shot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), shot);

        JobEnv.await(() -> !events.isEmpty());
        Map<?, ?> event = (Map<?, ?>) events.get(0);
        assertEquals("screenshot.startListenScreenShot", event.get("key"));
        assertEquals(7, event.get("callId"));
        // The data is RELATIVE_PATH joined directly to DISPLAY_NAME.
        assertEquals("Pictures/Screenshots/Screenshot_0001.png", event.get("data"));

        // The same call with type 1 closes the test; its reply is discarded and nothing about it
        // is asserted.
        listen.put("type", 1);
        fromDart(engine, "native_channel_method", "screenshot.startListenScreenShot", listen);
    }

    /**
     * Encodes a method call and delivers it as though Dart had sent it. The reply callback
     * discards the result, so error envelopes go unchecked.
     */
    private static void fromDart(FlutterEngine engine, String channel, String method, Object args) {
        engine.getDartExecutor().handleMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), reply -> { });
    }

    /** The device's media store: image rows with their picture files, and a change notice for each new one as the system gives. */
    public static class MediaImages extends ContentProvider {
        /**
         * The order matches each row array built in insert, and indexes 1 to 3 read the relative
         * path, display name and date added from the inserted values.
         */
        private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        /**
         * Rows are appended in insert order, so the index plus one equals the row's id. Access is
         * synchronized because the test thread inserts while ScreenShotBg queries.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gets all columns.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            String last = uri.getLastPathSegment();
            for (int i = rows.size() - 1; i >= 0; i--) {   // newest first
                // A numeric last segment selects only the row with that id; any other URI returns
                // every row. For example, .../media/99 with one row (id 1) yields an empty cursor.
                if (last == null || !last.matches("\\d+") || rows.get(i)[0].toString().equals(last)) {
                    cursor.addRow(rows.get(i));
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // the screenshot is a picture file on the device's storage, as the system writes it
            File picture = new File(Environment.getExternalStorageDirectory(), values.getAsString(COLUMNS[1]) + values.getAsString(COLUMNS[2]));
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A real 320×470 PNG is written, so the file exists with a nonzero length when the
                // row records it.
                Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            long id;
            synchronized (this) {
                // Ids start at 1 and, since nothing is ever removed, stay unique.
                id = rows.size() + 1;
                rows.add(new Object[]{id, values.getAsString(COLUMNS[1]), values.getAsString(COLUMNS[2]), values.getAsLong(COLUMNS[3]),
                        picture.getAbsolutePath(), "image/png", picture.length()});
            }
            Uri row = ContentUris.withAppendedId(uri, id);
            // Notified only after the row is added, so an observer that queries the row URI finds
            // it.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
