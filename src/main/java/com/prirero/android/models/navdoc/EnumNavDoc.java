/*
 * Jackson-mapped navigation document that carries header rows, element rows read from the "el"
 * key, and a flag for the banner layout.
 */
package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.helpers.CollectionHelper;
import com.prirero.android.models.SpotManRowNavDoc;

import java.util.ArrayList;
import java.util.List;

public class EnumNavDoc extends NavDoc {
    private static final long serialVersionUID = -9000026931896084271L;

    @JsonProperty("header")
    private List<RowNavDoc> header;

    /**
     * Flag used to indicate whether we should display the banner layout.
     */
    @JsonProperty("use_banner_layout")
    private boolean useBannerLayout = true;

    /**
     * getElements returns the result of CollectionHelper.removeNulls applied to this list, not the
     * field itself.
     */
    @JsonProperty("el")
    protected List<SpotManRowNavDoc> elements;

    @Override
    public List<? extends RowNavDoc> getElements() {
        return CollectionHelper.removeNulls(elements);
    }

    /**
     * Creates an empty list on first access and stores it, so callers get the same mutable list
     * and their additions persist.
     */
    public List<RowNavDoc> getHeaders() {
        if (header == null) {
            header = new ArrayList<>();
        }

        return header;
    }

    /**
     * This stays true when the JSON omits the key, because Jackson keeps the field initializer.
     */
    public boolean isBannerLayoutEnabled() {
        return useBannerLayout;
    }
}
