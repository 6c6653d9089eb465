// Stand-in for the PDF SDK's internal page arrangement (com.pspdfkit.framework.DocumentPages): passed through only.
package com.pspdfkit.framework;

public interface DocumentPages {}
