/*
 * Stand-in for the search servers behind the config's search URLs (keyword, category, POI, area
 * list and coordinate-to-address). It searches places.csv and answers in the text the app's
 * ParseInquiryData reads: a line "<id><code>,<rows in this reply>,<all hits>", then one
 * comma-separated row per hit, lines ending in CRLF. Its places are also the Facebook place
 * picker's (places()).
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Inquiries {
    // Result codes: 00... success; 121.. bad input; 172.. no valid key; any other code is "no data".
    static final String OK = "00000", BAD_INPUT = "12100", NOT_VALID = "17200", NO_HIT = "20100";

    private static final List<String[]> AREAS = new ArrayList<String[]>();      // adcd, name, lat, lon
    private static final List<String[]> CATEGORIES = new ArrayList<String[]>(); // CCssss, name, variant
    private static final List<String[]> PLACES = new ArrayList<String[]>();     // adcd, ssss, name, address, lat, lon, variant

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Inquiries.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",", -1);
                String[] row = Arrays.copyOfRange(f, 1, f.length);
                (f[0].equals("A") ? AREAS : f[0].equals("C") ? CATEGORIES : PLACES).add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The places of places.csv, in its order: adcd, ssss, name, address, lat, lon, variant. */
    public static List<String[]> places() {
        return Collections.unmodifiableList(PLACES);
    }

    /** The reply for a search script name, or null for a name this server does not know. */
    static String answer(String script, Map<String, String> q) {
        String id = script.equals("freewd.php") ? "FWD" : script.equals("poi.php") ? "POI"
                : script.equals("poicat.php") ? "CAT" : script.equals("listadcd.php") ? "ADR"
                : script.equals("get_addr.php") ? "GAD" : null;
        if (id == null) return null;
        if (q.get("key") == null || q.get("key").isEmpty()) return id + NOT_VALID;
        Long pos = number(q, "pos", 0), cnt = number(q, "cnt", 10000), xc = number(q, "xc", -1);
        Long yc = number(q, "yc", -1), r = number(q, "r", 0);
        if (pos == null || cnt == null || xc == null || yc == null || r == null) return id + BAD_INPUT;
        String adcd = q.get("adcd");
        List<String[]> rows = new ArrayList<String[]>();

        if (id.equals("FWD") || id.equals("POI")) {
            String fw = q.get("fw"), cat = q.get("catid"), attr = q.get("attr");
            String[] words = fw == null ? null : fw.trim().toLowerCase(Locale.ROOT).split("\\s+");
            if (id.equals("FWD") ? words == null || words[0].isEmpty() : cat == null || !cat.matches("\\d{4}")) {
                return id + BAD_INPUT;
            }
            for (String[] p : PLACES) {
                String text = (p[2] + " " + p[3]).toLowerCase(Locale.ROOT);
                boolean hit = true;
                for (int i = 0; words != null && i < words.length; i++) hit &= text.contains(words[i]);
                if (cat != null) hit &= p[1].equals(cat) && (attr == null || attr.equals(p[6]));
                if (hit && inArea(p, adcd, xc, yc, r)) {
                    rows.add(new String[] {p[0], p[1], p[2], p[3], p[4], p[5], distance(p[5], p[4], xc, yc),
                            p[6].isEmpty() ? "" : "N45", p[6]});
                }
            }
            sort(rows, xc >= 0 ? 6 : 2);
        } else if (id.equals("CAT")) {
            // Every category with the number of places it has in the area; a top level (CC0000)
            // counts the places of all its sub-categories.
            for (String[] c : CATEGORIES) {
                int count = 0;
                for (String[] p : PLACES) {
                    boolean in = c[0].endsWith("0000") ? top(p[1]).equals(c[0].substring(0, 2))
                            : p[1].equals(c[0].substring(2)) && p[6].equals(c[2]);
                    if (in && inArea(p, adcd, xc, yc, r)) count++;
                }
                rows.add(new String[] {c[0], c[1], c[2], String.valueOf(count)});
            }
        } else if (id.equals("ADR")) {
            // The areas one level below adcd (the top level for an empty adcd); the last column
            // counts their own sub-areas, "0" for a leaf.
            String parent = adcd == null ? "" : adcd;
            for (String[] a : AREAS) {
                if (a[0].length() == parent.length() + 2 && a[0].startsWith(parent)) {
                    rows.add(new String[] {a[0], a[1], address(a[0]), a[2], a[3], String.valueOf(children(a[0]))});
                }
            }
            sort(rows, 1);
        } else {
            // get_addr.php: the nearest leaf area to x/y.
            Long x = number(q, "x", -1), y = number(q, "y", -1);
            if (x == null || y == null || x < 0 || y < 0) return id + BAD_INPUT;
            String[] best = null;
            for (String[] a : AREAS) {
                if (children(a[0]) == 0 && (best == null || metres(a, x, y) < metres(best, x, y))) best = a;
            }
            rows.add(new String[] {best[0], best[1], address(best[0]), best[2], best[3], distance(best[3], best[2], x, y)});
        }

        if (pos >= rows.size()) return id + NO_HIT;
        List<String[]> page = rows.subList(pos.intValue(), (int) Math.min(rows.size(), pos + cnt));
        StringBuilder sb = new StringBuilder(id + OK + "," + page.size() + "," + rows.size() + "\r\n");
        for (String[] row : page) sb.append(String.join(",", row)).append("\r\n");
        return sb.toString();
    }

    /** A non-negative number parameter, def when absent, null when it is not a number. */
    private static Long number(Map<String, String> q, String name, long def) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) return def;
        return v.matches("\\d{1,10}") ? Long.valueOf(v) : null;
    }

    private static boolean inArea(String[] place, String adcd, long xc, long yc, long r) {
        if (adcd != null && !adcd.isEmpty()) return place[0].startsWith(adcd);
        return xc < 0 || yc < 0 || r <= 0 || metres(place[5], place[4], xc, yc) <= r;
    }

    private static String top(String ssss) {
        for (String[] c : CATEGORIES) {
            if (c[0].substring(2).equals(ssss)) return c[0].substring(0, 2);
        }
        return "";
    }

    private static int children(String adcd) {
        int n = 0;
        for (String[] a : AREAS) {
            if (a[0].length() == adcd.length() + 2 && a[0].startsWith(adcd)) n++;
        }
        return n;
    }

    /** An area's name followed by the names of the areas above it. */
    private static String address(String adcd) {
        StringBuilder sb = new StringBuilder();
        for (int len = adcd.length(); len >= 2; len -= 2) {
            for (String[] a : AREAS) {
                if (a[0].equals(adcd.substring(0, len))) sb.append(sb.length() == 0 ? "" : " - ").append(a[1]);
            }
        }
        return sb.toString();
    }

    private static double metres(String lon, String lat, long x, long y) {
        return StandInServer.metres(Long.parseLong(lon), Long.parseLong(lat), x, y);
    }

    private static double metres(String[] area, long x, long y) {
        return metres(area[3], area[2], x, y);
    }

    private static String distance(String lon, String lat, long x, long y) {
        return x < 0 || y < 0 ? "0" : String.valueOf(Math.round(metres(lon, lat, x, y)));
    }

    private static void sort(List<String[]> rows, int column) {
        rows.sort(column == 6 ? Comparator.comparingLong((String[] row) -> Long.parseLong(row[6]))
                : Comparator.comparing((String[] row) -> row[column].toLowerCase(Locale.ROOT)));
    }
}
