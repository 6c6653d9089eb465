// Stand-in for the PDF SDK's page layout mode (com.pspdfkit.configuration.page.PageLayoutMode).
package com.pspdfkit.configuration.page;

public enum PageLayoutMode { SINGLE, DOUBLE, AUTO }
