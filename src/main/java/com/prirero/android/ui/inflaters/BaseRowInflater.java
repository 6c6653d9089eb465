package com.prirero.android.ui.inflaters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Draws the rows of a renderable nav doc: each row's "title", "subtitle" and "img" templates are
 * rendered against the row's values into the row layout. Subclasses draw special rows.
 */
public class BaseRowInflater<VH extends BaseRowInflater.BaseRowViewHolder, RI extends BaseRowInfo> {

    protected final PrireRoApplication mApp = PrireRoApplication.getInstance();
    protected RenderableNavDoc navDoc;

    /** The inflater of a row render type ("bannerrow_nav", "syncrow_nav"; others: plain rows). */
    public static BaseRowInflater forNavDoc(RenderableNavDoc navDoc) {
        String type = navDoc.getRenderInfo().getRowNavRenderType();
        BaseRowInflater inflater = "bannerrow_nav".equalsIgnoreCase(type) ? new BannerRowInflater()
                : "syncrow_nav".equalsIgnoreCase(type) ? new SyncRowInflater() : new BaseRowInflater();
        inflater.setNavDoc(navDoc);
        return inflater;
    }

    public RenderableNavDoc getNavDoc() {
        return navDoc;
    }

    public void setNavDoc(RenderableNavDoc navDoc) {
        this.navDoc = navDoc;
    }

    /** The row layout: banners flip in a ViewFlipper, other rows show a title, subtitle and image. */
    public int getLayoutResource() {
        return this instanceof BannerRowInflater ? R.layout.row_banner : R.layout.row_person;
    }

    public View inflateRow(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false);
    }

    @SuppressWarnings("unchecked")
    public VH createViewHolder(View view) {
        return (VH) new BaseRowViewHolder(view);
    }

    public void setupViews(VH holder, RI data) {
        RenderValues values = data.rawData;
        setText(holder.itemView.findViewById(R.id.title), navDoc.getMustacheTemplate("title"), values);
        setText(holder.itemView.findViewById(R.id.subtitle), navDoc.getMustacheTemplate("subtitle"), values);
        View image = holder.itemView.findViewById(R.id.image);
        if (image instanceof ImageView) {
            String url = MustacheHelper.execute(navDoc.getMustacheTemplate("img"), values);
            image.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) ImageLoader.displayImage(url, (ImageView) image, null);
        }
        holder.itemView.setOnClickListener(v -> onRowTapped(data));
    }

    private void setText(View view, String template, RenderValues values) {
        if (!(view instanceof TextView)) return;
        String text = MustacheHelper.execute(template, values);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        ((TextView) view).setText(text);
    }

    /** A tap runs the row's nav events, rendered with the row's values. */
    protected void onRowTapped(RI data) {
        NavEventsUtils.runEvents(navDoc.getNavEventSpecs(), null, data.rawData);
    }

    /** Draws one row per item of the source into the container, replacing what it held. */
    @SuppressWarnings("unchecked")
    public void renderList(ViewGroup container, List sourceData) {
        container.removeAllViews();
        for (Object item : sourceData) {
            View row = inflateRow(container);
            setupViews(createViewHolder(row), (RI) new BaseRowInfo(new RenderValues((Map<String, ?>) item)));
            container.addView(row);
        }
    }

    /** Draws the first item of the source into the views the container already holds. */
    @SuppressWarnings("unchecked")
    public void renderContent(ViewGroup container, List sourceData) {
        if (sourceData == null || sourceData.isEmpty()) return;
        setupViews(createViewHolder(container), (RI) new BaseRowInfo(new RenderValues((Map<String, ?>) sourceData.get(0))));
    }

    /**
     * Loads the image into the view and, once loaded, scales the view's height to the container's
     * width at the image's aspect ratio.
     */
    public void loadAndScaleImage(String url, ImageView imageView, ViewGroup container, RI rowData, String key) {
        ImageLoader.displayImage(url, imageView, new ImageLoader.ImageLoadingListener() {
            @Override
            public void onLoadingComplete(@Nullable Drawable drawable) {
                if (drawable == null || drawable.getIntrinsicWidth() <= 0 || container.getWidth() <= 0) return;
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = container.getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                imageView.setLayoutParams(params);
            }
        });
    }

    public static class BaseRowViewHolder extends RecyclerView.ViewHolder {
        public BaseRowViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
