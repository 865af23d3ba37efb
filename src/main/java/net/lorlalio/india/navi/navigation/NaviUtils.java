/*
 * Static helpers for a navigation screen: they turn distances in metres and durations in seconds
 * into display or spoken text, decode and cache five sets of direction and marker bitmaps from
 * drawable resources, read and write small text files under external storage, and compute a
 * heading between two points. The class's static initializer works out the storage roots once, at
 * class load. Each bitmap set is built on its first request and shared by every later caller until
 * clearImage recycles all sets; the next getter call then decodes that set again. The file methods
 * build paths from ROOT and ROOT_READ, and writeNaviLog calls readFile when it appends.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class NaviUtils {
	
	/**
	 * Unit suffixes with a leading space, and a trailing space for day and hour.
	 * formatNaviDistance and the blank-padded time formatters append them directly after numbers.
	 */
	public static final String MITERS = " m";
	public static final String KILOMITERS = " km";
	public static final String MINITE = " min";
	public static final String HOUR = " hr ";
	public static final String DAY = " d ";
	/**
	 * println writes to the log only while this is true, and it starts false.
	 */
	private static boolean isDebug = false;
	
	/**
	 * Each cached bitmap array is paired with its own lock object. The getter fills the array
	 * while holding that lock, and clearImage empties it under the same lock, so a reload and a
	 * clear on one set cannot interleave.
	 */
	private static Bitmap[] m_dirImage;
	private static Object smDirImageSyncObj;

	private static Bitmap[] m_GuideArrow;
    private static Object smGuideArrowSyncObj;
    
    private static Bitmap[] m_CrossImage;
	private static Object smCrossImageSyncObj;
	
	private static Bitmap[] m_DirecImage;
	private static Object smDirecImageSyncObj;
	
	private static Bitmap[] m_BigDirecImage;
	private static Object smBigDirecImageSyncObj;
    
	/**
	 * ROOT is the prefix for writeNaviLog and readFile, and ROOT_READ is the directory used by
	 * createDataDirectory and clearAllNaviLog. Both keep the text "null" unless external storage
	 * is mounted when the class loads.
	 */
	private static String ROOT = "null";
    private static String ROOT_READ = "null";
	
	static {
		m_dirImage = null;
        smDirImageSyncObj = new Object();
        // guide arrow
        m_GuideArrow = null;
        smGuideArrowSyncObj = new Object();

        // cross dir images
		m_CrossImage = null;
		smCrossImageSyncObj = new Object();
		
		// navi direction images
		m_DirecImage = null;
		smDirecImageSyncObj = new Object();
		
		// big navi direction images
		m_BigDirecImage = null;
		smBigDirecImageSyncObj = new Object();
		// Runs once when the class is loaded, so a card mounted later does not change ROOT or
		// ROOT_READ.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if (sdcardDir != null) {
				ROOT = sdcardDir.getAbsolutePath() + "/";
				// With an external directory of /sdcard this gives ROOT = "/sdcard/" and ROOT_READ
				// = "/sdcard//data/".
				ROOT_READ = sdcardDir.getAbsolutePath() + "/"
						+ "/data/";
			}
		} else {
			// The exception is only created to print a stack trace; no caller sees a failure, and
			// both roots keep their initial value.
			try {
				throw new IOException("SD Card not mounted!");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public static void println(String msg) {
		if (isDebug) {
			Log.i("NaviLog", msg);
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	public static boolean isEmpty(String[] arr) {
		return arr == null || arr.length <= 0;
	}

	/**
	 * Shorthand for toInt(str, 0).
	 */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/**
	 * Returns defaultValue for null, "", non-numeric text or values outside int range. For example
	 * "12a" and "2147483648" both give the default, while "-7" gives -7.
	 */
	public static int toInt(String str, int defaultValue) {
		int value = defaultValue;
		if (!isEmpty(str)) {
			try {
				value = Integer.parseInt(str);
			} catch (Exception e) {
				value = defaultValue;
			}

		}
		return value;
	}

	/**
	 * Returns false for a null context and for any orientation other than portrait, including an
	 * undefined one.
	 */
	public static boolean isVerticalScreen(Context context) {
		boolean vertical = false;
		if (context != null) {
			int ori = context.getResources().getConfiguration().orientation;
			vertical = ori == Configuration.ORIENTATION_PORTRAIT;
		}
		return vertical;
	}

	/**
	 * sleep
	 * 
	 * @param millis
	 */
	public static void sleep(long millis) {
		try {
			// If the thread is interrupted, the exception is printed and the method returns early.
			// Thread.sleep clears the interrupt flag when it throws, so callers cannot tell the
			// sleep was cut short.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 音声用格式化距离的显示
     * @param length
     * @return
     */
	public static String formatLength(int length) {
        // The do/while(false) acts as a block that each branch leaves with break, so exactly one
        // branch sets ss.
        String ss = null;
         
        do {
            if (length <= 0) {
                ss = "passed";
                break;
            }
            else if (length < 1000) {
                // Values from 1 to 999 metres are shown as whole metres, e.g. 289 gives "289m".
                ss = length + "m";
                break;
            }
            else if (length < 10000) {
                int k = length / 1000;
                // m is the hundreds digit, truncated rather than rounded. 1234 gives k=1 and
                // m=12-10=2, so "1.2km"; 1999 gives "1.9km" and 9999 gives "9.9km".
                int m = (length / 100) - (k * 10);
                
				ss = k + "." + m + "km";
                break;
            }
            else if (length < 1000000) {
                // From 10 km upward the value is truncated to whole kilometres, e.g. 54321 gives
                // "54km"; 1,000,000 and above give the fixed text "999km".
                int k = length / 1000;
                ss = k + "km";
                break;
            }
            else {
                ss = "999km";
                break;
            }
        } while (false);
        return ss;
    }

    /**
     * 画面用の距離の表示
     * @param length
     * @param context
     * @return
     */
    public static String formatLength(int length, Context context) {
        // Uses the same thresholds and truncation as formatLength(int). The only difference is
        // that zero or negative input is looked up as the "passed" string through ResManager for
        // the given context.
        String ss = null;
        do {
            if (length <= 0) {
                ss = ResManager.getInstance(context).getString("passed");
                break;
            }
            else if (length < 1000) {
                ss = length + "m";
                break;
            }
            else if (length < 10000) {
                int k = length / 1000;
                int m = (length / 100) - (k * 10);

                ss = k + "." + m + "km";
                break;
            }
            else if (length < 1000000) {
                int k = length / 1000;
                ss = k + "km";
                break;
            }
            else {
                ss = "999km";
                break;
            }
        } while (false);
        return ss;
    }
	
	/**
     * 
     * 当前时间加上给定秒数后的时刻，格式 HH:mm
     * 
     * @param seconds
     * @return
     * @Return String
     */
    public static String formatTime(long seconds) {
        // 得到单位秒
        String rtTime = "";
        // Adds the offset to the current wall-clock time. The result is formatted in the default
        // time zone and wraps past midnight with no day marker, e.g. 23:30 plus 3600 seconds gives
        // "00:30".
        java.util.Date date = new java.util.Date();
        date.setTime(date.getTime() + seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String times = sdf.format(date);

        if (!isEmpty(times)) {
            int lastIndex = times.lastIndexOf(":");
            if (lastIndex != -1) {
                // Cuts off the seconds field, so the result is HH:mm with seconds truncated. For
                // example 10:15:40 plus 3600 seconds gives "11:15".
                times = times.substring(0, times.lastIndexOf(":"));
            }
        }
        rtTime = times;
		return rtTime;

    }
    
    /**
     * 
     * 格式化距离的显示 289===>289 m 1287==>1 km
     * 
     * @param len
     * @return
     * @Return String
     */
    public static String formatNaviDistance(int len) {
        String ss = "";

         // Whole kilometres are truncated, so 1287 gives "1 km" and 1999 also gives "1 km". 289
         // gives "289 m", exactly 0 gives "pass", and negative input falls through every branch
         // and returns "".
         if (len >= 1000) {
             ss = (len / 1000)  + KILOMITERS;

            } else if (len > 0) {
                ss = len  + MITERS;

            }
        
          else if(len==0){
        	  ss="pass";
          }
        
        return ss;

    }
    
    /**
     * Shows one decimal place of kilometres below 100 km and whole kilometres from 100 km up.
     * Anything under 1000 m, including zero and negative values, is shown in metres, e.g. -5 gives
     * "-5 m".
     */
    public static String formatNaviDistance2(int len) {
    	StringBuffer lenBuff = new StringBuffer("");
        if (len >= 1000) {
        	float ff = ((float) len) / 1000;
        	// Caps the value at 9999 km, so very large inputs give "9999 km".
        	if (ff > 9999f){
				ff = 9999f;
        	}
        	if (ff >= 100f) {
        		lenBuff.append((int) ff).append(KILOMITERS);
        	} else {
	        	// Truncates to one decimal place: 1287 gives 1.287, then 12, then 1.2, so "1.2
	        	// km".
	        	int ffPer = ((int)(ff * 10));
	        	ff = ((float) ffPer) / 10;
	        	String s = String.valueOf(ff);
	        	s = new StringBuilder(s).toString();
	        	// Drops a trailing ".0" so that round values read as integers, e.g. 2000 gives "2
	        	// km" rather than "2.0 km".
	        	if(s.endsWith(".0")){
	        			s = s.substring(0, s.length()-2);
	        	}
	        	lenBuff.append(s).append(KILOMITERS);
        	}
         } else {
        	 lenBuff.append(len).append(MITERS);
         }
        return lenBuff.toString();
    }   
    /**
     * 
     * 导航时间的转化 格式化时间的显示
     * 
     * @param time
     * @return
     * @Return String
     */
    public static String formatNaviTime(int time) {
        // Shows at most two units, the largest unit plus the next non-zero one, with no
        // separators. 90061 gives "1d1h", 3725 gives "1h2min", 3605 gives "1h5s", 125 gives
        // "2min5s" and 120 gives "2min0s". Negative input returns "".
        String ss = "";
        if (time >= 24 * 3600) {
            ss = (time / (24 * 3600)) + "d";
            // The tmp>=0 tests below always hold for non-negative time, so they only choose
            // seconds once minutes and hours are ruled out.
            int tmp = time % (24 * 3600);
            if (tmp >= 3600) {
                ss += tmp / 3600 + "h";
            } else if (tmp >= 60) {
                ss += tmp / 60 + "min";
            } else if(tmp>=0){
               ss += tmp+"s";
            }
        } else {
            if (time >= 3600) {
                ss = (time / 3600) + "h";
                int tmp = time % 3600;
                if (tmp >= 60) {
                    ss += tmp / 60 + "min";
                } else if(tmp>=0){
                    ss += tmp+"s";
                }
            }
            else if (time >= 60) {
                ss = (time / 60) + "min";
                int tmp = time % 60;
                if(tmp>=0){
                    ss += tmp+"s";
                }
            }
            else if(time>=0){
                ss=time+"s";
            }
        }

        return ss;
    }
    
    
    /**
     * Uses the same two-unit logic as formatNaviTime but with the padded suffix constants. 90061
     * gives "1 d 1 hr ", 3725 gives "1 hr 2 min ", 125 gives "2 min 5 s" and 45 gives "45 s".
     * Negative input returns "".
     */
    public static String formatNaviTimewithBlank2(int time) {
        String ss = "";
        if (time >= 24 * 3600) {
            ss = (time / (24 * 3600)) + DAY;
            int tmp = time % (24 * 3600);
            if (tmp >= 3600) {
                ss += tmp / 3600 + HOUR;
            } else if (tmp >= 60) {
                ss += tmp / 60 + MINITE + " ";
            } else if(tmp>=0){
               ss += tmp+" s";
            }
        } else {
            if (time >= 3600) {
                ss = (time / 3600) + HOUR;
                int tmp = time % 3600;
                if (tmp >= 60) {
                    ss += tmp / 60 + MINITE + " ";
                } else if(tmp>=0){
                    ss += tmp+" s";
                }
            }
            else if (time >= 60) {
                ss = (time / 60) + MINITE + " ";
                int tmp = time % 60;
                if(tmp>=0){
                    ss += tmp+" s";
                }
            }
            else if(time>=0){
                ss=time+" s";
            }
        }

        return ss;
    }
    /**
     * 
     * 路径导航时候的剩余时间
     * 
     * @param time
     * @return
     * @Return String
     */
    public static String formatNaviTimewithBlank(int time) {
		// Always shows exactly two units from day plus hour, or hour plus minute, or minutes
		// alone, and never shows seconds for non-negative input.
		StringBuffer timeBuff = new StringBuffer("");
        if (time >= 24 * 3600) {
            int day = time / (24 * 3600);
            // Clamps the day count to two digits; 9,000,000 s is 104 days and is shown as 99.
            if (day > 99){
            	day = 99;
            }
            int hour = (time % (24 * 3600)) / 3600;
            // Minutes are dropped in the day branch, so 90061 gives "1 d 1 hr ".
            timeBuff.append(day).append(DAY).append(hour).append(HOUR);
        } else {
            if (time >= 3600) {
            	int hou = time / 3600;
            	int min = (time % 3600) / 60;
            	// 3725 gives "1 hr 2 min" and 3600 gives "1 hr 0 min".
            	timeBuff.append(hou).append(HOUR).append(min).
            	append(MINITE);
            } else if (time >= 0) {
            	int min = time / 60;
            	// Any time under a minute, including 0, is shown as "1 min" so a remaining time
            	// never reads as zero; 125 gives "2 min".
            	if (min == 0) {
            		min = 1;
            	}
            	timeBuff.append(min).append(MINITE);
            } else {
            	// Only negative input reaches here and is shown raw in seconds, e.g. -5 gives "-5
            	// s".
            	timeBuff.append(time).append(" s");
            }
        }
        return timeBuff.toString();
    }
    

    public static String formatNaviTime2(int time) {
        StringBuffer sb = new StringBuffer();
        // Adding a minute before splitting makes any partial minute count upward. 59 becomes 119
        // and gives "1 min ", and 3540 becomes 3600 and gives "1 hr ".
        time = time + 60;
        int day = time / (24 * 3600);
        int tmp = time % (24 * 3600);
        int hr = tmp / 3600;
        int min = tmp % 3600 / 60;

        // Zero-valued units are skipped, so 86340 becomes 86400 and gives just "1 d ". Input from
        // -60 to -1 leaves no non-zero unit and returns "".
        if (day != 0) {
            sb.append(day + DAY);
        }
        if (hr != 0) {
            sb.append(hr + HOUR);
        }
        if (min != 0) {
            sb.append(min + MINITE + " ");
        }
        return sb.toString();
    }
    /**
     * 不足10补0
     * 
     * @param i
     * @return
     */
    public static String plusZero(int i) {

        String sTemp = "";

        // Any value below 10 is prefixed with "0", e.g. 7 gives "07" while 12 gives "12". Negative
        // values also take the prefix.
        if (i < 10) {
            sTemp = "0" + i;
        } else {
            sTemp = i + "";
        }

        return sTemp;
    }
    

    /**
     * 
     * 获取转向图像
     * 
     * @param idx
     * @return
     * @Return Bitmap
     */
    public static Bitmap getDirImage(Context context, int idx) {
        // Double-checked loading: the outer test skips the lock once the set exists, and the inner
        // test stops a second thread that waited on the lock from decoding again. The context is
        // only used on the call that decodes.
        if (NaviUtils.m_dirImage == null) {
            synchronized (NaviUtils.smDirImageSyncObj) {
                if (NaviUtils.m_dirImage == null) {
                	NaviUtils.m_dirImage = new Bitmap[9];
                    NaviUtils.m_dirImage[0] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_0);
                	NaviUtils.m_dirImage[1] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_1);
                	NaviUtils.m_dirImage[2] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_2);
                	NaviUtils.m_dirImage[3] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_3);
                	NaviUtils.m_dirImage[4] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_4);
                	NaviUtils.m_dirImage[5] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_5);
                	NaviUtils.m_dirImage[6] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_6);
                    NaviUtils.m_dirImage[7] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_7);
                    NaviUtils.m_dirImage[8] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_gndirection_8);
                }
            }
        }
        // Nine images, indices 0 to 8. Any index outside that range returns image 0 instead of
        // throwing.
        if (idx > -1 && idx < 9) {
            return NaviUtils.m_dirImage[idx];
        }
        return NaviUtils.m_dirImage[0];
    }
    
    /**
     * Recycles every bitmap in all five caches, each under its own lock, then drops the arrays so
     * the next getter call decodes fresh bitmaps. Bitmaps handed out earlier are recycled too, so
     * callers must not keep drawing them after this runs.
     */
    public static void clearImage() {
        synchronized (NaviUtils.smDirImageSyncObj) {
            if (NaviUtils.m_dirImage != null) {
            	int len = NaviUtils.m_dirImage.length;
                for (int i = 0; i < len; i++) {
                    // Entries that are already recycled are skipped, and the whole array is set to
                    // null afterwards anyway.
                    if (NaviUtils.m_dirImage[i] != null
                            && !NaviUtils.m_dirImage[i].isRecycled()) {
                    	NaviUtils.m_dirImage[i].recycle();
                    	NaviUtils.m_dirImage[i] = null;
                    }
                }
                NaviUtils.m_dirImage = null;
            }
        }
        synchronized (NaviUtils.smCrossImageSyncObj) {
            if (NaviUtils.m_CrossImage != null) {
            	int len = NaviUtils.m_CrossImage.length;
                for (int i = 0; i < len; i++) {
                    if (NaviUtils.m_CrossImage[i] != null
                            && !NaviUtils.m_CrossImage[i].isRecycled()) {
                    	NaviUtils.m_CrossImage[i].recycle();
                    	NaviUtils.m_CrossImage[i] = null;
                    }
                }
                NaviUtils.m_CrossImage = null;
            }
        }
        synchronized (NaviUtils.smDirecImageSyncObj) {
            if (NaviUtils.m_DirecImage != null) {
            	int len = NaviUtils.m_DirecImage.length;
                for (int i = 0; i < len; i++) {
                    if (NaviUtils.m_DirecImage[i] != null
                            && !NaviUtils.m_DirecImage[i].isRecycled()) {
                    	NaviUtils.m_DirecImage[i].recycle();
                    	NaviUtils.m_DirecImage[i] = null;
                    }
                }
                NaviUtils.m_DirecImage = null;
            }
        }
        synchronized (NaviUtils.smGuideArrowSyncObj) {
            if (NaviUtils.m_GuideArrow != null) {
            	int len = NaviUtils.m_GuideArrow.length;
                for (int i = 0; i < len; i++) {
                    if (NaviUtils.m_GuideArrow[i] != null
                            && !NaviUtils.m_GuideArrow[i].isRecycled()) {
                    	NaviUtils.m_GuideArrow[i].recycle();
                    	NaviUtils.m_GuideArrow[i] = null;
                    }
                }
                NaviUtils.m_GuideArrow = null;
            }
        }
        synchronized (NaviUtils.smBigDirecImageSyncObj) {
            if (NaviUtils.m_BigDirecImage != null) {
            	int len = NaviUtils.m_BigDirecImage.length;
                for (int i = 0; i < len; i++) {
                    if (NaviUtils.m_BigDirecImage[i] != null
                            && !NaviUtils.m_BigDirecImage[i].isRecycled()) {
                    	NaviUtils.m_BigDirecImage[i].recycle();
                    	NaviUtils.m_BigDirecImage[i] = null;
                    }
                }
                NaviUtils.m_BigDirecImage = null;
            }
        }
    }

    public static Bitmap getCurrNodeImage(Context context,
            boolean iscurr) {
        // Uses the same lazy double-checked load as getDirImage for a two-image set.
        if (NaviUtils.m_GuideArrow == null) {
            synchronized (NaviUtils.smGuideArrowSyncObj) {
                if (NaviUtils.m_GuideArrow == null) {
                	NaviUtils.m_GuideArrow = new Bitmap[2];
                    NaviUtils.m_GuideArrow[0] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_list_red);
                    NaviUtils.m_GuideArrow[1] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_list_gray);
                }
            }
        }
        // true selects index 0 and false selects index 1.
        if (iscurr) {
            return NaviUtils.m_GuideArrow[0];
        }
        return NaviUtils.m_GuideArrow[1];
    }

    /**
     * Nine images with the same lazy loading and out-of-range fallback to index 0 as getDirImage.
     */
    public static Bitmap getCrossDirImage(Context context, int idx) {
        if (NaviUtils.m_CrossImage == null) {
            synchronized (NaviUtils.smCrossImageSyncObj) {
                if (NaviUtils.m_CrossImage == null) {
                	NaviUtils.m_CrossImage = new Bitmap[9];
                    NaviUtils.m_CrossImage[0] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_0);
                    NaviUtils.m_CrossImage[1] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_1);
                    NaviUtils.m_CrossImage[2] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_2);
                    NaviUtils.m_CrossImage[3] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_3);
                    NaviUtils.m_CrossImage[4] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_4);
                    NaviUtils.m_CrossImage[5] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_5);
                    NaviUtils.m_CrossImage[6] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_6);
                    NaviUtils.m_CrossImage[7] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_7);
                    NaviUtils.m_CrossImage[8] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_guide_arrow_a_8);
                }
            }
        }
        if (idx > -1 && idx < 9) {
            return NaviUtils.m_CrossImage[idx];
        }
        return NaviUtils.m_CrossImage[0];
    }
    
    /**
     * 做导航拐角转向图片
     * @param context
     * @param idx
     * @return
     */
    public static Bitmap getNaviDirectionImage(Context context, int idx) {
        // The set has eight entries, so only indices 0 to 7 are served and anything else,
        // including 8, returns image 0.
        if (NaviUtils.m_DirecImage == null) {
            synchronized (NaviUtils.smDirecImageSyncObj) {
                if (NaviUtils.m_DirecImage == null) {
                	NaviUtils.m_DirecImage = new Bitmap[8];
                    NaviUtils.m_DirecImage[0] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_0);
                    NaviUtils.m_DirecImage[1] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_1);
                    NaviUtils.m_DirecImage[2] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_2);
                    NaviUtils.m_DirecImage[3] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_3);
                    NaviUtils.m_DirecImage[4] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_4);
                    NaviUtils.m_DirecImage[5] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_5);
                    NaviUtils.m_DirecImage[6] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_6);
                    NaviUtils.m_DirecImage[7] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_7);
                }
            }
        }
        if (idx > -1 && idx < 8) {
            return NaviUtils.m_DirecImage[idx];
        }
        return NaviUtils.m_DirecImage[0];
    }
    
    /**
     * Eight images under a separate cache and lock, with the same 0 to 7 range and fallback to
     * index 0 as getNaviDirectionImage.
     */
    public static Bitmap getBigNaviDirectionImage(Context context, int idx) {
        if (NaviUtils.m_BigDirecImage == null) {
            synchronized (NaviUtils.smBigDirecImageSyncObj) {
                if (NaviUtils.m_BigDirecImage == null) {
                	NaviUtils.m_BigDirecImage = new Bitmap[8];
                    NaviUtils.m_BigDirecImage[0] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_0);
                    NaviUtils.m_BigDirecImage[1] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_1);
                    NaviUtils.m_BigDirecImage[2] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_2);
                    NaviUtils.m_BigDirecImage[3] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_3);
                    NaviUtils.m_BigDirecImage[4] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_4);
                    NaviUtils.m_BigDirecImage[5] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_5);
                    NaviUtils.m_BigDirecImage[6] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_6);
                    NaviUtils.m_BigDirecImage[7] = BitmapFactory
                            .decodeResource(context.getResources(),
                                    R.drawable.navi_direction_big_7);
                }
            }
        }
        if (idx > -1 && idx < 8) {
            return NaviUtils.m_BigDirecImage[idx];
        }
        return NaviUtils.m_BigDirecImage[0];
    }

    /**
     * 
     * 判断list
     * 
     * @param list
     * @return
     * @Return boolean
     */
    public static boolean isListEmpty(List<?> list) {
        // A null list and an empty list both count as empty.
        return list == null || list.size() <= 0;
    }

    /**
     * 
     * 判断stringlist
     * 
     * @param list
     * @return
     * @Return boolean
     */
    public static boolean isStringArrayEmpty(String[] list) {
        // Behaves the same as isEmpty(String[]).
        return list == null || list.length <= 0;
    }
    
    /**
     * 缩放图片
     * 
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        Bitmap newbmp = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The scale factors are independent, so the aspect ratio is not kept. A 100x50 source
        // zoomed to 200x200 scales by 2.0 across and 4.0 down. The source bitmap is not recycled,
        // and the true flag asks for filtered scaling.
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        newbmp = Bitmap
                .createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }
    
    public static void createDataDirectory() {
		if (!NaviUtils.isEmpty(ROOT_READ)) {
			File fileDir = new File(ROOT_READ);
			// mkdir creates only the last path level and its result is ignored, so the directory
			// is still missing afterwards if its parent does not exist.
			if (!fileDir.isDirectory()) {
				fileDir.mkdir();
			}

		}
	}
    
    
    /***
     * 本地导航轨迹
     */
	public static void clearAllNaviLog() {
		// Deletes only plain files directly inside ROOT_READ. Subdirectories and their contents
		// are left alone, and failed deletes are ignored.
		File file = new File(ROOT_READ);
		if (file != null && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				int count = files.length;
				for (int i = 0; i < count; i++) {
					File df = files[i];
					if (df != null && df.isFile()) {
						df.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Paths are ROOT plus fileName, not ROOT_READ. Appending is done by reading the whole old
	 * file, joining it with the new data and rewriting the file, because the FileOutputStream
	 * below truncates. isReplace discards the old content first. Every error is printed and
	 * swallowed, so the caller gets no signal.
	 */
	public static void writeNaviLog(String fileName, String fileData,
			boolean isReplace) {
		try {
			File file = new File(ROOT + fileName);
			String oFileData = null;
			if (file.exists()) {
				if (isReplace) {
					file.delete();
				} else {
					// Must run before the FileOutputStream is opened, since opening it empties the
					// file.
					oFileData = readFile(fileName);
				}
			} else {
				// Throws IOException if the parent directory does not exist; the outer catch
				// prints it and nothing is written.
				file.createNewFile();
			}
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
				BufferedOutputStream bis = new BufferedOutputStream(stream);
				if (oFileData != null) {
					oFileData = oFileData + fileData;
				} else {
					oFileData = fileData;
				}
				// Encoded with the platform default charset, which matches the decoding in
				// readFile, so a write followed by a read gives back the same text.
				byte[] ozData = oFileData.getBytes();
				bis.write(ozData, 0, ozData.length);
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file at ROOT plus fileName into memory. Returns null if the file is absent
	 * or any error occurs, and an empty file gives "".
	 */
	public static String readFile(String fileName) {
		String data = null;
		try {
			File sFile = new File(ROOT + fileName);
			if (sFile.exists()) {
				FileInputStream fin = new FileInputStream(sFile);
				byte[] bytes;
				try {
					bytes = readBtyeStream(fin);
				} finally {
					// Closing in finally releases the file handle even if the read throws.
					fin.close();
				}
				if (bytes != null) {
					data = new String(bytes, 0, bytes.length);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and returns every byte read. A
	 * null stream gives null. The stream is left open for the caller to close.
	 */
	private static byte[] readBtyeStream(InputStream oInputStream)
			throws Exception {
		byte[] bzOret = null;

		if (oInputStream != null) {
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[1024];
			int wMid = 0;
			while (true) {
				wMid = oInputStream.read(bzBuf, 0, bzBuf.length);
				if (-1 == wMid) {
					break;
				}
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();
			bzOret = oBos.toByteArray();
		}
		return bzOret;
	}
	
	/**
	 * Returns a whole-degree heading from begin to end, where each point is {x, y}, measured
	 * clockwise from the +y axis: +y is 0, +x is 90, -y is 180 and -x is 270. Both arrays need at
	 * least two elements, and identical points give 0.
	 */
	public static int rotAngle(int[] begin, int[] end) {
		double czY = end[1] - begin[1];
		double czX = end[0] - begin[0];
		double angle = 0d;
		int rAngle = 0;

		if (czY == 0 && czX == 0) {
			return 0;
		}

		if (czY == 0 && czX < 0) {
			angle = 270;
		} else if (czY == 0 && czX > 0) {
			angle = 90;
		} else if (czX == 0 && czY < 0) {
			angle = 180;
		} else if (czX == 0 && czY > 0) {
			angle = 0;
		} else {
			// czY/czX is safe here because the axis-aligned cases above already handled czX == 0.
			// atan gives a value in (-90, 90) degrees, which the quadrant fixes below map to 0 to
			// 360.
			angle = arctan(czY / czX, 0.001);
			angle = Math.toDegrees(angle);
		}

		// Traces from (0,0): to (1,1) atan is 45, giving 45; to (1,-1) atan is -45, giving 135; to
		// (-1,-1) atan is 45, giving 225; to (-1,1) atan is -45, giving 315. Axis cases skip all
		// four branches because one difference is zero.
		if (czY > 0 && czX > 0) {// 0 - 90
			angle = 90 - angle;
		} else if (czY < 0 && czX > 0) {// 90 - 180
			angle = 90 - angle;
		} else if (czY > 0 && czX < 0) {// 270 - 360
			angle = 270 - angle;
		} else if (czY < 0 && czX < 0) {// 180 - 270
			angle = 270 - angle;
		}

		// The cast truncates toward zero, so 44.9 degrees becomes 44.
		rAngle = (int) angle;

		return rAngle;
	}

	/**
	 * Returns Math.atan(x) in radians. The delta argument is not used.
	 */
	static double arctan(double x, double delta) {
		return Math.atan(x);
	}
	
}
