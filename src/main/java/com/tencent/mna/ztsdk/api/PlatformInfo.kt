/*
 * Process-wide mutable platform and openid values, both starting as empty strings.
 */
package com.tencent.mna.ztsdk.api

object PlatformInfo {
    var platform = ""
    var openid = ""
}
