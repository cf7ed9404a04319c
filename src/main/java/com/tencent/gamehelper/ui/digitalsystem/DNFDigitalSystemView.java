/*
 * A FrameLayout that inflates its own layout and keeps references to the name, icon, subtitle,
 * status, value and container child views. Every constructor calls initViews, so those references
 * are set whether the view is built in code or from XML.
 */
package com.tencent.gamehelper.ui.digitalsystem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;

public class DNFDigitalSystemView extends FrameLayout {

    // View属性
    private TextView nameText;
    private AsyncImageView iconView;
    private TextView subtitleText;
    private ImageView statusIcon;
    private TextView valueText;
    private LinearLayout container;

    public DNFDigitalSystemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DNFDigitalSystemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DNFDigitalSystemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with attachToRoot true so the layout becomes a child of this view, then looks up
     * its children. If an id is missing from the layout, findViewById leaves the matching field
     * null.
     */
    private void initViews() {
        // 加载布局
        LayoutInflater.from(getContext()).inflate(LayoutRes.dnfDigitalSystemView, this, true);

        // 初始化View
        nameText = findViewById(IdRes.nameText);
        iconView = findViewById(IdRes.iconView);
        subtitleText = findViewById(IdRes.subtitleText);
        statusIcon = findViewById(IdRes.statusIcon);
        container = findViewById(IdRes.container);
        valueText = findViewById(IdRes.valueText);


    }


}
