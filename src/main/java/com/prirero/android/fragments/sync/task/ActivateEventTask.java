package com.prirero.android.fragments.sync.task;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoServer;
import com.prirero.android.api.exceptions.DatabaseAccessException;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.tasks.BackEndTask;

import java.util.Locale;

/**
 * Makes an activated (or installed) event the active one: stops the services of the event it
 * replaces, opens its local database when it is not open yet (and names its database on the
 * node, read until the initial load is done), stores the event in the me document
 * and saves it, then sets it active on the application.
 */
public class ActivateEventTask extends BackEndTask<PrireRoEvent, Void, Void> {

    @Override
    protected Void doInBackground(PrireRoEvent... params) throws Exception {
        PrireRoEvent event = params[0];
        PrireRoApplication app = PrireRoApplication.getInstance();
        if (event.getDeviceDatabase() == null) {
            try {
                event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
            } catch (DatabaseAccessException e) {
                throw new BackEndException(1204, "instantiation.activation_assistance", e);
            }
        }
        if (event.getEventRemoteDatabase() == null) {
            PrireRoServer node = new PrireRoServer(event.getNodeUrl(), event.getServerAuthHeaders());
            event.setEventRemoteDatabase(new PrireRoDatabase(node, event.getEventId().toLowerCase(Locale.ROOT)));
        }
        PrireRoEvent previous = app.getActiveEvent();
        if (previous != event) {
            // Switching events: the previous event's replicators, feed and inquirer stop first
            // (an install or a code sync has already cleared the active event).
            ServiceManager.getInstance().sleep();
            ServiceManager.getInstance().stopChangesFeed();
            ReplicationManager.INSTANCE.stopReplication();
        }
        MeDoc meDoc = MeDoc.getMeDocSync();
        meDoc.getEvents().put(MeDoc.getEventUniqueCacheDirName(event), event);
        meDoc.save().blockingAwait();
        app.setActiveEvent(event);
        return null;
    }
}
