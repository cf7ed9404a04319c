/*
 * Entry point for the routing layer. init wires activity tracking, engine listeners and engine
 * pool setup into EngineManager, and Builder collects page settings to produce a configured
 * TRouterFragment. Platform view factories are forwarded to EngineManager, and the optional logger
 * is held here for other classes to read. All state lives in EngineManager and the logger field,
 * so it is process-wide.
 */
package com.tencent.trouter

import android.app.Application
import com.tencent.trouter.container.ActivityTracker
import com.tencent.trouter.container.TRouterFragment
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformViewFactory

object TRouter {

    /**
     * Null means no logger, and getLogger hands null back unchanged.
     */
    private var logger: TRouterLogger? = null

    @JvmStatic
    fun init(application: Application, listener: EngineListener?, disableDefaultEngines: Boolean)
    {
        application.registerActivityLifecycleCallbacks(
            ActivityTracker
        )
        registerConfig(listener)
        // Runs before EngineManager.init, so the zero count is already in place when init runs.
        if (disableDefaultEngines)
        {
            EngineManager.setDefaultEngineCount(0)
        }
        EngineManager.init(application)
    }

    @JvmStatic
    fun registerConfig(config: EngineListener?)
    {
        // A null listener is ignored, which lets init pass null through.
        if (config == null)
        {
            return
        }
        EngineManager.addEngineListener(config)
    }

    @JvmStatic
    fun registerPlatformView(viewTypeId: String, factory: PlatformViewFactory, mode: PlatformViewMode)
    {
        EngineManager.registerPlatformViewFactory(viewTypeId, factory, mode)
    }
    
    @JvmStatic
    fun setLogger(logger: TRouterLogger?)
    {
        this.logger = logger
    }

    internal fun getLogger(): TRouterLogger?
    {
        return logger
    }


    /**
     * Defaults: texture rendering, opaque transparency, the base TRouterFragment class, the shared
     * engine, an empty url and engineId, no params, and attaching the engine to the activity.
     */
    class Builder {
        private var withNewEngine = false
        private var hasPlatformView = false
        private var url: String = ""
        private var renderMode: RenderMode = RenderMode.texture
        private var transparencyMode: TransparencyMode = TransparencyMode.opaque
        private var fragmentClass: Class<out TRouterFragment> = TRouterFragment::class.java
        private var params: Map<String, Any?>? = null
        private var attachEngineToActivity = true
        private var engineId = ""

        fun hasPlatformView(has: Boolean): Builder
        {
            hasPlatformView = has
            return this
        }
        fun params(params: Map<String, Any?>?): Builder
        {
            this.params = params
            return this
        }

        fun renderMode(mode: RenderMode): Builder
        {
            renderMode = mode
            return this
        }

        fun fragmentClass(targetFragment: Class<out TRouterFragment>): Builder
        {
            fragmentClass = targetFragment
            return this
        }

        fun url(url: String): Builder
        {
            this.url = url
            return this
        }

        fun withEngine(engine: FlutterEngine): Builder
        {
            // The id comes from the engine's hashCode, so hashCode 12345 gives "user_12345". The
            // engine is also handed to EngineManager.attachEngine.
            this.engineId = "user_${engine.hashCode()}"
            EngineManager.attachEngine(engine)
            return this
        }

        fun engineId(engineId: String): Builder
        {
            this.engineId = engineId
            return this
        }

        fun setWithNewEngine(withNewEngine: Boolean): Builder
        {
            this.withNewEngine = withNewEngine
            return this
        }

        fun build(): TRouterFragment
        {
            // Reflection needs a public no-argument constructor on the chosen class; newInstance
            // throws otherwise.
            val fragment = fragmentClass.newInstance()
            fragment.url = url
            fragment.params = params
            fragment.withNewEngine = withNewEngine
            fragment.initRenderMode = renderMode
            fragment.hasPlatformView = hasPlatformView
            fragment.transparentMode = transparencyMode
            fragment.engineId = engineId
            fragment.shouldAttachEngineToActivity = attachEngineToActivity
            // The new engine is prepared as soon as the fragment is built, not when it is shown.
            if (withNewEngine)
            {
                EngineManager.growPool()
            }
            return fragment
        }
    }
}
