// Stand-in for the PDF SDK's page drawable source (com.pspdfkit.ui.drawable.PdfDrawableProvider).
package com.pspdfkit.ui.drawable;

import android.content.Context;

import com.pspdfkit.document.PdfDocument;

import java.util.List;

public abstract class PdfDrawableProvider {
    public abstract List<? extends PdfDrawable> getDrawablesForPage(Context context, PdfDocument document, int pageIndex);
}
