// Stand-in for the PDF SDK's internal ink drawing state (com.pspdfkit.framework.InkEditorState): style, lines in view
// coordinates, edit status, lock, and listeners told of changes.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InkEditorState {
    public interface ChangeListener {
        void onStateChanged(InkEditorState state);
    }

    private int color;
    private int fillColor;
    private float thickness;
    private float opacity;
    private List<List<PointF>> lines = new ArrayList<>();
    private EditState.EditStatus status = EditState.EditStatus.IN_PROGRESS;
    private boolean locked;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public InkEditorState(int color, int fillColor, float thickness, float opacity) {
        this.color = color;
        this.fillColor = fillColor;
        this.thickness = thickness;
        this.opacity = opacity;
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public float getThickness() { return thickness; }
    public void setThickness(float thickness) { this.thickness = thickness; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }
    public List<List<PointF>> getLines() { return lines; }
    public boolean isLocked() { return locked; }
    public void setStatus(EditState.EditStatus status) { this.status = status; }

    public void setLines(List<List<PointF>> lines, Matrix transform, float documentToViewScale, boolean notify) {
        this.lines = lines;
        if (notify) notifyChanged();
    }

    public void addChangeListener(ChangeListener listener) { listeners.add(listener); }

    public void notifyChanged() {
        for (ChangeListener l : listeners) l.onStateChanged(this);
    }
}
