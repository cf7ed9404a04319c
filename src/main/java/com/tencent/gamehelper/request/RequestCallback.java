package com.tencent.gamehelper.request;

/**
 * 请求回调接口
 */
public interface RequestCallback {
    /**
     * 用于通知事件
     */
    void onEvent(int requestId, Object event, Object data);

    /**
     * 请求结果通知
     * @param requestId 请求的唯一标识
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    void onResult(int requestId, int errCode, String errMsg);
}
