/*
 * Download limits: three retries, a 10 MB cap, 50 KB and 16 KB buffers.
 */
package com.tencent.mna.ztsdk.downloadutil

const val MAX_RETRY_COUNT = 3
const val MAX_FILE_SIZE = 10 * 1024 * 1024 // 10MB
const val BUFFER_SIZE_LARGE = 50 * 1024
const val BUFFER_SIZE = 16 * 1024
