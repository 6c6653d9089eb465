/*
 * Activates an event from an activation code. doInBackground posts the code, app manifest,
 * language, blocker agreement, pax details and accepted legal-requirement ids to the node. The
 * reply is then either handed to the subclass as blockers or turned into a PrireRoEvent. That
 * event reuses a stored event with the same event and person ids and gets its local database
 * opened. If the manifest defines an access validation script, the event is checked against it
 * while it is briefly set as the application's active event. Failures are raised as
 * BackEndException with a numeric code and either a translation key or a message from the server.
 */
package com.prirero.android.fragments.sync.task;

import com.couchbase.lite.Misc;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoNode;
import com.prirero.android.api.PrireRoServer;
import com.prirero.android.api.exceptions.DatabaseAccessException;
import com.prirero.android.dto.BlockersInfo;
import com.prirero.android.dto.EventInfo;
import com.prirero.android.dto.NodeInfo;
import com.prirero.android.dto.appscripts.AccessCheckErrorResult;
import com.prirero.android.dto.appscripts.AccessCheckInfo;
import com.prirero.android.dto.appscripts.ScriptResultInfo;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.services.gcm.content.MessageInfo;
import com.prirero.android.tasks.BackEndTask;
import com.prirero.android.tasks.LocalDbTask;
import com.prirero.android.utils.IoUtils;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.ActivationEvent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Subclasses decide how blockers are handled; the task result is the activated event, or null when
 * blockers came back instead.
 */
public abstract class ActivateByCodeTask extends BackEndTask<NodeInfo, Integer, PrireRoEvent> implements IoUtils.CopyListener
{

    protected static final String TAG = "ActivateByCodeTask";

    /**
     * Keys of the activation request body built in doInBackground.
     */
    private static final String AGREED_BLOCKERS_PARAM = "agreed_blockers";
    private static final String PAX_FIELD_PARAM = "pax_field";
    private static final String PAX_VALUE_PARAM = "pax_value";
    private static final String LANGUAGE_PARAM = "language";
    private static final String CODE_PARAM = "code";
    private static final String APP_MANIFEST_PARAM = "app_manifest";
    private static final String APP_LEGAL_REQUIREMENT_ACCEPTED_IDS_PARAM = "app_legal_requirements_ids";
    private static final String EVENT_LEGAL_REQUIREMENT_ACCEPTED_IDS_PARAM = "event_legal_requirements_ids";

    /**
     * Called from doInBackground with the parsed blockers, after which the task returns null; this
     * callback is what tells a blockers result apart from an activation.
     */
    protected abstract void onBlockersReceived(BlockersInfo blockersInfo);

    private final PrireRoApplication prireRoApplication = PrireRoApplication.getInstance();
    private final ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();

    /**
     * Turns bytes copied into a 0–100 percentage and always lets the copy continue. The long casts
     * stop bytesCopied*100 from overflowing int on copies above about 21 MB; for example, 512 of
     * 2048 bytes publishes 25.
     */
    @Override
    public boolean onBytesCopied(int bytesCopied, int totalBytes) {
        publishProgress((int)(((long) bytesCopied)*100/((long)totalBytes)));
        return true;
    }


    @Override
    protected PrireRoEvent doInBackground(NodeInfo... args) throws IOException {
        // Only the first NodeInfo argument is used.
        NodeInfo nodeInfo = args[0];

        Map<String,Object> body = new HashMap<>();
        body.put(CODE_PARAM, nodeInfo.getActivationCode());
        body.put(APP_MANIFEST_PARAM, prireRoApplication.getAppManifest());
        body.put(LANGUAGE_PARAM, DeviceHelper.getSystemIso639Language());
        body.put(AGREED_BLOCKERS_PARAM, nodeInfo.isBlockersAgreed());
        body.put(PAX_FIELD_PARAM, nodeInfo.getActivationPlus().getPaxField());
        body.put(PAX_VALUE_PARAM, nodeInfo.getActivationPlus().getPaxValue());
        body.put(APP_LEGAL_REQUIREMENT_ACCEPTED_IDS_PARAM, getAppLegalRequirementsAcceptedIds(prireRoApplication));
        body.put(EVENT_LEGAL_REQUIREMENT_ACCEPTED_IDS_PARAM, getEventLegalRequirementsAcceptedIds(prireRoApplication));

        final Response activateResponse;
        try {
            // An SSL failure maps to 1172 with a no-retry key and any other I/O failure to 1159.
            // The SSLException catch must come first because SSLException is itself an
            // IOException.
            activateResponse = PrireRoNode.activate(nodeInfo, body);
        } catch (SSLException e){
            throw new BackEndException(1172,
                    "instantiation.activation_assistance_noretry", e);
        } catch (IOException ex) {
            throw new BackEndException(1159,
                    "instantiation.activation_connectivity_problem", ex);
        }

        // The whole body is read as text and passed to validate before any parsing.
        String infoString = activateResponse.body().string();
        validate(infoString, activateResponse, nodeInfo);

        // Any reply whose text contains "blockers" anywhere is treated as a blockers reply; it is
        // parsed and passed on, and no event is created.
        if (infoString.contains("blockers")) {
            onBlockersReceived(objectMapper.readValue(infoString, BlockersInfo.class));
            return null;
        }

        EventInfo eventInfo;
        try {
            eventInfo = objectMapper.readValue(infoString, EventInfo.class);

        } catch (Exception ex) {
            // Any failure to parse the event info becomes code 1155.
            throw new BackEndException(1155,
                    "instantiation.activation_assistance", ex);
        }

        Timber.v("Activated event info: " + eventInfo);
        PrireRoEvent activatedEvent = createEventDocument(nodeInfo.getNodeUrl(), eventInfo, nodeInfo.getActivationCode());

        // Access validation runs after the local database is opened. If it throws, nothing below
        // runs, so the accepted event legal-requirement ids are kept and no activation is tracked.
        validateEventAccess(activatedEvent);

        clearEventLegalRequirementsAcceptedIds(prireRoApplication);
        trackAnalyticActivationEventIfNotInstalled(activatedEvent);

        return activatedEvent;
    }

