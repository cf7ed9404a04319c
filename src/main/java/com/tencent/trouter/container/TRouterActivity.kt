/*
 * Flutter activity that hosts one routed page. onCreate reads page and engine options from the
 * intent, picks an engine from EngineManager, and only then lets FlutterActivity set itself up
 * through the overrides below. The chosen engine id decides whether the engine is cached and
 * whether it is destroyed with the activity. An ActivityRecord observes the lifecycle and handles
 * back presses, new intents and activity results for the page.
 */
package com.tencent.trouter.container

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.record.ActivityRecord
import com.tencent.trouter.engine.EngineManager
import com.tencent.trouter.utils.IntentHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine

open class TRouterActivity: FlutterActivity() {
    lateinit var engine: FlutterEngine
    private var hasPlatformView = false
    private var withNewEngine = false
    var url: String = ""
        private set
    var params: Map<*, *>? = null
        private set
    private var userEngineId: String? = null

    private var renderMode = RenderMode.texture

    private var transparencyMode = TransparencyMode.opaque

    internal lateinit var routerChannel: RouterChannel

    /**
     * Created on first use. It is added as a lifecycle observer in initEngine and removed in
     * onDestroy.
     */
    private val containerRecord: ActivityRecord by lazy {
        ActivityRecord(this)
    }

    val backKeyEnabled = true

    /**
     * When set, a finishing activity tells Dart it is about to be released already on pause.
     */
    var removeWhenFinish = true

    private fun initEngine()
    {
        // Priority: an explicit engine id, then the current engine when a platform view is needed,
        // then a fresh engine if requested, else the shared singleton.
        val item = if (!userEngineId.isNullOrBlank()){
            EngineManager.getEngineById(userEngineId!!)
        }else{
            if (hasPlatformView){
                EngineManager.getOrCreateCurrentEngine()
            }else{
                if (withNewEngine){
                    EngineManager.createNewEngine()
                }else {
                    EngineManager.getOrCreateSingletonEngine()
                }
            }
        }
        engine = item.engine
        routerChannel = item.channel
        // Overwritten with the id of the engine actually chosen, so getCachedEngineId and
        // shouldDestroyEngineWithHost see the real id.
        userEngineId = item.engineId
        lifecycle.addObserver(containerRecord)
    }

    /**
     * Hook for subclasses. It runs after the intent extras are read and before the engine is
     * chosen.
     */
    open fun prepare()
    {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        hasPlatformView = intent.getBooleanExtra("hasPlatformView", false)
        withNewEngine = intent.getBooleanExtra("withNewEngine", false)
        url = activity.intent.getStringExtra("url") ?: ""
        params = IntentHelper.getParams(activity.intent)
        // Only the exact string "surface" selects surface mode; anything else, including a missing
        // extra, gives texture.
        renderMode = if ("surface" == intent.getStringExtra("renderMode")) RenderMode.surface else RenderMode.texture
        userEngineId = intent.getStringExtra("userEngineId")
        prepare()
        initEngine()
        // Runs last because FlutterActivity's setup calls getCachedEngineId and
        // provideFlutterEngine, which need engine and userEngineId to be set already.
        super.onCreate(savedInstanceState)
    }

    override fun getCachedEngineId(): String? {
        // Only singleton ids are returned, so Flutter looks them up in its engine cache; other
        // engines come through provideFlutterEngine.
        if (EngineManager.isSingletonEngineId(userEngineId)){
            return userEngineId
        }
        return null
    }

    override fun getRenderMode(): RenderMode {
        return renderMode
    }

    override fun getTransparencyMode(): TransparencyMode {
        // A platform view forces opaque mode regardless of the stored mode.
        if (hasPlatformView) return TransparencyMode.opaque
        return transparencyMode
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return engine
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        return EngineManager.shouldDestroyEngine(userEngineId)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Back is handled here, not in the empty onBackPressed. A back key-down is first reported
        // to the record. The activity finishes and consumes the event only when the record says it
        // cannot go back; otherwise the event goes on to the normal dispatch.
        if (!isFinishing) {
            if (event?.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    containerRecord.notifyBackPressed()
                    if (!containerRecord.canGoBack()) {
                        finish()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        containerRecord.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var result: MutableMap<String, Any?> = mutableMapOf()
        if (data != null) {
            // A Map extra is passed on as is through an unchecked cast. Any other value, null
            // included, is wrapped under "flutter_onResult", and missing data gives an empty map.
            val flutterOnResult = data.getSerializableExtra("flutter_onResult")
            if (flutterOnResult is Map<*, *>){
                @Suppress("unchecked_cast")
                result = flutterOnResult as MutableMap<String, Any?>
            }else{
                result["flutter_onResult"]= flutterOnResult
            }
        }
        containerRecord.handleResult(requestCode, resultCode, result)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(containerRecord)
    }

}
