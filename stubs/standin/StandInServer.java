/*
 * Stand-in for the outside servers the app and the map sample call: the config, the licence
 * server (which always refuses), the search servers (Inquiries), the map-block server (MapBlocks),
 * the route server (Routes), the road-name sound server, the GPS probe upload and the URL
 * shortener. One JDK HTTP server on 127.0.0.1:8080; hosts written into the code reach it through
 * the proxy settings, so absolute-URI requests (GET http://203.0.113.10/path HTTP/1.1) are
 * answered by their path as well.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static final int PORT = 8080;
    static final String DEFAULT_HOST = "127.0.0.1:" + PORT;

    /** GPS probe records received ("type:lon:lat:0:99:time:acc:alt:spd:dir"), oldest first. */
    public static final List<String> probes = Collections.synchronizedList(new ArrayList<String>());

    private static final List<String> shortened = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> devices = new ConcurrentHashMap<String, String>(); // egid -> edid
    private static final Pattern LONG_URL = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern PROBE = Pattern.compile("[12]:-?\\d+:-?\\d+:0:99:\\d{14}(:[-\\d]+){4}");
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        // Each Robolectric sandbox loads its own copy of this class, but the port is the process's:
        // the copy started last takes it over.
        Object running = System.getProperties().get(StandInServer.class.getName());
        if (server != null && running == server) return;
        if (running instanceof HttpServer) ((HttpServer) running).stop(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(StandInServer.class.getName(), server);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        System.getProperties().remove(StandInServer.class.getName(), server);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on http://" + DEFAULT_HOST + "/");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            // The map library appends "&block=..." to a host without "?", so the path ends at
            // the first '&' and what follows is read as query too.
            String raw = ex.getRequestURI().getRawPath();
            int amp = raw.indexOf('&');
            String path = amp < 0 ? raw : raw.substring(0, amp);
            Map<String, String> q = new HashMap<String, String>();
            if (amp >= 0) parse(raw.substring(amp + 1), q);
            parse(ex.getRequestURI().getRawQuery(), q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && (type == null || !type.contains("json"))) parse(body, q);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = DEFAULT_HOST;
            String text;

            if (path.endsWith("/indianavi01_cfg.php")) {
                send(ex, 200, "text/xml; charset=utf-8", utf8(config("http://" + host, q)));
            } else if (path.startsWith("/offnavi/auth/") && (text = auth(path.substring(14), q)) != null) {
                send(ex, 200, "application/json", utf8(text));
            } else if (path.startsWith("/india/search/") && (text = Inquiries.answer(path.substring(14), q)) != null) {
                send(ex, 200, "text/plain; charset=utf-8", utf8(text));
            } else if (path.endsWith("/gettmap.php")) {
                send(ex, 200, "application/octet-stream", MapBlocks.answer(q.get("block")));
            } else if (path.matches(".*/searchroute[^/]*\\.fcgi")) {
                send(ex, 200, "application/octet-stream", Routes.answer(q));
            } else if (path.endsWith("/sounddirec/index.php") && q.get("dir") != null) {
                send(ex, 200, "audio/mpeg", sound(q.get("dir")));
            } else if (path.endsWith("/probe/upload.php")) {
                send(ex, 200, "text/plain", utf8(probe(q)));
            } else if (path.equals("/urlshortener/v1/url") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json", utf8(shorten("http://" + host, body)));
            } else if (path.matches("/s/\\d+") && Integer.parseInt(path.substring(3)) < shortened.size()) {
                ex.getResponseHeaders().set("Location", shortened.get(Integer.parseInt(path.substring(3))));
                send(ex, 301, "text/plain", new byte[0]);
            } else {
                send(ex, 404, "text/plain", utf8("no stand-in for " + path));
            }
        } catch (RuntimeException e) { // 400 for a malformed %-escape or number in the request
            send(ex, e instanceof IllegalArgumentException ? 400 : 500, "text/plain", utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of an x-www-form-urlencoded string; a name without '=' gets "". */
    static void parse(String s, Map<String, String> q) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Distance in metres between two points given in 1/3600000 degree. */
    static double metres(long lon1, long lat1, long lon2, long lat2) {
        double k = Math.PI / 180 / 3600000;
        double dx = (lon2 - lon1) * k * Math.cos((lat1 + lat2) / 2.0 * k), dy = (lat2 - lat1) * k;
        return Math.hypot(dx, dy) * 6371000;
    }

    /**
     * The XML Logo reads: every service URL points at this server (the host the request was sent
     * to). A request without a numeric ver gets ver -1 (version check failed).
     */
    static String config(String base, Map<String, String> q) {
        String ver = q.get("ver") != null && q.get("ver").matches("\\d+") ? "0" : "-1";
        String[][] urls = {{"search", "/india/search/"}, {"search_listadcd", "/india/search/listadcd.php"},
                {"search_freewd", "/india/search/freewd.php"}, {"search_poi", "/india/search/poi.php"},
                {"search_poi_cat", "/india/search/poicat.php"}, {"sounddirec", "/india/cgi/sounddirec/index.php"},
                {"getmap", "/mcmdn_india/gettmap.php"}, {"route", "/fcgi-bin/searchroute_120910.fcgi"},
                {"w_route", "/fcgi-bin/searchroute_120910.fcgi"}, {"proute", "/fcgi-bin/"},
                {"auth", "/offnavi/auth/"}, {"ped", "/ped/"}, {"main", "/india/"},
                {"probe", "/india/probe/upload.php"}};
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
        sb.append("<status>07000000</status>\n<env>0</env>\n<ver>").append(ver).append("</ver>\n");
        sb.append("<cache_ver>").append(MapBlocks.VERSION).append("</cache_ver>\n");
        sb.append("<url_upload>").append(base).append("/india/</url_upload>\n<urls>\n");
        for (String[] u : urls) sb.append('<').append(u[0]).append('>').append(base).append(u[1]).append("</").append(u[0]).append(">\n");
        return sb.append("</urls>\n</config>\n").toString();
    }

    /**
     * The licence server: it registers a Google account to one device, but grants nothing. login
     * always answers "no subscription, no trial"; reset and changeable always refuse (-10004).
     */
    static String auth(String op, Map<String, String> q) {
        String egid = q.get("egid"), edid = q.get("edid");
        boolean known = op.equals("regist") || op.equals("login") || op.equals("reset") || op.equals("changeable");
        if (!known) return null;
        if (egid == null || egid.isEmpty() || edid == null || edid.isEmpty()) {
            return status(-10003, "egid and edid are required", "");
        }
        switch (op) {
        case "regist":
            String had = devices.putIfAbsent(egid, edid);
            return had == null || had.equals(edid) ? status(0, "SUCCESS", "")
                    : status(-1, "the account is registered with another device", "");
        case "login":
            return status(0, "SUCCESS", ",\"authStatus\":" + edid.equals(devices.get(egid))
                    + ",\"free\":false,\"remain\":0,\"subscribe\":false");
        case "changeable":
            return status(-10004, "this account cannot change its device", ",\"reset_flag\":false,\"available_device\":false");
        default:
            return status(-10004, "this account cannot change its device", "");
        }
    }

    private static String status(int code, String detail, String more) {
        return "{\"returnCode\":" + code + ",\"detail\":\"" + detail + "\"" + more + "}";
    }

    /**
     * A short MP3 for a road name: an ID3v2.4 tag naming it, then silent MPEG-1 Layer III frames
     * (32 kbit/s, 32 kHz, mono, 144 bytes each), two per character.
     */
    static byte[] sound(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] text = utf8(name);
        out.writeBytes(new byte[] {'I', 'D', '3', 4, 0, 0});
        syncsafe(out, 10 + 1 + text.length);
        out.writeBytes(new byte[] {'T', 'I', 'T', '2'});
        syncsafe(out, 1 + text.length);
        out.writeBytes(new byte[] {0, 0, 3});
        out.writeBytes(text);
        for (int i = Math.max(4, 2 * name.length()); i > 0; i--) {
            byte[] frame = new byte[144];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = 0x18;
            frame[3] = (byte) 0xC4;
            out.writeBytes(frame);
        }
        return out.toByteArray();
    }

    private static void syncsafe(ByteArrayOutputStream out, int n) {
        for (int shift = 21; shift >= 0; shift -= 7) out.write((n >> shift) & 0x7F);
    }

    /** Keeps the records of a probe upload; "100000" when all cnt records are well formed. */
    static String probe(Map<String, String> q) {
        String prb = q.get("prb");
        String[] records = prb == null ? new String[0] : prb.split(",");
        if (records.length == 0 || !String.valueOf(records.length).equals(q.get("cnt"))) return "4001";
        for (String r : records) {
            if (!PROBE.matcher(r).matches()) return "4001";
        }
        Collections.addAll(probes, records);
        return "100000";
    }

    /** Gives a long URL a short one on this server (GET /s/n redirects to it). */
    static String shorten(String base, String json) {
        Matcher m = LONG_URL.matcher(json);
        if (!m.find()) return "{\"error\":{\"code\":400,\"message\":\"longUrl is required\"}}";
        String escaped = m.group(1);
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (c == '\\') {
                c = escaped.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(escaped.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            url.append(c);
        }
        int n;
        synchronized (shortened) {
            n = shortened.indexOf(url.toString());
            if (n < 0) {
                shortened.add(url.toString());
                n = shortened.size() - 1;
            }
        }
        return "{\"kind\":\"urlshortener#url\",\"id\":\"" + base + "/s/" + n + "\",\"longUrl\":\"" + escaped + "\"}";
    }
}
