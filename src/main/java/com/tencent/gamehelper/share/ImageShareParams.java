/*
 * Share parameters that carry a list of bitmaps, built either from an existing list or from a
 * single bitmap.
 */
package com.tencent.gamehelper.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImageShareParams extends ShareParams {
    private ArrayList<Bitmap> images;

    public ImageShareParams(ArrayList<Bitmap> images){
        this.images = images;
    }

    /**
     * A null bitmap leaves images null rather than empty, so callers of getImages must handle
     * null.
     */
    public ImageShareParams(Bitmap image){
        if(image != null){
            this.images = new ArrayList<>();
            this.images.add(image);
        }
    }

    public ArrayList<Bitmap> getImages() {
        return images;
    }
}
