// Stand-in for the PDF SDK's internal render result observer (com.pspdfkit.framework.DisposableBitmapObserver):
// failed renders are logged.
package com.pspdfkit.framework;

import com.pspdfkit.utils.PdfLog;

import io.reactivex.observers.DisposableSingleObserver;

public abstract class DisposableBitmapObserver extends DisposableSingleObserver<Object> {
    @Override public void onError(Throwable e) { PdfLog.e("PSPDFKit", e, "Rendering failed."); }
}
