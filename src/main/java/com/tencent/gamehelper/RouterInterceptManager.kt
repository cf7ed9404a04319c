/*
 * Intercepts app navigation and sends selected routes to Flutter pages or other targets instead of
 * their default screens. register installs two listeners, one on UiRouter and one on JumpRouter.
 * Route requests go through interceptUri, and JSON events go through handleInteractionEvent. Both
 * use the context given at registration. In interceptUri the first branch whose route key matches
 * opens the replacement page and returns true, which means the original navigation is taken over.
 * Returning false lets it proceed. Most branches are gated by RDeliveryManager switch keys, and
 * search interception can also be disabled through the shared forceNativeSearch flag.
 */
package com.tencent.gamehelper

import android.content.Context
import android.net.Uri
import com.tencent.bible.router.ui.RouteListenerAdapter
import com.tencent.bible.router.ui.RouteRequest
import com.tencent.bible.router.ui.UiRouter
import com.tencent.common.log.TLog
import com.tencent.common.util.UrlUtils
import com.tencent.common.util.ktx.getJsonObjectOrParse
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.JsonEventHandler
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.ui.information.InformationDetailActivity
import com.tencent.gamehelper.utils.BundleUtils
import com.tencent.gamehelper.utils.bundleToMap
import org.json.JSONObject

object RouterInterceptManager {

    /**
     * 是否强制走原生搜索（跳过 Flutter 搜索拦截）。
     */
    private var forceNativeSearch = false

    /**
     * The flag is read on every search route. A change affects only requests made after this call,
     * and true keeps search on the native page even when the remote switch is on.
     */
    fun setForceNativeSearch(value: Boolean) {
        forceNativeSearch = value
    }

    /**
     * The listeners keep this context and use it for every page they open later, rather than the
     * context of the code that asked to navigate.
     */
    fun register(context: Context) {
        UiRouter.setListener(OpenRouteInterceptor(context))
        JumpRouter.addListener(RouterDispatchCallback(context))
    }

