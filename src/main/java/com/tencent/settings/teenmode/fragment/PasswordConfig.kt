/*
 * Holds the texts and callbacks for one BasePasswordFragment screen; every field has a default, so
 * PasswordConfig() gives a blank screen.
 */
package com.tencent.settings.teenmode.fragment

data class PasswordConfig(
    val title: String = "",
    val description: String = "",
    val buttonText: String = "下一步",
    val showActions: Boolean = false,
    val leftActionText: String = "",
    val rightActionText: String = "",
    val forgotPasswordUrl: String? = null,
    val onLeftAction: (() -> Unit)? = null,
    val onRightAction: (() -> Unit)? = null,
    val onPrimaryAction: ((String) -> Unit)? = null
)
