/*
 * The name the remote-event receiver uses for RemoteDataCache, which passes large parcelables
 * between processes through files.
 */
package com.tencent.gamehelper.event;

public class ParcelFileStore extends RemoteDataCache {
}
