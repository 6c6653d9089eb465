package com.prirero.android.models;

import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.utils.RenderValues;

import java.util.Map;

/**
 * A person a message can be sent to: a row of the recipients' data source, shown (and matched
 * while typing) by the nav document's "title" template.
 */
public class Recipient {
    private final String id;
    private final String name;

    public Recipient(Map<String, Object> row, Map<String, Object> mustacheTemplates) {
        this.id = CouchTyper.toString(row.get("_id"));
        Object template = mustacheTemplates != null ? mustacheTemplates.get("title") : null;
        String rendered = template instanceof String
                ? MustacheHelper.execute((String) template, new RenderValues(row)) : null;
        this.name = rendered != null && !rendered.trim().isEmpty() ? rendered.trim() : id;
    }

    public String getId() {
        return id;
    }

    /** The recipient's name, as the list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
