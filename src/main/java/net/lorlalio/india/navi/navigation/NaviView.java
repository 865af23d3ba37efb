/*
 * Draws an active navigation route onto the map and hosts the panels shown around it during
 * guidance: the upcoming-node strip at the top, the crossing image, the bottom info bar and a
 * speed-limit badge. The map calls onDrawNavi or onDrawALLNavi with its canvases and a MapSubView.
 * Route, progress and car data come from the static NaviProcessor singleton, and geo positions are
 * projected to screen pixels through MapView. A size change stores the new size in the static
 * width and height fields, removes every child, and rebuilds the panels 50 ms later in
 * onChangeLayout. Until that rebuild the panel fields can be null, so most setters check for null
 * first. A tap near a guided node opens its crossing image through showCrossNaviImage, which also
 * stops the map from following the car.
 */
package net.lorlalio.india.navi.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapSubViewMultiTouch;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.navi.lib.navi.BoundingBox;
import net.lorlalio.android.navi.lib.navi.NAGPSLocus;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NAGeoRectangle;
import net.lorlalio.android.navi.lib.navi.NAGuideFigure;
import net.lorlalio.android.navi.lib.navi.NAManeuverNode;
import net.lorlalio.android.navi.lib.navi.NANaviGuide;
import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.android.navi.lib.navi.NANaviRouteInfo;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;
import net.lorlalio.android.navi.lib.navi.NANaviRouteShape;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.PreferenceSet;
import net.lorlalio.india.navi.utils.Common;
import net.lorlalio.india.naviten.R;

/**
 * Also acts as the node-list listener (node click and open-image click) and as a touch listener
 * whose ACTION_DOWN turns automatic map following back on.
 */
public class NaviView extends RelativeLayout implements NaviRouteNodeListener, View.OnTouchListener {
	/**
	 * Static and shared by every instance and by the static helpers; init assigns it from
	 * NaviProcessor.getInstance(), so it is null until the first view is built.
	 */
	public static NaviProcessor naviProcessor;
	public final static int NAVI_ROUTE_WIDTH = 2;
	public final static int NAVI_ROUTE_NODE_WIDTH = 140;
	public final static int NAVI_OPEN_IMAGE_WIDTH = 15;
	/**
	 * Set as the top strip's id so the crossing-image layout can be placed BELOW it in both
	 * orientations.
	 */
	private final static int TOPVIEW_ID = 123;
	public static final int NAVI_BOTTOM_HEIGHT = 27;
	public static final int NAVI_SPEED_OFFSET = 7;
	public static final int MAP_NORTH_WIDTH = 71;
	public static final int MAP_NORTH_HEIGHT = 71;
	public final static int NAVI_CROSS_IMAGE_WIDTH = 133;
	public final static int NAVI_CROSS_IMAGE_HEIGHT = 88;
	/**
	 * Recomputed for each orientation in onChangeLayout and read by setCrossImages; both stay 0
	 * until the first layout runs.
	 */
	public static int cross_image_width;
	public static int cross_image_height;
	private final static int CROSS_ID = 124;

	public static final int TYPE_TOP_VIEW = 0;
	public static final int TYPE_CROSS_VIEW = 1;
	public static final int TYPE_SPEED_VIEW = 2;
	public static final int TYPE_BOTTOM_VIEW = 3;
	public static final int TYPE_LIST_VIEW = 4;

	/**
	 * Colours are Android ARGB ints written as signed decimals. COLOR_GRAY paints passed route
	 * parts, COLOR_GREY the unselected alternatives, and COLOR_BLUE and COLOR_GREEN are the
	 * fallbacks for colour 0 in drawSimpleRoute and drawNaviRoute.
	 */
	public static final int COLOR_RED = -4009591;
	public static final int COLOR_BLUE = -16613679;
	public static final int COLOR_GREEN = -16606971;
	public static final int COLOR_YELLOW = -3044958;
	public static final int COLOR_GRAY = -2004844416;
	public static final int COLOR_GREY = -5000269;
	public static final int COLOR_WATERROAD = -11513776;
	public static final int COLOR_PINK = -3790248;
	public static final int[] COLORS = { COLOR_BLUE, COLOR_RED, COLOR_YELLOW, };

	private Context context;
	/**
	 * Set from the view size in onSizeChanged. A square view counts as landscape, as it does in
	 * the static isVertical().
	 */
	private boolean isVertical = true;
	private RelativeLayout.LayoutParams bottomParams;
	/**
	 * Style most recently applied by drawPolyLine, so setStyle is called only when it changes.
	 */
	private Paint.Style paintStyle;
	private Path polygen;
	/**
	 * Start as the display size in init and then hold the view size from onSizeChanged; they are
	 * static, so all instances share them.
	 */
	public static int width;
	public static int height;
	private MapView mapView;
	private CrossImageView crossImageView;
	private RouteNodeListView nodeListView;
	private SpeedView speedView;
	private BottomView bottomView;
	private TopNodeListView topView;
	private TextView arrayview;
	/**
	 * Kept between frames, because drawNaviRouteCar updates it only for angles other than 0 and
	 * 65535.
	 */
	private int carRotAngle;
	/**
	 * Decoded on first use in drawCarNaviNode and released by clearImage.
	 */
	private Bitmap nodeImage = null;
	/**
	 * Car bitmap size, used as the rotation pivot and to centre the bitmap on the car point.
	 */
	int w = 0;
	int h = 0;
	private LinearLayout endBTN;
	private Bitmap startImage;
	private Bitmap goalImage;
	private Bitmap passImage;
	private Bitmap carImage;
	/**
	 * Built by setAngleText and copied into arrayview by message 5.
	 */
	private String angle_str;

