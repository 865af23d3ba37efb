/*
 * Builds and updates the navigation screen's bottom bar, which shows the remaining distance, the
 * remaining time and a label. The constructor inflates the layout, init looks up the text views
 * and fills them from the NaviProcessor singleton's route, and i18n sets the label. Later updates
 * come through setDistanceToGoal, setTimeToGoal and setSpeedTV, which post Runnables to the views
 * so the text changes on the UI thread whatever thread calls them. Time values come as arrays of
 * value/unit pairs, and the number of pairs decides which time views are visible.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class BottomView {
    
    private TextView goalDistTV;
    private TextView goalDistUnit;
    
    private TextView time1;
    private TextView time2;
    
    private TextView time_unit1;
    private TextView time_unit2;
    
    private TextView speedTV;
    
    private ResManager oRes = null;
    private RelativeLayout bottomView;
    
    private Context context;
    private NaviProcessor naviProcessor;    // 导航处理类
    private NaviView naviView;
    
    
	/**
	 * Constructor.
	 * Create BottomView
	 * @param context
	 */
	public BottomView(Context context, boolean isVertical, NaviProcessor naviProcessor, NaviView naviView) {
		// The order matters: the layout must be inflated before init calls findViewById, and init
		// must run before i18n, which writes into the speedTV that init looks up.
		oRes = ResManager.getInstance(context);
		bottomView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.navi_main_bottom, null);
		this.context = context;
		this.naviProcessor = naviProcessor;
		this.naviView = naviView;
		init(isVertical);
		i18n();
	}

	private void init(boolean isVertical) {
		speedTV = (TextView) bottomView.findViewById(R.id.speedTV);
		goalDistTV = (TextView) bottomView.findViewById(R.id.goalDistTV);
		goalDistUnit = (TextView) bottomView.findViewById(R.id.goalDistUnit);
		
		time1 = (TextView) bottomView.findViewById(R.id.time1);
		time_unit1 = (TextView) bottomView.findViewById(R.id.time_unit1);
		time2 = (TextView) bottomView.findViewById(R.id.time2);
		time_unit2 = (TextView) bottomView.findViewById(R.id.time_unit2);
		
		// The node step runs only when a processor with a route and a view were passed. It finds
		// the current section that has guide info, then searches again from the index after it to
		// find the next one.
		if ((naviProcessor != null && naviProcessor.getNaviRoute() != null) && (naviView != null)) {
			NANaviRoute naviRoute = naviProcessor.getNaviRoute();
			
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			int currNodeIndexHasGuideInfo = naviProcessor.getSectIdWithGuideInfo(currNodeIndex);
			String currNodeDistance = naviProcessor.getNodeDistance(currNodeIndexHasGuideInfo);
			int currDir = naviProcessor.getNodeDirection(currNodeIndexHasGuideInfo);
			
			int nextNodeIndex = currNodeIndexHasGuideInfo + 1;
			int nextNodeIndexHasGuideInfo = naviProcessor.getSectIdWithGuideInfo(nextNodeIndex);
			String nextNodeDistance = naviProcessor.getNodeDistance(nextNodeIndexHasGuideInfo);
			
			String currDistance = currNodeDistance;
			setCurrNodeDistance(currDistance);
			Bitmap bm = NaviUtils.getNaviDirectionImage(context, currDir);
			setCurrNodeDirection(bm);
			
			String nextDistance = nextNodeDistance;
			setNextNodeDistance(nextDistance);
			bm = NaviUtils.getNaviDirectionImage(context, nextNodeIndex);
			setNextNodeDirection(bm);
			
		}
		
		// The goal distance below comes from the singleton, not from the processor passed in, and
		// its route is dereferenced without a null check.
		NaviProcessor np = NaviProcessor.getInstance();
		
		if (goalDistTV != null) {
			// The formatted distance is split on a space into value [0] and unit [1], so it must
			// contain exactly that separator.
			String distFormered = NaviUtils.formatNaviDistance2(np.getNaviRoute().routeTotalDist());
			String[] distFormereds = distFormered.split(" ");
			
			// Metre values are rounded down to a coarser step: 237 becomes 237 - 37 = 200, 73
			// becomes 70 and 23 becomes 20. Values of 1 to 9 are kept, and 0 or 1000 and above
			// pass through unchanged. A metre value with a decimal point would make
			// Integer.valueOf throw.
			if (distFormereds[1].contains("m") && !distFormereds[1].contains("km")) {
				//单位在m以内的
		    	int distance_value = Integer.valueOf(distFormereds[0]); //数字
		    	if (100 <= distance_value && distance_value <= 999) {
		    		//在100-999之间的，是50的倍数
		    		distFormereds[0] = String.valueOf(distance_value - distance_value % 50);
		    	} else if (50 <= distance_value && distance_value <= 99) {
		    		//在 50-99之间的,是10的倍数
		    		distFormereds[0] = String.valueOf(distance_value - distance_value % 10);
		    	} else if (10 <= distance_value && distance_value <= 49) {
		    		//在 10-49之间的,是5的倍数
		    		distFormereds[0] = String.valueOf(distance_value - distance_value % 5);
		    	} else if (1 <= distance_value && distance_value <= 9) {
		    		//在 1-9之间的
		    		distFormereds[0] = String.valueOf(distance_value);
		    	}
			}
			
			// The decimals are dropped only when the integer part is 100 or more: "123.4" gives
			// 123/100 = 1 and shows "123", while "12.5" gives 0 and shows "12.5".
			if (distFormereds[0].contains(".")) {
				String disFornum = distFormereds[0].substring(0, distFormereds[0].indexOf("."));
				int value = Integer.valueOf(disFornum) / 100;
				if (value >= 1) {
					goalDistTV.setText(disFornum);
				} else {
					goalDistTV.setText(distFormereds[0]);
				}
			} else {
				goalDistTV.setText(distFormereds[0]);
			}
			
			goalDistUnit.setText(distFormereds[1]);
		}
		
		String[] times = np.getTimeToGoal2();
		initTime(times);
	}

	public void i18n() {
		speedTV.setText(oRes.getString("bottomview_remain"));
	}

	/**
	 * 初始化中央条时间信息
	 */
	private void initTime(String[] arr) {
		// Two elements mean a single value/unit pair. Any seconds value from 1 to 60 is shown as
		// one minute, so {"45","s"} shows " 1 " and "min ". Other values are left as they are.
		if (arr != null && arr.length == 2) {
			time1.setVisibility(View.VISIBLE);
			time_unit1.setVisibility(View.VISIBLE);
			if (arr[1].contains("s")) {
				//时间剩余信息本身才有单位秒,这时候就应该将该单位改为分钟，并将数字改为1
				int timeValue = Integer.valueOf(arr[0]);
				if (timeValue > 0 && timeValue <= 60) {
					arr[0] = " 1 ";
					arr[1] = "min ";
				}
			}
			
			time1.setText(arr[0]);
			time_unit1.setText(arr[1]);
		} else if (arr != null && arr.length >= 4) {
			boolean flag = false;
			// Four or more elements mean two pairs. If the second unit contains "s", only the
			// first pair is shown; otherwise both pairs are shown. This method only makes views
			// visible and never hides them.
			if (arr[3].contains("s")) {
				flag = true;
			}
			if (flag) {
				time1.setVisibility(View.VISIBLE);
				time_unit1.setVisibility(View.VISIBLE);
				
				time1.setText(arr[0]);
				time_unit1.setText(arr[1]);
			} else {
				time1.setVisibility(View.VISIBLE);
				time_unit1.setVisibility(View.VISIBLE);
				
				time2.setVisibility(View.VISIBLE);
				time_unit2.setVisibility(View.VISIBLE);
				
				time1.setText(arr[0]);
				time_unit1.setText(arr[1]);
				
				time2.setText(arr[2]);
				time_unit2.setText(arr[3]);
			}
		}
	}
	
	/**
	 * 重绘底部条
	 * @param bShow
	 */
	public void showLog(boolean bShow) {
        // bShow is not read. postInvalidate only requests a redraw, and it may be called from any
        // thread.
        bottomView.postInvalidate();
	}
	
	public void onChangeLayout(boolean isVertical, NaviView naviView) {
	}
	
	/**
	 * 设置主要道路距离
	 * @param distance
	 */
	public void setCurrNodeDistance(String distance) {
		
	}
	
	/**
	 * 设置主要道路方向指示图
	 * @param bm
	 */
	public void setCurrNodeDirection(Bitmap bm) {
		
	}
	
	public void setNextNodeDistance(String nextDistance) {
		
	}
	
	public void setNextNodeDirection(Bitmap bm) {
		
	}
	
	/**
	 * 单元素的距离
	 */
	public void setDistanceToGoal(final String distance) {
		// A null or empty distance leaves the old text; the update is posted so it runs on the UI
		// thread.
		if (goalDistTV != null && !NaviUtils.isEmpty(distance)) {
			goalDistTV.post(new Runnable() {
				public void run() {
					goalDistTV.setText(distance);
				}
			});
		}
	}
	
	/**
	 * 底部距离goal信息，双元素，数组第一个元素是数值，第二个是单位
	 * @param distance
	 */
	public void setDistanceToGoal(final String[] distance) {
		// Element 0 is the number and element 1 is the unit. Each is posted to its own view, and
		// both are set only if both views exist.
		if (goalDistTV != null && goalDistUnit != null) {
			if (NaviUtils.isEmpty(distance)) {
				return;
			}
			
			goalDistTV.post(new Runnable() {
				public void run() {
					goalDistTV.setText(distance[0]);
				}
			});
			
			goalDistUnit.post(new Runnable() {
				public void run() {
					goalDistUnit.setText(distance[1]);
				}
			});
		}
		
	}
	
	public void setTimeToGoal(final String[] times) {
		if (NaviUtils.isEmpty(times)) {
			return;
		}
		
		// One pair: the first pair is shown and updated and the second pair is hidden. Views are
		// switched only between VISIBLE and INVISIBLE, so a view that is GONE stays GONE.
		if (times != null && times.length == 2) {
			time1.post(new Runnable() {
				public void run() {
					if (time1.getVisibility() == View.INVISIBLE) {
						time1.setVisibility(View.VISIBLE);
					}
					time1.setText(times[0]);
				}
			});
			time_unit1.post(new Runnable() {
				public void run() {
					if (time_unit1.getVisibility() == View.INVISIBLE) {
						time_unit1.setVisibility(View.VISIBLE);
					}
					time_unit1.setText(times[1]);
				}
			});
			time2.post(new Runnable() {
				public void run() {
					if (time2.getVisibility() == View.VISIBLE) {
						time2.setVisibility(View.INVISIBLE);
					}
				}
			});
			time_unit2.post(new Runnable() {
				public void run() {
					if (time_unit2.getVisibility() == View.VISIBLE) {
						time_unit2.setVisibility(View.INVISIBLE);
					}
				}
			});
		} 
		
		// A seconds second unit hides the second pair and sets the first pair's text without
		// changing its visibility. An array of exactly three elements matches neither branch and
		// changes nothing.
		if (times != null && times.length >= 4) {
			boolean flag = false;
			if (times[3].contains("s")) {
				flag = true;
			}
			if (flag) {
				time2.post(new Runnable() {
					public void run() {
						if (time2.getVisibility() == View.VISIBLE) {
							time2.setVisibility(View.INVISIBLE);
						}
					}
				});
				time_unit2.post(new Runnable() {
					public void run() {
						if (time_unit2.getVisibility() == View.VISIBLE) {
							time_unit2.setVisibility(View.INVISIBLE);
						}
					}
				});
				
				time1.post(new Runnable() {
					public void run() {
						time1.setText(times[0]);
					}
				});
				
				time_unit1.post(new Runnable() {
					public void run() {
						time_unit1.setText(times[1]);
					}
				});
				
			} else {
				// Otherwise both pairs are made visible and filled from elements 0 to 3.
				time1.post(new Runnable() {
					public void run() {
						if (time1.getVisibility() == View.INVISIBLE) {
							time1.setVisibility(View.VISIBLE);
						}
						time1.setText(times[0]);
					}
				});
				time_unit1.post(new Runnable() {
					public void run() {
						if (time_unit1.getVisibility() == View.INVISIBLE) {
							time_unit1.setVisibility(View.VISIBLE);
						}
						time_unit1.setText(times[1]);
					}
				});
				time2.post(new Runnable() {
					public void run() {
						if (time2.getVisibility() == View.INVISIBLE) {
							time2.setVisibility(View.VISIBLE);
						}
						time2.setText(times[2]);
					}
				});
				time_unit2.post(new Runnable() {
					public void run() {
						if (time_unit2.getVisibility() == View.INVISIBLE) {
							time_unit2.setVisibility(View.VISIBLE);
						}
						time_unit2.setText(times[3]);
					}
				});
			}
		}
	}
	
	/**
	 * The layout is inflated with a null parent, so the caller must add this view to a hierarchy
	 * for it to appear.
	 */
	public RelativeLayout getBottomView() {
		return bottomView;
	}
	
	public TextView getSpeedTV() {
		return speedTV;
	}

	public void setSpeedTV(final String speed) {
		// speedTV also shows the label from i18n, so a speed value replaces that text.
		if (speedTV != null && !NaviUtils.isEmpty(speed)) {
			speedTV.post(new Runnable() {
				public void run() {
					speedTV.setText(speed);
				}
			});
		}
	}
	
	public void setDistAndDirLayoutState(int state) {
		
	}
}
