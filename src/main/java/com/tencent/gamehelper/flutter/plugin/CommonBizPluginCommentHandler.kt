/*
 * Handles a Flutter call that posts a comment on a moment. It reads the call's arguments, builds a
 * CommentItem for the current user, sends it as a CommentAddScene through SceneCenter and answers
 * the call from the scene's callback. When a replyComment JSON is given, the parsed comment
 * supplies the reply target, and its user is copied as replyUser only when isThirdReply is true.
 * The call is answered once, either with the error code and message or with code 0, the new
 * commentId and the response data as a map.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.JsonUtils
import com.tencent.gamehelper.netscene.CommentAddScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.ui.moment.model.CommentItem
import com.tencent.gamehelper.ui.moment2.comment.UserInfo
import com.tencent.native_channel.NativePlugin
import org.json.JSONException
import org.json.JSONObject

internal object CommonBizPluginCommentHandler :
    (NativePlugin.MethodCall2) -> Unit {
    override fun invoke(call: NativePlugin.MethodCall2) {
        val momentId = call.getLong("momentId")
        val content = call.getArgument<String>("content")
        val links = call.getArgument<String>("links")
        val rootCommentId = call.getLong("rootCommentId")
        val replyComment = call.getArgument<String>("replyComment")
        val isThirdReply = call.getBoolean("isThirdReply")
        val gameId = call.getInt("gameId")

        val commentData: CommentItem = CommentItem()
        commentData.feedId = momentId
        commentData.gameId = gameId
        commentData.user = UserInfo.createMyUserInfo()
        if (replyComment != null) {
            val commentItem =
                try {
                    // A malformed replyComment is logged and treated as absent, so the comment is
                    // still sent, just without any reply fields.
                    CommentItem.initFromJson(JSONObject(replyComment))
                } catch (e: JSONException) {
                    TLog.d("TAG", e.message.toString())
                    null
                }

            if (commentItem != null) {
                commentData.replyCommentId = commentItem.commentId
                commentData.commentId = commentItem.commentId
                if (isThirdReply) {
                    commentData.replyUser = commentItem.user
                }
            }
        }
        commentData.rootCommentId = rootCommentId
        // The new item is given fixed relative-time display text rather than a timestamp.
        commentData.timeDesc = "刚刚"
        commentData.text = content
        commentData.links = links

        val scene = CommentAddScene(commentData, gameId.toLong(), momentId)
        scene.setCallback { errType, errCode, errMsg, resp, _ ->
            ThreadPool.runOnUiThread {
                // Any non-zero errType or errCode ends the call with the scene's errCode and
                // errMsg, and no commentId is returned on this path.
                if (errType != 0 || errCode != 0) {
                    call.success2(
                        mapOf("code" to errCode, "msg" to errMsg),
                    )
                    return@runOnUiThread
                }
                val data: MutableMap<String, Any>? =
                    JsonUtils.toMap(resp.optJSONObject("data"))
                // If the response has no data object, commentId falls back to 0, and optInt also
                // yields 0 when data has no commentId.
                call.success2(
                    mapOf(
                        "code" to 0,
                        "commentId" to (resp.optJSONObject("data")?.optInt("commentId") ?: 0),
                        "data" to data,
                    ),
                )
            }
        }
        SceneCenter.getInstance().sendWithPriority(scene)
    }
}
