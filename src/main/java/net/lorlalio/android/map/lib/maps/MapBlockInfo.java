/*
 * Converts integer longitude/latitude into block indices and into level pixel coordinates, where
 * one cell of zu_sz_lon by zu_sz_lat units spans 1020 pixels, shifted by the block translation. It
 * also maps pixels back to longitude/latitude and turns 0 to 255 dot lengths into absolute units.
 */
package net.lorlalio.android.map.lib.maps;

public class MapBlockInfo {
    static final int FIX = 3600000;
    static final int ZU_DOT_SIZE_X = 255;
    static final int ZU_DOT_SIZE_Y = 255;
    /**
     * The 320:226 pair is the same y compression that MAPTransBase applies with literals.
     */
    static final int ZU_ASPECT_X = 320;
    static final int ZU_ASPECT_Y = 226;
    static final int ZU_ASPECT_RATIO = 723;
    static final int ZU_ASPECT_RATIO_REV = 1449;
    static final int ZU_ASPECT_FIX = 1024;
    public char map_level;
    int block_tran_y;
    int block_tran_x;
    int zu_sz_lat;
    int zu_sz_lon;

    MapBlockInfo(final int zu_sz_lat, final int zu_sz_lon, final int block_tran_x, final int block_tran_y, final String zu_prefix) {
        this.zu_sz_lon = zu_sz_lon;
        this.zu_sz_lat = zu_sz_lat;
        this.block_tran_x = block_tran_x;
        this.block_tran_y = block_tran_y;
        // An empty zu_prefix throws StringIndexOutOfBoundsException here.
        this.map_level = zu_prefix.charAt(0);
    }

    /**
     * The cell index is 1-based and each cell splits into 4 sub-blocks: with zu_sz_lon 1000 and
     * lon 2600 the cell is 3 and the sub-block is 10400 / 1000 % 4 = 2, so the result is 14. A
     * zero cell size throws ArithmeticException.
     */
    int getZuX(final int lon) {
        return this.getOldZuX(lon) * 4 + this.getOldBlockX(lon);
    }

    int getZuY(final int lat) {
        return this.getOldZuY(lat) * 4 + this.getOldBlockY(lat);
    }

    private int getOldZuX(final long lon) {
        final int ilon = (int) (lon / this.zu_sz_lon) + 1;
        return ilon;
    }

    private int getOldZuY(final long lat) {
        final int ilat = (int) (lat / this.zu_sz_lat) + 1;
        return ilat;
    }

    /**
     * Negative input truncates toward zero, so the remainder and the sub-block come out negative.
     */
    private int getOldBlockX(final long lon) {
        final int ilon = (int) (4L * lon / this.zu_sz_lon) % 4;
        return ilon;
    }

    private int getOldBlockY(final long lat) {
        final int ilat = (int) (4L * lat / this.zu_sz_lat) % 4;
        return ilat;
    }

    /**
     * With zu_sz_lon 1000, lon 500 maps to 510 plus block_tran_x; the Ex variant skips the
     * rounding.
     */
    int getZuCoordX(final int lon) {
        return (int) Math.round(1020.0 * lon / this.zu_sz_lon) + this.block_tran_x;
    }

    double getZuCoordXEx(final double lon) {
        return 1020.0 * lon / this.zu_sz_lon + this.block_tran_x;
    }

    int getZuCoordY(final int lat) {
        return (int) Math.round(1020.0 * lat / this.zu_sz_lat + this.block_tran_y);
    }

    double getZuCoordYEx(final double lat) {
        return 1020.0 * lat / this.zu_sz_lat + this.block_tran_y;
    }

    /**
     * Inverse of getZuCoordX: 510 plus block_tran_x returns to 500 at cell size 1000; the product
     * is computed in long before the division.
     */
    int revGetZuCoordX(final long x) {
        return (int) Math.round((x - this.block_tran_x) * this.zu_sz_lon / 1020.0);
    }

    int revGetZuCoordY(final long y) {
        return (int) Math.round((y - this.block_tran_y) * this.zu_sz_lat / 1020.0);
    }

    private double getAbsCoordX(final long lon) {
        return 1.0 * this.zu_sz_lon * lon / 255.0;
    }

    private double getAbsCoordY(final long lat) {
        return 1.0 * this.zu_sz_lat * lat / 255.0;
    }

    /**
     * getAbsCoordX(0) is zero, so this equals lon_dot * zu_sz_lon / 255, and 255 dots span one
     * full cell.
     */
    double getAbsLenX(final int lon_dot) {
        return this.getAbsCoordX(lon_dot) - this.getAbsCoordX(0L);
    }

    double getAbsLenY(final int lat_dot) {
        return this.getAbsCoordY(lat_dot) - this.getAbsCoordY(0L);
    }
}
