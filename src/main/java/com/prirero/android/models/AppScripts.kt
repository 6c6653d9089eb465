package com.prirero.android.models

import com.prirero.android.PrireRoApplication
import java.io.IOException

/**
 * The active event's app scripts: the "appscripts" document, a map of script path to source
 * (its _rev is the scripts' revision). Scripts run only when the event's manifest declares them.
 */
object AppScripts : JsSources {
    @Volatile
    private var sources: Map<String, Any?> = emptyMap()

    override val currentRevision: String
        get() = sources["_rev"] as? String ?: ""

    fun setSources(sources: MutableMap<String, Any>) {
        this.sources = HashMap(sources)
    }

    /**
     * The source of a script; a path may be given with or without its leading "/" and ".js".
     */
    @Throws(IOException::class)
    override fun getJsSourceCode(jsPath: String?): String {
        if (jsPath == null) throw IOException("No app script path given")
        val path = jsPath.trimStart('/')
        val source = sources[path] ?: sources["$path.js"] ?: sources[path.removeSuffix(".js")]
        return source as? String ?: throw IOException("No app script at $jsPath")
    }

    override fun appScriptsEnabled(): Boolean =
        PrireRoApplication.getInstance().activeEvent?.eventManifest?.appScripts != null
}
