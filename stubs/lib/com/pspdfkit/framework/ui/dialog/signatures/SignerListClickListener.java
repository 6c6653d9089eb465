// Stand-in for the PDF SDK's internal signer list listener (com.pspdfkit.framework.ui.dialog.signatures.SignerListClickListener):
// the chooser that takes the picked signer and the popup that shows the list.
package com.pspdfkit.framework.ui.dialog.signatures;

import android.widget.PopupWindow;

public class SignerListClickListener implements SignerListPopupView.OnSignerClickedListener {
    final SignerChooser signerChooser;
    final PopupWindow popup;

    public SignerListClickListener(SignerChooser signerChooser, PopupWindow popup) {
        this.signerChooser = signerChooser;
        this.popup = popup;
    }
}
