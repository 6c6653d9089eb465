// Stand-in for the PDF SDK's internal saved pointer to an annotation (com.pspdfkit.framework.AnnotationReference):
// its page and object number, looked up again in a document.
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Maybe;

public final class AnnotationReference implements Parcelable {
    private final int pageIndex;
    private final int objectNumber;

    public AnnotationReference(Annotation annotation) {
        this(annotation.getPageIndex(), annotation.getObjectNumber());
    }

    private AnnotationReference(int pageIndex, int objectNumber) {
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
    }

    public boolean refersTo(Annotation annotation) {
        return annotation.getPageIndex() == pageIndex && annotation.getObjectNumber() == objectNumber;
    }

    public Maybe<Annotation> getAnnotation(PdfDocument document) {
        return document.getAnnotationProvider().getAnnotationAsync(pageIndex, objectNumber);
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageIndex);
        out.writeInt(objectNumber);
    }

    public static final Creator<AnnotationReference> CREATOR = new Creator<AnnotationReference>() {
        @Override public AnnotationReference createFromParcel(Parcel in) { return new AnnotationReference(in.readInt(), in.readInt()); }

        @Override public AnnotationReference[] newArray(int size) { return new AnnotationReference[size]; }
    };
}
