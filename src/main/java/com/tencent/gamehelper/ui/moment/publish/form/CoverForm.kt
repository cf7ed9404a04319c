/*
 * Shows the article's cover picture inside the publish editor and turns its data into JSON for
 * upload. setPublishParams looks up the image, remove button and hint views, so it has to run
 * before setFormData. If it has not run, setFormData's view updates do nothing because the calls
 * are null-safe. When an icon is present, setFormData swaps the hint for a change prompt and loads
 * the picture. toPublishJson and toOriginalJson read the same formData to build the published and
 * original payloads, and a tap anywhere on the form goes to the publish listener's onCancel.
 */
package com.tencent.gamehelper.ui.moment.publish.form

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.biz.moment.R
import com.tencent.gamehelper.ui.moment.publish.FormData
import com.tencent.gamehelper.ui.moment.publish.PublishParams
import com.tencent.gamehelper.ui.specification.R as SpecificationR
import com.tencent.wegame.common.imageloader.ImageLoader
import org.json.JSONException
import org.json.JSONObject

class CoverForm(context: Context) : BaseForm(context), View.OnClickListener {

    override fun getLayoutRes(): Int {
        return R.layout.form_cover
    }

    private var coverImage: ImageView? = null
    private var removeButton: ImageView? = null
    private var hintText: TextView? = null
    private var defaultHintText: CharSequence? = null
    private var defaultHintColors: ColorStateList? = null
    private var defaultHintDrawables: Array<out Drawable?>? = null
    private var defaultCover: Drawable? = null

    override fun setPublishParams(wrapper: PublishParams?) {
        super.setPublishParams(wrapper)
        this.coverImage = findViewById(R.id.cover_image)
        this.removeButton = findViewById(R.id.cover_remove)
        this.hintText = findViewById(R.id.cover_hint)

        // red asterisk marking the cover as required
        val span = SpannableString("*")
        // The span covers exactly the one character from 0 to 1, so only the asterisk turns red
        // and the hint's own text keeps its color.
        span.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        hintText?.append(span)
        defaultHintText = hintText?.text
        defaultHintColors = hintText?.textColors
        defaultHintDrawables = hintText?.compoundDrawables
        defaultCover = coverImage?.drawable

        // The listener is set on the form itself rather than on the cover image, so any tap on the
        // form reaches onClick.
        setOnClickListener(this)
    }

    override fun setFormData(data: FormData?) {
        super.setFormData(data)
        // The remove button starts hidden on every call, so null data or an empty icon leaves it
        // hidden; on that path the hint text and cover image return to their initial state.
        removeButton?.visibility = View.INVISIBLE

        if (data != null && !TextUtils.isEmpty(data.icon)) {
            removeButton?.visibility = View.VISIBLE

            if (!TextUtils.isEmpty(data.icon)) {
                hintText?.text = context.getString(R.string.cover_change_hint)
                hintText?.setTextColor(context.resources.getColor(SpecificationR.color.hint_highlight))
                hintText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cover_edit, 0, 0, 0)
                ImageLoader.loadImage(data.icon, coverImage)
            }
        } else {
            defaultHintText?.let { hintText?.text = it }
            defaultHintColors?.let { hintText?.setTextColor(it) }
            defaultHintDrawables?.let { hintText?.setCompoundDrawables(it[0], it[1], it[2], it[3]) }
            coverImage?.setImageDrawable(defaultCover)
        }
    }

    override fun hasFunctionBar(): Boolean {
        return false
    }

    override fun getFormType(): Int {
        return FormData.Form.COVER.value
    }

    override fun onClick(view: View) {
        publishParams?.publishListener?.onCancel()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when
        // editing is switched off and on.
        if (enabled) {
            hintText?.visibility = View.VISIBLE
        } else {
            hintText?.visibility = View.INVISIBLE
        }
    }

    override fun toPublishJson(): JSONObject? {
        val formData = formData
        val `object` = JSONObject()
        // Returns null rather than an empty object when there is no icon, so the cover can be left
        // out of the published payload; an empty string still passes this check.
        if (formData == null || formData.icon==null) {
            return null
        }
        try {
            `object`.put("cover", formData.icon)
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }

        return `object`
    }

    override fun toOriginalJson(): JSONObject {
        val `object` = JSONObject()

        val formData = formData
        // With no icon the result is an empty object, never null.
        if (formData == null || TextUtils.isEmpty(formData.icon)) {
            return `object`
        }
        try {
            val original: String?
            if (formData.icon!!.startsWith("http")) {
                original = formData.icon
            } else {
                // strip the 7-character local scheme prefix
                original = formData.icon!!.substring(7)
            }
            `object`.put("type", getFormType())
            `object`.put("original", original)
            // The thumb reuses the original value, so a remote icon gives the same string under
            // both keys.
            `object`.put("thumb", original)
            `object`.put("width", formData.width)
            `object`.put("height", formData.height)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return `object`
    }
}
