// Stand-in for the PDF SDK's stamp picker entry (com.pspdfkit.annotations.stamps.StampPickerItem): a stamp's kind,
// texts and default size on the page.
package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.StampAnnotation;

/**
 * Builds picker entries whose default title is the raw stamp name, such as "SignHere", because the
 * context is never read. In the SDK that context supplies a localized title. createStampAnnotation
 * gives a stamp with no bitmap, whose box spans from 0 to the default width and from the default
 * height down to 0.
 */
public final class StampPickerItem implements Parcelable {
    private final PredefinedStampType type;
    private final String title;
    private final String subtitle;
    private final float defaultPdfWidth;
    private final float defaultPdfHeight;
    private final int textColor;

    private StampPickerItem(PredefinedStampType type, String title, String subtitle, float width, float height, int textColor) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.defaultPdfWidth = width;
        this.defaultPdfHeight = height;
        this.textColor = textColor;
    }

    /**
     * The context is ignored here, so no localized text or resources are loaded.
     */
    public static Builder fromPredefinedType(Context context, PredefinedStampType type) { return new Builder(type); }

    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public float getDefaultPdfWidth() { return defaultPdfWidth; }
    public float getDefaultPdfHeight() { return defaultPdfHeight; }
    public int getTextColor() { return textColor; }
    public boolean isCustomStamp() { return type == PredefinedStampType.CUSTOM; }

    public StampAnnotation createStampAnnotation(int pageIndex) {
        StampAnnotation stamp = new StampAnnotation(pageIndex, new RectF(0, defaultPdfHeight, defaultPdfWidth, 0), null);
        stamp.setStampType(type.toStampType());
        stamp.setTitle(title);
        stamp.setSubtitle(subtitle);
        stamp.setColor(textColor);
        return stamp;
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type.ordinal());
        out.writeString(title);
        out.writeString(subtitle);
        out.writeFloat(defaultPdfWidth);
        out.writeFloat(defaultPdfHeight);
        out.writeInt(textColor);
    }

    public static final Creator<StampPickerItem> CREATOR = new Creator<StampPickerItem>() {
        @Override public StampPickerItem createFromParcel(Parcel in) {
            return new StampPickerItem(PredefinedStampType.values()[in.readInt()], in.readString(), in.readString(),
                    in.readFloat(), in.readFloat(), in.readInt());
        }

        @Override public StampPickerItem[] newArray(int size) { return new StampPickerItem[size]; }
    };

    public static final class Builder {
        private final PredefinedStampType type;
        private String title;
        private String subtitle;
        private float width = 200f;
        private float height = 60f;
        private int textColor = Color.BLACK;

        Builder(PredefinedStampType type) {
            this.type = type;
            // Unlike the SDK, which uses localized text, the default title is the stamp type's
            // name: for INITIAL_HERE it is "InitialHere".
            this.title = type.toStampType().getName();
        }

        public Builder withTitle(String title) { this.title = title; return this; }
        public Builder withSubtitle(String subtitle) { this.subtitle = subtitle; return this; }
        public Builder withSize(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder withTextColor(int textColor) { this.textColor = textColor; return this; }
        public StampPickerItem build() { return new StampPickerItem(type, title, subtitle, width, height, textColor); }
    }
}
