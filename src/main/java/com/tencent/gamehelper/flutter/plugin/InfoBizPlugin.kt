/*
 * Exposes information-article operations to Flutter through a NativePlugin. Each name registered
 * in onRegisterMethodCallHandler reads its arguments from the incoming call and replies with
 * success2 or error2. shareInfo copies its arguments into an InformationState and passes it, with
 * the current activity, to ShareHelper. The two update methods and getInfoCache read or rewrite
 * rows in the InfoCacheStorage singleton, keyed by info id and channel type. The handlers share no
 * state beyond that singleton, and each sends at most one reply per call.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.storage.InfoCacheStorage
import com.tencent.gamehelper.ui.information.InformationState
import com.tencent.gamehelper.ui.information.ShareHelper
import com.tencent.native_channel.NativePlugin
import org.json.JSONObject

class InfoBizPlugin: NativePlugin() {
    companion object {
        /**
         * Fallback for optional integer arguments that are absent from a shareInfo call.
         */
        const val DEFAULT_CODE = 0
    }
    override fun onRegisterMethodCallHandler() {
        // The body runs only when a current activity exists, because ShareHelper needs it as the
        // host for sharing.
        registerMethod("shareInfo") {
            BaseActivity.getCurrentActivity()?.let {
                // Keys read with requireArgument are taken as non-null; every other key is
                // optional. A missing Boolean becomes false and a missing Int becomes DEFAULT_CODE
                // (0), except commentCount, which becomes 1. Missing Strings stay null, apart from
                // content, which becomes an empty string.
                val info = InformationState().apply {
                    this.infoId = requireArgument<Number>("infoId").toLong()
                    this.title = getArgument<String>("title")
                    this.updateTime = requireArgument<Number>("channelId").toLong()
                    this.author = getArgument<String>("targetId")
                    this.summary = getArgument<String>("vid")
                    this.liked = getArgument<Boolean>("isVideo") ?: false
                    this.collected = getArgument<Boolean>("isBiliVideo") ?: false
                    this.redirectAddr = getArgument<String>("docId")
                    this.commentCount = getArgument<Int>("newState") ?: 1
                    this.praiseCount = getArgument<Int>("commentAmount") ?: DEFAULT_CODE
                    this.iconUrl = getArgument<String>("summary")
                    this.url = getArgument<String>("icon")
                    this.pinned = getArgument<Boolean>("shareInnerApp") ?: false
                    this.readCount = getArgument<Int>("position") ?: DEFAULT_CODE
                    this.shareCount = getArgument<Int>("source") ?: DEFAULT_CODE
                    this.extra = getArgument<String>("domain") ?: ""
                    this.playCount = getArgument<Int>("eventId") ?: DEFAULT_CODE
                    this.sourceType = getArgument<Int>("modId") ?: DEFAULT_CODE
                    this.status = getArgument<Int>("shareFromType") ?: DEFAULT_CODE
                    this.content = getArgument<String>("redirectAddress") ?: ""
                    this.video = getArgument<Boolean>("isRedirect") ?: false

                    // extraReportParams arrives from the channel as an untyped map, so the cast
                    // warning is suppressed and the map, possibly null, is stored in params
                    // unchanged.
                    @Suppress("UNCHECKED_CAST")
                    val params = getArgument<Map<String, Any>>("extraReportParams") //额外参数
                    this.params = params
                }
                // An infoId of 0 or a missing title rejects the call before anything is shared;
                // for example, infoId 0 with title "A" still returns "params error".
                if (info.infoId == 0L || info.title == null) {
                    error2("params error", null, null)
                    return@let
                }
                ShareHelper.shareInformation(it, info)
                // Success is reported right after shareInformation returns, not when the user
                // finishes sharing.
                success2(true)
            }
        }

        registerMethod("updateInfoCacheJson") {
            val infoJson = getArgument<String>("json") //资讯数据json
            // Null and empty strings are both rejected, since neither can be parsed into an
            // InformationBean.
            if (infoJson.isNullOrEmpty()) {
                error2("params error", null, null)
                return@registerMethod
            }
            // A parse failure is answered with "params error", so malformed JSON leaves the
            // cache untouched and the call does not answer true.
            val json = try {
                JSONObject(infoJson)
            } catch (e: Throwable) {
                error2("params error", null, null)
                return@registerMethod
            }
            json?.let {
                val info = InformationBean(it)
                InfoCacheStorage.getInstance().update(info)
            }
            success2(true)
        }

        registerMethod("updateInfoCacheComment") {
            val infoId = getArgument<Number>("infoId")?.toLong()
            val channelType = getArgument<Int>("channelType")
            val commentCount = getArgument<Int>("commentNum")
            // All three arguments are needed to find and rewrite the row; a zero or negative id is
            // rejected afterwards with its own message.
            if (infoId == null || channelType == null || commentCount == null) {
                error2("params error", null, null)
                return@registerMethod
            }
            if (infoId <= 0) {
                error2("invalid info id", null, null)
                return@registerMethod
            }
            // When no cached row matches, nothing is written and the call still succeeds; on a
            // found row only the comment count changes before it is saved back.
            InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, 1)
                ?.let {
                    it.f_commentNum = commentCount
                    InfoCacheStorage.getInstance().update(it)
                }
            success2(true)
        }

        registerMethod("updateInfoCacheLike") {
            val infoId = getArgument<Number>("infoId")?.toLong()
            val channelType = getArgument<Int>("channelType")
            val likeCount = getArgument<Int>("likeCount")
            val isLiked = getArgument<Boolean>("isLike")
            if (infoId == null || channelType == null || likeCount == null || isLiked == null) {
                error2("params error", null, null)
                return@registerMethod
            }
            if (infoId <= 0) {
                error2("invalid info id", null, null)
                return@registerMethod
            }
            InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, 1)
                ?.let {
                    // The like state is stored as an integer flag, 1 for liked and 0 otherwise,
                    // together with the new count.
                    it.f_isLiked = if (isLiked) 1 else 0
                    it.f_likedCount = likeCount
                    InfoCacheStorage.getInstance().update(it)
                }
            success2(true)
        }

        registerMethod("getInfoCache") {
            val infoId = getArgument<Number>("infoId")?.toLong()
            val channelType = getArgument<Int>("channelType")
            if (infoId == null || channelType == null) {
                error2("params error", null, null)
                return@registerMethod
            }
            if (infoId <= 0) {
                error2("invalid info id", null, null)
                return@registerMethod
            }
            // A cache miss replies with an empty string rather than an error, so callers must
            // treat "" as not cached.
            val infoJson = InfoCacheStorage.getInstance().getItemByInfoId(infoId, channelType, 1)?.toJson()
            success2(infoJson ?: "")
        }

    }
}
