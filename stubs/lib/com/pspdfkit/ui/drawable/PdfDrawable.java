// Stand-in for the PDF SDK's drawable placed on a page (com.pspdfkit.ui.drawable.PdfDrawable).
package com.pspdfkit.ui.drawable;

import android.graphics.drawable.Drawable;

public abstract class PdfDrawable extends Drawable {}
