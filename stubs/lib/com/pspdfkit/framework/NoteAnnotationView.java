// Stand-in for the PDF SDK's note annotation icon view (com.pspdfkit.framework.NoteAnnotationView). Plain: the icon
// needs the PDF renderer's art; the view is placed over its annotation's box.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;

public class NoteAnnotationView extends PlainAnnotationView {
    public NoteAnnotationView(Context context, PdfConfiguration configuration) { super(context, configuration); }
}
