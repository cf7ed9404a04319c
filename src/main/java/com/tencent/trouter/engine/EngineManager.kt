/*
 * Owns the Flutter engines that the router hands out. It builds them from a shared
 * FlutterEngineGroup, keeps a pool of spare engines that are already running, and tracks the named
 * singleton and splash engines plus engines attached under ids given by the caller. Every creation
 * path needs init to have supplied the application first, since initialize throws otherwise. Both
 * createGroupEngine and createEngineItem wire a RouterChannel onto the engine's Dart executor and
 * call setupEngine, whose destroy hook removes that engine from every map, list and slot here.
 * Platform view factories are cached so that each engine resolved as current gets all of them
 * registered.
 */
package com.tencent.trouter.engine

import android.app.Application
import android.util.Log
import com.tencent.hook.MATIHookConfig
import com.tencent.trouter.EngineListener
import com.tencent.trouter.PlatformViewMode
import com.tencent.trouter.channel.RouterChannel
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 引擎管理器
 */
object EngineManager {

    /**
     * Set by initialize; together with non-null application and engineGroup it decides whether
     * initialize has to build the group again.
     */
    private var initialized = false

    /**
     * 引擎组
     */
    private var engineGroup: FlutterEngineGroup? = null

    /**
     * 应用程序
     */
    var application: Application? = null
        /**
         * Readable from outside but assigned only by init; engine creation throws while it is
         * null.
         */
        private set

    /**
     * Fallback for resolveOptions when no provider is set or the provider returns null; when both
     * are null, callers build default Options from the application.
     */
    private var defaultOptions: FlutterEngineGroup.Options? = null

    /**
     * 配置引擎组的回调函数，用于获取引擎组的配置信息。
     *
     * @param defaultOptionsCallback 回调函数，返回一个 [FlutterEngineGroup.Options] 对象或 null。
     */
    fun setOptionsProvider(defaultOptionsCallback: (() -> FlutterEngineGroup.Options?)?) {
        // The provider is consulted on every engine creation, so a change affects only engines
        // created afterwards, not those already in the pool.
        this.optionsProvider = defaultOptionsCallback
    }

    /**
     * 存储一个函数类型，该函数不接收参数并返回一个 FlutterEngineGroup.Options 对象。
     * 这个提供者函数用于在需要时动态获取 Flutter 引擎组的配置选项。
     */
    private var optionsProvider: (() -> FlutterEngineGroup.Options?)? = null


    /**
     * Engine cached in FlutterEngineCache under the fixed singleton id; it is cleared when that
     * engine is destroyed, so the getter creates a new one on the next request.
     */
    private var singletonEngine: EngineItem? = null

    /**
     * 当前引擎
     */
    private var currentEngine: EngineItem? = null

    /**
     * 启动引擎
     */
    private var splashEngine: EngineItem? = null


    /**
     * 是否禁用单例引擎预热
     */
    private var singletonDisabled = false

    /**
     * 默认引擎数量
     */
    private var defaultEngineCount = 1

    /**
     * 引擎池大小
     */
    private var poolSize = 0

    /**
     * 引擎列表
     */
    private var preparedEngines = mutableListOf<EngineItem>()

    /**
     * 当前引擎 map
     */
    private var engineMap = mutableMapOf<String, EngineItem>()


    /**
     * 引擎生命周期监听器列表，用于回调引擎创建、销毁等事件
     */
    private val engineLifecycleListeners: MutableList<EngineListener> by lazy { arrayListOf() }


    /**
     * Platform View 复用
     */
    private var platformViewMode: PlatformViewMode = PlatformViewMode.engineMultiNotSpawn
    /**
     * Factories keyed by view type id; every engine resolved as current registers all of them, so
     * a factory added once also reaches later engines.
     */
    private val platformFactoryCache: MutableMap<String, PlatformViewFactory> by lazy { mutableMapOf() }

