/*
 * Turns a map of operation codes to labels into bottom-dialog menu items and reports the chosen
 * code back, and builds a two-item photo source menu gated by permission requests. Each option's
 * code travels as the item's subtitle string and is parsed back to an int on click.
 */
package com.tencent.gamehelper.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionDialogHelper {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int operation);
    }

    public static void showOptions(Context context, LinkedHashMap strings, final OnOptionSelectedListener listener) {
        // Passes an empty bottom title and no main or sub title.
        showOptionsWithTitles(context, strings, listener, "", null, null);
    }

    public static void showOptionsWithTitles(Context context, LinkedHashMap strings, final OnOptionSelectedListener listener, String bottomTitle, String mainTitle, String subTitle) {
        // A null map shows nothing.
        if (strings == null) {
            return;
        }
        Set<Map.Entry> set = strings.entrySet();
        List<MenuItem> menuItem2s = new ArrayList<>();
        for (Map.Entry entry : set) {
            // Keys must be Integer and values CharSequence, or the casts throw ClassCastException;
            // iteration follows the map's insertion order, which becomes the menu order.
            Integer operation = (Integer) entry.getKey();
            CharSequence text = (CharSequence) entry.getValue();
            // Null or empty labels are skipped, so their codes can never be selected; for example
            // {1:"A", 2:""} yields one item that reports 1.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            MenuItem menuItem2 = new MenuItem(text.toString());
            menuItem2.setSubtitle(operation.toString());
            menuItem2.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, MenuItem item2) {
                    if (listener != null) {
                        // Parses back the subtitle set above; since it came from Integer.toString
                        // it always parses.
                        listener.onOptionSelected(Integer.parseInt(item2.getSubtitle()));
                    }
                }
            });
            menuItem2s.add(menuItem2);
        }
        CommonBottomDialog.createWithMenus(context, menuItem2s, bottomTitle, mainTitle, subTitle);
    }

    /**
     * 显示照片选择弹框
     *
     * @param context  上下文
     * @param callback 选择图片回调
     */
    public static void showPhotoPicker(Context context, final ClipImageCallback callback) {
        // Needs a FragmentActivity for the permission requests and dialog; other contexts show
        // nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        CommonBottomDialog dialog = new CommonBottomDialog(activity);
        dialog.addSimpleItem("拍照", new OnItemClickListener() {
            @Override
            public void onItemClick(View v, MenuItem item) {
                // The callback runs only after the camera permission is granted; a denial does
                // nothing.
                GameHelperPermissionHelper.requestCameraPermission(activity, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.takePhoto();
                        }

                    }

                    @Override
                    public void onDeny(boolean onlyShowSettings) {

                    }
                });
            }
        });

        dialog.addSimpleItem("从相册选择", new OnItemClickListener() {
            @Override
            public void onItemClick(View v, MenuItem item) {
                // Same for the album item, gated on the storage permission.
                GameHelperPermissionHelper.requestStoragePermission(activity, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.pickFromAlbum();
                        }
                    }

                    @Override
                    public void onDeny(boolean onlyShowSettings) {

                    }
                });
            }
        });

        dialog.showDialog();
    }
}
