// Stand-in for the PDF SDK's viewer configuration (com.pspdfkit.configuration.PdfConfiguration).
package com.pspdfkit.configuration;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Most getters give fixed answers rather than builder values. Only scroll direction, layout, fit
 * mode, the two flags and editable types survive parceling, by ordinal and list.
 */
public final class PdfConfiguration implements Parcelable {
    private final PageScrollDirection scrollDirection;
    private final PageLayoutMode layoutMode;
    private final PageFitMode fitMode;
    private final boolean restoreLastViewedPage;
    private final boolean zoomOutBounce;
    private final ArrayList<AnnotationType> editableAnnotationTypes;

    private PdfConfiguration(PageScrollDirection scrollDirection, PageLayoutMode layoutMode, PageFitMode fitMode,
                             boolean restoreLastViewedPage, boolean zoomOutBounce, List<AnnotationType> editableTypes) {
        this.scrollDirection = scrollDirection;
        this.layoutMode = layoutMode;
        this.fitMode = fitMode;
        this.restoreLastViewedPage = restoreLastViewedPage;
        this.zoomOutBounce = zoomOutBounce;
        this.editableAnnotationTypes = new ArrayList<>(editableTypes);
    }

    public PageScrollDirection getScrollDirection() { return scrollDirection; }
    /**
     * Always PER_PAGE, with no builder setting, whereas the SDK returns the scroll mode the
     * configuration was built with.
     */
    public PageScrollMode getScrollMode() { return PageScrollMode.PER_PAGE; }
    public PageLayoutMode getLayoutMode() { return layoutMode; }
    public PageFitMode getFitMode() { return fitMode; }
    public boolean isPlayingMultipleMediaInstancesEnabled() { return false; }
    public Integer getFixedLowResRenderPixelCount() { return null; }
    public boolean isVideoPlaybackEnabled() { return true; }
    public boolean isToGrayscale() { return false; }
    public boolean isInvertColors() { return false; }
    public int getBackgroundColor() { return Color.WHITE; }
    /**
     * Always a fresh empty list here, whereas the SDK returns the types the builder excluded.
     */
    public ArrayList<AnnotationType> getExcludedAnnotationTypes() { return new ArrayList<>(); }
    public boolean isAnnotationEditingEnabled() { return true; }
    public boolean isFormEditingEnabled() { return true; }
    public List<AnnotationType> getEditableAnnotationTypes() { return editableAnnotationTypes; }
    public AnnotationReplyFeatures getAnnotationReplyFeatures() { return AnnotationReplyFeatures.ENABLED; }
    public List<AnnotationTool> getEnabledAnnotationTools() { return new ArrayList<>(); }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(scrollDirection.ordinal());
        out.writeInt(layoutMode.ordinal());
        out.writeInt(fitMode.ordinal());
        out.writeInt(restoreLastViewedPage ? 1 : 0);
        out.writeInt(zoomOutBounce ? 1 : 0);
        out.writeList(editableAnnotationTypes);
    }

    public static final Creator<PdfConfiguration> CREATOR = new Creator<PdfConfiguration>() {
        @Override public PdfConfiguration createFromParcel(Parcel in) {
            PageScrollDirection direction = PageScrollDirection.values()[in.readInt()];
            PageLayoutMode layout = PageLayoutMode.values()[in.readInt()];
            PageFitMode fit = PageFitMode.values()[in.readInt()];
            boolean restore = in.readInt() == 1;
            boolean bounce = in.readInt() == 1;
            List<AnnotationType> types = new ArrayList<>();
            in.readList(types, AnnotationType.class.getClassLoader());
            return new PdfConfiguration(direction, layout, fit, restore, bounce, types);
        }

        @Override public PdfConfiguration[] newArray(int size) { return new PdfConfiguration[size]; }
    };

    public static final class Builder {
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageLayoutMode layoutMode = PageLayoutMode.AUTO;
        private PageFitMode fitMode = PageFitMode.FIT_TO_WIDTH;
        private boolean restoreLastViewedPage = true;
        private boolean zoomOutBounce = true;
        private List<AnnotationType> editableAnnotationTypes = new ArrayList<>();

        public Builder scrollDirection(PageScrollDirection d) { scrollDirection = d; return this; }
        public Builder restoreLastViewedPage(boolean b) { restoreLastViewedPage = b; return this; }
        public Builder zoomOutBounce(boolean b) { zoomOutBounce = b; return this; }
        public Builder layoutMode(PageLayoutMode m) { layoutMode = m; return this; }
        public Builder fitMode(PageFitMode m) { fitMode = m; return this; }
        public Builder editableAnnotationTypes(List<AnnotationType> types) { editableAnnotationTypes = types; return this; }

        public PdfConfiguration build() {
            return new PdfConfiguration(scrollDirection, layoutMode, fitMode, restoreLastViewedPage, zoomOutBounce, editableAnnotationTypes);
        }
    }
}
