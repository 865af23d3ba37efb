/*
 * Builds a map screen as a layered RelativeLayout: a MapSubView draws the map, and overlay layers
 * for frames, lines, marks and caller views sit above it, with the compass, direction button,
 * cross, scale, toolbar, 3D toggle and route-detail button on top. Most public map calls are
 * forwarded to MapSubView or to its map, drawer and scroller. Caller coordinates pass through
 * AppCoord from MS to ABS units before the drawer maps them to the screen. Toolbar presses arrive
 * through onTouchDown and onTouchUp, which share mToolbarButtonId and the touch timestamps with
 * onTouchToolBar. Several layout helpers share d3_px_bottom and the visibility of routeDetail to
 * place the 3D button.
 */
package net.lorlalio.android.map.lib.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.lorlalio.android.map.R;
import net.lorlalio.android.map.lib.utils.NetManager;
import net.lorlalio.android.map.lib.utils.ScreenAdapter;

/**
 * The full constructor passes this view to the toolbar as its event listener, and the toolbar's
 * press and release reports land in onTouchDown and onTouchUp.
 */
public class MapView extends RelativeLayout implements MapToolbarListener, MarkFunc
{
	public static final int MAP_FONT_NORMAL = 0;
	public static final int MAP_FONT_SMALL = 1;
	/**
	 * setMapShowMode stores one of these show-mode values, and the map's day or night layer is
	 * then chosen again through procChangeDayNightLayer.
	 */
	public static final int MAP_SHOW_AUTO = 0;
	public static final int MAP_SHOW_DAY = 1;
	public static final int MAP_SHOW_NIGHT = 2;
	/**
	 * closeInfoWindow passes this value as the request code to Activity.finishActivity.
	 */
	public static final short RESULT_MARK = 0;
	public static final boolean b3DDebug = false;
	private static final boolean mIsDebug = false;

	/**
	 * May be null; the compass click handler checks for null before calling it.
	 */
	private LuopanListener luoPanListner;
	public MarkView getmMarkView()
	{
		return this.mMarkView;
	}
	public Button mDirectionButton = null;
	
	private Button mLuopan = null;
	/**
	 * Holds -1 while no toolbar button is held. onTouchDown sets it to 0 to 3, onTouchUp resets
	 * it, and onTouchToolBar reads it to choose the action.
	 */
	private int mToolbarButtonId = -1;

	private boolean isEnableZoomIn = true;
	private boolean isEnableZoomOut = true;
	/**
	 * onTouchUp sets this to true; package code reads and clears it through isTouchUp and
	 * setTouchUp.
	 */
	private boolean isTouchUp;
	public int cx = 15;
	public MapSubView mMapSubView;

	/**
	 * These layers stack in the order the full constructor adds them: mViewFrame over the map,
	 * then lines, then marks, then mUserView.
	 */
	private RelativeLayout mViewFrame;
	private LineView mLineView;
	public MarkView mMarkView;

	private RelativeLayout mUserView;

	private MapToolbar mToolbar;

	/**
	 * Ranges from 1 to 3, which setDefaultIcon enforces. addMark uses it whenever mIsUseUserIcon
	 * is false.
	 */
	private int mDefaultIconId = 1;
	private boolean mIsUseUserIcon = false;
	private Activity mActivity = null;

	private boolean mIsAutoShowToolbar = true;
	private int mapShowMode = MapView.MAP_SHOW_DAY;
	private int mapFontSize = MapView.MAP_FONT_NORMAL;

	private boolean isShowCompass = true;
	/**
	 * Toolbar size in dp, converted by getPixel. At density 1.5 the toolbar becomes 360 by 93 px.
	 */
	private static final int BASE_WIDTH = 240;
	private static final int BASE_HEIGHT = 62;

	/**
	 * These ids are set on the buttons so that RelativeLayout rules such as RIGHT_OF, BELOW and
	 * LEFT_OF can anchor one button to another.
	 */
	private static final int ID_BTN_DISTANCEADD = 1;
	private static final int ID_BTN_DISTANCEDEC = 2;
	private static final int ID_BTN_AREAHEIGHTADD = 3;
	private static final int ID_BTN_AREAHEIGHTDEC = 4;
	private static final int ID_BTN_AREAWIDTHADD = 5;
	private static final int ID_BTN_AREAWIDTHDEC = 6;
	private static final int ID_BTN_LOOKDOWNANGLEADD = 7;
	private static final int ID_BTN_LOOKDOWNANGLEDEC = 8;
	private static final int ID_BTN_CAMER_ANGLE_INC = 9;
	private static final int ID_BTN_CAMER_ANGLE_DEC = 10;
	private static final int ID_BTN_3D = 11;

	private Button btnDistanceAdd;
	private Button btnAreaHeightAdd;
	private Button btnAreaWidthAdd;
	private Button btnDistanceDec;
	private Button btnAreaHeightDec;
	private Button btnAreaWidthDec;
	private Button btnLookDownAngleAdd;
	private Button btnLookDownAngleDec;

	private RelativeLayout.LayoutParams layDistanceAdd, layAreaHeightAdd,
			layAreaWidthAdd, layDistanceDec, layAreaHeightDec, layAreaWidthDec,
			layLookDownAngleAdd, layLookDownAngleDec;

	/**
	 * touch_tick holds the press time in ms. touch_time_long holds how long the current toolbar
	 * button has been held, which sets the step speed.
	 */
	private long touch_tick;
	private long touch_time_long;

	private boolean isEnableMultiTouch = false;

	private int naviType;


	private Button btnCameraPlus;
	private Button btnCameraMinus;


	/**
	 * The single instance handed out by singleMapView. onAppStopped clears it only when it is the
	 * view being stopped.
	 */
	private static MapView mapViewInstance = null;
	/**
	 * Only the first call builds the view. Later calls ignore all arguments and return that same
	 * instance, which is held in a static field until its onAppStopped.
	 */
	public static MapView singleMapView(Activity oActivity, String sDomain,
			String key, int i) {
		if (mapViewInstance == null) {
			mapViewInstance = new MapView(oActivity, sDomain, key, i);
		}
		return mapViewInstance;
	}

	/**
	 * Adds two buttons at the right edge: the plus button is vertically centred and the minus
	 * button sits below it through its id. Their click handlers do nothing. showCameraButton
	 * dereferences both buttons, so it needs this method to have run first.
	 */
	private void initCameraButton(Context context) {
		btnCameraPlus = new Button(context);
		btnCameraPlus.setBackgroundResource(R.drawable.btn_left);
		btnCameraPlus.setId(ID_BTN_CAMER_ANGLE_INC);
		btnCameraPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnCameraMinus = new Button(context);
		btnCameraMinus.setBackgroundResource(R.drawable.btn_left);
		btnCameraMinus.setId(ID_BTN_CAMER_ANGLE_DEC);
		btnCameraMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		super.addView(btnCameraPlus, layoutParams);

		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// BELOW resolves the id set on btnCameraPlus above, so that id has to be assigned before
		// the layout pass.
		layoutParams2.addRule(RelativeLayout.BELOW, ID_BTN_CAMER_ANGLE_INC);
		super.addView(btnCameraMinus, layoutParams2);
	}

