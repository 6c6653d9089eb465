// Stand-in for the PDF SDK's document signer (com.pspdfkit.signatures.signers.Signer).
package com.pspdfkit.signatures.signers;

public abstract class Signer {
    private final String displayName;

    protected Signer(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
}
