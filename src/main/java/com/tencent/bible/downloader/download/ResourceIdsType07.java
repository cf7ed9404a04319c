/*
 * Holds a start and end position pair fixed at construction.
 */
package com.tencent.bible.downloader.download;

public class ResourceIdsType07
{
    public long end;
    public long start;
    public ResourceIdsType07(long start, long end)
    {
      this.start = start;
      this.end = end;
    }
}
