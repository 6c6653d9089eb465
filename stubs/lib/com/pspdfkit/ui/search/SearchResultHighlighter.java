// Stand-in for the PDF SDK's search highlight provider (com.pspdfkit.ui.search.SearchResultHighlighter): keeps the
// results and gives each page a drawable per result found on it.
package com.pspdfkit.ui.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHighlighter extends PdfDrawableProvider {
    private final List<SearchResult> results = new ArrayList<>();
    private SearchResult selected;

    /**
     * The context is ignored and Highlight's colors are fixed, whereas the SDK's highlighter takes
     * its highlight colors from the context's theme.
     */
    public SearchResultHighlighter(Context context) {}

    public void addSearchResults(List<SearchResult> searchResults) { results.addAll(searchResults); }

    public void clearSearchResults() {
        results.clear();
        selected = null;
    }

    public void setSelectedSearchResult(SearchResult result) { selected = result; }

    @Override
    public List<? extends PdfDrawable> getDrawablesForPage(Context context, PdfDocument document, int pageIndex) {
        List<PdfDrawable> drawables = new ArrayList<>();
        for (SearchResult r : results) {
            if (r.pageIndex == pageIndex) drawables.add(new Highlight(r.textBlock.pageRects, r == selected));
        }
        return drawables;
    }

    private static final class Highlight extends PdfDrawable {
        private final List<RectF> rects;
        private final Paint paint = new Paint();

        Highlight(List<RectF> rects, boolean selected) {
            this.rects = rects;
            paint.setColor(selected ? 0x80FF9800 : 0x80FFEB3B);
        }

        @Override public void draw(Canvas canvas) { for (RectF r : rects) canvas.drawRect(r, paint); }
        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
