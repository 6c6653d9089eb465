/*
 * Keeps one process-wide OkHttp WebSocket to the event's node server and routes incoming signals
 * to registered listeners by signal type. Opening is lazy: openIfEnabledWithSignalMessage reads
 * the event database's "config" document and creates the socket only when that document enables
 * web sockets. After creating the socket it sends an optional pending signal and a register
 * message for every listener. Listeners and registered signal types are static, so they outlive
 * socket closes and are registered again on reopen; closeWebSocketAndRemoveListeners clears both.
 * PrireRoWebSocketListener answers primus pings and parses JSON messages, delivering each "signal"
 * map to the listeners whose type matches.
 */
package com.prirero.android.utils.websockets;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.websockets.model.RegisterToSignalMessage;
import com.prirero.android.utils.websockets.model.SendSignalMessage;
import com.prirero.android.utils.websockets.model.UnregisterFromSignalMessage;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import timber.log.Timber;

public class WebSocketManager {

    /**
     * Copy-on-write, so the socket callback thread can iterate while listeners are added or
     * removed; contains and remove match by listener id through AppWebSocketListener.equals.
     */
    private static List<AppWebSocketListener> appWebSocketListeners = new CopyOnWriteArrayList<>();
    /**
     * A type is recorded when its first listener is added, whether or not a socket existed to
     * carry the register message; reopening sends registrations from the listener list instead.
     */
    private static List<String> signalsRegistered = new ArrayList<>();
    /**
     * Created on the first getInstance call; the send helpers synchronize on it.
     */
    private static WebSocketManager instance;
    private WebSocket webSocket;
    /**
     * Set true when the socket is created from config, and set false only by the socket's closing
     * and closed callbacks, not by closeWebSocket.
     */
    private boolean webSocketOpened;
    private Disposable configDocumentDisposable;

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    private void sendRegisterToSignal(RegisterToSignalMessage registerToSignalMessage) {
        // Sends are serialized on the singleton; with no socket, nothing is sent.
        synchronized(WebSocketManager.instance) {
            if (webSocket != null) {
                webSocket.send(registerToSignalMessage.toString());
            }
        }
    }

    private void sendUnregisterToSignal(UnregisterFromSignalMessage unregisterFromSignalMessage) {
        synchronized(WebSocketManager.instance) {
            if (webSocket != null) {
                webSocket.send(unregisterFromSignalMessage.toString());
            }
        }
    }

    /**
     * A listener with an id already present is ignored. The register message goes out only for the
     * first listener of a type, so two "chat" listeners produce one message.
     */
    public void addAppWebSocketListener(AppWebSocketListener socketListener) {
        if (appWebSocketListeners.contains(socketListener)) {
            return;
        }
        appWebSocketListeners.add(socketListener);
        if (!signalsRegistered.contains(socketListener.getSignalType())) {
            sendRegisterToSignal(new RegisterToSignalMessage(socketListener.getSignalType()));
            signalsRegistered.add(socketListener.getSignalType());
        }
    }

    /**
     * Sends one unregister message per listener, so a type shared by two listeners goes out twice,
     * then closes and drops the reference so the next open builds a new socket. Listeners and
     * registered types are kept.
     */
    public void closeWebSocket(int code, String reason) {
        if (webSocket != null) {
            for (AppWebSocketListener listener : appWebSocketListeners) {
                webSocket.send(new UnregisterFromSignalMessage(listener.getSignalType()).toString());
            }
            webSocket.close(code, reason);
            webSocket = null;
        }
    }

    public void closeWebSocketAndRemoveListeners(int code, String reason) {
        closeWebSocket(code, reason);
        appWebSocketListeners.clear();
        signalsRegistered.clear();
    }

    @VisibleForTesting
    public WebSocket createWebSocket(Request request, PrireRoApplication application) {
        // The new PrireRoWebSocketListener's callbacks update this manager's opened flag and
        // deliver signals to the static listener list.
        return application.getHttpClient().newWebSocket(request, new PrireRoWebSocketListener());
    }

    @VisibleForTesting
    public PrireRoEvent getActiveEvent() {
        return PrireRoApplication.getInstance().getActiveEvent();
    }

    @VisibleForTesting
    public PrireRoApplication getPrireRoApplication() {
        return PrireRoApplication.getInstance();
    }

    @VisibleForTesting
    public String getWebSocketUrl(PrireRoEvent activeEvent) {
        return PrireRoApi.getNodeWebSocketUrl(activeEvent);
    }

    @VisibleForTesting
    public WebSocket initWebSocket(PrireRoEvent activeEvent) {
        // The URL comes from the event, and the event's server auth key is sent as the
        // X-Auth-Token header.
        return createWebSocket(
            initWebSocketRequest(getWebSocketUrl(activeEvent), activeEvent.getServerAuthKey()),
                getPrireRoApplication());
    }

    @VisibleForTesting
    public Request initWebSocketRequest(String url, String authToken) {
        return new Request.Builder().url(url).addHeader("X-Auth-Token", authToken).build();
    }

    public boolean isWebSocketOpened() {
        return webSocketOpened;
    }

    public void openIfEnabled() {
        openIfEnabledWithSignalMessage(null);
    }

