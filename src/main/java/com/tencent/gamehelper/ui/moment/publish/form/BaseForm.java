/*
 * Base vertical layout for one block of a published moment. It inflates the subclass layout and,
 * unless disabled, appends a FormFunction bar below it. Subclasses supply the layout, the form
 * type and the two JSON forms of their content. setPublishParams passes the params on to the bar,
 * which is how the bar's move and remove buttons find their listener.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;

import org.json.JSONObject;

/**
 * 名称: BaseForm.java
 * <p>
 * 描述: 发布组件基本框架
 * <p>
 *
 */
public abstract class BaseForm extends LinearLayout {
    protected Context context;
    protected PublishParams publishParams;
    protected FormData formData;
    /**
     * Only stored here; this class does not use it to change the views.
     */
    protected boolean editable;
    /**
     * Null when hasFunctionBar returns false, so every use must check for null.
     */
    protected FormFunction formFunction;

    public BaseForm(@NonNull Context context) {
        this(context, null);
    }

    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        // Called from the constructor, so subclass getLayoutRes and hasFunctionBar run before
        // subclass fields are initialised and must not depend on them.
        inflateLayout();
        // The bar is added after the inflated layout, so in this vertical layout it sits below the
        // content.
        if (hasFunctionBar()) {
            initFunctionBar();
        }
    }

    private void initFunctionBar() {
        formFunction = new FormFunction(context);
        // Tells the bar which form its buttons act on.
        formFunction.setForm(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        formFunction.setLayoutParams(params);
        this.addView(formFunction);
    }

    protected boolean hasFunctionBar() {
        return true;
    }

    private void inflateLayout() {
        int layoutId = getLayoutRes();
        // A layout id of 0 inflates nothing, leaving only the function bar.
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        }
    }

    /**
     * 是否可编辑
     *
     * @param editable 可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 重置
     */
    public void onReset() {
    }

    /**
     * 获取布局
     *
     * @return 获取内部布局
     */
    @LayoutRes
    protected abstract int getLayoutRes();

    public void setFormData(FormData data) {
        formData = data;
    }

    /**
     * 获取配置
     *
     * @return 获取配置数据
     */
    public FormData getFormData() {
        return formData;
    }

    public abstract int getFormType();

    public abstract JSONObject toPublishJson();

    public abstract JSONObject toOriginalJson();

    public void setPublishParams(PublishParams form) {
        this.publishParams = form;
        // Without this forwarding the bar would have no listener, and its buttons would do
        // nothing.
        if (formFunction != null) {
            formFunction.setPublishParams(form);
        }
    }

}
