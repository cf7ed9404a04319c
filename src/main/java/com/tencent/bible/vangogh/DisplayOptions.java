/*
 * The default image a view shows before and instead of its loaded image.
 */
package com.tencent.bible.vangogh;

public class DisplayOptions extends ImageConfig {

    @Override
    public DisplayOptions setDefaultImage(int resId) {
        super.setDefaultImage(resId);
        return this;
    }
}
