/*
 * Renders a toggle block as either a switch or a checkbox, picked by the content's type string,
 * and lays out the title and subtitle beside whichever widget is shown. setupBlockView sets
 * visibility, text, layout rules, checked and enabled state, and attaches a checked-change
 * listener that runs the block's toggle app script. themeBlockView reads the block directives and
 * builds thumb, track and button tint lists, falling back to the primary color or fixed defaults.
 * Both methods resolve the same Type from the content. The view holder then reports the checked
 * state of the visible widget as the block's input value.
 */
package com.prirero.android.models.block.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.NewBlockCreator;

import java.io.IOException;

import timber.log.Timber;

/**
 * This block is backed by either AppCompat checkbox or switch widgets for display in the app.
 */
public class ToggleBlockCreator extends NewBlockCreator<ToggleContent, ToggleBlockCreator.ToggleViewHolder> {

    // Used for switch styling
    private static final String THEME_TOGGLE_ON = "color_toggle_on";
    private static final String THEME_TRACK_ON = "color_track_on";
    private static final String THEME_TOGGLE_OFF = "color_toggle_off";
    private static final String THEME_TRACK_OFF = "color_track_off";

    // Used for label styling
    private static final String THEME_LABEL_COLOR = "color_label";
    private static final String THEME_TEXT_SIZE = "text_size";

    ToggleBlockCreator() {}

