/*
 * Converts a coordinate pair with fixed linear formulas in degrees, returning a new YYPos_JP with
 * x as longitude and y as latitude. isWGS84 is set true by tky2wgs and false by both wgs2tky
 * overloads.
 */
package net.lorlalio.android.navi.lib.navi;

class YYPos_JP {

  public int x;
  public int y;
  public boolean isWGS84;

  private YYPos_JP(int lon, int lat, boolean wgs) {
    this.x = lon;
    this.y = lat;
    this.isWGS84 = wgs;
  }

  // ミリ秒→度に変換して計算し、ミリ秒に戻す
  public static YYPos_JP tky2wgs(int lon, int lat) {
    // Dividing by 3,600,000 turns milliseconds of arc into degrees, so 3,600,000 becomes 1.0.
    double dlon = lon * (1.0 / (3600 * 1000));
    double dlat = lat * (1.0 / (3600 * 1000));
    double nx = -4.6038e-05 * dlat + dlon - 8.3043e-05 * dlon + 0.01004;
    double ny = -0.00010695 * dlat + dlat + 1.7464e-05 * dlon + 0.0046017;
    nx *= (3600 * 1000);
    ny *= (3600 * 1000);
    // The int cast truncates toward zero and drops any fraction of a millisecond.
    return new YYPos_JP((int) nx, (int) ny, true);
  }

  public static YYPos_JP wgs2tky(int lon, int lat) {
    double dlon = lon * (1.0 / (3600 * 1000));
    double dlat = lat * (1.0 / (3600 * 1000));
    double nx = 4.6047e-05 * dlat + dlon + 8.3049e-05 * dlon - 0.010041;
    double ny = 0.00010696 * dlat + dlat - 1.7467e-05 * dlon - 0.004602;
    nx *= (3600 * 1000);
    ny *= (3600 * 1000);
    return new YYPos_JP((int) nx, (int) ny, false);
  }

  /**
   * Same formula as the int overload, but it skips the conversion to degrees.
   */
  public static YYPos_JP wgs2tky(double dlon, double dlat) {
    // 引数は度単位
    double nx = 4.6047e-05 * dlat + dlon + 8.3049e-05 * dlon - 0.010041;
    double ny = 0.00010696 * dlat + dlat - 1.7467e-05 * dlon - 0.004602;
    nx *= (3600 * 1000);
    ny *= (3600 * 1000);
    return new YYPos_JP((int) nx, (int) ny, false);
  }
}