    /**
     * Branches are tested in a fixed order. The transparent check comes first, so a transparent
     * flutter_host request is always redirected before any other rule can match it. Any key that
     * no branch handles returns false.
     */
    fun interceptUri(context: Context, routerParams: RouteRequest): Boolean {
        val uri = routerParams.uri
        TLog.d("RoutersInterceptManager", "isInterceptUriJump:$uri")

        // 首先判断是否是透明模式跳转，如果是则转发到 transparent_flutter_host
        val path = buildRouteKey(uri)
        if ("flutter_host" == path && isTransparentRequest(uri, routerParams)) {
            redirectToTransparentHost(context, uri, routerParams)
            return true
        }

        // 单个moment详情拦截Flutter
        if ("moment_detail" == path || "singleMomentActivity" == path || "/moment_detail" == path) {
            // When the switch is off, the moment-detail routes fall through to the later checks.
            // None of those match these keys, so the method returns false.
            if (RDeliveryManager.isOnByKeyWithFallback("isUseFlutterMomentDetail")) {
                val bundle = routerParams.extras
                val extrasMap: Map<String, Any?>? =
                    if (bundle != null) BundleUtils.bundleToMap(bundle) else null
                val paramsMap: Map<String, String>? = UrlUtils.getAllParams(uri)
                val merged = mutableMapOf<String, Any?>()
                if (extrasMap != null) merged.putAll(extrasMap)
                // URI parameters are added after the bundle extras, so they win on duplicate keys.
                // For example, extras momentId=1 and URI momentId=2 give 2.
                if (paramsMap != null) merged.putAll(paramsMap)
                FlutterSchemeRouter.openFlutterPageWithParams(
                    context, "momentDetail", merged
                )
                TLog.d("RoutersInterceptManager", "isUseFlutterMomentDetail config is true, intercept uri:$uri")
                return true
            }
        }


        // search路由跳转拦截
        if ("search" == path || "search_type" == path) {
            // Search is intercepted only when the remote switch is on and forceNativeSearch has
            // not been set.
            if (RDeliveryManager.isOnByKeyWithFallback("isUseFlutterSearch") && !forceNativeSearch) {
                // 参数需要从 bundle 和 uri 两个方面都提取。

                // 第一、从外部（一般为 native 的 bundle）提取 参数
                val bundle = routerParams.extras
                val extrasMap: MutableMap<String, Any?> = mutableMapOf()

                val fromUrl: MutableMap<String, String?> = mutableMapOf()

                if (bundle != null) {
                    extrasMap.putAll(BundleUtils.bundleToMap(bundle))
                }

                // 第二、从 推广链接 中提取 参数
                UrlUtils.getAllParams(uri)?.let {
                    fromUrl.putAll(it)
                }

                // 获取 推广所需 参数
                val enterFrom: Int = UrlUtils.getIntParam(uri, "intent_enter_from")

                // Only enterFrom 2 or 3 set a flag. Any other value, including a missing
                // parameter, sends isUserFirst=false&isMomentFirst=false. For example, 3 gives
                // isUserFirst=false&isMomentFirst=true.
                val isFromLinkUser = enterFrom == 2
                val isFromLinkMoment = enterFrom == 3

                val params = mutableMapOf<String, Any?>()

                params.putAll(extrasMap)
                // URL parameters overwrite bundle values with the same key.
                params.putAll(fromUrl)

                // The intent_* keys are copied under the names the Flutter page reads. The
                // original keys stay in the map as well.
                if (params.containsKey("intent_search_hint")) {
                    params["hintText"] = params["intent_search_hint"]
                }
                if (params.containsKey("intent_search_type")) {
                    params["quickSearchType"] = params["intent_search_type"]
                }

                // The current game and user ids travel in the route query string, not in the
                // params map.
                val curGameIdStr = "gameId=${GameManager.getInstance().getCurrentSubGameId()}"
                val curUserIdStr = "userId=${AccountManager.userId}"

                FlutterSchemeRouter.openFlutterPageWithParams(
                    context,
                    "search_main_page?$curGameIdStr&$curUserIdStr&isUserFirst=$isFromLinkUser&isMomentFirst=$isFromLinkMoment",
                    params
                )

                TLog.d("RoutersInterceptManager", "isUseFlutterSearch config is true, intercept uri:$uri")
                return true
            }
        }

        // 资讯详情页面拦截Flutter
        if ("infodetail"==path) {
            // This route is always intercepted, with no remote switch. sIsVideo=1 opens the
            // Flutter video list, and any other value opens the native detail activity with the
            // same URI parameters.
            val iSvideo = UrlUtils.getIntParam(uri, "sIsVideo")
            if(iSvideo ==1){ //视频
                val params = UrlUtils.getAllParams(uri)
                // Every URI parameter is copied into the new route. For example, sIsVideo=1&id=5
                // becomes pageInfoVideoList?sIsVideo=1&id=5, with values encoded by
                // appendQueryParameter.
                val bUri = Uri.Builder()
                bUri.path("pageInfoVideoList")

                params.forEach {
                    (key, value) ->
                    bUri.appendQueryParameter(key, value);
                }
                val sUri = bUri.toString()
                FlutterSchemeRouter.openFlutterPage(context, sUri)
            }else{
                InformationDetailActivity.launchWithParams(context,UrlUtils.getAllParams(uri),null)
            }
            return true
        }
        // topic插件
        if (("momentTopic"==path) && RDeliveryManager.isOnByKeyWithFallback("isUseFlutterTopic")) {
            val topicName = UrlUtils.getParam(uri,"name")
            // All '#' characters are removed from the topic name, so "#abc#" becomes "abc".
            val filterTopicName = topicName.replace("#", "")
            FlutterSchemeRouter.openFlutterPage(context, "topicDetailPage?topicId=${UrlUtils.getIntParam(uri,"id")}&titleName=${Uri.encode(filterTopicName)}&gameId=${GameManager.getInstance().currentSubGameId}")
            return true
        }

        // personCenter 页面拦截Flutter
        if ("homepage" == path) {
            // The Flutter switch takes priority. Without it, the integer resource
            // person_center_mode picks the target, and any mode other than 1 or 2 falls through
            // and ends in false.
            if (RDeliveryManager.isOnByKeyWithFallback("isUseFlutterPersonCenter")) {
                openPersonCenter(uri, context)
                return true
            }

            when (context.resources.getInteger(R.integer.person_center_mode)) {
                1 -> {
                    val params = UrlUtils.getAllParams(uri)
                    val bUri = Uri.Builder()
                    bUri.path("personCenter")

                    params.forEach {
                            (key, value) ->
                        bUri.appendQueryParameter(key, value)
                    }
                    val sUri = bUri.toString()
                    UiRouter.openUrl(context, sUri)
                    return true
                }
                2 -> {
                    openPersonCenter(uri, context)
                    return true
                }
            }
        }

        // 圈子 页面拦截Flutter
        if ("circle" == path) {
            // The result depends on the isUseFlutterCircle switch, so returning false lets the
            // original circle route open.
            return openCircleDetail(context,UrlUtils.getLongParam(uri, "circle_id"), UrlUtils.getIntParam(uri, "game_ID"))
        }

        return false
    }

    /**
     * The key joins authority and path. A URI with authority search and path /x gives "search/x",
     * and a missing authority adds nothing.
     */
    private fun buildRouteKey(uri: Uri): String = "${uri.authority ?: ""}${uri.path}"

