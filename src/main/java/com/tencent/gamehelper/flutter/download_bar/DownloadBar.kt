/*
 * Subclasses CommonDownLoadView unchanged so DownloadBarView can show it as the Flutter platform
 * view's content.
 */
package com.tencent.gamehelper.flutter.download_bar

import android.content.Context
import android.util.AttributeSet
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView

class DownloadBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CommonDownLoadView(context, attrs)
