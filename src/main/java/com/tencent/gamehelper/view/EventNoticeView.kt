/*
 * Shows one event notice as a row of notice text, an experience count and a remote icon, inflated
 * once from a layout into this frame. Every constructor calls initViews, so the three lateinit
 * views are bound before any setter can run. Each setter returns this so calls can be chained, and
 * each ignores null or empty input, leaving whatever the view showed before.
 */
package com.tencent.gamehelper.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.bible.vangogh.ImageConfig
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.wegame.common.imageloader.WGImageLoader

class EventNoticeView : FrameLayout {
    private lateinit var vNoticeText: AppCompatTextView
    private lateinit var vNoticeIcon: AppCompatImageView
    private lateinit var vNoticeExpCount: AppCompatTextView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Inflates the layout with this frame as parent and attaches it, then looks the three children
     * up inside the inflated content; it must run before any setter touches the lateinit fields.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_event_notice, this, true)
        vNoticeExpCount = findViewById(ViewIds.tv_notice_exp_count)
        vNoticeText = findViewById(ViewIds.tv_notice_text)
        vNoticeIcon = findViewById(ViewIds.iv_notice_icon)
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so inside the check expCount is non-null and
     * toString yields the same text; passing null or empty keeps the current count on screen.
     */
    fun setExpCount(expCount: String?): EventNoticeView {
        this.apply {
            if (!TextUtils.isEmpty(expCount)) {
                vNoticeExpCount.text = expCount.toString()
            }
        }
        return this
    }

    fun setNoticeText(text: String?): EventNoticeView {
        this.apply {
            if (!TextUtils.isEmpty(text)) {
                vNoticeText.text = text
            }
        }
        return this
    }

    /**
     * The URL is handed to WGImageLoader with a default-configured ImageConfig and no listener; an
     * empty or null URL leaves the existing icon untouched.
     */
    fun setIconUrl(iconUrl: String?): EventNoticeView {
        this.apply {
            if (!TextUtils.isEmpty(iconUrl)) {
                WGImageLoader.loadWithListener(
                    iconUrl, vNoticeIcon,
                    ImageConfig().apply { setupDefaults() },
                    null
                )

            }
        }
        return this
    }
}