    /**
     * Builds the thumb or checkbox tint with an unchecked entry and a checked entry; the checked
     * color defaults to the theme primary. Color.parseColor throws IllegalArgumentException for a
     * directive it cannot parse.
     */
    @NonNull
    private ColorStateList getTint(JsonNode themeSettings, Type type) {

        // Default unchecked colors: switches get a near-white thumb, checkboxes get black at alpha
        // 138 of 255 (about 54% opacity).
        int defaultOffColor = 0;
        switch (type) {
            case SWITCH:
                defaultOffColor = Color.parseColor("#FAFAFA");
                break;
            case CHECKBOX:
                defaultOffColor = ColorUtils.setAlphaComponent(Color.BLACK, 138);
                break;
        }

        int colorOn = themeSettings.has(THEME_TOGGLE_ON) ?
                Color.parseColor(themeSettings.path(THEME_TOGGLE_ON).asText()) :
                Themer.getColorPrimary();

        int colorOff = themeSettings.has(THEME_TOGGLE_OFF) ?
                Color.parseColor(themeSettings.path(THEME_TOGGLE_OFF).asText()) :
                defaultOffColor;

        // The first state spec that matches wins, so the unchecked entry (negated state_checked)
        // must stay paired with colorOff in the same position.
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked},  // checked
                },
                new int[]{
                        colorOff,
                        colorOn
                }
        );
    }

    /**
     * Track tint for switches only. When no directive is given, the checked track is the primary
     * color at alpha 128 (about 50%) and the unchecked track is black at alpha 56 (about 22%).
     */
    private ColorStateList getTrackTint(JsonNode themeSettings) {
        int colorOn = themeSettings.has(THEME_TRACK_ON) ?
                Color.parseColor(themeSettings.path(THEME_TRACK_ON).asText()) :
                ColorUtils.setAlphaComponent(Themer.getColorPrimary(), 128);

        int colorOff = themeSettings.has(THEME_TRACK_OFF) ?
                Color.parseColor(themeSettings.path(THEME_TRACK_OFF).asText()) :
                ColorUtils.setAlphaComponent(Color.BLACK, 56);

        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked},  // checked
                },
                new int[]{
                        colorOff,
                        colorOn
                }
        );
    }

    /**
     * Must run after the base setup, because it reads the view holder and content that the base
     * prepares.
     */
    @Override
    public ToggleBlockCreator setupBlockView() {
        super.setupBlockView();

        // An unmatched type string makes fromValue return null, and switching on a null enum
        // throws NullPointerException. The default branch therefore covers only constants not
        // listed here.
        Type type = Type.fromValue(getBlockContent().getType());
        CompoundButton view;
        switch (type) {
            case SWITCH:
                viewHolder.mSwitch.setVisibility(View.VISIBLE);
                viewHolder.mCheckbox.setVisibility(View.GONE);
                view = viewHolder.mSwitch;
                break;
            case CHECKBOX:
                viewHolder.mSwitch.setVisibility(View.GONE);
                viewHolder.mCheckbox.setVisibility(View.VISIBLE);
                view = viewHolder.mCheckbox;
                break;
            default:
                throw new RuntimeException("Toggle Block unsupported type (" + getBlockContent().getType() + ")");
        }

        // The title and subtitle rules below depend on each other: each text decides how the other
        // is anchored, so both param objects are fetched first and written back together.
        final RelativeLayout.LayoutParams titleLayout = (RelativeLayout.LayoutParams)viewHolder.titleView.getLayoutParams();
        final RelativeLayout.LayoutParams subtitleLayout = (RelativeLayout.LayoutParams)viewHolder.subtitle.getLayoutParams();

        if (!TextUtils.isEmpty(getBlockContent().getTitleText())) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(getBlockContent().getTitleText());

            // If there's a title, align it left of the toggle button
            titleLayout.addRule(RelativeLayout.LEFT_OF, view.getId());

            // If there's a title, align subtitle under title
            subtitleLayout.addRule(RelativeLayout.BELOW, viewHolder.titleView.getId());
        } else {
            viewHolder.titleView.setVisibility(View.GONE);

            // If there's no title, align subtitle vertically
            subtitleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        if (!TextUtils.isEmpty(getBlockContent().getSubtitle())) {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(getBlockContent().getSubtitle());

            // If there's a subtitle, align it left of the toggle button
            subtitleLayout.addRule(RelativeLayout.LEFT_OF, view.getId());

            // If there's a subtitle, align title above the subtitle
            titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);

            // If there's no subtitle, align title vertically
            titleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        viewHolder.titleView.setLayoutParams(titleLayout);
        viewHolder.subtitle.setLayoutParams(subtitleLayout);

        // A disabled toggle always shows unchecked, even if the content marks it selected; for
        // example selected=true and enabled=false gives isSelected=false.
        boolean isSelected = getBlockContent().isSelected() && getBlockContent().isEnabled();
        // The state is set before the listener below is attached, so the new listener does not
        // fire for the initial value.
        view.setChecked(isSelected);
        view.setEnabled(getBlockContent().isEnabled());
        if (getBlockContent().isEnabled()) {
            AppScriptInfo appScriptInfo = getActions().getToggle();
            if (appScriptInfo != null) {
                // The script runs on every change in either direction; isChecked is not passed,
                // and the script path and params are the same each time.
                view.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> {
                            String jspCode = null;
                            try {
                                jspCode = AppScripts.INSTANCE.getJsSourceCode(appScriptInfo.getJsPath());
                                AsExecutorProvider.get().runScript(
                                        jspCode,
                                        appScriptInfo.getParams(),
                                        appScriptInfo.getJsPath(),
                                        new AppScriptRunCallback() {
                                            @Override
                                            public void onInitialized() {
                                                // nothing
                                            }

                                            @Override
                                            public void onFinishedSuccessful() {
                                                // nothing
                                            }
                                        });

                            } catch (IOException e) {
                                // A failure to load the script source is only logged, so the
                                // widget keeps its new checked state.
                                Timber.e(e);
                            }
                        }
                );
            }
        } else {
            // For disabled blocks, only the container's click listener is cleared; the toggle
            // itself is already disabled above.
            viewHolder.blockContentView.setOnClickListener(null);
        }

        return this;
    }

    @Override
    public ToggleBlockCreator themeBlockView() {
        // Directive keys are optional; each setting below is applied only when its key is present.
        JsonNode themeSettings = getBlockDirectives();
        Themer.themeBackgroundView(viewHolder.blockContentView, themeSettings);

        // Label styling
        if (themeSettings.has(THEME_LABEL_COLOR)) {
            // The label color is first expanded as a Mustache template against rv, then parsed. It
            // is applied to the switch widget whatever the type.
            String value = MustacheHelper.execute(themeSettings.path(THEME_LABEL_COLOR).asText(), rv);
            viewHolder.mSwitch.setTextColor(themeHelper.parseColor(value));
        }

        if (themeSettings.has(THEME_TEXT_SIZE)) {
            // TextView.setTextSize(float) treats the integer directive as sp units.
            viewHolder.mSwitch.setTextSize(themeSettings.path(THEME_TEXT_SIZE).asInt());
        }

        Type type = Type.fromValue(getBlockContent().getType());
        switch (type) {
            case SWITCH:
                // Switches get separate thumb and track tints; checkboxes only get a button tint,
                // with the type-specific unchecked default from getTint.
                viewHolder.mSwitch.setThumbTintList(getTint(themeSettings, type));
                viewHolder.mSwitch.setTrackTintList(getTrackTint(themeSettings));

                Themer.themeTextView("title", viewHolder.mSwitch, themeSettings);
                break;
            case CHECKBOX:
                viewHolder.mCheckbox.setSupportButtonTintList(getTint(themeSettings, type));

                Themer.themeTextView("title", viewHolder.mCheckbox, themeSettings);
                break;
        }

        Themer.themeTextView("subtitle", viewHolder.subtitle, themeSettings);

        return this;
    }

    /**
     * Holds both widgets, because one layout serves both types; setupBlockView chooses between
     * them by visibility.
     */
    public static class ToggleViewHolder extends BlockCreator.BlockViewHolder {

        private final TextView subtitle;
        private final SwitchCompat mSwitch;
        private final AppCompatCheckBox mCheckbox;

        public ToggleViewHolder(ViewGroup itemView) {
            super(itemView);
            mSwitch = itemView.findViewById(R.id.toggleSwitch);
            mCheckbox = itemView.findViewById(R.id.toggleCheckbox);
            subtitle = itemView.findViewById(R.id.toggleSubtitle);
        }

        @Override
        protected int getBlockTitleId() {
            return R.id.toggleTitle;
        }

        /**
         * Returns a Boolean from whichever widget is visible, so it depends on setupBlockView
         * having set the visibility first.
         */
        @Override
        public Object getInputValue() {
            return (mSwitch.getVisibility() == View.VISIBLE ? mSwitch : mCheckbox).isChecked();
        }
    }

    // Display version of the toggle type
    enum Type {
        /**
         * The string values must match the content's type string exactly.
         */
        CHECKBOX("checkbox"),
        SWITCH("switch");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Matching is exact and case-sensitive. Returns null for an unknown or null value, because
         * value.equals(null) is false.
         */
        @Nullable
        public static Type fromValue(String value) {
            for (Type t : Type.values()) {
                if (t.value.equals(value)) {
                    return t;
                }
            }

            return null;
        }
    }
}
