/*
 * Click listeners that wrap another listener.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

public class ClickUtil {

    /** Passes clicks on to the wrapped listener. */
    public static class WrappedClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        public WrappedClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onClick(v);
        }
    }
}
