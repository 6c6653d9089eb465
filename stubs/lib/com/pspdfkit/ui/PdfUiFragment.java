// Stand-in for the PDF SDK's viewer fragment with its own UI (com.pspdfkit.ui.PdfUiFragment).
package com.pspdfkit.ui;

import androidx.fragment.app.Fragment;

public class PdfUiFragment extends Fragment {}
