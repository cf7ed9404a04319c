package com.tencent.gamehelper.pagetracer

/**
 * 页面报告持有者
 * 持有页面报告及其窗口焦点监听器
 */
class PageReportHolder(val pageReport: PageReport, val focusListener: WindowFocusListener? = null)
