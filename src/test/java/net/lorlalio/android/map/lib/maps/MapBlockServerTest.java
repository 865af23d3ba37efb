/*
 * Reads two map blocks over HTTP through the map library and checks what it decodes. The server is
 * started in-process, and NetManager's proxy fields route the requests to it. Each block must end
 * its index with a road record of four straight lines and a label record. Only the second block
 * starts with a park polygon.
 */
package net.lorlalio.android.map.lib.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.lorlalio.android.map.lib.utils.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MapBlockServerTest {

    @Test
    public void sampleHostBlocksDecodeAndTheirRoadsJoin() throws Exception {
        StandInServer.start();
        NetManager.proxyHost = "127.0.0.1"; // what MapView.setNetProxy sets
        NetManager.port = 8080;
        MapSubView.savethreadstrm = new DownSDThreadStream(); // not started: the disk copy stays queued
        MapRVMGlobal map = new MapRVMGlobal(null);
        map.setMapHost("http://203.0.113.10/mcmdn_india/gettmap.php", null);

        // Two keys joined by a comma come back as two blocks in the same order.
        MapRVMCodeBlock[] blocks = map.readData("i32931.22777,i32932.22777");

        assertEquals("i32931.22777", MapDataCache.encodeBlodkKey(blocks[0].map_id_x, blocks[0].map_id_y, (char) blocks[0].map_category));
        assertEquals("i32932.22777", MapDataCache.encodeBlodkKey(blocks[1].map_id_x, blocks[1].map_id_y, (char) blocks[1].map_category));
        // Level i puts the grid roads at 1/4 and 3/4 of a block: x 64 and 191, y 63 and 190.
        int[][] roads = {{64, 0, 64, 255}, {0, 63, 255, 63}, {191, 0, 191, 255}, {0, 190, 255, 190}};
        for (MapRVMCodeBlock block : blocks) {
            // idxdata holds five values per record, so record n's first value sits at n * 5. The
            // road record is second to last and the label record last.
            int line = block.num_idx - 2;
            assertEquals(40, block.idxdata[line * 5]);
            assertArrayEquals(roads, points(block.allPoints.get(line)));
            byte[] label = block.allChars.get(line + 1);
            assertEquals(50, block.idxdata[(line + 1) * 5]);
            assertArrayEquals(new byte[] {(byte) 128, 63}, Arrays.copyOf(label, 2));
            // Byte 3 of the label holds the text length, and the text starts at byte 4.
            assertEquals("Marg 45546", new String(label, 4, label[3], StandardCharsets.ISO_8859_1));
        }
        // Only the second block has a park: the middle grid cell, inside its roads.
        assertEquals(2, blocks[0].num_idx);
        // The park is record 0 of the second block, so its roads and label follow at 1 and 2.
        assertEquals(5, blocks[1].idxdata[0]);
        assertArrayEquals(new int[][] {{72, 71, 183, 71, 183, 182, 72, 182}}, points(blocks[1].allPoints.get(0)));
    }

    private static int[][] points(List<byte[][]> shapes) {
        int[][] result = new int[shapes.size()][];
        for (int i = 0; i < result.length; i++) {
            byte[][] shape = shapes.get(i);
            result[i] = new int[shape.length * 2];
            for (int j = 0; j < shape.length; j++) {
                // & 0xff reads each byte as 0 to 255, so a stored 191 is not seen as -65.
                result[i][2 * j] = shape[j][0] & 0xff;
                result[i][2 * j + 1] = shape[j][1] & 0xff;
            }
        }
        return result;
    }
}
