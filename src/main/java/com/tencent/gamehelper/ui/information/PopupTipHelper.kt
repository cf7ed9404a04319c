/*
 * Shows any view as a floating tip bubble with an arrow, attached to an anchor view through a
 * PopupWindow. show() inflates a container that holds a bubble frame and an arrow image, and tints
 * both. It places the arrow on the side that faces the anchor, depending on which half of the
 * screen the anchor's centre is in. It then limits the content to two thirds of the screen and
 * shows the window as a drop-down on the anchor. A step posted after layout then shifts the arrow
 * sideways so it points at the anchor's centre.
 */
package com.tencent.gamehelper.ui.information

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.ui.specification.ColorResIds
import com.tencent.gamehelper.utils.DensityUtils
import com.tencent.gamehelper.utils.NavBarUtils
import kotlin.math.min

/**
 * A null tintColor falls back to the tipDefaultColor resource when the tip is shown; the listeners
 * can be replaced later through the setters below.
 */
class PopupTipHelper(
    private val context: Context,
    private val contentView: View, // 要显示在容器中的视图
    @param:ColorInt private var tintColor: Int? = null,
    private var dismissListener: PopupWindow.OnDismissListener? = null,
    private var clickListener: View.OnClickListener? = null,
    private var moreClickListener: View.OnClickListener? = null
) {
    /**
     * Assigned only inside showAtAnchor, so calling dismiss() before show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var popupWindow: PopupWindow
    private val screenWidth = NavBarUtils.getScreenWidth(context)
    private val screenHeight = NavBarUtils.getScreenHeight(context)
    /**
     * The multiplication runs before the integer division, so a value of 1080 gives 1080 * 2 / 3 =
     * 720.
     */
    private val maxWidth = screenWidth * 2 / 3 // 最大宽度不超过屏幕的2/3
    private val maxHeight = screenHeight * 2 / 3 // 最大高度不超过屏幕的2/3

    private fun setupPopupWindow(container: View) {
        // 创建PopupWindow
        popupWindow = PopupWindow(
            container,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // A non-null background lets this focusable window be dismissed by outside touches and the
        // back key; because it is transparent, only the inflated bubble is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
    }

    private fun showAtAnchor(anchorView: View) {
        // 获取锚点View的位置和尺寸
        val locations = IntArray(2)
        anchorView.getLocationOnScreen(locations)
        val anchorLeft = locations[0]
        val anchorTop = locations[1]
        val anchorHeight = anchorView.height
        val anchorCenterX = anchorLeft + anchorView.width / 2
        // The arrow side is chosen from the vertical centre: with a screenHeight of 2000, an
        // anchor centred at 1200 gets the tip above it, and one centred at 800 gets the tip below
        // it.
        val anchorCenterY = anchorTop + anchorHeight / 2

        // 计算显示位置（是否在锚点上方）
        val showAbove = anchorCenterY > screenHeight / 2
        val layoutInflater = LayoutInflater.from(context)
        // It is inflated without a parent; the PopupWindow set up below becomes its host.
        val containerView = layoutInflater.inflate(LayoutIds.popupTipLayout, null) as LinearLayout
        val tipContainer = containerView.findViewById<FrameLayout>(ViewIds.tipContainer)
        val ivArrow = containerView.findViewById<ImageView>(ViewIds.tipArrow)
        // A tap anywhere on the bubble goes to clickListener and then always dismisses the popup.
        containerView.setOnClickListener {
            handleContentClick(it)
        }
        val tintColor = this.tintColor ?: context.resources.getColor(ColorResIds.tipDefaultColor)
        ivArrow.drawable?.setTint(Color.rgb(Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)))
        // The arrow's opacity follows the alpha of the tint colour, so an alpha of 0x80 gives 128
        // / 255 ≈ 0.5.
        ivArrow.alpha = (Color.alpha(tintColor) / 255f)
        tipContainer.background?.setTint(tintColor)
        // 根据位置调整箭头方向
        if (!showAbove) {
            // Moving the arrow to index 0 puts it before the bubble in the LinearLayout, so a tip
            // shown below the anchor has its arrow on top. Otherwise the inflated order is kept.
            containerView.removeView(ivArrow)
            containerView.addView(ivArrow, 0)
        }

        // 添加新的内容视图到容器中
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        tipContainer .addView(contentView)

        // 初始化PopupWindow
        setupPopupWindow(containerView)

        // 测量内容视图的尺寸
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)

        // 计算实际显示尺寸（限制最大尺寸）
        val contentWidth = min(contentView.measuredWidth, maxWidth)
        // If the content measures 900 px wide and maxWidth is 720, it is measured again at exactly
        // 720. The content then wraps and its height grows before the height cap below is applied.
        if (contentWidth < contentView.measuredWidth) {
            // 需要缩小宽度时重新测量
            val widthSpec =
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
            contentView.measure(
                widthSpec,
                MeasureSpec.UNSPECIFIED
            )
        }
        // The height is capped only after any second measure, so the cap applies to the wrapped
        // height.
        val contentHeight = min(contentView.measuredHeight, maxHeight)

        // 设置内容视图尺寸
        val contentParams =
            contentView.layoutParams as FrameLayout.LayoutParams?
                ?: FrameLayout.LayoutParams(contentWidth, contentHeight)
        // The existing layout params are reused if present; otherwise the new ones created above
        // already carry these sizes.
        contentParams.width = contentWidth
        contentParams.height = contentHeight
        contentView.layoutParams = contentParams

        // 显示PopupWindow
        val gravity = if (showAbove) Gravity.TOP else Gravity.BOTTOM
        val padding = DensityUtils.dpToPx(16f)
        containerView.setPadding(padding, 0, padding, 0)
        containerView.gravity = Gravity.CENTER
        // The window adds the container's side padding twice: at 3x density, 16 dp is 48 px, so
        // 720 + 96 = 816. The height adds the arrow's declared layout height to the content
        // height.
        popupWindow.width = contentWidth + padding * 2
        popupWindow.height = contentHeight + ivArrow.layoutParams.height
        popupWindow.setOnDismissListener(dismissListener)
        popupWindow.showAsDropDown(anchorView, 0, 0, gravity)
        // Posting the call delays it until after layout, so tipContainer's position on screen is
        // known.
        containerView.post {
            adjustArrow(
                tipContainer,
                contentWidth,
                ivArrow,
                anchorCenterX,
                showAbove
            )
        }
    }

    /**
     * The listener runs first and the popup is dismissed afterwards.
     */
    private fun handleContentClick(view: View) {
        clickListener?.onClick(view)
        dismiss()
    }

    private fun adjustArrow(
        tipContainer: FrameLayout,
        contentWidth: Int,
        ivArrow: ImageView,
        anchorCenterX: Int,
        showAbove: Boolean
    ) {
        val containerLoc = IntArray(2)
        tipContainer.getLocationOnScreen(containerLoc)
        // The arrow is shifted by the gap between the anchor's centre and the bubble's centre.
        // With the anchor centre at 300, a bubble left edge at 100 and a width of 720, the bubble
        // centre is 460, so leftMargin becomes -160.
        val tipCenterX = containerLoc[0] + contentWidth / 2
        val arrowParams =
            ivArrow.layoutParams as LinearLayout.LayoutParams
        val diff = anchorCenterX - tipCenterX
        arrowParams.leftMargin = diff
        if (showAbove) {
            // A negative one-pixel margin makes the arrow and the bubble overlap by one pixel.
            arrowParams.topMargin = -1
        } else {
            arrowParams.bottomMargin = -1
        }
        ivArrow.layoutParams = arrowParams
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /**
     * dismissListener is only read when show() runs, so a listener set after the popup is showing
     * has no effect on it.
     */
    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        this.dismissListener = listener
    }

    fun setMoreClickListener(listener: View.OnClickListener?) {
        moreClickListener = listener
    }

    fun show(anchorView: View) {
        showAtAnchor(anchorView)
    }


    companion object {
        /**
         * Builds a white 12sp TextView with padding and wraps it in a helper; the tint stays null
         * unless one is given.
         */
        fun createTextTip(
            context: Context,
            text: String,
            @ColorInt tintColor: Int? = null
        ): PopupTipHelper {
            val textView = TextView(context)
            textView.text = text
            textView.textSize = 12f
            textView.setTextColor(Color.WHITE)
            val padding = DensityUtils.dpToPx(25f)
            val paddingV = DensityUtils.dpToPx(12f)
            textView.setPadding(padding, paddingV, padding, paddingV)
            return PopupTipHelper(
                context,
                textView,
                tintColor = tintColor
            )
        }

    }
}
