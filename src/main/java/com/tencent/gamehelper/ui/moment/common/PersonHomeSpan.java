/*
 * A user-name link that opens that user's home page when tapped, unless the user is the viewer or
 * the id is not positive. init must be called before the span is drawn, since it sets the context
 * used for colours; a null context falls back to the application context. setTextColor overrides
 * the link colour.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonHomeSpan extends BaseClickSpan {

    private boolean pressed;
    private Context context;
    private boolean isSelf;
    private long userId;
    /**
     * The colour override, used only once hasTextColor is set; otherwise updateDrawState uses the link colour.
     */
    private int textColor = -1;
    private boolean hasTextColor;

    public void init(Context context, boolean isSelf, long userId) {
        if(context != null){
            this.context = context;
        }else{
            this.context = AppContextHolder.getContext();
        }
        this.isSelf = isSelf;
        this.userId = userId;
    }
    
    public void setTextColor(int color){
        this.textColor = color;
        this.hasTextColor = true;
    }

    @Override
    public void setPressed(boolean isSelected) {
        this.pressed = isSelected;
    }

    @Override
    public void onClick(View widget) {
        if (userId <= 0) {
            return;
        }
        if (isSelf) {
            return;
        }
        // Builds the routing request by hand: type 10005, the home page activity as uri, and
        // userId as the only parameter. A JSON failure abandons the tap.
        HomePageFunction function = new HomePageFunction();
        function.type = 10005;
        function.uri = "com.tencent.gamehelper.ui.personhomepage.HomePageActivity";
        try {
            function.param = new JSONObject();
            function.param.put("userId", userId);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
            return;
        }
        // Without an owning activity, nothing is opened and no page event is reported.
        Activity activity = CommonUtils.findActivity(widget);
        if(activity == null){
            return;
        }
        JumpRouter.jumpWithJsonObject(activity, function.getJson());
        GameStat.reportPageEvent(600, 23427);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (hasTextColor) {
            ds.setColor(textColor);
        } else {
            ds.setColor(ContextCompat.getColor(context, CommonColors.linkText));
        }
        ds.setUnderlineText(false);
        // The background follows pressed, which SpanTouchMovement toggles through setPressed.
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, CommonColors.linkPressedBackground);
        } else {
            ds.bgColor = ContextCompat.getColor(context, ColorResIds.defaultBackground);
        }
    }

    /**
     * Long-press has no action here.
     */
    @Override
    public void onLongClick(View view, Rect rect) {
    }
}