    /**
     * 创建新引擎
     */
    @Synchronized
    fun createNewEngine(): EngineItem {
        // Fills the pool to one more than the default count before taking an engine. With
        // defaultEngineCount 1 and an empty pool, two engines are created, one is returned and one
        // stays ready.
        ensurePreparedEngines(defaultEngineCount + 1)
        val item = if (preparedEngines.size > 0) preparedEngines.removeAt(0) else createGroupEngine()
        Log.d("EngineManager", "createNewEngine prepared engine size:${preparedEngines.size}")
        return item
    }

    private fun createGroupEngine(): EngineItem {
        // Builds the group if it is missing, and throws if init has not supplied an application.
        initialize()
        // The engine is run from the shared group with the resolved options, or with default
        // options built from the application.
        val engine = engineGroup?.createAndRunEngine(resolveOptions() ?: FlutterEngineGroup.Options(application!!))!!
        // The id comes from the engine's hash code, the same form that attachEngine matches when
        // it looks up active engines.
        val engineId = "trouter_" + engine.hashCode()
        val channel = RouterChannel()
        channel.setMethodChannel(MethodChannel(engine.dartExecutor, "com.tencent.trouter/router_channel"))
        channel.setEngineId(engineId)
        // 注册生命周期监听器
        setupEngine(engine)
        return EngineItem(engine, channel, engineId)
    }


    /**
     * Chooses the engine for the current platformViewMode: the shared singleton, a new engine from
     * the shared group, or a new engine in a fresh group of its own. It then registers every
     * cached factory on it. In both multi modes each call creates a new engine.
     */
    private fun resolveCurrentEngine(): EngineItem {
        currentEngine = when (platformViewMode) {
            PlatformViewMode.engineSingleton -> {
                if (singletonEngine == null) getOrCreateSingletonEngine()
                singletonEngine
            }

            PlatformViewMode.engineMultiSpawn -> createGroupEngine()
            PlatformViewMode.engineMultiNotSpawn -> createEngineItem()
        }

        /**
         * 将工厂注册到当前引擎的PlatformViewsController中
         */
        platformFactoryCache.forEach { (key, value) ->
            currentEngine!!.engine.platformViewsController.registry?.registerViewFactory(key, value)
        }
        return currentEngine!!
    }


    fun isSingletonEngineId(engineId: String?): Boolean = engineId == "TRouter_singleton_engine"


    /**
     * Only attached engines are in engineMap, so singleton, splash and pooled engines give false
     * here.
     */
    fun hasEngineId(engineId: String?): Boolean {
        if (engineId != null) {
            if (engineMap.values.map { it.engineId }.contains(engineId)) {
                return true
            }
        }
        return false
    }

    /**
     * Lowers or raises the pool target back to the default count; engines already prepared are
     * kept.
     */
    fun resetPoolSize() {
        this.poolSize = defaultEngineCount
    }

    /**
     * 预热引擎
     * Tops the pool up to poolSize + count engines; the target stays, so repeated calls replace
     * the engines pages took from the pool instead of adding more each time.
     */
    fun growPool(count: Int = 1) = ensurePreparedEngines(poolSize + count)


    /**
     * 公开接口，绑定引擎
     */
    fun attachEngine(engine: FlutterEngine?, engineId: String? = null, useEntry: Boolean = false): EngineItem {
        var item: EngineItem? = null
        // An id of the form trouter_<hash> may name an engine that is already running in the
        // group; that engine is then wrapped in a new item instead of a new engine being created.
        if (engineId != null && engineId.startsWith("trouter_")) {
            // 从已激活的引擎中查找与引擎ID匹配的引擎
            for (activeEngine in getActiveEngines()) {
                if (engineId == "trouter_" + activeEngine.hashCode()) {
                    item = createEngineItem(activeEngine)
                    break
                }
            }
        }
        if (item == null) {
            // With no match, a null engine without useEntry is taken from the pool. Otherwise the
            // given engine is wrapped, or, when the engine is null and useEntry is set, a new
            // engine is created in its own group.
            item = if (engine == null && !useEntry) createNewEngine() else createEngineItem(engine)
        }
        // Without an engineId, an engine with hash 42 becomes "user_42", and a null engine becomes
        // "user_0". The item and its channel are both renamed so that later lookups by this id
        // find it.
        item.engineId = engineId ?: "user_" + (engine?.hashCode() ?: 0)
        item.channel.setEngineId(item.engineId)
        engineMap[item.engineId] = item
        // Caching under the id lets Flutter components look the engine up in FlutterEngineCache by
        // that id.
        FlutterEngineCache.getInstance().put(item.engineId, item.engine)
        return item
    }