	/**
	 * Holds the compass button's params at first, then the constructor replaces it with the
	 * direction button's params. setCompassPos later edits that second object.
	 */
	private RelativeLayout.LayoutParams compassParams;
	private View mPosView;
	public View scaleView;
	private Button mDisplayModeButton;

	private RelativeLayout.LayoutParams d3Params;
	private ImageButton routeDetail;
	
	/**
	 * Full constructor. It adds the map, the four overlay layers and every control directly to
	 * this layout or to mUserView, and the order of adding fixes which ones draw on top.
	 */
	public MapView(Activity oActivity, String sDomain, String key) {
		super(oActivity);

		mActivity = oActivity;
		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// From API level 5 on, the multi-touch MapSubView subclass is used, and the plain
		// MapSubView is used otherwise.
		if (android.os.Build.VERSION.SDK_INT > 4) {
			mMapSubView = new MapSubViewMultiTouch(oActivity, this);
		} else {
			mMapSubView = new MapSubView(oActivity, this);
		}
		// setDomain reaches mMapSubView.map, so it must run after mMapSubView is created.
		setDomain(sDomain, key);
		// Children added first are drawn lowest, so the map ends up under every overlay and
		// control added below.
		super.addView(mMapSubView, new RelativeLayout.LayoutParams(oParams));
		mMapSubView.setFocusableInTouchMode(true);

		mViewFrame = new RelativeLayout(oActivity);
		super.addView(mViewFrame, new RelativeLayout.LayoutParams(oParams));

		mLineView = new LineView(oActivity);
		super.addView(mLineView, new RelativeLayout.LayoutParams(oParams));

		mMarkView = new MarkView(oActivity, this);
		super.addView(mMarkView, new RelativeLayout.LayoutParams(oParams));

		mUserView = new RelativeLayout(oActivity);
		super.addView(mUserView, new RelativeLayout.LayoutParams(oParams));

		mLuopan = new Button(oActivity);
		mLuopan.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (luoPanListner != null)
				{
					luoPanListner.onLuopanclick();
				}
			}
		});
		mLuopan.setBackgroundResource(R.drawable.bg_luopan);
		// A 48 dp square with an 8 dp margin at the bottom left. At density 2 that is 96 px with
		// 16 px margins.
		compassParams = new RelativeLayout.LayoutParams(
				Dp2Px(mActivity, 48), Dp2Px(mActivity, 48));
		// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so these rules simply switch
		// the alignment on.
		compassParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				ViewGroup.LayoutParams.FILL_PARENT);
		compassParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				ViewGroup.LayoutParams.FILL_PARENT);
		compassParams.setMargins(Dp2Px(mActivity,8), 0, 0, Dp2Px(mActivity,8));
		super.addView(mLuopan, compassParams);

		mDirectionButton = new Button(oActivity);
		mDirectionButton.setLongClickable(true);
		mDirectionButton.setOnClickListener(mMapSubView);
		mDirectionButton.setOnLongClickListener(mMapSubView);
		mDirectionButton.setDrawingCacheEnabled(false);

		// The button's face is painted by MapSubView.drawCompass, and only while isDrawCompass is
		// set; otherwise it draws nothing.
		mDirectionButton.setBackgroundDrawable(new BitmapDrawable() {

			@Override
			public void draw(Canvas oCanvas) {
				if (mMapSubView.isDrawCompass) {
					mMapSubView.drawCompass(oCanvas, 0, 0);
				}
				return;
			}
		});
		// compassParams now points at new params for the direction button: 40 by 40 dp, 120 dp
		// from the top and 8 dp from the right edge.
		compassParams = new RelativeLayout.LayoutParams(
				getPixel(40), getPixel(40));

		compassParams.setMargins(0, getPixel(120), getPixel(8), 0);
		compassParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				ViewGroup.LayoutParams.FILL_PARENT);

		super.addView(mDirectionButton, compassParams);

		// Draws the centre cross through MapSubView.drawCross. hideCross and showCross toggle its
		// visibility.
		mPosView = new View(oActivity) {
			protected void onDraw(Canvas canvas) {
				mMapSubView.drawCross(canvas);
			}
		};

		super.addView(mPosView);

		// Draws the scale bar through drawScreenSpan at the bottom right. moveLuopanAnd3d hides it
		// in route mode.
		scaleView = new View(oActivity) {
			protected void onDraw(Canvas canvas) {
				mMapSubView.drawScreenSpan(canvas);
			}
		};
		LayoutParams scaleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				ViewGroup.LayoutParams.FILL_PARENT);
		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				ViewGroup.LayoutParams.FILL_PARENT);

		super.addView(scaleView, scaleParams);

		// The toolbar is centred at the bottom with a 15 dp margin, and setShowTime(5) sets its
		// display time.
		mToolbar = new MapToolbar(oActivity);
		mToolbar.setShowTime(5);
		mToolbar.setEventListener(this);
		RelativeLayout.LayoutParams oParams1 = new RelativeLayout.LayoutParams(
				getPixel(BASE_WIDTH), getPixel(BASE_HEIGHT));
		oParams1.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		oParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);

		oParams1.bottomMargin = getPixel(15);
		super.addView(mToolbar, oParams1);

		// The camera buttons are created and then hidden straight away.
		initCameraButton(oActivity);
		showCameraButton(false);


		mDisplayModeButton = new Button(oActivity);
		mDisplayModeButton.setId(ID_BTN_3D);
		// routeDetail is still null at this point, so the button gets the wide style: 14 dp side
		// padding and the white selector.
		set3DBackgroundResource();
		mDisplayModeButton.setText("3D");
		mDisplayModeButton.setTextAppearance(oActivity, R.style.buttonText);
		// Integer math gives 62 / 5 = 12, and 12 * 3 = 36 dp, which is the same height the move
		// methods use later.
		d3Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				getPixel(BASE_HEIGHT / 5 * 3));
		mDisplayModeButton.setPadding(getPixel(14), 0, getPixel(14), 0);
		d3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		d3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);

		d3Params.bottomMargin = getPixel(8);
		d3Params.rightMargin = getPixel(8);
		// Each click chooses a centre and then switches the display mode. setMapCenter ignores its
		// flag and decides by isNavi alone. The 200 ms sleep blocks the thread that handles the
		// click.
		mDisplayModeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapSubView.Is3DMode()) {
					setMapCenter(false);
				} else {
					setMapCenter(true);
				}
				mMapSubView.changeDisplayMode(false);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		// This call is the local addView overload, not super.addView, so the 3D button and
		// routeDetail are placed inside mUserView. That shared parent is why routeDetail's LEFT_OF
		// rule can resolve ID_BTN_3D.
		addView(mDisplayModeButton, d3Params);
		routeDetail = new ImageButton(oActivity);
		routeDetail.setBackgroundResource(R.drawable.btn_left_selector);
		routeDetail.setImageResource(R.drawable.icn_list);
		// routeDetail starts invisible, so the layout helpers that test its visibility pick the
		// wide 3D button style until a caller shows it.
		routeDetail.setVisibility(View.INVISIBLE);
		// Sizes routeDetail at 48 by 36 dp and puts it to the left of the 3D button, aligned with
		// its top.
		this.d3Params = new RelativeLayout.LayoutParams(
				getPixel(48), getPixel((BASE_HEIGHT / 5 * 3)));
		d3Params.addRule(RelativeLayout.LEFT_OF, ID_BTN_3D);
		d3Params.addRule(RelativeLayout.ALIGN_TOP, ID_BTN_3D);
		// routeDetail now exists but is invisible, so this call takes the same wide-style branch
		// as the first one.
		set3DBackgroundResource();
		addView(routeDetail, d3Params);
	}

	// Lightweight variant: only the map and the frame layer are attached.
	public MapView(Activity activity, String domain, String key, int routeType) {
		super(activity);

		mActivity = activity;
		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// Always uses the plain MapSubView, whatever the API level.
		mMapSubView = new MapSubView(activity, this);
		setDomain(domain, key);
		super.addView(mMapSubView, new RelativeLayout.LayoutParams(oParams));
		mMapSubView.setFocusableInTouchMode(true);

		mViewFrame = new RelativeLayout(activity);
		super.addView(mViewFrame, new RelativeLayout.LayoutParams(oParams));

		// The line, mark and user layers and the toolbar are created but never added to this
		// layout. The compass, direction, 3D, route-detail and camera buttons stay null.
		mLineView = new LineView(activity);

		mMarkView = new MarkView(activity, this);

		mUserView = new RelativeLayout(activity);

		mToolbar = new MapToolbar(activity);

		// Removes any touch listener from the map view.
		mMapSubView.setOnTouchListener(null);
	}
	
	public void setLuopanListener(LuopanListener l)
	{
		luoPanListner=l;
		
	}

	public ImageButton getRouteDetail() {
		return routeDetail;
	}
	
	public Button getLuopan()
	{
		return mLuopan != null ? mLuopan : null;
	}
	public View getPosView()
	{
		return mPosView;
	}
	
	/**
	 * The null check covers the lightweight constructor, which never creates mLuopan.
	 */
	public void hideLuopan()
	{
		if(mLuopan != null)
			mLuopan.setVisibility(View.INVISIBLE);
	}
	
	public void showLuopan()
	{
		if(mLuopan != null)
			mLuopan.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Holds the last bottom margin, in px, applied to the 3D button. The move methods and
	 * reset3DButtonWidth write it, and set3DWidthWhenRouteDetialVisible reads it.
	 */
	private int d3_px_bottom = 0;
	/**
	 * When true, lifts the compass and the 3D button 90 dp above the bottom (180 px at density 2)
	 * and hides the 3D button. When false, puts both back at 8 dp and shows the 3D button again.
	 */
	public void moveLuopanAnd3dInRoutesView(boolean isShow3Route) {
		if (isShow3Route) {
			int px_bottom = Dp2Px(mActivity, 90);
			d3_px_bottom = px_bottom;
			if (mLuopan != null) {
				RelativeLayout.LayoutParams lplp = new RelativeLayout.LayoutParams(
						Dp2Px(mActivity, 48), Dp2Px(mActivity, 48));
				lplp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ViewGroup.LayoutParams.FILL_PARENT);
				lplp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						ViewGroup.LayoutParams.FILL_PARENT);
				lplp.setMargins(Dp2Px(mActivity,8), 0, 0, px_bottom);
				mLuopan.setLayoutParams(lplp);
			}
			if (mDisplayModeButton != null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						Dp2Px(mActivity, 36));
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, Dp2Px(mActivity,8), px_bottom);
				mDisplayModeButton.setLayoutParams(lp);
				// The button is given its raised position and then hidden in this mode.
				mDisplayModeButton.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mLuopan != null) {
				RelativeLayout.LayoutParams lplp = new RelativeLayout.LayoutParams(
						Dp2Px(mActivity, 48), Dp2Px(mActivity, 48));
				lplp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ViewGroup.LayoutParams.FILL_PARENT);
				lplp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						ViewGroup.LayoutParams.FILL_PARENT);
				lplp.setMargins(Dp2Px(mActivity,8), 0, 0, Dp2Px(mActivity,8));
				mLuopan.setLayoutParams(lplp);
			}
			if (mDisplayModeButton != null) {
				if (mDisplayModeButton.getVisibility() == View.INVISIBLE) {
					mDisplayModeButton.setVisibility(View.VISIBLE);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						Dp2Px(mActivity, 36));
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.setMargins(0, 0, Dp2Px(mActivity,8),Dp2Px(mActivity,8));
				mDisplayModeButton.setLayoutParams(lp);
			}
		}
	}

	/**
	 * With isroute true, hides the scale bar and uses a 53 dp bottom margin; otherwise it shows
	 * the scale bar and uses 8 dp. The compass gets the margin directly, and reset3DButtonWidth
	 * applies it to the 3D button and stores it again.
	 */
	public void moveLuopanAnd3d(boolean isroute) {
		if (isroute) {
			if (scaleView != null) {
				scaleView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (scaleView != null) {
				scaleView.setVisibility(View.VISIBLE);
			}
		}
		int px_bottom;
		if(isroute){
			px_bottom = Dp2Px(mActivity, 53);
			d3_px_bottom = px_bottom;
		}else{
			px_bottom = Dp2Px(mActivity, 8);
			d3_px_bottom = px_bottom;
		}
		
		if (mLuopan != null) {
			RelativeLayout.LayoutParams lplp = new RelativeLayout.LayoutParams(
					Dp2Px(mActivity, 48), Dp2Px(mActivity, 48));
			lplp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					ViewGroup.LayoutParams.FILL_PARENT);
			lplp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					ViewGroup.LayoutParams.FILL_PARENT);
			lplp.setMargins(Dp2Px(mActivity,8), 0, 0, px_bottom);
			mLuopan.setLayoutParams(lplp);
		}

		if (mDisplayModeButton != null) {
			if (mDisplayModeButton.getVisibility() == View.INVISIBLE) {
				mDisplayModeButton.setVisibility(View.VISIBLE);
			}
			reset3DButtonWidth(px_bottom);
		}
	}

	/**
	 * Sets the label to "2D" when is3DMode is true and to "3D" when it is false.
	 */
	public void setMapDisplayModeButtonText(boolean is3DMode) {
		if (is3DMode)
			mDisplayModeButton.setText("2D");
		else
			mDisplayModeButton.setText("3D");
	}

	/**
	 * Acts only when isroute is true. It narrows the 3D button to 48 by 36 dp with no padding, so
	 * it sits beside routeDetail, and keeps the bottom margin stored in d3_px_bottom.
	 */
	public void set3DWidthWhenRouteDetialVisible(boolean isroute) {
		if (isroute) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						Dp2Px(mActivity, 48),Dp2Px(mActivity, 36));
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						ViewGroup.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mDisplayModeButton.setPadding(0, 0, 0, 0);
				lp.setMargins(0, 0, Dp2Px(mActivity,8), d3_px_bottom);
				mDisplayModeButton.setLayoutParams(lp);
		}
	}
	
	/**
	 * Stores px_bottom first, then picks one of two layouts. If routeDetail is visible, the button
	 * is a fixed 48 by 36 dp with no padding. If not, it uses wrap-content width with 14 dp side
	 * padding. Both layouts keep an 8 dp right margin.
	 */
	public void reset3DButtonWidth(int px_bottom){
		d3_px_bottom = px_bottom;
		if(getRouteDetail()!=null && getRouteDetail().getVisibility() == View.VISIBLE){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Dp2Px(mActivity, 48),Dp2Px(mActivity, 36));
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							ViewGroup.LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							ViewGroup.LayoutParams.FILL_PARENT);
					mDisplayModeButton.setPadding(0, 0, 0, 0);
					lp.setMargins(0, 0, Dp2Px(mActivity,8), px_bottom);
					mDisplayModeButton.setLayoutParams(lp);
		}else{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					Dp2Px(mActivity, 36));
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							ViewGroup.LayoutParams.FILL_PARENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							ViewGroup.LayoutParams.FILL_PARENT);
					lp.setMargins(0, 0, Dp2Px(mActivity,8), px_bottom);
					mDisplayModeButton.setPadding(getPixel(14), 0, getPixel(14), 0);
					mDisplayModeButton.setLayoutParams(lp);
		}
	}
	/**
	 * Pairs the background with the layout chosen in reset3DButtonWidth: the right-half selector
	 * when routeDetail shows, and the standalone white selector otherwise.
	 */
	public void set3DBackgroundResource() {

		if (mDisplayModeButton != null) {
			if(getRouteDetail()!=null && getRouteDetail().getVisibility() == View.VISIBLE){
					mDisplayModeButton.setPadding(0, 0, 0, 0);
					mDisplayModeButton.setBackgroundResource(R.drawable.btn_right_selector);
			}else{
					mDisplayModeButton.setPadding(getPixel(14), 0, getPixel(14), 0);
					mDisplayModeButton.setBackgroundResource(R.drawable.btn_white_normal_selector);
			}
		}
	}

	/**
	 * Rounds by adding 0.5 and then truncating. For example, 13 dp at density 1.5 gives 19.5 + 0.5
	 * = 20 px.
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);

	}

	/**
	 * Does the same conversion as Dp2Px but uses this view's own resources, so the constructor can
	 * call it right after super.
	 */
	private int getPixel(int basePixel) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (basePixel * scale + 0.5f);
	}


	/**
	 * Accepts kinds 0, 1 and 2. Any other value leaves the current background in place.
	 */
	public void switchLuopan(int kind)
	{
		if(kind == 0)
			mLuopan.setBackgroundResource(R.drawable.bg_luopan);
		else if (kind == 1)
			mLuopan.setBackgroundResource(R.drawable.bg_luopan1);
		else if (kind == 2)
			mLuopan.setBackgroundResource(R.drawable.bg_luopan2);
	}
	

	private void adjustCameraAngle(float adjVal) {
	}

	/**
	 * Sets the same visibility on both camera buttons. Hidden buttons use INVISIBLE, so they still
	 * take up layout space.
	 */
	public void showCameraButton(boolean show) {
		int viewStat = show ? View.VISIBLE : View.INVISIBLE;
		btnCameraPlus.setVisibility(viewStat);
		btnCameraMinus.setVisibility(viewStat);
	}

	/**
	 * Lays out debug buttons in rows chained by id. The distance pair comes first; below it are
	 * the area-height pair followed by the area-width pair; below that is the angle pair. Each id
	 * is set before a later button's rule points to it.
	 */
	private void initDebugButton(Activity activity) {
		btnDistanceAdd = new Button(activity);
		btnDistanceAdd.setBackgroundResource(R.drawable.btn_left);
		btnDistanceAdd.setText("ZDist");
		btnDistanceAdd.setId(ID_BTN_DISTANCEADD);
		btnDistanceAdd.setTextColor(Color.BLUE);
		this.layDistanceAdd = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layDistanceAdd.addRule(RelativeLayout.CENTER_VERTICAL);
		layDistanceAdd.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnDistanceAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnDistanceAdd, layDistanceAdd);

		btnDistanceDec = new Button(activity);
		btnDistanceDec.setText("ZDist");
		btnDistanceDec.setBackgroundResource(R.drawable.btn_left);
		btnDistanceDec.setId(ID_BTN_DISTANCEDEC);
		btnDistanceDec.setTextColor(Color.BLUE);
		this.layDistanceDec = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layDistanceDec.addRule(RelativeLayout.RIGHT_OF, ID_BTN_DISTANCEADD);
		layDistanceDec.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BTN_DISTANCEADD);
		btnDistanceDec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnDistanceDec, layDistanceDec);

		btnAreaHeightAdd = new Button(activity);
		btnAreaHeightAdd.setBackgroundResource(R.drawable.btn_left);
		btnAreaHeightAdd.setText("AreaY");
		btnAreaHeightAdd.setTextColor(Color.BLUE);
		btnAreaHeightAdd.setId(ID_BTN_AREAHEIGHTADD);
		this.layAreaHeightAdd = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layAreaHeightAdd.addRule(RelativeLayout.BELOW, ID_BTN_DISTANCEADD);
		layAreaHeightAdd.addRule(RelativeLayout.ALIGN_LEFT, ID_BTN_DISTANCEADD);
		btnAreaHeightAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnAreaHeightAdd, layAreaHeightAdd);

		btnAreaHeightDec = new Button(activity);
		btnAreaHeightDec.setBackgroundResource(R.drawable.btn_left);
		btnAreaHeightDec.setText("AreaY");
		btnAreaHeightDec.setTextColor(Color.BLUE);
		btnAreaHeightDec.setId(ID_BTN_AREAHEIGHTDEC);
		this.layAreaHeightDec = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layAreaHeightDec.addRule(RelativeLayout.RIGHT_OF, ID_BTN_AREAHEIGHTADD);
		layAreaHeightDec.addRule(RelativeLayout.ALIGN_BOTTOM,
				ID_BTN_AREAHEIGHTADD);
		btnAreaHeightDec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnAreaHeightDec, layAreaHeightDec);
		btnAreaWidthAdd = new Button(activity);
		btnAreaWidthAdd.setBackgroundResource(R.drawable.btn_left);
		btnAreaWidthAdd.setText("AreaX");
		btnAreaWidthAdd.setTextColor(Color.BLUE);
		btnAreaWidthAdd.setId(ID_BTN_AREAWIDTHADD);
		this.layAreaWidthAdd = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layAreaWidthAdd.addRule(RelativeLayout.RIGHT_OF, ID_BTN_AREAHEIGHTDEC);
		layAreaWidthAdd.addRule(RelativeLayout.ALIGN_BOTTOM,
				ID_BTN_AREAHEIGHTDEC);
		btnAreaWidthAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnAreaWidthAdd, layAreaWidthAdd);
		btnAreaWidthDec = new Button(activity);
		btnAreaWidthDec.setBackgroundResource(R.drawable.btn_left);
		btnAreaWidthDec.setText("AreaX");
		btnAreaWidthDec.setTextColor(Color.BLUE);
		btnAreaWidthDec.setId(ID_BTN_AREAWIDTHDEC);
		this.layAreaWidthDec = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layAreaWidthDec.addRule(RelativeLayout.RIGHT_OF, ID_BTN_AREAWIDTHADD);
		layAreaWidthDec.addRule(RelativeLayout.ALIGN_BOTTOM,
				ID_BTN_AREAWIDTHADD);
		btnAreaWidthDec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		super.addView(btnAreaWidthDec, layAreaWidthDec);

		btnLookDownAngleAdd = new Button(activity);
		btnLookDownAngleAdd.setBackgroundResource(R.drawable.btn_left);
		btnLookDownAngleAdd.setText("Angle");
		btnLookDownAngleAdd.setTextColor(Color.BLUE);
		btnLookDownAngleAdd.setId(ID_BTN_LOOKDOWNANGLEADD);
		this.layLookDownAngleAdd = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layLookDownAngleAdd.addRule(RelativeLayout.BELOW, ID_BTN_AREAHEIGHTADD);
		layLookDownAngleAdd.addRule(RelativeLayout.ALIGN_LEFT,
				ID_BTN_AREAHEIGHTADD);
		btnLookDownAngleAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adjustCameraAngle(1);
			}
		});
		super.addView(btnLookDownAngleAdd, layLookDownAngleAdd);

		btnLookDownAngleDec = new Button(activity);
		btnLookDownAngleDec.setBackgroundResource(R.drawable.btn_left);
		btnLookDownAngleDec.setText("Angle");
		btnLookDownAngleDec.setTextColor(Color.BLUE);
		btnLookDownAngleDec.setId(ID_BTN_LOOKDOWNANGLEDEC);
		this.layLookDownAngleDec = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layLookDownAngleDec.addRule(RelativeLayout.RIGHT_OF,
				ID_BTN_LOOKDOWNANGLEADD);
		layLookDownAngleDec.addRule(RelativeLayout.ALIGN_BOTTOM,
				ID_BTN_LOOKDOWNANGLEADD);
		btnLookDownAngleDec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adjustCameraAngle(-1);
			}
		});
		super.addView(btnLookDownAngleDec, layLookDownAngleDec);
	}

	/**
	 * postInvalidate can be called from any thread. The map view is then asked to update with
	 * false.
	 */
	public void repaint() {
		postInvalidate();
		mMapSubView.updateMap(false);
	}

	/**
	 * If a mark's info window is open, closing it also clears the static selected mark and
	 * redraws, before the toolbar gets the click.
	 */
	public void showToolbar() {
		if (mMarkView.isShowInform()) {
			mMarkView.hideInform();
			MarkView.m_oSelectMark = null;
			repaint();
		}
		mToolbar.responseClick();
	}

	
	public void hideToolbar() {
		mToolbar.hide();
	}

	public void setMapToolbarShowTime(int wTime) {
		mToolbar.setShowTime(wTime);
	}

	public void setAutoShowMapToolbarEnable(boolean bEnable) {
		mIsAutoShowToolbar = bEnable;
	}

	public boolean isAutoShowMapToolbarEnable() {
		return mIsAutoShowToolbar;
	}

	// Button ids: 0 zoom in, 1 zoom out, 2 and 3 rotate.
	public void onTouchDown(int wButtonId) {
		// Ids outside 0 to 3 are ignored. Zoom presses stop early while that direction is
		// disabled. Otherwise the press time is recorded and one step runs at once.
		if (isMapRotButton(wButtonId) || isMapZoomButton(wButtonId)) {
			if (isMapZoomButton(wButtonId)) {
				if (wButtonId == 0
						&& !isEnableZoomIn()) {
					return;
				}
				if (wButtonId == 1
						&& !isEnableZoomOut()) {
					return;
				}
			}
			mToolbarButtonId = wButtonId;
			touch_tick = System.currentTimeMillis();
			boolean isAction = onTouchToolBar();
			if (isAction == true) {
				// The map is told a toolbar action happened and is refreshed, but only if the step
				// actually ran.
				mMapSubView.setToolbarActionFlg(isAction);
				mMapSubView.updateMap(false);
			}
		}
	}

	/**
	 * wButtonId is not used: any release clears the held id and the hold time. A map refresh is
	 * scheduled with a 500 delay, and the zoom-in button state is synced again on the UI thread.
	 */
	public void onTouchUp(int wButtonId) {
		mToolbarButtonId = -1;
		touch_time_long = 0;
		isTouchUp = true;
		mMapSubView.handler.refreshMapDelay(500);
		post(new Runnable() {
			public void run() {
				setMapToolbarButtonEnable(0,
						isEnableZoomIn());
			}
		});

	}

	/**
	 * The map sees trackball events first, then normal dispatch continues.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		mMapSubView.onTrackballEvent(event);
		return super.dispatchTrackballEvent(event);
	}

	/**
	 * Returns false for a disabled zoom direction or when no button from 0 to 3 is held, for
	 * example -1 after a release.
	 */
	boolean onTouchToolBar() {
		if (!isEnableZoomIn() && mToolbarButtonId == 0) {
			return false;
		}
		if (!isEnableZoomOut() && mToolbarButtonId == 1) {
			return false;
		}
		if (isMapRotButton(mToolbarButtonId)
				|| isMapZoomButton(mToolbarButtonId)) {
			touch_time_long = System.currentTimeMillis() - touch_tick;
			int speed=1;
			// Speed grows with hold time. At 2000 ms it is 2, at exactly 3000 ms still 2, and at
			// 3001 ms it becomes 3; under 1500 ms it stays 1.
			if (touch_time_long > 3000) {
				speed = 3;
			} else if (touch_time_long > 1500) {
				speed = 2;
			}

			switch (mToolbarButtonId) {
			case 0:
				mMapSubView.onMapZoomIn(speed);
				break;
			case 1:
				mMapSubView.onMapZoomOut(speed);
				break;
			case 2:
				mMapSubView.onMapRotate(speed);
				break;
			// Button 2 rotates by +speed and button 3 by -speed, and both tell the map listener,
			// if one is set, that the map rotated.
			case 3:
				mMapSubView.onMapRotate(-speed);

				break;
			}
			if (isMapRotButton(mToolbarButtonId)) {
				if(mMapSubView.getMapListener() != null)
				{
					mMapSubView.getMapListener().onMapRotated();
				}
			}
			return true;
		}
		return false;

	}

	boolean isTouchUp() {
		return isTouchUp;
	}

	void setTouchUp(boolean isTouchUp) {
		this.isTouchUp = isTouchUp;
	}

	private boolean isMapRotButton(int mBottonId) {
		if ((mBottonId == 2)
				|| (mBottonId == 3)) {
			return true;
		}
		return false;
	}

	private boolean isMapZoomButton(int mBottonId) {
		if ((mBottonId == 1)
				|| (mBottonId == 0)) {
			return true;
		}
		return false;
	}

	boolean isEnableZoomIn() {
		return isEnableZoomIn;
	}

	/**
	 * The flag is set at once. Because the toolbar update is posted, this setter can be called
	 * from any thread; id 0 is zoom in and id 1 is zoom out.
	 */
	void setEnableZoomIn(boolean isEnableZoomIn) {
		this.isEnableZoomIn = isEnableZoomIn;
		post(new Runnable() {
			@Override
			public void run() {
				setMapToolbarButtonEnable(0,
						isEnableZoomIn);
			}
		});

	}

	boolean isEnableZoomOut() {

		return isEnableZoomOut;
	}

	void setEnableZoomOut(boolean isEnableZoomOut) {

		this.isEnableZoomOut = isEnableZoomOut;
		post(new Runnable() {
			@Override
			public void run() {
				setMapToolbarButtonEnable(1,
						isEnableZoomOut);
			}
		});
	}

	/**
	 * Converts MS coordinates to ABS through AppCoord, then the drawer maps them to the screen.
	 * The single-point variants below differ only in which drawer transform they call.
	 */
	public int[] posToScreen(int wLong, int wLat) {
		int i = AppCoord.MStoABS_X(wLong);
		int i1 = AppCoord.MStoABS_Y(wLat);

		return mMapSubView.map.drawer.locationTransformCoord(i, i1);

	}
	
	public int[] posToScreennavimark(int wLong, int wLat)
	{
		int i = AppCoord.MStoABS_X(wLong);
		int i1 = AppCoord.MStoABS_Y(wLat);

		return mMapSubView.map.drawer.locationTransformCoordnavimark(i, i1);

	}
	
	public int[] posToScreencanvas(int wLong, int wLat)
	{
		int i = AppCoord.MStoABS_X(wLong);
		int i1 = AppCoord.MStoABS_Y(wLat);

		return mMapSubView.map.drawer.locationTransformCoordcanvas(i, i1);

	}
	
	public double[] posToScreenEx(int wLon, int wLat) {
		int i = AppCoord.MStoABS_X(wLon);
		int i1 = AppCoord.MStoABS_Y(wLat);
		return mMapSubView.map.drawer.locationTransformCoordsDouble(i, i1);
	}

	public double[] posToScreenNavi(int wLon, int wLat) {
		int i = AppCoord.MStoABS_X(wLon);
		int i1 = AppCoord.MStoABS_Y(wLat);
		return mMapSubView.map.drawer.locationTransformCoordsNavi(i, i1);
	}

	/**
	 * Overwrites the caller's arrays in place with ABS values. awY needs at least as many entries
	 * as awX.
	 */
	public int[][] posToScreen(int awX[], int awY[]) {
		int i = awX.length;
		for (int j = 0; j < i; j++) {
			awX[j] = AppCoord.MStoABS_X(awX[j]);
			awY[j] = AppCoord.MStoABS_Y(awY[j]);
		}
		return mMapSubView.map.drawer.locationTransformCoord(awX, awY);
	}

	public int[][] posToScreenEx(int awX[], int awY[]) {
		int i = awX.length;
		for (int j = 0; j < i; j++) {
			awX[j] = AppCoord.MStoABS_X(awX[j]);
			awY[j] = AppCoord.MStoABS_Y(awY[j]);
		}
		return mMapSubView.map.drawer.locationTransformCoordEx(awX, awY);
	}

	/**
	 * Screen x and y go through AppCoord.ABStoMS before coordTransformAbs, the reverse order of
	 * posToScreen.
	 */
	public int[] screenToPos(int wX, int wY) {
		return mMapSubView.map.drawer.coordTransformAbs(
				AppCoord.ABStoMS_X(wX), AppCoord.ABStoMS_Y(wY));
	}

	/**
	 * Returns null when the map has no cache bitmap. The double cache is read when it is enabled,
	 * and the view's drawing cache otherwise.
	 */
	public Bitmap getScreenImage(int x, int y, int wWidth, int wHeight) {
		Bitmap oImg = null;
		Bitmap oBuf = null;

		if (mMapSubView.isDoubleCache()) {
			oImg = mMapSubView.getMapDrawingCache();
		} else {
			oImg = mMapSubView.getDrawingCache();
		}
		if (oImg != null) {
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			// Negative origins are clamped to 0. A window that runs past the image is shifted
			// back. With a 480 px wide cache, x = 400 and wWidth = 100, x becomes 380.
			if (((x + wWidth) <= oImg.getWidth())
					&& ((y + wHeight) <= oImg.getHeight())) {
				oBuf = Bitmap.createBitmap(oImg, x, y, wWidth, wHeight);
			} else {
				if ((x + wWidth) > oImg.getWidth()) {
					x = oImg.getWidth() - wWidth;
				}
				if ((y + wHeight) > oImg.getHeight()) {
					y = oImg.getHeight() - wHeight;
				}
				oBuf = Bitmap.createBitmap(oImg, x, y, wWidth, wHeight);
			}
		}
		return oBuf;
	}

	public boolean setZoomLevelRangle(int wMinLevel, int wMaxLevel) {
		return mMapSubView.map.setZoomLevelRangle(wMinLevel, wMaxLevel);
	}

	public boolean setDomain(String sDomain, String key) {
		return mMapSubView.map.setMapHost(sDomain, key);
	}

	public boolean openMap(int wLong, int wLat, int wScale) {
		return mMapSubView.openMap(wLong, wLat, wScale);
	}

	public boolean moveTo(int wLong, int wLat) {
		return mMapSubView.moveTo(wLong, wLat);
	}

	public boolean moveTo(int wLong, int wLat, int wType) {
		return mMapSubView.moveTo(wLong, wLat, wType);
	}
	/**
	 * The map is refreshed with updateMap(true) only when the move succeeds.
	 */
	public boolean moveBy(int wX, int wY) {
		boolean bRet = mMapSubView.moveBy(wX, wY);
		if (bRet) {
			mMapSubView.updateMap(true);
		}

		return bRet;
	}

	public int zoomIn() {
		return mMapSubView.zoomIn();
	}

	public int zoomOut() {
		return mMapSubView.zoomOut();
	}

	public int setScale(int wScale) {
		return mMapSubView.setScale(wScale);
	}

	/**
	 * Reads the scroller's fields directly rather than asking the map.
	 */
	public int getScale() {
		return mMapSubView.map.scroller.app_scale;
	}

	public void rotate(int wAngle) {
		mMapSubView.rotate(wAngle);
		mMapSubView.updateMap(false);
	}

	public int getRotateAngle() {
		return mMapSubView.map.scroller.app_angle;
	}

	public void setRotateCenter(int wX, int wY) {
		mMapSubView.setRotateCenter(wX, wY);
		mMapSubView.updateMap(true);
	}

	public int getRotateCenterX() {
		return mMapSubView.getRotateCenterX();
	}

	public int getRotateCenterY() {
		return mMapSubView.getRotateCenterY();
	}

	public void resetRotateCenter() {
		mMapSubView.resetRotateCenter();
	}

	/**
	 * Downloads the image with NetManager. Only a payload of 5120 bytes or less that decodes to a
	 * bitmap is accepted. On success, later marks use icon id 0. Any exception makes the method
	 * return false.
	 */
	public boolean setIcon(String sUrl) {
		boolean bRet = false;

		try {
			NetManager oNet = null;

			if (sUrl != null) {
				oNet = new NetManager(sUrl);
				byte[] bzBuf = oNet.getByte();
				if ((bzBuf != null) && (bzBuf.length <= 5120)) {
					Bitmap oImg = BitmapFactory.decodeByteArray(bzBuf, 0,
							bzBuf.length);
					if (oImg != null) {
						mMarkView.setCurImage(oImg);
						mIsUseUserIcon = true;
						bRet = true;
					}
				}
			}
		} catch (Exception e) {
		}

		return bRet;
	}

	public boolean setIcon(Bitmap oImg) {
		boolean bRet = false;

		if (oImg != null) {
			mMarkView.setCurImage(oImg);
			mIsUseUserIcon = true;
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Turns off the custom-icon flag even when the id is rejected. For example, setDefaultIcon(5)
	 * returns false, keeps the old id, and marks go back to the default icons.
	 */
	public boolean setDefaultIcon(int wDefault) {
		boolean bRet = true;

		mIsUseUserIcon = false;
		if ((wDefault >= 1) && (wDefault <= 3)) {
			mDefaultIconId = wDefault;
		} else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Refuses to add marks in 3D mode and otherwise adds them with animation.
	 */
	public boolean addMark(int wLong, int wLat, MarkData oData) {
		if (mMapSubView != null && !mMapSubView.Is3DMode()) {
			return addMark(wLong, wLat, oData, true);
		} else {
			return false;
		}
	}

	/**
	 * Makes the mark layer visible before anything else, then writes the position into the
	 * caller's MarkData object. Icon id 0 means the custom image set by setIcon.
	 */
	public boolean addMark(int wLong, int wLat, MarkData oData, boolean isAnim) {
		boolean bRet = false;

		if (mMarkView.getVisibility() != View.VISIBLE) {
			mMarkView.setVisibility(View.VISIBLE);
		}

		if ((oData != null) && (mMapSubView != null)) {
			oData.m_wLong = wLong;
			oData.m_wLat = wLat;
			if (mIsUseUserIcon) {
				mMarkView.addMark(oData, 0, isAnim, mMapSubView, this);
			} else {
				mMarkView.addMark(oData, mDefaultIconId, isAnim, mMapSubView,
						this);
			}
			bRet = true;
		}

		return bRet;
	}

	public boolean delMark(MarkData oData) {
		boolean bRet = false;

		if (oData != null) {
			mMarkView.deleteMark(oData);
			bRet = true;
		}

		return bRet;
	}

	public boolean openInfoWindow(MarkData oData) {
		boolean bRet = false;

		if (oData != null) {
			mMarkView.openMarkInfo(oData);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Finishes any activity that mActivity started with request code RESULT_MARK.
	 */
	public void closeInfoWindow() {
		mActivity.finishActivity(RESULT_MARK);
	}

	public boolean drawLine(LineData[] aoData) {
		boolean bRet = false;

		if (aoData != null) {
			mLineView.addLines(aoData);
			bRet = true;
		}

		return bRet;
	}

	public boolean delLine(LineData[] aoData) {
		boolean bRet = false;

		if (aoData != null) {
			mLineView.deleteLines(aoData);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Views added here go into mViewFrame, which lies under the line and mark layers.
	 */
	public boolean addExView(View oView, RelativeLayout.LayoutParams layout) {
		boolean bRet = false;
		if (oView != null) {
			mViewFrame.addView(oView, layout);
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Returns false whether or not a view was removed.
	 */
	public boolean removeExView(View oView) {
		if (oView != null) {
			mViewFrame.removeView(oView);
		}
		return false;
	}

	/**
	 * Overloads addView for RelativeLayout.LayoutParams and sends those views into mUserView. Code
	 * in this class uses super.addView when a child must go on this layout itself.
	 */
	public void addView(View oView, RelativeLayout.LayoutParams layout) {
		if (oView != null) {
			mUserView.addView(oView, layout);
		}
	}

	/**
	 * Removes from mUserView only, so children added with super.addView cannot be removed through
	 * this method.
	 */
	@Override
	public void removeView(View oView) {
		if (oView != null) {
			mUserView.removeView(oView);
		}
	}

	public void updateView(View oView, RelativeLayout.LayoutParams layout) {
		if (oView != null) {
			mUserView.updateViewLayout(oView, layout);
		}
	}

	public void removeAllExView() {
		mViewFrame.removeAllViews();
	}

	/**
	 * Converts the scroller's ABS centre back to MS units.
	 */
	public int getLongitude() {
		return AppCoord.ABStoMS_X(mMapSubView.map.scroller.app_cx);
	}

	public int getLatitude() {
		return AppCoord.ABStoMS_Y(mMapSubView.map.scroller.app_cy);
	}

	public void setMarkListener(MarkListener oListener) {
		mMarkView.setEventListener(oListener);
	}

	public void setMapListener(MapListener oListener) {
		mMapSubView.setMapListener(oListener);
	}

	public boolean isMapToolbarButtonEnable(int wButtonId) {
		return mToolbar.isButtonEnable(wButtonId);
	}

	public void setMapToolbarButtonEnable(int wButtonId, boolean bIsEnable) {
		mToolbar.setButtonEnable(wButtonId, bIsEnable);
	}

	public void setMapIndicatorEnable(boolean bEnable) {
		mMapSubView.setEnableClickCompass(bEnable);
	}

	public boolean isMapIndicatorEnable() {
		return mMapSubView.isEnableClickCompass();
	}

	public int getMapShowMode() {
		return mapShowMode;
	}

	/**
	 * Font size below follows the same path: procChangeDayNightLayer runs, and the map is redrawn
	 * only if it reports a change.
	 */
	public void setMapShowMode(int mapShowMode) {
		this.mapShowMode = mapShowMode;
		if (mMapSubView != null) {
			
			boolean isUpdate = mMapSubView.procChangeDayNightLayer(this.getContext());
			if (isUpdate) {
				mMapSubView.updateMap(true);
			
			}

		}
	}

	public void setMapFontSize(int mapFontSize) {
		this.mapFontSize = mapFontSize;
		if (mMapSubView != null) {
			boolean isUpdate = mMapSubView.procChangeDayNightLayer(this.getContext());
			if (isUpdate) {
				mMapSubView.updateMap(true);
			}
		}

	}

	public int getMapFontSize() {
		return mapFontSize;
	}

	public boolean isShowCompass() {
		return this.isShowCompass;
	}

	public void setShowCompass(boolean showCompass) {
		this.isShowCompass = showCompass;
	}

	/**
	 * The change is posted, so this can be called off the UI thread.
	 */
	public void hideCross() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mPosView != null) {
					mPosView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void showCross() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mPosView != null) {
					mPosView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setDrawSpanY(int nSpanY) {
		mMapSubView.map.setBottom_y(nSpanY);
	}

	public int getPOIShowMinScale() {
		return mMapSubView.map.showPOIMaxScale();
	}

	/**
	 * Passes the whole display size, not this view's size, with 0, 0 as the old size.
	 */
	public void resetMapSize() {
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int wdith = display.getWidth();
		int height = display.getHeight();
		mMapSubView.onSizeChanged(wdith, height, 0, 0);
	}

	/**
	 * ScreenAdapter is set up from the display size and then from the display metrics, after which
	 * the map centre is set again for the current navigation state.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		ScreenAdapter.initScreenSize(display.getWidth(), display.getHeight());
		ScreenAdapter.initScreenSize(metric.widthPixels, metric.heightPixels);
		ScreenAdapter.init(metric.widthPixels, metric.heightPixels,
				metric.density);
		ScreenAdapter.setScale(metric.density);

		this.setMapCenter(mMapSubView.Is3DMode());
	}

	public boolean isDayLayerModeNow() {
		return this.mMapSubView.map.isDayLayerModeNow();
	}


	/**
	 * These NetManager fields are static, so the proxy settings apply to the whole process.
	 */
	public void setNetProxy(String sHost, int wPor, String sUser,
			String sPswd) {
		NetManager.proxyHost = sHost;
		NetManager.port = wPor;
		NetManager.user = sUser;
		NetManager.password = sPswd;
	}

	/**
	 * Drops the singleton only when this view is it, then stops the map and the toolbar and clears
	 * all marks and icons.
	 */
	public void onAppStopped() {
		if (mapViewInstance == this) {
			mapViewInstance = null;
		}
		if (mMapSubView != null) {
			mMapSubView.onAppStopped();
		}
		if (mToolbar != null) {
			mToolbar.onAppStopped();
		}
		if (mMarkView != null) {
			mMarkView.clearMark();
			mMarkView.clearIcon();
		}
	}

	/**
	 * Edits the direction button's params, the last ones stored in compassParams, and applies them
	 * on the UI thread.
	 */
	public void setCompassPos(int x, int y) {
		if (compassParams != null) {
			final int fx = x;
			final int fy = y;
			post(new Runnable() {
				@Override
				public void run() {
					compassParams.setMargins(fx, fy, 0, 0);
					MapView.this.updateViewLayout(mDirectionButton,
							compassParams);
				}
			});
		}
	}

	public boolean isEnableMultiTouch() {
		return isEnableMultiTouch;
	}

	public final void setEnableMultiTouch(boolean isEnableMultiTouch) {
		this.isEnableMultiTouch = isEnableMultiTouch;
	}

	public void repaintMapView() {
		if (mMapSubView != null) {
			mMapSubView.postInvalidate();
		}
	}

	public void saveMapDataToFile() {
		this.mMapSubView.saveMapDataToFile();
	}

	public boolean downloadBlockOfRange(int[] alon, int[] alat, int nZoom) {
		return this.mMapSubView.downloadBlockOfRange(alon, alat, nZoom);
	}

	public MapSubView getSubView() {
		return mMapSubView;
	}

	private boolean isNavi = false;

	public boolean isNavi() {
		return isNavi;
	}

	public void setNavi(boolean isNavi) {
		this.isNavi = isNavi;
	}
	
	private boolean isNaviRunning = false;
	
	public void setNaviRunning(boolean running) {
		isNaviRunning = running;
	}
	
	public boolean isNaviRunning() {
		return this.isNaviRunning;
	}
	

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public int getNaviType() {
		return naviType;
	}

	/**
	 * For a 480 by 800 view, true puts the centre at (240, 200) and false puts it at (120, 333),
	 * using integer division.
	 */
	public void setMapCenterToShowRoute(boolean ver) {
		if (ver) {
			int cy = getHeight() * 1/4;
			int cx = getWidth() / 2;
			
			setRotateCenter(cx, cy);
		} else {
			int cy = getHeight() * 5/12;
			int cx = getWidth() / 4;
			
			setRotateCenter(cx, cy);
		}
	}

	/**
	 * is3D is not used. In navigation the centre moves to 4/5 of the height (640 on an 800 px
	 * view); otherwise the map's default centre is restored.
	 */
	public void setMapCenter(boolean is3D) {
		if (isNavi()) {
			int cy = getHeight() * 4/5;
			int cx = getWidth() / 2;
			
			setRotateCenter(cx, cy);
		} else {
			resetRotateCenter();
		}
	}
	

	public void updateDirectionButton(boolean isNavi) {
		
	}
	/**
	 * Walks from last to first, so the loop stays correct if deleteMark removes entries from
	 * m_ovMarkList.
	 */
	public void clearMark()
	{
		for(int i = mMarkView.m_ovMarkList.size()-1;i>=0;i--)
		{
			MarkSign oMark = mMarkView.m_ovMarkList.elementAt(i);
			mMarkView.deleteMark(oMark.m_oData);
		}
	}
	@SuppressWarnings("deprecation")
	public void setAccuracy(int nAccuracy) {
		this.getSubView().setAccuracy(nAccuracy);
	}
}
