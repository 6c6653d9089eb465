/*
 * Renders a template through MustacheHelper for scripts; a Map of values feeds the template, while
 * any other rawValues, including null, renders with empty RenderValues.
 */
package com.prirero.android.appscripts.core.context;

import androidx.annotation.NonNull;

import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.utils.RenderValues;

import java.util.Map;

public class AsMustache extends JsAwareObject {

    @NonNull
    public String render(String template, Object rawValues) {
        RenderValues renderValues = rawValues instanceof Map ? new RenderValues((Map) rawValues) : new RenderValues();
        return MustacheHelper.execute(template, renderValues);
    }
}
