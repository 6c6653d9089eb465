// Stand-in for the PDF SDK's search view listener base (com.pspdfkit.ui.search.SimpleSearchResultListener).
package com.pspdfkit.ui.search;

import com.pspdfkit.document.search.SearchResult;

import java.util.List;

public class SimpleSearchResultListener {
    public void onMoreSearchResults(List<SearchResult> searchResults) {}

    public void onSearchCleared() {}

    public void onSearchResultSelected(SearchResult selectedResult) {}
}
