/*
 * Accepts connections on a daemon thread and serves each one on its own daemon thread. The request
 * line, headers (names lowercased) and body, plain or chunked, are read and passed to
 * CouchRouter.handle, and the response is written back before the socket closes.
 */
package com.couchbase.lite.listener;

import com.couchbase.lite.Manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's HTTP listener: a small HTTP/1.1 server on a localhost port
 * (one request per connection) that hands each request to a CouchRouter over the manager's
 * databases.
 */
public class LiteListener {
    private final ServerSocket socket;
    private final CouchRouter router;
    private volatile boolean running = true;

    public LiteListener(Manager manager, int port) throws IOException {
        this.router = new CouchRouter(manager);
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "cbl-listener-" + getPort());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "cbl-listener-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers);
            CouchRouter.Response r = router.handle(parts[0], parts[1], headers, body);
            // Each connection carries one request and ends with "Connection: close", and the
            // reason phrase is only "OK" or "Error". A standard HTTP/1.1 server would keep
            // connections alive and send a phrase for each status.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + " " + (r.status < 400 ? "OK" : "Error") + "\r\n");
            head.append("Content-Type: ").append(r.contentType).append("\r\n");
            if (r.etag != null) head.append("ETag: \"").append(r.etag).append("\"\r\n");
            head.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(parts[0])) out.write(r.body);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) throw new IOException("truncated body");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') return line.toString("ISO-8859-1").replaceAll("\r$", "");
            line.write(b);
        }
        return line.size() == 0 ? null : line.toString("ISO-8859-1");
    }
}
