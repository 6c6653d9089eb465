// Stand-in for the PDF SDK's search hit (com.pspdfkit.document.search.SearchResult): a page and the text found there.
package com.pspdfkit.document.search;

import com.pspdfkit.datastructures.TextBlock;

public final class SearchResult {
    public final int pageIndex;
    public final TextBlock textBlock;

    public SearchResult(int pageIndex, TextBlock textBlock) {
        this.pageIndex = pageIndex;
        this.textBlock = textBlock;
    }
}
