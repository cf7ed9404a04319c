/*
 * Shows a download view whose background switches between a small and a big picture. initView sets
 * the background height to 440dp. setSmallerView changes the height to 72dp or 440dp and redraws
 * through displayRecPic, which loads sPic or bPic from the current download info.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.util.AttributeSet
import com.tencent.bible.utils.DisplayUtils
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.wegame.common.imageloader.ImageLoader

class BigCommDownLoadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonDownLoadView(context, attrs, defStyleAttr) {

    private var smallerView = false

    override fun displayRecPic(downloadInfo: GameDownloadInfo?) {
        downloadInfo ?: return
        if (smallerView) {
            ImageLoader.load(downloadInfo.sPic, this.mIvLayoutBg)
        } else {
            ImageLoader.load(downloadInfo.bPic, this.mIvLayoutBg)
        }

    }

    /**
     * Setting the height and then calling displayRecPic with the stored mGameDownloadInfo keeps
     * size and picture in step. If no info is set yet, displayRecPic returns without loading
     * anything.
     */
    fun setSmallerView(smallerView: Boolean) {
        this.smallerView = smallerView
        if (smallerView) {
            mIvLayoutBg.layoutParams.height = DisplayUtils.dip2px(AppContextHolder.getContext(), 72f)
        } else {
            mIvLayoutBg.layoutParams.height = DisplayUtils.dip2px(AppContextHolder.getContext(), 440f)
        }
        displayRecPic(mGameDownloadInfo)
    }

    override fun initView(context: Context) {
        super.initView(context)
        mIvLayoutBg.layoutParams.height = DisplayUtils.dip2px(AppContextHolder.getContext(), 440f)
    }

}
