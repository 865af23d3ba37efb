/*
 * Computes the squared distance from point Pos to segment Seg1-Seg2, and the foot of the
 * perpendicular, in long fixed-point arithmetic. Callers set the static Pos, Seg1 and Seg2, call
 * PointSegmentDistancePow, then read Cross and _t. All state is static and is overwritten by each
 * call.
 */
package net.lorlalio.android.navi.lib.navi;

class RouteMatcherUtil {

  /**
   * Unit for _t: 0 is Seg1 and FIX is Seg2.
   */
  private static final long FIX = 60000L;
  static long[] Pos = new long[2];
  static long[] Seg1 = new long[2];
  static long[] Seg2 = new long[2];
  static long[] Cross = new long[2];
  static long _t;

  private static long[] _vec1 = new long[2];
  private static long[] _vec2 = new long[2];
  private static long[] _vec3 = new long[2];
  private static long[] _vec = new long[2];

// ベクトル計算用メソッド

  private static void Sub(long[] a, long[] b, long[] r) {
    for (int i = 0; i < r.length; i++) {
      r[i] = (a[i] - b[i]);
    }
  }

  private static void Add(long[] a, long[] b, long[] r) {
    for (int i = 0; i < r.length; i++) {
      r[i] = (a[i] + b[i]);
    }
  }

  private static void Scale(long fscale, long[] a, long[] r) {
    for (int i = 0; i < r.length; i++) {
      r[i] = (a[i] * fscale) / FIX;
    }
  }

  private static long Dot(long[] a, long[] b) {
    return a[0] * b[0] + a[1] * b[1];
  }

  private static long ScalerPow(long[] vec) {
    return (vec[0] * vec[0]) + (vec[1] * vec[1]);
  }

  static long Scaler(long[] vec) {
    return (long) Math.sqrt(ScalerPow(vec));
  }

// 点(Pos)と線分(Seg1-Seg2)の最短距離の2乗値を返す
// 垂線の足が線分の外側にある場合は-1を返す
  public static long PointSegmentDistancePow() {
    Sub(Seg2, Seg1, _vec1);
    Sub(Pos, Seg1, _vec2);

    _t = NANaviUtils.MulDiv(
        FIX,
        Dot(_vec1, _vec2),
        ((_vec1[0] * _vec1[0]) + (_vec1[1] * _vec1[1])));

    // Here the foot lies beyond an end point, and Cross keeps its previous value.
    if (_t < 0 || _t > FIX) {
      return -1;
    } else {
      // With Seg1 (0,0), Seg2 (10,0), Pos (5,3) and _t 30000, _vec3 is (5,0), Cross is (5,0), _vec
      // is (0,-3), and the result is 9.
      Scale(_t, _vec1, _vec3);
      Add(Seg1, _vec3, Cross);
      Sub(_vec3, _vec2, _vec);
      return ScalerPow(_vec);
    }
  }
}
