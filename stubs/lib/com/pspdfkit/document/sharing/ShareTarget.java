// Stand-in for the PDF SDK's share destination (com.pspdfkit.document.sharing.ShareTarget).
package com.pspdfkit.document.sharing;

public interface ShareTarget {}
