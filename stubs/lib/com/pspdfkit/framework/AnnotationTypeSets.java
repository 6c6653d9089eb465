// Stand-in for the PDF SDK's internal page renderer entry (com.pspdfkit.framework.AnnotationTypeSets): without a PDF
// engine a render gives a blank page of the asked size in the paper colour.
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;

import io.reactivex.Single;

public final class AnnotationTypeSets {
    private AnnotationTypeSets() {}

    /** Untyped annotations and links carry no content to save. */
    public static final java.util.EnumSet<com.pspdfkit.annotations.AnnotationType> nonSynchronizedTypes =
            java.util.EnumSet.of(com.pspdfkit.annotations.AnnotationType.NONE, com.pspdfkit.annotations.AnnotationType.LINK);

    public static Single<Bitmap> renderPage(PageRenderOptions options) { return render(options); }

    public static Single<Bitmap> render(PageRenderOptions options) {
        return Single.fromCallable(() -> {
            Bitmap page = Bitmap.createBitmap(Math.max(1, options.width), Math.max(1, options.height), Bitmap.Config.ARGB_8888);
            page.eraseColor(options.renderConfiguration != null ? options.renderConfiguration.paperColor : Color.WHITE);
            return page;
        });
    }
}
