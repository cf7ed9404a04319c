/*
 * Lists the kinds of data the information preload step can produce.
 */
package com.tencent.gamehelper.biz.information.preload

/**
 * 预加载数据类型
 */
enum class PreloadDataType {
    AllChannels,
    TagInfoList,
    NormalInfoList,
    SearchBoxContent,
    GameDownloadInfo,
}