    /**
     * Builds the event from the reply. It reuses a stored event whose event and person ids match,
     * ignoring case, so that event's other stored state is kept; only a brand-new event is marked
     * as not yet initially loaded.
     */
    private PrireRoEvent createEventDocument(String nodeUrl, EventInfo eventInfo, String activationCode) throws IOException {
        MeDoc aMeDoc = MeDoc.getMeDocSync();
        PrireRoServer server = this.prireRoApplication.getDeviceServer();
        final String eventId = eventInfo.getEventId();
        final String personId = eventInfo.getPersonId();

        PrireRoEvent event = null;
        for (PrireRoEvent aPrireRoEvent : aMeDoc.getEvents().values()) {
            final String aEventId = aPrireRoEvent.getEventId();
            final String aPersonId = aPrireRoEvent.getPersonId();
            if (aEventId.equalsIgnoreCase(eventId) && aPersonId.equalsIgnoreCase(personId)) {
                event = aPrireRoEvent;
                break;
            }
        }
        if(event == null) {
            event = new PrireRoEvent();
            event.setInitialLoadCompleted(false);
        }
        event.setServerAuthKey(eventInfo.getAuthenticationKey());
        event.setNodeUrl(nodeUrl);
        event.setEventId(eventId);
        event.setManifest(eventInfo.getAppManifest());
        event.setPersonId(personId);
        event.setPrivateKey(eventInfo.getPrivateKey());
        event.setKickbacks(eventInfo.getKickbacks());
        event.setBeforeStarts(eventInfo.getBeforeStarts());
        event.setStartWith(eventInfo.getStartWith());
        event.setActcode(activationCode);
        // The short code is the first three characters, so the activation code needs at least
        // three characters or substring throws.
        event.setShortcode(activationCode.substring(0, 3));
        event.setRcouchSyncEnabled(eventInfo.getReplsettings().isRcouchSyncEnabled());
        event.setMixPanelPid(eventInfo.getMixPanelPid());
        // The server's activation UUID is kept when present; otherwise a new one is generated with
        // its hyphens removed.
        String uuid =  eventInfo.getActivationUuid()!=null ? eventInfo.getActivationUuid() : Misc.TDCreateUUID().replace("-","");
        event.setActivationUuid(uuid);

        final String localDatabaseName = PrireRoApi.getEventLocalDatabaseName(event);

        ReportingUtils.setUsername(event.getReportingUsername());
        PrireRoDatabase eventLocalDatabase;
        try {
            // The database name is derived from the event; a DatabaseAccessException becomes code
            // 1204.
            eventLocalDatabase = server.openDatabase(localDatabaseName, true);
        } catch (DatabaseAccessException e) {
            throw new BackEndException(1204, "instantiation.activation_assistance", e);
        }
        event.setDeviceDatabase(eventLocalDatabase);
        return event;
    }

    private void clearEventLegalRequirementsAcceptedIds(PrireRoApplication prireRoApplication) {
        LegalRequirementsManagerImpl.INSTANCE.clearEventLegalRequirementsAcceptedIds(prireRoApplication);
    }

    private Set<String> getEventLegalRequirementsAcceptedIds(PrireRoApplication prireRoApplication) {
        return LegalRequirementsManagerImpl.INSTANCE.getEventLegalRequirementsAcceptedIds(prireRoApplication);
    }

