// Stand-in for the PDF SDK's viewer activity (com.pspdfkit.ui.PdfActivity): the activity the SDK shows a document in.
package com.pspdfkit.ui;

import androidx.appcompat.app.AppCompatActivity;

public class PdfActivity extends AppCompatActivity {}
