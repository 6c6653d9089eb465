/*
 * Runs an HTTP server on a free loopback port, started in the constructor before the sample
 * accounts from accounts.json are added, and answers every request through serve, which parses the
 * JSON body and query string, lets route pick a handler by path alone, and turns any exception
 * into a 500 carrying the exception text. State lives in concurrent maps keyed by lower-cased
 * email or by random UUID tokens: emailActivation mails a six-digit PIN under a temporary token
 * that validatePin consumes on a match, confirming or creating the account and issuing a session
 * token; sign-up stores an unconfirmed account until its mailed confirm link is opened; a reset
 * token works once for password/change. Sign-up and password changes need a score of at least 2,
 * e.g. "abcdef1" has two kinds of character and seven characters, so 2 - 1 + 0 gives 1 and is
 * refused. Tests read the codes mailed through outbox or lastCode.
 */
package com.prirero.stubserver.ds;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the directory service (DS): activation config, legal requirements and translations
 * of the sample branding (data files beside this class), accounts with passwords confirmed by a
 * mailed link it serves, email activation with a PIN, password reset tokens, invitations, public
 * login pages (their config's event code: direct access, or an invitation mailed) and a plain
 * single sign-on provider. Mails go to the log and to {@link #outbox}. Paths are the app's API_*
 * constants (BaseNetworkDataSource).
 */
public class DirectoryServiceStub implements Closeable {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final File DATA = new File(System.getProperty("stub.ds.data",
            "stubs/server/com/prirero/stubserver/ds/data"));

    /** One mail sent by the DS: to whom, and the PIN, token, link or event code it carries. */
    public static class Mail {
        public final String to, subject, code;

        Mail(String to, String subject, String code) {
            this.to = to;
            this.subject = subject;
            this.code = code;
        }
    }

    private static class Account {
        String password;
        boolean confirmed;
        final List<String> invitations = new ArrayList<>();
    }

    /** A PIN mailed for an email activation. */
    private static class Pin {
        final String email, code;

        Pin(String email, String code) {
            this.email = email;
            this.code = code;
        }
    }

    public final List<Mail> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Pin> pins = new ConcurrentHashMap<>();          // temporary token -> PIN
    private final Map<String, String> tokens = new ConcurrentHashMap<>();     // session token -> email
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>(); // reset token -> email
    private final Map<String, String> confirmTokens = new ConcurrentHashMap<>(); // sign-up link's token -> email
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public DirectoryServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> sample = JSON.readValue(data("accounts.json"), Map.class);
        sample.forEach((email, a) -> addAccount(email, (String) a.get("password"), ((List<?>) a.get("invitations")).toArray(new String[0])));
    }

    /** The DS base URL, e.g. "http://127.0.0.1:41235/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The invitation listed for a code: the code alone unless told its event (StubServer asks the node). */
    public volatile java.util.function.Function<String, Map<String, Object>> invitationDetails = code -> map("actcode", code);

    /** Adds an account with a confirmed password, invited to the given event codes. */
    public void addAccount(String email, String password, String... invitations) {
        Account account = accounts.computeIfAbsent(email.toLowerCase(), e -> new Account());
        account.password = password;
        account.confirmed = true;
        Collections.addAll(account.invitations, invitations);
    }

    /** The code of the last mail sent to this address, or null. */
    public String lastCode(String email) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to.equalsIgnoreCase(email)) return outbox.get(i).code;
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            @SuppressWarnings("unchecked")
            Map<String, Object> body = raw.length > 0 ? JSON.readValue(raw, Map.class) : new HashMap<>();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            reply = route(exchange.getRequestMethod(), path, query, body, exchange);
        } catch (Exception e) {
            reply = new Reply(500, map("error", String.valueOf(e)));
        }
        System.out.println("[ds] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body : JSON.writeValueAsBytes(reply.body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    /** The app's own activation config file: -Dstub.ds.info names another (e.g. a universal app's). */
    private static String info() {
        return System.getProperty("stub.ds.info", "activation-info.json");
    }

    private static byte[] data(String name) throws IOException {
        return java.nio.file.Files.readAllBytes(new File(DATA, name).toPath());
    }

    private Reply route(String method, String path, Map<String, String> q, Map<String, Object> body, HttpExchange ex) throws IOException {
        switch (path) {
            case "api/v1/activation/info":
                return ok(config(str(q, "branding")));
            case "api/v1/activation/email":
                return emailActivation(str(body, "email"), intValue(body.get("page")));
            case "api/v1/token/validate":
                return validatePin(str(body, "token"), str(body, "code"));
            case "api/v1/token/revoke":
                tokens.remove(str(body, "token"));
                return ok(map("url", "", "fp_ext_id", ""));
            case "api/v1/account/exists": {
                Account a = accounts.get(str(q, "email").toLowerCase());
                return ok(map("exists", a != null && a.confirmed));
            }
            case "api/v1/account/signin": {
                Account a = accounts.get(str(body, "email").toLowerCase());
                if (a == null || !a.confirmed || !a.password.equals(str(body, "password"))) {
                    return ok(map("error", "wrong_password", "token", ""));
                }
                return ok(map("token", newToken(str(body, "email").toLowerCase())));
            }
            case "api/v1/account/signup": {
                String email = str(body, "email").toLowerCase();
                Account existing = accounts.get(email);
                if (existing != null && existing.confirmed || score(str(body, "password")) < 2) return ok(map("ok", false));
                Account a = new Account();
                a.password = str(body, "password");
                accounts.put(email, a);
                String token = UUID.randomUUID().toString();
                confirmTokens.put(token, email);
                mail(email, "Confirm your account", getUrl() + "account/confirm?token=" + token);
                return ok(map("ok", true));
            }
            case "account/confirm": { // the sign-up mail's link, opened by its reader
                String email = confirmTokens.remove(str(q, "token"));
                if (email == null) return new Reply(404, map("error", "invalid_token"));
                accounts.get(email).confirmed = true;
                return ok(map("confirmed", email));
            }
            case "api/v1/account/invitations": {
                String email = tokens.get(str(q, "token"));
                if (email == null) return new Reply(401, map("error_code", 1159, "error_text", "invalid token"));
                Account a = accounts.get(email);
                List<Object> invitations = new ArrayList<>();
                for (String code : a == null ? Collections.<String>emptyList() : a.invitations) invitations.add(invitationDetails.apply(code));
                return ok(map("account", email, "invitations", invitations));
            }
            case "api/v1/password/check":
                return ok(map("score", score(str(body, "password"))));
            case "api/v1/password/reset": {
                String email = str(body, "email").toLowerCase();
                if (!accounts.containsKey(email)) return ok(map("ok", false));
                String token = UUID.randomUUID().toString();
                resetTokens.put(token, email);
                mail(email, "Reset your password", token);
                return ok(map("ok", true));
            }
            case "api/v1/password/change": {
                String email = resetTokens.remove(str(body, "token"));
                if (email == null) return ok(map("ok", false, "error", "invalid_token"));
                if (score(str(body, "newPassword")) < 2) return ok(map("ok", false, "error", "weak_password"));
                accounts.get(email).password = str(body, "newPassword");
                return ok(map("ok", true));
            }
            case "api/v1/events/active":
                return ok(map("events", new ArrayList<>()));
            case "api/v1/public/code":
                return ok(data("public-code.json"));
            case "api/v1/sso/login": {  // the single sign-on provider: any non-empty user signs in; a known one with its password, listing its invitations
                if (str(body, "email").isEmpty() && str(body, "user").isEmpty()) return new Reply(400, map("error", "missing user"));
                String user = str(body, "email") + str(body, "user");
                Account a = accounts.get(user.toLowerCase());
                if (a != null && body.containsKey("password") && !str(body, "password").equals(a.password)) return new Reply(401, map("error", "wrong_password"));
                List<Object> invitations = new ArrayList<>();
                for (String code : a == null ? Collections.<String>emptyList() : a.invitations) invitations.add(invitationDetails.apply(code));
                return ok(map("url", "", "fp_ext_id", newToken(user), "account_name", user, "invitations", invitations));
            }
            default:
                if (path.matches("api/v1/branding/[^/]+/translations")) return ok(data("translations.json"));
                if (path.matches("api/v1/legal/[^/]+")) return legal(str(q, "short_code"));
                Map<String, Object> page = publicPage(path, ex.getRequestHeaders().getFirst("branding"));
                if (page != null) return publicLogin(page, str(body, "email"));
                return new Reply(404, map("error", "not_found", "path", path));
        }
    }

    private static int intValue(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null || o.toString().isEmpty() ? 0 : Integer.parseInt(o.toString());
    }

    private Reply emailActivation(String email, int page) throws IOException {
        if (!email.matches(EMAIL)) return new Reply(400, map("status", "invalid_email"));
        boolean known = accounts.containsKey(email.toLowerCase());
        String token = mailPin(email.toLowerCase());
        Map<String, Object> reply = map("status", "ok", "token", token, "create_account", !known);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> pages = (List<Map<String, Object>>) JSON.readValue(data(info()), Map.class).get("pages");
        Object form = page < pages.size() ? pages.get(page).get("form") : null;
        if (!known && form != null) reply.put("form", form);
        return ok(reply);
    }

    private Reply validatePin(String temporaryToken, String code) {
        Pin pin = pins.get(temporaryToken);
        if (pin == null) return new Reply(412, map("error_code", 1159, "error_text", "expired token"));
        if (!pin.code.equals(code)) return new Reply(401, map("error_code", 1161, "error_text", "wrong PIN"));
        pins.remove(temporaryToken);
        Account account = accounts.computeIfAbsent(pin.email, e -> new Account());
        if (account.password == null) account.password = "";
        account.confirmed = true;
        return ok(map("token", newToken(pin.email)));
    }

    private String newToken(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    private String mailPin(String email) {
        String token = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        pins.put(token, new Pin(email, code));
        mail(email, "Your activation PIN", code);
        return token;
    }

    /** A branding's own activation config where it has one, else the app's (-Dstub.ds.info picks it). */
    private static byte[] config(String branding) throws IOException {
        return new File(DATA, "activation-info-" + branding + ".json").isFile()
                ? data("activation-info-" + branding + ".json") : data(info());
    }

    /** The public login page of the branding's config whose endpoint is this path, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> publicPage(String path, String branding) throws IOException {
        for (Map<String, Object> page : (List<Map<String, Object>>) JSON.readValue(config(branding), Map.class).get("pages")) {
            if ("public_login".equals(page.get("type")) && path.equals(page.get("endpoint"))) return page;
        }
        return null;
    }

    /** A page giving direct access answers the event's link (its code after '?'); others mail the visitor an invitation. */
    private Reply publicLogin(Map<String, Object> page, String email) {
        String code = str(page, "event_code");
        if (Boolean.TRUE.equals(page.get("direct_access"))) return ok(map("url", getUrl() + "event?" + code, "fp_ext_id", ""));
        if (!email.matches(EMAIL)) return new Reply(400, map("error", "invalid_email"));
        mail(email, "Your invitation, type this event code in the app", code);
        return ok(map("url", "", "fp_ext_id", ""));
    }

    private void mail(String to, String subject, String code) {
        outbox.add(new Mail(to, subject, code));
        System.out.println("[ds] mail to " + to + ": " + subject + ": " + code);
    }

    private Reply legal(String shortCode) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> all = JSON.readValue(data("legal-requirements.json"), Map.class);
        Object list = shortCode.isEmpty() ? all.get("app") : all.get(shortCode.toUpperCase());
        return list == null ? new Reply(404, map("error", "no legal requirements")) : ok(list);
    }

    /** 0 (weak) to 4 (strong): length and kinds of characters. */
    static int score(String password) {
        if (password.length() < 6) return 0;
        int kinds = 0;
        for (String re : new String[]{".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*"}) {
            if (password.matches(re)) kinds++;
        }
        return Math.min(4, kinds - 1 + (password.length() >= 10 ? 1 : 0));
    }
}
