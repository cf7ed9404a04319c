/*
 * Holds one finished activity launch, as returned by suspendStartActivityForResult.
 */
package com.tencent.native_channel

import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent? = null
)
