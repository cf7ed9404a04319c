/*
 * Base for preload tasks bound to a parent channel and one of its sub-channels.
 */
package com.tencent.gamehelper.ui.main.preload

import com.tencent.gamehelper.biz.information.preload.PreloadTask
import com.tencent.gamehelper.model.Channel

abstract class PreloadChannelTask(private val parentChannel: Channel, private val currentChannel: Channel) : PreloadTask()
