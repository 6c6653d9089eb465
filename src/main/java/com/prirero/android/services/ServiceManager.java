package com.prirero.android.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.listeners.BeaconsServiceCallBack;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.tasks.DirectoryServiceTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The active event's background services: the changes feed of its local database, the directory
 * service inquirer (DirectoryServiceTask now and then, to follow the event to another node or to
 * remove it when its access was revoked), and the sleeping state that push handling reads.
 */
public class ServiceManager {
    /** How often the directory service is asked again for the active event's node. */
    static final long DIRECTORY_SERVICE_INQUIRY_PERIOD_MS = TimeUnit.MINUTES.toMillis(15);

    private static ServiceManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable directoryServiceInquiry = this::inquireDirectoryService;
    private ChangesFeed changesFeed;
    private boolean sleeping = true;
    private boolean newEventReplicating;
    private boolean inquirerStarted;
    private ConfigDocument configDocument;

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /** Set while a newly activated event does its first replication. */
    public void setNewEventReplicating(boolean replicating) {
        newEventReplicating = replicating;
    }

    public boolean isNewEventReplicating() {
        return newEventReplicating;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    /** The services run again: the directory inquirer resumes if it was started. */
    public void wakeup() {
        sleeping = false;
        if (inquirerStarted) {
            handler.removeCallbacks(directoryServiceInquiry);
            handler.post(directoryServiceInquiry);
        }
    }

    /** The services pause (the active event goes away): no more directory inquiries. */
    public void sleep() {
        sleeping = true;
        inquirerStarted = false;
        handler.removeCallbacks(directoryServiceInquiry);
    }

    public synchronized void startChangesFeed() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        if (event == null) {
            return;
        }
        stopChangesFeed();
        changesFeed = new ChangesFeed(event);
        changesFeed.start();
    }

    public synchronized void stopChangesFeed() {
        if (changesFeed != null) {
            changesFeed.stop();
            changesFeed = null;
        }
    }

    public void startDirectoryServiceInquirer() {
        inquirerStarted = true;
        handler.removeCallbacks(directoryServiceInquiry);
        handler.post(directoryServiceInquiry);
    }

    private void inquireDirectoryService() {
        if (sleeping || !inquirerStarted || PrireRoApplication.getInstance().getActiveEvent() == null) {
            return;
        }
        new DirectoryServiceTask().execute();
        handler.postDelayed(directoryServiceInquiry, DIRECTORY_SERVICE_INQUIRY_PERIOD_MS);
    }

    /** The event's config document, as the sync read it. */
    public void loadConfigDocument(ConfigDocument configDoc) {
        configDocument = configDoc;
    }

    public ConfigDocument getConfigDocument() {
        return configDocument;
    }

    private BeaconsDispatcherService beaconsDispatcherService;
    private boolean beaconsBound;
    private final List<BeaconsServiceCallBack> serviceConnectedCallBacks = new ArrayList<>();
    private final ServiceConnection beaconsConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<BeaconsServiceCallBack> callBacks;
            synchronized (ServiceManager.this) {
                beaconsDispatcherService = ((BeaconsDispatcherService.LocalBinder) binder).getService();
                callBacks = new ArrayList<>(serviceConnectedCallBacks);
                serviceConnectedCallBacks.clear();
            }
            for (BeaconsServiceCallBack callBack : callBacks) {
                callBack.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            beaconsDispatcherService = null;
        }
    };

    /** The bound beacons dispatcher, or null while it is not bound. */
    public BeaconsDispatcherService getBeaconsDispatcherService() {
        return beaconsDispatcherService;
    }

    /** Called at once when the dispatcher is bound already, else once it is. */
    public void addServiceConnectedCallBack(BeaconsServiceCallBack callBack) {
        synchronized (this) {
            if (beaconsDispatcherService == null) {
                serviceConnectedCallBacks.add(callBack);
                return;
            }
        }
        callBack.onServiceConnected();
    }

    public void bindBeaconsDispatcherService() {
        Context context = PrireRoApplication.getInstance();
        context.bindService(new Intent(context, BeaconsDispatcherService.class), beaconsConnection, Context.BIND_AUTO_CREATE);
        beaconsBound = true;
    }

    /** Stops the radars' ranging and scanning, then unbinds the dispatcher. */
    public void releaseBeaconsDispatcherService() {
        BeaconsDispatcherService service = beaconsDispatcherService;
        beaconsDispatcherService = null;
        if (service != null) {
            service.releaseResourcesAndStopSelf();
        }
        if (beaconsBound) {
            beaconsBound = false;
            PrireRoApplication.getInstance().unbindService(beaconsConnection);
        }
    }
}
