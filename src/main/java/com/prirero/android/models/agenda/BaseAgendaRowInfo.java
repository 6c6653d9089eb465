package com.prirero.android.models.agenda;

import com.prirero.android.utils.RenderValues;

import java.util.Map;

/**
 * One row of an agenda day: a session (or a banner), with its id, its row type ("agenda_row_type":
 * regular, master, banner) and its start and end in epoch seconds ("start", "end").
 */
public class BaseAgendaRowInfo {
    protected final String id;
    protected final AgendaRowType rowType;
    protected final Long startTimestamp;
    protected final Long endTimestamp;
    public final RenderValues rawData;

    public BaseAgendaRowInfo(Map<String, ?> row) {
        rawData = new RenderValues(row);
        Object rowId = row.get("_id");
        id = rowId != null ? rowId.toString() : null;
        Object type = row.get("agenda_row_type");
        rowType = AgendaRowType.fromTypeString(type != null ? type.toString() : null);
        startTimestamp = toSeconds(row.get("start"));
        endTimestamp = toSeconds(row.get("end"));
    }

    private static Long toSeconds(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value != null ? Long.valueOf(value.toString()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public AgendaRowType getRowType() {
        return rowType;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }
}
