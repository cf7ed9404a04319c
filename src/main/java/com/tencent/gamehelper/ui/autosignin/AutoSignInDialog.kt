/*
 * Shows a full-screen, dimmed dialog with the sign-in day count, the fire, coin and experience
 * gains, the first bonus gift and an animated stamp. Callers go through the companion show, which
 * moves to the main thread, stores the data and two callbacks in fields, then commits the fragment
 * at once. onCreateDialog and onStart shape the window, onCreateView fills and wires the layout
 * and starts the stamp animation, and onDestroyView reports the close. Every exit, whether a
 * button, an outside touch or a failed show, ends in the dismiss callback, and confirming runs its
 * own callback before that.
 */
package com.tencent.gamehelper.ui.autosignin

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.LayoutRes
import com.tencent.gamehelper.StyleRes
import com.tencent.gamehelper.ui.autosignin.model.AutoSignInData
import com.tencent.mars.xlog.Log

/**
 * 自动签到弹窗
 * 展示连续签到天数、奖励内容，用户点击确认按钮后跳转签到页
 */
class AutoSignInDialog : DialogFragment() {

    /**
     * Assigned by show before the fragment is committed and read once in onCreateView; when null,
     * every view keeps its layout defaults.
     */
    private var signInData: AutoSignInData? = null
    /**
     * Fired from onDestroyView, or directly by show when the dialog cannot be displayed, so
     * callers still get a completion signal when nothing appears.
     */
    private var onDismissCallback: (() -> Unit)? = null
    private var onConfirmCallback: (() -> Unit)? = null

