/*
 * Strip of move-up, move-down and remove buttons attached to one BaseForm. Each click is reported
 * to the FormActionListener taken from PublishParams, passing the owning form. Clicks are ignored
 * until both setForm and setPublishParams have supplied a form and a listener, so the parent form
 * has to wire both.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;

public class FormFunction extends LinearLayout {
    private Context context;
    private BaseForm form;
    private PublishParams publishParams;
    /**
     * Copied from PublishParams.formListener when setPublishParams is called; later changes to
     * that field are not seen here.
     */
    private FormActionListener listener;

    public FormFunction(Context context) {
        this(context, null);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormFunction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The buttons are looked up right after inflation, so the layout must contain all three
        // ids or findViewById returns null and setOnClickListener throws.
        inflate(context, MomentIdRes.layoutFormFunction, this);
        findViewById(MomentResIds.formMoveDown).setOnClickListener(clickListener);
        findViewById(MomentResIds.formMoveUp).setOnClickListener(clickListener);
        findViewById(MomentResIds.formRemove).setOnClickListener(clickListener);
        setBackgroundResource(DrawableIds.formFunctionBackground);
    }

    /**
     * Each button only reports the event; moving or removing the view is left to the listener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MomentResIds.formMoveUp) {
                // The null checks make clicks before wiring do nothing instead of throwing.
                if (listener != null && form != null) {
                    listener.onMoveUp(form);
                }
            } else if (id == MomentResIds.formMoveDown) {
                if (listener != null && form != null) {
                    listener.onMoveDown(form);
                }
            } else if (id == MomentResIds.formRemove) {
                if (listener != null && form != null) {
                    listener.onRemove(form);
                }
            }
        }
    };

    public void setForm(BaseForm form) {
        this.form = form;
    }

    public void setPublishParams(PublishParams params) {
        publishParams = params;
        // Null params clear the listener, which turns the buttons off.
        listener = publishParams != null ? publishParams.formListener : null;
    }

    /**
     * Receives the form whose bar was clicked, so one listener can serve every form in the list.
     */
    public interface FormActionListener {

        void onRemove(BaseForm form);

        void onMoveUp(BaseForm form);

        void onMoveDown(BaseForm form);

    }

}
