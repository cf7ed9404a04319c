/*
 * Records a relationship change: a type, a user id and optional add and chat flags.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

data class FriendShipChange(val type: Int, val userId: Long, val canAdd: Boolean? = false, val canChat: Boolean? = false) {
    companion object
}
