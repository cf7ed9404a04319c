/*
 * Base for recommendation views that sit inside an exposure-tracking layout. Here updateView does
 * nothing, and subclasses override it to bind download info and an optional listener.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.util.AttributeSet

open class CommonRecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExposureLayout(context, attrs,defStyleAttr){
    open fun updateView(downloadInfo: GameDownloadInfo?, commonDownLoadViewListener: CommonDownLoadView.CommonDownLoadViewListener?){

    }
}
