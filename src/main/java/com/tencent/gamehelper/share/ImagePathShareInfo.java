/*
 * A share of local image files: the texts of TextShareParams are the files' paths.
 */
package com.tencent.gamehelper.share;

import java.util.ArrayList;

public class ImagePathShareInfo extends TextShareParams {

    public ImagePathShareInfo(ArrayList<String> paths) {
        super(paths);
    }

    public ArrayList<String> getPathList() {
        return getTexts();
    }

    public String firstImagePath() {
        return getText();
    }
}
