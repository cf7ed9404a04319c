/*
 * Holds the numeric result codes and localized error strings shared by the protocol classes, plus
 * the result/errMsg pair that parseResponse implementations return. 0 means success, the negative
 * codes are set on the client side, and any other value is copied from the response.
 */
package com.tencent.wegame.common.protocol;

import android.content.res.Resources;

import androidx.annotation.Keep;

import com.tencent.wegame.common.context.ContextHolder;

/**
 * Protocol Base Callback Result
 *
 */
@Keep
public class ProtocolResult {
    // success
    public static final int RESULT_CODE_SUCCESS = 0;
    // 超时
    public static final int RESULT_CODE_TIMEOUT = -2;
    // sendfail
    public static final int RESULT_CODE_SENDFAIL = -3;
    // 后台错误
    public static final int RESULT_CODE_SERVERFAIL = -4;
    // 没网
    public static final int RESULT_CODE_NO_NETWORK = -5;
    // 协议打包失败
    public static final int RESULT_CODE_PROTO_PACK = -7;
    // 请求的参数非法
    public static final int RESULT_CODE_INVALID_PARAM = -8;
    /**
     * Reported when the response header carries result 5001.
     */
    public static final int RESULT_CODE_TOKEN_FAIL = -9;
    // 未知错误
    public static final int RESULT_CODE_UNKNOWN = -1;

    /**
     * Read once during class initialization, so ContextHolder must already hold a context when
     * ProtocolResult is first used; the messages below stay fixed from then on.
     */
    private static final Resources resources = ContextHolder.getContext().getResources();
    public static final String ERROR_MSG__UNKNOWN = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_unknown);
    public static final String ERROR_MSG__TIMEOUT = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_timeout);
    public static String ERROR_MSG__SENDFAIL = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_send_fail);
    public static final String ERROR_MSG__SERVERFAIL = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_server_fail);
    public static final String ERROR_MSG__NO_NETWORK = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_no_network);
    public static final String ERROR_MSG__PROTO_PACK = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_proto_pack);
    public static final String ERROR_MSG__INVALID_PARAM = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_invalid_param);
    public static final String ERROR_MSG__TOKEN_FAIL = resources.getString(com.tencent.gamehelper.modulebasecommon.R.string.protocol_error_token_fail);

    // 后台弹窗消息
    public int result;
    /**
     * When this is null on a failed result, BasePBHttpProtocol substitutes the generic
     * protocol_error_response string.
     */
    public String errMsg;

    /**
     * Starts as -1, RESULT_CODE_UNKNOWN, so a result that is never filled in is treated as a
     * failure.
     */
    public ProtocolResult() {
        result = -1;
        errMsg = null;
    }
}
