/*
 * A full-screen dialog with a single-line comment box, used to compose a reply that may mix text
 * with emoji drawn by spans. Each inserted emoji is also recorded as a TextLink in mLinkList,
 * whose start and length are UTF-8 byte offsets into the text. The key listener, the TextWatcher,
 * the cut menu item and the emoji panel all edit the text and mLinkList together, and
 * mCurInputMemeEmojiSize counts the type-23 links. On send, the Callback receives the raw text,
 * the text with links stripped, the serialized links and the forward flag.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStyleRes;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPageIndicator;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.EmojiSpanHelper;
import com.tencent.gamehelper.ui.chat.emoji.ListenerSetter;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.moment2.ReplyActivity;
import com.tencent.gamehelper.ui.moment2.manager.MomentAnswerManager;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SimpleInputComponent extends Dialog implements View.OnClickListener {
    private static final String TAG = "SimpleInputComponent";

    /**
     * Kept in text order. When two links share a start offset, the newer one is inserted before
     * the older, and afterTextChanged relies on that order.
     */
    protected List<TextLink> mLinkList = new ArrayList<>();
    protected MemeEditText mEditText;
    private TextView mTvSend;
    private View mEmojiView;
    private CheckBox mCbEmoji;
    private ImageView mDeleteEmojiIcon;
    private ViewPager mVpEmoji;
    private CirclePageIndicator mEmojiIndicator;
    private EmojiPageIndicator mMemeEmojiIndicator;
    private RelativeLayout mMemeIndicatorLayout;
    private Callback mCallback;
    private boolean shouldDismissAfterSend;
    private List<List<EmojiEntry>> mEmojis;
    /**
     * Raised by addEmoji and lowered whenever a type-23 link is removed by backspace or cut. It is
     * reset to 0 on send and compared against mMaxMemeEmojiSize before each insertion.
     */
    private int mCurInputMemeEmojiSize;//当前文本框包含的meme表情数量
    private final int mMaxMemeEmojiSize; //允许输入的meme表情数量上限
    /**
     * meme表情尺寸
     */
    private final int mMemeSize = DisplayUtils.dpToPx(AppContextHolder.getContext(), 32);
    /**
     * Pixel size and padding passed to EmojiSpanHelper for every meme span. The size is used for
     * both width and height.
     */
    private final int mMemePadding = DisplayUtils.dpToPx(AppContextHolder.getContext(), 2);
    private Context mContext;
    /**
     * true使用meme表情，false使用普通表情
     */
    private boolean mUseMemeEmoji;
    private Toast mToast;
    private CheckBox forwradView;
    private TextView mPublishRuleTips;

    public SimpleInputComponent(Context context) {
        this(context, false);
    }

    /**
     * init must run before the ReplyActivity check, because forwradView is only looked up inside
     * init. The constructor has the last say on hiding the forward box.
     */
    public SimpleInputComponent(Context context, boolean useMemeEmoji) {
        super(context, MomentStyleRes.inputDialog);
        this.mContext = context;
        this.mUseMemeEmoji = useMemeEmoji;
        setContentView(MomentIdRes.layoutSimpleInput);

        mMaxMemeEmojiSize = MemeConfigManager.getMaxEmojiLengthLimit();
        init();
        initData();
        if (context instanceof ReplyActivity) {
            forwradView.setVisibility(View.GONE);
        }
    }



    private void close() {
        SoftKeyboardUtils.hideSoftKeyboard(mEditText);

        dismiss();
    }

    /**
     * Makes the window fill the screen and resize for the keyboard. It then wires the views and
     * fills the emoji pager from either the meme config or the plain emoji pages, chosen by
     * mUseMemeEmoji.
     */
    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(MomentStyleRes.inputDialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mEditText = findViewById(MomentResIds.inputEdit);
        // Returning false leaves the menu item to the default EditText handling. That happens for
        // an empty box and for any item other than copy and cut.
        mEditText.setMenuListener(menuItem -> {
            if (TextUtils.isEmpty(mEditText.getText())) {
                return false;
            }
            int selectionStart = mEditText.getSelectionStart();
            int selectionEnd = mEditText.getSelectionEnd();
            // The selection can run backwards or be -1, so it is ordered and clamped to a valid
            // range. For example, start 5 and end 2 give the range 2..5.
            int start = Math.max(0, Math.min(selectionStart, selectionEnd));
            int end = Math.max(0, Math.max(selectionStart, selectionEnd));

            switch (menuItem) {
                case android.R.id.copy:
                    try {
                        CharSequence subSequence = mEditText.getText().subSequence(start, end);

                        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // Passing null links means copying never touches mLinkList or the meme
                        // count. Text covered by replacement spans is left out of the clipboard.
                        ClipData clipData = ClipData.newPlainText(null, removeMemeSpans(subSequence, null, 0));
                        clipboard.setPrimaryClip(clipData);
                    } catch (Exception e) {
                        TLog.d(TAG, e.toString());
                    }
                    return true;
                case android.R.id.cut:
                    try {
                        CharSequence subSequence = mEditText.getText().subSequence(start, end);

                        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // The cut range's byte offset lets removeMemeSpans match span positions,
                        // which are relative to the sub-sequence, against the absolute byte starts
                        // in mLinkList. Matching links are dropped before the delete, and the
                        // TextWatcher then shifts the links that follow.
                        final int byteOffset = StringBytesUtils.utf8Length(mEditText.getText().subSequence(0, start));
                        ClipData clipData2 = ClipData.newPlainText(null, removeMemeSpans(subSequence, mLinkList, byteOffset));
                        clipboard.setPrimaryClip(clipData2);

                        mEditText.getText().delete(start, end);
                    } catch (Exception e) {
                        TLog.d(TAG, e.toString());
                    }
                    return true;
            }

            return false;
        });
        mEditText.setOnClickListener(this);
        mEditText.setOnKeyListener(mOnKeyListener);

        mTvSend = findViewById(MomentResIds.sendButton);
        mTvSend.setOnClickListener(this);
        mTvSend.setEnabled(false);

        mVpEmoji = findViewById(MomentResIds.emojiPager);
        mEmojiIndicator = findViewById(MomentResIds.emojiIndicator);
        mMemeEmojiIndicator = findViewById(MomentResIds.memeEmojiIndicator);
        mMemeIndicatorLayout = findViewById(MomentResIds.memeIndicatorLayout);
        mDeleteEmojiIcon = findViewById(MomentResIds.deleteEmojiIcon);
        mDeleteEmojiIcon.setOnClickListener(this);
        mCbEmoji = findViewById(MomentResIds.emojiCheckBox);
        mCbEmoji.setOnClickListener(this);
        mEmojiView = findViewById(MomentResIds.emojiPanel);

        mEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditText.addTextChangedListener(mTextWatcher);

        if (mUseMemeEmoji) {
            List<Integer> list = new ArrayList<>();
            // Emoji sets are loaded for two game ids: the current sub game id and
            // GameManager.getCGameId.
            list.add(Integer.valueOf(GameManager.getInstance().getCurrentSubGameId()));
            list.add(Integer.valueOf(GameManager.getCGameId()));
            EmojiManager manager = EmojiManager.getInstance(AppContextHolder.getContext())
                .load(MemeConfigManager.getCachedMemeConfig(), list);

            mEmojis = manager.getAllEmojiLists();
            List emojiGroups = manager.getGroups();
            mVpEmoji.setAdapter(new EmojiPagerAdapter(mEmojis, emojiGroups, mOnEmojiSelectListener, AppContextHolder.getContext()));
            // The 15dp bottom margin is applied only when the pager sits in a FrameLayout. Other
            // layout params are left as they are.
            if (mVpEmoji.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVpEmoji.getLayoutParams();
                layoutParams.bottomMargin = DisplayUtils.dpToPx(AppContextHolder.getContext(), 15);
                mVpEmoji.setLayoutParams(layoutParams);
            }
            mEmojiIndicator.setVisibility(View.GONE);
            mMemeIndicatorLayout.setVisibility(View.VISIBLE);
            mMemeEmojiIndicator.setViewPager(mVpEmoji, emojiGroups);

            // The pager jumps to the configured first page only when the adapter has more pages
            // than that index. Otherwise it stays on page 0.
            final int firstPosition = MemeConfigManager.getFirstPosition();
            if (mVpEmoji.getAdapter() != null && mVpEmoji.getAdapter().getCount() > firstPosition) {
                mVpEmoji.setCurrentItem(firstPosition);
            }

        } else {
            mEmojis = EmojiManager.getInstance(AppContextHolder.getContext()).loadEmojis().getPages();
            mVpEmoji.setAdapter(new EmojiPagerAdapter(mEmojis, mOnEmojiSelectListener, AppContextHolder.getContext()));
            mEmojiIndicator.setViewPager(mVpEmoji);
        }

        findViewById(MomentResIds.closeArea).setOnClickListener(this);
        findViewById(MomentResIds.inputExtraView).setVisibility(View.GONE);
        forwradView = findViewById(MomentResIds.forwardCheckBox);
        // Later checks override this default. Rule tips make the box GONE, a pending question
        // makes it INVISIBLE, and the constructor hides it again inside ReplyActivity.
        forwradView.setVisibility(View.VISIBLE);//默认展示转发到首页

        boolean shouldShowPublishRuleTips = ResourceAccess.getBoolean5(AppContextHolder.getContext(), StringIds.showPublishRuleTips);
        if (shouldShowPublishRuleTips) {
            mPublishRuleTips = findViewById(MomentResIds.publishRuleTips);
            mPublishRuleTips.setVisibility(View.VISIBLE);
            forwradView.setVisibility(View.GONE);
            mPublishRuleTips.setOnClickListener(this);
        }

        if (MomentAnswerManager.shouldShowQuestion()) {
            forwradView.setVisibility(View.INVISIBLE);
        }

        forwradView.setOnClickListener(this);
    }

    private void initData() {
        shouldDismissAfterSend = false;
    }

    /**
     * Called by the emoji pager for each tap. A delete entry acts like backspace, and entries with
     * empty text are ignored.
     */
    protected ListenerSetter mOnEmojiSelectListener = new ListenerSetter() {
        @Override
        public void setListener(EmojiEntry emojiInfo) {
            if (emojiInfo.type == DrawableIds.emojiDelete) {//删除表情
                deleteEmoji();
            } else {
                if (!TextUtils.isEmpty(emojiInfo.text)) {
                    addEmoji(emojiInfo);
                }
            }
        }
    };

    /**
     * 表情是否大于上限，只限制meme表情
     */
    private boolean isMemeEmojiLimit(EmojiEntry emojiInfo) {
        if (EmojiSpanHelper.isEmojiInfoValid(emojiInfo)) {
            if (mCurInputMemeEmojiSize >= mMaxMemeEmojiSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any toast still showing is cancelled, so repeated taps replace the message rather than queue
     * behind it. The work is posted to the UI thread so callers on any thread can use it.
     */
    private void makeToast(final String text) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
                } else {
                    mToast = Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        });
    }


    /**
     * 从字符串中去除MemeView
     */
    private CharSequence removeMemeSpans(CharSequence charSequence, List<TextLink> links, int extraStart) {
        if (charSequence instanceof Spanned) {
            Spannable spannable;
            if (charSequence instanceof Spannable) {
                spannable = (Spannable) charSequence;
            } else {
                spannable = Spannable.Factory.getInstance().newSpannable(charSequence);
            }
            ReplacementSpan[] replacementSpans = spannable.getSpans(0, charSequence.length(), ReplacementSpan.class);
            if (replacementSpans.length == 0) {
                return charSequence;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannable);
            charSequence = spannableStringBuilder;

            // Positions are read from the unchanged spannable while deletions go to the builder.
            // Working from the last span back keeps earlier positions valid in the builder.
            for (int i = replacementSpans.length - 1; i >= 0; i--) {
                int start = spannable.getSpanStart(replacementSpans[i]);
                int end = spannable.getSpanEnd(replacementSpans[i]);
                spannableStringBuilder.removeSpan(replacementSpans[i]);
                if (links != null) {
                    for (int j = links.size() - 1; j >= 0; j--) {
                        TextLink textLink = links.get(j);
                        if (textLink != null) {
                            // Span positions are converted to UTF-8 bytes and shifted by
                            // extraStart, so that they can be compared with the absolute byte
                            // offsets stored in the links.
                            int spanStart = extraStart + StringBytesUtils.utf8Length(spannable.subSequence(0, start));
                            int spanLength = StringBytesUtils.utf8Length(spannable.subSequence(start, end));
                            if (textLink.start == spanStart && textLink.length == spanLength) {
                                links.remove(j);

                                if ((textLink.type == 23)) {
                                    mCurInputMemeEmojiSize--;
                                    TLog.d(TAG, "mCurInputMemeEmojiSize = " + mCurInputMemeEmojiSize);
                                }

                                break;
                            }
                        }
                    }
                }
                spannableStringBuilder.delete(start, end);
            }
        }
        return charSequence;
    }

    /**
     * 增加表情
     *
     * @param emojiInfo
     */
    protected void addEmoji(EmojiEntry emojiInfo) {
        String currentText = mEditText.getText().toString();
        // A box already holding more than 98 chars rejects any emoji. The check counts Java chars,
        // not bytes.
        if (currentText.length() > 98) {
            makeToast("已达到字数上限");
            return;
        }

        /** 限制meme表情个数上限 */
        if (isMemeEmojiLimit(emojiInfo)) {
            makeToast(MemeConfigManager.getEmojiMaxLimitTip());
            return;
        }

        // Tells afterTextChanged that the next change is this insertion, so the new link, which
        // already has the correct start, is not shifted by its own length.
        isLinkInput = true;
        int selectStart = mEditText.getSelectionStart();
        final int byteOffset = StringBytesUtils.utf8Length(currentText.substring(0, selectStart));

        final TextLink textLink;
        if (EmojiSpanHelper.isEmojiInfoValid(emojiInfo)) {//为表情链接
            // A meme link spans the UTF-8 byte length of its code. Every other link is recorded
            // with a fixed length of 2.
            textLink = new TextLink(23, byteOffset,
                StringBytesUtils.utf8Length(emojiInfo.code), emojiInfo.code, emojiInfo.extra);
        } else {
            textLink = new TextLink(1, byteOffset, 2,
                emojiInfo.code);
        }

        // The new link goes before any existing link at the same byte start. afterTextChanged then
        // skips the first match, which is the new link, and shifts the older one.
        int index = -1;
        for (int i = 0; i < mLinkList.size(); i++) {
            TextLink link = mLinkList.get(i);
            if (link.start == byteOffset) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mLinkList.add(index, textLink);
        } else {
            mLinkList.add(textLink);
        }

        if (EmojiSpanHelper.isEmojiInfoValid(emojiInfo)) {
            SpannableString urlSpan = EmojiSpanHelper.createUrlSpanWithSize(mEditText, emojiInfo.code,
                emojiInfo.url, mMemeSize, mMemeSize, mMemePadding);
            mEditText.getText().insert(selectStart, urlSpan);
            mCurInputMemeEmojiSize++;
            TLog.d(TAG, "mCurInputMemeEmojiSize = " + mCurInputMemeEmojiSize);
        } else {
            SpannableString iconSpan = EmojiParser.getIconSpan(emojiInfo.type, "em");
            mEditText.getText().insert(selectStart, iconSpan);
        }
    }

    /**
     * 删除表情
     *
     * @return {@code true} 标示删除了表情，{@code false} 标示不是删除表情操作。
     */
    protected boolean deleteEmoji() {
        int selectStart = mEditText.getSelectionStart();
        if (selectStart == 0 || mLinkList.size() == 0) {
            return false;
        }
        Editable editable = mEditText.getText();
        String src = editable.toString();
        final int byteOffset = StringBytesUtils.utf8Length(src.substring(0, selectStart));
        for (int i = 0; i < mLinkList.size(); i++) {
            final TextLink link = mLinkList.get(i);
            int linkStart = link.start;
            int linkEnd = linkStart + link.length;

            if (link.type == 23) {
                if (linkStart < byteOffset && linkEnd >= byteOffset) {
                    mLinkList.remove(i);
                    mCurInputMemeEmojiSize--;

                    TLog.d(TAG, "mCurInputMemeEmojiSize = " + mCurInputMemeEmojiSize);

                    String sourceString = editable.toString();
                    // Link bounds are byte offsets, so they are turned back into char indices
                    // using the length of the prefix that EmojiParser.substringBytes returns. A
                    // null result counts as index 0.
                    String subString = EmojiParser.substringBytes(sourceString, linkStart);
                    String subString2 = EmojiParser.substringBytes(sourceString, linkEnd);
                    int start = subString == null ? 0 : subString.length();
                    int end = subString2 == null ? 0 : subString2.length();

                    if (start < end) {
                        editable.delete(start, end);
                    }

                    return true;
                }
            } else {
                if (linkEnd == byteOffset) {
                    mLinkList.remove(i);
                    String subString = EmojiParser.substringBytes(editable.toString(), link.start);
                    int index = subString == null ? 0 : subString.length();
                    editable.delete(index, link.length + index);
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean isLinkInput = false;
    protected View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Returning true consumes the key, so the EditText does not also delete a char
                // after the emoji text has been removed.
                return deleteEmoji();
            }
            return false;
        }
    };

    protected View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mCbEmoji != null) {
                    mCbEmoji.setChecked(false);
                }
                // Taking focus closes the emoji toggle and re-enables send when the box already
                // has text.
                if (mEditText != null && mEditText.getText().length() > 0) {
                    mTvSend.setEnabled(true);
                }
            }
        }
    };
    /**
     * Shifts the byte offsets of links after an edit by the change in UTF-8 length. It records the
     * length before the edit, then compares it with the length afterward.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        int mLengthBeforeChange;
        int mLengthDelta;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mLengthBeforeChange = StringBytesUtils.utf8Length(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                mTvSend.setEnabled(true);
            } else {
                mTvSend.setEnabled(false);
            }

            int selStart = mEditText.getSelectionStart();
            // No shifting is needed when the cursor ends at the end of the text or no links exist.
            // isLinkInput is still reset so the flag never outlives one edit.
            if (selStart != mEditText.getText().length() && mLinkList.size() != 0) {
                mLengthDelta = StringBytesUtils.utf8Length(s) - mLengthBeforeChange;
                //修改链接信息
                int byteOffset = StringBytesUtils.utf8Length(mEditText.getText().toString().substring(0,
                    selStart)) - mLengthDelta;
                for (int i = 0; i < mLinkList.size(); i++) {
                    final TextLink link = mLinkList.get(i);
                    if (link.start > byteOffset) {
                        link.start = link.start + mLengthDelta;
                    } else if (link.start == byteOffset) {
                        // The first link found at the edit point after an addEmoji insertion is
                        // the new link, and it is left in place. Any later link at the same start
                        // is shifted.
                        if (mLengthDelta > 0 && isLinkInput) {
                            isLinkInput = false;
                        } else {
                            link.start = link.start + mLengthDelta;
                        }
                    }
                }
                isLinkInput = false;
            } else {
                isLinkInput = false;
            }

        }
    };

    @Override
    public void dismiss() {
        if (mEditText != null) {
            // The cursor is hidden before the dialog closes.
            mEditText.setCursorVisible(false);
        }
        super.dismiss();
    }

    public void dismissAfterSend(boolean needDismiss) {
        shouldDismissAfterSend = needDismiss;
    }

    /**
     * Moves focus off the EditText by making the send button focusable and requesting focus for
     * it. SoftKeyboardUtils is not called here.
     */
    public void hideKeyboard() {
        mTvSend.setFocusableInTouchMode(true);
        mTvSend.setFocusable(true);
        mTvSend.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentResIds.closeArea) {//关闭
            close();
        } else if (id == MomentResIds.emojiCheckBox) {
            if (mEmojiView.getVisibility() != View.VISIBLE) {
                SoftKeyboardUtils.hideSoftKeyboard(mEditText);
                // The panel is shown 50 ms after the keyboard hide request, rather than at the
                // same moment.
                ThreadPool.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEmojiView.setVisibility(View.VISIBLE);
                    }
                }, 50);

            } else {
                SoftKeyboardUtils.showSoftKeyboard(mEditText);
                if (mCbEmoji != null) {
                    mCbEmoji.setChecked(false);
                }
            }
        } else if (id == MomentResIds.sendButton) {//发送
            if (mCallback != null) {
                // Passes the raw text, the text with links stripped, the serialized link list and
                // the forward checkbox state. The text and the link list are cleared afterwards.
                mCallback.callback(mEditText.getText().toString(),
                    EmojiParser.stripLinks(mEditText.getText().toString(), mLinkList),
                    EmojiParser.serializeLinks(mLinkList),
                    forwradView.isChecked());
                mEditText.setText("");
                mLinkList.clear();
                mCurInputMemeEmojiSize = 0;
                if (shouldDismissAfterSend) {
                    close();
                }
            }
        } else if (id == MomentResIds.publishRuleTips) {
            String url = GameSettingCacheManager.getString("guidelineH5Url", "");
            // The dialog closes only when a guideline URL is configured and the page has been
            // opened.
            if (!TextUtils.isEmpty(url) && getContext() != null) {
                PageRouter.openUrl(getContext(), url);
                close();// 关闭输入框
            }
        } else if (id == MomentResIds.deleteEmojiIcon) {//删除表情
            deleteEmoji();
        }
    }

    public void sendCallback(Callback callback) {
        mCallback = callback;
    }

    public void setInputHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

}
