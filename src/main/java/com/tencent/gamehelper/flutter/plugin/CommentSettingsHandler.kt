/*
 * Stores the comment source and domain sent from Flutter as the comment settings, then replies
 * true.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.model.InfoChannels
import com.tencent.gamehelper.ui.information.InformationDataHelper
import com.tencent.native_channel.NativePlugin.MethodCall2

internal object CommentSettingsHandler : (MethodCall2) -> Unit {
    override fun invoke(methodCall: MethodCall2) {
        // A value that is not an Int makes this cast throw a ClassCastException. A missing value
        // gives null.
        val commentSourceValue = methodCall.getArgument("commentSourceValue") as Int?
        val commentDomainValue = methodCall.getArgument("commentDomainValue") as String?
        val commentSettings = InfoChannels().apply {
            // A missing source becomes 0. A missing domain is stored as null.
            this.commentSourceValue = commentSourceValue ?: 0
            this.commentDomainValue = commentDomainValue
        }
        InformationDataHelper.saveCommentSettings(commentSettings)
        // The reply is true whenever saveCommentSettings returns without throwing.
        methodCall.success2(true)
    }
}
