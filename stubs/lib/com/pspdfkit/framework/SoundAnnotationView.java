// Stand-in for the PDF SDK's sound annotation icon view (com.pspdfkit.framework.SoundAnnotationView). Plain: the icon
// needs the PDF renderer's art; the view is placed over its annotation's box.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;

public class SoundAnnotationView extends PlainAnnotationView {
    public SoundAnnotationView(Context context, PdfConfiguration configuration) { super(context, configuration); }
}
