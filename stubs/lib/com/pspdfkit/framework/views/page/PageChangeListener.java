// Stand-in for the PDF SDK's internal page change callback (com.pspdfkit.framework.views.page.PageChangeListener).
package com.pspdfkit.framework.views.page;

public interface PageChangeListener {
    /** The page's annotations were saved to the document. */
    void onPageChanged(int pageIndex);
}
