/*
 * Banner carousel that requests the "/moment/banners" list when it is created, shows it in a
 * looping ViewPager with a page indicator, and hides itself entirely when there is nothing to
 * show. Auto-play is a single Runnable on the main-thread Handler that moves forward one page and
 * reposts itself every 3 seconds. It runs only while the view is attached, holds more than one
 * banner and is not being dragged. An optional VisibilityOwner also starts and stops it as the
 * host is shown or hidden.
 */
package com.tencent.gamehelper.ui.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.tencent.common.log.TLog
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.wegame.common.fragment.VisibilityOwner
import org.json.JSONArray
import org.json.JSONObject

/**
 * banner控件
 *
 */
open class BannerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

	private var visibilityOwner: VisibilityOwner? = null

	private var containerView: ViewGroup
	private var viewPager: ViewPager
	private var indicatorView: IndicatorView
	private val adapter = BannerAdapter()

	private val handler = Handler(Looper.getMainLooper())
	private val autoPlayRunnable = Runnable { autoSlide() }
	private val visibilityListener = VisibilityOwner.VisibilityListener { isVisibleToUser, isResume ->
		onVisibilityChanged(isVisibleToUser, isResume)
	}

	private var bannerList: List<BannerInfo>? = null

	init {
		LayoutInflater.from(context).inflate(LayoutIds.banner_view, this, true)

		containerView = findViewById(ViewIds.fl_container)
		viewPager = findViewById(ViewIds.banner_view_pager)
		indicatorView = findViewById(ViewIds.indicator_view)
		indicatorView.setIconResources(DrawableRes.indicator_selected, DrawableRes.indicator_normal)
		indicatorView.setItemMargins(
			DensityUtils.dpToPx(context, 1.5f),
			DensityUtils.dpToPx(context, 1.5f)
		)
		viewPager.adapter = adapter
		indicatorView.setViewPager(viewPager)

		// Dragging pauses auto-play and returning to idle restarts the 3-second wait, so a manual
		// swipe never competes with a pending auto slide; the settling state changes nothing.
		viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
			override fun onPageScrollStateChanged(state: Int) {
				super.onPageScrollStateChanged(state)
				when (state) {
					ViewPager.SCROLL_STATE_IDLE -> {
						startAutoPlay()
					}
					ViewPager.SCROLL_STATE_DRAGGING -> {
						stopAutoPlay()
					}
					else -> {
					}
				}
			}

			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				Log.w(TAG, "onPageSelected:$position")
			}
		})
		// The request starts as soon as the view is constructed.
		reload()
	}

	/**
	 * Moves one page forward with animation and queues the next step, so repeated calls form the
	 * auto-play loop.
	 */
	private fun autoSlide() {
		val current = viewPager.currentItem + 1
		viewPager.setCurrentItem(current, true)
		startAutoPlay()
	}

	private fun onVisibilityChanged(isVisibleToUser: Boolean, isResume: Boolean) {
		TLog.d(
			TAG,
			"onVisibleChange isVisibleToUser:" + isVisibleToUser + ", isResume:" + isResume
		)
		if (isVisibleToUser) {
			startAutoPlay()
		} else {
			stopAutoPlay()
		}

	}

	fun reload() {
		refresh()
	}

	fun refresh() {
		BaseRequester.create("/moment/banners")
			.setTransformer { data ->
				(data as? JSONArray)?.mapJsonArray {
					BannerInfo.fromJson(it as JSONObject)
				}
			}
			.setOnSuccess { data ->
				showBanners(data as List<BannerInfo>?)
			}.setOnFailure {
				// On failure the view is hidden only when no banners are shown yet, so an earlier
				// list stays visible.
				if (bannerList.isNullOrEmpty()) {
					containerView.visibility = View.GONE
					visibility = View.GONE
				}
			}.execute()
	}

	/**
	 * Moves the listener from the old owner to the new one so only one owner drives auto-play;
	 * passing null just detaches it.
	 */
	fun setVisibilityOwner(value: VisibilityOwner?) {
		visibilityOwner?.removeVisibilityListener(visibilityListener)
		visibilityOwner = value
		visibilityOwner?.addVisibilityListener(visibilityListener)
	}

	fun startAutoPlay() {
		if (isAttachedToWindow) {
			// Removing the callback first keeps at most one slide pending, so repeated calls only
			// reset the delay.
			handler.removeCallbacks(autoPlayRunnable)
			if (adapter.count > 1) {
				handler.postDelayed(autoPlayRunnable, 3000)
				Log.i(TAG, "startSlide")
			}
		}
	}

	fun stopAutoPlay() {
		handler.removeCallbacks(autoPlayRunnable)
		Log.i(TAG, "stopAutoPlay")
	}

	fun showBanners(data: List<BannerInfo>?) {
		// Clears any pending slide before the list changes.
		stopAutoPlay()
		bannerList = data
		if (bannerList.isNullOrEmpty()) {
			containerView.visibility = View.GONE
			visibility = View.GONE
			return
		} else {
			containerView.visibility = View.VISIBLE
			visibility = View.VISIBLE
		}
		adapter.setData(bannerList!!)
		adapter.notifyDataSetChanged()
		indicatorView.updateIndicators()

		// A single banner gets no indicator and no auto-play.
		if (bannerList!!.size > 1) {
			startAutoPlay()
			indicatorView.visibility = View.VISIBLE
		} else {
			indicatorView.visibility = View.GONE
		}
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		Log.i(TAG, "onAttachedToWindow")
		startAutoPlay()
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		Log.i(TAG, "onDetachedFromWindow")
		stopAutoPlay()
	}

	companion object {
		private const val TAG = "BannerView"
	}
}
