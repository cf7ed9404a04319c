/*
 * Full-width dialog holding a text input and an emoji panel, built from the given content view. A
 * layout listener on the input row measures the soft keyboard height and closes the dialog once
 * the keyboard goes away. mLastDiff carries that height between layout passes, and dismiss resets
 * it. Clicks on the outside area, the input row or the close button dismiss the dialog, and the
 * emoji check box switches between the emoji panel and the keyboard. The context must be a
 * FragmentActivity, or initEmoji throws during construction.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.emoji.ListenerSetter;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * Module:   TCInputTextMsgDialog
 *
 * Function: 输入框和表情键盘对话框
 *
 */
public class TCInputTextMsgDialog extends Dialog implements View.OnClickListener{
    protected EditText    mEditText;
    private   CheckBox    mCbEmoji;

    private   View        mContentView;
    private   Context    mContext;
    /**
     * Keyboard height measured on the previous layout pass; 0 means no keyboard was showing.
     */
    private   int         mLastDiff = 0;
    private   ListenerSetter mOnEmojiSelectListener = new ListenerSetter() {
        @Override
        public void setListener(EmojiEntry emoji) {
        }
    };

    public TCInputTextMsgDialog(Context context, View contentView) {
        super(context, ResourceIdsTertiary.dialogTheme);
        mContext = context;
        mContentView = contentView;
        init();
    }

    private void init() {
        setContentView(mContentView);
        final Window window   = getWindow();
        final android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(ResourceIdsTertiary.dialogWindowAnimation);
        // Window touches do not cancel the dialog; closing goes through the outside-area view's
        // click handler instead, which hides the keyboard first.
        setCanceledOnTouchOutside(false);
        mEditText = (EditText) findViewById(ChatResourceIds.inputEditText);
        findViewById(ChatResourceIds.outsideArea).setOnClickListener(this);
        LinearLayout layoutEdit = (LinearLayout) findViewById(ChatResourceIds.inputLayout);
        layoutEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Keyboard height is the root view height minus the bottom of the visible frame. A
                // 2000px root with a visible bottom of 1200px gives 800 while the keyboard is
                // open, and 0 once the bottom is back at 2000.
                int diff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // the soft keyboard was closed: hide and close the dialog
                if(diff <= 0 && mLastDiff > 0){
                    SoftKeyboardUtils.hideSoftKeyboard(mEditText);
                    dismiss();
                }
                mLastDiff = diff;
            }
        });
        layoutEdit.setOnClickListener(this);
        mCbEmoji = (CheckBox) findViewById(ChatResourceIds.emojiCheckBox);
        mCbEmoji.setOnClickListener(this);
        findViewById(ChatResourceIds.closeButton).setOnClickListener(this);
        initEmoji();
    }

    private void initEmoji(){
        List emojiPages = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
        ViewPager emojiPager = (ViewPager) findViewById(ChatResourceIds.emojiViewPager);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(ChatResourceIds.emojiPageIndicator);
        // Checked after the views are looked up but before the adapter is set, so a wrong context
        // fails while the dialog is being built.
        if (!(mContext instanceof FragmentActivity)){
            throw new IllegalArgumentException("context should be an instance of FragmentActivity");
        }
        EmojiPagerAdapter emotionAdapter = new EmojiPagerAdapter(emojiPages, mOnEmojiSelectListener, AppContextHolder.getContext());
        emojiPager.setAdapter(emotionAdapter);
        indicator.setViewPager(emojiPager);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset so the next show starts with no remembered keyboard. A stale positive value would
        // close the dialog on its first layout pass without a keyboard.
        mLastDiff = 0;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ChatResourceIds.emojiCheckBox) {
            View vEmotionPanel = mContentView.findViewById(ChatResourceIds.emojiPanel);
            if (mCbEmoji.isChecked()){
                vEmotionPanel.setVisibility(View.VISIBLE);
                SoftKeyboardUtils.hideSoftKeyboard(mEditText);
            }else{
                // INVISIBLE rather than GONE keeps the panel's space in the layout while the
                // keyboard is shown.
                vEmotionPanel.setVisibility(View.INVISIBLE);
                SoftKeyboardUtils.showSoftKeyboard(mEditText);
            }
            return;
        }else if (vId == ChatResourceIds.outsideArea || vId == ChatResourceIds.inputLayout) {
            SoftKeyboardUtils.hideSoftKeyboard(mEditText);
            dismiss();
            return;
        }else if(vId == ChatResourceIds.closeButton){
            dismiss();
        }
    }


}
