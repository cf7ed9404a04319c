/*
 * Shows a full-screen dimmed dialog fragment that invites the user to join consecutive sign-in. It
 * has a fixed title, a subtitle with two keywords bolded and recoloured, and up to three reward
 * icons that Glide loads from the gifts in an AutoSignInData. Callers go through the companion
 * show, which moves onto the main thread, stores the data and both callbacks on a new instance,
 * and then calls showNow. The confirm button runs the confirm callback before dismissing.
 * onDestroyView runs the destroy callback, and the same callback also reports when the dialog
 * could not be shown at all.
 */
package com.tencent.gamehelper.ui.autosignin

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.tencent.gamehelper.R
import com.tencent.gamehelper.ui.autosignin.model.AutoSignInData
import com.tencent.gamehelper.ui.autosignin.model.BonusGift
import com.tencent.mars.xlog.Log

/**
 * @desc 连续签到无角色弹窗
 * 样式：huolong_autosigin_nor_d1.xml
 *
 * 数据来源：
 * - 调用方通过 [show] 传入 [AutoSignInData]
 * - 奖励图标来自 AutoSignInData.bonusGifts（最多3个），通过 Glide 加载 img
 * - 标题文案固定：火线福利
 * - 副标题文案固定：参与连续签到得道具和火线币加成！（其中"道具"、"火线币加成"加粗深色）
 *
 * 交互：
 * - 点击底部按钮（tv_bottom）→ 执行 [onConfirmCallback] 并关闭弹窗
 * - 点击关闭（iv_close）或背景（layout_back）→ 关闭弹窗
 * - 点击 layout_ignore → 消费点击事件，不做处理
 *
 * 生命周期：
 * - [onDestroyCallback] 在视图销毁时回调
 *
 * @see AutoSignInData
 */
class AutoSignInNoRoleDialog : DialogFragment() {

    companion object {
        /**
         * 展示弹窗
         * @param fragmentManager FragmentManager
         * @param data 自动签到数据
         * @param onDestroy 弹窗销毁时的回调，弹窗无法展示时也会回调
         * @param onConfirm 点击底部按钮的回调
         */
        fun show(
            fragmentManager: FragmentManager,
            data: AutoSignInData,
            onDestroy: (() -> Unit)?,
            onConfirm: (() -> Unit)?
        ) {
            // show may be called from any thread. Off the main looper it posts itself to the main
            // thread with the same arguments and returns, because showNow runs a fragment
            // transaction that must happen on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post {
                    show(fragmentManager, data, onDestroy, onConfirm)
                }
                return
            }
            // A destroyed FragmentManager cannot host the dialog, so the destroy callback fires at
            // once and the caller can carry on as if the dialog had closed.
            if (!fragmentManager.isDestroyed) {
                val dialog = AutoSignInNoRoleDialog()
                // Data and callbacks are plain fields set before showNow, because onCreateView
                // reads them as soon as the transaction runs.
                dialog.signInData = data
                dialog.onDestroyCallback = onDestroy
                dialog.onConfirmCallback = onConfirm
                try {
                    // showNow commits at once instead of queueing, and it can throw, for example
                    // after state has been saved. The catch logs the error and reports destroy so
                    // the caller is not left waiting.
                    dialog.showNow(fragmentManager, "AutoSignInNoRoleDialog")
                } catch (e: Exception) {
                    Log.e("AutoSignInNoRoleDialog", "show: ${e.message}", e)
                    onDestroy?.invoke()
                }
            } else {
                onDestroy?.invoke()
            }
        }
    }

    /**
     * Every close path in this class goes through this override. It uses the variant that
     * tolerates state loss, so a click after the activity saved its state does not throw, and it
     * does nothing once the fragment is no longer added.
     */
    override fun dismiss() {
        if (isAdded) {
            super.dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes so its data and callbacks survive.
        retainInstance = true
        // The style is set in onCreate because setStyle only takes effect before the dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.AutoSignInDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is made transparent and sized to match its parent in both directions, so the
        // inflated layout fills the screen while the system dim of 0.6 shows behind it.
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes.dimAmount = 0.6f
            window.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Set only by show. It is null when the fragment is created any other way, and then no icons
     * are loaded or hidden.
     */
    private var signInData: AutoSignInData? = null
    /**
     * Invoked from onDestroyView, or directly by show when the dialog cannot be displayed.
     */
    private var onDestroyCallback: (() -> Unit)? = null
    private var onConfirmCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.huolong_autosigin_nor_d1, container, false)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val ivBonus1: ImageView = view.findViewById(R.id.iv_bonus_1)
        val ivBonus2: ImageView = view.findViewById(R.id.iv_bonus_2)
        val ivBonus3: ImageView = view.findViewById(R.id.iv_bonus_3)
        val tvBottom: TextView = view.findViewById(R.id.tv_bottom)
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val layoutBack: ViewGroup = view.findViewById(R.id.layout_back)
        val layoutIgnore: ViewGroup = view.findViewById(R.id.layout_ignore)

        // 标题
        tvTitle.text = "火线福利"

        // 副标题：highlight "道具"和"火线币加成"
        highlightKeywords(tvContent)

        // 奖励图标
        signInData?.let { data ->
            val iconViews = listOf(ivBonus1, ivBonus2, ivBonus3)
            // At most three gifts are used, one per icon slot; with five gifts, only indexes 0 to
            // 2 receive images.
            val gifts = data.bonusGifts.take(3)
            gifts.forEachIndexed { index, gift ->
                if (gift.img.isNotEmpty()) {
                    // context is null once the fragment is detached, and then the load is skipped.
                    context?.let {
                        Glide.with(it).load(gift.img).into(iconViews[index])
                    }
                }
            }
            // 隐藏多余的图标
            for (i in gifts.size until iconViews.size) {
                iconViews[i].visibility = View.GONE
            }
        }

        // The confirm callback runs before dismiss, so it always fires ahead of the destroy
        // callback from onDestroyView.
        tvBottom.setOnClickListener {
            onConfirmCallback?.invoke()
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
        layoutBack.setOnClickListener { dismiss() }
        // 消费点击事件，不做处理
        layoutIgnore.setOnClickListener { }

        return view
    }

    /**
     * 高亮关键词：道具、火线币加成
     */
    private fun highlightKeywords(textView: TextView) {
        // Span ranges come from indexOf on this same literal, so the keywords must appear verbatim
        // in it.
        val text = "参与连续签到得道具和火线币加成！"
        val spannable = SpannableString(text)
        val color = Color.parseColor("#19191A")

        val keywords = listOf("道具", "火线币加成")
        for (keyword in keywords) {
            // Only the first occurrence of each keyword is styled, and a keyword that is not found
            // is skipped. In this text the first keyword starts at 7 and gets the range 7 to 9,
            // and the second starts at 10 and gets 10 to 15, with each end exclusive.
            val start = text.indexOf(keyword)
            if (start >= 0) {
                // Colour and bold are two separate spans over the same range; EXCLUSIVE_EXCLUSIVE
                // stops them from growing when text is inserted at their edges.
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    start + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    start + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.text = spannable
    }

    /**
     * The destroy callback fires whenever the view is torn down, including after any dismiss, but
     * not for a configuration change, so callers can use it as the close signal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (activity?.isChangingConfigurations != true) {
            onDestroyCallback?.invoke()
        }
    }
}
