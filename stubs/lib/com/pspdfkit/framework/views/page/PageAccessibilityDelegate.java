// Stand-in for the PDF SDK's internal page accessibility delegate
// (com.pspdfkit.framework.views.page.PageAccessibilityDelegate): the platform's default for the page view.
package com.pspdfkit.framework.views.page;

import androidx.core.view.AccessibilityDelegateCompat;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;

public class PageAccessibilityDelegate extends AccessibilityDelegateCompat {
    public PageAccessibilityDelegate(DocumentView documentView, PdfDocument document, int pageIndex) {}
}
