// Stand-in for the PDF SDK's JavaScript alert answer (com.pspdfkit.framework.JsAlertResult).
package com.pspdfkit.framework;

public enum JsAlertResult { OK, CANCEL }
