package com.tencent.gamehelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's gallery for a test: MediaStore's image table kept in an in-memory SQLite database, so pictures are
 * added with ContentResolver.insert and MediaStore.Images.Media.insertImage as on a phone, and the app's queries run
 * with their own selection and order.
 */
public class TestGallery extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the gallery under MediaStore's authority for this test. */
    public static TestGallery install() {
        return Robolectric.setupContentProvider(TestGallery.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture file to the gallery as the media scanner would. */
    public static Uri add(File picture, String mimeType) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        row.put(MediaStore.Images.Media.DATE_ADDED, picture.lastModified() / 1000);
        row.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        row.put(MediaStore.Images.Media.SIZE, picture.length());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        for (String column : values.keySet()) {
            try (Cursor c = db.rawQuery("SELECT * FROM images LIMIT 0", null)) {
                if (c.getColumnIndex(column) < 0) {
                    db.execSQL("ALTER TABLE images ADD COLUMN \"" + column.replace("\"", "") + "\"");
                }
            }
        }
        long id = db.insert("images", null, values);
        if (!values.containsKey(MediaStore.Images.Media.DATA)) {
            ContentValues file = new ContentValues();
            file.put(MediaStore.Images.Media.DATA, new File(getContext().getCacheDir(), "media-" + id).getAbsolutePath());
            db.update("images", file, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
