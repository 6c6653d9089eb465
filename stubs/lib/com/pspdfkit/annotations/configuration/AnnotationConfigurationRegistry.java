// Stand-in for the PDF SDK's per-type annotation settings (com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry).
package com.pspdfkit.annotations.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.HashMap;
import java.util.Map;

public final class AnnotationConfigurationRegistry {
    private final Map<Object, Object> configurations = new HashMap<>();

    public void put(AnnotationType type, Object configuration) { configurations.put(type, configuration); }

    /** The configuration set for the type, if it is of the asked class; null when none is set. */
    public <T> T get(AnnotationType type, Class<T> clazz) {
        Object c = configurations.get(type);
        return clazz.isInstance(c) ? clazz.cast(c) : null;
    }

    public <T> T get(AnnotationTool tool, AnnotationToolVariant variant, Class<T> clazz) {
        return get(tool.toAnnotationType(), clazz);
    }
}
