/*
 * Callback contract used by ReportManager: onReport receives one measurement with timings, data
 * size and memory figures, and onError receives a failure with a place string naming where it
 * happened.
 */
package com.tencent.bible.vangogh.reporter;

import java.util.Map;

public interface ReportListener {
    /**
     *
     * @param place 上报的东西, 方便debug
     * @param type 上报类型
     * @param url 字符串, 图片URI
     * @param decodeTime 解码耗时
     * @param downloadTime 下载耗时
     * @param dataSize 数据大小
     * @param usedMemory 已用内存
     * @param totalMemory 总内存
     * @param dataMapExt 扩展信息
     */
    void onReport(String place, int type,
                               String url, long decodeTime, long downloadTime,
                               int dataSize, long usedMemory, long totalMemory,
                               Map dataMapExt);

    void onError(String place, Exception e);
}
