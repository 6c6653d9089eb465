/*
 * Binds the views of an agenda screen: a session pager, a calendar picker, an empty-state image
 * and label, and a chip for applied filters. The constructor builds the holder and then themes it,
 * so themeViews can rely on holder being set. showNoData turns the empty-state icon into an image
 * URL and translates its label. updateFilterChip shows a translated filter count or hides the
 * chip.
 */
package com.prirero.android.ui.views;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.fragments.agenda.AgendaNavFragment;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.Themer;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.AgendaNavDoc;
import com.prirero.android.ui.views.agenda.CalendarPicker;
import com.prirero.android.utils.image.ImageLoader;

import java.nio.charset.CharacterCodingException;

import timber.log.Timber;

public class AgendaFragmentView extends NavFragmentView<AgendaNavDoc, AgendaNavFragment> {

    protected final AgendaViewHolder holder;

    public AgendaFragmentView(AgendaNavFragment agendaNavFragment, AgendaNavDoc agendaNavDoc, View view) {
        super(agendaNavFragment, agendaNavDoc, view);

        // Must be assigned before themeViews runs, because theming reads holder.calendarPicker.
        holder = new AgendaViewHolder(view);
        themeViews();
    }

    public void hideNoData() {
        holder.noDataImage.setVisibility(View.GONE);
        holder.noDataDescription.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        setupToolBar();
    }

    /**
     * An icon containing "://" or starting with '/' is used as given; any other icon is appended
     * after a slash to the active event's base URL, so img/empty.png becomes that base followed by
     * /img/empty.png. If building the URL throws CharacterCodingException, the method returns
     * before changing the image or the label, and both keep their earlier state.
     */
    public void showNoData(AgendaNavDoc.EmptyStateData emptyState) {
        if (emptyState.getIcon() != null) {
            String imageIcon;

            try {
                if (emptyState.getIcon().contains("://") || emptyState.getIcon().charAt(0) == '/') {
                    imageIcon = emptyState.getIcon();
                }
                else {
                    String prefix = "/";
                    imageIcon = PrireRoApplication.getInstance().getActiveEvent().getEventDatabase().getUrlBuilder().toUrlString() + prefix + emptyState.getIcon();
                }
            }
            catch (CharacterCodingException e) {
                Timber.w(e);
                return;
            }

            holder.noDataImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(imageIcon, holder.noDataImage);
        }
        else {
            holder.noDataImage.setVisibility(View.GONE);
        }

        // The label is a translation key looked up through TrHelper; a null or empty label hides
        // the description.
        if (emptyState.getLabel() != null && !emptyState.getLabel().isEmpty()) {
            holder.noDataDescription.setVisibility(View.VISIBLE);
            holder.noDataDescription.setText(TrHelper.getInstance().find(emptyState.getLabel()));
        }
        else {
            holder.noDataDescription.setVisibility(View.GONE);
        }
    }

    @Override
    protected void themeViews() {
        super.themeViews();

        getNavThemeDirectives();
        themeToolBar();

        // Lifts the calendar picker above the pager with an elevation of 4 passed through
        // DeviceHelper.fromDensity.
        ViewCompat.setElevation(holder.calendarPicker, DeviceHelper.fromDensity(4.0F));
    }

    /**
     * A count of zero or below hides the chip. A count of 1 uses the singular key and any larger
     * count the plural key, each formatted with the count; 3 shows the multiple_selected_filter
     * text filled with 3. The click listener is replaced only on the visible path.
     */
    public void updateFilterChip(int numberOfFiltersApplied, View.OnClickListener onClick) {
        if (numberOfFiltersApplied > 0) {
            holder.appliedFiltersChip.setVisibility(View.VISIBLE);
            holder.appliedFiltersChip.setOnClickListener(onClick);

            if (numberOfFiltersApplied == 1) {
                holder.appliedFiltersChip.setText(TrHelper.getInstance().findAndFormatWithBundledBackup("agenda_nav.filters.single_selected_filter", numberOfFiltersApplied));
            }
            else {
                holder.appliedFiltersChip.setText(TrHelper.getInstance().findAndFormatWithBundledBackup("agenda_nav.filters.multiple_selected_filter", numberOfFiltersApplied));
            }
        }
        else {
            holder.appliedFiltersChip.setVisibility(View.GONE);
        }
    }

    @Override
    public AgendaViewHolder getViewHolder() {
        return holder;
    }

    public class AgendaViewHolder extends NavFragmentViewHolder {

        private final CalendarPicker calendarPicker;
        private final ImageView noDataImage;
        private final TextView noDataDescription;
        public final ViewPager pager;
        public final Chip appliedFiltersChip;

        public AgendaViewHolder(View itemView) {
            super(itemView);

            pager = (ViewPager) itemView.findViewById(R.id.sessions_pager);
            calendarPicker = (CalendarPicker) itemView.findViewById(R.id.flCalendar);
            noDataImage = (ImageView) itemView.findViewById(R.id.noDataImage);
            noDataDescription = (TextView) itemView.findViewById(R.id.noDataDescription);
            appliedFiltersChip = (Chip) itemView.findViewById(R.id.appliedFiltersChip);
            // The chip background takes the primary theme color once, when the holder is created.
            appliedFiltersChip.setChipBackgroundColor(ColorStateList.valueOf(Themer.getColorPrimary()));
        }

        public CalendarPicker getCalendarPicker() {
            return calendarPicker;
        }
    }

}
