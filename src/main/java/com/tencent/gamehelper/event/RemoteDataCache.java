/*
 * Saves a Parcelable as marshalled bytes in a file with a random UUID name under the app's private
 * files directory, and returns that name. readParcelableFromFile reads the bytes back and rebuilds
 * the object, and deleteCacheFile removes the file. Callers hand the returned string to both.
 */
package com.tencent.gamehelper.event;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.ParcelUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class RemoteDataCache {
	
	public static String writeParcelableToFile(Context ctx, Parcelable data) {
		
		// A null context or null data gives an empty string, which the read and delete methods
		// treat as nothing to do.
		if (ctx != null && data != null) {
			String fileName = UUID.randomUUID().toString();
			FileOutputStream outputStream = null;
			try {
				outputStream = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
				byte[] bytes = ParcelUtil.marshallParcelable(data);
				outputStream.write(bytes);
			}catch(Exception e) {
				Log.e("RemoteDataCacheUtil", e.getMessage(), e);
			}finally {
				IoUtil.closeQuietly(outputStream);
			}
			// The file name is returned whether or not the write succeeded.
			return fileName;
		}
		return "";
	}
	
	public static void deleteCacheFile(Context ctx, String filePath) {
		
		try {
			if (ctx != null && !TextUtils.isEmpty(filePath)) {
				ctx.deleteFile(filePath);
			}
		}catch(Throwable e) {
		}
	}
	
	public static Parcelable readParcelableFromFile(Context ctx, String filePath) {
		
		if (ctx != null && !TextUtils.isEmpty(filePath)) {
			FileInputStream inputstream = null;
			ByteArrayOutputStream outStream = null;
			try {
				inputstream = ctx.openFileInput(filePath);
				outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads in 1024-byte chunks until read returns -1, so the whole file is gathered
				// before unmarshalling.
				while ((len = inputstream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				// Unmarshalling uses this class's class loader to resolve the stored Parcelable
				// type.
				Parcelable data = ParcelUtil.unmarshallParcelable(outStream.toByteArray(), RemoteDataCache.class.getClassLoader());
				IoUtil.closeQuietly(inputstream);
				IoUtil.closeQuietly(outStream);
				return data;
			}catch(Throwable e) {
				// a cache file that cannot be read is dropped
				try {
					ctx.deleteFile(filePath);
				}catch(Throwable ex) {
				}
				IoUtil.closeQuietly(inputstream);
				IoUtil.closeQuietly(outStream);
			}
		}
		return null;
	}
}
