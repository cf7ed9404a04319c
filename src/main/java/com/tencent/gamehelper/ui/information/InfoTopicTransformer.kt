/*
 * Stacks ViewPager pages like a fanned deck. The current page and pages to its left slide by only
 * a reduced offset. Up to three pages to its right are pulled back behind it, shrunk and faded,
 * and pages further right are hidden.
 */
package com.tencent.gamehelper.ui.information

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.tencent.bible.utils.DisplayUtils
import com.tencent.gamehelper.global.AppContextHolder

class InfoTopicTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // 52 - 9 is 43dp, turned into pixels on every call. It sets how far each stacked page
        // peeks out from the one in front.
        val scaleLeftMargin = DisplayUtils.dpToPx(
            AppContextHolder.getContext(),
            52 - 9f
        )
        if (position <= 0f) {
            page.translationX = position * scaleLeftMargin
            page.alpha = 1.0f
            page.scaleX = 1.0f
            page.scaleY = 1.0f
        } else if (position <= 1) {
            // Each page to the right shrinks and fades in proportion to its position. At position
            // 0.5 it gets alpha 0.825, scaleX 0.9 and scaleY 0.95.
            page.translationX = -(page.width - scaleLeftMargin) * position
            page.alpha = (1 - position * 0.35).toFloat()
            page.scaleX = (1 - position * 0.2).toFloat()
            page.scaleY = (1 - position * 0.1).toFloat()
        } else if (position <= 2) {
            page.translationX = -(page.width - scaleLeftMargin) * position
            page.alpha = (1 - position * 0.35).toFloat()
            page.scaleX = (1 - position * 0.2).toFloat()
            page.scaleY = (1 - position * 0.1).toFloat()
        } else if (position <= 3) {
            // From here on the scale stays fixed at 0.6 by 0.8, and the pages move by full widths
            // plus two peek margins.
            page.translationX = -page.width * position + 2 * scaleLeftMargin
            page.alpha = (1 - position * 0.35).toFloat()
            page.scaleX = 0.6f
            page.scaleY = 0.8f
        } else {
            page.alpha = 0f
        }
    }
}
