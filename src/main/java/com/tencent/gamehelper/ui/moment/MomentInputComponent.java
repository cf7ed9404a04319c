/*
 * Turns an editable text field for composing a moment into one that tracks rich inserts: emoji,
 * memes, @mentions and topics each get a TextLink in emojiSpans, whose start and length are
 * measured with TextPositionUtils.countPosition rather than raw char indices. The text watcher
 * keeps those records in step with edits, the key listener deletes a whole mention, meme or emoji
 * on backspace, and the selection listener pushes the cursor out of mentions. Typing "@" or "#"
 * opens a contact or topic picker with request code 6 or 7, and the host must pass its
 * onActivityResult to this view so the choice is inserted as highlighted text plus a record. Every
 * programmatic insert sets ignoreTextChange before editing, so the watcher leaves the fresh record
 * where it was placed.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.DensityUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.ActivityUtils;
import com.tencent.common.util.JsonUtils;
import com.tencent.common.util.KeyboardUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.moment.MomentColors;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.memeconfig.MemeConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.router.RouterBuilder;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiEntry;
import com.tencent.gamehelper.ui.chat.emoji.EmojiSpanUtils;
import com.tencent.gamehelper.ui.chat.emoji.MemeEmojiUtils;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.utils.TextPositionUtils;
import com.tencent.gamehelper.view.CEditText;
import com.tencent.gamehelper.view.TGTToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The editable text and emojiSpans must change together: each insert method adds its record and
 * its text in the same call, and the listeners registered in init repair the records after user
 * edits.
 */
public class MomentInputComponent extends CEditText {
    private Activity activity;
    private BaseFragment fragment;
    private EditableListener editableListener;
    private TopicPickerListener topicPickerListener;
    private boolean pendingAtAll;
    /**
     * Insert methods refuse text past this limit, but the watcher only shows a toast once typed
     * text reaches it; it does not cut the text.
     */
    private int maxLength = 2000;
    /**
     * One-shot switch: when true, the next afterTextChanged skips shifting records and clears the
     * flag itself.
     */
    private boolean skipEmojiSync = false;

    // span types: 1 emoji, 16 @mention, 17 topic, 23 meme
    private List emojiSpans = new ArrayList();
    /**
     * Number of type 23 records. It rises in addEmojiList and insertEmoji and falls when the
     * watcher or handleBackspace drops a meme, and it is compared with memeMaxCount.
     */
    private int curInputMemeEmojiSize;
    /**
     * Loaded once in init from MemeConfigManager.
     */
    private int memeMaxCount;
    /**
     * Pixel width and height of meme images, from 32dp; emojiPadding comes from 2dp.
     */
    private final int emojiSize;
    private final int emojiPadding;
    /**
     * Set just before a programmatic insert. afterTextChanged then leaves the first record whose
     * start equals the insert point unshifted (the one just added) and clears the flag.
     */
    private boolean ignoreTextChange;

    // keeps the selection from landing inside an @mention
    private class SelectionFixer implements CEditText.SelectionListener {
        SelectionFixer() {
        }

        @Override
        public void onSelectionChanged2(int start, int end) {
            int emojiEndPos;
            int index;
            int emojiStartPos;
            // Only type 16 records are checked; emoji, memes and topics may still hold the cursor
            // inside them.
            String content = MomentInputComponent.this.getText().toString();
            if (MomentInputComponent.this.emojiSpans != null) {
                for (TextLink data : (List<TextLink>) MomentInputComponent.this.emojiSpans) {
                    if (data.type == 16) {
                        // Treating the lengths of the prefixes returned by substringByPosition as
                        // char offsets: index is one char past the mention start, and emojiEndPos
                        // is its last char. Example: a mention filling chars 3..8 gives index 4
                        // and emojiEndPos 8, so only offsets 4..8 count as inside.
                        String startStr = EmojiSpanUtils.substringByPosition(content, data.start);
                        String endStr = EmojiSpanUtils.substringByPosition(content, data.start + data.length);
                        if (startStr == null) {
                            index = 0;
                        } else {
                            index = startStr.length() + 1;
                        }
                        if (endStr == null) {
                            emojiEndPos = 0;
                        } else {
                            emojiEndPos = endStr.length() - 1;
                        }
                        // A start inside the mention moves to just after it (9 in the example).
                        if (start >= index && start <= emojiEndPos) {
                            start = emojiEndPos + 1;
                        }
                        // An end inside the mention moves back to the mention start (3), and is
                        // then raised to start if it fell below it. A collapsed cursor at 5
                        // therefore ends at 9, 9.
                        if (end < index || end > emojiEndPos) {
                            emojiStartPos = end;
                        } else {
                            emojiStartPos = index - 1;
                        }
                        if (emojiStartPos < start) {
                            emojiStartPos = start;
                        }
                        end = emojiStartPos;
                    }
                }
            }
            try {
                MomentInputComponent.this.setSelection(start, end);
            } catch (Exception e) {
            }
        }
    }

