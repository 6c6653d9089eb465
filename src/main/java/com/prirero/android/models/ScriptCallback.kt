package com.prirero.android.models

import com.prirero.android.appscripts.core.OnScriptExecutedCallBack
import timber.log.Timber

/**
 * The outcome of a linked text's script: the result is not used, an error is logged.
 */
class ScriptCallback : OnScriptExecutedCallBack {
    override fun onSuccessResult(result: Any?) {
        Timber.v("Linked text script done")
    }

    override fun onErrorResult(throwable: Throwable?) {
        Timber.e(throwable, "Linked text script failed")
    }
}
