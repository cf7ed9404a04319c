/*
 * Shows one image, given by URL in the launching intent, in a ScaleImageView with a fixed title.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.view.ScaleImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ScaleImageActivity extends BaseActivity {

    /**
     * Intent extra key for the image URL; the launching intent must carry extras, since loadImage
     * reads them without a null check.
     */
    public static String EXTRA_IMAGE_URL = "image_url";

    private void loadImage() {
        ScaleImageView imageView = findViewById(IdRes.scale_image);
        String url = getIntent().getExtras().getString(EXTRA_IMAGE_URL);
        ImageLoader.display(url, imageView);
        setTitle(getString(ResourceIdsI.scale_image_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.activity_scale_image);
        loadImage();
    }
}
