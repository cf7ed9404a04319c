/*
 * Base for floating windows. The constructor builds the view through the subclass's createView and
 * makes it focusable in touch mode, so key events reach its listener. The back key then hides the
 * window through the manager.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public abstract class FloatWindowBase {
    protected Context context = null;
    protected View floatView = null;

    protected abstract View createView();

    public FloatWindowBase(Context context) {
        this.context = context;
        // createView runs before subclass field initializers, so it must not depend on them.
        // manager is still null here and must be set before back is pressed.
        floatView = createView();
        floatView.setFocusable(true);
        floatView.setFocusableInTouchMode(true);
        floatView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					manager.hide(true);
					return true;
				}
				return false;
			}
		});
    }

    protected FloatWindowManager manager = null;
    protected long[] ids = null;
    protected String title = null;
}
