/*
 * Stacks the parts of an article being edited in a vertical layout: a cover form and a title form
 * added at construction, followed by body forms for text, images, local videos and outer videos in
 * the order they are added. Only the body forms are kept in forms, which drives counts, moves and
 * deletes. The view children also include the cover and title at the top, so list indices and
 * child indices differ. setWrapper should come before any add, because each add passes the current
 * PublishParams to the new form. loadArticle rebuilds the whole editor from an ArticleForm by
 * routing each element to the matching add method.
 */
package com.tencent.gamehelper.ui.moment.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.biz.moment.R
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.modulebasecommon.R as CommonR
import com.tencent.gamehelper.ui.moment.model.ArticleForm
import com.tencent.gamehelper.ui.moment.model.PhotoElem
import com.tencent.gamehelper.ui.moment.model.TextElem
import com.tencent.gamehelper.ui.moment.model.VideoElem
import com.tencent.gamehelper.ui.moment.publish.FormData
import com.tencent.gamehelper.ui.moment.publish.PublishParams
import com.tencent.gamehelper.ui.moment.publish.form.BaseForm
import com.tencent.gamehelper.ui.moment.publish.form.CoverForm
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction
import com.tencent.gamehelper.ui.moment.publish.form.ImageForm
import com.tencent.gamehelper.ui.moment.publish.form.InputForm
import com.tencent.gamehelper.ui.moment.publish.form.LocalVideoForm
import com.tencent.gamehelper.ui.moment.publish.form.OuterVideoForm
import com.tencent.gamehelper.ui.moment.publish.form.TitleForm
import com.tencent.gamehelper.utils.NavBarUtils

class ArticleEditorLayout @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {
    private val coverForm: CoverForm = CoverForm(mContext)
    private val titleForm: TitleForm = TitleForm(mContext)
    private val forms: MutableList<BaseForm> = ArrayList()
    private var publishWrapper: PublishParams? = null
    private var editable = true
    /**
     * Receives move and delete requests from body forms through PublishParams.formListener, which
     * setWrapper assigns.
     */
    private val mFormFunctionCallback = object : FormFunction.FormActionListener {

        override fun onRemove(target: BaseForm) {
            // Without an activity no dialog can be shown, so the delete is dropped.
            val activity = publishWrapper?.activity ?: return

            ConfirmDialogs.showMessageDialog(activity, mContext.getString(CommonR.string.title_text), mContext.getString(R.string.delete_confirm)) {
                // Runs only when the user confirms. Both the view and the list entry are removed,
                // so counts stay in step with what is shown, and then the form is reset.
                removeView(target)
                forms.remove(target)
                target.onReset()
            }
        }

        override fun onMoveUp(target: BaseForm) {
            moveForm(target, true)
        }

        override fun onMoveDown(target: BaseForm) {
            moveForm(target, false)
        }
    }

    /**
     * Moves a body form one step in both forms and the child views. The list index and child index
     * are found separately because the cover and title take the first two child slots, so the
     * first body form is list index 0 but child index 2.
     */
    private fun moveForm(target: BaseForm, up: Boolean) {
        val deltaStep = if (up) -1 else 1
        synchronized(forms) {
            // 目标序号
            var index = -1
            val size = forms.size
            for(i in 0 until size) {
                if (target == forms[i]) {
                    index = i
                    break
                }
            }

            // A form that is already first cannot move up, and one that is already last cannot
            // move down; in those cases nothing changes. With three forms, moving index 1 down
            // removes it and re-adds it at 2.
            if (index >= 0 && (up && index != 0 || !up && index != forms.size - 1)) {
                // 移动逻辑数据
                forms.removeAt(index)
                forms.add(index + deltaStep, target)

                // 移动界面数据
                index = -1
                val count = childCount
                for(i in 0 until count) {
                    if (target == getChildAt(i)) {
                        index = i
                        break
                    }
                }

                // The view is re-added at the child index found just above plus deltaStep, not at
                // the list index.
                if (index >= 0 && (up || index != count - 1)) {
                    target.setEditable(true)
                    removeView(target)
                    addView(target, index + deltaStep)
                    target.setEditable(false)
                }
            }
        }
    }

