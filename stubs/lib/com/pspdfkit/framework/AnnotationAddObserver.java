// Stand-in for the PDF SDK's internal observer of a newly added free text (com.pspdfkit.framework.AnnotationAddObserver):
// logs a failed add; selecting the new annotation is the renderer's page editor's, which is not rebuilt.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class AnnotationAddObserver implements CompletableObserver {
    private final FreeTextCreationMode mode;
    private final FreeTextAnnotation annotation;

    public AnnotationAddObserver(FreeTextCreationMode mode, FreeTextAnnotation annotation) {
        this.mode = mode;
        this.annotation = annotation;
    }

    @Override public void onSubscribe(Disposable d) {}

    @Override public void onComplete() {}

    @Override public void onError(Throwable e) {
        PdfLog.e("PSPDFKit.Annotations", e, "Could not add free text annotation on page %d.", annotation.getPageIndex());
        mode.dismissAnnotation(false);
    }
}
