/*
 * Sends one command as a network scene through SceneCenter and hands the reply to caller callbacks
 * on the main thread. Callers either chain the instance setters and call execute, or call the
 * companion request directly; both paths end in request. request fills a parameter map, then
 * either serves preset data or a raw resource, or builds a BaseNetScene whose callback goes to
 * handleResponse. handleResponse holds the reply while a captcha is pending, posts failures for a
 * nonzero ret or code, and otherwise transforms the data before invokeSuccess runs onSuccess then
 * onFinish. The response callback and the captcha abort runnable share one Ref.ObjectRef holding
 * the captured error.
 */
package com.tencent.gamehelper.netscene

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.bible.utils.BibleUtils
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.global.AppContextHolder
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * Holds the options for one request; each setter returns this so calls chain, and execute passes
 * the stored values to request.
 */
class BaseRequester(private val cmd: String) {
    private var params: Map<String, String>? = null
    /**
     * Runs with an empty map as receiver; every key it puts becomes a scene parameter in request.
     */
    private var paramFiller: (MutableMap<String, Any?>.() -> Unit)? = null
    /**
     * Maps the response data field before onSuccess sees it.
     */
    private var transformer: ((Any?) -> Any?)? = null
    private var onSuccess: ((Any?) -> Unit)? = null
    private var onFinish: ((JSONObject) -> Unit)? = null
    private var onFailure: ((ErrorInfo) -> Unit)? = null
    /**
     * When this or cachedData is set, deliverCached answers and request returns before building a
     * scene.
     */
    private var resId: Int? = null
    private var cachedData: Any? = null
    private var activity: Activity? = null
    private var captchaEnabled: Boolean? = null
    private var priority: ThreadPool.Priority? = null

    fun setParams(params: Map<String, String>?) = apply { this.params = params }
    fun setParamFiller(filler: (MutableMap<String, Any?>.() -> Unit)?) = apply { this.paramFiller = filler }
    fun param(filler: MutableMap<String, Any?>.() -> Unit) = setParamFiller(filler)
    fun setTransformer(transformer: ((Any?) -> Any?)?) = apply { this.transformer = transformer }
    fun setOnSuccess(onSuccess: ((Any?) -> Unit)?) = apply { this.onSuccess = onSuccess }
    fun setOnFinish(onFinish: ((JSONObject) -> Unit)?) = apply { this.onFinish = onFinish }
    fun setOnFailure(onFailure: ((ErrorInfo) -> Unit)?) = apply { this.onFailure = onFailure }
    fun setCaptchaEnabled(enabled: Boolean?) = apply { this.captchaEnabled = enabled }
    fun setPriority(priority: ThreadPool.Priority?) = apply { this.priority = priority }
    fun execute() {
        request(
            cmd,
            paramFiller,
            params,
            transformer,
            onSuccess,
            onFinish,
            onFailure,
            resId,
            cachedData,
            activity,
            captchaEnabled,
            priority
        )
    }

