/*
 * Converts a coordinate pair by adding a correction offset interpolated from a grid held in the
 * shared table stp_areapar; the Japanese comments name this as old Japanese datum (N77) to
 * JGD2000. N77_sec043_areapar_tf calls N77_sec043_areapar_get, then adds the two returned offsets
 * to the input. N77_sec043_areapar_get finds the grid cell the point falls in and blends the four
 * corner values of f_dp and f_dl. The table must already hold "i_parnum", "dt_geo", "dt_skip",
 * "it_mn", "f_dp" and "f_dl" before any call. An i_parnum of 0 yields no correction.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Hashtable;

class PosTrans
{
	static final double	SEC043_ZERO = 1e-13;
	static final int	SEC043_NORMAL = 0;
	static final int	SEC043_RLEN = 2048;
	static final int	SEC043_YES = 1;
	static final int	SEC043_NO = 0;
	static final int	SEC043_WARING = 4;
	static final int	SEC043_ERROR = 8;
	
	static final int	FLOAT_LEN = 4;
	static final int	DOUBLE_LEN = 8;
	static final int	INT_LEN = 4;
	
	

	/**
	 * Process-wide grid parameters shared by every call; nothing shown here fills it, so it must
	 * be loaded before conversion.
	 */
	static Hashtable	stp_areapar=new Hashtable();
	
	

/**
 * Returns {latitude offset, longitude offset} for the point, or null when i_parnum is 0.
 */
private static double[] N77_sec043_areapar_get(double d_B, double d_L)
{

	double[][] dt_dB=new double[2][2];
	double[][] dt_dL=new double[2][2];
	
	double 		dp_dB, dp_dL, d_b, d_l, d_t, d_u;
	int			i_parnum, m1, m2, n1, n2;
	float[][]	f_dp, f_dl;
	double[]	dt_geo, dt_skip;
	int[]		it_mn;

	double resval[]=null;
	
	//パラメータ読み込み
	i_parnum = (Integer) stp_areapar.get("i_parnum");
	if (i_parnum == 0){
		return resval;
	}
	
	dt_geo=(double[])stp_areapar.get("dt_geo");
	dt_skip= (double[])stp_areapar.get("dt_skip");
	it_mn= (int[])stp_areapar.get("it_mn");
	f_dp= (float[][])stp_areapar.get("f_dp");
	f_dl= (float[][])stp_areapar.get("f_dl");

/* 差分点の決定 */
    d_b = d_B - dt_geo[0];
    d_l = d_L - dt_geo[1];
    d_b = d_b / dt_skip[0];
    d_l = d_l / dt_skip[1];

    m1 = (int) d_b;
    n1 = (int) d_l;
    d_t = d_b - (double) m1;
    d_u = d_l - (double) n1;

    // Points below the grid origin snap to row 0 with no blending, since the int cast truncates
    // toward zero and would not give a valid negative index.
    if (d_B < dt_geo[0]) {
      m1 = 0;
      m2 = m1;
      d_t = 0.0;
    } else {
      m2 = m1 + 1;
      // At the far edge both neighbours collapse onto the last row and the weight drops to 0,
      // keeping m2 inside f_dp; with it_mn[0]=3 and m1=2, m2 would be 3, so both become 2.
      if (m2 >= it_mn[0]) {
        m1 = it_mn[0] - 1;
        m2 = it_mn[0] - 1;
        d_t = 0.0;
      }
    }
    if (d_L < dt_geo[1]) {
      n1 = 0;
      n2 = n1;
      d_u = 0.0;
    } else {
      n2 = n1 + 1;
      if (n2 >= it_mn[1]) {
        n1 = it_mn[1] - 1;
        n2 = it_mn[1] - 1;
        d_u = 0.0;
      }
    }

/* 補正値の補間 */
    dt_dB[0][0] = f_dp[m1][n1];		dt_dL[0][0] = f_dl[m1][n1];
    dt_dB[0][1] = f_dp[m1][n2];		dt_dL[0][1] = f_dl[m1][n2];
    dt_dB[1][0] = f_dp[m2][n1];		dt_dL[1][0] = f_dl[m2][n1];
    dt_dB[1][1] = f_dp[m2][n2];		dt_dL[1][1] = f_dl[m2][n2];

    // Bilinear weights (1-t)(1-u), (1-t)u, t(1-u) and tu add up to 1; t=0.4 and u=0.25 give 0.45,
    // 0.15, 0.3 and 0.1.
    dp_dB = (1.0 - d_t) * (1.0 - d_u) * dt_dB[0][0]; 
    dp_dB = dp_dB + (1.0 - d_t) * d_u * dt_dB[0][1]; 
    dp_dB = dp_dB + (1.0 - d_u) * d_t * dt_dB[1][0]; 
    dp_dB = dp_dB + d_t * d_u * dt_dB[1][1];
    dp_dL = (1.0 - d_t) * (1.0 - d_u) * dt_dL[0][0]; 
    dp_dL = dp_dL + (1.0 - d_t) * d_u * dt_dL[0][1]; 
    dp_dL = dp_dL + (1.0 - d_u) * d_t * dt_dL[1][0]; 
    dp_dL = dp_dL + d_t * d_u * dt_dL[1][1];

	resval=new double[2];
	resval[0]=dp_dB;
	resval[1]=dp_dL;
    
	return resval;
}

/*******************************************************************
 *  名称 ： N77_sec043_areapar_tf
 *  機能 ： 旧日本測地系(N77)→世界測地系(JGD2000)座標変換
 *  入力 ： d_B1        3次メッシュコード （N77座標値、６０進法）　
 *          d_L1        3次メッシュコード （N77座標値、６０進法）  
 *  出力 ： dpdata[0]=B2    3次メッシュコード （JGD2000座標値、６０進法）
 *          dpdata[1]=L2    3次メッシュコード （JGD2000座標値、６０進法）
 *******************************************************************/
public static double[] N77_sec043_areapar_tf(double d_B1, double d_L1)
{
	
	double[] dpdata = new double[2];

	double			dp_B2, dp_L2;
	double[] 		resval;
	
	//補正値取得
	resval = N77_sec043_areapar_get(d_B1,d_L1);
	// Without parameters the offset is zero, so the input comes back unchanged.
	if (resval == null) {
		resval = new double[2];
	}
	
	dp_B2 = d_B1 + resval[0];
	dp_L2 = d_L1 + resval[1];

	dpdata[0] = dp_B2;
	dpdata[1] = dp_L2;

	return dpdata;
}	
/* N77_sec043_areapar_tf() : 旧日本測地系(N77)→世界測地系(JGD2000)座標変換 */ 
}
