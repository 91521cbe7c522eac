// Stands in for the app's backend at https://api.sample-dating.example (network/URL.kt), which cannot be
// had: a small local server on 127.0.0.1 with its state in memory. Rest.java holds the REST rules of
// network/ApiService.kt, Chat.java the chat calls of the SendBird stand-in; this file is the HTTP side,
// the SMS outbox (GET /outbox?phoneNumber=) and the members' photos (GET /images/{id}).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {

    /** One grey pixel, served for a member without photo bytes. */
    static final byte[] BLANK_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    /** REST answers leave out null fields (the app's models keep their defaults then); chat answers keep them. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Gson GSON_NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    final Rest rest;
    final Chat chat;

    private LocalServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.url = "http://127.0.0.1:" + http.getAddress().getPort();
        this.rest = new Rest(url);
        this.chat = new Chat(rest);
        rest.chat = chat;
        rest.seed(new java.io.File("stubs/server/members.json"));
    }

    /** Starts a server with fresh state on 127.0.0.1:port (0 = any free port). */
    public static LocalServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            });
            LocalServer server = new LocalServer(http, pool);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return url;
    }

    /** A new release of the app is published: the version call announces it from now on. */
    public void release(String current, String minimum) {
        rest.currentVersion = current;
        rest.minimumVersion = minimum;
    }

    /** The push tokens a member's app gave the server and the chat, in that order. */
    public List<String> pushTokens(int memberId) {
        Rest.Member m = rest.members.get(memberId);
        return Arrays.asList(m.pushToken, chat.pushTokens.get(String.valueOf(memberId)));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    /** One request as the rules see it. */
    static final class Req {
        String method;
        String[] seg;                                   // decoded path segments, seg[0] is ""
        Map<String, String> query = new HashMap<>();
        Headers headers;
        byte[] body;
        Map<String, String> form = new HashMap<>();     // url-encoded or multipart text fields
        Map<String, List<byte[]>> files = new HashMap<>();
        Map<String, List<String>> fileTypes = new HashMap<>();

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** An answer: HTTP status, content type and bytes. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, Gson gson, Object value) {
            return new Res(status, "application/json; charset=utf-8",
                    gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            String[] raw = ex.getRequestURI().getRawPath().split("/", -1);
            q.seg = new String[raw.length];
            for (int i = 0; i < raw.length; i++) q.seg[i] = decode(raw[i]);
            parsePairs(ex.getRequestURI().getRawQuery(), q.query);
            q.headers = ex.getRequestHeaders();
            q.body = readAll(ex.getRequestBody());
            String type = q.header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) parseMultipart(q, m.group(1));
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(q.body, StandardCharsets.UTF_8), q.form);
            }
            synchronized (rest) {
                res = route(q);
            }
        } catch (RuntimeException e) {
            Map<String, Object> err = new HashMap<>();
            err.put("error", String.valueOf(e));
            res = Res.json(500, GSON, err);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req q) {
        String[] s = q.seg;
        if (s.length == 3 && s[1].equals("images") && q.method.equals("GET")) {
            return rest.image(s[2]);
        }
        if (s.length == 2 && s[1].equals("outbox") && q.method.equals("GET")) {
            Object sent = rest.outbox.get(q.query.get("phoneNumber"));
            return sent == null ? Res.json(404, GSON, new HashMap<>()) : Res.json(200, GSON, sent);
        }
        if (s.length > 2 && s[1].equals("chat")) {
            JsonObject body = q.body.length == 0 ? new JsonObject()
                    : GSON.fromJson(new String(q.body, StandardCharsets.UTF_8), JsonObject.class);
            return chat.handle(q.method, Arrays.copyOfRange(s, 2, s.length), q.query, body);
        }
        if (s.length > 4 && s[1].equals("latest") && s[2].equals("android")) {
            Object answer = rest.handle(q, Arrays.copyOfRange(s, 4, s.length));
            if (answer != null) return Res.json(200, GSON, answer);
        }
        Map<String, Object> err = new HashMap<>();
        err.put("error", "no such call: " + q.method + " " + String.join("/", s));
        return Res.json(404, GSON, err);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** OkHttp's MultipartBody (multipart/mixed unless set, with form-data parts). */
    private static void parseMultipart(Req q, String boundary) {
        byte[] b = q.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        Pattern partType = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)");
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher n = name.matcher(head);
            if (n.find()) {
                String key = n.group(1);
                if (head.contains("filename=")) {
                    Matcher t = partType.matcher(head);
                    q.files.computeIfAbsent(key, k -> new ArrayList<>()).add(data);
                    q.fileTypes.computeIfAbsent(key, k -> new ArrayList<>()).add(t.find() ? t.group(1).trim() : "image/jpeg");
                } else {
                    q.form.put(key, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
