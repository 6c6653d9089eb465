// Stand-in for the PDF SDK's custom annotation appearance source (com.pspdfkit.annotations.appearance.AppearanceStreamGenerator).
package com.pspdfkit.annotations.appearance;

public interface AppearanceStreamGenerator {}
