// Stand-in for the PDF SDK's ink (free drawing) annotation (com.pspdfkit.annotations.InkAnnotation).
package com.pspdfkit.annotations;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class InkAnnotation extends Annotation {
    private List<List<PointF>> lines = new ArrayList<>();

    public InkAnnotation(int pageIndex) { super(AnnotationType.INK, pageIndex); }

    public List<List<PointF>> getLines() { return lines; }
    public void setLines(List<List<PointF>> lines) { this.lines = lines; }
}
