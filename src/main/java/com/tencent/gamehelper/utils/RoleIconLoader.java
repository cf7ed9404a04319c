/*
 * Builds role icon URLs on a fixed CDN path and loads them into image views. setRoleIcon tags the
 * view with the URL it expects, so a bitmap that arrives after the view was reused for another
 * icon is dropped.
 */
package com.tencent.gamehelper.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;

/**
 * 角色icon加载工具类
 */
public class RoleIconLoader {

    // iconType 为 1 时取 sicon 目录，否则取 licon 目录
    public static String buildIconUrl(int iconType, int roleIcon) {
        // Only 1 selects sicon; any other value, including 0, selects licon. Example: (1, 5) gives
        // .../sicon/5.png.
        if (iconType == 1) {
            return "https://cdn.example/images/rolejob/20001/sicon/" + roleIcon + ".png";
        } else {
            return "https://cdn.example/images/rolejob/20001/licon/" + roleIcon + ".png";
        }
    }

    public static void loadRoleIcon(int iconType, int roleIcon, ImageLoadListener listener) {
        String iconUrl = buildIconUrl(iconType, roleIcon);
        com.tencent.wegame.common.imageloader.ImageLoader.loadImage(iconUrl, listener);
    }

    public static void setRoleIcon(final ImageView imageView, int iconType, int roleIcon) {
        if (imageView == null) return;

        String url = buildIconUrl(iconType, roleIcon);
        ImageLoader2.setUrlTag(imageView, url);

        // Failures and progress are ignored, so on error the view keeps its previous image and
        // visibility.
        loadRoleIcon(iconType, roleIcon, new ImageLoadListener() {
            public void onImageLoaded(String url, Object object) {
                applyBitmap(url, (Bitmap) object);
            }

            public void onImageProgress(String url, float progress) {
            }

            public void onImageStarted(String url) {
            }

            public void onImageFailed(String url, Exception e) {
            }

            void applyBitmap(String url, Bitmap bitmap) {
                String urlTag = ImageLoader2.getUrlTag(imageView);
                // The bitmap is applied only if the view's current tag still equals this URL; a
                // newer setRoleIcon call on the same view replaces that tag.
                if (url != null && !TextUtils.isEmpty(url) && urlTag != null && TextUtils.equals(url, urlTag)) {
                    if (bitmap != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
        });
    }
}
