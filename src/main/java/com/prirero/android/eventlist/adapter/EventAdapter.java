package com.prirero.android.eventlist.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.adapters.recyclerviews.RecyclerModelAdapter;
import com.prirero.android.api.PrireRoNode;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.eventlist.data.EventRowInfo;
import com.prirero.android.eventlist.view.EventListFilterLayout;
import com.prirero.android.helpers.NumberUtils;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.Invitation;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.RenderableNavDoc;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.image.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class EventAdapter extends RecyclerModelAdapter<RenderableNavDoc, EventAdapter.EventViewHolder, EventRowInfo> {

    protected static final String TAG = EventAdapter.class.getSimpleName();
    protected static final PrireRoApplication app = PrireRoApplication.getInstance();

    public static final int VIEW_TYPE_SECTION = 1;
    public static final int VIEW_TYPE_CONTENT = 2;

    /**
     * All categories keyed by id, including the selected one, stored in the sorted order built by
     * initSections; headers holds the same categories minus selected, each paired with its header
     * row.
     */
    private static LinkedHashMap<String, InvitationResponse.Category> categories = new LinkedHashMap<>();
    private static LinkedHashMap<String, Pair<InvitationResponse.Category, EventRowInfo>> headers = new LinkedHashMap<>();
    /**
     * eventsToShow is always a subset of allEvents held in comparator order, because addEventRow
     * inserts at the sorted position.
     */
    private List<EventRowInfo> eventsToShow = new ArrayList<>();
    private List<EventRowInfo> allEvents = new ArrayList<>();
    private EventAdapterListener mEventAdapterListener;
    /**
     * A null filter means no time filter and an empty or null searchTerm means no search; both are
     * kept so that a later call to either one applies the other as well.
     */
    private EventListFilterLayout.FilterType currentFilter;
    private String searchTerm;
    /**
     * Starts as false until the background read finishes, so rows bound before then hide the
     * username.
     */
    private boolean adminMode;

    public EventAdapter(EventAdapterListener listener) {
        mEventAdapterListener = listener;
        new SimpleTask() {
            @Override
            protected void doInBackground() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
                adminMode = prefs.getBoolean("adminMode", false);
            }
        }.execute();

        // Seeds the built-in time-status categories so that the comparator can resolve categories
        // before the first refresh.
        initSections(null);
    }

    @WorkerThread
    public static EventRowInfo preCalculateRowInfoForInvitation(Invitation inv) {
        EventRowInfo rowInfo = new EventRowInfo(EventRowInfo.Type.INVITATION, inv.eid, inv.pid);
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        rowInfo.invitation = inv;

        // The whole invitation is converted to a Map so that TrHelper can pick the system-language
        // variant of the field; an empty string is used when the base field is null.
        rowInfo.title = inv.title != null ? TrHelper.getInstance().findWithSystemLanguage("title", mapper.convertValue(inv, Map.class)) : "";
        rowInfo.subtitle = inv.subtitle != null ?  TrHelper.getInstance().findWithSystemLanguage("subtitle", mapper.convertValue(inv, Map.class)) : "";
        // Invitation dates are in seconds and DateTime takes milliseconds, so 90 becomes 90000.
        rowInfo.eventStart = new DateTime(TimeUnit.SECONDS.toMillis(inv.startDate));
        rowInfo.eventEnd = new DateTime(TimeUnit.SECONDS.toMillis(inv.endDate));
        String timezone = inv.timezone;
        if (timezone != null) {
            rowInfo.eventTimeZone = DateTimeZone.forID(timezone);
        }
        rowInfo.categoryId = inv.categoryId;
        rowInfo.stage = EventRowInfo.StageStatus.fromString(inv.stage);

        return rowInfo;
    }

    /**
     * Returns null for a null event; the title falls back to the event id when the description has
     * no "title" key.
     */
    @WorkerThread
    public static EventRowInfo preCalculateRowInfoForEvent(PrireRoEvent event) {
        if(event == null) return null;
        EventRowInfo rowInfo = new EventRowInfo(EventRowInfo.Type.EVENT, event.getEventId(), event.getPersonId());
        rowInfo.event = event;
        TrHelper i18n = TrHelper.getInstance();

        if (event.getEventDescription().containsKey("title")) {
            rowInfo.title = i18n.findWithSystemLanguage("title", event.getEventDescription());
        } else {
            rowInfo.title = event.getEventId();
        }

        rowInfo.imageBlogKey = event.getEventImageLocalFileName();

        rowInfo.eventStart = event.getStartDateTime();
        rowInfo.eventEnd = event.getEndDateTime();
        if(event.getTimeZone() != null) {
            rowInfo.eventTimeZone = DateTimeZone.forID(event.getTimeZone());
        }
        rowInfo.isLocked = event.isLocked();
        rowInfo.categoryId = event.getCategoryId();
        rowInfo.stage = EventRowInfo.StageStatus.fromString(event.getStage());

        return rowInfo;
    }


    /**
     * One holder type serves both layouts, but section rows only ever use title because binding
     * stops early for headers.
     */
    public static class EventViewHolder extends RecyclerModelAdapter.ViewHolder {
        public ImageView icon;
        public View iconOverlay;
        public TextView title;
        public TextView username;
        public TextView dates;
        public TextView location;

        public EventViewHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.eventIcon);
            iconOverlay = v.findViewById(R.id.iconOverlay);
            title = (TextView) v.findViewById(R.id.title);
            dates = (TextView) v.findViewById(R.id.eventDates);
            location = (TextView) v.findViewById(R.id.eventLocation);
            username = (TextView) v.findViewById(R.id.eventUsername);

        }
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Header rows get the section layout and all other rows get the event layout, matching
        // getItemViewType.
        if (viewType == VIEW_TYPE_CONTENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false);
            return new EventViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_section, parent, false);
            return new EventViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        return eventsToShow.get(position).type == EventRowInfo.Type.HEADER
                ? VIEW_TYPE_SECTION
                : VIEW_TYPE_CONTENT;
    }


    @Override
    public void onBindViewHolder(@NonNull final EventViewHolder holder, final int position) {

        final EventRowInfo eventInfo = eventsToShow.get(position);

        // Header rows need only their title, so binding returns right after it is set.
        holder.title.setText(eventInfo.title);

        if (eventInfo.type == EventRowInfo.Type.HEADER) {
            return;
        }

        DateTimeFormatter shortDate = DateTimeFormat.shortDate();
        String dateMsg = "";

        // The check compares references to the UNKNOWN_DATE_TIME sentinel, and dates are shown
        // only when both are known. A known zone makes the dates print in the event's own zone
        // rather than the device's.
        if (eventInfo.eventStart != PrireRoEvent.UNKNOWN_DATE_TIME && eventInfo.eventEnd != PrireRoEvent.UNKNOWN_DATE_TIME) {
            DateTimeZone zone = eventInfo.eventTimeZone;
            if (zone != null) {
                shortDate = shortDate.withZone(zone);
            }
            dateMsg = shortDate.print(eventInfo.eventStart) + " - " +
                    shortDate.print(eventInfo.eventEnd);
        }

        holder.dates.setText(dateMsg);

        String location = "";

        // The venue is expected to be a map with a "city" entry; if the venue is missing or of
        // another type, the exception is logged and the location stays empty.
        try {
            if(eventInfo.event != null) {
                location = (String) ((LinkedHashMap) eventInfo.event.getEventDescription().get("venue")).get("city");
            } else if(eventInfo.invitation != null) {
                location = (String) ((LinkedHashMap) eventInfo.invitation.venue).get("city");
            }
        } catch (Exception e) {
            Timber.e("Couldn't get venue location");
        }

        holder.location.setText(location);
        // The overlay marks invitation rows, meaning rows that have no event.
        holder.iconOverlay.setVisibility(eventInfo.invitation != null ? View.VISIBLE : View.GONE);
        displayImage(holder, eventInfo);

        // The position is read when the click happens, because filtering shifts rows after
        // binding.
        holder.itemView.setOnClickListener(v -> mEventAdapterListener.onItemClick(v, holder.getAdapterPosition(), eventInfo));

        holder.itemView.setOnLongClickListener( v -> {
            mEventAdapterListener.onItemLongClick(v, holder.getAdapterPosition(), eventInfo);
            // Returning false leaves the long press unconsumed, so the view may still deliver a
            // normal click on release.
            return false;
        });

        if (adminMode) {
            holder.username.setVisibility(View.VISIBLE);
            // The username is cached on the row info after the first fetch, so later binds of that
            // row skip the network call.
            String username = eventInfo.username;
            if (username != null) {
                holder.username.setText(username);
            } else {
                holder.username.setText("");
                new SimpleTask() {

                    @Override
                    protected void doInBackground() throws IOException {
                        // Invitations carry only a node base URL, so the API path is appended for
                        // them.
                        String apiUrl = eventInfo.event != null
                                ? eventInfo.event.getNodeApiUrl()
                                : eventInfo.invitation.nodeUrl + "/api/v1/";

                        String eventId = eventInfo.event != null
                                ? eventInfo.event.getEventId()
                                : eventInfo.invitation.eid;

                        String personId = eventInfo.event != null
                                ? eventInfo.event.getPersonId()
                                : eventInfo.invitation.pid;

                        Response response = PrireRoNode.paxName(apiUrl, eventId, personId);
                        // The response body is parsed into PaxName and its user name is stored on
                        // the shared row info.
                        PrireRoEvent.PaxName result = ObjectMapperFactory.getObjectMapper().readValue(response.body().byteStream(), PrireRoEvent.PaxName.class);
                        if (result != null) {
                            eventInfo.username = result.getStringUserName();
                        }
                    }

                    @Override
                    protected void onSuccess() {
                        String loadedUsername = eventInfo.username;
                        int boundPosition = holder.getAdapterPosition();
                        if (loadedUsername != null && boundPosition >= 0
                                && boundPosition < eventsToShow.size()
                                && eventsToShow.get(boundPosition) == eventInfo) {
                            holder.username.setText(loadedUsername);
                        }
                    }
                }.execute();
            }
        } else {
            holder.username.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return eventsToShow.size();
    }

    protected void displayImage(EventViewHolder viewHolder, EventRowInfo eventInfo) {
        String nodeUrl;
        String eventId;
        
        if(eventInfo.event != null) {
            nodeUrl = eventInfo.event.getNodeUrl();
        } else {
            nodeUrl = eventInfo.invitation.nodeUrl;
        }

        if(eventInfo.event != null) {
            eventId = eventInfo.event.getEventId();
        } else {
            eventId = eventInfo.invitation.eid;
        }

        // When the node URL is null, no icon load is requested.
        if (nodeUrl != null) {
            String url = PrireRoNode.eventIconUrl(nodeUrl + "/api/v1/", eventId);
            ImageLoader.displayImageWithPlaceHolder(url, viewHolder.icon, R.drawable.event_placeholder);
        }

    }

    /**
     * The category id is the lowercased enum name, so UPCOMING becomes "upcoming" with the name
     * key "eventslist.sections.future_events". SELECTED and UNKNOWN both use the "unknown" key.
     */
    private InvitationResponse.Category timeStatusToCategory(PrireRoEvent.EventTimeStatus s, int order) {
        InvitationResponse.Category cat = new InvitationResponse.Category();
        cat.id = s.name().toLowerCase(Locale.ROOT);
        cat.order = order;
        String translate = "";
        switch (s) {
            case PAST:
                translate = "past_events";
                break;
            case UPCOMING:
                translate = "future_events";
                break;
            case CURRENT:
                translate = "ongoing_events";
                break;
            case TESTING:
                translate = "testing_event";
                break;
            default:
                translate = "unknown";

        }
        cat.name = TrHelper.getInstance().findWithDefaultLanguageOrUseTheEnglishFallback("eventslist.sections." + translate);
        return cat;
    }

    /**
     * The order matters: sections must exist before sorting, and headers are inserted only after
     * the leading selected row is removed. The caller's cats list gets the built-ins appended and
     * is sorted in place. The events list is sorted, trimmed and gets headers inserted. Every row
     * becomes visible, whatever the stored filter and search term, until filter or search is
     * called again.
     */
    public void refreshEventList(List<EventRowInfo> events, List<InvitationResponse.Category> cats) {
        initSections(cats);

        Collections.sort(events, new EventRowComparator());
        removeSelectedEventFromList(events);

        allEvents.clear();
        allEvents.addAll(addCategoriesInList(events));
        eventsToShow.clear();
        eventsToShow.addAll(allEvents);
        notifyDataSetChanged();
    }

    @VisibleForTesting
    public void removeSelectedEventFromList(List<EventRowInfo> events) {
        // if first event in the list is the selected one, then remove it from the list
        if(!events.isEmpty() && events.get(0).getTimeStatus() == PrireRoEvent.EventTimeStatus.SELECTED) {
            events.remove(0);
        }
    }

    /**
     * Each non-header row scans the remaining headers. Headers already present in the list are
     * discarded. The first header whose category is the same object as the row's category is
     * inserted before the row, and i skips past it. A used header is removed, so each category
     * gets at most one header, placed before its first row. Categories with no rows get none. For
     * example, [A upcoming, B upcoming, C past] becomes [Upcoming, A, B, Past, C].
     */
    private List<EventRowInfo> addCategoriesInList(List<EventRowInfo> events) {
        synchronized (this) {
            List<Pair<InvitationResponse.Category, EventRowInfo>> values = new ArrayList<>(headers.values());
            Iterator<Pair<InvitationResponse.Category, EventRowInfo>> valuesIterator = values.iterator();

            for (int i = 0; i < events.size() && !values.isEmpty(); i++) {
                EventRowInfo event = events.get(i);
                if (event.type == EventRowInfo.Type.HEADER) {
                    continue;
                }

                while (valuesIterator.hasNext()) {
                    EventRowInfo eventInfo = valuesIterator.next().second;
                    if (events.contains(eventInfo)) { // If category has already been added
                        valuesIterator.remove();
                        continue;
                    }
                    if (event.getCategory(categories, headers) == eventInfo.getCategory(categories, headers)) {
                        events.add(i, eventInfo);
                        valuesIterator.remove();
                        i++;
                        break;
                    }
                }
                // The iterator is reset so that the next row scans all remaining headers from the
                // start.
                valuesIterator = values.iterator();
            }
            return events;
        }
    }

    /**
     * Changes only the visible list and fires the matching removal notification; a row that is not
     * shown is ignored.
     */
    private void removeEventRow(EventRowInfo eventInfo) {
        int toShowIndex = eventsToShow.indexOf(eventInfo);
        if (toShowIndex < 0) {
            return;
        }
        eventsToShow.remove(toShowIndex);
        notifyItemRemoved(toShowIndex);
    }

    /**
     * Removes the row from the full list and also from the visible list if it is shown there.
     */
    public void removeEvent(EventRowInfo eventInfo) {
        int index = allEvents.indexOf(eventInfo);
        if (index < 0) {
            return;
        }
        allEvents.remove(index);
        removeEventRow(eventInfo);
    }

    /**
     * Duplicates are ignored. The row goes before the first visible row that sorts after it, or at
     * the end. For example, with visible rows [Upcoming header, X], a Past header (order 1003)
     * sorts after both and is appended.
     */
    private void addEventRow(EventRowInfo eventInfo) {

        if (eventsToShow.contains(eventInfo)) {
            return;
        }

        EventRowComparator comparator = new EventRowComparator();
        int eventToShowIndex = eventsToShow.size(); // Default index set on the adapter's end
        for (int i = 0; i < eventsToShow.size(); i++) {
            if (comparator.compare(eventInfo, eventsToShow.get(i)) < 0) {
                eventToShowIndex = i;
                break;
            }
        }

        eventsToShow.add(eventToShowIndex, eventInfo);
        notifyItemInserted(eventToShowIndex);
    }


    private void initSections(List<InvitationResponse.Category> cats) {
        if (cats == null) {
            cats = new ArrayList<>();
        }
        // The built-in orders are -1 for selected and 1000 to 1003 and 9999 for the rest, so
        // supplied categories with an order below 1000 sort ahead of the time-status sections.
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.SELECTED, -1));
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.TESTING, 1000));
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.CURRENT, 1001));
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.UPCOMING, 1002));
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.PAST, 1003));
        cats.add(timeStatusToCategory(PrireRoEvent.EventTimeStatus.UNKNOWN, 9999));
        Collections.sort(cats);

        categories.clear();
        headers.clear();

        for(InvitationResponse.Category cat : cats) {
            categories.put(cat.id, cat);
            // The selected category gets no header row because its id, uppercased, equals the enum
            // name.
            if(!cat.id.toUpperCase().equals(PrireRoEvent.EventTimeStatus.SELECTED.name())) {
                headers.put(cat.id, new Pair<InvitationResponse.Category, EventRowInfo>(cat, preCalculateRowInfoForCategory(cat)));
            }
        }
    }

    @WorkerThread
    public static EventRowInfo preCalculateRowInfoForCategory(InvitationResponse.Category category) {
        // A header row carries the category's id and order so that the comparator places it within
        // its category.
        EventRowInfo rowInfo = new EventRowInfo(category.id);
        rowInfo.title = category.getName();
        rowInfo.order = category.order;
        rowInfo.categoryId = category.id;
        return rowInfo;
    }

    public void filter(EventListFilterLayout.FilterType filter) {
        currentFilter = filter;
        updateEventsVisibility(getEventsFromFiltersAndSearch());
    }

    public void search(String searchTerm) {
        this.searchTerm = searchTerm;
        updateEventsVisibility(getEventsFromFiltersAndSearch());
    }

    /**
     * Search only narrows rows that the filter made visible, and headers keep their filter result.
     * The match is a case-insensitive substring of the title or subtitle, so "conf" matches
     * "Annual Conference".
     */
    private Map<EventRowInfo, Boolean> getEventsFromFiltersAndSearch() {
        Map<EventRowInfo, Boolean> eventVisibility = getFilteredEvents();

        List<EventRowInfo> shousToShow = getEventsByVisibility(eventVisibility, true);
        if (TextUtils.isEmpty(searchTerm)) {
            for (EventRowInfo info : shousToShow) {
                eventVisibility.put(info, true);
            }
        } else {
            for (EventRowInfo info: shousToShow) {
                // Categories are not searchable
                if (info.type == EventRowInfo.Type.HEADER) {
                    continue;
                }
                String title = info.title != null ? info.title : "";
                String subtitle = info.subtitle != null ? info.subtitle : "";
                if (title.toLowerCase().contains(searchTerm.toLowerCase())
                        || subtitle.toLowerCase().contains(searchTerm.toLowerCase())) {
                    eventVisibility.put(info, true);
                } else {
                    eventVisibility.put(info, false);
                }
            }
        }
        return eventVisibility;
    }

    /**
     * Filter types without a mapping return null, which getFilteredEvents treats as no filter.
     */
    private PrireRoEvent.EventTimeStatus filterToTimeStatus(EventListFilterLayout.FilterType filterType) {
        if (filterType == null) {
            return null;
        }
        switch (filterType) {
            case PAST:
                return PrireRoEvent.EventTimeStatus.PAST;
            case FUTURE:
                return PrireRoEvent.EventTimeStatus.UPCOMING;
            case ONGOING:
                return PrireRoEvent.EventTimeStatus.CURRENT;
            case TESTING:
                return PrireRoEvent.EventTimeStatus.TESTING;
            default:
                return null;
        }
    }

    private Map<EventRowInfo, Boolean> getFilteredEvents() {
        Map<EventRowInfo, Boolean> eventVisibility = new HashMap<>();
        PrireRoEvent.EventTimeStatus filterTimeStatus = filterToTimeStatus(currentFilter);
        // All rows are marked visible first, then putAll overrides the header entries, so a header
        // shows only if its category has a row.
        if (filterTimeStatus == null) {
            // No filter, showing categories with events inside it
            for (EventRowInfo info : allEvents) {
                eventVisibility.put(info, true);
            }
            eventVisibility.putAll(categoriesToShow(allEvents));
        } else {
            for (EventRowInfo info : allEvents) {
                // With a time filter, every header is hidden and the matching rows appear as a
                // flat list.
                if (info.getTimeStatus() != filterTimeStatus || info.type == EventRowInfo.Type.HEADER) {
                    eventVisibility.put(info, false);
                } else {
                    eventVisibility.put(info, true);
                }
            }
        }
        return eventVisibility;
    }

    private void updateEventsVisibility(Map<EventRowInfo, Boolean> eventsVisibility) {
        // The map's iteration order is arbitrary, but addEventRow inserts at the sorted index, so
        // the final order is the same. The listener is notified after each entry, not once per
        // pass.
        for (Map.Entry<EventRowInfo, Boolean> eventVisibility : eventsVisibility.entrySet()) {
            if (eventVisibility.getValue()) {
                addEventRow(eventVisibility.getKey());
            } else {
                removeEventRow(eventVisibility.getKey());
            }
            if (mEventAdapterListener != null) {
                mEventAdapterListener.onListFiltered();
            }
        }
    }

    private List<EventRowInfo> getEventsByVisibility(Map<EventRowInfo, Boolean> eventVisibility,
                                                     boolean expectedVisibility) {
        // Returns the rows whose visibility equals expectedVisibility, or null when the map is
        // null.
        if (eventVisibility == null) return null;
        List<EventRowInfo> visibleEvents = new ArrayList<>();
        for(Map.Entry<EventRowInfo, Boolean> visibilityEntry : eventVisibility.entrySet()) {
            if (visibilityEntry.getValue() == expectedVisibility) {
                visibleEvents.add(visibilityEntry.getKey());
            }
        }
        return visibleEvents;
    }

    /**
     * Returns map with the status of visibility of all the category headers, based on the event that will be shown
     * @param filteredEvents Events to be shown
     */
    private Map<EventRowInfo, Boolean> categoriesToShow(List<EventRowInfo> filteredEvents) {
        Map<EventRowInfo, Boolean> categoriesVisibility = new HashMap<>();

        for(Pair<InvitationResponse.Category, EventRowInfo> header : headers.values()) {
            boolean show = false;

            for(EventRowInfo eventInfo : filteredEvents) {
                if(eventInfo.type == EventRowInfo.Type.HEADER) continue;

                // Categories are matched by object identity of what getCategory resolves from the
                // shared maps.
                if(eventInfo.getCategory(categories, headers) == header.second.getCategory(categories, headers)) {
                    show = true;
                    break;
                }
            }
            categoriesVisibility.put(header.second, show);
        }

        return categoriesVisibility;
    }

    /**
     * Sorts by the order of each row's category, then puts the header first within a category,
     * then compares titles.
     */
    public static class EventRowComparator implements Comparator<EventRowInfo> {
        public EventRowComparator() {}

        @Override
        public int compare(EventRowInfo lhs, EventRowInfo rhs) {
            int lhsCatOrder = lhs.getCategory(categories, headers).order;
            int rhsCatOrder = rhs.getCategory(categories, headers).order;
            // Ordering events by order attribute of the category they are attached to
            if (lhsCatOrder == rhsCatOrder) {
                if (lhs.type == EventRowInfo.Type.HEADER) {
                    return -1;
                } else if (rhs.type == EventRowInfo.Type.HEADER) {
                    return 1;
                }
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return lhs.title.compareTo(rhs.title);
            } else {
                // For example, a row in order 1002 sorts before a row in order 1003 whatever their
                // titles.
                return NumberUtils.compare(
                        lhs.getCategory(categories,headers).order,
                        rhs.getCategory(categories,headers).order
                );
            }
        }
    }

    /**
     * onListFiltered fires during filter and search, once for each row whose visibility is
     * applied.
     */
    public interface EventAdapterListener {

        void onItemClick(View view, int position, EventRowInfo eventInfo);
        void onItemLongClick(View view, int position, EventRowInfo eventInfo);
        void onListFiltered();
    }
}
