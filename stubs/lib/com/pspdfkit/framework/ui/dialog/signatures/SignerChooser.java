// Stand-in for the PDF SDK's internal signer picker (com.pspdfkit.framework.ui.dialog.signatures.SignerChooser).
package com.pspdfkit.framework.ui.dialog.signatures;

public interface SignerChooser {
    void setSignerIdentifier(String signerIdentifier);
}
