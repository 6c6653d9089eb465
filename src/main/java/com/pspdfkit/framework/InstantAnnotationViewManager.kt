/*
 * Extends the base manager for the Instant fragment, giving stamp annotations that carry a bitmap
 * their own pooled ImageStampAnnotationView and sending every other annotation through the base
 * class rules. Creation, the reuse check and recycling each handle image stamp views first and
 * otherwise delegate to super.
 */
package com.pspdfkit.framework

import android.content.Context
import androidx.annotation.UiThread
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.instant.ui.InstantPdfFragment
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy

/**
 * Class managing [AnnotationView]s obtaining and recycling.
 */
class InstantAnnotationViewManager internal constructor(
    context: Context,
    fragment: InstantPdfFragment,
    configuration: PdfConfiguration
) : AnnotationViewManager(context, fragment, configuration) {

    // Pools of the reusable annotations view.
    private val imageStampViewPool = ObjectPool2<ImageStampAnnotationView>(3)

    override fun createAnnotationView(
        annotation: Annotation,
        annotationRenderStrategy: AnnotationOverlayRenderStrategy.Strategy
    ): AnnotationView<*> {
        val document = pdfFragment.document ?: throw IllegalStateException(
            "Annotation view can be created only while document is loaded!"
        )

        // The type is tested first and && short-circuits, so only STAMP annotations reach the
        // cast. Stamps without a bitmap fall through to the base class, which has no stamp case
        // and gives them an AnnotationPageView.
        if (annotation.type == AnnotationType.STAMP && (annotation as StampAnnotation).hasBitmap()) {
            val annotationView = imageStampViewPool.obtain(object : ObjectPool2.Factory<ImageStampAnnotationView> {
                override fun create(): ImageStampAnnotationView =
                    ImageStampAnnotationView(
                        this@InstantAnnotationViewManager.context,
                        this@InstantAnnotationViewManager.configuration,
                        document
                    )
            })

            annotationView.setAnnotation(annotation)
            // Uses the base class tracking rule, so the new view enters annotationViews only if it
            // is one of the two tracked classes.
            if (isTrackedView(annotationView)) {
                annotationViews.add(annotationView)
            }
            return annotationView
        }
        return super.createAnnotationView(annotation, annotationRenderStrategy)
    }

    override fun isViewForAnnotation(annotationView: AnnotationView<*>): Boolean {
        val annotation = annotationView.getAnnotation() ?: return false
        // For any STAMP annotation, only an ImageStampAnnotationView counts as a match, whether or
        // not the annotation currently has a bitmap.
        return if (annotation.type == AnnotationType.STAMP) {
            // Only image stamps handled differently as there is no other way to recreate image
            // stamps
            // Regular stamps handled separately using stamp label and color of the annotation.
            annotationView is ImageStampAnnotationView
        } else {
            super.isViewForAnnotation(annotationView)
        }
    }

    @UiThread
    override fun recycleAnnotationView(annotationView: AnnotationView<*>) {
        // Image stamp views go back to their own pool and are removed from annotationViews; remove
        // does nothing if the view was never added. All other views take the base path, which also
        // detaches them from their parent.
        when (annotationView) {
            is ImageStampAnnotationView -> {
                imageStampViewPool.release(annotationView)
                annotationViews.remove(annotationView)
            }
            else -> super.recycleAnnotationView(annotationView)
        }
    }
}
