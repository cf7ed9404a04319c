/*
 * Redirects databases opened through this Context to files it picks itself. Both
 * openOrCreateDatabase overloads resolve the name with getDatabasePath and open that File directly
 * with SQLiteDatabase. With external storage mounted, the file goes under DirManager.rootDir plus
 * "/db", and the folder and an empty file are created first. When storage is absent, it uses the
 * base Context's database path for the name; when that file cannot be created, it falls back to a
 * File built from the bare name.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tencent.common.util.DirManager;

import java.io.File;
import java.io.IOException;

public class SdCardDatabaseContext extends ContextWrapper {

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// getDatabasePath has already tried to create the file, so this opens whatever exists at
		// that path or creates it.
		SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
		return result;
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
		return result;
	}

	public SdCardDatabaseContext(Context base) {
		super(base);
	}

	/**
	 * Each branch tries to create the file before returning it, but an IOException is only
	 * printed, so the returned File may still not exist.
	 */
	@Override
	public File getDatabasePath(String name) {
		//判断是否存在sd卡
		boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!sdExist) {
			// The name is resolved against the base Context's database folder.
			File sdDir = super.getDatabasePath(name);
			if (!sdDir.exists()) {
				try {
					sdDir.getParentFile().mkdirs();
					//在指定的文件夹中创建文件
					sdDir.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sdDir;
		} else {
			File dbDir = new File(DirManager.rootDir + "/db");
			String dbPath = DirManager.rootDir + "/db" + "/" + name;
			// mkdirs must run before createNewFile below, which fails when the parent folder is
			// missing.
			if (!dbDir.exists()) {
				dbDir.mkdirs();
			}
			// Stays false only when createNewFile returned false or threw; an existing file counts
			// as success.
			boolean isFileCreateSuccess = false;
			File dbFile = new File(dbPath);
			if (!dbFile.exists()) {
				try {
					isFileCreateSuccess = dbFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				isFileCreateSuccess = true;
			}

			if (isFileCreateSuccess) {
				return dbFile;
			} else {
				// Used when the file under the db folder cannot be created; it takes a
				// relative-name path built from the bare name.
				File sdDir = new File(name);
				if (!sdDir.exists()) {
					try {
						//在指定的文件夹中创建文件
						sdDir.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return sdDir;
			}
		}
	}
}
