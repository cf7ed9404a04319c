/*
 * Contract for header views that redraw themselves from one UserProfile.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;

import com.tencent.gamehelper.entity.UserProfile;

public interface EntityView {

    public void updateView(Context context, UserProfile entity);

}
