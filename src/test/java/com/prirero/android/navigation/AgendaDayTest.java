/*
 * Builds agenda rows from maps with BaseAgendaRowInfo and puts them in an
 * AgendaDayRecyclerAdapter. It checks the view type of each row type, how the end time is read,
 * and which session findCurrentOrNextSessionId picks relative to the current time.
 */
package com.prirero.android.navigation;

import com.prirero.android.adapters.decoration.AgendaDividerDecorationKt;
import com.prirero.android.adapters.recyclerviews.AgendaDayRecyclerAdapter;
import com.prirero.android.models.agenda.AgendaRowType;
import com.prirero.android.models.agenda.BaseAgendaRowInfo;
import com.prirero.android.models.navdoc.AgendaNavDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** An agenda day's rows: types and times from the source, and the session running now. */
@RunWith(RobolectricTestRunner.class)
public class AgendaDayTest {

    /**
     * The start is given as a long and the end as a string, so reading a row must accept both
     * forms; times are in seconds.
     */
    private static BaseAgendaRowInfo session(String id, long start, long end, String type) {
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("start", start);
        row.put("end", String.valueOf(end));
        row.put("agenda_row_type", type);
        return new BaseAgendaRowInfo(row);
    }

    @Test
    public void theRunningSessionIsFound() {
        // Seconds, as in the rows below: "past" ended an hour ago, and "running" spans ten minutes
        // on either side of now.
        long now = System.currentTimeMillis() / 1000;
        BaseAgendaRowInfo past = session("past", now - 7200, now - 3600, "banner");
        BaseAgendaRowInfo running = session("running", now - 600, now + 600, "master");
        AgendaDayRecyclerAdapter adapter = new AgendaDayRecyclerAdapter(new AgendaNavDoc(), Arrays.asList(past, running));

        assertEquals(AgendaRowType.BANNER.getViewType(), adapter.getItemViewType(0));
        assertEquals(AgendaRowType.MASTER.getViewType(), adapter.getItemViewType(1));
        // The end, stored as a string, is read back as a Long.
        assertEquals(Long.valueOf(now + 600), running.getEndTimestamp());
        assertEquals("running", AgendaDividerDecorationKt.findCurrentOrNextSessionId(adapter));
        // A null agenda_row_type is expected to give REGULAR.
        assertEquals(AgendaRowType.REGULAR, session("x", now, now, null).getRowType());
    }
}
