// Stand-in for the PDF SDK's PDF JavaScript host calls (com.pspdfkit.framework.JsActionCallbacks).
package com.pspdfkit.framework

interface JsActionCallbacks {
    fun import(pageIndex: Int, objectNumber: Int): Boolean

    fun showAlert(title: String, message: String): JsAlertResult

    fun getPageIndex(): Int

    fun goToPage(pageIndex: Int): Boolean

    fun launchUrl(url: String): Boolean

    fun mailDoc(jsMailParams: JsMailParams): Boolean

    fun print(jsPrintParams: JsPrintParams): Boolean
}
