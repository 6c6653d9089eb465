/*
 * Builds one carousel slide from its arguments: each of the four text keys fills its view and
 * hides it when empty, and the "img" argument is loaded into the image view. The owner sets
 * directives before the view is created, switches the slide with showData and hideData, and wires
 * taps with addOnTapAction once the view exists.
 */
package com.prirero.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.image.ImageLoader;

/**
 * One slide of a carousel: its rendered texts ("title", "caption_top", "caption_golden",
 * "caption_bottom" arguments) and image ("img"), shown only while it is the selected slide.
 */
public class CarouselPageFragment extends Fragment {
    /**
     * Paired by index with TEXT_IDS, so the two arrays must keep the same length and order.
     */
    private static final String[] TEXTS = {"title", "caption_top", "caption_golden", "caption_bottom"};
    private static final int[] TEXT_IDS = {R.id.title, R.id.caption_top, R.id.caption_golden, R.id.caption_bottom};

    private JsonNode directives;
    private View root;

    public void setDirectives(JsonNode directives) {
        this.directives = directives;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_carousel_page, container, false);
        // Without arguments an empty bundle is used, so every text view is hidden and no image
        // loads.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        for (int i = 0; i < TEXTS.length; i++) {
            TextView text = root.findViewById(TEXT_IDS[i]);
            text.setText(args.getString(TEXTS[i]));
            text.setVisibility(TextUtils.isEmpty(args.getString(TEXTS[i])) ? View.GONE : View.VISIBLE);
            Themer.themeTextView(TEXTS[i], text, directives);
        }
        String img = args.getString("img");
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.displayImage(img, (ImageView) root.findViewById(R.id.image), null);
        }
        return root;
    }

    /**
     * Before onCreateView root is null, and this and hideData do nothing.
     */
    public void showData() {
        if (root != null) root.setVisibility(View.VISIBLE);
    }

    public void hideData() {
        // INVISIBLE keeps the slide's space in the layout, unlike GONE.
        if (root != null) root.setVisibility(View.INVISIBLE);
    }

    /** A tap on the slide runs the carousel's events. */
    public void addOnTapAction(NavFragment fragment, NavDoc navDoc) {
        // Nothing is wired when the view does not exist yet or the nav doc has no events.
        if (root != null && navDoc.getNavEventSpecs() != null && !navDoc.getNavEventSpecs().isEmpty()) {
            root.setOnClickListener(v -> fragment.executeEvents(navDoc.getNavEventSpecs(), new RenderValues()));
        }
    }
}
