/*
 * Article title input with a live character counter and a hint ending in a red asterisk.
 * setPublishParams binds the views, applies the configured length limit and creates a fresh
 * FormData. After that, every edit copies the title into formData.text. The title reaches the
 * caller only through that FormData, because both JSON methods return null.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;
import com.tencent.gamehelper.view.CEditText;

import org.json.JSONObject;

public class TitleForm extends BaseForm {

    private CEditText titleInput;
    private TextView countView;

    public TitleForm(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return MomentLayoutRes.formTitle;
    }

    @Override
    protected boolean hasFunctionBar() {
        return false;
    }

    @Override
    public int getFormType() {
        return FormData.Form.TITLE.getValue();
    }

    @Override
    public JSONObject toPublishJson() {
        return null;
    }

    @Override
    public JSONObject toOriginalJson() {
        return null;
    }

    /**
     * Runs on every edit, including setText from setFormData. It refreshes the counter as current
     * length against maxTitleLength and mirrors the text into formData. The counter is refreshed
     * only when publishParams.articleLimits is set.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(publishParams != null && publishParams.articleLimits != null) {
                countView.setText(context.getString(MomentStringRes.titleCountFormat, s.length(), publishParams.articleLimits.maxTitleLength));
            }
            if(formData != null) {
                formData.text = titleInput.getText().toString();
            }
        }
    };

    @Override
    public void setPublishParams(PublishParams params) {
        super.setPublishParams(params);
        titleInput = findViewById(MomentIdRes.titleEdit);
        countView = findViewById(MomentIdRes.titleCount);
        //带有星星
        SpannableStringBuilder titleHint = new SpannableStringBuilder(context.getString(MomentStringRes.titleHint));
        SpannableString string = new SpannableString("*");
        // Colors only the appended asterisk, range 0 to 1, red inside the hint.
        string.setSpan(new ForegroundColorSpan(Color.RED),0,1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleHint.append(string);
        titleInput.setHint(titleHint);
        titleInput.addTextChangedListener(titleWatcher);
        // A length filter is installed only when maxTitleLength is positive; otherwise this method
        // adds no filter.
        if(publishParams != null && publishParams.articleLimits != null) {
            if(publishParams.articleLimits.maxTitleLength > 0) {
                titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(publishParams.articleLimits.maxTitleLength)});
            }
        }
        // Gives the watcher a FormData to write into; while formData is null the watcher skips the
        // copy.
        formData = new FormData();
    }

    @Override
    public void setFormData(FormData data) {
        super.setFormData(data);
        // Setting the text fires titleWatcher, which also updates the counter and formData.text.
        titleInput.setText(data.text);
    }

    /**
     * The enabled state is passed on to the title input as well.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleInput.setEnabled(enabled);
    }
}
