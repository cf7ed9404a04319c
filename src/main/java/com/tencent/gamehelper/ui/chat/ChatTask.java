package com.tencent.gamehelper.ui.chat;

/**
 * 子任务基类
 */
abstract class ChatTask implements Runnable
{
}
