/*
 * Shows a centered, short custom toast built from the view_toast layout and filled from a
 * ToastData. Each text or image view is shown only when its field is non-empty and hidden
 * otherwise. Nonzero colors and image sizes override the layout's values. A null ToastData shows
 * the layout exactly as inflated.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.imagesave.ImageLoaderUtils;

/**
 * 自定义Toast辅助类
 */
public class ToastHelper {

    public static void show(Context cx, ToastData data){

        // The toast and its views are built on the application context, not the caller's.
        Context context = cx.getApplicationContext();

        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout root = new FrameLayout(context);
        // Inflating against a detached FrameLayout gives the container real layout params without
        // attaching it anywhere.
        View container = inflater.inflate(LayoutIds.view_toast, root, false);

        if(data != null) {

            TextView title = container.findViewById(IdRes.toast_title);
            if (!TextUtils.isEmpty(data.title)) {
                title.setVisibility(View.VISIBLE);
                title.setText(data.title);
            } else {
                title.setVisibility(View.GONE);
            }

            if (data.titleColor != 0) {
                title.setTextColor(argb(data.titleColor));
            }

            TextView subtitle = container.findViewById(IdRes.toast_subtitle);
            if (!TextUtils.isEmpty(data.subtitle)) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(data.subtitle);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            if (data.subtitleColor != 0) {
                subtitle.setTextColor(argb(data.subtitleColor));
            }

            ImageView imageView = container.findViewById(IdRes.toast_image);
            if (!TextUtils.isEmpty(data.imageUrl)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderUtils.load(data.imageUrl, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Width and height are treated as dp and changed only when both are nonzero; the
            // conversion uses the caller's context.
            if(data.imageWidth != 0 && data.imageHeight != 0){
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DensityUtils.dipToPx(cx, data.imageWidth);
                layoutParams.height = DensityUtils.dipToPx(cx, data.imageHeight);
                imageView.setLayoutParams(layoutParams);
            }
        }

        toast.setView(container);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Colors are ARGB values taken from the low 32 bits; a six-digit value has no alpha and is
     * opaque. Example: 0xFFFF0000 and 0xFF0000 are both opaque red.
     */
    private static int argb(long color) {
        return (int) color | (color > 0xFFFFF && color <= 0xFFFFFF ? 0xFF000000 : 0);
    }
}
