/*
 * Holds one activated event on the device as a Jackson-mapped document. Every auto-detection is
 * turned off, so only fields carrying @JsonProperty are read and written, while transient fields
 * keep runtime state such as opened databases, navigation documents and config. Getters derive the
 * name, image attachment, start and end times and time zone from the description map, and the
 * manifest switches features such as online-only mode, instant activation and bulk get. The
 * initialLoadCompleted flag chooses between the device database and the remote one, and
 * getRxDatabase wraps the remote one in a caching decorator until that flag is true. Nested types
 * model manifest entries, the description map, the name pair, time status labels and a size
 * report.
 */
package com.prirero.android.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.CacheIfErrorRxDatabase;
import com.prirero.android.api.KeyValueDb;
import com.prirero.android.api.RxDatabase;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.api.exceptions.DatabaseAccessException;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.functions.CacheFileHelper;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.navdoc.BottomNavDoc;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.Objects;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.UrlUtils;

import io.reactivecache2.ReactiveCache;
import io.victoralbertos.jolyglot.JacksonSpeaker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * This class represents an event in the PrireRo app.
 */
@JsonAutoDetect( fieldVisibility = JsonAutoDetect.Visibility.NONE,
                 getterVisibility = JsonAutoDetect.Visibility.NONE,
                 isGetterVisibility = JsonAutoDetect.Visibility.NONE,
                 setterVisibility = JsonAutoDetect.Visibility.NONE )
public class PrireRoEvent extends PrireRoDocument {

    private static final long serialVersionUID = 703213544719977930L;
    /**
     * Sentinel that getStartDateTime and getEndDateTime return when the description has no usable
     * time; it is the instant at epoch millisecond 0, so toInvitation passes 0 for such events.
     */
    public static final DateTime UNKNOWN_DATE_TIME = new DateTime( 0 );
    private static final int EPOCH_START = 0;
    public transient boolean beforeStartExecuted;
    protected transient List<String> beforeStarts;
    protected transient String startWith;
    protected transient ActivatedPerson activatedPerson;
    protected transient ConfigDocument configDoc;
    protected transient EventDocument eventDoc;
    /**
     * Opened lazily by getOrOpenDeviceDatabase and served by getEventDatabase once the initial
     * load is complete.
     */
    protected transient PrireRoDatabase deviceDatabase;
    /**
     * Created on the first call to getEventSettingsDb, keyed by the event id current at that
     * moment.
     */
    protected transient KeyValueDb eventSettingsDb;
    protected transient SpotManNavDoc spotManDoc;
    protected transient BottomNavDoc bottomNavDoc;
    protected transient Map<String, Object> translationDocument;
    /**
     * When unset, getSettingsDocument hands back SettingsDocument.emptySettings() instead of null.
     */
    private transient SettingsDocument settingsDocument;

    @JsonProperty( "actcode" )
    protected String actcode;
    /**
     * Sent as the X-Auth-Key header by getServerAuthHeaders; toString prints only *** in its
     * place.
     */
    @JsonProperty( "auth_key" )
    protected String serverAuthKey;

    /**
     * Free-form description values; the getters read keys such as title, img, start_time,
     * end_time, timezone, subtitle and venue from it.
     */
    @JsonProperty( "description" )
    protected EventDescriptionMap eventDescription;

    @JsonProperty( "eid" )
    protected String eventId;
    @JsonProperty( "kickbacks" )
    protected Set<String> kickbacks;
    /**
     * Null until it is set or deserialized; getEventManifest substitutes an empty manifest, so the
     * feature checks never see null.
     */
    @JsonProperty( "manifest" )
    protected EventManifest manifest = null;
    /**
     * Server base URL; setNodeUrl strips one trailing slash so that getNodeApiUrl can append a
     * path beginning with a slash.
     */
    @JsonProperty( "cloudinstance" )
    protected String nodeUrl;

    @JsonProperty( "pax_name" )
    protected PaxName paxName;
    @JsonProperty( "pid" )
    protected String personId;
    @JsonProperty( "rcouch_sync_enabled" )
    protected boolean rcouchSyncEnabled;

    /**
     * Masked by toString in the same way as the auth key.
     */
    @JsonProperty( "private_key" )
    protected String privateKey;

    @JsonProperty( "shortcode" )
    protected String shortcode;

    @JsonProperty( "event_uuid" )
    protected String activationUuid;

    @JsonProperty( "locked" )
    protected boolean isLocked;

    /**
     * Filled by calculateEventImageFilePath from the attachment key.
     */
    @JsonProperty( "event_image_local_file_name" )
    protected String eventImageLocalFileName;

    @JsonProperty( "category_id" )
    protected String categoryId;

    @JsonProperty( "stage" )
    protected String stage;

    @JsonProperty( "parent_event" )
    protected String parentEvent;

    /**
     * Defaults to true, so an event that never touched this flag reads from the device database in
     * getEventDatabase and gets no caching wrapper from getRxDatabase.
     */
    @JsonProperty( "initial_load_completed" )
    boolean initialLoadCompleted = true;
    @JsonProperty( "initial_replication_completed" )
    boolean initialReplicationCompleted = false;

    @JsonProperty( "loaded_kickbacks" )
    boolean kickbacksLoaded = false;

    /**
     * Only matters when the manifest has an online-only entry: if this is true, isOnlineOnly
     * reports false.
     */
    @JsonProperty( "replicate_online_only_event" )
    boolean replicateInOnlineOnly;

    /**
     * True when there is no proper replication/activation and this
     * event is activated only for keeping tracks.
     */
    @JsonProperty( "is_invitation" )
    protected boolean isInvitation = false;

    @JsonProperty( "mixpanel-pid" )
    protected String mixPanelPid;

    /**
     * Device is in the middle of activating this event.
     */
    //Do not deserialize
    @JsonIgnore
    private transient boolean activating;

    //Do not deserialize
    @JsonIgnore
    private transient String eventXPrireRoId;

