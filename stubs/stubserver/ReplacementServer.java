// Stand-in for the app's server (NetInterface.host): a small working replacement on a loopback
// port, state in memory. This file is the HTTP plumbing: routes, form parsing, JSON answers,
// paging, stored pictures and the generated seed pictures. Accounts, Diaries and Shop add the
// endpoints; Store keeps the state, seeded from /stubserver/catalogue.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ReplacementServer {

    /** One endpoint: reads the request, answers a JSON object (or a Raw page). */
    interface Handler {
        Object handle(Req r);
    }

    /** An error answer: err_code (1 by default) with err_msg; data for callers that read it anyway. */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(String msg) {
            this(1, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A non-JSON answer (HTML page or picture). */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The form (and query) values of one request, and the signed-in user when it sent a session. */
    final class Req {
        final Map<String, String> p;
        Store.User user;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String str(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** A value that must not be empty, else the error msg. */
        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new Fail(msg);
            }
            return v;
        }

        int num(String key, int dflt) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** 1-based page number; anything else reads as 1. */
        int page() {
            return Math.max(1, num("page", 1));
        }
    }

    static final int PAGE_SIZE = 20;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ReplacementServer shared;

    final Store db;
    private final HttpServer http;
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsSession = new HashMap<>();

    public ReplacementServer() throws IOException {
        db = new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        Accounts.register(this);
        Diaries.register(this);
        Shop.register(this);
        http.start();
    }

    public static synchronized ReplacementServer startShared() {
        if (shared == null) {
            try {
                shared = new ReplacementServer();
            } catch (IOException e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Adds an endpoint; with session, session_id must name a signed-in user (else err_code 2). */
    void route(String path, boolean session, Handler h) {
        routes.put(path, h);
        needsSession.put(path, session);
    }

    /** A stored path ("upload/3.jpg", "img/x.png") as a full URL of this server; full URLs stay. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path == null ? "" : path;
        }
        return baseUrl() + path;
    }

    // ---------------------------------------------------------------- answers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ok("success", data);
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = obj("err_code", 0, "err_msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** One page of the list with page_info {page, total_count, page_size}; past the end data is empty. */
    static <T> Map<String, Object> paged(Req r, List<T> all, Function<T, Object> view) {
        int page = r.page();
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            data.add(view.apply(all.get(i)));
        }
        Map<String, Object> m = ok(data);
        m.put("page_info", obj("page", page, "total_count", all.size(), "page_size", PAGE_SIZE));
        return m;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}"
                + "img{max-width:100%;display:block;margin:8px 0}p{line-height:1.6}</style></head><body>"
                + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("\n", "<br>");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Object answer;
            if (path.startsWith("upload/") || path.startsWith("img/")) {
                answer = picture(path);
                if (answer == null) {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, new Raw("text/plain; charset=utf-8", ("no such picture: " + path).getBytes(StandardCharsets.UTF_8)));
                    return;
                }
            } else {
                Handler h = routes.get(path);
                if (h == null) {
                    send(ex, HttpURLConnection.HTTP_NOT_FOUND, new Raw("text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8)));
                    return;
                }
                answer = call(path, h, new Req(p));
            }
            if (answer instanceof Raw) {
                send(ex, HttpURLConnection.HTTP_OK, (Raw) answer);
            } else {
                send(ex, HttpURLConnection.HTTP_OK, new Raw("application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, new Raw("text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private Object call(String path, Handler h, Req r) {
        synchronized (db) {
            try {
                if (needsSession.get(path)) {
                    r.user = db.sessions.get(r.str("session_id"));
                    if (r.user == null) {
                        throw new Fail(2, "登录已失效，请重新登录", null);
                    }
                }
                return h.handle(r);
            } catch (Fail f) {
                Map<String, Object> m = obj("err_code", f.code, "err_msg", f.getMessage());
                if (f.data != null) {
                    m.put("data", f.data);
                }
                return m;
            }
        }
    }

    private Object picture(String path) {
        synchronized (db) {
            byte[] bytes = db.uploads.get(path);
            if (bytes != null) {
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                return new Raw("image/" + (ext.equals("jpg") ? "jpeg" : ext), bytes);
            }
        }
        return path.startsWith("img/") ? seedPicture(path) : null;
    }

    /** Seed pictures named in the catalogue are drawn here: a plain colour taken from the name. */
    private static Raw seedPicture(String path) {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 100];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        img.setRGB(0, 0, 160, 100, pixels, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw("image/png", out.toByteArray());
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }
}