    private boolean isHostDestroyed() {
        return (fragment != null && fragment.isDestroyed()) || (activity != null && ActivityUtils.isDestroyed(activity));
    }

    /**
     * Works in two halves: beforeTextChanged records the old sizes and drops records that a
     * deletion fully covers, then afterTextChanged shifts the records that lie behind the edit by
     * the change in position count.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        // Char length and countPosition count of the text before the edit, kept from
        // beforeTextChanged for the paired afterTextChanged.
        int beforeLength;
        int beforeCharCount;
        int charDelta;

        @Override
        public void afterTextChanged(Editable s) {
            int newLength = MomentInputComponent.this.getText().length();
            if (newLength >= MomentInputComponent.this.maxLength) {
                TGTToast.showToast("已达到字数上限");
            }
            if (MomentInputComponent.this.editableListener != null) {
                MomentInputComponent.this.editableListener.onEditableChanged(s);
            }
            int pos = MomentInputComponent.this.getSelectionStart();
            // Checks only what was just typed right before the cursor. Typing a lone "@" grows the
            // length 10 to 11 with the cursor at 11, so substring(10, 11) is "@". A paste of "@x"
            // does not match and opens nothing.
            if (newLength > this.beforeLength) {
                String typed = s.subSequence(Math.max(0, pos - (newLength - this.beforeLength)), pos).toString();
                if ("@".equals(typed)) {
                    // false tells the later mention insert to replace the typed "@" rather than
                    // keep it.
                    MomentInputComponent.this.showAtPicker(false);
                } else if ("#".equals(typed)) {
                    MomentInputComponent.this.showTopicPicker();
                }
            }
            // With the cursor at the end of the text, no records lie behind the edit, so shifting
            // is skipped. Both one-shot flags are reset here on every such path.
            if (pos == MomentInputComponent.this.getText().length() || MomentInputComponent.this.emojiSpans.size() == 0 || MomentInputComponent.this.skipEmojiSync) {
                MomentInputComponent.this.ignoreTextChange = false;
                MomentInputComponent.this.skipEmojiSync = false;
                return;
            }
            // shift the spans behind the edited position
            this.charDelta = TextPositionUtils.countPosition(s) - this.beforeCharCount;
            int startpos = TextPositionUtils.countPosition(MomentInputComponent.this.getText().toString().substring(0, pos)) - this.charDelta;
            for (int i = 0; i < MomentInputComponent.this.emojiSpans.size(); i++) {
                TextLink e = (TextLink) MomentInputComponent.this.emojiSpans.get(i);
                // Records after the edit point move by the delta. Example: inserting a
                // two-position emoji at position 4 moves a record at 7 to 9.
                if (e.start > startpos) {
                    e.start += this.charDelta;
                } else if (e.start == startpos) {
                    // When a record sits exactly at the edit point, a growing programmatic insert
                    // skips only the first such record, which the insert methods placed ahead of
                    // older ones. The flag is then cleared, so older records at the same start are
                    // still pushed right.
                    if (this.charDelta <= 0 || !MomentInputComponent.this.ignoreTextChange) {
                        e.start += this.charDelta;
                    } else {
                        MomentInputComponent.this.ignoreTextChange = false;
                    }
                }
            }
            MomentInputComponent.this.ignoreTextChange = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.beforeCharCount = TextPositionUtils.countPosition(s);
            this.beforeLength = s.length();
            // count > 0 means text is deleted or replaced. Records inside the removed range are
            // dropped in both cases, except when the whole text is replaced, as a restored view
            // state does with the same text.
            if (count > 0 && (after <= 0 || count < s.length())) {
                // drop the spans lying inside the deleted range
                CharSequence subStr1 = s.subSequence(0, start);
                CharSequence subStr2 = s.subSequence(0, start + count);
                int pos1 = TextPositionUtils.countPosition(subStr1);
                int pos2 = TextPositionUtils.countPosition(subStr2);
                List<TextLink> data = new ArrayList<>();
                for (TextLink obj : (List<TextLink>) MomentInputComponent.this.emojiSpans) {
                    // Records that reach past either end of the deleted range are kept even when
                    // they partly overlap it. Only records fully inside it are dropped, and each
                    // dropped meme lowers the meme count.
                    if (obj.start < pos1 || obj.start + obj.length > pos2) {
                        data.add(obj);
                    } else if (obj.type == 23) {
                        MomentInputComponent.this.curInputMemeEmojiSize--;
                        TLog.d("MomentInputComponent", "mCurInputMemeEmojiSize = " + MomentInputComponent.this.curInputMemeEmojiSize);
                    }
                }
                MomentInputComponent.this.emojiSpans.clear();
                MomentInputComponent.this.emojiSpans.addAll(data);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // 67 is KeyEvent.KEYCODE_DEL and 0 is ACTION_DOWN. Returning true from handleBackspace
            // consumes the key so the default one-char delete does not also run.
            if (keyCode != 67 || event.getAction() != 0) {
                return false;
            }
            return MomentInputComponent.this.handleBackspace();
        }
    };
    private CEditText.SelectionListener selectionFixer = new SelectionFixer();
    /**
     * While the field has focus, it stops the parent from stealing the gesture so the field can
     * scroll its own text. On ACTION_UP (masked action 1) it hands interception back. It always
     * returns false so normal touch handling still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ViewParent parent = view.getParent();
            if (parent == null || !MomentInputComponent.this.hasFocus()) {
                return false;
            }
            parent.requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & 255) != 1) {
                return false;
            }
            parent.requestDisallowInterceptTouchEvent(false);
            return false;
        }
    };
    /**
     * When true, showTopicPicker shows a toast instead of opening the picker.
     */
    private boolean singleTopicOnly = false;