    /**
     * ===== API 外部接口 =====
     */


    /**
     * 添加引擎监听
     */
    fun addEngineListener(listener: EngineListener) {
        // Duplicate listeners are ignored; a listener hears about creation only for engines set up
        // after it was added.
        if (!engineLifecycleListeners.contains(listener)) {
            engineLifecycleListeners.add(listener)
        }
    }

    /**
     * 注册原生 view
     */
    fun registerPlatformViewFactory(viewTypeId: String, factory: PlatformViewFactory, mode: PlatformViewMode) {
        // Throws if init has not run. The mode set here replaces any earlier mode for all later
        // resolutions.
        initialize()
        platformViewMode = mode
        platformFactoryCache[viewTypeId] = factory
        // An existing current engine only gets this factory; otherwise resolving a new current
        // engine registers all cached factories, this one included.
        if (currentEngine != null) {
            currentEngine!!.engine.platformViewsController.registry?.registerViewFactory(viewTypeId, factory)
        } else {
            resolveCurrentEngine()
        }
    }

    /**
     * 设置引擎数量
     */
    fun setDefaultEngineCount(size: Int) {
        defaultEngineCount = size
    }


    /**
     * 根据引擎ID判断是否需要销毁引擎。
     *
     * @param engineId 要检查的引擎ID。
     * @return 如果引擎ID不是预定义的单例引擎ID或启动引擎ID，并且不在用户引擎列表中，则返回true，表示需要销毁该引擎；
     *         否则返回false，表示不需要销毁。
     */
    fun shouldDestroyEngine(engineId: String?): Boolean {
        // A null id counts as destroyable.
        if (engineId == null) {
            Log.w("EngineManager", "shouldDestroyEngine engineId is null!")
            return true
        }
        // Singleton, splash and attached engines are kept; any other id, such as that of a pooled
        // or spawned engine, may be destroyed.
        return engineId != "TRouter_singleton_engine" && engineId != "TRouter_splash_engine" && !hasEngineId(engineId)
    }


    /**
     * ======= 引擎管理 ========
     */
    /**
     * 获取引擎列表
     */
    fun getActiveEngines(): List<FlutterEngine> {
        val list: MutableList<FlutterEngine> = mutableListOf()
        if (engineGroup != null) {
            try {
                // Reads the group's private activeEngines list by reflection on the class returned
                // by MATIHookConfig.invokeForName; a reflection failure is logged and leaves the
                // list empty.
                val mActiveEnginesField = MATIHookConfig.invokeForName(
                    "io.flutter.embedding.engine.FlutterEngineGroup",
                    "com.tencent.trouter.engine.EngineManager.getActiveEngines"
                ).getDeclaredField("activeEngines")
                mActiveEnginesField.isAccessible = true
                val activeEngines = mActiveEnginesField.get(engineGroup) as List<FlutterEngine>
                list.addAll(activeEngines)
            } catch (e: ClassNotFoundException) {
                Log.e("EngineManager", "getActiveEngines: $e")
            } catch (e: NoSuchFieldException) {
                Log.e("EngineManager", "getActiveEngines: $e")
            } catch (e: IllegalArgumentException) {
                Log.e("EngineManager", "getActiveEngines: $e")
            } catch (e: IllegalAccessException) {
                Log.e("EngineManager", "getActiveEngines: $e")
            }
        }


        // The current engine and the attached engines are appended without duplicates, which
        // covers engines that were not created from the shared group.
        if (currentEngine != null && !list.contains(currentEngine!!.engine)) {
            list.add(currentEngine!!.engine)
        }

        for (item in engineMap.values) {
            if (!list.contains(item.engine)) {
                list.add(item.engine)
            }
        }
        return list
    }


