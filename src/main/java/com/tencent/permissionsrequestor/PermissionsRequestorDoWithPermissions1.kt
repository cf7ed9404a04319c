package com.tencent.permissionsrequestor

/**
 * 包装 doWithPermissions 的回调操作
 */
internal class PermissionsRequestorDoWithPermissions1(
    private val action: () -> Unit
) : Function0<Unit> by action
