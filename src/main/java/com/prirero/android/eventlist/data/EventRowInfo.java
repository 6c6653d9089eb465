package com.prirero.android.eventlist.data;

import androidx.core.util.Pair;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.eventlist.adapter.EventAdapter;
import com.prirero.android.models.Invitation;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * One row of the event list: an installed event, an invitation, or a category header, with what
 * the row shows precalculated (titles, dates, stage) so that binding it is cheap. Rows are equal
 * when they have the same type, event, person and category.
 */
public class EventRowInfo {

    public enum Type {EVENT, INVITATION, HEADER}

    public enum StageStatus {
        PRODUCTION, TESTING;

        /** TESTING for "testing" (any case), else PRODUCTION. */
        public static StageStatus fromString(String stage) {
            return "testing".equalsIgnoreCase(stage) ? TESTING : PRODUCTION;
        }
    }

    public final Type type;
    public final String eid;
    public final String pid;
    public PrireRoEvent event;
    public Invitation invitation;
    public String title;
    public String subtitle;
    public DateTime eventStart;
    public DateTime eventEnd;
    public DateTimeZone eventTimeZone;
    public String categoryId;
    public StageStatus stage = StageStatus.PRODUCTION;
    public boolean isLocked;
    public String imageBlogKey;
    public String username;
    public int order;
    public String parentEvent;
    public boolean isFromMilestoneEvent;
    public boolean isFromEventOnClient;

    public EventRowInfo(Type type, String eid, String pid) {
        this.type = type;
        this.eid = eid;
        this.pid = pid;
    }

    /** A category header. */
    public EventRowInfo(String categoryId) {
        this(Type.HEADER, null, null);
        this.categoryId = categoryId;
    }

    /** An installed event's row. */
    public static EventRowInfo fromAccountEntity(PrireRoEvent event, Map<String, MeDoc.AccountType> accounts) {
        EventRowInfo row = EventAdapter.preCalculateRowInfoForEvent(event);
        row.parentEvent = event.getParentEvent();
        return row;
    }

    public static EventRowInfo fromInvitationData(Invitation invitation) {
        return EventAdapter.preCalculateRowInfoForInvitation(invitation);
    }

    /**
     * SELECTED for the active event, TESTING for a test stage, else CURRENT, UPCOMING or PAST by
     * the dates (UNKNOWN without them).
     */
    public PrireRoEvent.EventTimeStatus getTimeStatus() {
        PrireRoEvent active = PrireRoApplication.getInstance().getActiveEvent();
        if (type == Type.EVENT && active != null && eid != null && eid.equals(active.getEventId())
                && pid != null && pid.equals(active.getPersonId())) {
            return PrireRoEvent.EventTimeStatus.SELECTED;
        }
        if (stage == StageStatus.TESTING) {
            return PrireRoEvent.EventTimeStatus.TESTING;
        }
        if (eventStart == null || eventEnd == null) {
            return PrireRoEvent.EventTimeStatus.UNKNOWN;
        }
        DateTime now = DateTime.now();
        if (now.isBefore(eventStart)) {
            return PrireRoEvent.EventTimeStatus.UPCOMING;
        }
        return now.isAfter(eventEnd) ? PrireRoEvent.EventTimeStatus.PAST : PrireRoEvent.EventTimeStatus.CURRENT;
    }

    /**
     * A header's category is its own; an event's is SELECTED for the active event, else the
     * server category it names, else the one of its time status.
     */
    public InvitationResponse.Category getCategory(Map<String, InvitationResponse.Category> categories,
                                                   Map<String, Pair<InvitationResponse.Category, EventRowInfo>> headers) {
        if (type == Type.HEADER) {
            return categories.get(categoryId);
        }
        PrireRoEvent.EventTimeStatus status = getTimeStatus();
        if (status != PrireRoEvent.EventTimeStatus.SELECTED && categoryId != null && categories.containsKey(categoryId)) {
            return categories.get(categoryId);
        }
        InvitationResponse.Category byStatus = categories.get(status.name().toLowerCase(Locale.ROOT));
        return byStatus != null ? byStatus : categories.get(PrireRoEvent.EventTimeStatus.UNKNOWN.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventRowInfo)) return false;
        EventRowInfo that = (EventRowInfo) o;
        return type == that.type && Objects.equals(eid, that.eid) && Objects.equals(pid, that.pid)
                && Objects.equals(categoryId, that.categoryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, eid, pid, categoryId);
    }
}