    @VisibleForTesting
    public void openIfEnabledWithSignalMessage(@Nullable Map<String, ?> signalMessage) {
        if (webSocket != null) {
            // WebSocket opened
            return;
        }
        PrireRoEvent activeEvent = getActiveEvent();
        if ((activeEvent == null) || (activeEvent.getEventDatabase() == null)) {
            return;
        }
        // The config read is asynchronous, so socket creation and the pending signal wait for it.
        // If config disables web sockets, nothing opens and the pending signal is dropped. Errors
        // are only logged.
        configDocumentDisposable = activeEvent
                .getEventDatabase()
                .getR(ConfigDocument.class, "config")
                .subscribe(configDocument -> {

                    if (!configDocument.isWebSocketEnabled()) {
                        return;
                    }

                    // Assigned before sendSignal runs, so that call sends directly instead of
                    // starting another open attempt.
                    webSocket = initWebSocket(activeEvent);
                    webSocketOpened = true;

                    if (signalMessage != null) {
                        sendSignal(signalMessage);
                    }

                    // Registers every current listener on the new socket, which also covers
                    // listeners added while no socket existed.
                    for (AppWebSocketListener appWebSocketListener : appWebSocketListeners) {
                        webSocket.send(new RegisterToSignalMessage(
                                appWebSocketListener.getSignalType()).toString());
                    }
                }, Timber::w);
    }

    /**
     * Removal is by listener id. The type is unregistered only when no remaining listener uses it,
     * so removing one of two "chat" listeners sends nothing.
     */
    public void removeAppWebSocketListener(AppWebSocketListener socketListener) {
        appWebSocketListeners.remove(socketListener);
        for (AppWebSocketListener other : appWebSocketListeners) {
            if (other.getSignalType().equals(socketListener.getSignalType())) {
                return;
            }
        }
        if (signalsRegistered.contains(socketListener.getSignalType())) {
            sendUnregisterToSignal(new UnregisterFromSignalMessage(socketListener.getSignalType()));
            signalsRegistered.remove(socketListener.getSignalType());
        }
    }

    /**
     * A signal without "type" throws. With no socket, the signal is handed to the open path and
     * sent only once config enables the socket; otherwise it is sent at once wrapped in
     * SendSignalMessage.
     */
    public void sendSignal(Map<String, ?> signal) {
        if (signal.get("type") == null) {
            throw new IllegalStateException("A signal needs to have a type");
        }
        if (webSocket == null) {
            openIfEnabledWithSignalMessage(signal);
            return;
        }
        synchronized(WebSocketManager.instance) {
            webSocket.send(new SendSignalMessage(signal).toString());
        }
    }

    /**
     * Base class for subscribers, with onSignalReceived as an empty hook to override. Equality
     * uses listenerId only, so two listeners with the same id but different types count as one.
     */
    public static class AppWebSocketListener {

        protected String listenerId;
        protected String signalType;

        public AppWebSocketListener(String listenerId, String signalType) {
            this.listenerId = listenerId;
            this.signalType = signalType;
        }

        protected void onSignalReceived(Map<? extends String, ?> signal) {

        }

        @Override
        public boolean equals(Object otherListener) {
            if (!(otherListener instanceof AppWebSocketListener)) {
                return false;
            }
            return listenerId.equals(((AppWebSocketListener) otherListener).getListenerId());
        }

        public String getListenerId() {
            return listenerId;
        }

        public String getSignalType() {
            return signalType;
        }
    }

    @VisibleForTesting
    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    class PrireRoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Timber.v("PrireRoWebSocketListener#onOpen()");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Timber.v("PrireRoWebSocketListener#onMessage(webSocket, String)" + text);
            // Primus heartbeat: the text is echoed back with every "ping" replaced by "pong", so
            // "primus::ping::5" becomes "primus::pong::5".
            if (text.contains("primus::ping")) {
                webSocket.send(createPongResponse(text));
            } else {
                try {
                    ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();
                    // Other text is parsed as a JSON object. Only messages with a "signal" field
                    // reach listeners, and that field's "type" is compared with each listener's
                    // signalType.
                    Map<String, ?> message = objectMapper.readValue(text, Map.class);
                    Object signal = message.get("signal");
                    if (signal != null) {
                        Map<? extends String, ?> signalMap = objectMapper.convertValue(signal,
                                Map.class);
                        String signalType = CouchTyper.toString(signalMap.get("type"));
                        for (AppWebSocketListener listener : appWebSocketListeners) {
                            if (signalType.equals(listener.signalType)) {
                                listener.onSignalReceived(signalMap);
                            }
                        }
                    }
                } catch (IOException e) {
                    Timber.w("Unable to get signal for websocket message");
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Timber.v("PrireRoWebSocketListener#onMessage(WebSocket, ByteString)");
        }

        /**
         * Both closing and closed clear the opened flag but leave the socket reference set, so
         * openIfEnabled still returns early until closeWebSocket nulls it.
         */
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Timber.v("PrireRoWebSocketListener#onClosing()");
            webSocketOpened = false;
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Timber.v("PrireRoWebSocketListener#onClosed()");
            webSocketOpened = false;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            // Failure is only logged; the opened flag and the socket reference stay as they were.
            Timber.e(t);
        }

        private String createPongResponse(String text) {
            Timber.v("Send pong response to primus");
            return text.replace("ping", "pong");
        }
    }
}
