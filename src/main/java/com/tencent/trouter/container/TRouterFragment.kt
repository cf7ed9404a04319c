/*
 * Flutter fragment that hosts one routed page, the fragment counterpart of TRouterActivity.
 * TRouter.Builder fills its fields; on attach it picks its engine from EngineManager in the same
 * order as the activity (an explicit engine id, the current engine when a platform view is
 * needed, a fresh engine if requested, else the shared singleton). A FragmentRecord observes its
 * lifecycle and hide/show changes and reports them over the engine's router channel.
 */
package com.tencent.trouter.container

import android.content.Context
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.record.FragmentRecord
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine

open class TRouterFragment : FlutterFragment() {
    var url: String = ""
    var params: Map<String, Any?>? = null
    var withNewEngine = false
    var initRenderMode: RenderMode = RenderMode.texture
    var hasPlatformView = false
    var transparentMode: TransparencyMode = TransparencyMode.opaque
    var engineId: String? = null
    var shouldAttachEngineToActivity = true

    /**
     * When set, a page hidden while its activity finishes tells Dart it is about to be released
     * already on pause.
     */
    var removeWhenFinish = true

    var routerChannel: RouterChannel? = null
        private set

    private var engine: FlutterEngine? = null

    val containerRecord: FragmentRecord by lazy {
        FragmentRecord(this)
    }

    fun getEngine(): FlutterEngine? = engine

    fun setEngine(engine: FlutterEngine?) {
        this.engine = engine
    }

    private fun initEngine() {
        val id = engineId
        val item = if (!id.isNullOrBlank()) {
            EngineManager.getEngineById(id)
        } else if (hasPlatformView) {
            EngineManager.getOrCreateCurrentEngine()
        } else if (withNewEngine) {
            EngineManager.createNewEngine()
        } else {
            EngineManager.getOrCreateSingletonEngine()
        }
        engine = item.engine
        routerChannel = item.channel
        engineId = item.engineId
    }

    override fun onAttach(context: Context) {
        if (engine == null) {
            initEngine()
            lifecycle.addObserver(containerRecord)
        }
        super.onAttach(context)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        containerRecord.onHiddenChanged(hidden)
    }

    override fun onBackPressed() {
        // As TRouterActivity's back key: the page closes unless Dart has disabled the back key.
        containerRecord.notifyBackPressed()
        if (!containerRecord.isHidden) {
            activity?.finish()
        }
    }

    override fun getCachedEngineId(): String? {
        if (EngineManager.isSingletonEngineId(engineId)) {
            return engineId
        }
        return null
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    override fun getRenderMode(): RenderMode {
        return initRenderMode
    }

    override fun getTransparencyMode(): TransparencyMode {
        if (hasPlatformView) return TransparencyMode.opaque
        return transparentMode
    }

    override fun shouldAttachEngineToActivity(): Boolean {
        return shouldAttachEngineToActivity
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        return EngineManager.shouldDestroyEngine(engineId)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(containerRecord)
    }
}
