/*
 * Whether the pager indicators scroll smoothly to the page they are tapped to: smoothScroll for
 * MomentTabPageIndicator, resLowerA for ImagePageIndicator.
 */
package com.tencent.gamehelper.ui;

public abstract class ArticleElement {
    public static final boolean smoothScroll = true;
    public static final boolean resLowerA = true;
}
