// Stand-in for android-auto-scroll-view-pager (not served here): a page transformer that shrinks the pages beside the centred one.
package cn.trinea.android.view.autoscrollviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A page in the centre has scale 1; a page one full width aside has scale minScale, and pages in
 * between are interpolated. Alpha follows the same rule between 1 and minAlpha.
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

    private final float minScale;
    private final float minAlpha;

    public ScaleTransformer(float minScale, float minAlpha) {
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - minAlpha) * distance);
    }
}
