/*
 * Hands out and takes back overlay views for page annotations, choosing a view class from the
 * annotation's type and the current render strategy, and reusing instances through one object pool
 * per view class. obtainAnnotationView asks the overlay strategy for a mode and passes it to
 * createAnnotationView, which picks a pool, binds the annotation, sets focusability and records
 * page-rendering and shape views in annotationViews. recycleAnnotationView detaches a view,
 * returns it to its pool and drops it from annotationViews, so returning views through it keeps
 * that list, and the sum hasMemoryBudget takes from it, current. isViewForAnnotation applies the
 * same type and strategy rules to decide whether an existing view still fits its annotation.
 */
package com.pspdfkit.framework

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.UiThread
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.forms.FormType
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.framework.views.utils.RenderingPolicy
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy

/**
 * Class managing [AnnotationView]s obtaining and recycling.
 */
open class AnnotationViewManager internal constructor(
    protected val context: Context,
    protected val pdfFragment: PdfFragment,
    protected val configuration: PdfConfiguration
) : AnnotationViewProvider {

    // Default strategy.
    private var overlayRenderStrategy = defaultRenderStrategy

    // Pools of the reusable annotations view.
    private val noteViewPool = ObjectPool2<NoteAnnotationView>(3)
    /**
     * Pools are keyed by view class, not by annotation type: markupViewPool serves four markup
     * types and shapeViewPool six shape types, and recycleAnnotationView routes each view back by
     * its class.
     */
    private val soundViewPool = ObjectPool2<SoundAnnotationView>(3)
    private val markupViewPool = ObjectPool2<HighlightAnnotationView>(3)
    private val appearanceViewPool = ObjectPool2<AnnotationPageView>(3)
    private val freeTextViewPool = ObjectPool2<AnnotationContainerView>(3)
    private val shapeViewPool = ObjectPool2<AnnotationHighlightView>(3)
    private val redactViewPool = ObjectPool2<RedactAnnotationView>(3)

    /**
     * Holds the handed-out views that isTrackedView accepts, AnnotationPageView and
     * AnnotationHighlightView instances, so hasMemoryBudget can total their memory use; subclasses
     * add to and remove from it as well.
     */
    protected val annotationViews: MutableList<AnnotationView<*>> = ArrayList()

    /**
     * Asks the current strategy object, which setOverlayRenderStrategy never leaves null, for this
     * annotation's mode and passes the result through checkState before returning it.
     */
    private fun resolveRenderStrategy(annotation: Annotation): AnnotationOverlayRenderStrategy.Strategy {
        val strategy = overlayRenderStrategy.getOverlayRenderStrategy(annotation)
        checkState(strategy != null, "Overlay render strategy my not be null!")
        return strategy
    }

    /**
     * Requires the annotation to be selectable and editing of its type to be enabled; widgets must
     * also have form editing enabled and an interactive form element. Example: a push-button
     * widget whose element has no action gives false even with both editing features on.
     */
    private fun isFocusable(annotation: Annotation): Boolean {
        val isFocusableType =
            AnnotationUtils.isSelectable(annotation) && Modules.getFeatures().isAnnotationEditingEnabled(configuration, annotation.type)
        val isFormEditingEnabled = Modules.getFeatures().isFormEditingEnabled(configuration)

        return if (annotation is WidgetAnnotation) {
            isFocusableType && isFormEditingEnabled && annotation.isInteractive()
        } else {
            isFocusableType
        }
    }

    /**
     * Runs on the UI thread and throws IllegalStateException when the fragment has no document,
     * since several view constructors need it. An annotation with its own appearance stream
     * generator always gets an AnnotationPageView; otherwise the strategy and type pick a pool,
     * and types with no specific view also fall back to AnnotationPageView. Example: INK under
     * PLATFORM_RENDERING gets an AnnotationHighlightView, under AP_STREAM_RENDERING an
     * AnnotationPageView.
     */
    @UiThread
    override fun createAnnotationView(
        annotation: Annotation,
        annotationRenderStrategy: AnnotationOverlayRenderStrategy.Strategy
    ): AnnotationView<*> {
        val document = pdfFragment.document ?: throw IllegalStateException(
            "Annotation view can be created only while document is loaded!"
        )

        // Annotations with their own appearance stream generator are always rendered using an AP stream.
        var annotationView: AnnotationView<*>? =
            if (annotation.appearanceStreamGenerator == null) {
                // Under AP stream rendering only sound, the four text-markup types and redaction
                // keep their own views; notes, files, free text and shapes yield null here and so
                // are drawn by an AnnotationPageView.
                if (annotationRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                    // Only a few types keep their type-specific views when rendering from the AP stream.
                    when (annotation.type) {
                        AnnotationType.SOUND -> soundViewPool.obtain(object : ObjectPool2.Factory<SoundAnnotationView> {
                            override fun create(): SoundAnnotationView =
                                SoundAnnotationView(
                                    this@AnnotationViewManager.context,
                                    this@AnnotationViewManager.configuration
                                )
                        })
                        AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY -> markupViewPool.obtain(
                            object : ObjectPool2.Factory<HighlightAnnotationView> {
                                override fun create(): HighlightAnnotationView =
                                    HighlightAnnotationView(
                                        this@AnnotationViewManager.context,
                                        this@AnnotationViewManager.configuration,
                                        document
                                    )
                            }
                        )
                        AnnotationType.REDACT -> redactViewPool.obtain(object : ObjectPool2.Factory<RedactAnnotationView> {
                            override fun create(): RedactAnnotationView =
                                RedactAnnotationView(
                                    this@AnnotationViewManager.context,
                                    this@AnnotationViewManager.configuration,
                                    this@AnnotationViewManager.pdfFragment
                                )
                        })
                        else -> null
                    }
                } else {
                    // Handle the annotations rendered using the type-specific views.
                    when (annotation.type) {
                        // FILE and NOTE annotations share the NoteAnnotationView pool.
                        AnnotationType.FILE, AnnotationType.NOTE -> noteViewPool.obtain(object : ObjectPool2.Factory<NoteAnnotationView> {
                            override fun create(): NoteAnnotationView =
                                NoteAnnotationView(
                                    this@AnnotationViewManager.context,
                                    this@AnnotationViewManager.configuration
                                )
                        })
                        AnnotationType.SOUND -> soundViewPool.obtain(object : ObjectPool2.Factory<SoundAnnotationView> {
                            override fun create(): SoundAnnotationView =
                                SoundAnnotationView(
                                    this@AnnotationViewManager.context,
                                    this@AnnotationViewManager.configuration
                                )
                        })
                        AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY -> markupViewPool.obtain(
                            object : ObjectPool2.Factory<HighlightAnnotationView> {
                                override fun create(): HighlightAnnotationView =
                                    HighlightAnnotationView(
                                        this@AnnotationViewManager.context,
                                        this@AnnotationViewManager.configuration,
                                        document
                                    )
                            }
                        )
                        AnnotationType.REDACT -> redactViewPool.obtain(object : ObjectPool2.Factory<RedactAnnotationView> {
                            override fun create(): RedactAnnotationView =
                                RedactAnnotationView(
                                    this@AnnotationViewManager.context,
                                    this@AnnotationViewManager.configuration,
                                    this@AnnotationViewManager.pdfFragment
                                )
                        })
                        // Free text views also receive the fragment's annotation configuration,
                        // which none of the other view constructors take.
                        AnnotationType.FREETEXT -> freeTextViewPool.obtain(object : ObjectPool2.Factory<AnnotationContainerView> {
                            override fun create(): AnnotationContainerView =
                                AnnotationContainerView(
                                    this@AnnotationViewManager.context,
                                    document,
                                    this@AnnotationViewManager.configuration,
                                    this@AnnotationViewManager.pdfFragment.annotationConfiguration
                                )
                        })
                        // All six shape and ink types share AnnotationHighlightView, one of the
                        // two classes counted towards the memory budget.
                        AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE, AnnotationType.CIRCLE, AnnotationType.SQUARE, AnnotationType.INK -> shapeViewPool.obtain(
                            object : ObjectPool2.Factory<AnnotationHighlightView> {
                                override fun create(): AnnotationHighlightView =
                                    AnnotationHighlightView(
                                        this@AnnotationViewManager.context,
                                        this@AnnotationViewManager.configuration
                                    )
                            }
                        )
                        else -> null
                    }
                }
            } else {
                // Render the annotations using an AP stream.
                null
            }

        // If no specific annotation view type was returned above we use
        // AnnotationPageView to render the appearance stream onto canvas.
        if (annotationView == null) {
            // Fallback for generator-backed annotations, for types not listed above, and for types
            // that lose their specific view under AP stream rendering.
            annotationView = appearanceViewPool.obtain(object : ObjectPool2.Factory<AnnotationPageView> {
                override fun create(): AnnotationPageView =
                    AnnotationPageView(
                        this@AnnotationViewManager.context,
                        this@AnnotationViewManager.configuration,
                        document
                    )
            })
        }
        // The cast lets setAnnotation accept a plain Annotation; every branch above yields an
        // AnnotationView subtype, and the annotation type chose which one.
        @Suppress("UNCHECKED_CAST")
        val typedAnnotationView = annotationView as AnnotationView<Annotation>
        typedAnnotationView.setAnnotation(annotation)
        // Focusability is set on every bind, so a reused view does not carry over the setting of
        // the annotation it showed before.
        typedAnnotationView.view.setFocusable(isFocusable(annotation))
        // Only AnnotationPageView and AnnotationHighlightView instances are recorded, and only
        // those count towards hasMemoryBudget.
        if (isTrackedView(typedAnnotationView)) {
            annotationViews.add(typedAnnotationView)
        }
        return typedAnnotationView
    }

    /**
     * Obtains the annotation view for provided annotation.
     * @param annotation An annotation to obtain the view for.
     * @return Obtained annotation view. This should be then added to the parent view.
     */
    fun obtainAnnotationView(annotation: Annotation): AnnotationView<*> =
        createAnnotationView(annotation, resolveRenderStrategy(annotation))

    /**
     * Tells whether an existing view matches its bound annotation under the strategy resolved now,
     * mirroring the choices in createAnnotationView. A view with no annotation never matches, and
     * types with no case here always match.
     */
    override fun isViewForAnnotation(annotationView: AnnotationView<*>): Boolean {
        val annotation = annotationView.getAnnotation() ?: return false
        val strategy = resolveRenderStrategy(annotation)
        return when (annotation.type) {
            AnnotationType.NOTE, AnnotationType.FILE -> if (strategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                // Notes are re-rendered from scratch, they cannot use type specific rendering.
                annotationView is AnnotationPageView
            } else {
                annotationView is NoteAnnotationView
            }
            // Both branches give the same answer because createAnnotationView uses
            // SoundAnnotationView under either strategy.
            AnnotationType.SOUND -> if (strategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                // Audio annotations keep their type specific view under both strategies.
                annotationView is SoundAnnotationView
            } else {
                annotationView is SoundAnnotationView
            }
            AnnotationType.FREETEXT -> if (strategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                // Free text annotation is re-rendered from scratch, it cannot use type specific
                // rendering.
                annotationView is AnnotationPageView
            } else {
                annotationView is AnnotationContainerView
            }
            AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE, AnnotationType.CIRCLE, AnnotationType.SQUARE, AnnotationType.INK -> if (strategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                // Shape annotations are re-rendered from scratch, they cannot use type specific
                // rendering.
                annotationView is AnnotationPageView
            } else {
                annotationView is AnnotationHighlightView
            }
            // Markup and redaction views match regardless of strategy, as createAnnotationView
            // gives these types their own views in both branches.
            AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY -> annotationView is HighlightAnnotationView
            AnnotationType.REDACT -> annotationView is RedactAnnotationView
            else -> true
        }
    }

    /**
     * Shared with subclasses so that adding and removing views in annotationViews follows one
     * rule.
     */
    protected fun isTrackedView(annotationView: AnnotationView<*>): Boolean {
        return annotationView is AnnotationPageView || annotationView is AnnotationHighlightView
    }

    /**
     * A widget with no form element is never interactive; a push button is interactive only when
     * it has an action, a signature field never is, and every other form type always is.
     */
    private fun WidgetAnnotation.isInteractive(): Boolean {
        val element = formElement ?: return false
        return when (element.type) {
            FormType.PUSHBUTTON -> (element as PushButtonFormElement).action != null
            FormType.SIGNATURE -> false
            else -> true
        }
    }

    /**
     * Recycles provided annotation view.
     * @param annotationView Annotation view to recycle.
     */
    @UiThread
    override fun recycleAnnotationView(annotationView: AnnotationView<*>) {
        (annotationView.view.parent as ViewGroup?)?.removeView(annotationView.view)
        // Kotlin takes the first matching branch; a view matching none is still detached and
        // untracked but goes back to no pool.
        when (annotationView) {
            is NoteAnnotationView -> noteViewPool.release(annotationView)
            is SoundAnnotationView -> soundViewPool.release(annotationView)
            is AnnotationContainerView -> freeTextViewPool.release(annotationView)
            is AnnotationHighlightView -> shapeViewPool.release(annotationView)
            is HighlightAnnotationView -> markupViewPool.release(annotationView)
            is RedactAnnotationView -> redactViewPool.release(annotationView)
            is AnnotationPageView -> appearanceViewPool.release(annotationView)
            else -> Unit
        }

        // The same check as on creation, so a view is removed only from the list it could have
        // been added to.
        if (isTrackedView(annotationView)) {
            annotationViews.remove(annotationView)
        }
    }

    /**
     * Annotations that allocate no appearance always fit. For the others, only views already
     * tracked are summed, against the rendering policy's annotation memory limit.
     */
    open fun hasMemoryBudget(annotation: Annotation): Boolean {
        // Annotations that neither have their own generator nor a type drawn from the appearance
        // stream skip the budget check entirely.
        if (!annotation.isAppearanceAllocator()) {
            return true
        }

        // Only the views already tracked are summed; the usage of the view this annotation would
        // need is not added in.
        val potentialNeededMemory = annotationViews.sumOf { it.approximateMemoryUsage }

        val renderingPolicy: RenderingPolicy = Modules.getRenderingPolicy()
        // The comparison is strict: for example, tracked views totalling exactly the policy limit
        // leave no budget, while one unit less passes.
        return potentialNeededMemory < renderingPolicy.getAnnotationMemoryPolicy()
    }

    /**
     * Sets overlay render strategy used in internal state.
     * @param overlayRenderStrategy A new strategy to use.
     */
    open fun setOverlayRenderStrategy(overlayRenderStrategy: AnnotationOverlayRenderStrategy?) {
        // Passing null restores the default strategy, so overlayRenderStrategy is never null.
        if (overlayRenderStrategy != null) {
            this.overlayRenderStrategy = overlayRenderStrategy
        } else {
            this.overlayRenderStrategy = defaultRenderStrategy
        }
    }

    /**
     * Holder of default value.
     */
    companion object {
        /** Default overlay render strategy.  */
        private val defaultRenderStrategy = AnnotationOverlayRenderStrategy {
            // The default gives PLATFORM_RENDERING for every annotation, so unless a strategy is
            // set, createAnnotationView takes its type-specific branch.
            AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING
        }

        /**
         * True when the annotation has its own appearance stream generator or when its type is
         * listed as rendered from the appearance stream.
         */
        private fun Annotation.isAppearanceAllocator(): Boolean =
            appearanceStreamGenerator != null || AnnotationListUtils.isAppearanceStreamRendered(type)
    }
}
