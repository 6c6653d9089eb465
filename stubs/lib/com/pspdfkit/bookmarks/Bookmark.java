// Stand-in for the PDF SDK's bookmark (com.pspdfkit.bookmarks.Bookmark).
package com.pspdfkit.bookmarks;

/**
 * Holds a name and a page index, which may be null.
 */
public class Bookmark {
    private final String name;
    private final Integer pageIndex;

    public Bookmark(String name, Integer pageIndex) {
        this.name = name;
        this.pageIndex = pageIndex;
    }

    public String getName() { return name; }
    public Integer getPageIndex() { return pageIndex; }
}
