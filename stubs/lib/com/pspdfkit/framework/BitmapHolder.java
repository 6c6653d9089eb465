// Stand-in for the PDF SDK's internal bitmap reference (com.pspdfkit.framework.BitmapHolder): a page bitmap that goes
// back to the bitmap pool when released.
package com.pspdfkit.framework;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) { this.bitmap = bitmap; }

    /** The given bitmap when it has the given size, else a new one of that size. */
    public BitmapHolder(Bitmap bitmap, int width, int height) {
        this(bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                : Modules.getBitmapPool().acquire(width, height));
    }

    public Bitmap getBitmap() { return bitmap; }

    public synchronized void release() {
        if (bitmap != null) Modules.getBitmapPool().releaseBitmap(bitmap);
        bitmap = null;
    }
}
