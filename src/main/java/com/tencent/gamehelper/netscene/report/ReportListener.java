package com.tencent.gamehelper.netscene.report;

import java.util.Map;

/**
 * @desc 上报详情
 */
public interface ReportListener {

    /**
     * @param body     返回包
     * @desc 请求失败
     */
    public void onFailure(String service,Map headers, byte[] body, Throwable throwable);

    /**
     * @param protoName  协议名称
     * @param resultCode 返回包的错误码
     * @param timeCost   网络耗时
     * @desc 业务错误码上报
     */
    public void onResponseCode(String groupName, String eventName, String protoName, int resultCode, long timeCost);

    /**
     * @param protoName 协议名称
     * @param byteSize  返回包大小
     * @param timeCost  收包耗时
     * @desc 上报请求时间以及流量
     */
    public void onSuccess(String groupName, String eventName, String protoName, long byteSize, long timeCost);

}
