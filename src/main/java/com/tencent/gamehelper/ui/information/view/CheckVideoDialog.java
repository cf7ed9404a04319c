/*
 * Dialog where the user pastes an outer video link, which is handed to a caller-supplied callback
 * once it passes checks. The add, clear and close buttons share one listener that dispatches by
 * view id. Add runs insertVideo, which checks, in this order, for empty input, a host ending in
 * ".qq.com" and an HTTP URL. A text watcher restores the default hint whenever the input becomes
 * empty, so clearing the field also resets any error note. insertVideo itself never dismisses the
 * dialog.
 */
package com.tencent.gamehelper.ui.information.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.info.StyleIds;
import com.tencent.gamehelper.view.TGTToast;

public class CheckVideoDialog extends Dialog {

    /**
     * Receives the link only after all checks in insertVideo pass; it is called from the add
     * button's click handling.
     */
    public interface InsertOuterVideoCallback {

        /**
         * 视频URL输入成功后
         * @param url 视频URL
         */
        void onVideoUrlInserted(String url);
    }

    private EditText mEditText;

    private TextView mTvNotes;

    private TextView mTvAdd;

    private InsertOuterVideoCallback mInsertOuterVideoCallback;

    /**
     * Kept for the colour lookups in displayAddTips and updateNotes.
     */
    private Context mContext;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // This fires both for user deletion and for the clear button's setText(""), so an
            // error note left by updateNotes is replaced by the default hint.
            if (s.length() == 0) {
                displayAddTips();
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the three buttons are ignored.
            int id = v.getId();
            if (id == BizInfoResourceIds.addButton) {
                insertVideo();
            } else if (id == BizInfoResourceIds.clearButton) {
                mEditText.setText("");
            } else if (id == BizInfoResourceIds.closeButton) {
                dismiss();
            }
        }
    };

    public CheckVideoDialog(@NonNull Context context) {
        super(context, StyleIds.checkVideoDialog);
        mContext = context;

        init();
    }

    private void init() {
        setContentView(ViewIds.checkVideoDialog);

        mTvAdd = findViewById(BizInfoResourceIds.addButton);
        mTvNotes = findViewById(BizInfoResourceIds.notesText);
        mEditText = findViewById(BizInfoResourceIds.urlInput);

        mTvAdd.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(mTextWatcher);

        // Shows the default hint when the dialog opens, before any input.
        displayAddTips();

        findViewById(BizInfoResourceIds.closeButton).setOnClickListener(mOnClickListener);
        findViewById(BizInfoResourceIds.clearButton).setOnClickListener(mOnClickListener);
    }

    /**
     * 显示文本内容
     */
    private void displayAddTips() {
        mTvNotes.setTextColor(mContext.getResources().getColor(InfoStringIds.notesColor));
        // Plain text is set first and the span is appended, so the note reads as the two strings
        // joined, with only the second in the highlight colour; SPAN_EXCLUSIVE_INCLUSIVE extends
        // the colour to text appended at its end.
        mTvNotes.setText("目前仅支持添加");
        SpannableString spannableString = new SpannableString("腾讯视频链接");
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor
                        (InfoStringIds.highlightColor)),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNotes.append(spannableString);
    }

    /**
     * 插入视频
     */
    private void insertVideo() {
        String videoUrl = mEditText.getText().toString();
        if (TextUtils.isEmpty(videoUrl)) {
            TGTToast.showToast("请输入视频链接");
        } else {
            Uri uri = Uri.parse(videoUrl);
            // 判断是否有效
            if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost().endsWith(".qq.com")) {
                // 判断URL是否有效
                boolean isValid = StringUtil.isHttpUrl(videoUrl);
                // A failed URL check leaves the dialog open with the note turned to the highlight
                // colour.
                if (!isValid) {
                    updateNotes(InfoStringIds.highlightColor, "该链接无法解析，请重新换一个");
                } else {
                    String url = mEditText.getText().toString();
                    if (mInsertOuterVideoCallback != null) {
                        // Without a callback set, a valid link goes nowhere and no message is
                        // shown.
                        mInsertOuterVideoCallback.onVideoUrlInserted(videoUrl);
                    }
                }
            } else {
                TGTToast.showToast("目前仅支持腾讯视频");
            }
        }
    }

    /**
     * 输入框状态显示
     */
    private void updateNotes(final int colorId, String tips) {
        // The colour goes through the skin-aware lookup, unlike displayAddTips; colorId must be a
        // colour resource id.
        mTvNotes.setTextColor(SkinResources.getColor2(mContext, colorId));
        mTvNotes.setText(tips);
    }

    public void setInsertOuterVideoCallback(
        InsertOuterVideoCallback insertOuterVideoCallback) {
        // Replaces any earlier callback; null is accepted and turns delivery off.
        mInsertOuterVideoCallback = insertOuterVideoCallback;
    }

}
