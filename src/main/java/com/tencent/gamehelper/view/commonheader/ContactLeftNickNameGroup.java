/*
 * Nickname group for contact rows that reuses the left-nickname behaviour and, after each bind,
 * shows the type, identity icon and position views even where the parent hid them.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

public class ContactLeftNickNameGroup extends ComLeftNickNameGroup {


    public ContactLeftNickNameGroup(Context context) {
        this(context, null);
    }

    public ContactLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNickNameSizeIfVisible(int size) {
        super.setNickNameSizeIfVisible(size);
        if (typeView != null) {
            typeView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bindNameInfo(int type, int identifyIcon, int position, String txt) {
        // super binds the content first; the three setVisibility calls after it override its
        // visibility choices.
        super.bindNameInfo(type, identifyIcon, position, txt);
        typeView.setVisibility(VISIBLE);
        identifyIconView.setVisibility(VISIBLE);
        positionView.setVisibility(VISIBLE);
    }
}
