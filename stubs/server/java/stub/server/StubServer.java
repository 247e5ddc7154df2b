package stub.server;

// Stand-in for the app's servers in tests: the API server (api.service.example/api/ and the debug
// host dev.service-test.example), the media/subtitle/avatar/web/download hosts, and WeChat's sign-in
// service (api.weixin.qq.com). One TLS MockWebServer on ${stub.ip}:443; the JVM's hosts file maps every
// name to that address and the trust store holds the stand-in's own CA.

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubServer {
    public static final List<String> HOSTS = Arrays.asList("api.service.example", "s.service.example",
            "s.subtitles.example", "cdn.example", "h5.service.example", "downloads.service.example",
            "dev.service-test.example", "h5test.service-test.example", "api.weixin.qq.com");
    private static final String SLOT = "stub.server.handler";
    private static StubServer instance;
    private static final java.util.logging.Logger WEB_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    public static class User {
        public int id;
        public String mobile, password, name, nickname, head, birth, unionid, openid;
        public int gender, level = 1, gems;
        public Set<Integer> unlockedUnits = new LinkedHashSet<>();
        public Set<Integer> readParts = new LinkedHashSet<>();
        // Not part of the query API: progress and answers kept per user.
        Integer lastUnit;
        final Map<Integer, Integer> lastLesson = new HashMap<>();
        final Map<Integer, Set<Integer>> done = new HashMap<>();
        final Set<String> locations = new LinkedHashSet<>();
    }

    public static class Call {
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public String token;
        public byte[] body;
    }

    MockWebServer web;
    final Seed seed;
    final SecureRandom random = new SecureRandom();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<Integer, String> lastToken = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> redeemCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Call> calls = new ArrayList<>();
    final Map<String, Integer> failures = new HashMap<>();
    volatile long lastActivity;
    volatile int active;
    int nextId = 1001;

    private StubServer() throws Exception {
        seed = new Seed(new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /**
     * Starts the stand-in once per JVM (hosts file, trust store, TLS on stub.ip:443) and returns it. Robolectric
     * loads this class again in each sandbox: the first copy to start listens, and every copy that calls
     * start() or reset() becomes the one answering (through a JDK-typed handler kept in the system properties),
     * so the calling test always queries the state that serves its requests.
     */
    public static StubServer start() {
        synchronized (System.getProperties()) {
            if (instance == null) {
                try {
                    instance = new StubServer();
                    if (System.getProperties().get(SLOT) == null) instance.listen();
                } catch (Exception e) {
                    instance = null;
                    throw new IllegalStateException("stand-in server failed to start", e);
                }
            }
            instance.activate();
            return instance;
        }
    }

    private void activate() {
        Api api = new Api(this);
        Function<Object[], Object[]> handler = api::handle;
        System.getProperties().put(SLOT, handler);
    }

    private void listen() throws Exception {
        WEB_LOG.setLevel(java.util.logging.Level.WARNING);
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null) {
            StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n::1 ip6-localhost\n");
            try {
                String me = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim();
                if (!me.isEmpty()) sb.append("127.0.0.1 ").append(me).append('\n');
            } catch (Exception ignored) {
            }
            for (String h : HOSTS) sb.append(ip).append(' ').append(h).append('\n');
            File f = new File(hostsFile);
            f.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0)
                .commonName("Stub CA").duration(7, TimeUnit.DAYS).build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder().commonName(HOSTS.get(0))
                .duration(7, TimeUnit.DAYS).signedBy(ca);
        for (String h : HOSTS) leaf.addSubjectAlternativeName(h);
        HandshakeCertificates certs = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), ca.certificate()).build();
        File dir = new File(System.getProperty("stub.dir", "target/stub"));
        dir.mkdirs();
        File store = new File(dir, "truststore.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("stub-ca", ca.certificate());
        try (OutputStream out = new FileOutputStream(store)) {
            ks.store(out, "stubpass".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        // HttpsURLConnection (ExoPlayer, Glide) keeps the JVM's first default factory: replace it.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        web = new MockWebServer();
        web.useHttps(certs.sslSocketFactory(), false);
        web.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        web.setDispatcher(new Dispatcher() {
            @Override
            @SuppressWarnings("unchecked")
            public MockResponse dispatch(RecordedRequest r) {
                Map<String, String> headers = new HashMap<>();
                for (String n : r.getHeaders().names()) headers.put(n.toLowerCase(Locale.ROOT), r.getHeader(n));
                Object[] out = ((Function<Object[], Object[]>) System.getProperties().get(SLOT))
                        .apply(new Object[]{r.getHeader("Host"), r.getPath(), headers, r.getBody().readByteArray()});
                MockResponse resp = new MockResponse().setResponseCode((Integer) out[0]);
                for (Map.Entry<String, String> h : ((Map<String, String>) out[1]).entrySet()) resp.setHeader(h.getKey(), h.getValue());
                return resp.setBody(new Buffer().write((byte[]) out[2]));
            }
        });
        web.start(InetAddress.getByName(ip), 443);
        System.out.println("[stub] server on https://" + ip + ":443 for " + HOSTS);
    }

    public static StubServer get() {
        return instance;
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes one code redeemable once: it unlocks unitId for the user who redeems it. */
    public synchronized void registerRedeemCode(String code, int unitId) {
        redeemCodes.put(code, unitId);
    }

    public synchronized User user(String phone) {
        for (User u : users) if (phone.equals(u.mobile)) return u;
        return null;
    }

    /** The last token issued to this phone's user. */
    public synchronized String tokenOf(String phone) {
        User u = user(phone);
        return u == null ? null : lastToken.get(u.id);
    }

    /** Answers the next request to this path (named as in calls()) with the HTTP status and no body. */
    public synchronized void failNext(String path, int httpStatus) {
        failures.put(path, httpStatus);
    }

    /** Requests made to an API path ("study/record") or to "host/path" on other hosts. */
    public synchronized List<Call> calls(String path) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) if (c.path.equals(path)) out.add(c);
        return out;
    }

    /** Clears users, tokens, SMS and redeem codes, uploads, logs and planned failures, and makes this copy the one answering. */
    public synchronized void reset() {
        activate();
        users.clear();
        tokens.clear();
        lastToken.clear();
        smsCodes.clear();
        redeemCodes.clear();
        uploads.clear();
        calls.clear();
        failures.clear();
        nextId = 1001;
    }

    /** Creates (or finds) the user of this phone and returns a fresh token for it. */
    public synchronized String loginForTest(String phone) {
        return issueToken(userByMobile(phone, true));
    }

    synchronized User userByMobile(String phone, boolean create) {
        User u = user(phone);
        if (u == null && create) {
            u = newUser();
            u.mobile = phone;  // no nickname: that comes from WeChat
        }
        return u;
    }

    User newUser() {
        User u = new User();
        u.id = nextId++;
        u.unlockedUnits.addAll(seed.freeUnits());
        users.add(u);
        return u;
    }

    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        lastToken.put(u.id, t);
        return t;
    }

    /**
     * The code is only kept in memory and printed to the console, so no text message reaches the
     * phone as it would from the real service.
     */
    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when no request is being answered and none arrived in the last ms milliseconds. */
    public boolean quietFor(long ms) {
        return active == 0 && System.currentTimeMillis() - lastActivity >= ms;
    }

    byte[] upload(String path) {
        return uploads.get(path);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof com.google.gson.JsonElement) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }
}
