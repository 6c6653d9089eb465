// Stand-in for the PDF SDK's internal drawables layer of a page (com.pspdfkit.framework.PageDrawableManager): draws the
// drawables the providers give for the page.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageView;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.List;

public class PageDrawableManager implements PdfViewportSource {
    public PageLayout.PageLayoutState pageState;
    private final PageView pageView;
    private final List<Drawable> drawables = new ArrayList<>();
    private List<PdfDrawableProvider> providers = new ArrayList<>();

    public PageDrawableManager(PageView pageView) { this.pageView = pageView; }

    public void setDrawableProviders(List<PdfDrawableProvider> providers) {
        this.providers = providers;
        refresh();
    }

    /** Asks the providers again for the page's drawables. */
    public void refresh() {
        for (Drawable d : drawables) d.setCallback(null);
        drawables.clear();
        // Without a page state no provider is asked, so the page shows no drawables until a state
        // is set and refresh runs again.
        if (pageState == null) return;
        for (PdfDrawableProvider provider : providers) {
            List<? extends Drawable> own = provider.getDrawablesForPage(pageView.getContext(), pageState.getDocument(), pageState.getPageIndex());
            if (own != null) drawables.addAll(own);
        }
        for (Drawable d : drawables) d.setCallback(pageView);
        pageView.postInvalidate();
    }

    public boolean ownsDrawable(Drawable drawable) { return drawables.contains(drawable); }

    public void draw(Canvas canvas) { for (Drawable d : drawables) d.draw(canvas); }

    @Override public void recycle() {
        for (Drawable d : drawables) d.setCallback(null);
        drawables.clear();
        pageState = null;
    }
}