    companion object {
        /**
         * 显示自动签到弹窗
         * @param fragmentManager FragmentManager
         * @param data 签到数据
         * @param onDismiss 弹窗关闭回调
         * @param onConfirm 用户点击确认按钮回调
         */
        fun show(
            fragmentManager: FragmentManager,
            data: AutoSignInData,
            onDismiss: (() -> Unit)?,
            onConfirm: (() -> Unit)?
        ) {
            // 确保在主线程执行
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Re-enters show on the main looper and returns, so fragment work never runs on
                // the calling thread.
                Handler(Looper.getMainLooper()).post {
                    show(fragmentManager, data, onDismiss, onConfirm)
                }
                return
            }

            // 检查 FragmentManager 是否已销毁
            if (fragmentManager.isDestroyed) {
                // Nothing can be shown on a destroyed manager, so the dismiss callback runs right
                // away instead of being left pending.
                onDismiss?.invoke()
                return
            }

            val dialog = AutoSignInDialog().apply {
                signInData = data
                onDismissCallback = onDismiss
                onConfirmCallback = onConfirm
            }

            try {
                // showNow commits synchronously; if it throws, for example after the manager's
                // state is saved, the error is logged and onDismiss runs in place of the dialog's
                // own close.
                dialog.showNow(fragmentManager, "AutoSignInDialog")
            } catch (e: Exception) {
                Log.e("AutoSignInDialog", "show: ${e.message}", e)
                onDismiss?.invoke()
            }
        }
    }

    override fun dismiss() {
        // Goes through dismissAllowingStateLoss so a close after state saving does not throw, and
        // does nothing when the fragment is not attached.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before onCreateDialog builds the
        // window.
        setStyle(STYLE_NO_TITLE, StyleRes.autoSignInDialogStyle)
        // A restored instance has no data or callbacks, and the previous instance already reported
        // its close, so it is removed instead of being shown empty.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置对话框窗口属性，去掉默认背景和边距
        dialog.window?.apply {
            // The transparent background and cleared clipping let the layout draw its own panel
            // and let the stamp, which starts at three times its size, spill past its bounds.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            // 背景变暗
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes.dimAmount = 0.6f
            decorView.let { decor ->
                (decor as? ViewGroup)?.apply {
                    // 不裁剪子View，允许内容超出边界显示
                    clipChildren = false
                    clipToPadding = false
                    // 直接子View同样不裁剪
                    for (i in 0 until childCount) {
                        (getChildAt(i) as? ViewGroup)?.apply {
                            // Only the decor view and its direct children are unclipped; deeper
                            // containers keep whatever the layout sets.
                            clipChildren = false
                            clipToPadding = false
                        }
                    }
                }
            }
        }

        // An outside touch cancels the dialog, which still tears down the view and so fires the
        // dismiss callback.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(LayoutRes.dialogAutoSignIn, container, false)

        // 初始化视图
        val ivStamp = view.findViewById<ImageView>(IdRes.ivStamp)
        val tvBonusDay = view.findViewById<TextView>(IdRes.tvBonusDay)
        val tvFireval = view.findViewById<TextView>(IdRes.tvFireval)
        val tvCfCoin = view.findViewById<TextView>(IdRes.tvCfCoin)
        val tvExp = view.findViewById<TextView>(IdRes.tvExp)
        val giftInfoLayout = view.findViewById<LinearLayout>(IdRes.giftInfoLayout)
        val tvGiftImg = view.findViewById<ImageView>(IdRes.ivGiftImg)
        val tvGiftBelow = view.findViewById<TextView>(IdRes.tvGiftBelow)
        val tvGiftName = view.findViewById<TextView>(IdRes.tvGiftName)
        // The confirm button runs onConfirmCallback before dismiss, so a confirm ends with both
        // callbacks, confirm first.
        val btnConfirm = view.findViewById<TextView>(IdRes.btnConfirm)
        val btnCancel = view.findViewById<ImageView>(IdRes.btnCancel)
        val btnBack = view.findViewById<LinearLayout>(IdRes.btnBack)
        // dimBackground gets an empty click listener, so taps on it are consumed and neither reach
        // the views behind nor close the dialog.
        val dimBackground = view.findViewById<ViewGroup>(IdRes.dimBackground)

        // 填充数据
        signInData?.let { data ->
            tvBonusDay.text = "${data.bonusDay}"
            // Gains are shown with a leading plus sign, so a fireval of 20 displays as +20.
            tvFireval.text = "+${data.fireval}"
            tvCfCoin.text = "+${data.cfCoin}"
            tvExp.text = "+${data.exp}"

            // 奖励信息，只显示第一个奖励
            if (data.bonusGifts.isNotEmpty()) {
                giftInfoLayout.visibility = View.VISIBLE
                // Only bonusGifts[0] is shown even when the list holds more, and the caption under
                // it repeats bonusDay.
                val firstReward = data.bonusGifts[0]
                tvGiftBelow.text = "累积签到 ${data.bonusDay} 天奖励"
                tvGiftName.text = firstReward.name
                // Glide loads only a non-empty URL and only while a context is attached; otherwise
                // the image view keeps its layout default.
                if (firstReward.img.isNotEmpty()) {
                    context?.let {
                        Glide.with(it)
                            .load(firstReward.img)
                            .into(tvGiftImg)
                    }
                }
            } else {
                giftInfoLayout.visibility = View.GONE
            }
        }

        // 前往签到按钮
        btnConfirm.setOnClickListener {
            // 执行前往签到回调
            onConfirmCallback?.invoke()
            // 关闭弹窗
            dismiss()
        }

        // 关闭按钮
        btnCancel.setOnClickListener {
            dismiss()
        }

        // 点击下方返回按钮
        btnBack.setOnClickListener {
            dismiss()
        }

        // 消费点击事件，防止穿透
        dimBackground.setOnClickListener {
            // 不关闭弹窗，仅消费点击事件
        }

        // 启动签到印章动画
        playStampAnimation(ivStamp)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dismiss callback is tied to view destruction, so it runs after every close path,
        // including dismiss from any button.
        onDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // 设置宽度和高度明确
            val params = attributes
            // Size is forced to full screen in onStart, once the dialog window exists, so the
            // layout can center itself over the dimmed area.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            // 确保窗口背景透明
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * 播放签到印章动画
     * 从大变小的缩放效果
     */
    private fun playStampAnimation(stampView: ImageView) {
        // 印章从大变小的缩放动画
        stampView.scaleX = 3f
        stampView.scaleY = 3f
        // Start values are applied before the delay, so the stamp stays invisible and enlarged
        // during the 200 ms wait.
        stampView.alpha = 0f

        val scaleX = ObjectAnimator.ofFloat(stampView, "scaleX", 3f, 1f)
        val scaleY = ObjectAnimator.ofFloat(stampView, "scaleY", 3f, 1f)
        val alpha = ObjectAnimator.ofFloat(stampView, "alpha", 0f, 1f)

        val animatorSet = AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            duration = 1500
            // Scale and fade run together for 1500 ms, and the overshoot interpolator carries the
            // scale slightly past 1 before it settles there.
            interpolator = OvershootInterpolator(1.2f)
        }

        // 延迟启动动画
        Handler(Looper.getMainLooper()).postDelayed({
            // The fragment may be gone when the delayed post runs; in that case the animator is
            // never started.
            if (isAdded) {
                animatorSet.start()
            }
        }, 200)
    }
}
