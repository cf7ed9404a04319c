/*
 * Wraps any background given to this text view in a RippleDrawable tinted with the primary widget
 * colour, so every background change keeps a touch ripple. Drawables that are already ripples pass
 * through unchanged, which avoids nesting one ripple inside another.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.gamehelper.libwidgets.WidgetsColorIds;

public class RippleTextView extends AppCompatTextView {

    /**
     * Field initialisers run after the superclass constructor, so this is still null while the
     * TextView constructor applies a background from XML. Those calls take the plain else branches
     * and are not wrapped.
     */
    private ColorStateList rippleColor = getResources().getColorStateList(WidgetsColorIds.widgetColorPrimary);

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setBackground(Drawable background) {
        if (rippleColor != null) {
            // A ripple that comes in is kept as it is, so it never ends up wrapped in a second
            // ripple.
            if (background == null || background instanceof RippleDrawable) {
                super.setBackground(background);
            } else {
                // The given background becomes the ripple's content layer, drawn underneath the
                // ripple effect.
                RippleDrawable backgroundColorDrawable = new RippleDrawable(rippleColor, background, null);
                super.setBackground(backgroundColorDrawable);
            }
        } else {
            super.setBackground(background);
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        if (rippleColor != null) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            RippleDrawable backgroundColorDrawable = new RippleDrawable(rippleColor, colorDrawable, null);
            super.setBackground(backgroundColorDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }


    @Override
    public void setBackgroundResource(int resid) {
        if (rippleColor != null && resid != 0) {
            // The resource is loaded once just to test its type. If it is already a ripple, the id
            // goes to the superclass, which loads the resource again itself.
            Drawable drawable = getResources().getDrawable(resid);
            if (drawable instanceof RippleDrawable) {
                super.setBackgroundResource(resid);
            } else {
                RippleDrawable backgroundColorDrawable = new RippleDrawable(rippleColor, drawable, null);
                super.setBackground(backgroundColorDrawable);
            }
        } else {
            super.setBackgroundResource(resid);
        }
    }

}
