/*
 * Base for tools that draw one shape annotation at a time through a drawable of type T, which
 * subclasses supply in createAnnotation. getOrCreateAnnotation creates the drawable lazily and
 * marks it IN_PROGRESS. A touch-down sets the drawable's touching flag, and finishAnnotation
 * clears it, refreshes and ends the interaction. cancelAnnotation cancels the drawable and throws
 * it away. While attached to a page, the tool listens for changes to the creation-mode settings
 * and applies them to the current drawable.
 */
package com.pspdfkit.framework;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public abstract class ShapeAnnotationTool<T extends ShapeDrawable2> extends AnnotationToolBase implements
        AnnotationManager.OnAnnotationCreationModeSettingsChangeListener {

    public ShapeAnnotationTool(ToolHost toolHost, @NonNull AnnotationToolVariant variant) {
        super(toolHost, variant);
    }

    /**
     * Call this when finishing tool interaction after dealing with a particular annotation.
     */
    private void disposeAnnotation() {
        // Disposing with no drawable does nothing, so cancel and settings changes can call this
        // freely.
        if (drawable == null) {
            return;
        }
        ((ShapeDrawable2) drawable).clear();

        // The view is refreshed after clear() so the emptied shape leaves the screen before the
        // reference is dropped.
        refreshDrawables();

        // Dropping the reference makes the next getOrCreateAnnotation call build a new drawable
        // with createAnnotation.
        drawable = null;
    }

    // region Tool interaction

    @Override
    public final void attachToPage(@NonNull SpecialModeView pageLayout) {
        super.attachToPage(pageLayout);
        // This registration is undone in both onDeselected and onDestroyed, so each attach is
        // balanced by either of them.
        toolHost.getAnnotationManager().addOnAnnotationCreationModeSettingsChangeListener(this);
    }

    @Override
    public final boolean onDeselected() {
        toolHost.getAnnotationManager().removeOnAnnotationCreationModeSettingsChangeListener(this);
        super.onDeselected();
        return false;
    }

    @Override
    public final boolean onDestroyed() {
        toolHost.getAnnotationManager().removeOnAnnotationCreationModeSettingsChangeListener(this);
        super.onDestroyed();
        return false;
    }
    // endregion

    // region Drawing code

    @Override
    protected
    @NonNull
    AnnotationDrawable getOrCreateAnnotation() {
        // A drawable is created only when none exists, but every call marks it IN_PROGRESS again,
        // which ShapeBitmapRenderer skips when it draws.
        if (drawable == null) {
            drawable = createAnnotation();
        }
        ((ShapeDrawable2) drawable).setStatus(EditState.EditStatus.IN_PROGRESS);
        return (ShapeDrawable2) drawable;
    }

    @Override
    protected final void cancelAnnotation() {
        // Cancelling goes in order: the drawable cancels itself, then it is cleared, refreshed and
        // dereferenced, and only then does the interaction end.
        if (drawable == null) {
            return;
        }
        ((ShapeDrawable2) drawable).cancel();

        disposeAnnotation();
        finishInteraction();
    }

    @Override
    protected final void finishAnnotation() {
        // Unlike cancelAnnotation, finishing keeps the drawable; only its touching flag is cleared
        // before the refresh.
        if (drawable == null) {
            return;
        }
        ((ShapeDrawable2) drawable).setTouching(false);

        refreshDrawables();
        finishInteraction();
    }

    /**
     * Called only from getOrCreateAnnotation, and only when no drawable exists; the result must
     * not be null.
     */
    protected abstract @NonNull T createAnnotation();

    // endregion

    // region Listener callbacks

    @Override
    public final void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController controller) {
        if (drawable == null) {
            return;
        }

        // All current toolHost settings go to the drawable at once; when applySettings returns
        // false, the drawable is disposed so the next interaction starts over with the new
        // settings.
        final boolean needsReset = drawable == null
                || !((ShapeDrawable2) drawable).applySettings(
                toolHost.getColor(),
                toolHost.getFillColor(),
                toolHost.getThickness(),
                toolHost.getBorderStylePreset().getBorderStyle(),
                toolHost.getBorderStylePreset().getBorderEffect(),
                toolHost.getBorderStylePreset().getBorderEffectIntensity(),
                toolHost.getBorderStylePreset().getDashArray(),
                toolHost.getAlpha(),
                toolHost.getLineEnds()
        );

        if (needsReset) {
            disposeAnnotation();
        }
    }

    // endregion

    @Override
    protected final void onTouchDown(float x, float y) {
        // The base handling runs first, and the touching flag is set only if a drawable exists
        // afterwards; finishAnnotation clears it.
        super.onTouchDown(x, y);
        if (drawable == null) {
            return;
        }
        ((ShapeDrawable2) drawable).setTouching(true);
    }
}
