package com.tencent.gamehelper.speed.widget

/**
 * 飞车充值大号桌面小组件。
 */
internal class SpeedRechargeLargeWidgetProvider : SpeedRechargeWidgetProvider()
