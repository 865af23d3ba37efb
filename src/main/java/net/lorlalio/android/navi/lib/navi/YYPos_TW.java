/*
 * Converts a longitude and latitude through PosTrans.N77_sec043_areapar_tf in seconds of arc.
 * Index 0 of the result becomes y and index 1 becomes x, both scaled back to milliseconds; isWGS84
 * is false.
 */
package net.lorlalio.android.navi.lib.navi;

class YYPos_TW {

  public int x;
  public int y;
  public boolean isWGS84;

  private YYPos_TW(int lon, int lat, boolean wgs) {
    this.x = lon;
    this.y = lat;
    this.isWGS84 = wgs;
  }

  public static YYPos_TW wgs2tky(int lon, int lat) {
    // ミリ秒→秒
    double dlat = lat / 1000.0;
    double dlon = lon / 1000.0;
    double[] ary = PosTrans.N77_sec043_areapar_tf(dlat, dlon);
    return new YYPos_TW((int) (ary[1] * 1000), (int) (ary[0] * 1000), false);
  }

  public static YYPos_TW wgs2tky(double dlon, double dlat) {
    //lat lonが度なので度→秒
    double[] ary = PosTrans.N77_sec043_areapar_tf(dlat * 3600, dlon * 3600);
    return new YYPos_TW((int) (ary[1] * 1000), (int) (ary[0] * 1000), false);
  }
}