    private Set<String> getAppLegalRequirementsAcceptedIds(PrireRoApplication prireRoApplication) {
        return LegalRequirementsManagerImpl.INSTANCE.getAppLegalRequirementsAcceptedIds(prireRoApplication);
    }

    /**
     * Compares against events already stored in MeDoc, so only the first activation of a code is
     * tracked. If MeDoc cannot be read, the error is logged and tracking is skipped without
     * failing the activation.
     */
    private void trackAnalyticActivationEventIfNotInstalled(PrireRoEvent aEvent) {
        try {
            MeDoc aMeDoc = MeDoc.getMeDocSync();
            // An event counts as installed when one with the same activation code is already stored
            boolean alreadyInstalled = false;
            for (PrireRoEvent aPrireRoEvent : aMeDoc.getEvents().values()) {
                if (aEvent.getActcode().equalsIgnoreCase(aPrireRoEvent.getActcode())) {
                    alreadyInstalled = true;
                    break;
                }
            }
            if (!alreadyInstalled) {
                AnalyticManager.getInstance().add(new ActivationEvent(aEvent.getEventId(), aEvent.getPersonId(), PrireRoApplication.getInstance().getAppBranding()));
            }
        } catch (LocalDbTask.LocalDbException e) {
            Timber.e(e);
        }
    }


    /**
     * Returns normally only when no validation script is defined or the script reports SUCCESSFUL;
     * every other outcome throws BackEndException.
     */
    private void validateEventAccess(PrireRoEvent event) throws BackEndException {
        // AppScript to perform user access validation is not defined in manifest, so skip validation
        if(event.getEventManifest().getEventAccessValidation() == null) {
            return;
        }

        // The event stays active while the access script is called. It is reset when validation
        // ends, whether it passes or throws.
        prireRoApplication.setActiveEvent(event);
        try {

        // The script receives the event and person ids wrapped under a "params" key.
        final String appScriptUrl = PrireRoApi.getNodeAppScriptUrl(event, "event-access-validation/event-access-restrictions");
        Response response;
        try {
            RemoteUrlLoader urlLoader = new RemoteUrlLoader(appScriptUrl);

            Map<String,Object> params = new HashMap<>();
            params.put("eid", event.getEventId());
            params.put("pid", event.getPersonId());

            Map<String,Object> body = new HashMap<>();
            body.put("params", params);

            // Timeouts map to 1504 and other I/O failures to 1174. The timeout catch comes first
            // because SocketTimeoutException is a subclass of IOException.
            response = urlLoader.post(body);
        } catch (SocketTimeoutException e) {
            throw new BackEndException(1504, "instantiation.activation_connectivity_problem", e);
        } catch (IOException e) {
            throw new BackEndException(1174, "instantiation.activation_connectivity_problem", e);
        }

        // A non-2xx status is logged and the response is closed before throwing 1174, since its
        // body is never read.
        if (!response.isSuccessful()) {
            Timber.e("Unable to check access right. Status code: " + response.code() + ", "
                    + "status message: " + response.message() + " at url: " + appScriptUrl);
            response.close();
            throw new BackEndException(1174, "instantiation.activation_assistance");
        }

        String responseBody;
        try {
            // A failure to read or parse the body gives code 1160.
            responseBody = response.body().string();
        } catch (IOException e) {
            throw new BackEndException(1160, "instantiation.activation_assistance", e);
        }

        AccessCheckInfo scriptResult;
        try {
            scriptResult = objectMapper.readValue(responseBody, AccessCheckInfo.class);
        } catch (Exception e) {
            throw new BackEndException(1160, "instantiation.activation_assistance", e);
        }

        // A failed result whose status is defined and that carries data throws 1173 with the
        // script's own message title and body. An UNDEFINED status or missing data throws 1174,
        // with the raw result in the cause.
        if(scriptResult.getScriptResultStatus() != ScriptResultInfo.ScriptResultStatus.SUCCESSFUL) {
            if(scriptResult.getScriptResultStatus() != ScriptResultInfo.ScriptResultStatus.UNDEFINED && scriptResult.hasResultData()) {
                MessageInfo messageInfo = scriptResult.getScriptResult().getMessageInfo();
                throw new BackEndException(1173,
                        messageInfo.getTitle(),
                        messageInfo.getBody());
            } else {
                throw new BackEndException(1174,
                        "instantiation.activation_assistance",
                        new IllegalArgumentException("Unable to process validation error message: " +
                                scriptResult.getScriptRawResultObj()));
            }
        }

        } finally {
            // Clean up
            prireRoApplication.setActiveEvent(null);
        }
    }
}
