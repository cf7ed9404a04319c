/*
 * Comment input bar built as a FrameLayout. It inflates a compact or expanded layout, routes every
 * control through one click listener, and reports send or close through submitListener and
 * dismissListener. Changing compact re-inflates the whole layout and re-applies the hint, the
 * button text and the saved draft. Anything held only in the old views is lost. Drafts are kept in
 * StringLruCache under cacheKey: restoreDraft fills the field, and saveDraft or onDismiss stores
 * it.
 */
package com.tencent.gamehelper.ui.information.comment.inputpanel

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.biz.comment.R
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.modulebasecommon.ModuleConstants
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.utils.ResourceAccess
import com.tencent.gamehelper.utils.SoftKeyboardUtils

/**
 * 输入框内嵌
 */
class InputPanel @JvmOverloads constructor(
	context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

	private var menuContainer: ViewGroup? = null
	private var editText: EditText? = null
	private var emojiButton: ImageView? = null
	private var sendButton: TextView? = null
	private var guidelineView: TextView? = null
	private var dividerView: View? = null

	/** 关闭面板回调 */
	var dismissListener: (() -> Unit)? = null

	/** 点击发送回调 */
	var submitListener: ((String) -> Unit)? = null

	/** 是否显示表情键盘 */
	private var emojiShown = false

	var hint: String? = null
		set(value) {
			field = value
			editText?.hint = value
		}

	/** 按钮显示内容 */
	var buttonText: String? = null
		set(value) {
			field = value
			// A null or empty value falls back to the default label; otherwise the stored value is
			// shown.
			sendButton?.text = if (value.isNullOrEmpty())
				"发布" else buttonText
		}

	/** 输入面板是否紧凑模式，非紧凑模式隐藏表情按钮 */
	var compact = true
		set(value) {
			field = value
			initView()
		}

	/** 草稿缓存的key，若不为空会缓存文本 */
	var cacheKey: String? = null

	var gameId: Long = 0

	var zoneId: Long = 0

	var topicId: Long = 0

	var postId: Long = 0

	/** 最多字数 */
	var maxLength = 200

	/**
	 * Looks up views in the newly inflated layout. It must run after every inflate, because the
	 * old references point at removed views. The send button starts disabled until text is typed.
	 */
	private fun bindViews() {
		menuContainer = findViewById(R.id.panelMenuContainer)
		menuContainer?.setOnClickListener(clickListener)
		editText = findViewById(R.id.editText)
		editText?.setOnClickListener(clickListener)
		guidelineView = findViewById(R.id.guidelineView)
		guidelineView?.setOnClickListener(clickListener)
		val showGuidelineFlag = ResourceAccess.getBooleanOr(AppContextHolder.getContext(), ModuleConstants.showGuidelineFlag, false)
		if (showGuidelineFlag) guidelineView?.visibility = View.VISIBLE else guidelineView?.visibility = View.GONE
		emojiButton = findViewById(R.id.emojiButton)
		emojiButton?.setOnClickListener(clickListener)
		sendButton = findViewById(R.id.sendButton)
		sendButton?.setOnClickListener(clickListener)
		sendButton?.isEnabled = false
		dividerView = findViewById(R.id.dividerView)
	}

	private fun hideKeyboard() {
		editText?.let {
			if (SoftKeyboardUtils.isSoftKeyboardShowing(it)) {
				SoftKeyboardUtils.hideSoftKeyboard(it)
			}
		}
	}

	/**
	 * Runs from init and from the compact setter. Each run attaches a new TextWatcher to the new
	 * EditText, so the send button keeps tracking whether the field is empty.
	 */
	private fun initView() {
		if (compact) {
			removeAllViews()
			LayoutInflater.from(context).inflate(R.layout.inputPanelCompact, this)
		} else {
			removeAllViews()
			LayoutInflater.from(context).inflate(R.layout.inputPanelExpanded, this)
		}
		bindViews()
		/** hint */
		if (!hint.isNullOrEmpty()) {
			editText?.hint = hint
		}

		/** button text */
		if (!buttonText.isNullOrEmpty()) {
			sendButton?.text = buttonText
		}

		/** emoji button, 非紧凑模式需要隐藏掉 */
		emojiButton?.visibility = if (compact) VISIBLE else GONE

		/** 有输入内容时才可发送 */
		editText?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				sendButton?.let { view ->
					view.isEnabled = (s?.toString()?.length ?: 0) > 0
				}
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})

		/** 恢复缓存 */
		restoreDraft()
	}

	private val clickListener = OnClickListener {
		when (it.id) {
			R.id.emojiButton -> {
				toggleKeyboard()
				emojiShown = true
			}
			R.id.sendButton -> {
				val text = editText?.text?.toString() ?: ""
				// Text over the limit is ignored silently. With maxLength 200, a 201-character
				// entry neither sends nor hides the keyboard.
				if (text.length > maxLength) return@OnClickListener
				hideKeyboard()
				// 发送
				submitListener?.invoke(editText?.text.toString())
			}
			R.id.panelMenuContainer -> {
				dismissListener?.invoke()
			}
			R.id.guidelineView -> {
				// The guideline page opens only when a non-empty URL is configured. In that case
				// the keyboard is hidden and the panel asks to be closed.
				val url = GameSettingCacheManager.getString("guidelineH5Url", "")
				if(!TextUtils.isEmpty(url) && context != null){
					PageRouter.openUrl(context,url)
					hideKeyboard()
					dismissListener?.invoke()
				}

			}
		}
	}

	/**
	 * Kotlin runs initializers in declaration order, so this block must stay below clickListener;
	 * otherwise bindViews would register a listener that is not yet set.
	 */
	init {
		initView()
	}

	private fun toggleKeyboard() {
		if (rootView != null && SoftKeyboardUtils.isSoftKeyboardShowing(rootView)) {
			SoftKeyboardUtils.hideSoftKeyboard(editText)
		} else {
			SoftKeyboardUtils.showSoftKeyboard(editText)
		}
	}

	/** 保存草稿 */
	fun saveDraft() {
		val key = cacheKey
		if (key != null) {
			val text = editText?.text?.toString()
			// Nothing is stored when cacheKey is null or the edit field has not been bound.
			if (text != null) StringLruCache.INSTANCE.putCachedValue(key, text)
		}
	}

	/** 关闭 */
	fun onDismiss() {
		saveDraft()
	}

	/** 恢复草稿 */
	fun restoreDraft() {
		cacheKey?.let {
			val text = StringLruCache.INSTANCE.getCachedValue(it)
			// The cursor moves to the end of the restored text, so typing continues after it.
			if (text != null) editText?.run {
				setText(text)
				setSelection(text.length)
			}
		}
	}

	companion object {

	}

}