    @JsonIgnore
    boolean eventDataInitialized;

    /**
     * Read through getEventDatabase while the initial load is still in progress.
     */
    private transient PrireRoDatabase eventRemoteDatabase;

    private transient Map<String, ReactiveCache> reactiveCaches = new HashMap<>();

    /**
     * Walks dir depth first and sums File.length() of every file below it. A plain file returns
     * its own length, and a path that does not exist is not a directory and reports 0 from
     * length(), so absent -shm or -wal files add nothing in getEventSize.
     */
    private static long getFolderSize( File dir ) {
        if ( dir.isDirectory() ) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for ( int i = 0; i < fileList.length; i++ ) {
                // Recursive call if it's a directory
                result += getFolderSize( fileList[i] );
            }
            return result;
        } else {
            // Sum the file size in bytes
            return dir.length();
        }
    }

    /**
     * Builds a disk-backed ReactiveCache in the event cache subfolder named cacheName, serializing
     * with the shared Jackson mapper. Any exception while preparing the folder or the builder is
     * logged and turned into null.
     */
    @Nullable
    private ReactiveCache getReactiveCacheInner( String cacheName ) {
        try {
            File cacheFolder = CacheFileHelper.getInternalEventCacheSubDir( cacheName );
            JacksonSpeaker speaker = new JacksonSpeaker( ObjectMapperFactory.getObjectMapper() );

            return new ReactiveCache.Builder().using( cacheFolder, speaker );
        } catch ( Exception ex ) {
            Timber.e( ex, "Unable to create folder for rx-cache" );
            return null;
        }
    }

    /**
     * True whenever the manifest carries an online-only entry, whatever that entry contains.
     */
    private boolean isOnlineOnlyEvent() {
        return getEventManifest().getOnlineOnly() != null;
    }

    /**
     * Marked for a worker thread because it may open the device database. It looks up the
     * attachment named by getEventImageDbAttachmentName on the document whose id is the event id,
     * and stores the attachment key plus .blob as the local file name; when there is no
     * attachment, the previous name stays. The stream returned by getContent is closed right away
     * and close failures are ignored, since only the key is needed.
     */
    @WorkerThread
    public synchronized void calculateEventImageFilePath() throws DatabaseAccessException, DatabaseOperationException {
        final PrireRoDatabase db = getOrOpenDeviceDatabase();
        Attachment att = db.getAttachmentLocalDB( getEventId(), getEventImageDbAttachmentName() );

        if ( att != null ) {
            setEventImageLocalFileName( att.getKey() + ".blob" );
            try {
                att.getContent().close();
            } catch ( IOException | CouchbaseLiteException e ) {
                // ignored
            }
        }
    }

    /**
     * Two events are equal when both eventId and personId match, with nulls comparing equal.
     * hashCode uses the same pair, so the same event id activated for two different persons stays
     * distinct in sets and maps.
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null ) {
            return false;
        }
        if ( !( o instanceof PrireRoEvent ) ) {
            return false;
        }
        final PrireRoEvent event = (PrireRoEvent) o;

        return ( Objects.equal( eventId, event.eventId ) && Objects.equal( personId, event.personId ) );
    }

    /**
     * Localized img value from the description for the system language;
     * getEventImageDbAttachmentName turns it into the attachment name.
     */
    protected String eventImageUrlEnding() {
        return TrHelper.getInstance().findWithSystemLanguage( "img", getEventDescription() );
    }

    @JsonIgnore
    public String getActcode() {
        return actcode;
    }

    /**
     * Creates and keeps an empty ActivatedPerson on first access, so callers never get null; this
     * path skips the side effects that setActivatedPerson triggers.
     */
    @JsonIgnore
    public ActivatedPerson getActivatedPerson() {
        if ( activatedPerson == null ) {
            activatedPerson = ActivatedPerson.newInstance( new LinkedHashMap<>() );
        }
        return activatedPerson;
    }

    @JsonIgnore
    public String getActivationUuid() {
        return activationUuid;
    }

    @JsonIgnore
    public List<String> getBeforeStarts() {
        return beforeStarts;
    }

    @JsonIgnore
    public BottomNavDoc getBottomNavDoc() {
        return bottomNavDoc;
    }

    @JsonIgnore
    public String getCategoryId() {
        return categoryId;
    }

    @JsonIgnore
    public ConfigDocument getConfigDoc() {
        return configDoc;
    }

    /**
     * May return null until getOrOpenDeviceDatabase or setDeviceDatabase has run.
     */
    @Deprecated
    @JsonIgnore
    public PrireRoDatabase getDeviceDatabase() {
        return deviceDatabase;
    }

    /**
     * Reads end_time as seconds since the epoch and converts it to milliseconds, so 3600 becomes
     * 3600000 ms. When CouchTyper.toLong yields null, UNKNOWN_DATE_TIME is returned.
     */
    @JsonIgnore
    public DateTime getEndDateTime() {
        final Long end = CouchTyper.toLong( getEventDescription().get( "end_time" ) );
        return ( end != null ) ? new DateTime( TimeUnit.SECONDS.toMillis( end ) ) : UNKNOWN_DATE_TIME;
    }

    /**
     * Chooses the device database once the initial load has completed and the remote one before
     * that; either may still be null if it has not been opened or set.
     */
    @JsonIgnore
    public PrireRoDatabase getEventDatabase() {
        return ( isInitialLoadCompleted() ) ? deviceDatabase : eventRemoteDatabase;
    }

    /**
     * Never returns null. When no description is stored, each call returns a fresh empty map, so
     * writes to it are lost.
     */
    @JsonIgnore
    public EventDescriptionMap getEventDescription() {
        return ( this.eventDescription == null ) ? new EventDescriptionMap() : this.eventDescription;
    }

    /**
     * Creates and keeps an empty EventDocument on first access. Unlike setEventDoc, this does not
     * copy any description.
     */
    @JsonIgnore
    public EventDocument getEventDoc() {
        if ( this.eventDoc == null ) {
            this.eventDoc = new EventDocument();
        }

        return this.eventDoc;
    }

    @JsonIgnore
    public String getEventId() {
        return eventId;
    }

    /**
     * Strips the leading slash from the localized img path, so /images/a.jpg becomes images/a.jpg,
     * the name that calculateEventImageFilePath looks up.
     */
    @NonNull
    public String getEventImageDbAttachmentName() {
        return UrlUtils.removeLeadingSlash( eventImageUrlEnding() );
    }

    public String getEventImageLocalFileName() {
        return eventImageLocalFileName;
    }

    /**
     * Falls back to a new empty manifest on every call while none is stored, so every entry reads
     * as absent and the feature checks return false.
     */
    @JsonIgnore
    @NonNull
    public EventManifest getEventManifest() {
        return ( manifest == null ) ? new EventManifest() : manifest;
    }

    /**
     * Localized title for the system language, taken from the description.
     */
    public String getEventName() {
        return TrHelper.getInstance().findWithSystemLanguage( "title", getEventDescription() );
    }

    public PrireRoDatabase getEventRemoteDatabase() {
        return eventRemoteDatabase;
    }


    /**
     * Created once with the event id of that moment; a later setEventId does not rebuild it.
     */
    @JsonIgnore
    public KeyValueDb getEventSettingsDb() {
        if ( eventSettingsDb == null ) {
            eventSettingsDb = new KeyValueDb( getEventId() );
        }
        return( eventSettingsDb );
    }

    /**
     * Adds the sizes of the .cblite, -shm and -wal files under the app's external db folder into
     * dbSize, and the attachment folder of the same base name into attachmentSize. Each part is
     * divided by 1024*1024 separately with integer division, so a 1,572,864-byte file adds 1 and
     * any part below 1,048,576 bytes adds 0.
     */
    @WorkerThread
    public EventSize getEventSize() {
        EventSize size = new EventSize();

        //DB size
        size.dbSize += getFolderSize( new File( PrireRoApplication.getInstance().getExternalFilesDir( "db" ) + "/" + PrireRoApi.getEventLocalDatabaseName( this ) + ".cblite" ) ) / ( 1024 * 1024 );
        size.dbSize += getFolderSize( new File( PrireRoApplication.getInstance().getExternalFilesDir( "db" ) + "/" + PrireRoApi.getEventLocalDatabaseName( this ) + ".cblite-shm" ) ) / ( 1024 * 1024 );
        size.dbSize += getFolderSize( new File( PrireRoApplication.getInstance().getExternalFilesDir( "db" ) + "/" + PrireRoApi.getEventLocalDatabaseName( this ) + ".cblite-wal" ) ) / ( 1024 * 1024 );

        //Attachment dir
        size.attachmentSize += getFolderSize( new File( PrireRoApplication.getInstance().getExternalFilesDir( "db" ) + "/" + PrireRoApi.getEventLocalDatabaseName( this ) ) ) / ( 1024 * 1024 );

        return size;
    }

    /**
     * Identifier sent as the X-PrireRo-ID header: the {@link #getPersonId()}, followed by
     * the {@link #getActivationUuid()} when one is set, or "NA" when neither is known.
     *
     * @return the identifier, computed once and cached.
     */
    @JsonIgnore
    @NonNull
    public String getEventXPrireRoId() {
        // The result lives in a transient field, so later changes to the person id or activation
        // uuid are not seen until that field is null again, for example after Java
        // deserialization.
        if ( eventXPrireRoId == null ) {
            String possiblyIdiotProofEventId;

            // With person id p1 and uuid u9 the result is p1/u9; with no uuid it is just p1.
            if (getActivationUuid() != null) {
                possiblyIdiotProofEventId = getPersonId() + "/" + getActivationUuid();
            } else {
                possiblyIdiotProofEventId = getPersonId();
            }

            if ( possiblyIdiotProofEventId == null ) {
                // This will (almost) never happen but if it happens, crashing is much more awkward ;)
                possiblyIdiotProofEventId = "NA";
            }

            eventXPrireRoId = possiblyIdiotProofEventId;
        }

        return eventXPrireRoId;
    }

    public Set<String> getKickbacks() {
        return kickbacks;
    }

    /**
     * Returns the stored analytics id, or the person id when that id is null or empty; the result
     * is null only if the person id is null too.
     */
    public String getMixPanelPidEventually() {
        if ( mixPanelPid == null || mixPanelPid.isEmpty() ) {
            return personId;
        }

        return mixPanelPid;
    }

    /**
     * Appends the API path to nodeUrl. With a url of host/ passed through setNodeUrl, the stored
     * value is host and the result is host/api/v1/.
     */
    @JsonIgnore
    public String getNodeApiUrl() {
        return nodeUrl + "/api/v1/";
    }

    @JsonIgnore
    public String getNodeDbUuid() {
        return getEventManifest().getNodeDbUuid();
    }

    /** The directory service the app reaches this event's directory through: the one in use. */
    @JsonIgnore
    public String getDirectoryServiceUrl() {
        return com.prirero.android.api.DirectoryService.getDirectoryServiceUrl();
    }

    @JsonIgnore
    public String getNodeUrl() {
        return nodeUrl;
    }

    /**
     * Opens the event's local database by its derived name on the first call and reuses it
     * afterwards. If opening throws DatabaseAccessException, the field stays null, so the next
     * call tries again.
     */
    public PrireRoDatabase getOrOpenDeviceDatabase() throws DatabaseAccessException {
        if ( deviceDatabase == null ) {
            final String localDbName = PrireRoApi.getEventLocalDatabaseName( this );
            deviceDatabase = PrireRoApplication.getInstance().getDeviceServer().openDatabase( localDbName );
        }

        return deviceDatabase;
    }

    @JsonIgnore
    public String getParentEvent() {
        return parentEvent;
    }

    @JsonIgnore
    @NonNull
    public PaxName getPaxName() {
        return ( paxName == null ) ? new PaxName() : paxName;
    }

    @JsonIgnore
    public String getPersonId() {
        return this.personId;
    }

    @JsonIgnore
    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * Memoizes one cache per name, including a null result, so a cache that failed to build is not
     * retried for that name on this instance.
     */
    @Nullable
    public ReactiveCache getReactiveCache( String cacheName ) {
        if ( reactiveCaches == null ) {
            reactiveCaches = new HashMap<>(); // transient, so not restored by deserialization
        }
        if ( !reactiveCaches.containsKey( cacheName ) ) {
            reactiveCaches.put( cacheName, getReactiveCacheInner( cacheName ) );
        }

        return reactiveCaches.get( cacheName );
    }

    /**
     * Bundles the event id, person id and activation uuid for error reporting.
     */
    @JsonIgnore
    public ReportingUtils.UserName getReportingUsername() {
        return new ReportingUtils.UserName( getEventId(), getPersonId(), getActivationUuid() );
    }

    /**
     * Before the initial load completes, the remote database is wrapped in CacheIfErrorRxDatabase;
     * afterwards the device database is returned directly as an RxDatabase.
     */
    public RxDatabase getRxDatabase() {
        final PrireRoDatabase eventDatabase = getEventDatabase();

        if ( !isInitialLoadCompleted() ) {
            return new CacheIfErrorRxDatabase( eventDatabase );
        }

        return eventDatabase;
    }

    /**
     * Authentication headers for requests to the event's server.
     *
     * @return an unmodifiable map of headers
     */
    @JsonIgnore
    public Map<String, String> getServerAuthHeaders() {
        // A new map is built on each call, so a changed auth key shows up on the next call, while
        // the X-PrireRo-ID value stays as getEventXPrireRoId cached it. A null auth key is put in
        // as a null value.
        Map<String, String> headers = new HashMap<>();
        headers.put( "X-Auth-Key", getServerAuthKey() );
        headers.put( "X-PrireRo-ID", getEventXPrireRoId() );
        headers.put( "User-Agent", PrireRoApplication.getInstance().getUserAgent() );

        return Collections.unmodifiableMap( headers );
    }

    @JsonIgnore
    public String getServerAuthKey() {
        return serverAuthKey;
    }

    /**
     * Never returns null; with nothing stored, SettingsDocument.emptySettings() is returned and
     * nothing is kept.
     */
    @NonNull
    public SettingsDocument getSettingsDocument() {
        return ( settingsDocument == null ) ? SettingsDocument.emptySettings() : settingsDocument;
    }

    @JsonIgnore
    public String getShortCode() {
        return shortcode;
    }

    @JsonIgnore
    public SpotManNavDoc getSpotManDoc() {
        return spotManDoc;
    }

    @JsonIgnore
    public String getStage() {
        return stage;
    }

    /**
     * Same conversion as getEndDateTime but for start_time: 90 becomes 90000 ms, and null from
     * CouchTyper.toLong gives UNKNOWN_DATE_TIME.
     */
    @JsonIgnore
    public DateTime getStartDateTime() {
        final Long val = CouchTyper.toLong( getEventDescription().get( "start_time" ) );
        return ( val != null ) ? new DateTime( TimeUnit.SECONDS.toMillis( val ) ) : UNKNOWN_DATE_TIME;
    }

    @JsonIgnore
    public String getStartWith() {
        return startWith;
    }

    /**
     * Passes null as the fallback to CouchTyper.toString for the description's timezone value.
     */
    @JsonIgnore
    public String getTimeZone() {
        Object timezoneString = getEventDescription().get( "timezone" );
        return CouchTyper.toString( timezoneString, null );
    }

    @JsonIgnore
    public Map<String, Object> getTranslationDocument() {
        return translationDocument;
    }

    /**
     * False for both a null key and an empty one.
     */
    @JsonIgnore
    public boolean hasAuthKey() {
        return !TextUtils.isEmpty( this.serverAuthKey );
    }

    /**
     * Hashes the same two fields that equals compares, keeping equal events in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode( new Object[]{ eventId, personId } );
    }

    public boolean isActivating() {
        return activating;
    }

    @JsonIgnore
    public boolean isBeforeStartExecuted() {
        return beforeStartExecuted;
    }

    public boolean isEventDataInitialized() {
        return eventDataInitialized;
    }

    /**
     * Boxes a primitive field, so the returned Boolean is never null.
     */
    public Boolean isInitialLoadCompleted() {
        return this.initialLoadCompleted;
    }

    public boolean isInitialReplicationCompleted() {
        return initialReplicationCompleted;
    }

    /**
     * True when the manifest has an instant-activation entry, whatever that entry contains.
     */
    public boolean isInstantActivationAllowed() {
        return getEventManifest().getInstantActivation() != null;
    }

    public boolean isInvitation() {
        return isInvitation;
    }

    public boolean isKickbacksLoaded() {
        return kickbacksLoaded;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Returns true if the manifest enables online-only mode and the event
     * is not replicated in that mode.
     */
    public boolean isOnlineOnly() {
        return isOnlineOnlyEvent() && !isReplicateInOnlineOnly();
    }

    @JsonIgnore
    public boolean isRcouchSyncEnabled() {
        return rcouchSyncEnabled;
    }

    public boolean isReplicateInOnlineOnly() {
        return replicateInOnlineOnly;
    }

    /**
     * Checks only an eventDoc that is already set. Unlike getEventDoc, it does not create one, so
     * it is false before setEventDoc.
     */
    public boolean isTestEvent() {
        return ( eventDoc != null ) && eventDoc.isTestEvent;
    }

    /**
     * Replaces the name pair; each value may be a plain string or a map, since PaxName resolves
     * both kinds.
     */
    @JsonIgnore
    public void sePaxName( Object fname, Object lname ) {
        this.paxName = new PaxName( fname, lname );
    }

    @JsonIgnore
    public void setActcode( String actcode ) {
        this.actcode = actcode;
    }

    /**
     * A null argument is ignored and changes nothing. Otherwise it stores the person, hands it to
     * RenderValues, copies its first and last names into paxName, starts MeDoc.getAndSaveAsync and
     * updates the reporting user description. The name is set before that last step reads it
     * through getPaxName.
     */
    @JsonIgnore
    public void setActivatedPerson( ActivatedPerson activatedPerson ) {
        if ( activatedPerson != null ) {
            this.activatedPerson = activatedPerson;

            RenderValues.setActivatedPerson( activatedPerson );
            sePaxName( activatedPerson.getFName(), activatedPerson.getLName() );

            MeDoc.getAndSaveAsync();
            ReportingUtils.setUserNameDescription( this.getPaxName().getStringUserName() );
        }
    }

    public void setActivating( boolean activating ) {
        this.activating = activating;
    }

    @JsonIgnore
    public void setActivationUuid( String activationUuid ) {
        this.activationUuid = activationUuid;
    }

    @JsonIgnore
    public void setBeforeStartExecuted( boolean beforeStartExecuted ) {
        this.beforeStartExecuted = beforeStartExecuted;
    }

    @JsonIgnore
    public void setBeforeStarts( List<String> beforeStarts ) {
        this.beforeStarts = beforeStarts;
    }

    @JsonIgnore
    public void setBottomNavDoc( BottomNavDoc docId ) {
        this.bottomNavDoc = docId;
    }

    @JsonIgnore
    public void setCategoryId( String id ) {
        this.categoryId = id;
    }

    /**
     * Also replaces the manifest with the config's own, which it reads from configDoc, so the
     * argument must be non-null.
     */
    @JsonIgnore
    public void setConfigDoc( ConfigDocument configDoc ) {
        this.configDoc = configDoc;
        this.manifest = configDoc.getEventManifest();
    }

    @JsonIgnore
    public void setDeviceDatabase( PrireRoDatabase deviceDatabase ) {
        this.deviceDatabase = deviceDatabase;
    }

    public void setEventDataInitialized( boolean eventDataInitialized ) {
        this.eventDataInitialized = eventDataInitialized;
    }

    /**
     * Copies the document's description into eventDescription; a null document clears eventDoc but
     * keeps the old description.
     */
    public void setEventDoc( EventDocument doc ) {
        this.eventDoc = doc;
        if ( eventDoc != null ) {
            this.eventDescription = this.eventDoc.getDescription();
        }
    }

    @JsonIgnore
    public void setEventId( String eventId ) {
        this.eventId = eventId;
    }

    public void setEventImageLocalFileName( String name ) {
        eventImageLocalFileName = name;
    }

    public void setEventRemoteDatabase( PrireRoDatabase eventDatabase ) {
        this.eventRemoteDatabase = eventDatabase;
    }

    /**
     * The value is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    @JsonIgnore
    public void setInitialLoadCompleted( Boolean initialLoadCompleted ) {
        this.initialLoadCompleted = initialLoadCompleted;
    }

    public void setInitialReplicationCompleted( boolean completed ) {
        this.initialReplicationCompleted = completed;
    }

    public void setIsInvitation( boolean isInvitation ) {
        this.isInvitation = isInvitation;
    }

    @JsonIgnore
    public void setIsLocked( boolean isLocked ) {
        this.isLocked = isLocked;
    }

    @JsonIgnore
    public void setKickbacks( Set<String> kickbacks ) {
        this.kickbacks = kickbacks;
    }

    public void setKickbacksLoaded( boolean kickbacksLoaded ) {
        this.kickbacksLoaded = kickbacksLoaded;
    }

    @JsonIgnore
    public void setManifest( EventManifest manifest ) {
        this.manifest = manifest;
    }

    @JsonIgnore
    public void setMixPanelPid( @NonNull String pid ) {
        if ( pid == null ) {
            throw new RuntimeException( "MixPanelPid is NULL!" );
        }

        this.mixPanelPid = pid;
    }

    /**
     * Removes at most one trailing slash: a/ becomes a and a// becomes a/. The url must not be
     * null because endsWith is called on it.
     */
    @JsonIgnore
    public void setNodeUrl( String url ) {
        // If the url ends with "/", remove it.
        this.nodeUrl = url.endsWith( "/" ) ? url.substring( 0, url.length() - 1 ) : url;
    }

    @JsonIgnore
    public void setParentEvent( String parentId ) {
        this.parentEvent = parentId;
    }

    @JsonIgnore
    public void setPersonId( String pid ) {
        this.personId = pid;
    }

    @JsonIgnore
    public void setPrivateKey( String private_key ) {
        this.privateKey = private_key;
    }

    @JsonIgnore
    public void setRcouchSyncEnabled( boolean isEnabled ) {
        this.rcouchSyncEnabled = isEnabled;
    }

    public void setReplicateInOnlineOnly( boolean replicateInOnlineOnly ) {
        this.replicateInOnlineOnly = replicateInOnlineOnly;
    }

    @JsonIgnore
    public void setServerAuthKey( String serverAuthKey ) {
        this.serverAuthKey = serverAuthKey;
    }

    public void setSettingsDocument( SettingsDocument document ) {
        this.settingsDocument = document;
    }

    @JsonIgnore
    public void setShortcode( String shortcode ) {
        this.shortcode = shortcode;
    }

    @JsonIgnore
    public void setSpotManDoc( SpotManNavDoc spotManDoc ) {
        this.spotManDoc = spotManDoc;
    }

    @JsonIgnore
    public void setStage( String id ) {
        this.stage = id;
    }

    @JsonIgnore
    public void setStartWith( String startWith ) {
        this.startWith = startWith;
    }

    @JsonIgnore
    public void setTranslationDocument( Map<String, Object> translationDocument ) {
        this.translationDocument = translationDocument;
    }

    /**
     * Packs the event into an Invitation. Start and end are epoch milliseconds, 0 when unknown;
     * title, subtitle and venue are passed as raw, untranslated description values, while the
     * event name is already localized.
     */
    public Invitation toInvitation() {
        return new Invitation(
                getActcode(),
                getEventId(),
                getPersonId(),
                getEventName(),
                getStartDateTime().getMillis(),
                getEndDateTime().getMillis(),
                getNodeUrl(),
                getCategoryId(),
                getEventDescription().get( "title" ),
                getEventDescription().get( "subtitle" ),
                getEventDescription().get( "venue" ),
                getStage()
        );
    }

    /**
     * Prints every field but replaces the auth key and private key with *** when they are set, so
     * logging an event does not expose them.
     */
    @Override
    public String toString() {
        return "PrireRoEvent{" +
                "beforeStarts=" + beforeStarts +
                ", beforeStartExecuted=" + beforeStartExecuted +
                ", startWith='" + startWith + '\'' +
                ", activatedPerson=" + activatedPerson +
                ", configDoc=" + configDoc +
                ", eventDoc=" + eventDoc +
                ", deviceDatabase=" + deviceDatabase +
                ", eventSettingsDb=" + eventSettingsDb +
                ", spotManDoc=" + spotManDoc +
                ", bottomNavDoc=" + bottomNavDoc +
                ", translationDocument=" + translationDocument +
                ", settingsDocument=" + settingsDocument +
                ", actcode='" + actcode + '\'' +
                ", serverAuthKey=" + ( serverAuthKey == null ? "null" : "'***'" ) +
                ", eventDescription=" + eventDescription +
                ", eventId='" + eventId + '\'' +
                ", kickbacks=" + kickbacks +
                ", manifest=" + manifest +
                ", nodeUrl='" + nodeUrl + '\'' +
                ", paxName=" + paxName +
                ", personId='" + personId + '\'' +
                ", rcouchSyncEnabled=" + rcouchSyncEnabled +
                ", privateKey=" + ( privateKey == null ? "null" : "'***'" ) +
                ", shortcode='" + shortcode + '\'' +
                ", activationUuid='" + activationUuid + '\'' +
                ", isLocked=" + isLocked +
                ", eventImageLocalFileName='" + eventImageLocalFileName + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", stage='" + stage + '\'' +
                ", parentEvent='" + parentEvent + '\'' +
                ", initialLoadCompleted=" + initialLoadCompleted +
                ", initialReplicationCompleted=" + initialReplicationCompleted +
                ", kickbacksLoaded=" + kickbacksLoaded +
                ", replicateInOnlineOnly=" + replicateInOnlineOnly +
                ", eventDataInitialized=" + eventDataInitialized +
                ", isInvitation=" + isInvitation +
                ", mixPanelPid='" + mixPanelPid + '\'' +
                ", activating=" + activating +
                ", eventXPrireRoId='" + eventXPrireRoId + '\'' +
                ", eventRemoteDatabase=" + eventRemoteDatabase +
                ", reactiveCaches=" + reactiveCaches +
                '}';
    }

    /**
     * Status labels, each matched by its string form.
     */
    public enum EventTimeStatus {
        SELECTED( "SELECTED" ),
        TESTING( "TESTING" ),
        CURRENT( "CURRENT" ),
        UPCOMING( "UPCOMING" ),
        PAST( "PAST" ),
        UNKNOWN( "UNKNOWN" );

        private final String statusString;

        EventTimeStatus( String statusString ) {
            this.statusString = statusString;
        }

        /**
         * Compares the text with each label, ignoring case, in declaration order. Null or
         * unmatched text falls back to PAST rather than UNKNOWN, so current gives CURRENT and soon
         * gives PAST.
         */
        public static EventTimeStatus fromString( String statusString ) {
            for ( EventTimeStatus status : values() ) {
                if ( status.statusString.equalsIgnoreCase( statusString ) ) {
                    return status;
                }
            }
            return PAST;
        }

        public String getStatusString() {
            return statusString;
        }
    }

    /**
     * Presence marker for a manifest section. Its two fields are transient and ignored by Jackson,
     * so their values never come from JSON, and online-only and instant-activation are tested only
     * for being non-null.
     */
    @JsonAutoDetect( getterVisibility = JsonAutoDetect.Visibility.NONE,
                     isGetterVisibility = JsonAutoDetect.Visibility.NONE,
                     setterVisibility = JsonAutoDetect.Visibility.NONE )
    public static class ManifestEntry implements Serializable {
        private static final long serialVersionUID = -3825842194251254387L;

        @JsonIgnore
        protected transient Map<String, String> mRequires;

        @JsonIgnore
        protected transient String mVersion;

        @Override
        public boolean equals( Object o ) {
            if ( this == o ) {
                return true;
            }

            // Accepts o only when it is an instance of the receiver's runtime class, then compares
            // the two transient fields. Two entries read from JSON, with both fields null, are
            // equal.
            if ( !( this.getClass().isInstance( o ) ) ) {
                return false;
            }

            final ManifestEntry entry = (ManifestEntry) o;
            return ( Objects.equal( mRequires, entry.mRequires ) && Objects.equal( mVersion, entry.mVersion ) );
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode( new Object[]{ mRequires, mVersion } );
        }

        @Override
        public String toString() {
            return "ManifestEntry{" +
                    "mRequires=" + mRequires +
                    ", mVersion='" + mVersion + '\'' +
                    '}';
        }
    }

    /**
     * Entry whose enabled object carries an android flag; isEnabled is true only when the wrapper
     * exists and that flag is present and true.
     */
    public static class ManifestEntryEnableAware extends ManifestEntry {
        private static final long serialVersionUID = -8484362049990467166L;

        @JsonProperty( "enabled" )
        EnabledWrapper enabledWrapper;

        @Override
        public boolean equals( Object o ) {
            // The cast depends on super.equals having already checked o against the runtime class,
            // since && stops at its false result.
            return super.equals( o ) && Objects.equal(
                    this.enabledWrapper, ( (ManifestEntryEnableAware) o ).enabledWrapper );
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode( new Object[]{ super.hashCode(), enabledWrapper } );
        }

        public boolean isEnabled() {
            return enabledWrapper != null && enabledWrapper.isEnabledForAndroid();
        }

        @Override
        public String toString() {
            return "ManifestEntryEnableAware{" +
                    "mRequires=" + mRequires +
                    ", mVersion='" + mVersion + '\'' +
                    ", enabledWrapper=" + enabledWrapper +
                    '}';
        }

        /**
         * Wraps the android flag; a missing flag counts as disabled.
         */
        private static class EnabledWrapper implements Serializable {
            private static final long serialVersionUID = 5712417639395230155L;

            @JsonProperty( "android" )
            Boolean enabledForAndroid;

            private boolean isEnabledForAndroid() {
                return enabledForAndroid != null && enabledForAndroid;
            }

            @Override
            public boolean equals( Object o ) {
                if ( this == o ) {
                    return true;
                }

                if ( !( o instanceof EnabledWrapper ) ) {
                    return false;
                }

                final EnabledWrapper that = (EnabledWrapper) o;
                return Objects.equal( this.enabledForAndroid, that.enabledForAndroid );
            }

            @Override
            public int hashCode() {
                return ( enabledForAndroid == null ) ? 0 : enabledForAndroid.hashCode();
            }

            @Override
            public String toString() {
                return "EnabledWrapper{" +
                        "enabledForAndroid=" + enabledForAndroid +
                        '}';
            }
        }
    }

    /**
     * Maps each manifest section key to an entry. Within this class, bulk-get is the only section
     * read for its content; the event tests online-only and instant-activation for presence.
     */
    @JsonAutoDetect( getterVisibility = JsonAutoDetect.Visibility.NONE,
                     isGetterVisibility = JsonAutoDetect.Visibility.NONE,
                     setterVisibility = JsonAutoDetect.Visibility.NONE )
    public static class EventManifest implements Serializable {
        private static final long serialVersionUID = -3781691953362164224L;

        @JsonProperty( "context-activatedperson_extensions" )
        protected ManifestEntry contextActivatedPersonExtensions;
        @JsonProperty( "context-fpvault" )
        protected ManifestEntry contextFpVault;
        @JsonProperty( "context-settings" )
        protected ManifestEntry contextSettings;
        @JsonProperty( "activation-flow" )
        protected ManifestEntry activationFlow;
        @JsonProperty( "appscripts" )
        protected ManifestEntry appScripts;
        /**
         * A plain string rather than an entry; PrireRoEvent.getNodeDbUuid reads it.
         */
        @JsonProperty( "db_uuid" )
        protected String nodeDbUuid;
        @JsonProperty( "pax-photo" )
        protected ManifestEntry paxPhoto;
        @JsonProperty( "timezone-configuration" )
        protected ManifestEntry timezoneConfiguration;
        @JsonProperty( "home-blocks" )
        protected ManifestEntry homeBlocksConfig;
        @JsonProperty( "event-lock" )
        protected ManifestEntry eventLock;

        @JsonProperty( "ibeacons" )
        protected ManifestEntry ibeacons;

        @JsonProperty( "event-access-validation" )
        protected ManifestEntry eventAccessValidation;

        @JsonProperty( "instant-activation" )
        public ManifestEntry instantActivation;

        @JsonProperty( "online-only-native-apps" )
        public ManifestEntry onlineOnly;

        @JsonProperty( "bulk-get" )
        public ManifestEntryEnableAware bulkGet;

        @Override
        public boolean equals( Object o ) {
            if ( this == o ) {
                return true;
            }

            if ( !( o instanceof EventManifest ) ) {
                return false;
            }

            EventManifest that = (EventManifest) o;
            // Equal only when every listed field matches; the negated OR chain stops at the first
            // field that differs.
            return !( !Objects.equal( this.nodeDbUuid, that.nodeDbUuid ) ||
                    !Objects.equal( this.activationFlow, that.activationFlow ) ||
                    !Objects.equal( this.appScripts, that.appScripts ) ||
                    !Objects.equal( this.contextActivatedPersonExtensions, that.contextActivatedPersonExtensions ) ||
                    !Objects.equal( this.contextFpVault, that.contextFpVault ) ||
                    !Objects.equal( this.contextSettings, that.contextSettings ) ||
                    !Objects.equal( this.paxPhoto, that.paxPhoto ) ||
                    !Objects.equal( this.timezoneConfiguration, that.timezoneConfiguration ) ||
                    !Objects.equal( this.homeBlocksConfig, that.homeBlocksConfig ) ||
                    !Objects.equal( this.eventLock, that.eventLock ) ||
                    !Objects.equal( this.ibeacons, that.ibeacons ) ||
                    !Objects.equal( this.eventAccessValidation, that.eventAccessValidation ) ||
                    !Objects.equal( this.instantActivation, that.instantActivation ) ||
                    !Objects.equal( this.onlineOnly, that.onlineOnly ) ||
                    !Objects.equal( this.bulkGet, that.bulkGet ) );
        }

        public ManifestEntry getActivationFlow() {
            return activationFlow;
        }

        public ManifestEntry getAppScripts() {
            return appScripts;
        }

        public ManifestEntry getContextActivatedPersonExtensions() {
            return contextActivatedPersonExtensions;
        }

        public ManifestEntry getContextFpVault() {
            return contextFpVault;
        }

        public ManifestEntry getContextSettings() {
            return contextSettings;
        }

        public ManifestEntry getEventAccessValidation() {
            return eventAccessValidation;
        }

        public ManifestEntry getEventLockConfiguration() {
            return eventLock;
        }

        @Nullable
        public ManifestEntry getEventTimezoneConfiguration() {
            return timezoneConfiguration;
        }

        public ManifestEntry getHomeBlocksConfig() {
            return homeBlocksConfig;
        }

        public ManifestEntry getIbeacons() {
            return ibeacons;
        }

        public ManifestEntry getInstantActivation() {
            return instantActivation;
        }

        public String getNodeDbUuid() {
            return nodeDbUuid;
        }

        public ManifestEntry getOnlineOnly() {
            return onlineOnly;
        }

        public ManifestEntry getPaxPhoto() {
            return paxPhoto;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode( new Object[]{
                    this.nodeDbUuid,
                    this.activationFlow,
                    this.appScripts,
                    this.contextActivatedPersonExtensions,
                    this.contextFpVault,
                    this.contextSettings,
                    this.paxPhoto,
                    this.timezoneConfiguration,
                    this.homeBlocksConfig,
                    this.eventLock,
                    this.ibeacons,
                    this.eventAccessValidation
            } );
        }

        /**
         * False when the bulk-get section is absent or its android flag is missing or false.
         */
        public boolean isBulkGetEnabled() {
            return bulkGet != null && bulkGet.isEnabled();
        }

        public void setActivationFlow( ManifestEntry activationFlow ) {
            this.activationFlow = activationFlow;
        }

        public void setAppScripts( ManifestEntry appScripts ) {
            this.appScripts = appScripts;
        }

        public void setContextActivatedPersonExtensions( ManifestEntry contextActivatedPersonExtensions ) {
            this.contextActivatedPersonExtensions = contextActivatedPersonExtensions;
        }

        public void setContextFpVault( ManifestEntry contextFpVault ) {
            this.contextFpVault = contextFpVault;
        }

        public void setContextSettings( ManifestEntry contextSettings ) {
            this.contextSettings = contextSettings;
        }

        public void setEventAccessValidation( ManifestEntry eventAccessValidation ) {
            this.eventAccessValidation = eventAccessValidation;
        }

        public void setEventLockConfiguration( ManifestEntry eventLock ) {
            this.eventLock = eventLock;
        }

        public void setHomeBlocksConfig( ManifestEntry homeBlocksConfig ) {
            this.homeBlocksConfig = homeBlocksConfig;
        }

        public void setIbeacons( ManifestEntry ibeacons ) {
            this.ibeacons = ibeacons;
        }

        public void setPaxPhoto( ManifestEntry paxPhoto ) {
            this.paxPhoto = paxPhoto;
        }

        public void setTimezoneConfiguration( ManifestEntry timezoneConfiguration ) {
            this.timezoneConfiguration = timezoneConfiguration;
        }

        @Override
        public String toString() {
            return "EventManifest{" +
                    "nodeDbUuid='" + nodeDbUuid + '\'' +
                    ", activationFlow=" + activationFlow +
                    ", appScripts=" + appScripts +
                    ", contextActivatedPersonExtensions=" + contextActivatedPersonExtensions +
                    ", contextFpVault=" + contextFpVault +
                    ", contextSettings=" + contextSettings +
                    ", paxPhoto=" + paxPhoto +
                    ", timezoneConfiguration=" + timezoneConfiguration +
                    ", homeBlocksConfig=" + homeBlocksConfig +
                    ", eventLock=" + eventLock +
                    ", ibeacons=" + ibeacons +
                    ", eventAccessValidation=" + eventAccessValidation +
                    ", instantActivation=" + instantActivation +
                    ", onlineOnly=" + onlineOnly +
                    ", bulkGet=" + bulkGet +
                    '}';
        }
    }

    /**
     * Description map whose equality and hash use only the event_key value. Two maps with the same
     * event_key are equal whatever their other entries are, and two maps without one are equal
     * too.
     */
    public static class EventDescriptionMap extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 2701906535528674280L;

        @Override
        public boolean equals( Object o ) {
            if ( this == o ) {
                return true;
            }

            if ( !( o instanceof EventDescriptionMap ) ) {
                return false;
            }

            final EventDescriptionMap that = (EventDescriptionMap) o;
            return Objects.equal( this.get( "event_key" ), that.get( "event_key" ) );
        }

        @Override
        public int hashCode() {
            final Object key = get( "event_key" );
            return ( key == null ) ? 0 : key.hashCode();
        }
    }

    /**
     * First and last name values, each either a plain string or a map that is resolved for the
     * current or event locale.
     */
    public static class PaxName implements Serializable {
        @JsonProperty( "fname" )
        public Object fname;

        @JsonProperty( "lname" )
        public Object lname;

        public PaxName() {
        }

        public PaxName( Object fname, Object lname ) {
            this.fname = fname;
            this.lname = lname;
        }

        /**
         * Strings pass through, maps go through TrHelper for the current or event locale, and any
         * other value, including null, becomes an empty string.
         */
        @NonNull
        private String getStringName( Object name ) {
            if ( name instanceof String ) {
                return CouchTyper.toString( name );
            } else if ( name instanceof Map ) {
                return TrHelper.getInstance().getStringByCurrentOrEventLocale( CouchTyper.toMap( name ) );
            }

            return "";
        }

        @JsonIgnore
        public Object getFirstName() {
            return getStringName( fname );
        }

        @JsonIgnore
        public Object getLastName() {
            return getStringName( lname );
        }

        /**
         * Joins the two names with one space even when a part is empty: fname Ana alone gives "Ana
         * ", and two missing parts give a single space.
         */
        public String getStringUserName() {
            return getFirstName() + " " + getLastName();
        }

        @Override
        public String toString() {
            return getStringUserName();
        }
    }

    /**
     * Sizes in whole mebibytes. getEventSize rounds each input file down separately before adding
     * it.
     */
    public static class EventSize {

        public long dbSize;
        public long attachmentSize;
    }
}
