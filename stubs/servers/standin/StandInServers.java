// Stands in for the remote servers the code calls: the publisher SDK's server, the game server and the wallet sign-in server.
// One HTTPS server on 127.0.0.1:443; stubs/hosts maps their host names here and the certificate names them all.
package standin;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * All server state lives in static fields and lasts for the life of the JVM. handle is
 * synchronized, so requests arriving on the mock server's threads read and update the maps one at
 * a time.
 */
public class StandInServers {

    public static final String APP_ID = "10001";
    public static final String SECRET_KEY = "standin-secret-key";
    /**
     * The address that /al1/contract_address.php answers with.
     */
    public static final String CONTRACT = "0x7e57000000000000000000000000000000000001";

    /** Order ids of the purchase events received on the event URL. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** order_id of each purchase log received on /rest/v2/log/android. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    /**
     * Game-server amounts arrive in whole units and are kept scaled by 10^18, so an amount of "5"
     * becomes 5×10^18.
     */
    private static final BigInteger UNIT = BigInteger.TEN.pow(18);
    private static final SecureRandom random = new SecureRandom();
    private static MockWebServer server;
    /**
     * Volatile because a test thread sets it while server threads read it.
     */
    private static volatile boolean offline;

    // SDK server
    private static final Map<String, String> secrets = new HashMap<>();
    /**
     * Apps whose init answers with data. A registered app missing from this set still gets status
     * success on init, but with no data.
     */
    private static final Set<String> configured = new HashSet<>();
    /**
     * Ids handed out by /rest/v2/order/create. The ONE store notify accepts only these.
     */
    private static final Set<String> orders = new HashSet<>();
    /**
     * Orders already notified; a Set.add that returns false makes a second notify of the same
     * order answer "fail".
     */
    private static final Set<String> notifiedOrders = new HashSet<>();
    /**
     * Samsung purchase ids already notified, each accepted once.
     */
    private static final Set<String> notifiedPurchases = new HashSet<>();
    // game server, per user address
    private static final Map<String, Long> nonces = new HashMap<>();
    private static final Map<String, BigInteger> balances = new HashMap<>();
    // sign-in server
    private static final Map<String, String> results = new HashMap<>();
    /**
     * Access token mapped to the random address made for it at login.
     */
    private static final Map<String, String> users = new HashMap<>();
    /**
     * Signatures issued by a sign approval. Each is removed when a change request uses it, so it
     * works once.
     */
    private static final Set<String> signatures = new HashSet<>();

    static {
        // Registers the default app with config at class load, so it works before any test calls
        // addApp.
        addApp(APP_ID, SECRET_KEY, true);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("standin");
            for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
                String[] parts = line.trim().split("\\s+");
                for (int i = 1; i < parts.length && !parts[0].startsWith("#"); i++) {
                    builder.addSubjectAlternativeName(parts[i]);
                }
            }
            HeldCertificate cert = builder.build();

