package com.tencent.gamehelper.model

import java.util.ArrayList

/**
 *
 * @param words 搜索词列表
 * @param interval 刷新间隔
 */
data class SearchContentResult(val words: ArrayList<String>, val interval: Int)
