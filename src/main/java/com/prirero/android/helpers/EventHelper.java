package com.prirero.android.helpers;

import androidx.annotation.Nullable;

import com.prirero.android.models.PrireRoEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * Work that waits for an event to be the active, fully opened one: it runs when the sync screen
 * says so (informActiveEvent), or at once if that event already is.
 */
public final class EventHelper {

    private static final List<Pending> PENDING = new ArrayList<>();
    @Nullable
    private static PrireRoEvent activeEvent;

    private EventHelper() {
    }

    public static void onActiveEvent(PrireRoEvent event, Consumer<PrireRoEvent> action) {
        synchronized (PENDING) {
            if (event == null || !event.equals(activeEvent)) {
                PENDING.add(new Pending(event, action));
                return;
            }
        }
        AppHelper.INSTANCE.runOnUiThread(() -> action.accept(event));
    }

    /**
     * The event is now open: runs the work waiting for it, on the main thread.
     */
    public static void informActiveEvent(PrireRoEvent event) {
        List<Pending> ready = new ArrayList<>();
        synchronized (PENDING) {
            activeEvent = event;
            for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
                Pending pending = it.next();
                if (event != null && event.equals(pending.event)) {
                    ready.add(pending);
                    it.remove();
                }
            }
        }
        for (Pending pending : ready) {
            AppHelper.INSTANCE.runOnUiThread(() -> pending.action.accept(event));
        }
    }

    private static final class Pending {
        final PrireRoEvent event;
        final Consumer<PrireRoEvent> action;

        Pending(PrireRoEvent event, Consumer<PrireRoEvent> action) {
            this.event = event;
            this.action = action;
        }
    }
}