    /**
     * =========== 引擎获取 ===========
     */
    /**
     * 获取当前引擎
     */
    @Synchronized
    fun getOrCreateCurrentEngine(): EngineItem {
        if (currentEngine == null) {
            resolveCurrentEngine()
        }
        // Returns the engine resolved earlier while a fresh one is resolved for the next call. In
        // the multi modes each call therefore gets a different engine with another one ready; in
        // singleton mode both are the singleton.
        val item = currentEngine
        resolveCurrentEngine()
        return item!!
    }

    /**
     * 绑定并获取单例引擎。如果单例引擎不存在，则创建一个新的引擎。
     *
     * @return 返回单例引擎项。
     */
    fun getOrCreateSingletonEngine(): EngineItem {
        // Takes an engine from the pool and renames it from its trouter_ id to the fixed singleton
        // id, on the item and on its channel, then caches it under that id.
        if (singletonEngine == null) {
            singletonEngine = createNewEngine()
            singletonEngine!!.engineId = "TRouter_singleton_engine"
            singletonEngine!!.channel.setEngineId("TRouter_singleton_engine")
            FlutterEngineCache.getInstance().put("TRouter_singleton_engine", singletonEngine!!.engine)
            return singletonEngine!!
        }
        return singletonEngine!!
    }


    /**
     * 这个函数用于获取启动引擎。
     * - 如果启动引擎尚未创建，它将创建一个新的引擎。
     * - 创建引擎后，它将为引擎设置一个特定的ID，并将这个ID设置到通道中。
     * - 最后，它将引擎缓存起来，以便以后可以快速地获取它。
     */
    @Synchronized
    fun getOrCreateSplashEngine(): EngineItem {
        // Works like the singleton getter but uses the splash id.
        if (splashEngine == null) {
            splashEngine = createNewEngine()
            splashEngine!!.engineId = "TRouter_splash_engine"
            splashEngine!!.channel.setEngineId("TRouter_splash_engine")
            FlutterEngineCache.getInstance().put("TRouter_splash_engine", splashEngine!!.engine)
            return splashEngine!!
        }
        return splashEngine!!
    }


    /**
     * 获取指定的引擎，如果不存在则创建一个新的引擎项。
     *
     * @param engineId 引擎的ID。
     * @return 引擎项。
     */
    fun getEngineById(engineId: String): EngineItem {
        // Reserved ids go to their named engines; any other unknown id attaches a pooled engine
        // under that id.
        when (engineId) {
            "TRouter_singleton_engine" -> return getOrCreateSingletonEngine()
            "TRouter_splash_engine" -> return getOrCreateSplashEngine()
        }

        if (engineMap[engineId] == null) {
            return attachEngine(null, engineId)
        }
        return engineMap[engineId]!!
    }

    /**
     * ======== 引擎管理 END ========
     */


    /**
     * 初始化 EngineManager
     */
    fun init(application: Application) {
        // The application is stored on every call, but the group and the singleton are built only
        // on the first initialization.
        this.application = application
        if (!initialized) {
            initialize()
            if (!singletonDisabled && singletonEngine == null) {
                singletonEngine = getOrCreateSingletonEngine()
            }
        }
    }


    /**
     * 通过给定的 FlutterEngine 创建一个 EngineItem，如果给定的 engine 为 null，则创建一个新的 FlutterEngine。
     *
     * @param engine 可空的 FlutterEngine 实例。如果为 null，则通过新建的 FlutterEngineGroup 创建一个新的 FlutterEngine。
     * @return 返回一个 EngineItem 对象，包含设置好的 FlutterEngine、Channel 和 EngineId 信息。
     */
    fun createEngineItem(engine: FlutterEngine? = null): EngineItem {
        initialize()
        val mEngine: FlutterEngine
        // Unlike createGroupEngine, a null engine gets a new FlutterEngineGroup of its own rather
        // than the shared one.
        if (engine == null) {
            mEngine = FlutterEngineGroup(application!!)
                .createAndRunEngine(resolveOptions() ?: FlutterEngineGroup.Options(application!!))
        } else {
            mEngine = engine
        }

        // The id is built from the engine that is wrapped, whether passed in or newly created, in
        // the same form that attachEngine matches when it looks up active engines.
        val engineId = "trouter_" + mEngine.hashCode()
        val channel = RouterChannel()
        channel.setMethodChannel(MethodChannel(mEngine.dartExecutor, "com.tencent.trouter/router_channel"))
        channel.setEngineId(engineId)
        // 注册生命周期监听器
        setupEngine(mEngine)
        return EngineItem(mEngine, channel, engineId)
    }


