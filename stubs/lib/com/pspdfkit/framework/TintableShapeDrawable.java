// Stand-in for the PDF SDK's internal tinted shape (com.pspdfkit.framework.TintableShapeDrawable).
package com.pspdfkit.framework;

import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class TintableShapeDrawable extends ShapeDrawable {
    public TintableShapeDrawable(Shape shape, ColorStateList tint) {
        super(shape);
        setTintList(tint);
    }
}
