package com.prirero.android.models

import java.io.IOException

/**
 * Interface for classes that can provide js source code.
 */
interface JsSources {

    val currentRevision: String

    @Throws(IOException::class)
    fun getJsSourceCode(jsPath: String?): String

    @Throws(IOException::class)
    fun getJsSourceForRequire(moduleId: String): String {
        val sourceCode = getJsSourceCode(moduleId)

        // Top-level files are App Script functions, so their source is prefixed to become the
        // module's export, e.g. "foo.js" gives "module.exports = <source>" while "lib/util.js" is
        // returned as is.
        return if (isTopLevelAppScriptFunction(moduleId))
            MODULE_EXPORTS_PREFIX + sourceCode
        else
            sourceCode
    }

    fun appScriptsEnabled(): Boolean

    companion object {

        private val MODULE_EXPORTS_PREFIX = "module.exports = "
    }

    /**
     * @param moduleId relative js path
     * @return true if passed top level js file (App Script function's source code)
     */
    private fun isTopLevelAppScriptFunction(moduleId: String): Boolean {
        // Plain prefix test on the relative path, so any path beginning with "lib" counts as
        // library code.
        return !moduleId.startsWith("lib")
    }
}
