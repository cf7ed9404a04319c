/*
 * Image block of a published moment. formData.icon is the displayed and local image path, and
 * resourceUrl is the uploaded address. setPublishParams looks up the ImageView, and setFormData
 * then sizes and loads it, so the params must be set before the data. The two JSON methods give
 * the upload entry and the original-image entry, and each returns null when its source field is
 * empty.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageForm extends BaseForm {

    private ImageView imageView;

    public ImageForm(@NonNull Context context) {
        super(context);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public JSONObject toPublishJson() {
        JSONObject item = null;
        // There is no entry until resourceUrl is set. If a put throws, the exception is logged and
        // the partly filled object is still returned.
        if (formData != null && !TextUtils.isEmpty(formData.resourceUrl)) {
            item = new JSONObject();
            try {
                item.put("type", getFormType());
                item.put("p", formData.resourceUrl);
                // Size as "widthxheight", for example 720 and 1280 give "720x1280".
                item.put("s", formData.width + "x" + formData.height);
                // Byte length of the file at icon's path. File.length gives 0 when no file exists
                // there.
                item.put("l", new File(formData.icon.startsWith("file://")
                        ? formData.icon.substring(7) : formData.icon).length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public JSONObject toOriginalJson() {
        JSONObject item = null;
        if (formData != null && !TextUtils.isEmpty(formData.icon)) {
            item = new JSONObject();
            try {
                String tempUrl = formData.icon;
                String realLocalPath;
                //若是本地路径,则需要拿掉前缀文件路径
                if (!tempUrl.startsWith("http")) {
                    //拿去前缀 "file://"
                    realLocalPath = tempUrl.substring(7);
                } else {
                    realLocalPath = tempUrl;
                }
                item.put("type", getFormType());
                item.put("original", realLocalPath);
                // Original and thumb both get the same path.
                item.put("thumb", realLocalPath);
                item.put("width", formData.width);
                item.put("height", formData.height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    @Override
    public void setPublishParams(PublishParams form) {
        super.setPublishParams(form);
        // The ImageView is looked up here rather than in the constructor, and setFormData depends
        // on it.
        imageView = findViewById(MomentResIds.formImage);
    }

    @Override
    public void setFormData(FormData data) {
        super.setFormData(data);
        if (data != null && !TextUtils.isEmpty(data.icon)) {
            // Sizing is skipped when either dimension is 0, so the layout's own size is kept. For
            // example, 300 by 200 sets the view to 300x200 pixels.
            if (data.width != 0 && data.height != 0) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // New params are created only when the view has none yet; otherwise the existing
                // ones are changed in place.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(data.width, data.height);
                } else {
                    layoutParams.width = data.width;
                    layoutParams.height = data.height;
                }
                imageView.setLayoutParams(layoutParams);
            }
            // The image is loaded from icon, not from resourceUrl.
            ImageLoader.displayImage(data.icon, imageView);
        }
    }

    @Override
    public int getFormType() {
        return FormData.Form.IMAGE.getValue();
    }

    @Override
    protected int getLayoutRes() {
        return MomentIdRes.layoutImageForm;
    }
}