    companion object {
        @JvmStatic
        fun create(cmd: String) = BaseRequester(cmd)
        /**
         * Drops the message when BibleUtils reports the context unavailable and swallows any TLog
         * exception, so logging cannot throw into a request; any unknown level string logs as an
         * error.
         */
        private fun log(level: String, tag: String, message: String, throwable: Exception? = null) {
            if (!BibleUtils.isAvailable(AppContextHolder.getContext())) {
                return
            }
            try {
                when (level) {
                    "d" -> TLog.d(tag, message, throwable)
                    "i" -> TLog.i(tag, message, throwable)
                    "w" -> TLog.w(tag, message, throwable)
                    "v" -> TLog.v(tag, message, throwable)
                    else -> TLog.e(tag, message, throwable)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Every callback is posted here so it runs on the main looper whatever thread produced the
         * result.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        // Serves preset data or a raw resource file instead of sending the request.
        private fun deliverCached(
            resId: Int?,
            cachedData: Any?,
            transformer: ((Any?) -> Any?)?,
            onSuccess: ((Any?) -> Unit)?,
            onFinish: ((JSONObject) -> Unit)?,
        ): Boolean {
            // Preset data wins over resId and goes to onSuccess after 300 ms, bypassing
            // transformer and onFinish; returning true tells request not to send anything.
            if (cachedData != null) {
                mainHandler.postDelayed({ invokeCallback(onSuccess, cachedData) }, 300)
                return true
            }
            if (resId == null) return false
            // Reading and parsing the resource runs on ThreadPool to keep I/O off the main thread;
            // delivery returns through mainHandler.
            ThreadPool.execute {
                loadResourceResponse(resId, transformer, onSuccess, onFinish)
            }
            return true
        }

        private fun invokeCallback(callback: ((Any?) -> Unit)?, data: Any?) {
            callback?.invoke(data)
        }

        private fun loadResourceResponse(
            resId: Int,
            transformer: ((Any?) -> Any?)?,
            onSuccess: ((Any?) -> Unit)?,
            onFinish: ((JSONObject) -> Unit)?,
        ) {
            var inputStream: InputStream? = null
            try {
                inputStream = AppContextHolder.getContext().resources.openRawResource(resId)
                val json = String(inputStream.readBytes(), StandardCharsets.UTF_8)
                var data: Any? = null
                // A body starting with neither a brace nor a bracket leaves data null, so the
                // transformer receives null; "[1,2]" becomes a JSONArray.
                if (json.startsWith("{")) data = JSONObject(json)
                else if (json.startsWith("[")) data = JSONArray(json)
                // Without a transformer, onSuccess gets null here, whereas handleResponse falls
                // back to the raw data.
                val transformedData = transformer?.invoke(data)
                mainHandler.postDelayed({ deliverJson(onSuccess, transformedData, onFinish, data) }, 200)
            } catch (e: Exception) {
                // A read or parse failure only logs, so neither onSuccess nor onFinish fires for
                // this request.
                Log.w("BaseRequester", "testResponseFile:$resId is illegal!!!!")
            } finally {
                // Closes the stream whether parsing succeeded or not.
                inputStream?.close()
            }
        }

        private fun deliverJson(
            onSuccess: ((Any?) -> Unit)?,
            data: Any?,
            onFinish: ((JSONObject) -> Unit)?,
            res: Any?,
        ) {
            onSuccess?.invoke(data)
            // onFinish receives an envelope that wraps the untransformed parsed body under "data",
            // shaped like a server response.
            onFinish?.invoke(JSONObject().apply { put("data", res) })
        }

        private fun postCaptchaAbort(
            onFailure: ((ErrorInfo) -> Unit)?,
            captchaError: Ref.ObjectRef<ErrorInfo?>,
        ) {
            // Posts to the main thread so onFailure runs there, like every other callback.
            mainHandler.post {
                invokeCaptchaError(onFailure, captchaError)
            }
        }

        private fun invokeCaptchaError(
            onFailure: ((ErrorInfo) -> Unit)?,
            captchaError: Ref.ObjectRef<ErrorInfo?>,
        ) {
            // Uses the error captured while the reply was held for captcha; with none captured, it
            // falls back to a fixed code and an empty message.
            onFailure?.invoke(captchaError.element ?: ErrorInfo(-30460, ""))
        }

        private fun handleResponse(
            activity: Activity?,
            captchaEnabled: Boolean?,
            scene: BaseNetScene,
            cmd: String,
            captchaError: Ref.ObjectRef<ErrorInfo?>,
            params: Map<String, Any?>,
            transformer: ((Any?) -> Any?)?,
            onSuccess: ((Any?) -> Unit)?,
            onFinish: ((JSONObject) -> Unit)?,
            onFailure: ((ErrorInfo) -> Unit)?,
            ret: Int,
            code: Int,
            msg: String?,
            response: JSONObject,
            jsonData: Any?,
        ) {
            // A reply for a destroyed activity is dropped with no callback at all.
            if (activity != null && activity.isDestroyed) return
            // While CAPTCHA_PENDING is true, the reply is stored rather than delivered; it reaches
            // onFailure only if the abort runnable fires.
            if (captchaEnabled == true && scene.getExtraData("CAPTCHA_PENDING") as? Boolean == true) {
                log("i", "BaseRequester", "request cmd $cmd hold on captcha")
                captchaError.element = ErrorInfo(
                    code,
                    msg ?: "",
                    response
                )
                return
            }
            // Either value being nonzero counts as failure: ret 0 with code 1001 calls onFailure
            // with code 1001.
            if (ret != 0 || code != 0) {
                log("w", "BaseRequester", "onRequestFailed cmd $cmd params: $params code:$code msg:$msg")
                mainHandler.post { invokeFailure(onFailure, code, msg, response) }
                return
            }
            if (EnvironmentManager.isSwitchable()) {
                // Logs the full response only in switchable environments.
                log("i", "BaseRequester", "request cmd $cmd params: $params success, r:$code, resp:$response")
            }
            val data = response.opt("data")
            // A transformer that returns null yields the raw data: mapping to null still gives
            // onSuccess the original JSONObject.
            val transformedData = transformer?.invoke(data) ?: data
            mainHandler.post { invokeSuccess(onSuccess, transformedData, onFinish, response, cmd, params, onFailure) }
        }

        private fun invokeSuccess(
            onSuccess: ((Any?) -> Unit)?,
            data: Any?,
            onFinish: ((JSONObject) -> Unit)?,
            response: JSONObject,
            cmd: String,
            params: Map<String, Any?>,
            onFailure: ((ErrorInfo) -> Unit)?,
        ) {
            try {
                onSuccess?.invoke(data)
                // onFinish runs only if onSuccess returned without throwing.
                onFinish?.invoke(response)
            } catch (e: ClassCastException) {
                log("e", "BaseRequester", "request cmd $cmd params: $params parse server response data error:", e)
                onFailure?.invoke(ErrorInfo(-1, "process response: ${e.message ?: ""}", response))
            } catch (e: IllegalStateException) {
                log("e", "BaseRequester", "request cmd $cmd params: $params parse server response data error:", e)
            }
        }

        private fun invokeFailure(onFailure: ((ErrorInfo) -> Unit)?, code: Int, msg: String?, response: JSONObject) {
            onFailure?.invoke(ErrorInfo(code, msg ?: "", response))
        }

        fun request(
            cmd: String,
            paramFiller: (MutableMap<String, Any?>.() -> Unit)? = {},
            params: Map<String, String>? = null,
            transformer: ((Any?) -> Any?)? = { it },
            onSuccess: ((Any?) -> Unit)? = {},
            onFinish: ((JSONObject) -> Unit)? = null,
            onFailure: ((ErrorInfo) -> Unit)? = {},
            resId: Int? = null,
            cachedData: Any? = null,
            activity: Activity? = null,
            captchaEnabled: Boolean? = null,
            priority: ThreadPool.Priority? = null,
        ) {
            log("d", "BaseRequester", "request cmd $cmd params: $paramFiller ")

            // paramFiller runs before the cache check, so its side effects happen even when
            // nothing is sent.
            val fills = mutableMapOf<String, Any?>()
            paramFiller?.invoke(fills)

            if (deliverCached(resId, cachedData, transformer, onSuccess, onFinish)) return

            // lateinit lets the callback lambda refer to the scene being built; the callback fires
            // only after build has assigned it.
            lateinit var scene: BaseNetScene
            val captchaError = Ref.ObjectRef<ErrorInfo?>()
            scene = BaseNetScene.SceneBuilder().apply {
                setSceneCmd(cmd)
                // Filler entries become request parameters, while the params map becomes headers.
                fills.forEach { (k, v) -> putParam(k, v) }
                params?.forEach { (k, v) -> putHeader(k, v) }
                setMainThreadCallback { ret, code, msg, response, jsonData ->
                    handleResponse(activity, captchaEnabled, scene, cmd, captchaError, fills, transformer, onSuccess, onFinish, onFailure, ret, code, msg, response, jsonData)
                }
            }.build()
            if (captchaEnabled == true) {
                // The abort runnable is registered only with captcha on and shares captchaError
                // with handleResponse.
                scene.putExtraData("CAPTCHA_ABORT_CALLBACK", Runnable { postCaptchaAbort(onFailure, captchaError) })
            }
            if (priority != null) {
                scene.setPriority(priority)
            }
            SceneCenter.getInstance().sendWithPriority(scene)
        }
    }
}
