/*
 * Places stamp annotations. A tap on the page, while STAMP is the active tool, converts the touch
 * to PDF coordinates and opens a stamp picker dialog. The dialog receives the page index, the
 * point and the stamps listed in the stamp annotation configuration. When a regular stamp is
 * picked, a StampAnnotation is centered on that point, its size is clamped and fitted to the page,
 * and then it is added. A custom pick is instead turned into a CUSTOM item that goes back to the
 * picker. attachToPage reconnects to a picker dialog that is already shown for the same page and
 * recovers the press point from it.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.Collections;

public class StampAnnotationTool extends BaseAnnotationTool implements StampPickerDialog.StampPickerListener {

    /**
     * Supplies the stamp list given to the picker in onTapAt; if no stamp configuration is
     * registered, the list is empty.
     */
    @NonNull
    private final AnnotationConfigurationRegistry configRegistry;

    /**
     * Set either when onTapAt shows the picker or when attachToPage reattaches to an existing one;
     * setActive dismisses it.
     */
    @Nullable
    private StampPickerDialog stampPicker;
    // The PDF point where the stamp should be placed (= where the user pressed down).
    @Nullable
    private PointF pressPoint;

    public StampAnnotationTool(@NonNull ToolHost toolHost, @NonNull AnnotationToolVariant variant) {
        super(toolHost, variant);
        // The registry is read from the host fragment once, at construction.
        this.configRegistry = toolHost.getFragment().getAnnotationConfiguration();
    }

    @Override
    public void attachToPage(@NonNull SpecialModeView pageLayout) {
        super.attachToPage(pageLayout);

        // Check if the stamp picker dialog is currently shown for this page and then add ourselves as the listener.
        final StampPickerDialog dialog = StampPickerDialog.findDialog(toolHost.getFragment().requireFragmentManager());
        // Reattaches only when the shown dialog was opened for this page, matched by the index
        // that onTapAt stored with setPageIndex.
        if (dialog != null && dialog.getPageIndex() == pageIndex) {
            stampPicker = StampPickerDialog.attachListener(toolHost.getFragment().requireFragmentManager(), this);
            if (stampPicker != null) {
                // Restores the PDF point that onTapAt stored in the dialog, so a later pick still
                // knows where to place the stamp.
                pressPoint = stampPicker.getTouchPoint();
            }
        }
    }

    //region Properties

    @NonNull
    @Override
    public com.pspdfkit.ui.special_mode.controller.AnnotationTool getAnnotationTool() {
        return com.pspdfkit.ui.special_mode.controller.AnnotationTool.STAMP;
    }

    @NonNull
    @Override
    public AnnotationType2 getAnnotationType() {
        return AnnotationType2.STAMP_ANNOTATIONS;
    }
    //endregion

    @Override
    public void onTapAt(float x, float y) {
        // Taps are ignored unless STAMP is the host's active tool.
        if (toolHost.getActiveAnnotationTool() != com.pspdfkit.ui.special_mode.controller.AnnotationTool.STAMP) {
            return;
        }

        // Convert the touch point from view coordinates to PDF coordinates.
        pressPoint = new PointF(x, y);
        // Converted in place, using the page's PDF-to-view transformation, to the view-to-PDF
        // direction.
        MatrixUtils.convertViewToPdf(pressPoint, pageLayout.getPdfToViewTransformation(null));

        stampPicker = StampPickerDialog.show(toolHost.getFragment().requireFragmentManager(), this);
        // The page index and touch point are saved in the dialog so that attachToPage can match
        // the page and recover pressPoint.
        stampPicker.setPageIndex(pageIndex);
        stampPicker.setTouchPoint(pressPoint);

        final StampAnnotationConfiguration configuration = configRegistry.get(AnnotationType.STAMP, StampAnnotationConfiguration.class);

        // A missing stamp configuration results in an empty picker list instead of a null one.
        stampPicker.setStamps(configuration == null ? Collections.emptyList() : configuration.getStampsForPicker());
    }

    @Override
    public void setActive(boolean active) {
        // Dismiss the picker if it is shown.
        if (stampPicker != null) {
            // Each call dismisses the held picker, whichever value of active is passed.
            stampPicker.dismiss();
        }
    }

    // region StampPickerDialog.StampPickerListener implementation

    @Override
    public void onStampPicked(@NonNull StampPickerItem item, boolean isCustom) {
        // A custom pick creates no annotation here. A CUSTOM-type item with an empty title, the
        // picked item's subtitle and default size, and a fixed text color is given to the picker,
        // and the stamp creator is closed.
        if (isCustom) {
            // Now create a custom stamp with the custom text.
            final StampPickerItem newItem = StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM)
                    .withTitle("")
                    .withSubtitle(item.getSubtitle())
                    .withSize(item.getDefaultPdfWidth(), item.getDefaultPdfHeight())
                    .withTextColor(0xFF141B4F)
                    .build();
            if (stampPicker != null) {
                stampPicker.setCustomStamp(newItem);
                stampPicker.closeStampCreator();
            }
            return;
        }
        // Else create the stamp directly.

        if (pressPoint != null) {
            // The stamp size is kept between 32 points and the page size.
            final Size pageSize = document.getPageSize(pageIndex);
            // Each side is clamped between 32 points and the page size; on a 612-point-wide page,
            // a default width of 20 becomes 32 and a width of 800 becomes 612.
            final float width = FrameworkUtils.clampToRange(item.getDefaultPdfWidth(),
                    32.0f, pageSize.width);
            final float height = FrameworkUtils.clampToRange(item.getDefaultPdfHeight(),
                    32.0f, pageSize.height);
            // The box is centered on the press point and then fitted into the page rectangle,
            // which is written with top equal to the page height and bottom equal to 0 because PDF
            // y grows upward.
            final RectF bbox = UiUtils.createCenteredBox(pressPoint.x, pressPoint.y, width, height);
            UiUtils.fitRectInside(bbox, new RectF(0, pageSize.height, pageSize.width, 0));

            final StampAnnotation stampAnnotation = item.createStampAnnotation(pageIndex);
            stampAnnotation.setBoundingBox(bbox);
            // The rotation is reset to 0, with the bounding box size passed along as the unrotated
            // size.
            stampAnnotation.setRotation(0, new Size(bbox.width(), bbox.height()));
            // The host prepares the annotation before it is added to the page.
            toolHost.prepareAnnotation(stampAnnotation);
            addStampAnnotation(stampAnnotation);
        }
    }
    // endregion
}
