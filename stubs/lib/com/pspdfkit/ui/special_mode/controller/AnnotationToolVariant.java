// Stand-in for the PDF SDK's tool variant (com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant): an opaque name.
package com.pspdfkit.ui.special_mode.controller;

/**
 * No variant can be created here, unlike in the SDK.
 */
public final class AnnotationToolVariant {
    private final String name;

    private AnnotationToolVariant(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public boolean equals(Object o) {
        return o instanceof AnnotationToolVariant && java.util.Objects.equals(name, ((AnnotationToolVariant) o).name);
    }

    @Override public int hashCode() { return java.util.Objects.hashCode(name); }
}
