/*
 * Stand-in for the car route server (searchroute_*.fcgi, the config's w_route): a route from
 * stx/sty through mx<k>/my<k> to edx/edy, one L-shaped leg per pair of points (east-west first
 * for the shortest route, north-south first for the fastest), encoded as the "RGDT" reply
 * net.lorlalio.android.navi.lib.navi.Parser reads. The reply holds both routes, the one zdcrt asks
 * for (f fastest, s shortest) first; a reroute (zdcrtn) gets the one route of that type. Every
 * corner gets a guide with its escape angle (the clockwise turn from straight ahead) and the
 * name of the road it turns into (computed from its coordinates as the map stand-in names roads),
 * its direction name (the town that way from Delhi), the crossing's shape and that road's speed
 * limit; distance and time come from the geometry.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Routes {
    /** Longest section in metres: the section distance is a 16-bit signed field. */
    static final int MAX_SECTION = 30000;
    static final int SHORTEST = 1, FASTEST = 2; // route types, sent back by the client as zdcrtn
    private static final int SHAPE_BYTES = 32 + 4 * 18; // header, four roads of two points
    private static final int GUIDE_BYTES = 40 + SHAPE_BYTES; // and the road and direction names'
    /** Direction names by the heading of the road turned into: north, east, south, west. */
    private static final String[] TOWNS = {"Chandigarh", "Meerut", "Agra", "Jaipur"};

    static byte[] answer(Map<String, String> q) {
        List<long[]> stops = new ArrayList<long[]>(); // lon, lat, 1 for a via point
        stops.add(point(q, "stx", "sty", 0));
        for (int k = 0; q.containsKey("mx" + k); k++) stops.add(point(q, "mx" + k, "my" + k, 1));
        stops.add(point(q, "edx", "edy", 0));
        if (stops.contains(null)) return new byte[] {0, 0, 0, 1}; // 4-byte error reply: bad parameters
        String n = q.get("zdcrtn");
        int first = "1".equals(n) || "2".equals(n) ? Integer.parseInt(n) : "f".equals(q.get("zdcrt")) ? FASTEST : SHORTEST;
        int[] types = n != null ? new int[] {first} : new int[] {first, SHORTEST + FASTEST - first};

        ByteArrayOutputStream out = new ByteArrayOutputStream(), blocks = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {0, 0, 0, 0, (byte) types.length}); // result 0, the number of routes
        for (int type : types) {
            byte[] block = block(stops, type);
            if (block == null) return new byte[] {0, 0, 0, 2}; // start and goal are one point
            out.write(type);
            for (int shift = 24; shift >= 0; shift -= 8) out.write(block.length >> shift);
            blocks.writeBytes(block);
        }
        out.writeBytes(blocks.toByteArray());
        return out.toByteArray();
    }

    private static byte[] block(List<long[]> stops, int type) {
        List<long[]> pts = new ArrayList<long[]>();
        pts.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            long[] a = stops.get(i - 1), b = stops.get(i);
            add(pts, type == SHORTEST ? new long[] {b[0], a[1], 0} : new long[] {a[0], b[1], 0});
            add(pts, b);
        }
        if (pts.size() < 2) return null;

        // Sections: one per straight run, cut into pieces of at most MAX_SECTION metres.
        List<long[]> sections = new ArrayList<long[]>(); // lon, lat, via, escape angle or -1, metres, heading
        for (int i = 0; i + 1 < pts.size(); i++) {
            long[] a = pts.get(i), b = pts.get(i + 1);
            double d = StandInServer.metres(a[0], a[1], b[0], b[1]);
            int pieces = (int) Math.ceil(d / MAX_SECTION);
            long angle = i == 0 ? -1 : Math.round(heading(a, b) - heading(pts.get(i - 1), a) + 720) % 360;
            for (int p = 0; p < pieces; p++) {
                sections.add(new long[] {a[0] + (b[0] - a[0]) * p / pieces, a[1] + (b[1] - a[1]) * p / pieces,
                        p == 0 ? a[2] : 0, p == 0 && angle != 0 ? angle : -1, Math.round(d / pieces),
                        Math.round(heading(a, b) + 360) % 360});
            }
        }
        long[] goal = pts.get(pts.size() - 1);
        int kmh = type == FASTEST ? 40 : 25;

        ByteArrayOutputStream infos = new ByteArrayOutputStream(), guides = new ByteArrayOutputStream();
        long total = 0, count = 0;
        for (int j = 0; j < sections.size(); j++) {
            long[] s = sections.get(j);
            boolean guide = s[3] >= 0, last = j == sections.size() - 1;
            long seconds = Math.round(s[4] * 3.6 / kmh);
            total += seconds;
            le(infos, s[0], 4);
            le(infos, s[1], 4);
            // road kind 3 main / 5 normal, on-road, guide road, via flag, number of guide records
            le(infos, (type == FASTEST ? 0x3000 : 0x5000) | 0x300 | (s[2] == 1 ? 0x10 : 0) | (guide ? 1 : 0), 2);
            le(infos, s[4], 2);
            le(infos, last ? 1 : 0, 2); // the last section's mid point is the goal
            le(infos, seconds, 4);
            le(infos, 0x0800, 2);       // link type 1: main line
            if (guide) {
                int way = (int) ((s[5] + 45) % 360 / 90); // north, east, south, west
                byte[] town = TOWNS[way].getBytes(StandardCharsets.UTF_8); // even length
                byte[] road = roadName(way % 2 == 1, s[0], s[1]);
                le(infos, 0x1000, 2);   // guide information type 1
                le(infos, (GUIDE_BYTES + road.length + town.length) / 2, 2);
                le(infos, guides.size(), 4);
                count++;
                // road name, direction name, direction guide, road shape, speed limit
                guides.writeBytes(new byte[] {14, 0, (byte) 0x84, 0x68});
                le(guides, (2 + road.length) / 2, 2);
                le(guides, (10 + town.length) / 2, 2);
                le(guides, 6, 2);
                le(guides, SHAPE_BYTES / 2, 2);
                le(guides, 2, 2);
                guides.writeBytes(new byte[] {(byte) (road.length / 2), 0}); // no reading
                guides.writeBytes(road);
                guides.writeBytes(new byte[] {1, 0, 0, 0, (byte) (town.length / 2), 0, 0, 0, 0, 0}); // 1 name, no reading
                guides.writeBytes(town);
                guides.writeBytes(new byte[] {4, 1, 0, 0, 0, 0}); // direction guide, 1 record
                le(guides, 0x8000 | s[3], 2); // on the route, escape angle
                le(guides, 0, 4);
                // The crossing on a grid 0..65535 round the corner (north up): the road in, the road
                // out, and the two other arms of the cross roads.
                guides.writeBytes(new byte[] {32, 0});
                le(guides, s[0], 4);
                le(guides, s[1], 4);
                le(guides, 1, 2);
                le(guides, 0, 2);
                le(guides, 32767, 2);
                le(guides, 32767, 2);
                le(guides, 0, 2);
                guides.writeBytes(new byte[] {1, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0}); // enter, middle, leave, other
                double in = Math.toRadians(s[5] - s[3]), out = Math.toRadians(s[5]);
                arm(guides, in + Math.PI, false);
                arm(guides, out, true);
                arm(guides, in, true);
                arm(guides, out + Math.PI, true);
                guides.writeBytes(new byte[] {1, (byte) ((type == FASTEST ? 60 : 40) / 5 - 1)}); // km/h, valid
            }
            if (last) {
                le(infos, goal[0] - s[0], 4);
                le(infos, goal[1] - s[1], 4);
            }
        }

        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.writeBytes("RGDT".getBytes());
        block.write(34);
        block.write(0);
        le(block, sections.size(), 2);
        le(block, 34, 4);                        // route information offset
        le(block, infos.size() / 2, 4);
        le(block, 0, 2);                         // toll
        le(block, count, 2);
        le(block, 34 + infos.size(), 4);         // guide information offset
        le(block, guides.size() / 2, 4);
        le(block, 0, 2);                         // palette
        le(block, Math.min(total, 0xFFFF), 2);   // total time, seconds
        block.write(20);                         // route information header size
        block.write(0);
        block.writeBytes(infos.toByteArray());
        block.writeBytes(guides.toByteArray());
        return block.toByteArray();
    }

    /** A road of the crossing figure from the far end to the centre, or from the centre out. */
    private static void arm(ByteArrayOutputStream out, double heading, boolean outward) {
        long x = 32767 + Math.round(30000 * Math.sin(heading)), y = 32767 + Math.round(30000 * Math.cos(heading));
        out.writeBytes(new byte[] {9, 0, 0, 0, 0, 0, 0, 0, 2, 0}); // 9 words, attributes, link, 2 points
        le(out, outward ? 32767 : x, 2);
        le(out, outward ? 32767 : y, 2);
        le(out, outward ? x : 32767, 2);
        le(out, outward ? y : 32767, 2);
    }

    /** The name of the road from lon/lat on, padded with a space to whole words. */
    private static byte[] roadName(boolean eastWest, long lon, long lat) {
        String name = MapBlocks.roadName(eastWest, MapBlocks.streetLine(eastWest, eastWest ? lat : lon));
        return (name.length() % 2 == 0 ? name : name + " ").getBytes(StandardCharsets.UTF_8);
    }

    private static long[] point(Map<String, String> q, String x, String y, int via) {
        String lon = q.get(x), lat = q.get(y);
        if (lon == null || lat == null || !lon.matches("-?\\d{1,10}") || !lat.matches("-?\\d{1,10}")) return null;
        return new long[] {Long.parseLong(lon), Long.parseLong(lat), via};
    }

    /** Adds a point unless it is where the route already is. */
    private static void add(List<long[]> pts, long[] p) {
        long[] last = pts.get(pts.size() - 1);
        if (last[0] == p[0] && last[1] == p[1]) last[2] |= p[2];
        else pts.add(p);
    }

    /** Compass heading from a to b, degrees clockwise from north. */
    private static double heading(long[] a, long[] b) {
        double east = (b[0] - a[0]) * Math.cos((a[1] + b[1]) / 2.0 * Math.PI / 180 / 3600000);
        return Math.toDegrees(Math.atan2(east, b[1] - a[1]));
    }

    private static void le(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (v >> (8 * i)));
    }
}
