/*
 * Listens on a free loopback port that clients use as the node's address. A request whose head is
 * a GET to /api/v1/events/EID/ws with a Sec-WebSocket-Key is upgraded and kept as a peer of that
 * event. Any other request is relayed to the node's HTTP port, with its Connection headers
 * replaced by one saying close. Each peer's text frames are JSON messages that add or drop a
 * signal type in its set, or relay a signal. A signal, whether sent by the node through signal()
 * or by a peer, goes as a text frame to each peer of the same event whose set holds the signal's
 * type, except the peer that sent it. A peer leaves the shared list when its reader ends, after a
 * close frame or a read error.
 */
package com.prirero.stubserver.node;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the node servers' websocket: the node's port. It answers a websocket upgrade to
 * /api/v1/events/EID/ws itself (handshake and frames, RFC 6455) and passes every other request on
 * to the node's HTTP server, one request a connection. A socket registers signal types
 * ({"register": type}, {"unregister": type}); the node, or another socket ({"signal": {...}}),
 * sends {"signal": {"type": type, ...}} to the event's sockets registered for that type.
 */
class SignalSockets {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern WS_PATH = Pattern.compile("^GET /api/v1/events/([^/ ?]+)/ws[ ?]");
    private static final Pattern WS_KEY = Pattern.compile("(?im)^Sec-WebSocket-Key:\\s*(\\S+)");
    private final ServerSocket front;
    private final int backPort;
    private final List<String> log;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-node-front");
        t.setDaemon(true);
        return t;
    });

    private static final class Peer {
        final String eid;
        final OutputStream out;
        final Set<String> types = ConcurrentHashMap.newKeySet();

        Peer(String eid, OutputStream out) {
            this.eid = eid;
            this.out = out;
        }
    }

    SignalSockets(int backPort, List<String> log) throws IOException {
        this.backPort = backPort;
        this.log = log;
        front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int getPort() {
        return front.getLocalPort();
    }

    void close() throws IOException {
        front.close();
        pool.shutdownNow();
    }

    /** Sends a signal to the sockets of an event registered for its type (but its sender's). */
    void signal(String eid, Map<String, Object> signal, Peer from) {
        byte[] text;
        try {
            text = JSON.writeValueAsBytes(Map.of("signal", signal));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        note("WS signal " + signal.get("type"));
        for (Peer peer : peers) {
            if (peer != from && peer.eid.equals(eid) && peer.types.contains(String.valueOf(signal.get("type")))) send(peer, 1, text);
        }
    }

    private void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            Matcher path = WS_PATH.matcher(head);
            Matcher key = WS_KEY.matcher(head);
            if (path.find() && key.find()) {
                webSocket(s, in, path.group(1), key.group(1));
                return;
            }
            try (Socket back = new Socket(InetAddress.getByName("127.0.0.1"), backPort)) {
                String request = head.replaceAll("(?im)^Connection:[^\r\n]*\r\n", "").replaceFirst("\r\n", "\r\nConnection: close\r\n");
                back.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
                pool.execute(() -> {
                    try {
                        in.transferTo(back.getOutputStream());
                    } catch (IOException ignored) {
                        // the answer is complete, or the client went away
                    }
                });
                back.getInputStream().transferTo(s.getOutputStream());
            }
        } catch (Exception e) {
            // the connection ends
        }
    }

    /** The request line and headers, up to the empty line. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            head.append((char) c);
            if (head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) break;
        }
        return head.toString();
    }

    private void webSocket(Socket s, InputStream in, String eid, String key) throws Exception {
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        Peer peer = new Peer(eid, s.getOutputStream());
        peer.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        peers.add(peer);
        note("WS open " + eid);
        try {
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                int b0 = frames.readUnsignedByte();
                int b1 = frames.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) length = frames.readUnsignedShort();
                else if (length == 127) length = frames.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) frames.readFully(mask);
                byte[] data = new byte[(int) length];
                frames.readFully(data);
                for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    send(peer, 8, data);
                    return;
                } else if (opcode == 9) {
                    send(peer, 10, data);
                } else if (opcode == 1) {
                    message(peer, JSON.readValue(data, Map.class));
                }
            }
        } finally {
            peers.remove(peer);
            note("WS close " + eid);
        }
    }

    @SuppressWarnings("unchecked")
    private void message(Peer peer, Map<String, Object> message) {
        if (message.get("register") != null) {
            peer.types.add((String) message.get("register"));
            note("WS register " + message.get("register"));
        } else if (message.get("unregister") != null) {
            peer.types.remove((String) message.get("unregister"));
            note("WS unregister " + message.get("unregister"));
        } else if (message.get("signal") instanceof Map) {
            signal(peer.eid, (Map<String, Object>) message.get("signal"), peer);
        }
    }

    /** A websocket event, in the node's log and on the console. */
    private void note(String line) {
        log.add(line);
        System.out.println("[node] " + line);
    }

    private static void send(Peer peer, int opcode, byte[] data) {
        synchronized (peer) {
            try {
                peer.out.write(0x80 | opcode);
                if (data.length < 126) {
                    peer.out.write(data.length);
                } else if (data.length < 65536) {
                    peer.out.write(126);
                    peer.out.write(data.length >> 8);
                    peer.out.write(data.length & 0xff);
                } else {
                    peer.out.write(127);
                    for (int i = 7; i >= 0; i--) peer.out.write(i >= 4 ? 0 : (data.length >>> (8 * i)) & 0xff);
                }
                peer.out.write(data);
                peer.out.flush();
            } catch (IOException e) {
                // the socket has gone; its reader removes it
            }
        }
    }
}
