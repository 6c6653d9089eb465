package com.prirero.android.utils;

/**
 * Render values for the activation screens, before any event: the device's and the app's mappings
 * are there even when the global ones were not added yet.
 */
public class ActivationRenderValues extends RenderValues {

    public ActivationRenderValues() {
        put("device", deviceMapping());
        put("app", appMapping());
    }

}
