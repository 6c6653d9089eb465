// Stand-in for the PDF SDK's internal page arrangement (com.pspdfkit.framework.DocumentPages): the pages' count
// and sizes as the layouts read them.
package com.pspdfkit.framework;

import com.pspdfkit.utils.Size;

public interface DocumentPages {
    int getPageCount();

    Size getPageSize(int pageIndex);

    /** The spread (pair of facing pages) a page is shown in. */
    int getSpreadOfPage(int pageIndex);

    int getSpreadStartPage(int spreadIndex);
}
