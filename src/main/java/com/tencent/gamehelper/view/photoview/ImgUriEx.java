/*
 * A picture of a moment's album: the ImgUri plus the feed it came from (its time stamp) and the
 * media type, which together tell two album entries with the same address apart.
 */
package com.tencent.gamehelper.view.photoview;

public class ImgUriEx extends ImgUri {
    private static final long serialVersionUID = 1L;

    public long feedId;
    public int index;

    public ImgUriEx(String key, String image) {
        super(key, image);
    }
}
