// Stand-in for the PDF SDK's internal page view (com.pspdfkit.framework.views.page.PageLayout): the view one page is
// drawn in, with its page state and editor; without a renderer it is an empty frame.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.framework.DocumentHandle;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

public class PageLayout extends FrameLayout {
    /** Told of taps and long presses on the page, with the point in PDF coordinates. */
    public interface PageInteractionListener {
        boolean onPageTap(PageView view, MotionEvent event, PointF pdfPoint, Annotation annotation);

        boolean onPageLongPress(PageView view, MotionEvent event, PointF pdfPoint, Annotation annotation);
    }

    private PageLayoutState state;
    private final Matrix pdfToView = new Matrix();
    private final PageEditor pageEditor = new PageEditor();

    public PageLayout(Context context) { super(context); }

    /** Shows the given page of the document at the given zoom. */
    public void setState(PageLayoutState state) { this.state = state; }

    public PageLayoutState getState() { return state; }

    public boolean hasState() { return state != null; }

    public DocumentView getParentView() { return (DocumentView) getParent(); }

    public Rect getLocalVisibleRect() {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        return rect;
    }

    public boolean isPageVisibleToUser() { return isShown() && getLocalVisibleRect(new Rect()); }

    /** The page's PDF-to-view matrix, copied into the given one when there is one. */
    public Matrix getPdfToViewTransformation(Matrix out) {
        if (out == null) return new Matrix(pdfToView);
        out.set(pdfToView);
        return out;
    }

    public PageEditor getPageEditor() { return pageEditor; }

    public FormEditor getFormEditor() { return formEditor; }

    private final FormEditor formEditor = new FormEditor();

    /** The page in PDF coordinates. */
    public android.graphics.RectF getPdfRect() {
        Size size = state != null ? state.getPageSize() : new Size(0, 0);
        return new android.graphics.RectF(0, 0, size.width, size.height);
    }

    public float getZoomScale() { return state != null ? state.getZoomScale() : 1f; }

    public void refreshRendering(PageView.RenderListener listener) { refreshRendering(false, listener); }

    /** Redraws the page's PageView (even off screen when forced) and tells the listener once it has rendered. */
    public void refreshRendering(boolean force, PageView.RenderListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof PageView)) continue;
            PageView page = (PageView) getChildAt(i);
            if (listener != null) page.addListener(new PageView.RenderListener() {
                @Override public void onPageRendered(PageView view, PageView.RenderQuality quality) {
                    view.removeListener(this);
                    listener.onPageRendered(view, quality);
                }
            });
            page.requestInvalidate(force);
            return;
        }
    }

    /** The annotation overlays are in place: lay them out over the page. */
    public void onAnnotationOverlayReady() { requestLayout(); }

    public static class PageLayoutState {
        private final DocumentHandle document;
        private final int pageIndex;
        private final Size pageSize;
        private final float zoomScale;
        private final PageRenderConfiguration renderConfiguration;
        private final List<Annotation> excludedAnnotations = new ArrayList<>();
        private final List<AnnotationType> excludedAnnotationTypes = new ArrayList<>();

        public PageLayoutState(DocumentHandle document, int pageIndex, Size pageSize, float zoomScale,
                               PageRenderConfiguration renderConfiguration) {
            this.document = document;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.zoomScale = zoomScale;
            this.renderConfiguration = renderConfiguration;
        }

        public DocumentHandle getDocument() { return document; }
        public int getPageIndex() { return pageIndex; }
        public int getIndex() { return pageIndex; }
        public Size getPageSize() { return pageSize; }
        public float getZoomScale() { return zoomScale; }
        public PageRenderConfiguration getRenderConfiguration() { return renderConfiguration; }
        /** The renderer's own settings and extras: none here. */
        public Object getRenderSettings() { return null; }
        public Object getRenderExtras() { return null; }
        public List<Annotation> getExcludedAnnotations() { return excludedAnnotations; }
        public List<AnnotationType> getExcludedAnnotationTypes() { return excludedAnnotationTypes; }
        /** Excluded annotations and types are left out of the page rendering (drawn by overlays instead). */
        public void excludeAnnotation(Annotation a) { if (!excludedAnnotations.contains(a)) excludedAnnotations.add(a); }
        public void includeAnnotation(Annotation a) { excludedAnnotations.remove(a); }
        public boolean isAnnotationExcluded(Annotation a) { return excludedAnnotations.contains(a); }
        public void excludeAnnotationType(AnnotationType t) { if (!excludedAnnotationTypes.contains(t)) excludedAnnotationTypes.add(t); }
        public void includeAnnotationType(AnnotationType t) { excludedAnnotationTypes.remove(t); }
    }

    /** Edits selected annotations on the page; with no renderer nothing is ever selected. */
    public static class PageEditor {
        private final List<Annotation> edited = new ArrayList<>();
        /** Selects the annotation for editing, which needs the editing licence (never granted here). */
        public void a(boolean fromTouch, Annotation annotation) {
            if (com.pspdfkit.framework.AnnotationUtils.isEditable(annotation) && !edited.contains(annotation)) edited.add(annotation);
        }
        public List<Annotation> getEditedAnnotations() { return edited; }
        public void removeEditedAnnotation(Annotation annotation) { edited.remove(annotation); }
        public boolean handlesTouch(MotionEvent event) { return false; }
        public boolean handleTouchEvent(MotionEvent event) { return false; }
        public void refresh() {}
        public void finishEditing(boolean save, boolean deselect) {}
    }

    /** Opens a form field's editor; form editing is a licensed feature that no licence here grants. */
    public static class FormEditor {
        public boolean b(com.pspdfkit.forms.FormElement element) { return com.pspdfkit.framework.Modules.getFeatures().isFormEditingEnabled(null); }
    }

    /** The text block at a point of the page; without a text engine there is none. */
    public android.graphics.RectF getPageTextBlock(int x, int y) { return null; }
}
