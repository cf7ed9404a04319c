/*
 * Base horizontal row that holds the time and comment info for an item; it keeps the context and
 * the page state, while bindInfo and setShowTime do nothing here and are left for subclasses to
 * override.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

/**
 * 作用：显示时间和评论控件的基类
 */
public class BaseTimeAndCommentView extends LinearLayout {

    protected Context context;

    protected InfoPageState infoParam;

    public BaseTimeAndCommentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setInfoParam(InfoPageState param) {
        infoParam = param;
    }

    public void bindInfo(InformationItem data) {}
    public void setShowTime(boolean isShowTime) {}
}
