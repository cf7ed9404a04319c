/*
 * Dialog that shows a supplied input layout with the input theme and closes when the area around
 * the input panel is tapped, hiding the soft keyboard first. The layout must contain the edit
 * text, outside-area and panel IDs looked up in init.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;

public class LiveroomInputDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    protected EditText mEditText;

    public LiveroomInputDialog(Context context, View contentView) {
        super(context, ResourceIdsTertiary.themeInputDialog);
        mContentView = contentView;
        init();
    }

    private void init() {
        // The content must be set before the findViewById calls that follow, since they search it.
        setContentView(mContentView);
        mEditText = (EditText) findViewById(ChatResourceIds.inputEditText);
        findViewById(ChatResourceIds.inputOutsideArea).setOnClickListener(this);
        // Swallows clicks so they do not reach the dismissing area
        findViewById(ChatResourceIds.inputPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the outside area registers this dialog as its listener, and the panel's own
        // listener does nothing.
        if (view.getId() == ChatResourceIds.inputOutsideArea) {
            SoftKeyboardUtils.hideSoftKeyboard(mEditText);
            dismiss();
        }
    }
}
