// Stand-in for the PDF SDK's internal annotation touch layer of a page (com.pspdfkit.framework.AnnotationInteractionManager):
// without a renderer no annotation is drawn or hit, so it takes no gesture.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageView;

public class AnnotationInteractionManager implements PdfViewportSource {
    public interface AnnotationTapCallback {
        boolean onAnnotationTapped(AnnotationInteractionManager sender, Annotation annotation, MotionEvent event,
                                   PointF pdfPoint, PointF viewPoint);
    }

    public interface AnnotationTouchCallback {
        boolean onAnnotationTouched(AnnotationInteractionManager sender, Annotation annotation, MotionEvent event,
                                    PointF pdfPoint, PointF viewPoint);
    }

    private final PageView pageView;
    private final GestureReceiver gestureReceiver = new GestureListenerBase() {};
    private PageLayout.PageLayoutState pageState;

    /**
     * Only the page view is kept; the action resolver, both callbacks, the configuration and the
     * annotation provider are ignored, so this stub never reports an annotation tap or touch.
     */
    public AnnotationInteractionManager(PageView pageView, ActionResolver actionResolver, AnnotationTapCallback tapCallback,
                                        AnnotationTouchCallback touchCallback, PdfConfiguration configuration,
                                        AnnotationProvider2 annotationProvider) {
        this.pageView = pageView;
    }

    public GestureReceiver getGestureReceiver() { return gestureReceiver; }

    public void setPageState(PageLayout.PageLayoutState pageState) { this.pageState = pageState; }

    public void onAnnotationUpdated(Annotation annotation) { refresh(); }

    public void refresh() { pageView.postInvalidate(); }

    /**
     * Draws nothing: with no renderer there is no selection or annotation to paint over the page.
     */
    public void draw(Canvas canvas) {}

    @Override public void recycle() { pageState = null; }
}
