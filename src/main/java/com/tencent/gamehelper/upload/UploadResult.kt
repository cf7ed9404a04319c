package com.tencent.gamehelper.upload

import com.tencent.gamehelper.uploadimage.UploadFile

/**
 * 用于在上传回调中返回上传结果的支持类（Kotlin协程使用）
 */
class UploadResult(
    /**
     * 错误码（0、表示上传成功）
     */
    val errorCode: Int = 0,
    /**
     * 错误描述
     */
    val errorMsg: String? = null,
    /**
     * 上传后的文件数组
     */
    val fileList: List<UploadFile>? = null
)
