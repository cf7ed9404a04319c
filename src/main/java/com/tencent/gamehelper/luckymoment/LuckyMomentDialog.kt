/*
 * Shows a bottom-aligned dialog for one lucky moment and sends its buttons to a share page, to the
 * home Mine tab, or to a plain dismiss. The caller passes a LuckyMomentModel through
 * setLuckyMoment and then calls showDialog. Views are looked up in onViewCreated, and
 * refreshContent copies the model into whichever views are bound. Both bindViews and
 * setLuckyMoment call refreshContent, so the content is filled whichever of them runs last. The
 * click handlers live in the companion and receive the dialog, reading its context and model after
 * dismissing it.
 */
package com.tencent.gamehelper.luckymoment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.base.RoundedImage.AsyncRoundedImageView
import com.tencent.gamehelper.R
import com.tencent.gamehelper.dialog.BaseStyleDialog
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.transfer.HomeTabRouter
import com.tencent.gamehelper.transfer.HomeTabType
import com.tencent.gamehelper.transfer.MinSubTabType

class LuckyMomentDialog : BaseStyleDialog() {
    private var titleView: TextView? = null
    private var infoView: TextView? = null
    private var shareButton: TextView? = null
    private var closeButton: ImageView? = null
    private var mineButton: TextView? = null
    private var valueView: TextView? = null
    private var nameView: TextView? = null
    private var avatarView: AsyncRoundedImageView? = null

    /**
     * Kept so refreshContent can run again after the views bind and so the share handler can
     * serialise it; it stays null until setLuckyMoment runs.
     */
    private var luckyMoment: LuckyMomentModel? = null

    override fun getLayoutResId() = R.layout.layout_lucky_moment_dlg

    override fun getWidthRatio() = 1f

    override fun isBottomAligned() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * When this is called before the dialog is shown, every view field is still null and
     * refreshContent changes nothing; bindViews later repeats the refresh with this model.
     */
    fun setLuckyMoment(luckyMoment: LuckyMomentModel) {
        this.luckyMoment = luckyMoment
        refreshContent()
    }

    private fun bindViews() {
        titleView = requireView().findViewById(R.id.tv_lmd_title)
        infoView = requireView().findViewById(R.id.tv_lmd_info)
        shareButton = requireView().findViewById(R.id.tv_lmd_share)
        closeButton = requireView().findViewById(R.id.iv_lmd_close)
        mineButton = requireView().findViewById(R.id.tv_lmd_mine)
        valueView = requireView().findViewById(R.id.tv_lmd_val)
        nameView = requireView().findViewById(R.id.tv_lmd_name)
        avatarView = requireView().findViewById(R.id.av_lmd_head)

        // Each listener passes this dialog to a companion handler, which dismisses the dialog
        // before acting.
        shareButton?.setOnClickListener { onShareClick(this, it) }
        closeButton?.setOnClickListener { onCloseClick(this, it) }
        mineButton?.setOnClickListener { onMineClick(this, it) }

        refreshContent()
    }

    private fun refreshContent() {
        // Joins the role name and the time with a space, so roleName "Hero" and time "12:00" give
        // "Hero 12:00".
        infoView?.let {
            it.text = "${luckyMoment?.roleName} ${luckyMoment?.time}"
        }
        // The value line is only shown for type 1 moments that carry a value
        luckyMoment.let {
            // A type 2 moment with value "5", or a type 1 moment with an empty value, takes the
            // else branch and becomes GONE, so the line uses no layout space.
            if (it != null && it.type == 1 && it.value.isNotEmpty()) {
                valueView?.text = it.value
                valueView?.visibility = View.VISIBLE
            } else {
                valueView?.visibility = View.GONE
            }
        }
        nameView?.text = luckyMoment?.name
        avatarView?.setImageUrl(luckyMoment?.picUrl)
    }

    fun showDialog(context: FragmentActivity, tag: String = "LuckyMomentDialog") {
        show(context.supportFragmentManager, tag)
    }

    companion object {
        private fun onShareClick(dialog: LuckyMomentDialog, v: View) {
            dialog.dismiss()

            // The context is read after dismiss; if it is null here, the share page is not opened.
            val context = dialog.context ?: return
            val luckyMoment = dialog.luckyMoment
            // A missing model becomes an empty string, so routerExtraData always receives a
            // string.
            val json = luckyMoment?.toJson()?.toString().orEmpty()
            FlutterSchemeRouter.openFlutterPageWithParams(
                context,
                "imageShare",
                mapOf("shareType" to 2, "routerExtraData" to json, "routeName" to "lucky_moment_single_share")
            )
        }

        private fun onCloseClick(dialog: LuckyMomentDialog, v: View) {
            dialog.dismiss()
        }

        private fun onMineClick(dialog: LuckyMomentDialog, v: View) {
            dialog.dismiss()

            val context = dialog.context ?: return

            HomeTabRouter.openHomeTab(context, HomeTabType.MINE, MinSubTabType.OHUANG.value)
        }
    }
}