            // The self-signed certificate goes into a PKCS12 store on disk, which is then made the
            // JVM's default trust store. The default SSL context reads these properties when it is
            // first built, so start has to run before any HTTPS client builds it.
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("standin", cert.certificate());
            File dir = new File(System.getProperty("build.dir", "target"));
            dir.mkdirs();
            File file = new File(dir, "standin-truststore.p12");
            try (OutputStream out = new FileOutputStream(file)) {
                trust.store(out, "standin".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            MockWebServer s = new MockWebServer();
            s.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
            s.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    try {
                        // Any exception from handle becomes a 500 reply carrying the exception
                        // text, so the client gets a response instead of a dropped connection.
                        return handle(request);
                    } catch (Exception e) {
                        return reply(500, "text/plain", String.valueOf(e));
                    }
                }
            });
            s.start(InetAddress.getByName("127.0.0.1"), 443);
            server = s;
        } catch (Exception e) {
            throw new RuntimeException("stand-in servers did not start", e);
        }
    }

    /** While set, every SDK-server request answers 503. */
    public static void setOffline(boolean value) {
        offline = value;
    }

    /**
     * Registering an app again replaces its secret. Passing false for withConfig removes the app
     * from configured.
     */
    public static synchronized void addApp(String appId, String secret, boolean withConfig) {
        secrets.put(appId, secret);
        if (withConfig) {
            configured.add(appId);
        } else {
            configured.remove(appId);
        }
    }

    private static synchronized MockResponse handle(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        // A TreeMap keeps the keys sorted, which check relies on for its signing order. Query
        // parameters go in first, so a body field with the same name overwrites them.
        Map<String, String> f = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            f.put(name, url.queryParameter(name));
        }
        // Pairs with no '=' or an empty name (eq is 0) are skipped. An empty body splits to one
        // empty string and adds nothing.
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // Only the SDK-server paths go down. The game server (/al1/) and the sign-in server
        // (/a2a/) keep answering.
        if (offline && (path.startsWith("/rest/") || path.startsWith("/api/"))) {
            return reply(503, "text/plain", "offline");
        }
        switch (path) {
            // SDK server
            case "/rest/v2/init": {
                String appId = f.get("app_id");
                // Init checks only that app_id is known. Its signature is not verified.
                if (!secrets.containsKey(appId)) {
                    return json(200, Map.of("status", "fail", "message", "unknown app", "messageCode", 10401));
                }
                if (!configured.contains(appId)) {
                    return json(200, Map.of("status", "success", "message", "not configured"));
                }
                return json(200, Map.of("status", "success", "data", Map.of(
                        "facebook_page", "https://facebook.example/standin",
                        "customer", "https://support.example/standin",
                        "user_center", "https://account.example/standin",
                        "cs_ctrl", "1",
                        "notice", Map.of("content", "Stand-in notice", "href", "https://notice.example/standin", "force", false))));
            }
            case "/rest/v2/order/create": {
                String error = check(f);
                if (error != null) {
                    // An unknown app gives code 10401. Any other check failure (a bad signature)
                    // gives 10402.
                    return json(200, Map.of("status", "fail", "messageCode", error.equals("unknown app") ? 10401 : 10402, "message", error));
                }
                // The size suffix keeps ids distinct even within one millisecond. The third order
                // gets something like SI<millis>-2.
                String orderId = "SI" + System.currentTimeMillis() + "-" + orders.size();
                orders.add(orderId);
                return json(200, Map.of("status", "success", "data", orderId));
            }
            case "/rest/v2/pay/notify/OneStore": {
                // The && chain short-circuits, so a request with a bad signature or an unknown
                // order never marks the order as notified.
                boolean ok = check(f) == null && orders.contains(f.get("order_id")) && notifiedOrders.add(f.get("order_id"));
                return reply(200, "text/plain", ok ? "ok" : "fail");
            }
            case "/rest/v2/pay/notify/SamSung": {
                // Any purchase id is accepted once. It is not matched against orders.
                boolean ok = check(f) == null && f.get("purchase_id") != null && notifiedPurchases.add(f.get("purchase_id"));
                return reply(200, "text/plain", ok ? "ok" : "fail");
            }
            case "/rest/v2/log/android": {
                String error = check(f);
                if (error != null) {
                    return json(200, Map.of("status", "fail", "messageCode", 10402, "message", error));
                }
                // The order_id is recorded as sent and may be null.
                logs.add(f.get("order_id"));
                return json(200, Map.of("status", "success", "messageCode", 10770, "message", "logged"));
            }
            case "/api/v1/service/event": {
                String error = check(f);
                if (error != null) {
                    return json(200, Map.of("status", "fail", "message", error));
                }
                events.add(f.get("order_id"));
                return json(200, Map.of("status", "success"));
            }
            // game server
            case "/al1/contract_address.php":
                return json(200, Map.of("result", CONTRACT));
            case "/al1/get_nonce.php":
                // Looks up the nonce stored under the contractAdd value and answers it as a
                // one-element list of strings. A key never seen gives "0".
                return json(200, Map.of("result", List.of(String.valueOf(nonce(f.get("contractAdd"))))));
            case "/al1/check_wemix_bi.php":
                // Asking for a balance seeds the address with 100 units if it has none.
                return json(200, Map.of("result", balance(f.get("ownerAddress")).toString()));
            case "/al1/change_wemix.php":
            case "/al1/change_item.php": {
                String user = f.get("user");
                // The nonce must equal the user's stored value as text, so "01" fails where "1"
                // passes.
                if (user == null || !String.valueOf(nonce(user)).equals(f.get("nonce"))) {
                    return json(400, Map.of("result", "fail", "message", "wrong nonce"));
                }
                if (!signatures.contains(f.get("signature"))) {
                    return json(400, Map.of("result", "fail", "message", "unknown signature"));
                }
                BigInteger amount;
                try {
                    // A null or non-integer amount such as "1.5" throws inside BigInteger and is
                    // answered with "bad amount".
                    amount = new BigInteger(f.get("amount")).multiply(UNIT);
                } catch (RuntimeException e) {
                    return json(400, Map.of("result", "fail", "message", "bad amount"));
                }
                // change_wemix adds and change_item subtracts. Starting from 100 units,
                // change_item 30 leaves 70. change_item 120 would leave -20 and is refused, as is
                // any amount of zero or below.
                BigInteger left = path.equals("/al1/change_wemix.php") ? balance(user).add(amount) : balance(user).subtract(amount);
                if (amount.signum() <= 0 || left.signum() < 0) {
                    return json(400, Map.of("result", "fail", "message", "amount refused"));
                }
                // State changes only after every check passes. Bumping the nonce and consuming the
                // signature makes a replay of the same request fail.
                balances.put(user, left);
                nonces.put(user, nonce(user) + 1);
                signatures.remove(f.get("signature"));
                return json(200, Map.of("result", "ok"));
            }
            case "/verification.html":
                return reply(200, "text/html", "<html><body><h3>Verification</h3><p>Stand-in page.</p></body></html>");
            // sign-in server
            case "/a2a/approve": {
                String requestId = f.get("request_id");
                String action = f.get("action");
                // && binds tighter than ||, so the request is valid when it has a request_id and
                // is either a login, or a sign carrying a query.
                if (requestId == null || !("login".equals(action) || "sign".equals(action) && f.get("query") != null)) {
                    return json(400, Map.of("status", "fail"));
                }
                if (action.equals("login")) {
                    // The token is 32 hex digits drawn from 128 random bits. The address is 0x
                    // followed by 40 hex digits drawn from 160 bits.
                    String token = String.format("%032x", new BigInteger(128, random));
                    users.put(token, "0x" + String.format("%040x", new BigInteger(160, random)));
                    results.put(requestId, JSON.toJSONString(Map.of("accessToken", token)));
                } else {
                    // The signature is the SHA-256 of the query as 0x plus 64 hex digits. It is
                    // deterministic, so signing the same query again yields the same signature.
                    byte[] hash = MessageDigest.getInstance("SHA-256").digest(f.get("query").getBytes(StandardCharsets.UTF_8));
                    String signature = "0x" + String.format("%064x", new BigInteger(1, hash));
                    signatures.add(signature);
                    results.put(requestId, JSON.toJSONString(Map.of("signature", signature)));
                }
                return json(200, Map.of("status", "ok"));
            }
            case "/a2a/result": {
                String result = results.get(f.get("request_id"));
                return result == null ? json(404, Map.of("status", "not found")) : reply(200, "application/json", result);
            }
            case "/a2a/user": {
                String auth = request.getHeader("Authorization");
                // substring(7) strips the "Bearer " prefix. A missing header, another scheme or an
                // unknown token all give 401.
                String address = auth != null && auth.startsWith("Bearer ") ? users.get(auth.substring(7)) : null;
                return address == null ? json(401, Map.of("status", "unauthorized")) : json(200, Map.of("address", address));
            }
            default:
                return reply(404, "text/plain", "not found");
        }
    }

    /** Null when the request's signature holds for its app, else the reason. */
    private static String check(Map<String, String> f) throws Exception {
        String secret = secrets.get(f.get("app_id"));
        if (secret == null) {
            return "unknown app";
        }
        // Joins the sorted fields as key=value with '&', leaving out signature. The secret is
        // appended with no separator. For app_id=10001 and order_id=X, the hashed text is
        // "app_id=10001&order_id=X" followed by the secret.
        StringJoiner joined = new StringJoiner("&");
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().equals("signature")) {
                joined.add(e.getKey() + "=" + e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((joined + secret).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the expected signature is always 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, md5)).equals(f.get("signature")) ? null : "bad signature";
    }

    private static long nonce(String user) {
        return nonces.getOrDefault(user, 0L);
    }

    private static BigInteger balance(String user) {
        return balances.computeIfAbsent(user, u -> BigInteger.valueOf(100).multiply(UNIT));
    }

    private static MockResponse json(int code, Object body) {
        return reply(code, "application/json", JSON.toJSONString(body));
    }

    private static MockResponse reply(int code, String type, String body) {
        // Adds "; charset=utf-8" to every content type.
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", type + "; charset=utf-8").setBody(body);
    }
}
