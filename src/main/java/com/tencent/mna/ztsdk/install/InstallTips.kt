/*
 * Holds per-brand install guidance, made of a text and an image URL, that is parsed from a JSON
 * config, with optional per-model overrides nested under each brand. requestTips fetches the JSON
 * in the background, then stores and parses the response into the in-memory cache. getTip reads
 * from that cache. If the cache is still empty, it parses the stored JSON and fills the cache
 * first. Keys joined by "|" make several brands or models share one entry.
 */
package com.tencent.mna.ztsdk.install

import com.tencent.mna.ztsdk.core.config.ZTConfig
import com.tencent.mna.ztsdk.zip.ConfigRequest
import com.tencent.mna.ztsdk.zip.ResponseListener
import com.tencent.mna.ztsdk.zip.TaskExecutor
import java.util.Locale
import org.json.JSONObject

object InstallTips {
    /**
     * model maps exact model strings to tips that already carry the brand's text and image as
     * fallbacks.
     */
    data class InstallTip(val text: String, val imageUrl: String, var model: MutableMap<String, InstallTip> = HashMap())

    // Model-specific tips fall back to the brand tip's text and image when they leave them empty
    private fun attachModels(models: String?, tip: InstallTip) {
        var modelMap = HashMap<String, InstallTip>()
        try {
            if (models != null && models.isNotEmpty()) {
                val modelTips = JSONObject(models)
                val keys = modelTips.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val v = modelTips.optJSONObject(key)
                    // Each non-empty "|" segment gets its own entry, so the key "a|b" yields
                    // entries "a" and "b" with equal content.
                    key.split("|").forEach {
                        if (it != "") {
                            var text = v.optString("text")
                            if (text == null || text == "") {
                                text = tip.text
                            }
                            var url = v.optString("img")
                            if (url == null || url == "") {
                                url = tip.imageUrl
                            }
                            modelMap[it] = InstallTip(text, url)
                        }
                    }
                }
            }
            // This is assigned only after the whole model JSON parses, so an exception leaves
            // tip.model unchanged.
            tip.model = modelMap
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A key such as "a|b" stores the same InstallTip instance under both "a" and "b". An exception
     * stops the loop, and the entries gathered so far are returned.
     */
    private fun parseTips(tipJson: String): HashMap<String, InstallTip> {
        val tips = HashMap<String, InstallTip>()
        try {
            val jsonObject = JSONObject(tipJson)
            var keys = jsonObject.keys()
            while (keys.hasNext()) {
                var key = keys.next()
                var v = jsonObject.optJSONObject(key)
                key.split("|").forEach {
                    if (it != "") {
                        var text = v.optString("text")
                        var url = v.optString("img")
                        var tip = InstallTip(text, url)
                        // optString gives an empty string when the model field is absent, and
                        // attachModels treats that as having no overrides.
                        var models = v.optString("model")
                        attachModels(models, tip)
                        tips[it] = tip
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tips
    }

    private var cache: HashMap<String, InstallTip>? = null

    /**
     * The millisecond suffix is computed once, when the object initializes. It is used only when
     * no installTipUrl is configured.
     */
    private val url = "https://dl.example/sdk/guidance/installGuide_normal.json?" + System.currentTimeMillis()

    fun hasSavedTips(): Boolean {
        var tipsData = ZTConfig.readConfig("sp_key_install_tip", "{}")
        return tipsData != "{}"
    }

    /**
     * The brand is matched in lowercase with the default locale, but the model is matched exactly.
     * For example, brand "Foo" with model "X1" looks up "foo", then returns its "X1" override if
     * one exists, otherwise the brand tip.
     */
    fun getTip(brand: String, model: String = ""): InstallTip? {
        var tip: InstallTip? = null
        var theCache = cache
        if (theCache == null) {
            var tipsData = ZTConfig.readConfig("sp_key_install_tip", "")
            var tips = parseTips(tipsData)
            tip = if (tips.containsKey(brand.lowercase(Locale.getDefault()))) {
                tips[brand.lowercase(Locale.getDefault())]
            } else {
                null
            }
            // If a response has filled the cache in the meantime, that map is kept.
            if (cache == null) {
                cache = tips
            }
        } else {
            tip = theCache[brand.lowercase(Locale.getDefault())]
        }
        if (tip != null && model != "" && tip.model.containsKey(model)) {
            tip = tip.model[model]
        }
        return tip
    }

    fun requestTips() {
        TaskExecutor.instance().execute(InstallTipRequest())
    }

    fun isTipEnabled(): Boolean {
        return ZTConfig.readConfig("showInstallTip", 1) == 1
    }

    class InstallTipRequest : ConfigRequest() {
        override fun getListener(): ResponseListener {
            return ResponseListener { code, response -> onResponse(code, response) }
        }

        override fun getUrl(): String {
            return ZTConfig.readConfig("installTipUrl", InstallTips.url)
        }

        private fun onResponse(code: Int, response: String) {
            ZTConfig.writeConfig("sp_key_install_tip", response, false)
            // The raw body is stored and the cache is replaced, so later getTip calls see the new
            // tips without reading storage.
            InstallTips.cache = InstallTips.parseTips(response)
        }
    }
}
