/*
 * Shows a guide layout as a full activity and closes it as soon as the user lifts a finger
 * anywhere on it.
 */
package com.tencent.gamehelper.ui.window;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.gamehelper.ResourceIdsH;

public class AuthorityGuideActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(ResourceIdsH.resourceIdLowerL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		finish();
    	}
    	// Returning true claims every touch event, including the initial down, so the later
    	// ACTION_UP is delivered here.
    	return true;
    }
}
