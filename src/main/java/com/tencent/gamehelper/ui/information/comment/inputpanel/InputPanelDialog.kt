/*
 * Hosts an InputPanel in a full-screen dialog anchored to the bottom with a dimmed background.
 * Callers set options through the setters before showing it. onCreateView copies those options
 * into a new panel and turns the panel's submit and close into dismissing the dialog. The draft is
 * saved both when the panel asks to close and in onDismiss, so every way of closing keeps the
 * typed text under cacheKey.
 */
package com.tencent.gamehelper.ui.information.comment.inputpanel

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * 输入框内嵌Dialog
 */
class InputPanelDialog : DialogFragment {

	private var panel: InputPanel? = null

	private var cancelListener: (() -> Unit)? = null

	private var submitListener: ((String) -> Unit)? = null

	fun getSubmitListener() = submitListener

	private var submitted = false

	private var hint: String? = null

	private var cacheKey: String? = null

	private var buttonText: String? = null

	private var compact: Boolean = true

	private var gameId: Long = 0
	private var zoneId: Long = 0
	private var topicId: Long = 0
	private var postId: Long = 0


	/**
	 * This is separate from the fragment's own context. Only the context constructor sets it, and
	 * showPanel needs it to be a FragmentActivity.
	 */
	private var context: Context? = null

	fun setGameId(gameId: Long) {
		this.gameId = gameId
	}
	fun setZoneId(zoneId: Long) {
		this.zoneId = zoneId
	}
	fun setPostId(postId: Long) {
		this.postId = postId
	}
	fun setTopicId(topicId: Long) {
		this.topicId = topicId
	}

	fun setCacheKey(cacheKey: String?) {
		this.cacheKey = cacheKey
	}

	fun setHint(hint: String?) {
		this.hint = hint
	}

	fun setCancelListener(cancelListener: (() -> Unit)?) {
		this.cancelListener = cancelListener
	}

	fun setSubmitListener(listener: ((String) -> Unit)?) {
		this.submitListener = listener
	}

	fun setCompact(compact: Boolean) {
		this.compact = compact
	}

	fun setButtonText(buttonText: String?) {
		this.buttonText = buttonText
	}





	@SuppressLint("ValidFragment")
	constructor(context: Context) : this() {
		this.context = context
	}

	constructor() : super()

	override fun getTheme(): Int {
		return android.R.style.Theme_Material_Panel
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// SOFT_INPUT_ADJUST_RESIZE makes the window shrink when the keyboard opens instead of
		// being covered by it. A tap outside the panel cancels the dialog.
		dialog?.setCanceledOnTouchOutside(true)
		dialog?.window?.run {
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
			attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
			attributes.gravity = Gravity.BOTTOM
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			attributes.flags = attributes.flags or (WindowManager.LayoutParams.FLAG_DIM_BEHIND)
			attributes.dimAmount = 0.5f
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		panel = InputPanel(getContext()!!).apply {
			gameId = this@InputPanelDialog.gameId
			zoneId = this@InputPanelDialog.zoneId
			topicId = this@InputPanelDialog.topicId
			postId = this@InputPanelDialog.postId
			submitListener = { text ->
				getSubmitListener()?.invoke(text)
				submitted = true
				this@InputPanelDialog.dismiss()
			}
			dismissListener = Listener@{
				this@InputPanelDialog.dismiss()
				saveDraft()
			}
			hint = this@InputPanelDialog.hint
			cacheKey = this@InputPanelDialog.cacheKey
			buttonText = this@InputPanelDialog.buttonText
			// compact is set last because its setter re-inflates the panel and re-applies the
			// hint, the button text and the draft for the cacheKey copied just above. The
			// restoreDraft call that follows repeats that restore.
			compact = this@InputPanelDialog.compact
			restoreDraft()
		}
		return panel
	}

	/**
	 * Runs on every close, including after a submit, so the panel's current text is always written
	 * to the draft cache; a close without a submit also tells the cancel listener.
	 */
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		panel?.onDismiss()
		if (!submitted) cancelListener?.invoke()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

	}

	/** dialog方式展示 */
	fun showPanel() {
		// Without a FragmentActivity context, for example after the no-argument constructor,
		// nothing is shown.
		val activity = if (context is FragmentActivity) {
			context as FragmentActivity
		} else null
		activity?.run {
			supportFragmentManager?.run {
				this@InputPanelDialog.show(this, "InputPanel")
			}
		}
	}

	companion object {

		/** 创建输入面板并以dialog方式展示 */
		fun show2(
			context: Context,
			hint: String?,
			cacheKey: String?,
			buttonText: String?,
			compact: Boolean,
			submitListener: ((String) -> Unit)?,
			cancelListener: (() -> Unit)?
		) {
			// Contexts that are not activities are ignored silently. Otherwise a dialog is built,
			// configured and shown through showPanel, with fixed game, zone, topic and post ids.
			if (context is FragmentActivity) {
				val panel = InputPanelDialog(context)
				panel.apply {
					setHint(hint)
					setSubmitListener(submitListener)
					setCancelListener(cancelListener)
					setCacheKey(cacheKey)
					setButtonText(buttonText)
					setCompact(compact)
					setGameId(50712L)
					setZoneId(2070L)
					setTopicId(50713L)
					setPostId(2070L)
				}.let(InputPanelDialog::showPanel)
			}
		}

	}

}