	/**
	 * Uses the looper of the thread that creates the view, so setAngleText can build the text on
	 * any thread and the TextView is touched only here; arrayview exists only after a landscape
	 * layout, hence the null check.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 5:
				if (arrayview != null) {
					arrayview.setText(angle_str);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * removeDialog drops any cached instance, so showDialog builds dialog 8 again through the
	 * activity instead of reusing its old state.
	 */
	private OnClickListener endListner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			IndiaNavi navi = IndiaNavi.getIndiaNavi();
			if (navi != null) {
				navi.removeDialog(8);
				navi.showDialog(8);
			}
		}
	};

	public BottomView getBottomView() {
		return this.bottomView;
	}

	/**
	 * setWillNotDraw(false) is needed because a ViewGroup skips its own drawing by default.
	 */
	NaviView(Context context, MapView mapView) {
		super(context);
		this.context = context;
		setWillNotDraw(false);
		init(context, mapView);
	}

	/**
	 * The context must be an Activity or the casts throw. The bitmaps are decoded once here and
	 * reused on every frame.
	 */
	private void init(Context context, MapView mv) {
		naviProcessor = NaviProcessor.getInstance();
		width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		mapView = mv;

		carImage = BitmapFactory.decodeResource(getResources(), R.drawable.navi_route_car);
		w = carImage.getWidth();
		h = carImage.getHeight();
		startImage = BitmapFactory.decodeResource(getResources(), R.drawable.navi_start_flag);
		goalImage = BitmapFactory.decodeResource(getResources(), R.drawable.navi_goal_flag);
		passImage = BitmapFactory.decodeResource(getResources(), R.drawable.progress2);
	}

	public void setShowRoute(boolean bShow) {

	}

	/**
	 * Draw order matters: route underlay, coloured route, start and goal flags, via flags, and the
	 * car last so it sits on top.
	 */
	public void onDrawNavi(Canvas canvas, Canvas canvas2D, MapSubView subView) {
		NANaviRoute naviRoute = naviProcessor.getNaviRoute();
		if (naviRoute != null) {
			// Colour -1 gives a stroke 20 px wide and colour 0 one 12 px wide, so the first pass
			// shows as a border around the progress-coloured second pass.
			drawNaviRoute(canvas, naviRoute, -1);
			drawNaviRoute(canvas, naviRoute, 0);
			drawNaviFlag(canvas, canvas2D, subView, 0);
			drawNaviFlag(canvas, canvas2D, subView, 1);
			drawNaviPassFlag(canvas, canvas2D, subView);
			drawNaviRouteCar(canvas, subView);
		}
	}

	/**
	 * Alternatives are drawn from the last index down, and the selected route
	 * (RoutesView.View_Cur_Index) is drawn last so it lies above them. Each route gets a wide
	 * underlay pass followed by a coloured pass.
	 */
	public void onDrawALLNavi(Canvas canvas, Canvas canvas2D, MapSubView subView, boolean isDrawAll) {
		NANaviRoute naviRoutes[] = naviProcessor.getNaviRoutes();
		// Map level character; drawSimpleRoute simplifies the line when it is 'o' or later.
		char curlevel = subView.map.cur_level.map_level;
		if (naviRoutes != null && naviRoutes.length > 0) {
			for (int i = naviRoutes.length - 1; i >= 0; i--) {
				if (i != RoutesView.View_Cur_Index) {
					if (naviRoutes[i] != null && naviRoutes[i].routeShape() != null) {
						// Long routes are only drawn in a full draw
						if (!isDrawAll && naviRoutes[i].routeShape().routeInfoCount() >100) return;
						drawSimpleRoute(canvas, naviRoutes[i], -1, curlevel);
						drawSimpleRoute(canvas, naviRoutes[i], COLOR_GREY, curlevel);
					}
				}
			}
			// Resets a stale selection index when the route set has become shorter, so the array
			// access below stays in range.
			if(RoutesView.View_Cur_Index>=naviRoutes.length)	RoutesView.View_Cur_Index=0;
			drawSimpleRoute(canvas, naviRoutes[RoutesView.View_Cur_Index], -1, curlevel);
			drawSimpleRoute(canvas, naviRoutes[RoutesView.View_Cur_Index], RoutesView.Cur_Road_Color, curlevel);
		}

		// Flags are drawn even when no routes exist; drawNaviFlag returns quietly when a point is
		// missing.
		drawNaviFlag(canvas, canvas2D, subView, 0);
		drawNaviFlag(canvas, canvas2D, subView, 1);
	}

	/**
	 * Reads the static size, so it reports the most recently measured view of any instance.
	 */
	public static boolean isVertical() {
		return height > width ? true : false;
	}

	/**
	 * Children are removed at once, but the rebuild is posted, so new views are not added during
	 * the layout pass that reported this size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;
		if (w < h) {
			isVertical = true;
		} else {
			isVertical = false;
		}
		removeAllViews();
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				onChangeLayout(getContext(), isVertical);
			}
		}, 50);
	}

	/**
	 * Returns false so the event still reaches the view's own touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			naviProcessor.setAutoMoveMap(true, System.currentTimeMillis());
			NaviUtils.println("onTouchEvent ACTION_DOWN ");
		}
		return false;
	}

	/**
	 * Hit-tests every touch action, moves included, before the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		onExTouchMap(x, y);
		return super.onTouchEvent(event);
	}

	/**
	 * Candidate nodes are sections with guide info, VIA sections and the last section, each placed
	 * at its final shape point. The hit box is half-open and 20 px square: for a node at (100,
	 * 200), a tap at (109, 195) hits and (110, 195) misses. The first match in section order wins,
	 * and nodeAt(i) is assumed to line up with routeInfoAtIndex(i).
	 */
	public void onExTouchMap(int x, int y) {
		int nodeIndex = -1;
		int limit = 10;
		if (naviProcessor != null && naviProcessor.getNaviRoute() != null && mapView != null) {
			NANaviRouteShape naviRouteShape = naviProcessor.getNaviRoute().routeShape();
			if (naviRouteShape != null) {
				int count = naviRouteShape.routeInfoCount();
				for (int i = 0; i < count; i++) {
					NAManeuverNode node = naviProcessor.getNaviRoute().maneuverbrowser().nodeAt(i);
					NANaviRouteInfo routeInfo = naviRouteShape.routeInfoAtIndex(i);
					if (node != null && routeInfo != null) {
						if (node.hasGuideInfo() || i == count - 1 || routeInfo.isVIA()) {
							NAGeoLocation location = routeInfo.shapePointAtIndex(routeInfo.shapePointCount() - 1);
							if (location != null) {
								int[] point = mapView.posToScreen(location.longitude, location.latitude);
								if (x >= (point[0] - limit) && x < (point[0] + limit)) {
									if (y >= (point[1] - limit) && y < (point[1] + limit)) {
										nodeIndex = i;
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		if (nodeIndex != -1) {
			// false means a map tap only swaps the crossing image; the map is not moved and the
			// node texts are not changed.
			showCrossNaviImage(nodeIndex, false);
		}
	}

	/**
	 * Joins Angle_List in reverse order, so [a, b, c] becomes "cba". The text reaches the screen
	 * through the handler, not directly.
	 */
	public void setAngleText() {
		StringBuilder sb = new StringBuilder();
		int len = NaviProcessor.Angle_List.size();
		for (int i = 0; i < len; i++) {
			sb.append(NaviProcessor.Angle_List.get(len - i - 1));
		}
		angle_str = sb.toString();
		mhandler.sendEmptyMessage(5);
	}

	public void cancleTimer() {
		if (topView != null) topView.cancleTimer();
	}

	boolean isVer = true;

	/**
	 * Builds new crossing-image, bottom and speed views on every call but keeps topView. It
	 * returns before adding anything when navigation is not active, so the view stays empty after
	 * onSizeChanged cleared it.
	 */
	private void onChangeLayout(final Context context, boolean isVertical) {
		isVer = isVertical;

		if (naviProcessor != null && naviProcessor.getNaviManager() != null && naviProcessor.getNaviManager().isNonNaviState()) { return; }
		// 2 units converted by Common.getPixel; used as the margin around the top strip and the
		// crossing image.
		final int padding = Common.getPixel(2);
		crossImageView = new CrossImageView(context, this);
		final LinearLayout crossImageViewLayout = crossImageView.getCrossImageView();

		crossImageViewLayout.setId(CROSS_ID);

		bottomView = new BottomView(context, isVertical, naviProcessor, this);
		RelativeLayout bottomLayout = bottomView.getBottomView();
		// getNaviManager() is used here without a null check, so a manager is required once past
		// the early return.
		if (naviProcessor.getNaviManager().isTrueNavi() && PreferenceSet.isShowLog()) {
			bottomView.showLog(true);
		} else {
			bottomView.showLog(false);
		}
		Common.getPixel(30);
		final int bg = context.getResources().getColor(R.color.navi_main_top_bg);

		speedView = new SpeedView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(ALIGN_PARENT_TOP);
		// Places the speed badge at the top right, 168 converted units down and 8 in from the
		// edge; it stays hidden until setCurrSpeedLimit.
		params.setMargins(0, Common.getPixel(168), Common.getPixel(8), 0);
		addView(speedView.speedLayout, params);
		speedView.speedLayout.setVisibility(View.INVISIBLE);

		// topView survives rebuilds and only receives fresh data. removeView keeps it from being
		// added twice when it is still attached.
		if (topView == null) {
			topView = new TopNodeListView(context, this);
			topView.setId(TOPVIEW_ID);
		} else {
			removeView(topView);
		}
		if (isVertical) {
			// Loads the node data into the top strip before it is added.
			addListview(context);
			RelativeLayout.LayoutParams topViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			topViewLayoutParams.topMargin = padding;
			addView(topView, topViewLayoutParams);

			if (mapView != null) mapView.moveLuopanAnd3d(true);
			// Portrait sizes come from the width: for width 720, the width is 360 + 15 = 375 and
			// the height is (int)(375 × 0.9) = 337.
			cross_image_width = (int) ((width / 2 + NAVI_OPEN_IMAGE_WIDTH) * 1.0);
			cross_image_height = (int) (cross_image_width * 0.9f);
			crossImageView.init();

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParam.addRule(RelativeLayout.BELOW, TOPVIEW_ID);
			crossImageViewLayout.setPadding(padding, padding, padding, padding);
			addView(crossImageViewLayout, layoutParam);

			// Bottom bar is 45 converted units tall and pinned to the parent bottom.
			bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Common.getPixel(45));
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setBottomDistAndDirState(View.GONE);
			addView(bottomLayout, bottomParams);
			// The bottom layout must contain R.id.end_btn, otherwise setOnClickListener throws.
			endBTN = (LinearLayout) bottomLayout.findViewById(R.id.end_btn);
			endBTN.setOnClickListener(endListner);
		} else {
			if (mapView != null) mapView.moveLuopanAnd3d(true);
			RelativeLayout rl = new RelativeLayout(context);
			final int layoutId = 100;
			rl.setBackgroundColor(bg);
			rl.setId(layoutId);

			RelativeLayout.LayoutParams generalParams = new RelativeLayout.LayoutParams(
					cross_image_width + Common.getPixel(2), padding);
			generalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			generalParams.addRule(RelativeLayout.BELOW, R.id.naviTopLayout);
			generalParams.rightMargin = padding;

			// Landscape sizes come from the height: for height 720, the height is 360 and the
			// width is (int)(360 × 1.1f) = 396.
			cross_image_height = height / 2;
			cross_image_width = (int) (cross_image_height * 1.1f);

			crossImageView.init();

			final int id = naviProcessor.getCurrSectId();
			naviProcessor.getSectIdWithGuideInfo(id);
			if (isListViewVisible()) {
				int listWidth = width - Common.getPixel(NAVI_ROUTE_NODE_WIDTH);
			}

			addListview(context);
			RelativeLayout.LayoutParams topViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(topView, topViewLayoutParams);

			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParam.addRule(RelativeLayout.BELOW, TOPVIEW_ID);

			crossImageViewLayout.setPadding(padding, padding, padding, padding);
			addView(crossImageViewLayout, layoutParam);

			if (isListViewVisible()) {
				setBottomDistAndDirState(View.GONE);
			} else {
				setBottomDistAndDirState(View.VISIBLE);
			}

			bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Common.getPixel(45));
			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			setBottomDistAndDirState(View.GONE);
			addView(bottomLayout, bottomParams);
			endBTN = (LinearLayout) bottomLayout.findViewById(R.id.end_btn);
			endBTN.setOnClickListener(endListner);
			RelativeLayout.LayoutParams naviLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			naviLayoutParam.topMargin = padding;
			naviLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			naviLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrayview = new TextView(context);
			arrayview.setTextSize(20f);
			arrayview.setTextColor(0xff000000);

			setAngleText();
		}
		// Called after both branches, so every orientation change re-centres the route display
		// through the processor.
		NaviProcessor.getInstance().backToRoute();
		crossImageView.onChangeLayout(isVertical);

		// Shows again the crossing image for the current guided section and for the node last
		// clicked (onClickNodeIndex, 0 by default), because the crossing view was just recreated.
		if (naviProcessor != null) {
			int id = naviProcessor.getSectIdWithGuideInfo(naviProcessor.getCurrSectId());
			int index = naviProcessor.getSectIdWithGuideInfo(onClickNodeIndex);
			naviProcessor.showCrossImageForChangeScreen(id, index);
		}
		// Shrinks the map drawing height by the bottom bar height.
		setMapDrawSpanY(Common.getPixel(NAVI_BOTTOM_HEIGHT));

		// mapView.cx is set to the width of the panel covering the left edge, and messages 1 and 0
		// tell IndiaNavi which case applies.
		if (isVertical) {
			mapView.cx = NAVI_OPEN_IMAGE_WIDTH;
			IndiaNavi.mhandler.sendEmptyMessage(1);
		} else {
			if (nodeListView != null) {
				if (nodeListView.getVisibility() == View.VISIBLE) {

					// A visible list only has a width after it has been laid out, so its width is
					// read a second later.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mapView.cx = nodeListView.getWidth();
							IndiaNavi.mhandler.sendEmptyMessage(0);

						}
					}, 1000);

				} else {
					mapView.cx = NAVI_OPEN_IMAGE_WIDTH;
					IndiaNavi.mhandler.sendEmptyMessage(1);
				}
			}

		}
	}

	/**
	 * Despite its name, this fills the top strip (topView) with the processor's node list; topView
	 * must already exist.
	 */
	private void addListview(Context context) {
		if (naviProcessor != null) {
			ArrayList<NaviRouteNode> naviRouteNodeList = naviProcessor.getNaviRouteNodeList();
			topView.bulidNodeListData(naviRouteNodeList);
		}
	}

	private void addNodeListView(int padding, Context context) {
		RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(Common.getPixel(NAVI_ROUTE_NODE_WIDTH),
				LayoutParams.MATCH_PARENT);
		listLayoutParams.topMargin = padding;
		listLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		nodeListView = new RouteNodeListView(context);
		ArrayList<NaviRouteNode> naviRouteNodeList = naviProcessor.getNaviRouteNodeList();
		nodeListView.bulidNodeListData(naviRouteNodeList);
		nodeListView.setRouteNodeListener(this);
		addView(nodeListView.getListView(), listLayoutParams);
	}

	/**
	 * 12 and 11 are RelativeLayout.ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT. The rules are added
	 * to the shared bottomParams in place.
	 */
	private void updateBottomMidLayout() {
		bottomParams.addRule(12);
		bottomParams.addRule(11);
	}

	public static void printLonLat(NANaviRoute naviRoute) {
	}

	/**
	 * End of the last segment drawSimpleRoute drew, kept so the next coarse section can be joined
	 * to it; reset at the start of each call.
	 */
	double[] lastendScreenPoint;

	/**
	 * Draws one route without progress colouring. At map level 'o' or later, each drawn section
	 * becomes a single straight line from its first to its last shape point, and the drawn
	 * sections are joined end to start. Sections whose bounds are off screen are skipped.
	 */
	private void drawSimpleRoute(Canvas canvas, NANaviRoute naviRoute, int color, char level) {
		if (naviRoute == null) { return; }

		lastendScreenPoint = null;
		NANaviRouteShape routeShape = naviRoute.routeShape();
		int routeInfoCount = routeShape.routeInfoCount();
		int startNodeIdx = 0;
		int endNodeIdx = routeInfoCount;
		BoundingBox boundingBox = new BoundingBox(0, 0, mapView.getSubView().getDrawWidth(), mapView.getSubView().getDrawHeight());

		int MAX_ROUTE_NODE_COUNT = 5;
		int OFFSET = 0;
		Paint paint = new Paint();
		int NAVI_CORE_ROUTE_WIDTH = 4;
		// Colour -1 marks the underlay pass: it draws a 20 px stroke, against 12 px for any other
		// colour.
		if (color == -1)
			NAVI_CORE_ROUTE_WIDTH = 10;
		else
			NAVI_CORE_ROUTE_WIDTH = 6;
		paint.setStrokeWidth(NAVI_CORE_ROUTE_WIDTH * 2);

		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		// The loop stops as soon as the map starts moving, so a frame drawn mid-drag may show only
		// part of the route.
		for (int i = startNodeIdx; i < endNodeIdx && !MapSubViewMultiTouch.isMapMoving; i++) {
			// At coarse map levels only every fifth section and the last one are drawn
			if (level >= 'o'){
				// With 12 sections, only i = 0, 5, 10 and 11 are drawn.
				if (i % MAX_ROUTE_NODE_COUNT != 0 && i != endNodeIdx - 1) continue;
			}

			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			NAGeoRectangle rect = routeInfo.rect();
			// lastendScreenPoint is kept across skipped sections, so a joining line can span
			// sections that are off screen.
			if (!secInScreen(rect, boundingBox)) continue;

			int pointCount = routeInfo.shapePointCount();
			// Sections with fewer than two shape points draw nothing.
			for (int j = 0; j < pointCount - 1; j++) {
				NAGeoLocation shapePoint;
				NAGeoLocation endshapePoint;
				if (level >= 'o'){
					shapePoint = routeInfo.shapePointAtIndex(0);
					endshapePoint = routeInfo.shapePointAtIndex(pointCount - 1);
				}else{
					shapePoint = routeInfo.shapePointAtIndex(j);
					endshapePoint = routeInfo.shapePointAtIndex(j + 1);
				}
				int x = shapePoint.longitude;
				int y = shapePoint.latitude;
				double[] startScreenPoint = mapView.posToScreenNavi(x, y);

				int endlon = endshapePoint.longitude;
				int endlat = endshapePoint.latitude;
				double[] endScreenPoint = mapView.posToScreenNavi(endlon, endlat);

				startScreenPoint[0] += OFFSET;
				startScreenPoint[1] += OFFSET;
				endScreenPoint[0] += OFFSET;
				endScreenPoint[1] += OFFSET;

				color = (color != (0) ? color : COLOR_BLUE);
				paint.setColor(color);
				// The joining line is drawn only at coarse levels, where neighbouring simplified
				// sections would otherwise leave gaps.
				if (lastendScreenPoint != null && lastendScreenPoint.length == 2 && level >= 'o' ){
						drawLine((float) lastendScreenPoint[0], (float) lastendScreenPoint[1], (float) (float) startScreenPoint[0], (float) startScreenPoint[1], paint, canvas);
				}
				
				lastendScreenPoint = endScreenPoint;
				
				
				drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0], (float) endScreenPoint[1], paint, canvas);
				// At coarse levels one line per section is enough, so the inner loop ends after
				// its first pass.
				if (level >= 'o') break;
			}
		}
	}

	/**
	 * Colours the route by progress. For example, with current section 3 and current shape index
	 * 2: sections 0 to 2 and segments 0 and 1 of section 3 are drawn gray (only if
	 * isShowPassLine), segment 2 is split at the matched car position, and everything after it is
	 * drawn in drawColor.
	 */
	private void drawNaviRoute(Canvas canvas, NANaviRoute naviRoute, int color) {
		if (naviRoute == null) { return; }

		NANaviRouteShape routeShape = naviRoute.routeShape();
		int routeInfoCount = routeShape.routeInfoCount();
		int startNodeIdx = 0;
		int endNodeIdx = routeInfoCount;
		BoundingBox boundingBox = new BoundingBox(0, 0, mapView.getSubView().getDrawWidth(), mapView.getSubView().getDrawHeight());

		// The current section and current segment are read once, so the whole frame uses one
		// consistent progress point.
		int currNodeIdx = naviProcessor.getCurrSectId();
		int currentShapeIdx = naviProcessor.getCurrShapeSectId();

		int OFFSET = 0;

		Paint paint = new Paint();
		int NAVI_CORE_ROUTE_WIDTH = 4;
		if (color == -1)
			NAVI_CORE_ROUTE_WIDTH = 10;
		else
			NAVI_CORE_ROUTE_WIDTH = 6;
		paint.setStrokeWidth(NAVI_CORE_ROUTE_WIDTH * 2);

		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		for (int i = startNodeIdx; i < endNodeIdx; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);

			NAGeoRectangle rect = routeInfo.rect();

			if (!secInScreen(rect, boundingBox)) {
				continue;
			}

			int pointCount = routeInfo.shapePointCount();

			for (int j = 0; j < pointCount - 1; j++) {
				NAGeoLocation startPoint = routeInfo.shapePointAtIndex(j);
				NAGeoLocation endPoint = routeInfo.shapePointAtIndex(j + 1);

				int x = startPoint.longitude;
				int y = startPoint.latitude;
				double[] startScreenPoint = mapView.posToScreenNavi(x, y);

				int endlon = endPoint.longitude;
				int endlat = endPoint.latitude;
				double[] endScreenPoint = mapView.posToScreenNavi(endlon, endlat);

				startScreenPoint[0] += OFFSET;
				startScreenPoint[1] += OFFSET;
				endScreenPoint[0] += OFFSET;
				endScreenPoint[1] += OFFSET;

				// Colour 0 means the default route colour; -1 passes straight through as the
				// underlay colour.
				int drawColor = (color != (0) ? color : COLOR_GREEN);

				if (i < currNodeIdx) {// 已经过去的线路
					if (NaviProcessor.isShowPassLine) {
						paint.setColor(COLOR_GRAY);
						drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0], (float) endScreenPoint[1],
								paint, canvas);
					}
				} else if (i == currNodeIdx) {
					if (j < currentShapeIdx) {// 已经过去的线路
						if (NaviProcessor.isShowPassLine) {
							paint.setColor(COLOR_GRAY);
							drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0],
									(float) endScreenPoint[1], paint, canvas);
						}
					} else if (j == currentShapeIdx) {// 正在通过的点绘制
						// In route state the current segment is drawn whole in the route colour
						// and is not split at the car.
						if (naviProcessor.getNaviManager().isNaviRouteState()) {
							paint.setColor(drawColor);
							drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0],
									(float) endScreenPoint[1], paint, canvas);
						} else {
							NAGeoLocation currPoint = naviProcessor.getCurrRouteMatchPoint();
							if (currPoint != null) {
								double[] currentPoint = mapView.posToScreenNavi(currPoint.longitude, currPoint.latitude);
								if (NaviProcessor.isShowPassLine) {
									paint.setColor(COLOR_GRAY);
									// The split gray and coloured lines are drawn only in the
									// colour-0 pass, so when isShowPassLine is set the underlay
									// pass draws nothing for the current segment.
									if (color == 0)
										drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) currentPoint[0],
												(float) currentPoint[1], paint, canvas);
									paint.setColor(drawColor);
									if (color == 0) drawLine((float) currentPoint[0], (float) currentPoint[1], (float) endScreenPoint[0],
											(float) endScreenPoint[1], paint, canvas);
								} else {
									paint.setColor(drawColor);
									drawLine((float) currentPoint[0], (float) currentPoint[1], (float) endScreenPoint[0],
											(float) endScreenPoint[1], paint, canvas);
								}
							} else {
								paint.setColor(drawColor);
								drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0],
										(float) endScreenPoint[1], paint, canvas);
							}
						}
					} else {// 没有通过的点
						paint.setColor(drawColor);
						drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0], (float) endScreenPoint[1],
								paint, canvas);
					}
				} else {
					paint.setColor(drawColor);
					drawLine((float) startScreenPoint[0], (float) startScreenPoint[1], (float) endScreenPoint[0], (float) endScreenPoint[1],
							paint, canvas);
				}
			}
		}
	}

	private void drawNaviNode(Canvas canvas, NANaviRoute naviRoute, MapSubView subView) {
		subView.naviNodes.clear();
		subView.isDrawNaviNode = false;
		if (naviRoute == null) { return; }

		NANaviRouteShape routeShape = naviRoute.routeShape();
		int routeInfoCount = routeShape.routeInfoCount();
		BoundingBox boundingBox = new BoundingBox(0, 0, mapView.getSubView().getDrawWidth(), mapView.getSubView().getDrawHeight());

		for (int i = 0; i < routeInfoCount; i++) {
			NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(i);

			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			NAGeoRectangle rect = routeInfo.rect();
			if (!secInScreen(rect, boundingBox)) continue;

			if (node.hasGuideInfo()) {
				int index = routeInfo.shapePointCount() - 1;
				NAGeoLocation pt = routeInfo.shapePointAtIndex(index);
				int x = pt.longitude;
				int y = pt.latitude;
				double[] point = mapView.posToScreenNavi(x, y);
				if (subView.Is3DMode()) {
					subView.naviNodes.add(new PointF((float) point[0], (float) point[1]));
				} else {
					drawCarNaviNode(canvas, (float) point[0], (float) point[1]);
				}
			}
		}
		subView.isDrawNaviNode = true;
	}

	private void drawCarNaviNode(Canvas canvas, float x, float y) {
		if (nodeImage == null) {
			nodeImage = BitmapFactory.decodeResource(getResources(), R.drawable.point);
		}
		Paint paint = new Paint();
		if (nodeImage != null) {
			float offsetX = x - nodeImage.getWidth() / 2;
			float offsetY = y - nodeImage.getHeight() / 2;
			canvas.drawBitmap(nodeImage, offsetX, offsetY, paint);
		}
	}

	/**
	 * Setting the field to null after recycling lets drawCarNaviNode decode the bitmap again on
	 * next use.
	 */
	public void clearImage() {
		if (nodeImage != null && !nodeImage.isRecycled()) {
			nodeImage.recycle();
			nodeImage = null;
		}
	}

	/**
	 * flag 0 draws the start flag and 1 the goal flag; any other value draws nothing. Each flag is
	 * anchored by its bottom centre on the point. In 3D the screen point is projected again
	 * through the renderer and drawn on canvas2D only inside m3DClipRect.
	 */
	private void drawNaviFlag(Canvas canvas, Canvas canvas2D, MapSubView subView, int flag) {

		if (naviProcessor == null) { return; }
		NAGeoLocation pt = naviProcessor.getStartPoint();
		if (flag == 0) {
			pt = naviProcessor.getStartPoint();
		} else if (flag == 1) {
			pt = naviProcessor.getGoalPoint();
		}
		if (pt == null) { return; }
		int x = pt.longitude;
		int y = pt.latitude;
		double[] point = mapView.posToScreenNavi(x, y);
		if (point == null) { return; }

		int[] _3dpoint = subView.mRenderer.posToScreen((int) point[0], (int) point[1]);

		float offsetX = subView.Is3DMode() ? _3dpoint[0] : (float) point[0];
		float offsetY = subView.Is3DMode() ? _3dpoint[1] : (float) point[1];

		if (flag == 0) {
			if (subView.Is3DMode()) {
				if (subView.m3DClipRect.contains(_3dpoint[0], _3dpoint[1]))
					canvas2D.drawBitmap(startImage, offsetX - startImage.getWidth() / 2, offsetY - startImage.getHeight(), null);
			}else{
				canvas.drawBitmap(startImage, offsetX - startImage.getWidth() / 2, offsetY - startImage.getHeight(), null);
			}
		} else if (flag == 1) {
			if (subView.Is3DMode()) {
				if (subView.m3DClipRect.contains(_3dpoint[0], _3dpoint[1]))
					canvas2D.drawBitmap(goalImage, offsetX - goalImage.getWidth() / 2, offsetY - goalImage.getHeight(), null);
			}else{
				canvas.drawBitmap(goalImage, offsetX - goalImage.getWidth() / 2, offsetY - goalImage.getHeight(), null);
			}
		}
	}

	/**
	 * Each via location is wrapped in an NANaviRoutePoint of kind 1, then passImage is drawn with
	 * its top-left corner offset by (−14, −63) px from the projected point.
	 */
	private void drawNaviPassFlag(Canvas canvas, Canvas canvas2D, MapSubView subView) {

		if (naviProcessor == null) { return; }
		ArrayList<NAGeoLocation> viaList = naviProcessor.getViaList();
		NANaviRoutePoint[] pointList = null;
		if (viaList != null && viaList.size() > 0) {
			pointList = new NANaviRoutePoint[viaList.size()];
			for (int i = 0; i < viaList.size(); i++) {
				NAGeoLocation via = viaList.get(i);
				NANaviRoutePoint naviPoint = new NANaviRoutePoint();
				naviPoint.setPointKind((short) 1);
				naviPoint.setLocation(via);
				pointList[i] = naviPoint;
			}
		}

		if (pointList == null || pointList.length <= 0) { return; }
		for (int i = 0; i < pointList.length; i++) {
			NANaviRoutePoint point = pointList[i];
			if (point == null) continue;
			int x = point.location().longitude;
			int y = point.location().latitude;
			double[] point3d = mapView.posToScreenNavi(x, y);
			if (point3d == null) continue;
			int[] _3dpoint = subView.mRenderer.posToScreen((int) point3d[0], (int) point3d[1]);

			float offsetX = subView.Is3DMode() ? _3dpoint[0] - 14 : (float) (point3d[0] - 14);
			float offsetY = subView.Is3DMode() ? _3dpoint[1] - 63 : (float) (point3d[1] - 63);

			if (subView.Is3DMode()) {
				if (subView.m3DClipRect.contains(_3dpoint[0], _3dpoint[1])) canvas2D.drawBitmap(passImage, offsetX, offsetY, null);
			}else{
				canvas.drawBitmap(passImage, offsetX, offsetY, null);
			}
		}
	}

	/** 绘制路线指示车位置 */
	public void drawNaviRouteCar(Canvas canvas, MapSubView suview) {
		// The flag is cleared first, so any early return tells the sub-view that no car was
		// placed. The car is drawn only while navigation is running or paused.
		suview.isDrawNaviCar = false;
		if (naviProcessor == null) { return; }
		if( !(naviProcessor.getNaviManager().isNaviRunningState() ||naviProcessor.getNaviManager().isNaviPauseState()) )  return;

		NAGeoLocation currPoint = naviProcessor.getCurrRouteMatchPoint();
		if (currPoint == null) { return; }

		int x = currPoint.longitude;
		int y = currPoint.latitude;
		double[] point = mapView.posToScreenNavi(x, y);
		// Raw GPS position. In 3D it replaces the route-matched point while the car is off route.
		double[] point3d = mapView.posToScreenNavi(naviProcessor.getCurrentLon(), naviProcessor.getCurrentLat());
		
		// Ignore small screen movements of the car to avoid jitter
		if (naviProcessor.isAutoMoveMap()) {
			// The jitter filter holds x until it moves at least 5 px and y until it moves at least
			// 15 px. For example, with a last x of 300, a new x of 303 stays at 300 and 306 is
			// accepted.
			if (Math.abs(point[0] - tempLon) >= 5)
				tempLon = point[0];
			else
				point[0] = tempLon;
			if (Math.abs(point[1] - tempLat) >= 15)
				tempLat = point[1];
			else
				point[1] = tempLat;

		}
		int angle = naviProcessor.getNaviGuide().routeCarAngle();
		// An angle of −361 skips the car for this frame. Angles of 65535 or 0 keep the previous
		// rotation, and any other angle is added to the map rotation.
		if (angle == -361) return;
		{
			Matrix matrix = new Matrix();
			if (angle != 65535 && angle != 0) carRotAngle = mapView.getRotateAngle() + angle;

			// In 3D the car is not painted here; its angle and position are handed to the
			// sub-view. In 2D the bitmap is rotated about its centre and moved so that centre lies
			// on the point, and it is not drawn while off route.
			if (suview.IsDraw3DContent()) {
				suview.naviCarAngle = carRotAngle;
				if (naviProcessor.isOffRoute()) {
					suview.naviCarPos = new PointF((float) point3d[0], (float) point3d[1]);
				}else{
					suview.naviCarPos = new PointF((float) point[0], (float) point[1]);
				}
			}else{
				matrix.postRotate(carRotAngle, w / 2, h / 2);
				matrix.postTranslate((float) point[0] - w / 2, (float) point[1] - h / 2);
				if (!naviProcessor.isOffRoute()) {
					canvas.drawBitmap(carImage, matrix, null);
				}
				
			}
			suview.isDrawNaviCar = true;
			
		}
	}

	/**
	 * Last accepted screen x and y of the car for the jitter filter, not geographic values.
	 */
	double tempLon;
	double tempLat;

	private void drawLine(float x1, float y1, float x2, float y2, Paint paint, Canvas canvas) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * 判断定位是否,是否需要移动地图中心
	 * 
	 * @param currPoint
	 * @return true 需要移动地图中心.
	 */
	public boolean isNeedMoveMapCenter(NAGeoLocation currPoint) {
		// Returns true only while auto-follow is on and the car's screen point is outside a target
		// window. For example, in portrait at 720×1280 without heading-up, the window is x 360–540
		// and y 640–1120, so a point at (400, 1200) returns true. Coordinates of 0 are treated as
		// having no position.
		if (currPoint == null) return false;
		if (naviProcessor.isAutoMoveMap()) {
			int x = currPoint.longitude;
			int y = currPoint.latitude;
			if (mapView == null || x == 0 || y == 0) return false;
			int[] currPosition = mapView.posToScreen(x, y);
			int left = 0;
			int right = 0;
			if (isVertical) {
				// 竖屏
				left = getWidth() / 2;
				right = width * 3 / 4;
			} else {
				// 横屏
				left = width / 2;
				right = width * 5 / 6;
			}
			int top = 0;
			int bottom = 0;
			if (isVertical) {
				if (PreferenceSet.isHeapUp()) {
					top = (int) (height * 0.75);
					bottom = (int) (height * 0.875);
				} else {
					top = (int) (height * 0.5);
					bottom = (int) (height * 0.875);
				}
			} else {
				if (PreferenceSet.isHeapUp()) {
					top = (int) (height * 0.8);
					bottom = height;
				} else {
					top = (int) (height * 0.5);
					bottom = (int) (height * 0.875);
				}
			}
			if (currPosition[0] < left || currPosition[0] > right || currPosition[1] < top
					|| currPosition[1] > bottom) { return true; }
		}
		return false;
	}

	/**
	 * 地图移动到指定坐标点
	 */
	public void moveMapCenter(int x, int y, int angle) {
		// Unlike moveMapToNode, this converts x and y with AppCoord before moving, and it also
		// passes an angle.
		if (mapView == null) return;
		int absx = AppCoord.MStoABS_X(x);
		int absy = AppCoord.MStoABS_Y(y);
		mapView.moveTo(absx, absy, angle);
	}

	/**
	 * 列表view 移向当前道路
	 * 
	 * @param currentId
	 */
	public void moveToCurrentNode(final int currentId) {
		// Posted so the strip scrolls on the view's thread after any pending layout.
		if (topView == null) return;
		post(new Runnable() {

			@Override
			public void run() {
				topView.moveToCurrentNode(currentId);
			}
		});
	}

	/**
	 * All four corners are projected because a rotated map can turn the rectangle. The min/max of
	 * the projected corners forms a screen envelope, which BoundingBox.IsVisible then tests
	 * against the drawing area.
	 */
	private boolean secInScreen(NAGeoRectangle rect, BoundingBox boundingBox) {
		int left = AppCoord.MStoABS_X(rect.locationA.longitude);
		int top = AppCoord.MStoABS_Y(rect.locationA.latitude);
		int right = AppCoord.MStoABS_X(rect.locationB.longitude);
		int bottom = AppCoord.MStoABS_Y(rect.locationB.latitude);

		int[][] screenPoints = mapView.posToScreen(new int[] { left, left, right, right }, new int[] { top, bottom, bottom, top });
		left = Math.min(Math.min(screenPoints[0][0], screenPoints[0][1]), Math.min(screenPoints[0][2], screenPoints[0][3]));
		top = Math.min(Math.min(screenPoints[1][0], screenPoints[1][1]), Math.min(screenPoints[1][2], screenPoints[1][3]));
		right = Math.max(Math.max(screenPoints[0][0], screenPoints[0][1]), Math.max(screenPoints[0][2], screenPoints[0][3]));
		bottom = Math.max(Math.max(screenPoints[1][0], screenPoints[1][1]), Math.max(screenPoints[1][2], screenPoints[1][3]));

		if (boundingBox.IsVisible(left, top, right, bottom)) {
			return true;
		}
		return false;
	}

	/**
	 * A list click also moves the map to the node, and setLastNodeKey records when that happened.
	 */
	@Override
	public void onNodeItemClick(int sectId) {
		showCrossNaviImage(sectId, true);
		if (naviProcessor != null) {
			naviProcessor.setLastNodeKey(System.currentTimeMillis(), false);
		}
	}

	/**
	 * Compares the link type of this section with that of the next section that has guide info. A
	 * missing section counts as −1, so that pair is passed to isRoundEntry.
	 */
	int getCurrCrossImageIndex(NANaviRoute naviRoute, int index) {
		int preLinkType = -1;
		int currIndex = index;
		NANaviRouteInfo preRouteInfo = naviRoute.routeShape().routeInfoAtIndex(currIndex);
		if (preRouteInfo != null) preLinkType = preRouteInfo.routeCarProperty().getLinkType();
		int nextLinkType = -1;

		int nextIndex = naviProcessor.getSectIdWithGuideInfo(index + 1);
		NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(nextIndex);
		if (routeInfo != null) nextLinkType = routeInfo.routeCarProperty().getLinkType();

		// At a roundabout entry the image of the next guided section is shown
		if (naviProcessor.getNaviGuide().isRoundEntry(preLinkType, nextLinkType)) {
			currIndex = nextIndex;
		}
		return currIndex;
	}

	/**
	 * Prefers the node's own figure and falls back to the direction image; the recycle flag is not
	 * used here.
	 */
	public Bitmap getNodeView(int index) {
		NANaviRoute naviRoute = naviProcessor.getNaviRoute();
		boolean[] canRecycle = new boolean[1];
		Bitmap[] images = getNaviCrossImage(naviRoute, index, canRecycle);

		if (images[0] != null) {
			return images[0];
		} else {
			return images[1];
		}
	}

	/**
	 * Last node passed to showCrossNaviImage; onChangeLayout reads it to restore the image after a
	 * rotation.
	 */
	public int onClickNodeIndex;

	public void showCrossNaviImage(int index, final boolean isNodeItemClick) {
		onClickNodeIndex = index;

		naviProcessor.setClickCrossImage(true);
		final NANaviRoute naviRoute = naviProcessor.getNaviRoute();
		if (naviRoute == null) { return; }
		// The image can come from a later section at a roundabout, while the texts and the map
		// move still use the clicked index.
		int crossImageIndex = getCurrCrossImageIndex(naviRoute, index);
		final boolean[] canRecycle = new boolean[1];
		Bitmap[] images = getNaviCrossImage(naviRoute, crossImageIndex, canRecycle);

		setCrossImages(images, canRecycle[0]);
		showCrossImage();
		if (isNodeItemClick) {
			String nodeName = naviProcessor.getNodeName(index);
			setCurrNodeName(nodeName);
			String nodeDistance = naviProcessor.getNodeDistance(index);
			int nodeDistInt = naviProcessor.getNodeDistanceforInt(index);
			// The first node gets an empty distance string, but the integer distance is still
			// passed on.
			if (index == 0) {
				nodeDistance = "";
			}
			setCurrNodeDistance(nodeDistance, nodeDistInt);
			moveMapToNode(naviRoute.routeShape(), index);
		}
		// Every call stops the map from following the car and records the time of the key press.
		naviProcessor.setAutoMoveMap(false);
		naviProcessor.setLastKeyTime(System.currentTimeMillis());
	}

	/**
	 * When the list is visible, the bottom bar narrows to the width left beside it; otherwise it
	 * spans the full width. In both cases its height is Common.getPixel(88 − 58) =
	 * Common.getPixel(30), and bottomParams is changed in place.
	 */
	@Override
	public void onOpenImageClick() {
		int state = View.GONE;
		if (isListViewVisible()) {
			state = View.GONE;
			mapView.cx = nodeListView.getWidth();
			IndiaNavi.mhandler.sendEmptyMessage(0);

			bottomParams.width = width - Common.getPixel(NAVI_ROUTE_NODE_WIDTH);
			bottomParams.height = Common.getPixel(NAVI_CROSS_IMAGE_HEIGHT - 58);
		} else {
			state = View.VISIBLE;
			mapView.cx = NAVI_OPEN_IMAGE_WIDTH;
			IndiaNavi.mhandler.sendEmptyMessage(1);

			bottomParams.width = LayoutParams.MATCH_PARENT;
			bottomParams.height = Common.getPixel(NAVI_CROSS_IMAGE_HEIGHT - 58);
		}

		updateBottomMidLayout();
		setBottomDistAndDirState(state);
	}

	public void setBottomDistAndDirState(int state) {
		if (bottomView == null) return;
		bottomView.setDistAndDirLayoutState(state);

	}

	public boolean isListViewVisible() {
		return nodeListView != null && nodeListView.getListView() != null && nodeListView.getListView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void refreshNaviList() {
	}

	/**
	 * Index −1 moves to the first section's base point; any other index moves to the section's
	 * last shape point. The coordinates go to moveTo unconverted.
	 */
	private void moveMapToNode(NANaviRouteShape routeShape, int index) {
		if (routeShape == null) return;
		NAGeoLocation point = null;
		if (index == -1) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(0);
			point = routeInfo.basePoint();
		} else {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(index);
			if (routeInfo == null) return;
			NAGeoLocation pickLocation = routeInfo.shapePointAtIndex(routeInfo.shapePointCount() - 1);
			point = pickLocation;
		}

		if (point != null) {
			int x = point.longitude;
			int y = point.latitude;
			NaviUtils.println("nodeIndex :" + index + " lon:" + x + " lat:" + y);
			mapView.moveTo(x, y);
		}

	}

	/**
	 * Returns two slots: [0] is the node's figure, or null, and [1] is a direction image.
	 * canRecycle is a one-element array that acts as an out parameter. When the route or its
	 * maneuver browser is null, both slots stay null and the flag stays false.
	 */
	public Bitmap[] getNaviCrossImage(NANaviRoute naviRoute, int index, boolean[] canRecycle) {

		Bitmap[] images = new Bitmap[2];
		images[0] = null;
		canRecycle[0] = false;
		if (naviRoute == null || naviRoute.maneuverbrowser() == null) return images;

		NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(index);
		if (naviProcessor != null) {
			NAGuideFigure nodeFigure = naviProcessor.getManeuverNode(node);
			if (nodeFigure != null) {
				Bitmap[] nodeImage = nodeFigure.figureData();
				if (nodeImage != null && nodeImage.length > 0) {
					images[0] = nodeImage[0];
					canRecycle[0] = nodeFigure.canBeRecycle();
				}
			}
			int idx = naviProcessor.getNodeDirection(index);
			// Direction indexes outside 0–8 fall back to 0 before the image lookup.
			if (idx < 0 || idx > 8) {
				idx = 0;
			}
			images[1] = NaviUtils.getCrossDirImage(getContext(), idx);
		}

		return images;
	}

	public void setCurrNodeName(String nodeName) {
	}

	/**
	 * The top strip receives the integer distance and the bottom bar the formatted string.
	 */
	public void setCurrNodeDistance(String nodeDistance, int nodeDistInt) {
		if (topView != null) {
			topView.setCurrNodeDistance(nodeDistInt);
		}
		if (bottomView != null)
			bottomView.setCurrNodeDistance(nodeDistance);
	}

	public void setCurrNodeDirection(int linkType) {
		if (bottomView != null) {
			Bitmap direction = NaviUtils.getNaviDirectionImage(getContext(), linkType);
			bottomView.setCurrNodeDirection(direction);
		}
	}

	public void setNextNodeDistance(String nodeDistance, int nodeDistInt) {
		if (topView != null) {
			topView.setNextNodeDistance(nodeDistInt);
		}
		if (bottomView != null)
			bottomView.setNextNodeDistance(nodeDistance);
	}

	public void setNextNodeDirection(int linkType) {
		if (bottomView != null) {
			Bitmap direction = NaviUtils.getNaviDirectionImage(getContext(), linkType);
			bottomView.setNextNodeDirection(direction);
		}
	}

	public void setDistanceToGoal(final String str) {
		if (bottomView != null) bottomView.setDistanceToGoal(str);
	}

	public void setDistanceToGoal(final String[] dists) {
		if (bottomView != null) bottomView.setDistanceToGoal(dists);
	}

	public void setTimeToGoal(final String[] strs) {
		if (bottomView != null) bottomView.setTimeToGoal(strs);
	}

	/**
	 * Uses the sizes from the last layout; before any layout they are 0 and the width passed is
	 * −4.
	 */
	public void setCrossImages(Bitmap[] images, boolean canRecycle) {
		if (crossImageView != null) {
			crossImageView.setImages(images, cross_image_width - 4, cross_image_height, canRecycle);
		}
	}

	public void showCrossImage() {
		if (crossImageView != null) {
			crossImageView.showCrossImage();
		}
	}

	public void showDirImage(boolean isShow) {
		if (crossImageView != null) {
			if (isShow) {
				crossImageView.showDirImage();
			} else {
				crossImageView.showCrossImage();
			}
		}
	}

	/**
	 * The list update is posted so it runs on the view's thread.
	 */
	public void refreshNaviNodeListData(final ArrayList<NaviRouteNode> list) {
		if (nodeListView != null) {
			this.post(new Runnable() {
				@Override
				public void run() {
					nodeListView.setNaviNodeList(list);
				}
			});
		}
	}

	public void reBuildListView(final ArrayList<NaviRouteNode> nodeList) {
		if (nodeListView != null) {
			this.post(new Runnable() {

				@Override
				public void run() {
					nodeListView.reBuildListView(nodeList);

				}
			});
		}
	}

	public void setProgressBar(int value) {
	}

	private int[] getCompassPos() {
		int x = 0;
		int y = 0;
		if (!isVertical && nodeListView != null) {
			if (nodeListView.getListView() != null && nodeListView.getListView().getVisibility() == View.VISIBLE) {
				x = Common.getPixel(NAVI_ROUTE_NODE_WIDTH) + NAVI_OPEN_IMAGE_WIDTH;
			} else {
				x = NAVI_OPEN_IMAGE_WIDTH;
			}
		}
		int[] pos = { x, y };
		return pos;
	}

	private void setCompassPos() {
		int[] pos = getCompassPos();
		if (mapView != null && pos != null) mapView.setCompassPos(pos[0], pos[1]);
	}

	/**
	 * The parameter hides the static field, so NaviView.height is used explicitly. For example,
	 * with height 1280 the span becomes 1280 minus the converted bar height.
	 */
	public void setMapDrawSpanY(int height) {
		if (mapView != null) mapView.setDrawSpanY(NaviView.height - height);
	}

	public void repaint() {
		if (mapView != null) {
			mapView.repaintMapView();
		}
	}

	public int getNaviWidth() {
		return width;
	}

	public int getNaviHeight() {
		return height;
	}

	public void hideCrossImage() {
		if (crossImageView != null) {
			crossImageView.stop();
		}
	}

	public void showOpenView() {
		if (crossImageView != null) {
			crossImageView.showOpenView();
		}
	}

	public void reset() {
	}

	/**
	 * Returns true when the raw GPS point and the route-matched point are more than a sixth of the
	 * screen apart on either axis. At 720×1280 the limits are 120 px across and 213 px down, after
	 * integer division.
	 */
	public boolean isMoveMapCenterToGPS(NANaviGuide naviGuide) {
		int gpsX = 0;
		int gpsY = 0;
		int matchX = 0;
		int matchY = 0;

		if (naviGuide == null) return false;

		NAGPSLocus location = naviGuide.lastGPSLocation();
		NAGeoLocation matchPoint = naviProcessor.getCurrRouteMatchPoint();

		if (location == null || matchPoint == null) return false;

		if (location != null) {
			int[] gpsScreenPoint = mapView.posToScreen(location.longitude, location.latitude);
			gpsX = gpsScreenPoint[0];
			gpsY = gpsScreenPoint[1];
		}
		if (matchPoint != null) {
			int[] matchpointNaviPoint = mapView.posToScreen(matchPoint.longitude, matchPoint.latitude);
			matchX = matchpointNaviPoint[0];
			matchY = matchpointNaviPoint[1];
		}
		double x = Math.abs(matchX - gpsX);
		double y = Math.abs(matchY - gpsY);
		if (x > width / 6 || y > height / 6) { return true; }
		return false;
	}

	/**
	 * Rotates about a point lower on the screen when centred: at 720×1280 this is (360, 1024).
	 * Otherwise it rotates about (0, 0).
	 */
	public void setMapCenter(boolean isCenter) {
		int x, y;
		if (isCenter) {
			x = width / 2;
			y = height * 4 / 5;
		} else {
			x = 0;
			y = 0;
		}
		mapView.setRotateCenter(x, y);
	}

	/**
	 * Draws the `model` points from startindex on as one stroked path; startindex + model − 1 must
	 * be within both arrays. For A, B, B, C, D the path draws A→B and C→D, with no line from B to
	 * C. With model 1, only a moveTo is made.
	 */
	public void drawPolyLine(int x[], int y[], int startindex, int model, Canvas canvas, Paint paint) {
		if (x == null || y == null) throw new NullPointerException();
		if (polygen == null)
			polygen = new Path();
		else
			polygen.reset();
		polygen.moveTo(x[startindex], y[startindex]);
		boolean bIsPenup = false;
		// A repeated point lifts the pen until the next point
		for (int i = startindex + 1; i < startindex + model; i++) {
			if (bIsPenup) {
				polygen.moveTo(x[i], y[i]);
				bIsPenup = false;
			} else if ((x[i] == x[i - 1]) && (y[i] == y[i - 1])) {
				bIsPenup = true;
			} else {
				polygen.lineTo(x[i], y[i]);
			}
		}
		// STROKE is set on the passed paint only when the cached style differs from it.
		if (paintStyle != Paint.Style.STROKE) {
			paintStyle = Paint.Style.STROKE;
			paint.setStyle(paintStyle);
		}
		canvas.drawPath(polygen, paint);
	}

	public NaviProcessor getNaviProcessor() {
		return naviProcessor;
	}

	/**
	 * Undoes the moveLuopanAnd3d(true) call made in onChangeLayout.
	 */
	public void resetLayout() {
		if (mapView != null) mapView.moveLuopanAnd3d(false);
	}

	/**
	 * Posted to topView, so callers on other threads can show or hide the loading state.
	 */
	public void showLoadingView() {
		if (topView != null) {
			topView.post(new Runnable() {
				@Override
				public void run() {
					topView.showLoading();
				}
			});
		}
	}

	public void hideLoadingImg() {
		if (topView != null) {
			topView.post(new Runnable() {
				@Override
				public void run() {
					topView.hideLoading();
				}
			});
		}
	}

	public void setThirdNodeDistance(int value) {
		if (topView != null) topView.setThirdNodeDistance(value);
	}

	/**
	 * The value is set and the badge is shown on the badge's thread. hideSpeedLimitView uses
	 * INVISIBLE, so the badge keeps its space in the layout.
	 */
	public void setCurrSpeedLimit(final int speedLimit) {
		if (speedView != null) {
			speedView.speedLayout.post(new Runnable() {
				@Override
				public void run() {
					speedView.setSpeedLimit(speedLimit);
					speedView.speedLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void hideSpeedLimitView() {
		if (speedView != null) {
			speedView.speedLayout.post(new Runnable() {
				@Override
				public void run() {
					speedView.speedLayout.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

}
