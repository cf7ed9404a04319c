/*
 * Share parameters for a link with a title, a single image URL and a list of image URLs.
 */
package com.tencent.gamehelper.share;

import java.util.ArrayList;

public class GameShareParams extends ShareParams {
    public String title;
    public String summary;
    public String link;
    public String imageUrl;
    /**
     * Starts empty rather than null, so callers can add to it without a check; getFirstImageUrl
     * returns an empty string while it stays empty.
     */
    public ArrayList<String> imageUrls = new ArrayList<String>(0);

    public String getFirstImageUrl(){
        if(imageUrls != null && imageUrls.size() > 0){
            return imageUrls.get(0);
        }
        return "";
    }

}
