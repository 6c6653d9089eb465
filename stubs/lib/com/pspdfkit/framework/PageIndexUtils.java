// Stand-in for the PDF SDK's internal page/layout index maps (com.pspdfkit.framework.PageIndexUtils): with one
// document and no virtual pages, a page's layout position is its index.
package com.pspdfkit.framework;

public final class PageIndexUtils {
    private PageIndexUtils() {}

    public static int getLayoutIndex(int layoutPosition) { return layoutPosition; }

    public static int getPageIndex(int layoutIndex) { return layoutIndex; }

    /** The page at a layout position, for the pair lookups of the spread layouts. */
    public static int getPairIndex(int layoutIndex) { return getPageIndex(layoutIndex); }

    public static int getVirtualPage(int pageIndex) { return pageIndex; }

    public static int normalize(int pageIndex) { return Math.max(pageIndex, 0); }

    public static int toDisplayIndex(int pageIndex) { return pageIndex; }
}
