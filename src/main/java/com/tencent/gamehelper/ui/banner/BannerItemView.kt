/*
 * Shows one banner image with rounded corners, opens the banner's jump target when the image is
 * tapped, and reports an exposure event that names the banner. bindBanner supplies the BannerInfo
 * that both the click handler and the exposure handler read; before it is called, taps do nothing.
 */
package com.tencent.gamehelper.ui.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.tencent.base.RoundedImage.RoundedImageView
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout
import com.tencent.wegame.common.imageloader.loadImage
import java.util.Properties

class BannerItemView(
	context: Context,
	attrs: AttributeSet? = null
) : ExposureLayout(context, attrs) {
	private val imageView: RoundedImageView
	private var cornerRadius: Int? = null

	private var bannerInfo: BannerInfo? = null

	init {
		LayoutInflater.from(context).inflate(LayoutIds.banner_item_view, this, true)
		imageView = findViewById(ViewIds.image_view)
		(cornerRadius ?: DensityUtils.dpToPx(context, 4f)).let {
			imageView.setCornerRadius(it)
		}

		imageView.setOnClickListener {
			bannerInfo?.jumpInfo?.let { jumpInfo -> JumpRouter.jumpWithJsonObject(context, jumpInfo) }
		}

		setExposureCallback(object : DownloadButtonCallback() {
			override fun perform() {
				// Reads the "name" field of the jump data, giving an empty string when it is
				// missing, and sends it as the event's name property.
				val id = bannerInfo?.jumpInfo?.optString("name", "")
				val properties = Properties()
				properties["name"] = "$id"
				GameStat.reportEventWithProperties("430", "92024", properties)
			}
		})
	}

	fun bindBanner(bannerInfo: BannerInfo) {
		// The image is loaded first, and the info is then kept for later taps and exposure
		// reports.
		imageView.loadImage(bannerInfo.imageUrl)
		this.bannerInfo = bannerInfo
	}

	fun setCornerRadius(radius: Int?) {
		cornerRadius = radius
		(cornerRadius ?: DensityUtils.dpToPx(context, 4f)).let {
			imageView.setCornerRadius(it)
		}
	}
}