    /**
     * ================ PRIVATE FUNCTIONS ================
     */

    /**
     * 初始化 EngineManager 的必要组件。
     *
     */
    private fun initialize() {
        // Also runs whenever the group is missing, so a creation call made before init reaches
        // checkNotNull and throws.
        if (!initialized || application == null || engineGroup == null) {
            // 如果应用程序未设置，则抛出异常。
            val app: Application = checkNotNull(application) { "TRouter not init!" }
            Log.w("EngineManager", "delay init! ")
            engineGroup = FlutterEngineGroup(app)
            // The pool target is raised to at least the default count and is never lowered here.
            if (poolSize < defaultEngineCount) {
                poolSize = defaultEngineCount
            }
            // The flag is set before the singleton is created, because that creation calls back
            // into initialize and would otherwise build the group again.
            initialized = true

            if (!singletonDisabled && singletonEngine == null) {
                singletonEngine = getOrCreateSingletonEngine()
            }
        }
    }

    /**
     * 确保引擎列表中准备好了足够数量的引擎。
     * 如果当前准备好的引擎数量少于指定的引擎数量，则创建新的引擎并添加到列表中。
     *
     * @param count 需要准备的引擎数量。
     */
    private fun ensurePreparedEngines(count: Int) {
        // Each added engine comes from the shared group; a count at or below the current size does
        // nothing.
        while (preparedEngines.size < count) {
            preparedEngines.add(createGroupEngine())
        }
    }


    /**
     * 解析并返回引擎选项。
     * 如果 optionsProvider 存在并且能够提供选项，则使用它提供的选项；
     * 否则，返回 defaultOptions。
     *
     * @return FlutterEngineGroup.Options 返回可选的引擎选项，如果两者都不存在则返回 null。
     */
    private fun resolveOptions(): FlutterEngineGroup.Options? {
        val optionsCallback = optionsProvider?.invoke()
        return optionsCallback ?: defaultOptions
    }


    /**
     * Runs for every engine created or wrapped here: it registers a destroy hook and reports the
     * creation to listeners.
     */
    private fun setupEngine(target: FlutterEngine) {
        target.addEngineLifecycleListener(object : FlutterEngine.EngineLifecycleListener {
            override fun onPreEngineRestart() {
                // 不需要在这里处理restart的情况
            }

            override fun onEngineWillDestroy() {
                // Builds replacement collections that leave out the destroyed engine, so every id
                // it was attached under is dropped.
                val newEngineMap = mutableMapOf<String, EngineItem>()
                engineMap.entries.forEach {
                    if (it.value.engine == target) {
                        Log.w("EngineManager", "user指定的引擎，onEngineWillDestroy: ${it.value.engineId}, engine: ${it.value.engine}")
                    } else {
                        newEngineMap[it.key] = it.value
                    }
                }
                engineMap = newEngineMap

                val newPreparedEngines = mutableListOf<EngineItem>()
                preparedEngines.forEach {
                    if (it.engine == target) {
                        Log.w("EngineManager", "内部引擎，onEngineWillDestroy: ${it.engineId}, engine: ${it.engine}")
                    } else {
                        newPreparedEngines.add(it)
                    }
                }
                preparedEngines = newPreparedEngines

                if (singletonEngine?.engine == target) {
                    singletonEngine = null
                }

                if (splashEngine?.engine == target) {
                    splashEngine = null
                }

                if (currentEngine?.engine == target) {
                    currentEngine = null
                }
                engineLifecycleListeners.forEach {
                    // Listeners receive the engine's hash code, not the item id.
                    it.onEngineDestroy(target.hashCode())
                }
            }
        })

        // Creation is reported as soon as the engine is set up, before it is handed out or
        // renamed.
        engineLifecycleListeners.forEach {
            it.onEngineCreate(target)
        }
    }
}
