// Stand-in for the PDF SDK's internal annotation tool host (com.pspdfkit.framework.ToolHost): the current tool
// settings the tools read.
package com.pspdfkit.framework;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public interface ToolHost {
    int getColor();

    int getFillColor();

    float getThickness();

    float getAlpha();

    BorderStylePreset getBorderStylePreset();

    Pair<LineEndType, LineEndType> getLineEnds();
}
