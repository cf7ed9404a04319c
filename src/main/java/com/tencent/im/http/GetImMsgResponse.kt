package com.tencent.im.http

/**
 * 消息响应数据
 * 
 */
data class GetImMsgResponse(
    /**
     * 结果码，0表示成功
     */
    private val result: Int = 0,
    /**
     * 业务retCode
     */
    private val returnCode: Int = 0,
    /**
     * 错误描述信息
     */
    private val msg: String = "",
    /**
     * 返回描述信息
     */
    private val returnMsg: String = "",
    /**
     * 具体数据
     */
    private val data: GetImMsgData? = null
) {
    /**
     * 获取消息列表
     */
    fun getMsgs(): List<String> = data?.getMsgs() ?: emptyList()
    
    /**
     * 获取错误信息
     */
    fun getMsg(): String = msg
    
    /**
     * 获取返回码
     */
    fun getReturnCode(): Int = returnCode
    
    /**
     * 获取返回消息
     */
    fun getReturnMsg(): String = returnMsg
    
    /**
     * 判断是否成功
     */
    fun isSuccess(): Boolean = result == 0 && returnCode == 0
    
    /**
     * 判断是否有消息
     */
    fun hasMsgs(): Boolean = getMsgs().isNotEmpty()
}
