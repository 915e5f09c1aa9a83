/*
 * Stand-in for the app's backend (NetData.URL_BASE, under /api, /apiext and /h5): a small working
 * replacement on the JDK's HTTP server with its data in memory. Every endpoint the app calls does
 * its work from what was posted: users and sign-in, stories of each type with their uploads,
 * comments, likes, follows, channels, notifications, chat groups, IM tokens, gifts, balances, tips,
 * purchases, invite codes, search and the version answer. A fresh server holds only Seed's data.
 * Uploaded files are kept in memory and served at /uploads/<name>; answers carry them as absolute
 * URLs under the address (Host header) the client used.
 *
 * Start: `java -cp <classes> server.TalentServer [port]` (default 8080, loopback) prints the base
 * URL; run the app with -Dtalent.server=<that URL>. Tests: TalentServer.start(0), baseUrl(), stop().
 * The version answer comes from the system properties talent.server.version (default "1.0"),
 * talent.server.changes and talent.server.showDetail (default "1"), or from setVersion(...).
 *
 * Contracts for the other stand-ins:
 * - IM token check: GET /apiext/im/checkToken.php?token=T answers {"success":"true","userId":"N",
 *   "nickname":..,"avatarUrl":..} for a token this server issued (IMToken at sign-up, userGetToken.php),
 *   else {"success":"false","error":..}.
 * - Recharge: pay.php answers a charge object {id, object:"charge", amount, channel, subject, body,
 *   userId, paid:false, notifyUrl}. Requesting notifyUrl (/apiext/money/notify.php?charge=<id>, GET
 *   or POST) confirms the charge once: the user's balance grows by amount and a recharge transaction
 *   is recorded. The billing stand-in calls it only when a test makes the payment succeed.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TalentServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A response other than JSON with status 200. */
    static final class Out {
        final int status;
        final String type;
        final byte[] body;

        Out(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool;

    private TalentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Seed.fill(store);
        new Accounts(store).register(this);
        new Stories(store).register(this);
        new Groups(store).register(this);
        new Money(store).register(this);
        on("/uploads/([^/]+)", r -> {
            Store.Upload u = store.uploads.get(r.args[0]);
            return u == null ? missing("no such file") : new Out(200, u.type, u.data);
        });
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "talent-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static TalentServer start(int port) throws IOException {
        return new TalentServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Changes the version answer: the current version (its APK is served), its change notes and the review flag. */
    public void setVersion(String version, String changes, String showDetail) throws IOException {
        synchronized (store) {
            store.version = version;
            store.changes = changes;
            store.showDetail = showDetail;
            store.apkName = "talent-" + version + ".apk";
            store.uploads.put(store.apkName, new Store.Upload("application/vnd.android.package-archive", Seed.apk(version)));
        }
    }

    public static void main(String[] args) throws IOException {
        TalentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    void on(String regex, Handler h) {
        routes.put(Pattern.compile(regex), h);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("success", "true");
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(String error) {
        return Json.obj("success", "false", "error", error);
    }

    static Out missing(String error) {
        return new Out(404, "application/json; charset=utf-8", Json.write(fail(error), "").getBytes(StandardCharsets.UTF_8));
    }

    static Out html(String page) {
        return new Out(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req(ex, baseUrl());
            Object result = missing("no such endpoint: " + r.path);
            synchronized (store) {
                for (Map.Entry<Pattern, Handler> e : routes.entrySet()) {
                    Matcher m = e.getKey().matcher(r.path);
                    if (!m.matches()) continue;
                    r.args = new String[m.groupCount()];
                    for (int k = 0; k < r.args.length; k++) r.args[k] = m.group(k + 1);
                    result = e.getValue().handle(r);
                    break;
                }
                // Written while the store is locked: the answer may share lists with the stored data.
                out = result instanceof Out ? (Out) result
                        : result instanceof String ? new Out(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8))
                        : new Out(200, "application/json; charset=utf-8", Json.write(result, r.base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            out = new Out(500, "application/json; charset=utf-8", Json.write(fail(String.valueOf(e)), "").getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }
}