    public interface EditableListener {
        /**
         * Called on every change after the length check, before any picker is opened or records
         * are shifted.
         */
        void onEditableChanged(Editable editable);
    }

    public interface TopicPickerListener {
        /**
         * Receives a topic record in place of inserting its text while
         * GameManager.isCFTypeGatherGame() is true.
         */
        void onGatherGameEmojiInput(TextLink spanItem);

        /**
         * Returning true stops showTopicPicker from launching the topic list.
         */
        boolean shouldBlockTopicPicker();
    }

    /**
     * Each constructor sizes the meme images before init, so the final fields are set before any
     * listener runs.
     */
    public MomentInputComponent(Context context) {
        super(context);
        this.emojiSize = DensityUtils.dp2px(AppContextHolder.getContext(), 32.0f);
        this.emojiPadding = DensityUtils.dp2px(AppContextHolder.getContext(), 2.0f);
        init();
    }

    public MomentInputComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.emojiSize = DensityUtils.dp2px(AppContextHolder.getContext(), 32.0f);
        this.emojiPadding = DensityUtils.dp2px(AppContextHolder.getContext(), 2.0f);
        init();
    }

    public MomentInputComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.emojiSize = DensityUtils.dp2px(AppContextHolder.getContext(), 32.0f);
        this.emojiPadding = DensityUtils.dp2px(AppContextHolder.getContext(), 2.0f);
        init();
    }

    /**
     * Only meme items count toward the limit; plain emoji are never blocked by it.
     */
    private boolean isMemeLimitReached(EmojiEntry item) {
        return MemeEmojiUtils.isMeme(item) && this.curInputMemeEmojiSize >= this.memeMaxCount;
    }

    /**
     * Returns true whenever the gather-game mode is on, even with no listener set; insertTopic
     * then skips inserting text.
     */
    private boolean handleGatherGameEmoji(TextLink spanItem) {
        if (!GameManager.isCFTypeGatherGame()) {
            return false;
        }
        TopicPickerListener topicPickerListener = this.topicPickerListener;
        if (topicPickerListener != null) {
            topicPickerListener.onGatherGameEmojiInput(spanItem);
        }
        return true;
    }

    private SpannableString createHighlightSpan(String text) {
        SpannableString result = new SpannableString(text);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not take the
        // highlight color.
        result.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(MomentColors.highlight)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Used only in gather-game mode. If a topic record with content exists, the listener gets the
     * new record and the old record leaves the list, so at most one topic remains. Returns false
     * when the builder or the list is empty.
     */
    protected boolean removeTopicIfPresent(SpannableStringBuilder spanBuilder, TextLink spanItem) {
        if (!GameManager.isCFTypeGatherGame()) {
            return false;
        }
        if (spanBuilder == null || spanBuilder.length() <= 0 || this.emojiSpans == null || this.emojiSpans.size() <= 0) {
            return false;
        }
        TextLink existingTopic = null;
        Iterator it = this.emojiSpans.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TextLink span = (TextLink) it.next();
            if (span.type == 17 && span.info != null) {
                getText();
                handleGatherGameEmoji(spanItem);
                existingTopic = span;
                break;
            }
        }
        if (existingTopic != null) {
            // Only the record is removed; the editable text is left as it is.
            this.emojiSpans.remove(existingTopic);
            return true;
        }
        return false;
    }

    // request code 7: topic picker, 6: contact picker
    public void onActivityResult(int requestCode, int result, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled pickers change nothing.
        if (result == -1) {
            if (requestCode == 7) {
                String key = getText().toString();
                int editStart = getSelectionStart();
                if (editStart > 0) {
                    String lastStr = getText().subSequence(editStart - 1, editStart).toString();
                    // The "#" that opened the picker is deleted so the topic text replaces it,
                    // unless the cursor lies within an existing topic record.
                    if (TextUtils.equals("#", lastStr)) {
                        boolean isTopicInput = false;
                        Iterator it = this.emojiSpans.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                TextLink span = (TextLink) it.next();
                                if (span.type == 17) {
                                    String startStr = EmojiSpanUtils.substringByPosition(key, span.start);
                                    String endStr = EmojiSpanUtils.substringByPosition(key, span.start + span.length);
                                    if (startStr != null && endStr != null && editStart >= startStr.length() && editStart <= endStr.length()) {
                                        isTopicInput = true;
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        if (!isTopicInput) {
                            getText().delete(editStart - 1, editStart);
                        }
                    }
                }
                // Read after the deletion so the topic lands where the "#" was. In gather-game
                // mode the position is forced to 0.
                int position = getSelectionStart();
                if (GameManager.isCFTypeGatherGame()) {
                    position = 0;
                }
                AllTopicActivity.TopicTag tag = new AllTopicActivity.TopicTag();
                tag.name = data.getStringExtra("key");
                tag.id = data.getStringExtra("id");
                insertTopic(position, tag);
                // The soft keyboard is shown again after a 500 ms delay on the main thread, after
                // the result has been handled.
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(MomentInputComponent.this, MomentInputComponent.this.getContext());
                    }
                }, 500);
            }
            if (requestCode == 6) {
                Object object = data.getSerializableExtra("data");
                // Expects a non-empty ArrayList of AppContact or Contact under "data"; anything
                // else is ignored.
                if ((object instanceof ArrayList) && ((ArrayList) object).size() > 0) {
                    addAtContacts((ArrayList) object);
                }
            }
        }
    }

    /**
     * Sends the current topic names to the picker. The host activity is tried before the fragment,
     * and the result comes back through the host's onActivityResult with code 7.
     */
    public void showTopicPicker() {
        if (!isHostDestroyed()) {
            if (this.singleTopicOnly) {
                TGTToast.showToast(getContext(), "只可使用一个话题");
                return;
            }
            TopicPickerListener topicPickerListener = this.topicPickerListener;
            if (topicPickerListener == null || !topicPickerListener.shouldBlockTopicPicker()) {
                Activity targetActivity = null;
                if (this.activity != null) {
                    targetActivity = this.activity;
                } else if (this.fragment != null) {
                    targetActivity = this.fragment.getActivity();
                }
                if (targetActivity != null) {
                    Intent intent = new Intent(targetActivity, AllTopicActivity.class);
                    intent.putExtra("topics", getTopicNames());
                    intent.putExtra("formTopicSelect", true);
                    if (this.activity != null) {
                        this.activity.startActivityForResult(intent, 7);
                    } else {
                        this.fragment.startActivityForResult(intent, 7);
                    }
                }
            }
        }
    }

    /**
     * Aborts when the cursor sits strictly inside a non-topic record; a toast is shown only for
     * atAll calls. Otherwise it stores atAll for addAtContacts and opens the "selectContact" route
     * with code 6, trying the fragment before the activity.
     */
    protected void showAtPicker(boolean atAll) {
        if (!isHostDestroyed()) {
            CharSequence content = getText().subSequence(0, getSelectionStart());
            int posStart = TextPositionUtils.countPosition(content);
            for (int i = 0; i < this.emojiSpans.size(); i++) {
                TextLink e = (TextLink) this.emojiSpans.get(i);
                if (e.type != 17) {
                    int posEnd = e.start + e.length;
                    if (e.start < posStart && posStart < posEnd) {
                        if (atAll) {
                            TGTToast.showToast("无效的@位置，请重新定位光标位置！");
                            return;
                        }
                        return;
                    }
                }
            }
            this.pendingAtAll = atAll;
            if (this.fragment != null) {
                UiRouter.openForResult(this.fragment.getContext(), new RouterBuilder(getContext()).path("selectContact").build(), 6);
            } else if (this.activity != null) {
                UiRouter.openForResult(this.activity, new RouterBuilder(getContext()).path("selectContact").build(), 6);
            }
        }
    }

    /**
     * Appends the given records as they are, so their positions must already match the current
     * text. Null items are skipped, and memes raise the meme count.
     */
    public void addEmojiList(List emojiList) {
        if (emojiList != null) {
            if (this.emojiSpans == null) {
                this.emojiSpans = new ArrayList();
            }
            for (TextLink emoji : (List<TextLink>) emojiList) {
                if (emoji != null) {
                    if (emoji.type == 23) {
                        this.curInputMemeEmojiSize++;
                    }
                    this.emojiSpans.add(emoji);
                }
            }
        }
    }

    /**
     * Drops only the first topic record with content from the list; any topic text stays in the
     * editable.
     */
    public void removeTopic() {
        List<TextLink> pendingRemoval = new ArrayList<>();
        TextLink topicToRemove = null;
        Iterator it = this.emojiSpans.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TextLink spanItem = (TextLink) it.next();
            if (spanItem != null && spanItem.type == 17 && !TextUtils.isEmpty(spanItem.info)) {
                topicToRemove = spanItem;
                break;
            }
        }
        if (topicToRemove != null) {
            pendingRemoval.add(topicToRemove);
        }
        if (pendingRemoval.size() > 0) {
            this.emojiSpans.removeAll(pendingRemoval);
        }
    }

    public void setSkipEmojiSync(boolean skipEmojiSync) {
        this.skipEmojiSync = skipEmojiSync;
    }

    public void setSingleTopicOnly(boolean singleTopicOnly) {
        this.singleTopicOnly = singleTopicOnly;
    }

    public void setEditableListener(EditableListener editableListener) {
        this.editableListener = editableListener;
    }

    public void setTopicPickerListener(TopicPickerListener listener) {
        this.topicPickerListener = listener;
    }

    /**
     * Needs two chars of room below maxLength. A meme record spans the position count of its code;
     * a plain emoji record always spans 2.
     */
    public void insertEmoji(EmojiEntry item) {
        String content = getText().toString();
        if (content.length() > this.maxLength - 2) {
            TGTToast.showToast("已达到字数上限");
        } else if (isMemeLimitReached(item)) {
            TGTToast.showToast(MemeConfigManager.getEmojiMaxLimitTip());
        } else {
            // The flag is set and the record is added before the text goes in, so the watcher sees
            // the new record when the insert triggers it.
            this.ignoreTextChange = true;
            int editStart = getSelectionStart();
            int startPos = TextPositionUtils.countPosition(content.substring(0, editStart));
            TextLink tempSpanItem = MemeEmojiUtils.isMeme(item) ? new TextLink(23, startPos, TextPositionUtils.countPosition(item.code), item.code, item.extra) : new TextLink(1, startPos, 2, item.code);
            int i = 0;
            // Places the new record in front of the first record with the same start. The watcher
            // then treats it as the fresh one and shifts the older record past the new emoji.
            while (true) {
                if (i >= this.emojiSpans.size()) {
                    i = -1;
                    break;
                } else if (((TextLink) this.emojiSpans.get(i)).start == startPos) {
                    break;
                } else {
                    i++;
                }
            }
            if (i != -1) {
                this.emojiSpans.add(i, tempSpanItem);
            } else {
                this.emojiSpans.add(tempSpanItem);
            }
            if (MemeEmojiUtils.isMeme(item)) {
                // Memes go in as an image span built from the code and url at emojiSize by
                // emojiSize; plain emoji go in through EmojiSpanUtils.createEmojiSpan.
                SpannableString spannableEmoji = MemeEmojiUtils.createMemeSpan(this, item.code, item.url, this.emojiSize, this.emojiSize, this.emojiPadding);
                getText().insert(editStart, spannableEmoji);
                this.curInputMemeEmojiSize++;
                TLog.d("MomentInputComponent", "mCurInputMemeEmojiSize = " + this.curInputMemeEmojiSize);
                return;
            }
            SpannableString emojiSpan = EmojiSpanUtils.createEmojiSpan(item.name, "em");
            getText().insert(editStart, emojiSpan);
        }
    }

    /**
     * position is a char offset. With showAt false, the char just before it is taken as a typed
     * "@" and replaced, so the record's start is computed without that char. The length check
     * counts the nickname plus one for the "@".
     */
    public void insertAtMention(int position, String userIdStr, String nickname, boolean showAt) {
        String content = getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        if (content.length() + nickname.length() + 1 > this.maxLength) {
            TGTToast.showToast("已达到字数上限");
            return;
        }
        String contentBefore = content.substring(0, position);
        if (!showAt) {
            // drop the typed "@"
            contentBefore = contentBefore.substring(0, contentBefore.length() - 1);
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");
        // An empty user id inserts nothing, and the typed "@" is not removed either.
        if (!TextUtils.isEmpty(userIdStr)) {
            String atNickname = "@" + nickname;
            int start = TextPositionUtils.countSpanPosition(contentBefore, this.emojiSpans);
            int startEnd = TextPositionUtils.countPosition(atNickname);
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userIdStr);
                json.put("nickname", atNickname);
                // The record's content is JSON holding the user id and the nickname including its
                // "@". getAtUserIds and addAtContacts read the id back from it.
                TextLink spanItem = new TextLink(16, start, startEnd, json.toString());
                // Added at index 0 so that, on the watcher pass this insert triggers, it is the
                // first record found at the insert point.
                this.emojiSpans.add(0, spanItem);
            } catch (JSONException e) {
            }
            spanBuilder.append(createHighlightSpan(atNickname));
        }
        if (spanBuilder.length() > 0) {
            Editable editable = getText();
            int insertPosition = position;
            if (!showAt) {
                insertPosition = position - 1;
                editable.delete(position - 1, position);
            }
            this.ignoreTextChange = true;
            editable.insert(insertPosition, spanBuilder);
        }
    }

    /**
     * Removes contacts that are already mentioned from the passed list (mutating it) and names
     * them in a toast. If existing plus new mentions exceed the "momentAtMax" setting (default 5),
     * nothing is inserted.
     */
    protected void addAtContacts(ArrayList list) {
        int atMax = GameSettingCacheManager.getInt("momentAtMax", 5);
        String repeatName = "";
        int length = 0;
        for (TextLink e : (List<TextLink>) this.emojiSpans) {
            if (e.type == 16) {
                length++;
                try {
                    long atUserId = JsonUtils.optLong(new JSONObject(e.info), "userId");
                    Iterator it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Serializable contact = (Serializable) it.next();
                        long userId = -1;
                        String userName = "";
                        if (contact instanceof AppContact) {
                            AppContact appContact = (AppContact) contact;
                            userId = appContact.f_userId;
                            userName = appContact.f_nickname;
                        } else if (contact instanceof Contact) {
                            Contact gameContact = (Contact) contact;
                            userId = gameContact.f_userId;
                            userName = gameContact.f_roleName;
                        }
                        if (userId == atUserId) {
                            list.remove(contact);
                            repeatName = TextUtils.isEmpty(repeatName) ? userName : repeatName + "," + userName;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (length + list.size() > atMax) {
            TGTToast.showToast("已超过最大@人数！");
            return;
        }
        if (!TextUtils.isEmpty(repeatName)) {
            TGTToast.showToast(repeatName + "已包含在@里面");
        }
        if (list.size() != 0) {
            int editStart = getSelectionStart();
            int orderAtIndex = editStart;
            boolean atAll = this.pendingAtAll;
            int initLength = getText().length();
            for (int i = 0; i < list.size(); i++) {
                String userIdStr = null;
                String userName = null;
                Serializable user = (Serializable) list.get(i);
                if (user instanceof AppContact) {
                    AppContact appContact = (AppContact) user;
                    userIdStr = "" + appContact.f_userId;
                    userName = appContact.f_nickname;
                } else if (user instanceof Contact) {
                    Contact gameContact = (Contact) user;
                    userIdStr = "" + gameContact.f_userId;
                    userName = gameContact.f_roleName;
                }
                // The first mention replaces the typed "@" unless the picker was opened for atAll;
                // later ones keep their own "@".
                boolean atHas = i != 0 || atAll;
                // Each mention goes in after the previous one by adding the text growth so far to
                // the cursor. Example: cursor 5 after an "@" at char 4, so "@Bob" replaces it at
                // chars 4..7 and the text grows by 3. The next mention then goes in at 3 + 5 = 8.
                insertAtMention((getText().length() - initLength) + orderAtIndex, userIdStr, userName, atHas);
            }
        }
    }

    /**
     * The length check counts only the name, not the trailing space. A position past the end of
     * the text inserts nothing.
     */
    protected void insertTopic(int position, AllTopicActivity.TopicTag item) {
        if (!TextUtils.isEmpty(item.name)) {
            if (getText().length() + item.name.length() >= this.maxLength) {
                TGTToast.showToast("已达到字数上限");
                return;
            }
            String content = getText().toString();
            if (position <= content.length()) {
                String contentBefore = content.substring(0, position);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");
                int start = TextPositionUtils.countSpanPosition(contentBefore, this.emojiSpans);
                // The record spans only the name; the space appended after it is plain text.
                int startEnd = TextPositionUtils.countPosition(item.name);
                TextLink spanItem = new TextLink(17, start, startEnd, item.name);
                spanItem.id = item.id;
                SpannableString spannableString = new SpannableString(item.name);
                spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(MomentColors.highlight)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.append(spannableString);
                spanBuilder.append(" ");
                Editable editable = getText();
                this.ignoreTextChange = true;
                // In gather-game mode the text is never inserted: either an existing topic record
                // is replaced or the record goes to the listener. In both paths the new record is
                // still added at index 0.
                if (!removeTopicIfPresent(spanBuilder, spanItem) && !handleGatherGameEmoji(spanItem)) {
                    this.emojiSpans.add(0, spanItem);
                    editable.insert(position, spanBuilder);
                    return;
                }
                this.emojiSpans.add(0, spanItem);
            }
        }
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The emoji panel's delete key: a backspace through the key listener, so a whole mention, meme
     * or emoji goes at once.
     */
    public void deleteBackward() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Mention records whose JSON fails to parse are skipped. null is returned only if the record
     * list itself is null.
     */
    public ArrayList getAtUserIds() {
        if (this.emojiSpans != null) {
            ArrayList<Long> userIds = new ArrayList<>();
            for (TextLink e : (List<TextLink>) this.emojiSpans) {
                if (e.type == 16) {
                    try {
                        userIds.add(Long.valueOf(JsonUtils.optLong(new JSONObject(e.info), "userId")));
                    } catch (Exception ignored) {
                    }
                }
            }
            return userIds;
        }
        return null;
    }

    // text length with each meme counted as one character
    public int getRealTextLength() {
        if (getText() == null) {
            return 0;
        }
        int length = getText().length();
        for (int i = 0; i < this.emojiSpans.size(); i++) {
            TextLink data = (TextLink) this.emojiSpans.get(i);
            if (data != null && data.type == 23 && !TextUtils.isEmpty(data.info)) {
                length = Math.max(0, (length - data.info.length()) + 1);
            }
        }
        return length;
    }

    // deletes a whole span when backspace hits it
    protected boolean handleBackspace() {
        if (!isFocused()) {
            requestFocus();
        }
        int editStart = getSelectionStart();
        if (editStart == 0) {
            return false;
        }
        if (this.emojiSpans.size() == 0) {
            return false;
        }
        Editable editable = getText();
        int startpos = TextPositionUtils.countPosition(editable.toString().substring(0, editStart));
        for (int index = 0; index < this.emojiSpans.size(); index++) {
            TextLink e = (TextLink) this.emojiSpans.get(index);
            if (e.type != 17) {
                int emojiEndpos = e.start + e.length;
                if (e.type == 16 || e.type == 23) {
                    // A mention or meme is removed when the cursor is anywhere after its start up
                    // to its end. Example: a mention at start 4 with length 5 is removed for
                    // cursor positions 5..9.
                    if (e.start < startpos && emojiEndpos >= startpos) {
                        // The record leaves the list before its text is deleted, so the watcher's
                        // deletion pass cannot find it and lower the meme count a second time.
                        this.emojiSpans.remove(index);
                        if (e.type == 23) {
                            this.curInputMemeEmojiSize--;
                            TLog.d("MomentInputComponent", "mCurInputMemeEmojiSize = " + this.curInputMemeEmojiSize);
                        }
                        String content = editable.toString();
                        String startStr = EmojiSpanUtils.substringByPosition(content, e.start);
                        String endStr = EmojiSpanUtils.substringByPosition(content, emojiEndpos);
                        int start = startStr == null ? 0 : startStr.length();
                        int end = endStr == null ? 0 : endStr.length();
                        if (start < end) {
                            editable.delete(start, end);
                            return true;
                        }
                        return true;
                    }
                } else if (emojiEndpos == startpos) {
                    this.emojiSpans.remove(index);
                    String content = editable.toString();
                    String startStr = EmojiSpanUtils.substringByPosition(content, e.start);
                    editable.delete(startStr == null ? 0 : startStr.length(), startStr == null ? e.length : startStr.length() + e.length);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first topic record, so the list holds at most one name.
     */
    public ArrayList getTopicNames() {
        ArrayList list = new ArrayList(0);
        Iterator it = this.emojiSpans.iterator();
        while (true) {
            if (it.hasNext()) {
                TextLink spanItem = (TextLink) it.next();
                if (spanItem != null && spanItem.type == 17 && !TextUtils.isEmpty(spanItem.info)) {
                    list.add(spanItem.info);
                    break;
                }
            } else {
                break;
            }
        }
        return list;
    }

    public List getEmojiSpans() {
        return this.emojiSpans;
    }

    /**
     * Builds a new list of fresh TextLink objects made from every non-topic record; topics are
     * left out.
     */
    public List copyEmojiSpans() {
        List<TextLink> list = new ArrayList<>();
        for (TextLink spanItem : (List<TextLink>) this.emojiSpans) {
            if (spanItem.type != 17) {
                list.add(new TextLink(spanItem));
            }
        }
        return list;
    }

    /**
     * Like getTopicNames, returns at most one map, holding the first topic's id and name.
     */
    public ArrayList getTopicInfo() {
        ArrayList list = new ArrayList();
        Iterator it = this.emojiSpans.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            TextLink span = (TextLink) it.next();
            if (span != null && span.type == 17 && !TextUtils.isEmpty(span.info)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", span.id);
                map.put("name", span.info);
                list.add(map);
                break;
            }
        }
        return list;
    }

    /**
     * Run by every constructor. Each call registers the watcher again, so it should run only once
     * per view.
     */
    public void init() {
        addTextChangedListener(this.inputWatcher);
        setOnKeyListener(this.keyListener);
        setSelectionListener(this.selectionFixer);
        setOnTouchListener(this.touchListener);
        this.memeMaxCount = MemeConfigManager.getMaxEmojiLengthLimit();
    }
}
