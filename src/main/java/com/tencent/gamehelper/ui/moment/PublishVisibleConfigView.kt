/*
 * Shows a public row and a section row, marks the chosen one with a check icon and reports the
 * chosen type to one listener. The public row gives type 1; the section row gives 3 after
 * setInCircle(true) and 2 otherwise. updateSelection only redraws, while clicks go through
 * selectType, which redraws and then notifies, so an owner can preselect without firing the
 * listener.
 */
package com.tencent.gamehelper.ui.moment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.biz.moment.MomentIdRes
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.imageselect.DrawableRes
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager

class PublishVisibleConfigView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val publicAttrLayout: View
    private val sectionPublicAttrLayout: View

    private val publicItemSelect: ImageView
    private val sectionPublicItemSelect: ImageView

    private val sectionPublicAttr: TextView
    private val sectionPublicAttrDesc: TextView

    private var listener: ((Int) -> Unit)? = null

    /**
     * False until setInCircle(true), so by default the section row yields type 2.
     */
    private var inCircle = false

    init {

        LayoutInflater.from(context).inflate(MomentIdRes.view_publish_visible_config, this)

        publicAttrLayout = findViewById(MomentResIds.public_attr_layout)
        sectionPublicAttrLayout = findViewById(MomentResIds.section_public_attr_layout)

        publicItemSelect = findViewById(MomentResIds.public_item_select)
        sectionPublicItemSelect = findViewById(MomentResIds.section_public_item_select)

        sectionPublicAttr = findViewById(MomentResIds.section_public_attr)
        sectionPublicAttrDesc = findViewById(MomentResIds.section_public_attr_desc)

        publicAttrLayout.setOnClickListener {
            onPublicAttrClick()
        }
        sectionPublicAttrLayout.setOnClickListener {
            onSectionAttrClick()
        }
    }

    private fun onPublicAttrClick() {
        selectType(1)
    }

    private fun onSectionAttrClick() {
        if (inCircle) {
            selectType(3)
        } else {
            selectType(2)
        }
    }

    private fun getCircleName(): String {
        return GameSettingCacheManager.getString("circle_name", "圈子")
    }

    private fun selectType(type: Int) {
        updateSelection(type)
        listener?.invoke(type)
    }

    fun updateSelection(type: Int) {
        // Both icons are cleared first so only one row ever shows the check; any type other than
        // 1, including 2, 3 or an unknown value, marks the section row.
        publicItemSelect.setImageBitmap(null)
        sectionPublicItemSelect.setImageBitmap(null)
        if (type == 1) {
            publicItemSelect.setImageResource(DrawableRes.icon_selected)
        } else {
            sectionPublicItemSelect.setImageResource(DrawableRes.icon_selected)
        }
    }

    /**
     * With true, both section texts are rewritten around the circle name from the settings cache,
     * which falls back to a default when unset; with false the texts stay as they were and only
     * the flag changes.
     */
    fun setInCircle(isInCircle: Boolean) {
        if (isInCircle) {
            val circleName = getCircleName()
            sectionPublicAttr.text = String.format("仅当前%s可见", circleName)
            sectionPublicAttrDesc.text = String.format("%s的成员可见", circleName)
        }
        inCircle = isInCircle
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setListener(l: (Int) -> Unit) {
        listener = l
    }
}