    private fun isTransparentRequest(uri: Uri, request: RouteRequest): Boolean {
        // The URI counts when its transparent value parses as true. The bundle counts only when
        // its "params" map holds the Boolean true under "transparent"; a string "true" there does
        // not match.
        val fromUri = UrlUtils.getParam(uri, "transparent")?.toBoolean() == true
        val fromBundle = request.extras?.bundleToMap()?.get("params")
            ?.let { (it as? Map<*, *>)?.get("transparent") == true } == true
        return fromUri || fromBundle
    }

    private fun redirectToTransparentHost(context: Context, uri: Uri, request: RouteRequest) {
        // Only the authority is replaced. Scheme, path, query and the original extras are carried
        // to the new request.
        val target = uri.buildUpon().authority("transparent_flutter_host").build()
        UiRouter.openWithExtras(context, target.toString(), request.extras)
        TLog.i("RoutersInterceptManager", "Redirected to transparent_flutter_host for transparent mode: $target")
    }

    /**
     * Shared by the circle route and JSON event 10026. It returns false when the switch is off, so
     * either caller lets the original action continue.
     */
    private fun openCircleDetail(context: Context, circleId: Long, gameId: Int): Boolean {
        if (RDeliveryManager.isOnByKeyWithFallback("isUseFlutterCircle")) {
            FlutterSchemeRouter.openFlutterPage(
                context,
                "CircleDetailMomentListPage?cleId=$circleId&gameId=$gameId&circleNickName=${
                    GameSettingCacheManager.getString("circle_name", "圈子")
                }"
            )
            return true
        }

        return false
    }

    private fun openPersonCenter(uri: Uri, context: Context) {
        // TO_USER_ID is used when it is non-zero, otherwise userId. isHost is true only when the
        // resolved id is 0 and a non-empty currentUserId parameter is present.
        val userId = UrlUtils.getIntParam(uri, "TO_USER_ID").takeIf { it != 0 }
            ?: UrlUtils.getIntParam(uri, "userId")
        FlutterSchemeRouter.openFlutterPageWithStatusBar(
            context, "personCenter?userId=${userId}&initTab=${UrlUtils.getParam(uri, "PERSONAL_HOMEPAGE_TO_TAB")}&isHost=${userId == 0 && UrlUtils.getParam(uri, "currentUserId").isNullOrEmpty().not()}", 1
        )
    }

    /**
     * A null request is never intercepted. The from context is ignored in favour of the registered
     * one.
     */
    private class OpenRouteInterceptor(private val appContext: Context) : RouteListenerAdapter() {
        override fun shouldIntercept(from: Context, routerParams: RouteRequest?): Boolean {
            return if (routerParams != null) {
                TLog.i("RoutersInterceptManager", "open route:${routerParams.uri}")
                interceptUri(appContext, routerParams)
            } else false
        }
    }

    /**
     * onJsonEvent does nothing. Only the Boolean returned by handleJsonEvent carries an outcome
     * back to JumpRouter.
     */
    private class RouterDispatchCallback(private val appContext: Context) : JsonEventHandler() {
        override fun onJsonEvent(id: Int, className: String?, json: JSONObject?) {
        }

        override fun handleJsonEvent(id: Int, className: String?, json: JSONObject?): Boolean {
            return handleInteractionEvent(appContext, id, className, json)
        }
    }

    private fun handleInteractionEvent(
        context: Context,
        id: Int,
        className: String?,
        json: JSONObject?
    ): Boolean {
        // Missing param, cleId or gameId values fall back to 0 before openCircleDetail is called.
        if (id == 10026) {
            val param = json?.getJsonObjectOrParse("param")
            return openCircleDetail(context, param?.optLong("cleId") ?: 0L, param?.optInt("gameId") ?: 0)
        }

        // Only the two message activity classes are redirected. The remindType groups map to three
        // Flutter message pages, all opened with source=2, and an unknown type returns false.
        if (id == 10005) {
            val messageClass = "com.tencent.gamehelper.ui.moment.message.MessageMomentActivity"
            val commentClass = "com.tencent.gamehelper.ui.information.comment.CommentNewMsgActivity"
            if (messageClass == className || commentClass == className) {
                when (json?.getJsonObjectOrParse("param")?.optString("remindType")) {
                    "moBeReply", "moBeComment", "commBeReply", "infoBeComment", "likedBeComment",
                    "commentedBeComment" -> {
                        FlutterSchemeRouter.openFlutterPage(context, "messageComment?source=2")
                        return true
                    }

                    "commentBeLike", "moBeLike", "commBeLike" -> {
                        FlutterSchemeRouter.openFlutterPage(context, "messageUserLike?source=2")
                        return true
                    }

                    "beAt" -> {
                        FlutterSchemeRouter.openFlutterPage(context, "messageAtYou?source=2")
                        return true
                    }
                }
            }
        }

        return false
    }
}
