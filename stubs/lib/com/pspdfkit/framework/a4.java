// Stand-in for the PDF SDK's internal bordered shape (com.pspdfkit.framework.a4, its obfuscated name kept): a
// ShapeBase whose border style k/a, effect i/a, intensity j/c and dash array l/a can change.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

public abstract class a4 extends ShapeBase {
    private BorderStyle borderStyleValue;
    private BorderEffect borderEffect;
    private float borderEffectIntensity;
    private List<Integer> dashArray;

    protected a4(int borderColor, int fillColor, float borderWidth, float alpha, BorderStylePreset preset) {
        super(borderColor, fillColor, borderWidth, alpha, preset);
        borderStyleValue = preset.getBorderStyle();
        borderEffect = preset.getBorderEffect();
        borderEffectIntensity = preset.getBorderEffectIntensity();
        dashArray = preset.getDashArray();
    }

    public BorderStyle k() { return borderStyleValue; }
    public void a(BorderStyle style) { borderStyleValue = style; }
    public BorderEffect i() { return borderEffect; }
    public void a(BorderEffect effect) { borderEffect = effect; }
    public float j() { return borderEffectIntensity; }
    public void c(float intensity) { borderEffectIntensity = intensity; }
    public List<Integer> l() { return dashArray; }
    public void a(List<Integer> dashArray) { this.dashArray = dashArray; }
}
