/*
 * Toast of the growth notices: the notice's icon, its text and the experience gained ("+exp").
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.vangogh.ImageLoader2;

/**
 * Builds the toast's whole view in code on each call and keeps nothing between calls.
 */
public class NoticeToast {

    public static void show(Context context, String text, String iconUrl, String exp) {
        // Uses the application context so the toast and its views do not hold the calling screen,
        // falling back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Converts 12 dp to pixels. At density 2 this gives 24 px of side padding and 12 px above
        // and below.
        int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        layout.setBackgroundColor(0xCC000000);
        // With a null or empty iconUrl, no icon view is added and the text starts the row.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageView icon = new ImageView(app);
            // The icon is a square twice the padding, so 24 dp, or 48 px at density 2.
            int size = pad * 2;
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));
            ImageLoader2.with(app).load(iconUrl).into(icon);
        }
        TextView textView = new TextView(app);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(pad / 2, 0, pad / 2, 0);
        textView.setText(text);
        layout.addView(textView);
        if (!TextUtils.isEmpty(exp)) {
            TextView expView = new TextView(app);
            expView.setTextColor(0xFFFFC107);
            // The value is prefixed with a plus, so exp "10" shows as "+10". A null or empty exp
            // adds no label.
            expView.setText("+" + exp);
            layout.addView(expView);
        }
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centres the toast on screen instead of the default place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
