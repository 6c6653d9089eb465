// Stand-in for the PDF SDK's internal decoded image (com.pspdfkit.framework.LoadedImage).
package com.pspdfkit.framework;

import android.graphics.Bitmap;

public final class LoadedImage {
    private final Bitmap bitmap;

    public LoadedImage(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getBitmap() { return bitmap; }
    public int getWidth() { return bitmap.getWidth(); }
    public int getHeight() { return bitmap.getHeight(); }
}
