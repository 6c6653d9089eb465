// Stand-in for the PDF SDK's collaborative viewer fragment (com.pspdfkit.instant.ui.InstantPdfFragment): the viewer
// fragment, with no server to sync with.
package com.pspdfkit.instant.ui;

import com.pspdfkit.ui.PdfFragment;

public class InstantPdfFragment extends PdfFragment {}
