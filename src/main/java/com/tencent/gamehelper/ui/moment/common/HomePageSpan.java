/*
 * A link span that opens the page described by a HomePageFunction. It is drawn in the link colour
 * with no underline, and its background changes while pressed.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.CommonUtils;

public class HomePageSpan extends BaseClickSpan {

    private boolean pressed;
    /**
     * The application context, taken at construction and used only for colour lookups.
     */
    private Context context = AppContextHolder.getContext();
    private HomePageFunction function;
    
    public HomePageSpan(HomePageFunction function){
        this.function = function;
    }

    @Override
    public void setPressed(boolean isSelected) {
        this.pressed = isSelected;
    }

    /**
     * A null function, or a widget with no owning activity, makes the tap do nothing. Otherwise
     * the function's JSON is handed to JumpRouter with that activity.
     */
    @Override
    public void onClick(View widget) {
        if(function == null){
            return;
        }
        Activity activity = CommonUtils.findActivity(widget);
        if(activity == null){
            return;
        }
        JumpRouter.jumpWithJsonObject(activity, function.getJson());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, CommonColors.linkText));
        ds.setUnderlineText(false);
        // pressed is toggled by SpanTouchMovement through setPressed.
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, CommonColors.linkPressedBackground);
        } else {
            ds.bgColor = ContextCompat.getColor(context, ColorResIds.defaultBackground);
        }
    }

    /**
     * Long-press has no action for this span.
     */
    @Override
    public void onLongClick(View view, Rect rect) {
    }
}
