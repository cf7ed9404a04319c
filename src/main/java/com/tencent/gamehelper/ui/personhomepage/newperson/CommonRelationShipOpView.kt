/*
 * Supplies only the common_relationship_op_view layout; all button, share and QR logic comes from
 * BaseRelationshipOpView.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.content.Context
import android.util.AttributeSet

import com.tencent.gamehelper.ResLayouts

class CommonRelationShipOpView @JvmOverloads constructor(context: Context?,attrs:AttributeSet?=null) : BaseRelationshipOpView(context,attrs) {
    override fun getLayoutId(): Int {
       return ResLayouts.common_relationship_op_view
    }
}
