/*
 * Stand-in for the map-block server (gettmap.php?...&block=<ids>): every requested block, in the
 * RVM format the map library's MapRVMGlobal/MapRVMCodeBlock read, drawn from the block's own
 * coordinates. A road grid in absolute coordinates (two roads each way per block, at the same
 * place in the neighbouring blocks, so they join), a park on every block whose index rule says so,
 * and a label with the name of the block's southern road. The route stand-in names the roads it
 * routes along by the finest level's grid (roadName).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MapBlocks {
    /** The map cache folder name the config hands out; a new drawing needs a new value. */
    static final String VERSION = "standin1";
    static final int FACE_LAYER = 5, LINE_LAYER = 40, TEXT_LAYER = 50;

    private static final Pattern ID = Pattern.compile("([qpomkji])(-?\\d+)\\.(-?\\d+)");
    // MapRVMGlobal's levels: zu_sz_lat, zu_sz_lon, block_tran_x, block_tran_y, in the order of "qpomkji"
    private static final long[][] LEVELS = {{307200000, 460800000, 894, 894}, {76800000, 115200000, 894, 894},
            {19200000, 28800000, 894, 894}, {4800000, 7200000, 892, 892}, {1200000, 1800000, 894, 894},
            {300000, 450000, 892, 892}, {75000, 112500, 892, 891}};

    /** Header byte, block count, one 12-byte directory entry per block, then the block bodies. */
    static byte[] answer(String ids) {
        ByteArrayOutputStream dir = new ByteArrayOutputStream(), bodies = new ByteArrayOutputStream();
        int n = 0;
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Matcher m = ID.matcher(id.trim());
            if (!m.matches() || n == 255) continue;
            int bx = Integer.parseInt(m.group(2)), by = Integer.parseInt(m.group(3));
            byte[] body = block(LEVELS["qpomkji".indexOf(m.group(1))], bx, by);
            dir.write(0);                 // no background fill
            dir.write(m.group(1).charAt(0));
            le(dir, bx, 4);
            le(dir, by, 4);
            le(dir, body.length / 2, 2);
            bodies.writeBytes(body);
            n++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(n);
        out.writeBytes(dir.toByteArray());
        out.writeBytes(bodies.toByteArray());
        return out.toByteArray();
    }

    /**
     * Roads lie on the lines (2k+1)/16 of a zu (4 blocks) each way, that is about 64 and 191 dots
     * into every block; they run across the whole block and go on in the next one.
     */
    static byte[] block(long[] level, int bx, int by) {
        long zuLat = level[0], zuLon = level[1];
        int[] xs = new int[2], ys = new int[2];
        for (int j = 0; j < 2; j++) {
            long k = 2L * (bx - 4) + j, l = 2L * (by - 4) + j; // grid line numbers
            xs[j] = dot((2 * k + 1) * zuLon / 16.0, zuLon, level[2], bx);
            ys[j] = dot((2 * l + 1) * zuLat / 16.0, zuLat, level[3], by);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean park = Math.floorMod(3L * bx + 7L * by, 5) == 0;
        le(out, park ? 3 : 2, 2);
        le(out, 0, 2);
        if (park) { // the grid cell in the middle of the block, inside its roads
            entry(out, FACE_LAYER, 3, new byte[] {4, 0, (byte) (xs[0] + 8), (byte) (ys[0] + 8), (byte) (xs[1] - 8),
                    (byte) (ys[0] + 8), (byte) (xs[1] - 8), (byte) (ys[1] - 8), (byte) (xs[0] + 8), (byte) (ys[1] - 8)});
        }
        ByteArrayOutputStream roads = new ByteArrayOutputStream();
        for (int j = 0; j < 2; j++) {
            roads.writeBytes(new byte[] {0, (byte) xs[j], 0, (byte) xs[j], (byte) 255}); // 2 points, raw
            roads.writeBytes(new byte[] {0, 0, (byte) ys[j], (byte) 255, (byte) ys[j]});
        }
        entry(out, LINE_LAYER, 1, roads.toByteArray());
        byte[] name = roadName(true, 2L * (by - 4)).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream label = new ByteArrayOutputStream();
        label.writeBytes(new byte[] {(byte) 128, (byte) ys[0], 0x40, (byte) name.length}); // centred, always shown
        label.writeBytes(name);
        entry(out, TEXT_LAYER, 8, label.toByteArray());
        return out.toByteArray();
    }

    /**
     * The name of a grid line's road: an east-west road "Marg <line>", as the block whose southern
     * road it is labels it; a north-south road, which no block labels, "Path <line>".
     */
    static String roadName(boolean eastWest, long line) {
        return (eastWest ? "Marg " : "Path ") + line;
    }

    /**
     * The line of the finest level's (i) grid nearest to a latitude (an east-west road) or a
     * longitude (a north-south road): line l lies at (l + 1/2)/8 of a zu.
     */
    static long streetLine(boolean eastWest, long coordinate) {
        return Math.floorDiv(8 * coordinate, LEVELS[6][eastWest ? 0 : 1]);
    }

    /** Block-local dot (0..255) of an absolute coordinate, as the map library places it. */
    private static int dot(double abs, long zu, long tran, int block) {
        return (int) Math.max(0, Math.min(255, Math.round(1020 * abs / zu + tran - 255L * block + 128)));
    }

    /** Index entry: layer, code type, length in words with all visibility bits, code padded to even. */
    private static void entry(ByteArrayOutputStream out, int layer, int type, byte[] code) {
        int words = (code.length + 1) / 2;
        out.write(layer);
        out.write(type << 3);
        le(out, words | 0x1F << 11, 2);
        out.writeBytes(code);
        if (code.length % 2 != 0) out.write(type == 1 ? 0xFF : 0); // 0xFF ends a polyline list
    }

    private static void le(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (v >> (8 * i)));
    }
}
