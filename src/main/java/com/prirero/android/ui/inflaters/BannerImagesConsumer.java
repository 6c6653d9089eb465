/*
 * Bridges a source load back to a banner row: it keeps the inflater, row info and view holder from
 * setup time and hands them, with the loaded list, to renderBanners.
 */
package com.prirero.android.ui.inflaters;

import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

import java.util.List;

public final class BannerImagesConsumer implements SourceConsumer {
    public final BannerRowInflater inflater;
    public final BaseRowInfo info;
    public final BaseRowInflater.BaseRowViewHolder holder;

    public BannerImagesConsumer(BannerRowInflater inflater, BaseRowInfo info, BaseRowInflater.BaseRowViewHolder holder) {
        this.inflater = inflater;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public final void onSourceLoaded(List sourceData) {
        // The list is passed through unchanged, and renderBanners reads only its first element.
        inflater.renderBanners(info, holder, sourceData);
    }
}
