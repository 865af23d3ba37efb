/*
 * Holds the navigation tuning table and some route display state, all shared through static
 * members. naviParam reads eight comma-separated entries from each parameter string. Entries 0–3
 * fill the four normal-road sets and entries 4–7 the four toll-road sets, twenty slots per set in
 * NaviVal. Reroute and blue-arrow distances are converted to squared internal units by
 * MeterSquareAngle3600000; the other values are stored as parsed. naviParam must run before
 * NaviVal is read, and GetNaviResBase gives the first slot of a set.
 */
package net.lorlalio.android.navi.lib.navi;

/////////////////////////////////////////////////////////////////////////////////
// ナビパラメータ
class NaviParams {
	
	static String ENCODING_JP = "SJIS";
	static String ENCODING_TW = "UTF-8";
	
	/**
	 * Returns ENCODING_TW's current value; ENCODING_JP is not consulted, and both fields are
	 * non-final, so assigning ENCODING_TW changes this result.
	 */
	public static String ENCODING(){
		return ENCODING_TW;
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	// ナビパラメータ
	static final int NAVI_AOKUN_ASQ			= 0;	// 青矢印表示距離
	static final int NAVI_AUTOREROUTE_ASQ	= 1;	// ルートからずれたと判断する距離
	static final int NAVI_AUTOREROUTE_COUNT	= 2;	// 連続する逸脱回数
	static final int NAVI_2000OVER			= 3;	// 2000m 以上の案内点アナウンス
	static final int NAVI_NEAR				= 4;	// 5m 以内は案内省略距離 北米用
	static final int NAVI_100				= 5;	// 100
	static final int NAVI_100_B				= 6;	// 100 逆
	static final int NAVI_300				= 7;	// 300
	static final int NAVI_300_B				= 8;	// 300 逆
	static final int NAVI_500				= 9;	// 500
	static final int NAVI_500_B				= 10;	// 500 逆
	static final int NAVI_1000				= 11;	// 1000
	static final int NAVI_1000_B			= 12;	// 1000 逆
	static final int NAVI_2000				= 13;	// 2000
	static final int NAVI_2000_B			= 14;	// 2000 逆
	static final int NAVI_CROSS_IMAGE		= 15;	// 交差点画像表示を開始
	static final int NAVI_NEARGOAL_ASQ		= 16;	// 目的地に近づいたと判断する距離
	static final int NAVI_NEARGOAL_COUNT	= 17;	// 連続して同じ距離の場合にONMIのタイマを消す
	/**
	 * Each set spans twenty slots, but naviParam writes only offsets 0 through 17, so offsets 18
	 * and 19 keep their initial zero.
	 */
	static final int NAVI_NPARAM			= 20;	// 1セットのパラメータ数
	static final int NAVI_NCAT 		= 4;

	/**
	 * These fields are static, so every caller in the process reads and writes the same values
	 * through the accessors below.
	 */
	private static int [][] easyRoute = null;							// 簡易ルート
	private static int downSecID = 0;									// 現在のトランジション区画ID(通常)
	private static int beginSecID = 0;									// 現在のトランジション区画ID(通常)
	private static int endSecID = 0;									// 現在のトランジション区画ID(通常)
	private static int normalListOffset = 0;							// 交差点リストの表示位置y(通常)
	// ルート残り距離/時間が更新された区画
	private static String cur_section_navi_distance_state;				// 残り距離の状態
	private static int cur_section_id;									// フラッシュセクションID(残り距離の状態を表わすセクションインデクス)

	//マイクを開始する時と終了ビープ音を開始する時の差の時間
	static final int PRESEC					= 2;
	//交差点名称リスト更新
	static final int SECTIONCOUNT				= 10;
	//戻ってから交差点名称リス開始再描画のビープ
	static final int FistSECTIONCOUNT			= 20;
	//右左折通过後残りビープ交差点
	static final int LEFTSECTIONCOUNT			= 10;
	//残距離
	static final int REMIAN_SECTION			= 40;	// 連続していくつ残り距離が同じらマップアニメを消すか

	//50M再検索音路残り距離
	static final int MAP_SCALE_SIMPLE_NAVI_ROUTE = 5;

	static final int PLAYPICLEN 			= 30000;

	static final int NORMAL_OFFSETX = 0;
	static int getRouteOffsetY(){return normalListOffset;}
	static int getRouteOffsetX(){return NORMAL_OFFSETX;}
	static int getDownSecID(){return downSecID;}
	static void setDownSecID(int ssid){downSecID=ssid;}
	static int getBeginSecID(){return beginSecID;}
	static void setBeginSecID(int ssid){beginSecID=ssid;}
	static int getEndSecID(){return endSecID;}
	static void setEndSecID(int ssid){endSecID=ssid;}
	static void setNormalListOffset(int nlstOffset){normalListOffset=nlstOffset;}
	static void resetRouteOffset(){normalListOffset=0;}
	static int[][] getEasyRoute(){return easyRoute;}
	/**
	 * Keeps the caller's array itself, not a copy, so later edits to that array show through
	 * getEasyRoute.
	 */
	static void setEasyRoute(int eeroute[][]){easyRoute=eeroute;}
	static String getCur_section_navi_distance_state(){return cur_section_navi_distance_state;}
	static void setCur_section_navi_distance_state(String c){cur_section_navi_distance_state=c;}
	static int getCur_section_id(){return cur_section_id;}
	static void setCur_section_id(int c){cur_section_id=c;}

	static final int PLAY_SOUND_LEN[] =  
    { 1000*0,1000*0,1000*200,1000*100,1000*50,1000*30,1000*10,1000*0};
	
	static int BEFORE_DISTANCE = 4000;
	
	/**
	 * 20 × 2 × 4 = 160 slots: 0–79 hold the normal-road sets and 80–159 the toll-road sets.
	 */
	static int NaviVal[] = new int[NAVI_NPARAM * 2 * NAVI_NCAT];
	
	/**
	 * naviParam reads entries 0–7 of each of these strings by position, so each string needs eight
	 * entries in that order.
	 */
	static String NAVI_AUTOREROUTE_M	= "30,110,300,0,75,80,300,0";						// ルートからずれたと判断する距離
	static String NAVI_AUTOREROUTE_COUNTS= "5,6,15,15,10,4,5,15";									// 連続する逸脱回数
	static String NAVI_AOKUN_M		= "75,110,300,300,75,80,300,300";					// 青矢印表示距離
	static String NAVI_NEARS			= "30,120,500,500,30,200,500,500";					// 5m 以内は案内省略距離 北米用
	// ここより下は交差点1回目と2回目以降が同じ
	static String NAVI_100S			= "130,0,0,0,130,0,0,0";							// 100
	static String NAVI_100_BS		= "100,0,0,0,100,0,0,0";							// 100 逆
	static String NAVI_300S			= "330,375,0,0,330,375,0,0";							// 300
	static String NAVI_300_BS		= "300,300,0,0,300,300,0,0";							// 300 逆
	static String NAVI_500S			= "530,575,0,0,530,575,0,0";							// 500
	static String NAVI_500_BS		= "500,500,0,0,500,500,0,0";							// 500 逆
	static String NAVI_1000S		= "1030,1075,1300,0,1030,1075,1300,0";							// 1000
	static String NAVI_1000_BS		= "1000,1000,1075,0,1000,1000,1075,0";							// 1000 逆
	static String NAVI_2000S		= "2030,2075,2300,2300,2030,2075,2300,2300";			// 2000
	static String NAVI_2000_BS		= "2000,2000,2075,2075,2000,2000,2075,2075";			// 2000 逆
	static String NAVI_2000OVERS	= "2050,2100,2400,999999,2050,2100,2400,999999";				// 2000m 以上の案内点アナウンス
	static String NAVI_CROSS_IMAGES	= "0,250,250,1800,0,250,1800,1800";									// 交差点画像表示を開始
	
	static String NAVI_NEARGOAL = "10,30,50,200,10,30,50,200";	// 目的地に近づいたと判断する距離
	static String NAVI_NEARGOAL_COUNTS = "15,10,10,10,7,5,5,5";
	
	/**
	 * Example: iTkn 1, loc 2 gives loop 6 and base 120, so entry 6 of NAVI_AUTOREROUTE_M (300) is
	 * converted and stored at NaviVal[121].
	 */
	static void naviParam()
	{
		int iTkn = 0;
		for (iTkn = 0; iTkn <= 1; iTkn++) {
			for (int loc = 0; loc < 4; loc++) {
				int loop = loc;
				int base = loc * NAVI_NPARAM;
				if (iTkn == 0){
					// 通常
				}else{
					// ﾊｲｳｪｲ(有料道)
					loop += 4;
					base += (4 * NAVI_NPARAM);
				}
				String temp[] = NANaviUtils.split(NAVI_AUTOREROUTE_M, ",");
				// This must run before the blue-arrow value, because a zero blue-arrow entry falls
				// back to this slot.
				NaviVal[base + NAVI_AUTOREROUTE_ASQ] = MeterSquareAngle3600000(NANaviUtils.parseInt(temp[loop]));
				
				temp = NANaviUtils.split(NAVI_AOKUN_M, ",");
				// A zero entry takes half of the reroute slot's stored value and passes it through
				// MeterSquareAngle3600000 again.
				if (NANaviUtils.parseInt(temp[loop]) == 0)		NaviVal[base + NAVI_AOKUN_ASQ] = MeterSquareAngle3600000(NaviVal[base + NAVI_AUTOREROUTE_ASQ] / 2);
				else	NaviVal[base + NAVI_AOKUN_ASQ] = MeterSquareAngle3600000(NANaviUtils.parseInt(temp[loop]));
				
				temp = NANaviUtils.split(NAVI_NEARGOAL, ",");
				// Stored as parsed, without the squared conversion used for the reroute and
				// blue-arrow distances.
				NaviVal[base + NAVI_NEARGOAL_ASQ] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_AUTOREROUTE_COUNTS, ",");
				NaviVal[base + NAVI_AUTOREROUTE_COUNT] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_2000OVERS, ",");
				NaviVal[base + NAVI_2000OVER] = NANaviUtils.parseInt(temp[loop]); 
				
				temp = NANaviUtils.split(NAVI_NEARS, ",");
				NaviVal[base + NAVI_NEAR] = NANaviUtils.parseInt(temp[loop]);
		
				temp = NANaviUtils.split(NAVI_100S, ",");
				NaviVal[base + NAVI_100] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_100_BS, ",");
				NaviVal[base + NAVI_100_B] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_300S, ",");
				NaviVal[base + NAVI_300] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_300_BS, ",");
				NaviVal[base + NAVI_300_B] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_500S, ",");
				NaviVal[base + NAVI_500] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_500_BS, ",");
				NaviVal[base + NAVI_500_B] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_1000S, ",");
				NaviVal[base + NAVI_1000] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_1000_BS, ",");
				NaviVal[base + NAVI_1000_B] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_2000S, ",");
				NaviVal[base + NAVI_2000] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_2000_BS, ",");
				NaviVal[base + NAVI_2000_B] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_CROSS_IMAGES, ",");
				NaviVal[base + NAVI_CROSS_IMAGE] = NANaviUtils.parseInt(temp[loop]);
				
				temp = NANaviUtils.split(NAVI_NEARGOAL_COUNTS, ",");
				NaviVal[base + NAVI_NEARGOAL_COUNT] = NANaviUtils.parseInt(temp[loop]);
				
				// Each pair is reordered so the reversed (_B) slot holds the smaller value. With
				// the current strings no swap occurs; for example, loc 0 has 100 against 130.
				CheckSmaller("100", base + NAVI_100_B, base + NAVI_100 );
				CheckSmaller("300", base + NAVI_300_B, base + NAVI_300 );
				CheckSmaller("500", base + NAVI_500_B, base + NAVI_500 );
				CheckSmaller("1000", base + NAVI_1000_B, base + NAVI_1000 );
				CheckSmaller("2000", base + NAVI_2000_B, base + NAVI_2000 );
			}
		}
	}

	/**
	 * Swaps NaviVal[a] and NaviVal[b] only when a's value is larger, leaving a ≤ b; equal values
	 * are left in place.
	 */
	private static void CheckSmaller(String ammount, int a, int b)
	{
		int t;
		t = NaviVal[a];
		if (t > NaviVal[b]) {
		    NaviVal[a] = NaviVal[b]; 
		    NaviVal[b] = t;
		}
	}
	/**
	 * Scales by 9180000/90000, which is 102 per meter, in long arithmetic so the intermediate
	 * product cannot overflow int; for example, 30 m gives 3060.
	 */
	private static int MeterAngle3600000(int meter)
	{
		int d3600000;

		d3600000 = (int) (9180000L * (long) meter / 90000L);

		return (d3600000);
	}
	// 3600000 依存
	static int MeterSquareAngle3600000(int meter)
	{
		int	d3600000;

		// Example: 75 m scales to 7650, and squaring it gives 58522500.
		d3600000 = MeterAngle3600000(meter);
		// 46340 squared is 2147395600, the largest such square below Integer.MAX_VALUE, so the
		// clamp keeps the product in int range; any distance above 454 m hits it, since 455 m
		// scales to 46410.
		if (d3600000 > 46340)	d3600000 = 46340;
		
		return (d3600000 * d3600000);
	}
	/**
	 * tk 2 gives 40, and tk equal to NAVI_NCAT (4) wraps to 0, so results stay within the
	 * normal-road sets.
	 */
	static int GetNaviResBase(int tk)
	{
		if (tk == NAVI_NCAT)
			tk = 0;
		
		return (tk * NAVI_NPARAM);
	}

}
