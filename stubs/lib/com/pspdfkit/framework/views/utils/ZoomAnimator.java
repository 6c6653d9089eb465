// Stand-in for the PDF SDK's internal zoom animation (com.pspdfkit.framework.views.utils.ZoomAnimator): applies the
// target zoom at once through the layout's scale callbacks, then reports the animation finished.
package com.pspdfkit.framework.views.utils;

import android.graphics.RectF;

import com.pspdfkit.framework.BasePageLayout;
import com.pspdfkit.framework.DocumentLayout;
import com.pspdfkit.framework.views.document.DocumentView;

public class ZoomAnimator {
    private final BasePageLayout layout;
    private final DocumentLayout documentLayout;

    public ZoomAnimator(DocumentView documentView, BasePageLayout layout) { this.layout = layout; this.documentLayout = null; }

    public ZoomAnimator(DocumentView documentView, DocumentLayout layout) { this.layout = null; this.documentLayout = layout; }

    /** The focus that keeps the content span [contentStart, contentEnd] inside [viewStart, viewEnd] while zooming. */
    public static int getZoomFocus(int viewStart, int viewEnd, int contentStart, int contentEnd) {
        int viewSpan = viewEnd - viewStart, contentSpan = contentEnd - contentStart;
        if (viewSpan == contentSpan) return (viewStart + viewEnd) / 2;
        return (int) ((viewStart * (long) contentEnd - viewEnd * (long) contentStart) / (float) (contentSpan - viewSpan));
    }

    public static int computeClampedOffset(int contentStart, int contentEnd, int viewStart, int viewEnd) {
        return getZoomFocus(viewStart, viewEnd, contentStart, contentEnd);
    }

    public void animateZoom(int focusX, int focusY, float fromZoom, float toZoom, long durationMs) {
        if (documentLayout != null) {
            documentLayout.setZoom(toZoom);
            return;
        }
        layout.onScaleBegin(1f, focusX, focusY);
        layout.onScale(toZoom / fromZoom, focusX, focusY);
        layout.onScaleEnd(toZoom / fromZoom);
        layout.onAnimationFinished(true);
    }

    public void animateTo(int focusX, int focusY, float fromZoom, float toZoom, long durationMs) {
        animateZoom(focusX, focusY, fromZoom, toZoom, durationMs);
    }

    /** Zooms so that the target rect fills the screen rect. */
    public void animateZoomToRect(RectF screenRect, RectF targetRect, float zoom, long durationMs) {
        if (targetRect.width() <= 0) return;
        float toZoom = zoom * screenRect.width() / targetRect.width();
        animateZoom((int) targetRect.centerX(), (int) targetRect.centerY(), zoom, toZoom, durationMs);
    }

    public void animateRect(RectF screenRect, RectF targetRect, float zoom, long durationMs) {
        animateZoomToRect(screenRect, targetRect, zoom, durationMs);
    }

    /**
     * Always true in this stub, because animateZoom applies the zoom and returns without running
     * over durationMs, so no zoom is ever still in progress; the SDK's animator runs over time and
     * would report false while running.
     */
    public boolean isFinished() { return true; }

    public static int clampOffsetInRange(int contentStart, int contentEnd, int viewStart, int viewEnd) {
        return computeClampedOffset(contentStart, contentEnd, viewStart, viewEnd);
    }

    public void startZoom(float focusX, float focusY, float fromZoom, float toZoom, long durationMs) {
        animateZoom((int) focusX, (int) focusY, fromZoom, toZoom, durationMs);
    }

    public void startZoom(RectF screenRect, RectF targetRect, float zoom, long durationMs) {
        animateZoomToRect(screenRect, targetRect, zoom, durationMs);
    }
}
