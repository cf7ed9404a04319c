/*
 * Dialog that takes an external video URL and resolves it into a FormData through VideoInfoScene.
 * The add button checks the text and sends the request. The result listener fills mFormData, then
 * posts back to the main thread to show a status, dismiss the dialog and hand the data to
 * InsertCallback. The notes line shows the tips, validation errors, loading status or the server
 * error message, and it returns to the tips whenever the input becomes empty.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.MomentStyleRes;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.VideoInfoScene;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 
 * 名称: OuterVideoDialog.java
 * <p>
 * 描述: 外链添加弹窗
 * <p>
 *
 */
public class OuterVideoDialog extends Dialog {

    /**
     * Called once per successful lookup, after the dialog has been dismissed.
     */
    public interface InsertCallback {
        /**
         * 添加video回调
         * @param form
         */
        void onVideoInserted(FormData form);
    }

    private Context mContext;

    private TextView mTvAdd;
    private TextView mTvNotes;
    private EditText mEditText;

    private InsertCallback mInsertOuterVideoCallback;

    /**
     * Result of the latest successful lookup. It is reset to null when each new request starts.
     */
    private FormData mFormData;

    /**
     * @param context
     */
    public OuterVideoDialog(@NonNull Context context) {
        super(context, MomentStyleRes.dialogTheme);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(MomentIdRes.layoutOuterVideoDialog);
        mTvAdd = findViewById(MomentResIds.outerVideoAdd);
        mTvNotes = findViewById(MomentResIds.outerVideoNotes);
        mEditText = findViewById(MomentResIds.outerVideoInput);

        mTvAdd.setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(mTextWatcher);
        // Shows the tips first so the notes line is never blank before any input.
        displayAddTips();

        findViewById(MomentResIds.outerVideoClose).setOnClickListener(mOnClickListener);
        findViewById(MomentResIds.outerVideoClear).setOnClickListener(mOnClickListener);
    }

    private void displayAddTips() {
        mTvNotes.setTextColor(mContext.getResources().getColor(ColorIds.tipsText));
        mTvNotes.setText(mContext.getString(MomentStringRes.outerVideoTips));
        SpannableString ss = new SpannableString(mContext.getString(MomentStringRes.outerVideoTipsHighlight));
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(ColorIds.tipsHighlight));
        // Colours the whole appended string. EXCLUSIVE_INCLUSIVE also extends the colour to any
        // text later inserted at its end.
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvNotes.append(ss);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MomentResIds.outerVideoAdd) {
                insertVideo();
            } else if (id == MomentResIds.outerVideoClear) {
                mEditText.setText("");
            } else if (id == MomentResIds.outerVideoClose) {
                dismiss();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the clear button empties the field and after manual deletion, so an old
            // error or status is replaced by the tips again.
            if (s.length() == 0) {
                displayAddTips();
            }
        }
    };

    private void insertVideo() {
        String url = mEditText.getText().toString();
        // An empty field only gives a toast and leaves the notes unchanged. For example, "" gives
        // the empty toast, and "abc" fails isHttpUrl and shows the invalid message in highlight
        // colour without sending anything.
        if (TextUtils.isEmpty(url)) {
            TGTToast.showToast(MomentStringRes.outerVideoEmpty);
            return;
        } else if (!StringUtil.isHttpUrl(url)) {
            updateNotes(ColorIds.tipsHighlight, this.mContext.getString(MomentStringRes.outerVideoInvalid));
        } else {
            // Clearing the old result keeps a stale FormData from being passed on if this request
            // fails.
            mFormData = null;
            updateNotes(ColorIds.tipsStatus, this.mContext.getString(MomentStringRes.outerVideoLoading));
            final String originUrl = mEditText.getText().toString();
            BaseNetScene VideoInfoScene = new VideoInfoScene(1, originUrl);
            SceneResultListener EventListener =
                    new SceneResultListener() {
                        @Override
                        public void onNetEnd(
                                int netId, int errCode, String errMsg, final JSONObject response, Object extras) {
                            // Success needs both netId and errCode to be 0. Anything else goes to
                            // the error branch, which shows errMsg; a null errMsg shows as the
                            // text "null".
                            if (netId == 0 && errCode == 0) {
                                if (response != null) {
                                    JSONObject data = response.optJSONObject("data");
                                    // The fields are copied from the response's data object.
                                    // originUrl keeps the text as it was typed, separate from the
                                    // resolved playUrl.
                                    mFormData = new FormData();
                                    mFormData.icon = data.optString("imageUrl");
                                    mFormData.vid = data.optString("vid");
                                    mFormData.playUrl = data.optString("url");
                                    mFormData.width = data.optInt("width");
                                    mFormData.height = data.optInt("height");
                                    mFormData.fileSize = data.optLong("duration");
                                    mFormData.originPlayUrl = originUrl;
                                    // View updates, dismiss and the callback are posted to the
                                    // main thread handler rather than run inside onNetEnd.
                                    MainThreadHandler.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateNotes(ColorIds.tipsStatus, mContext.getString(MomentStringRes.outerVideoLoaded));
                                            // The dialog is dismissed before the callback, so the
                                            // callback sees it already closed. The callback is
                                            // skipped if no InsertCallback is set.
                                            dismiss();
                                            if (mInsertOuterVideoCallback != null && mFormData != null) {
                                                mInsertOuterVideoCallback.onVideoInserted(mFormData);
                                            }
                                        }
                                    });
                                }
                            } else {
                                MainThreadHandler.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateNotes(ColorIds.tipsHighlight, errMsg + "");
                                    }
                                });
                                // The toast is shown directly from onNetEnd, while the notes
                                // update is posted to the main thread.
                                TGTToast.showToast(errMsg + "");
                            }
                        }
                    };
            VideoInfoScene.setCallback(EventListener);
            // The request is only queued here, and every result arrives through the listener
            // above.
            SceneCenter.getInstance().sendWithPriority(VideoInfoScene);
        }
    }

    /**
     * Resolves the colour through SkinResources, unlike displayAddTips, which reads it straight
     * from the context resources.
     */
    private void updateNotes(int colorId, String notes) {
        mTvNotes.setTextColor(SkinResources.getColor2(mContext, colorId));
        mTvNotes.setText(notes);
    }

    /**
     * 设置回调
     *
     * @param insertOuterVideoCallback
     */
    public void setInsertOuterVideoCallback(InsertCallback insertOuterVideoCallback) {
        this.mInsertOuterVideoCallback = insertOuterVideoCallback;
    }

}
