/*
 * Fades a title bar in as a list scrolls. Each onScroll turns the first child's scroll offset into
 * an alpha from 0 to 255 and applies it to the title bar. It then either shows or hides the title
 * text (type 0) or switches the back, menu and title colours between light and dark (other types).
 * The constructor finds the title views once in the given parent view and sets the title
 * background, and the last alpha is kept for getTitleAlpha.
 */
package com.tencent.gamehelper.ui.moment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.support.VangoghScrollListener;
import com.tencent.gamehelper.biz.moment.Attrs;
import com.tencent.gamehelper.biz.moment.Drawables;
import com.tencent.gamehelper.biz.moment.Ids;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

public class TitleAlphaScrollListener extends VangoghScrollListener {

    private View titleView;//title view
    private TextView titleText;//title text
    private int alpha = 0;//透明度
    private int type = 0; //0:标准皮肤;1:纯白(特殊皮肤头部固定为白色的)
    private int iconState = 0;// 0:黑;1:白
    private ImageView backIcon,menuIcon;

    public TitleAlphaScrollListener(boolean disableWhenHienCurCache, boolean sendEventWhenNotDrawLocked, AbsListView.OnScrollListener wrapped, View parentView, int type) {
        super(disableWhenHienCurCache, sendEventWhenNotDrawLocked, wrapped);
        //设置头部背景
        parentView.setBackgroundResource(Drawables.titleBackground);
        titleView = parentView.findViewById(Ids.titleBar);
        parentView.findViewById(Ids.titleContainer);
        titleText = parentView.findViewById(Ids.titleText);
        backIcon = parentView.findViewById(Ids.backButton);
        menuIcon = (ImageView) parentView.findViewById(Ids.menuButton);
        this.type = type;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (firstVisibleItem == 0) {
            View firstVisibleView = view.getChildAt(0);
            if (firstVisibleView != null) {
                int top = firstVisibleView.getTop();
                // Fraction of the first child scrolled above the list top. Example: height 400 and
                // top -100 give 0.25 × 255 = 63, and top -400 gives 255. A missing child keeps the
                // previous alpha.
                alpha = (int) ((-top / (float) firstVisibleView.getHeight()) * (255));
            }
        } else {
            // Once the first item has left the screen, the bar is fully opaque.
            alpha = 255;
        }

        if (titleView != null) {
            titleView.setAlpha(alpha / 255f);
        }
        if (type == 0) {
            if (titleText != null) {
                //设置头部文字颜色透明渐变
                if (alpha > 90) {
                    titleText.setAlpha(alpha / 255f);
                } else {
                    // At 90 or below the text is fully hidden, so it appears only after the bar is
                    // past about a third opaque.
                    titleText.setAlpha(0f);
                }
            }
        } else {
            //特殊皮肤头部固定为白色的,需要手动改变头部图标
            updateTitleIcons();
        }
    }

    /**
     * 设置白色头部,屏幕上滑时,头部从白变黑
     * iconState:0-黑;1:白
     */
    private void updateTitleIcons() {
        // iconState records the last applied colour set, so skins are reapplied only when alpha
        // crosses 90, not on every scroll event. Because it starts at 0, the first call at 90 or
        // below switches to light icons.
        if (alpha > 90) {
            if (iconState > 0) {
                if (backIcon != null) {
                    SkinManager.getInstance().applySkin(backIcon, new int[]{Attrs.backIconDark}, SkinSupportType.Src);
                }
                if (menuIcon != null) {
                    SkinManager.getInstance().applySkin(menuIcon, new int[]{Attrs.menuIconDark}, SkinSupportType.Src);
                }
                if (titleText != null) {
                    SkinManager.getInstance().applySkin(titleText, new int[]{Attrs.titleTextDark}, SkinSupportType.TextColor);
                }
                iconState = 0;
            }
        } else if (iconState == 0) {
            if (backIcon != null) {
                SkinManager.getInstance().applySkin(backIcon, new int[]{Attrs.backIconLight}, SkinSupportType.Src);
            }
            if (menuIcon != null) {
                SkinManager.getInstance().applySkin(menuIcon, new int[]{Attrs.menuIconLight}, SkinSupportType.Src);
            }
            if (titleText != null) {
                // Light mode sets plain white text directly instead of going through a skin
                // attribute.
                titleText.setTextColor(0xffffffff);
            }
            iconState = 1;
        }
    }

    /**
     * 获取透明度
     *
     * @return
     */
    public int getTitleAlpha() {
        // Value from the most recent onScroll; it stays 0 before any scroll.
        return alpha;
    }
}
