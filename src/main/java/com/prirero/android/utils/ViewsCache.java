/*
 * Keeps one row view per nav doc across calls. getViewsForDocs reuses the view of each doc seen in
 * the previous call, detaching it from its old parent. It builds views for new docs through
 * createView and then replaces the map, so views of docs no longer listed are released. createView
 * inflates the row, fills it either statically or through the doc's source loader, and applies the
 * theme directives.
 */
package com.prirero.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.ui.inflaters.BannerRowInflater;
import com.prirero.android.ui.inflaters.BaseRowInflater;
import com.prirero.android.ui.inflaters.RowContentConsumer;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row views of a screen's row docs, drawn by each doc's row inflater and themed by the
 * directives of its render type. A doc seen in the previous call keeps its view; the views of
 * docs no longer asked for are dropped.
 */
public class ViewsCache {
    /**
     * Keyed by the doc itself, so reuse depends on RenderableNavDoc equality.
     */
    private Map<RenderableNavDoc, View> views = new HashMap<>();

    public List<View> getViewsForDocs(List<? extends RenderableNavDoc> docs, JsonNode directives) {
        Map<RenderableNavDoc, View> kept = new HashMap<>();
        List<View> result = new ArrayList<>();
        for (RenderableNavDoc doc : docs) {
            View view = views.get(doc);
            if (view == null) {
                // A View can have only one parent; adding a still-attached view to another layout
                // would throw IllegalStateException.
                view = createView(doc, directives);
            } else if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            kept.put(doc, view);
            result.add(view);
        }
        // Replacing the map drops docs absent from this call, so a doc that returns later gets a
        // fresh view.
        views = kept;
        return result;
    }

    @SuppressWarnings("unchecked")
    private View createView(RenderableNavDoc doc, JsonNode directives) {
        PrireRoApplication app = PrireRoApplication.getInstance();
        // Prefers the current activity as context, falling back to the application when no
        // activity is on screen.
        Context context = app.getCurrentActivity() != null ? app.getCurrentActivity() : app;
        FrameLayout container = new FrameLayout(context);
        BaseRowInflater inflater = BaseRowInflater.forNavDoc(doc);
        View row = inflater.inflateRow(container);
        container.addView(row);
        // Sets up statically with globals-only values when there is no data source, the row is a
        // banner, or the row is not a ViewGroup. Otherwise the doc's source loader fills the row.
        if (doc.getDataSource() == null || inflater instanceof BannerRowInflater || !(row instanceof ViewGroup)) {
            inflater.setupViews(inflater.createViewHolder(row), new BaseRowInfo(new RenderValues()));
        } else {
            doc.getSourceLoader().loadSource(new RowContentConsumer(inflater, (ViewGroup) row));
        }
        // The directives theme the inner row; the FrameLayout wrapper is what gets returned and
        // cached.
        if (directives != null) {
            Themer.themeBackgroundView(doc.getRenderInfo().getRowNavRenderType(), row, directives);
        }
        return container;
    }
}
