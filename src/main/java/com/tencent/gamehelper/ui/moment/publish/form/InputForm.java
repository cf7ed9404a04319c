/*
 * Rich-text post editor made of a MomentInputComponent for the body and an optional single topic
 * label shown above it. setPublishParams must run first, because it looks up the views and wires
 * the click, focus, topic-picker and close listeners that the other methods rely on. The hasTopic
 * flag is shared by the picker listener, showTopic, the close button and onReset, and every change
 * of it posts a SubmitLongMomentFragment.FlagEvent. toPublishJson turns the body, emoji links, @
 * user ids and topics into publish JSON. setFormData goes the other way and rebuilds the text and
 * links from stored FormData.
 */
package com.tencent.gamehelper.ui.moment.publish.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.moment.MomentInputComponent;
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment.publish.FormData;
import com.tencent.gamehelper.ui.moment.publish.PublishParams;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputForm extends BaseForm {

    private MomentInputComponent input;

    private TextView topicText;
    private View topicCloseButton;
    private View topicContainer;

    /**
     * Refuses to open the topic picker while a topic is already shown, with a toast, so at most
     * one topic label exists. A picked link's info becomes the label through showTopic.
     */
    private MomentInputComponent.TopicPickerListener inputListener = new MomentInputComponent.TopicPickerListener() {
        @Override
        public boolean shouldBlockTopicPicker() {
            if(hasTopic) {
                TGTToast.showToast(getContext(),"只可使用一个话题");
            }
            return hasTopic;
        }

        @Override
        public void onGatherGameEmojiInput(TextLink link) {
            if(link != null) {
                showTopic(link.info);
            }
        }
    };

    /**
     * True from showTopic until the close button or onReset clears it. The picker listener reads
     * it to block a second topic.
     */
    private boolean hasTopic = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == MomentIdRes.inputEdit) {
                onInputFocused();
            }
        }
    };

    public InputForm(@NonNull Context context) {
        super(context);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputForm(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return MomentLayoutRes.formInput;
    }

    @Override
    public int getFormType() {
        return FormData.Form.RICH_TEXT.getValue();
    }

    /**
     * Puts the topic label's current text in front of the body, e.g. label "#t#" and body "hi"
     * give "#t#hi". An empty label leaves the text unchanged.
     */
    private String prependTopicText(String text) {
        StringBuilder sb = new StringBuilder(text);
        String topic = topicText.getText().toString();
        if(!TextUtils.isEmpty(topic)) {
            sb.insert(0,topic);
        }
        return sb.toString();
    }

    /**
     * Hands the input component to the publish listener and focuses it. Does nothing until
     * publish params with a listener have been set.
     */
    private void onInputFocused() {
        if (publishParams != null && publishParams.publishListener != null) {
            publishParams.publishListener.onInputAttached(input);
            input.requestFocus();
        }
    }

    /**
     * Builds the body text, prepending the topic label for CF-type gather games, then re-bases the
     * emoji links and strips their markup. It adds comma-joined @ user ids and topic info when
     * present. Returns null when both the stripped text and the link list are empty.
     */
    @Override
    public JSONObject toPublishJson() {
        String text = input.getText().toString();
        if (GameManager.isCFTypeGatherGame() && text != null) {
            text = prependTopicText(text);
        }
        //标题前的空白字符
        String leading = EmojiParser.leadingWhitespace(text);
        // Link offsets are counted in UTF-8 bytes, so the leading whitespace is measured in bytes
        // too; e.g. two ASCII spaces give padding 2.
        int padding = StringBytesUtils.utf8Length(leading);
        List<TextLink> links = input.copyEmojiSpans();
        List<TextLink> sentLinks = new ArrayList<>();
        for (TextLink l: links) {
            // Offsets are changed on copies, so the TextLink objects returned by copyEmojiSpans
            // keep their original starts.
            TextLink copy = new TextLink(l.type, l.start, l.length, l.info, l.extra);
            //同步减去行首空白字符数（字节）
            copy.start -= padding;
            String topic = topicText.getText().toString();
            if(!TextUtils.isEmpty(topic)) {
                // Each start moves back by the whitespace bytes and forward by the label's byte
                // length when the label is non-empty; e.g. start 10, padding 2 and a 5-byte label
                // give 13.
                copy.start += StringBytesUtils.utf8Length(topic);
            }
            sentLinks.add(copy);
        }
        String sent = EmojiParser.stripLinks(text, sentLinks);
        String linksJson = EmojiParser.serializeLinks(sentLinks);
        // With nothing to publish, the caller receives null rather than an empty object.
        if(TextUtils.isEmpty(sent) && sentLinks.size() == 0) return null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", getFormType());
            //去除原始字符串中的表情信息
            obj.put("text", sent);
            //序列化表情信息
            obj.put("links", linksJson);
            //添加艾特用户信息
            List<String> atList = this.input.getAtUserIds();
            if ( null != atList && atList.size() > 0 ){
                // Joins the ids with commas, e.g. [a, b, c] becomes "a,b,c". The field is added
                // only for a non-empty list.
                StringBuilder userList = new StringBuilder(atList.get(0)+"");
                for (int i=1; i<atList.size(); i++) {
                    userList.append(",");
                    userList.append(atList.get(i));
                }
                obj.put("atUserList", userList.toString());
            }
            //添加话题标签
            ArrayList<Map<String,Object>> topics = this.input.getTopicInfo();
            if ( topics.size() > 0 ) {
                obj.put("topic", topics);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the object filled so far is still returned.
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public JSONObject toOriginalJson() {
        // For rich text, the original JSON is identical to the publish JSON.
        return toPublishJson();
    }

    @Override
    public void setPublishParams(PublishParams params) {
        // Views are bound here. toPublishJson, getFormData, setFormData and all listeners
        // dereference them, so this must run before any of those.
        super.setPublishParams(params);
        input = findViewById(MomentIdRes.inputEdit);
        input.setOnClickListener(clickListener);
        // Focus is requested before the focus listener is attached, so this first focus change
        // does not call onInputFocused.
        input.requestFocus();
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onInputFocused();
                }
            }
        });
        input.setTopicPickerListener(inputListener);
        topicText = findViewById(MomentIdRes.topicText);
        topicContainer = findViewById(MomentIdRes.topicContainer);
        topicCloseButton = findViewById(MomentIdRes.topicClose);
        topicCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes showTopic: hides the label, restores equal 12dp padding on all sides,
                // clears the flag, removes the topic from the input, lifts the single-topic
                // restriction and posts FlagEvent(false).
                topicContainer.setVisibility(View.GONE);
                topicText.setText("");
                int padding = DensityUtils.dpToPx(getContext(), 12);
                input.setPadding(padding,padding,padding,padding);
                hasTopic = false;
                input.removeTopic();
                input.setSingleTopicOnly(false);
                EventCenter.getInstance().postObjectByType(new SubmitLongMomentFragment.FlagEvent(false));
            }
        });
        topicContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.showTopicPicker();
            }
        });

        // Caps the body at 2000 characters. setFilters replaces any filters the input already had.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
    }

    @Override
    public void onReset() {
        // Clears the flag and posts FlagEvent(false) only if a topic was shown, so repeated resets
        // post nothing. The label view itself is left untouched.
        if(hasTopic) {
            hasTopic = false;
            EventCenter.getInstance().postObjectByType(new SubmitLongMomentFragment.FlagEvent(false));
        }
    }

    @Override
    public FormData getFormData() {
        // Created lazily as a RICH_TEXT form; its text is refreshed from the input on every call.
        if(formData == null) {
            formData = new FormData();
            formData.type = FormData.Form.RICH_TEXT;
        }
        formData.text = input.getText().toString();
        return formData;

    }

    /**
     * Shows the label and raises the input's top padding to 48dp, with 12dp on the other sides,
     * while the label is visible. Then it sets hasTopic and posts FlagEvent(true).
     */
    private void showTopic(String content) {
        topicContainer.setVisibility(View.VISIBLE);
        topicText.setText(content);
        int padding = DensityUtils.dpToPx(getContext(), 12);
        int paddingTop = DensityUtils.dpToPx(getContext(), 48);
        input.setPadding(padding, paddingTop, padding, padding);
        hasTopic = true;
        EventCenter.getInstance().postObjectByType(new SubmitLongMomentFragment.FlagEvent(true));
    }

    @Override
    public void setFormData(FormData data) {
        super.setFormData(data);
        Log.d("InputForm","update:" + data);
        if(data == null) return;

        //先解析表情，
        int emojiSize = DensityUtils.dpToPx(AppContextHolder.getContext(), 23);
        CharSequence text = EmojiParser.buildEmojiText(getContext(), input, data.getOrgText(), data.thumbUrl, emojiSize, emojiSize, false, 0);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String topic = "";
        //删除话题标签
        if(data.images != null && data.images.size() > 0) {
            for(TopicItem topicItem : (List<TopicItem>) (List<?>) data.images) {
                String content = topicItem.name;
                if(TextUtils.isEmpty(content)) continue;
                if(TextUtils.isEmpty(topic)) {
                    topic = content;
                }
                int start = TextUtils.indexOf(text, content);
                if(start >= 0) {
                    CharSequence charSequence = text.subSequence(0, start);
                    if(!TextUtils.isEmpty(charSequence)) {
                        //保留话题标签之前的字符串
                        builder.append(new SpannableStringBuilder(charSequence));
                    }
                    text = text.subSequence(start + content.length(),text.length());
                }
            }
        }
        if(!TextUtils.isEmpty(text)) {
            builder.append(new SpannableStringBuilder(text));
        }

        input.setText(builder);
        List<TextLink> list = (List<TextLink>) (List<?>) data.getLinkList();
        // Stored link starts include the topic label's bytes, so they are moved back by its UTF-8
        // length and clamped at 0; e.g. a 9-byte label turns start 20 into 11 and start 5 into 0.
        if(!TextUtils.isEmpty(topic)) {
            showTopic(topic);
            for(TextLink link : list) {
                int length = StringBytesUtils.utf8Length(topic);
                int old = link.start;
                link.start = old - length < 0? 0 : old - length;
            }
        }

        //把解析的表情添加进去
        input.addEmojiList(list);
    }

    public interface FormCallback{

    }

}