    /**
     * Only the cover and title follow the editable flag; body forms are left as they are.
     */
    private fun refreshEnabled() {
        coverForm.isEnabled = editable
        titleForm.isEnabled = editable
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    //加载封面，标题
    init {
        // The two fixed forms get fixed ids and become the first two children, ahead of every body
        // form.
        coverForm.id = CommonR.id.cover_form
        this.addView(coverForm, createLayoutParams())

        titleForm.id = CommonR.id.title_form
        this.addView(titleForm, createLayoutParams())
    }

    //加载图片
    fun addImageForm(formData: FormData?) {
        var formData = formData
        Log.d("PublishLinearLayout", "addImage:" + formData)

        // Images without an icon are skipped altogether, and the type is forced to IMAGE whatever
        // the caller set.
        if (formData == null || TextUtils.isEmpty(formData.icon)) {
            return
        }
        formData.type = FormData.Form.IMAGE

        // Before the title has been laid out its width is 0, so the fallback is the screen width
        // minus 16dp on each side.
        var maxWidth = titleForm.getWidth()
        if (maxWidth == 0) {
            maxWidth = NavBarUtils.getScreenWidth(mContext) - DensityUtils.dpToPx(mContext, 16f) * 2
        }
        // Scales the image down to maxWidth while keeping its aspect ratio, and never scales it
        // up. For example, 2000x1000 with maxWidth 1000 becomes 1000x500, while 600x300 stays as
        // it is. Missing or non-positive sizes become WRAP_CONTENT, and the caller's FormData is
        // changed in place.
        if (formData.height > 0 && formData.width > 0) {
            val width = Math.min(maxWidth, formData.width)
            formData.height = (1.0 * formData.height * width / formData.width).toInt()
            formData.width = width
        } else {
            formData.width = LinearLayout.LayoutParams.WRAP_CONTENT
            formData.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        Log.d("PublishLinearLayout", "addImage update:" + formData)
        val form = ImageForm(mContext)
        form.setPublishParams(publishWrapper)
        form.setFormData(formData)

        val params = createLayoutParams()
        params.topMargin = DensityUtils.dpToPx(mContext, 10f)
        addView(form, params)
        forms.add(form)
        // onPreview is called after every add, so the listener hears once per added element.
        publishWrapper?.publishListener?.onPreview()
    }

    //加载本地视频
    fun addLocalVideoForm(formData: FormData?) {
        if (formData == null) {
            return
        }
        formData.type = FormData.Form.LOCAL_VIDEO

        Log.d("PublishLinearLayout", "addLocalVideo:" + formData)
        val form = LocalVideoForm(mContext)
        val params = createLayoutParams()
        params.topMargin = DensityUtils.dpToPx(mContext, 10f)
        // Layout params are set on the form and addView is called without params, unlike the image
        // and input paths; the 10dp top margin is the same.
        form.setLayoutParams(params)
        form.setPublishParams(publishWrapper)
        form.setFormData(formData)
        addView(form)
        forms.add(form)
        publishWrapper?.publishListener?.onPreview()
    }

    //加载外部视频
    fun addOuterVideoForm(formData: FormData?) {
        if (formData == null) {
            return
        }
        formData.type = FormData.Form.OUTER_VIDEO
        Log.d("PublishLinearLayout", "addOuterVideo:" + formData)

        val form = OuterVideoForm(mContext)
        val params = createLayoutParams()
        params.topMargin = DensityUtils.dpToPx(mContext, 10f)
        form.setLayoutParams(params)
        form.setPublishParams(publishWrapper)
        form.setFormData(formData)
        addView(form)
        forms.add(form)
        publishWrapper?.publishListener?.onPreview()
    }

    /**
     * A null formData, the default, adds an empty text form that has only the publish params set.
     */
    fun addInputForm(formData: FormData? = null) {
        val form = InputForm(mContext)
        form.setPublishParams(publishWrapper)
        if (formData != null) {
            form.setFormData(formData)
        }

        val params = createLayoutParams()
        params.topMargin = DensityUtils.dpToPx(mContext, 10f)
        addView(form, params)
        forms.add(form)
        publishWrapper?.publishListener?.onPreview()
    }

    companion object {

    }

    fun getCoverForm(): CoverForm {
        return coverForm
    }

    val coverData: FormData?
        get() {
            return coverForm.formData
        }

    fun getFormList(): List<BaseForm> {
        return forms
    }

    /**
     * Counts body forms by form type; the cover is not in forms, so it never counts as an image.
     */
    val imageCount: Int
        get() {
            var imageCount = 0
            for (baseForm in forms) {
                if (baseForm.getFormType() == FormData.Form.IMAGE.value) {
                    imageCount++
                }
            }
            return imageCount
        }

    val localVideoCount: Int
        get() {
            var iCount = 0
            for (baseForm in forms) {
                if (baseForm.getFormType() == FormData.Form.LOCAL_VIDEO.value) {
                    iCount++
                }
            }
            return iCount
        }

    val outerVideoCount: Int
        get() {
            var iCount = 0
            for (baseForm in forms) {
                if (baseForm.getFormType() == FormData.Form.OUTER_VIDEO.value) {
                    iCount++
                }
            }
            return iCount
        }

    /**
     * Sums the characters of all text forms and skips empty ones; cover and title text are not
     * included.
     */
    val inputTextLength: Int
        get() {
            var iCount = 0
            for (baseForm in forms) {
                if (baseForm is InputForm) {
                    if (!TextUtils.isEmpty((baseForm.formData.text))) {
                        iCount += baseForm.formData.text!!.length
                    }
                }
            }
            return iCount
        }

    val titleData: FormData?
        get() {
            return titleForm.formData
        }

    /**
     * True when there is a cover resource URL, a non-empty title, or any body form at all; an
     * empty text form left in forms still counts.
     */
    fun hasContent(): Boolean {
        val coverFormData = coverForm.formData
        val titleData = titleForm.formData
        if (coverFormData != null && !TextUtils.isEmpty(coverFormData.resourceUrl)) {
            return true
        }
        return if (titleData != null && !TextUtils.isEmpty(titleData.text)) {
            true
        } else forms.size > 0
    }

    /**
     * The form listener goes on the shared PublishParams, so forms given these params report moves
     * and deletes to this layout.
     */
    fun setWrapper(wrapper: PublishParams?) {
        this.publishWrapper = wrapper
        publishWrapper?.formListener = mFormFunctionCallback
        titleForm.setPublishParams(wrapper)
        coverForm.setPublishParams(wrapper)
    }

    fun loadArticle(articleForm: ArticleForm) {
        // A null cover passes null to setFormData, which leaves the remove button hidden.
        coverForm.setFormData(articleForm.cover?.toFormData())
        val titleData = FormData()
        titleData.type = FormData.Form.TITLE
        titleData.text = articleForm.title.toString()
        titleForm.setFormData(titleData)
        // Applied after the cover and title are filled, so their enabled state matches the current
        // editable flag.
        refreshEnabled()

        val elements = articleForm.elements
        if (elements != null) {
            for (elem in elements) {
                // Elements are added in their stored order, and an element of any other type is
                // skipped.
                when (elem) {
                    is TextElem -> addInputForm(elem.toFormData())
                    is PhotoElem -> addImageForm(elem.toFormData())
                    is VideoElem -> {
                        // source type 4 is a locally uploaded video
                        if (elem.sourceType == 4) {
                            addLocalVideoForm(elem.toFormData())
                        } else {
                            addOuterVideoForm(elem.toFormData())
                        }
                    }
                }
            }
        }
    }

    fun setEditable(value: Boolean) {
        editable = value
        refreshEnabled()
    }

    fun setCoverData(formData: FormData?) {
        // Null is ignored, so the current cover stays rather than being cleared.
        if (formData != null) {
            coverForm.setFormData(formData)
        }
    }

}
