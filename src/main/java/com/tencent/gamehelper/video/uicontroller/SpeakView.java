/*
 * Shows a danmaku input panel whose text field gets the soft keyboard on the first layout. The
 * send button and the keyboard's Send action both pass the trimmed text to
 * VideoController.sendDanmaku, then hide the panel and the keyboard. The close control hides both
 * without sending.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.video.VideoIdResources;
import com.tencent.gamehelper.video.VideoLayoutResources;
import com.tencent.gamehelper.video.vicontroller.VideoController;

/**
 * 输入弹幕面板view
 *
 */
public class SpeakView extends BasicView implements View.OnClickListener {
    private EditText inputEdit;
    private VideoController videoController;

    public SpeakView(Context context, VideoController videoController) {
        super(context);
        this.videoController = videoController;
        LayoutInflater.from(context).inflate(VideoLayoutResources.layoutSlot09, this, true);
        //关闭
        View footer = this.findViewById(VideoIdResources.viewIdSlot06);
        footer.setOnClickListener(this);

        View sendButton = this.findViewById(VideoIdResources.viewIdSlot04);
        sendButton.setOnClickListener(this);

        //弹幕输入框
        this.inputEdit = (EditText) this.findViewById(VideoIdResources.viewIdSlot05);
        // Lets the IME Send action behave exactly like the send button.
        inputEdit.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == VideoIdResources.viewIdSlot06) {
            this.setVisibility(View.GONE);
            SoftKeyboardUtils.hideSoftKeyboard(inputEdit);
        } else if (id == VideoIdResources.viewIdSlot04) {
            sendMessage();
            this.setVisibility(View.GONE);
            SoftKeyboardUtils.hideSoftKeyboard(inputEdit);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can run many times. keyboardShown limits the keyboard request to the first pass,
        // so later relayouts do not reopen it after the user dismisses it.
        if (!keyboardShown) {
            SoftKeyboardUtils.showSoftKeyboard(inputEdit);
            keyboardShown = true;
        }
    }

    private boolean keyboardShown = false;
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                SpeakView.this.setVisibility(View.GONE);
                SoftKeyboardUtils.hideSoftKeyboard(inputEdit);
                // Returning true consumes Send. Other actions return false, so the editor's
                // default handling still runs.
                return true;
            }
            return false;
        }
    };

    private void sendMessage() {
        // Surrounding whitespace is stripped. Input that is empty or only whitespace is dropped
        // instead of sent, while the panel still closes.
        String message = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            videoController.sendDanmaku(message);
        }
    }
}
