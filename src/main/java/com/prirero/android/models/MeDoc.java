package com.prirero.android.models;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.PrireRoConstants;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.helpers.TimeHelper;
import com.prirero.android.tasks.LocalDbTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The app's own state, kept as the document "me" of the app's local database: the installed
 * events (by event and person), the accounts (by id), the events' lock data, whether the user was
 * unboarded and the public app code. The last one read or saved is cached.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeDoc extends PrireRoDocument {
    static final String ME_DOC_ID = "me";
    private static MeDoc cachedMeDocument;

    @JsonProperty("events")
    private Map<String, PrireRoEvent> events = new LinkedHashMap<>();
    @JsonProperty("accounts")
    private Map<String, AccountType> accounts = new LinkedHashMap<>();
    @JsonProperty("lock_data")
    private Map<String, Object> lockData = new LinkedHashMap<>();
    @JsonProperty("unboarded")
    private boolean unboarded;
    @JsonProperty("public_app_code")
    private String publicAppCode;

    private static PrireRoDatabase getDatabase() throws IOException {
        return PrireRoApplication.getInstance().getDeviceServer().openDatabase(PrireRoConstants.CBLITE_DB_NAME, true);
    }

    /**
     * Reads the stored me document (a new empty one before the first save) and caches it.
     */
    public static synchronized MeDoc getMeDocSync() throws LocalDbTask.LocalDbException {
        try {
            MeDoc meDoc;
            try {
                meDoc = getDatabase().get(MeDoc.class, ME_DOC_ID);
            } catch (DatabaseOperationException e) {
                if (e.getStatusCode() != 404) {
                    throw e;
                }
                meDoc = new MeDoc();
                meDoc.setId(ME_DOC_ID);
            }
            cachedMeDocument = meDoc;
            return meDoc;
        } catch (IOException e) {
            throw new LocalDbTask.LocalDbException(1400, "general.operation_failed", e);
        }
    }

    /**
     * The me document read in the background.
     */
    public static Single<MeDoc> get() {
        return Single.fromCallable(MeDoc::getMeDocSync).subscribeOn(Schedulers.io());
    }

    /**
     * The cached me document, read when none is cached yet (empty when it cannot be read).
     */
    public static synchronized MeDoc getCachedMeDocument() {
        if (cachedMeDocument == null) {
            try {
                return getMeDocSync();
            } catch (LocalDbTask.LocalDbException e) {
                Timber.e(e, "Unable to read the me document");
                MeDoc empty = new MeDoc();
                empty.setId(ME_DOC_ID);
                return empty;
            }
        }
        return cachedMeDocument;
    }

    public static Completable put(MeDoc meDoc) {
        return meDoc.save();
    }

    /**
     * Reads the me document, stores the active event's current state in it and saves it, in the
     * background; a failure is only logged.
     */
    public static void getAndSaveAsync() {
        get().doOnSuccess(meDoc -> {
            PrireRoEvent active = PrireRoApplication.getInstance().getActiveEvent();
            if (active != null) {
                meDoc.events.put(getEventKey(active), active);
            }
        }).flatMapCompletable(MeDoc::save)
                .subscribe(() -> { }, e -> Timber.e(e, "Unable to save the me document"));
    }

    /**
     * The name of the event's own cache directory: one per event and person.
     */
    public static String getEventUniqueCacheDirName(PrireRoEvent event) {
        return event.getEventId() + "_" + event.getPersonId();
    }

    private static String getEventKey(PrireRoEvent event) {
        return getEventUniqueCacheDirName(event);
    }

    /**
     * Writes this document and caches it. Every writer writes the whole document it has just read,
     * so when another one saved since (a conflict), this one goes over the stored revision.
     */
    public Completable save() {
        return Completable.fromAction(() -> {
            synchronized (MeDoc.class) {
                setId(ME_DOC_ID);
                try {
                    getDatabase().create(this);
                } catch (DatabaseOperationException e) {
                    if (e.getStatusCode() != 409) throw e;
                    setRevision(getDatabase().get(MeDoc.class, ME_DOC_ID).getRevision());
                    getDatabase().create(this);
                }
                cachedMeDocument = this;
            }
        }).subscribeOn(Schedulers.io());
    }

    @JsonIgnore
    public Map<String, PrireRoEvent> getEvents() {
        return events;
    }

    @JsonIgnore
    public Map<String, AccountType> getAccounts() {
        return accounts;
    }

    /**
     * The installed events, in installation order.
     */
    @JsonIgnore
    public List<PrireRoEvent> getInstalledEventsData() {
        return new ArrayList<>(events.values());
    }

    /**
     * The installed event of that event and person (ids compared ignoring case), or null.
     */
    @Nullable
    public PrireRoEvent getEvent(String eventId, String personId) {
        for (PrireRoEvent event : events.values()) {
            if (event.getEventId().equalsIgnoreCase(eventId) && event.getPersonId().equalsIgnoreCase(personId)) {
                return event;
            }
        }
        return null;
    }

    /**
     * The installed event activated with that code or short code (ignoring case), or null.
     */
    @Nullable
    public PrireRoEvent getEvent(String code) {
        for (PrireRoEvent event : events.values()) {
            if (code.equalsIgnoreCase(event.getActcode()) || code.equalsIgnoreCase(event.getShortCode())) {
                return event;
            }
        }
        return null;
    }

    public List<PrireRoEvent> getEventsByEventId(String eventId) {
        List<PrireRoEvent> found = new ArrayList<>();
        for (PrireRoEvent event : events.values()) {
            if (event.getEventId().equalsIgnoreCase(eventId)) {
                found.add(event);
            }
        }
        return found;
    }

    public void removeEvent(PrireRoEvent event) {
        events.remove(getEventKey(event));
        lockData.remove(getEventKey(event));
    }

    public boolean hasEventsOrAccounts() {
        return !events.isEmpty() || !accounts.isEmpty();
    }

    /**
     * The event's lock data as stored now (read afresh), or null when the event has no lock or its
     * code has expired (its "expires_at", in seconds; 0: never).
     */
    @Nullable
    public Object getLockData(PrireRoEvent event) throws LocalDbTask.LocalDbException {
        Object data = getMeDocSync().lockData.get(getEventKey(event));
        Object expiresAt = data instanceof Map ? ((Map<?, ?>) data).get("expires_at") : null;
        long at = expiresAt instanceof Number ? ((Number) expiresAt).longValue() : 0;
        return at > 0 && at <= TimeHelper.currentTimeSeconds() ? null : data;
    }

    /** Stores (or, with null, removes) the event's lock data; save() keeps it. */
    public void setLockData(PrireRoEvent event, @Nullable Object data) {
        if (data == null) lockData.remove(getEventKey(event));
        else lockData.put(getEventKey(event), data);
    }

    /**
     * Adds (or replaces) the email account with its token, then saves.
     */
    public Completable storeEmailAccount(String email, String token) {
        AccountType account = new AccountType();
        account.id = email;
        account.token = token;
        account.type = AccountType.Type.Email;
        accounts.put(email, account);
        return save();
    }

    @JsonIgnore
    public boolean isUnboarded() {
        return unboarded;
    }

    @JsonIgnore
    public void setUnboarded(boolean unboarded) {
        this.unboarded = unboarded;
    }

    @JsonIgnore
    public String getPublicAppCode() {
        return publicAppCode;
    }

    /**
     * An account the events list loads invitations for.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AccountType implements java.io.Serializable {
        public enum Type {Email, ThirdPartyClient, AccountLogin}

        @JsonProperty("id")
        public String id;
        @JsonProperty("token")
        public String token;
        @JsonProperty("type")
        public Type type;
        @JsonProperty("endpoint")
        public String endpoint;
        @JsonProperty("credentials")
        public Map<String, Object> credentials;
        @JsonProperty("max_refresh_delay_in_sec")
        public long maxRefreshDelayInSec;
    }
}
