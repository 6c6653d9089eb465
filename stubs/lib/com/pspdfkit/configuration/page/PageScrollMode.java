// Stand-in for the PDF SDK's page scroll mode (com.pspdfkit.configuration.page.PageScrollMode).
package com.pspdfkit.configuration.page;

public enum PageScrollMode { PER_PAGE, CONTINUOUS }
