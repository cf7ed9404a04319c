/*
 * Lets the indicator register itself as a ViewPager page-change listener.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import androidx.viewpager.widget.ViewPager;

public interface EmojiPageIndicatorListener extends ViewPager.OnPageChangeListener {
}
