// Stand-in for the PDF SDK's stamp settings (com.pspdfkit.annotations.configuration.StampAnnotationConfiguration):
// the stamps the picker offers.
package com.pspdfkit.annotations.configuration;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

public final class StampAnnotationConfiguration {
    private final List<StampPickerItem> stamps;

    public StampAnnotationConfiguration(List<StampPickerItem> stamps) { this.stamps = stamps; }

    public List<StampPickerItem> getStampsForPicker() { return stamps; }
}
