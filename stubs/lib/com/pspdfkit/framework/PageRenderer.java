// Stand-in for the PDF SDK's internal page region renderer (com.pspdfkit.framework.PageRenderer): without a PDF engine
// a render fills the request's bitmap with white.
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;

import io.reactivex.Single;

public final class PageRenderer {
    private PageRenderer() {}

    public static Single<Bitmap> renderPage(PageRenderResult request) {
        return Single.fromCallable(() -> {
            request.bitmap.eraseColor(Color.WHITE);
            return request.bitmap;
        });
    }
}
