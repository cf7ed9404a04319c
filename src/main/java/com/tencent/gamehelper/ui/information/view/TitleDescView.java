/*
 * Shows a title line and an optional description line for a feed item. bind sets the title and,
 * when the bean's f_param JSON is present and title-only mode is off, parses that JSON for the
 * description text and a "button" object. onClick later passes the button object to JumpRouter.
 * setClickListener must be called before the description view receives clicks.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.databinding.LayoutTitleDescBinding;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;

import org.json.JSONObject;

/**
 * desc视图，作为标题存在
 */
public class TitleDescView extends LinearLayout implements View.OnClickListener {
    TextView descView;
    TextView titleView;

    private LayoutTitleDescBinding binding;
    private InformationItem info;
    private InfoPageState clickListener;
    private String text;
    private JSONObject buttonParams;
    private Context context;

    public TitleDescView(Context context) {
        super(context);
        initViews(context);
    }

    public TitleDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        binding = LayoutTitleDescBinding.inflate(LayoutInflater.from(context), this);
        titleView = binding.title;
        descView = binding.desc;
    }

    public void setClickListener(InfoPageState infoPageState) {
        clickListener = infoPageState;
        descView.setOnClickListener(this);
    }

    public void setArrowVisible(boolean visible) {
        // Passing false removes the end arrow; the 8dp padding is set either way.
        descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? InfoDrawableIds.arrowDrawableId : 0, 0);
        descView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 8.0F));
    }

    public void bind(InformationItem info) {
        if (info == null || info.bean == null) {
            return;
        }

        this.info = info;

        titleView.setText(info.bean.f_title);

        // An empty or null f_param, or isShowTitleOnly, hides the description.
        if (TextUtils.isEmpty(info.bean.f_param) || info.bean.isShowTitleOnly) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);

            // 获取展示的文字和可点击按钮文字的参数
            try {
                // optString returns "" when "text" is missing. Any parse failure, including
                // malformed JSON, leaves empty text and no button, so the line shows blank and
                // taps do nothing.
                JSONObject jsonObject = new JSONObject(info.bean.f_param);
                text = jsonObject.optString("text");
                buttonParams = jsonObject.optJSONObject("button");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                text = "";
                buttonParams = null;
            }

            descView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only for a view whose id is buttonViewId, and only when a "button" object was
        // parsed.
        if (v.getId() == BizInfoResourceIds.buttonViewId) {
            if (buttonParams != null) {
                JumpRouter.jumpWithJsonObject(context, buttonParams);
            }
        }
    }
}
