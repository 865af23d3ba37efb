/*
 * Holds one parsed guidance record and turns it into images. Parse fills the section fields in a
 * fixed order from a byte array, and the drawing methods only read those fields, so Parse must run
 * first. CreateCrossFigureold maps the road shape's 0..65535 coordinates onto a bitmap. It draws
 * the side, entering, middle and leaving roads, then overlays the route line with an arrowhead and
 * adds building icons. Last it calls drawLaneInfo, which uses drawArrow for every arrowhead.
 * GetCrossFigureTitle and the two label helpers pick names from the same parsed sections.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Vector;

class GuideInfoType1
{
  /**
   * Set by Parse. Its per-section sizes decide which of the section fields below Parse creates.
   */
  GuideInfoType1Header m_header;
  /**
   * Each section field stays null when the header gives that section size zero, so each drawing
   * method checks the ones it reads.
   */
  CrossName m_crossName;
  RoadName m_roadName;
  DirectionName m_directionName;
  SpotGuide m_spotGuide;
  DirectionGuide m_directionGuide;
  RoadBuilding m_roadBuilding;
  BuildingCategory m_buildingCategory;
  AttentionSpot m_attentionSpot;
  RoadShape m_roadShape;
  PicGuide m_picGuide = null;
  /**
   * Two-byte values read after the road shape. Each is read only when the matching header field is
   * positive; otherwise it keeps 0.
   */
  int SoundID;
  int ConfluenceGuide;
  int UturnGuide;
  
  /**
   * Filled only when the speed-limit flag byte has low nibble 1. m_iLimitKind keeps the flag's
   * high nibble unshifted, so flag 0x21 gives 0x20.
   */
  int    m_iSpeedLimit = 0;
  int    m_iLimitKind = 0;
 
    
  /**
   * Bitmap built by the latest CreateCrossFigureold call; that same object is what the method
   * returns.
   */
  Bitmap bm;
  int    m_iRouteInfoNumber = 0;
  
  void SetRouteInfoNumber(int iNumber)
  {
	  m_iRouteInfoNumber = iNumber;
  }
  
    
  /**
   * Renders the crossing figure into a new iWidth×iHeight ARGB_4444 bitmap, or returns null when
   * no road shape was parsed. Layers are painted in this order: blue background, side roads, wide
   * white casings of the entering, middle and leaving roads, a lighter fill with a dashed white
   * centre line, the yellow route with its arrowhead, building icons, and finally the lane panel
   * when direction guidance exists.
   */
  Bitmap CreateCrossFigureold(int iDisplayRoadName, int iWidth, int iHeight)
  {
	  
    int width = iWidth;
    int height = iHeight;
    float guideCoordX;
    float guideCoordY;
    float A = 0;
    int scale = 1;
    boolean isOnShapeLine = true;
    int  iRoadWidth = 10;
    
      
    if(m_roadShape == null)
        return null;
    
    System.gc();

    bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bm);
    
    Paint p = new Paint();
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.FILL_AND_STROKE);
    p.setStrokeCap(Paint.Cap.ROUND);
    
    Paint mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(Color.WHITE);
    mPaint.setStrokeWidth(3);
    
    // Dashes of 8 px on and 8 px off with phase 1. This paint draws the centre line over the route
    // roads in the overlay pass.
    PathEffect effects = new DashPathEffect(new float[]{8,8}, 1);
    mPaint.setPathEffect(effects);
    
    
    p.setARGB(255, 0, 0, 205);
    // Solid background filling the whole bitmap; everything later is painted over it.
    canvas.drawRect(0, 0, width, height, p);
    
    // The figure centre is the pivot for both the zoom and the rotation. Integer division drops
    // half a pixel for odd sizes, so width 321 gives 160.
    guideCoordX = width / 2;
    guideCoordY = height / 2;
    
    // Zoom 4 is tried first, then 2. When the road shape gives angle info at neither, the figure
    // is drawn at scale 1 without rotation. Road width follows the scale: 18, 14 or 10 px.
    scale = 4;
    
    Vector<String> routes = new Vector<String>();
    
    
    // The scale is set on the shape before each getAngle call. A null result moves the search to
    // the next, smaller scale.
    m_roadShape.setScale(scale);
    iRoadWidth = 18;
    NAGeoLocation getCoor = new NAGeoLocation();
    RoadShape.AngleInfo info = m_roadShape.getAngle(getCoor);
    
    if(info != null)
    {
        isOnShapeLine = true;
        // A is in radians, as Math.cos and Math.sin take it. Every road point below is rotated by
        // A about the centre.
        A = info.angle;        
    }
    else 
    {
    	scale = 2;
        m_roadShape.setScale(scale);
        info = m_roadShape.getAngle(getCoor);
        
        if(info != null)
        {
            isOnShapeLine = true;
            A = info.angle;
            iRoadWidth = 14;
        }
        else 
        {
            isOnShapeLine = false;
            // Reports each figure drawn without angle info, labelled with the route URL held in
            // NANaviGuide.
            EasyTracker.getTracker().sendEvent("Navigation", "Crossmap", NANaviGuide.routeURLforLog, 1L);
            scale = 1;
            iRoadWidth = 10;
        }
       
    }
    
    
    float beginGuideX1 = (float)(getCoor.longitude * width / 65535.0);
    float beginGuideY1 = (float) height - (float) (getCoor.latitude* height / 65535.0);
    beginGuideX1 = guideCoordX - (guideCoordX - beginGuideX1) * scale;
    beginGuideY1 = guideCoordY - (guideCoordY - beginGuideY1) * scale;
    
    // Side roads are drawn first, thin and grey-blue, so the route roads painted afterwards cover
    // them where they overlap.
    p.setStrokeWidth(iRoadWidth);
    p.setARGB(255, 85, 123, 138);
    ArrayList<float[]> enterRoadList = new ArrayList<float[]>();
    ArrayList<float[]> middleRoadList = new ArrayList<float[]>();
    ArrayList<float[]> leaveRoadList = new ArrayList<float[]>();
    float[] otherRoads;
    float[] enterRoads;
    float[] middleRoads;
    float[] leaveRoads;
    float[] tempRoads;
    
    // Loop bounds come from the header counts, not from the array lengths, so each count must not
    // exceed the number of parsed roads.
    if(m_roadShape.m_otherRoads != null)
    	for(int i = 0; i < m_roadShape.m_header.m_iOtherRoadCount; i++)
    	{
    		otherRoads = new float[m_roadShape.m_otherRoads[i].m_iShapePointCount * 2];
    		for(int j = 0; j < m_roadShape.m_otherRoads[i].m_iShapePointCount; j ++)
            {
    			// Shape coordinates run 0..65535 across the figure with latitude growing upwards,
    			// hence the flip from height. Example with width 320, height 240 and point (32768,
    			// 16384): X ≈ 160.0 and Y = 240 − 60.0 = 180. With centre (160, 120) and scale 4,
    			// X stays 160 and Y becomes 120 + 60·4 = 360, below the bitmap.
    			float X = (float)(m_roadShape.m_otherRoads[i].m_locations[j].longitude * width / 65535.0);
    			float Y = (float) height - (float) (m_roadShape.m_otherRoads[i].m_locations[j].latitude* height / 65535.0);
                X = guideCoordX - (guideCoordX - X) * scale;
                Y = guideCoordY - (guideCoordY - Y) * scale;
                
                if (isOnShapeLine)
                {
                	float x1 = X;
                	float y1 = Y;
                	
                    // Rotation by A about the centre in screen axes, where y grows downwards. For
                    // A = π/2, a point 10 px right of the centre moves to 10 px below it.
                    X = (float)(((x1 - guideCoordX)*Math.cos(A) - (y1 - guideCoordY)*Math.sin(A)) + guideCoordX);
                    Y = (float)(((x1 - guideCoordX)*Math.sin(A) + (y1 - guideCoordY)*Math.cos(A)) + guideCoordY); 
                }
                
                otherRoads[j * 2] = X;
                otherRoads[j  * 2 + 1] = Y;

            }
    		// Each pass copies the 4 floats at j·2, which is the segment from point j to point
    		// j+1. So n points give (2n−4)/2+1 = n−1 segments, and a one-point road gives 0.
    		for(int j = 0; j < (otherRoads.length - 4) / 2 + 1; j++)
            {
                tempRoads = new float[4];
                System.arraycopy(otherRoads, j * 2, tempRoads, 0, tempRoads.length);
                canvas.drawLines(tempRoads, p); 
            }
    		
    	}
    
    // Route roads get a white casing 10 px wider than the road. The overlay pass later paints a
    // fill 4 px wider than the road inside it, leaving a 3 px white border on each side.
    p.setStrokeWidth(iRoadWidth + 10);
    p.setARGB(255, 255, 255, 255);
    if(m_roadShape.m_enterRoads != null)
    	for(int i = 0; i < m_roadShape.m_header.m_iEnterRoadCount; i++)
    	{
    		enterRoads = new float[m_roadShape.m_enterRoads[i].m_iShapePointCount * 2];
    		for(int j = 0; j < m_roadShape.m_enterRoads[i].m_iShapePointCount; j ++)
            {
    			float X = (float)(m_roadShape.m_enterRoads[i].m_locations[j].longitude * width / 65535.0);
    			float Y = (float) height - (float) (m_roadShape.m_enterRoads[i].m_locations[j].latitude* height / 65535.0);
                X = guideCoordX - (guideCoordX - X) * scale;
                Y = guideCoordY - (guideCoordY - Y) * scale;
                
                if (isOnShapeLine)
                {
                	float x1 = X;
                	float y1 = Y;
                	
                    X = (float)(((x1 - guideCoordX)*Math.cos(A) - (y1 - guideCoordY)*Math.sin(A)) + guideCoordX);
                    Y = (float)(((x1 - guideCoordX)*Math.sin(A) + (y1 - guideCoordY)*Math.cos(A)) + guideCoordY); 
                }
                
                enterRoads[j * 2] = X;
                // Each coordinate is also appended to routes as text. Entering, middle and leaving
                // roads together form one flat x,y list in that order, and that list later becomes
                // the yellow route line.
                routes.add(String.valueOf(enterRoads[j * 2]));
                
                enterRoads[j  * 2 + 1] = Y;
                routes.add(String.valueOf(enterRoads[j * 2 + 1]));
                
            }
    		// Point arrays are kept so the overlay pass can repaint the same roads without
    		// recomputing them.
    		enterRoadList.add(enterRoads);
    		
    		for(int j = 0; j < (enterRoads.length - 4) / 2 + 1; j++)
            {
                tempRoads = new float[4];
                System.arraycopy(enterRoads, j * 2, tempRoads, 0, tempRoads.length);
                canvas.drawLines(tempRoads, p);
            }
    	}
    
    if(m_roadShape.m_middleRoads != null)
    	for(int i = 0; i < m_roadShape.m_header.m_iMiddleRoadCount; i++)
    	{
    		middleRoads = new float[m_roadShape.m_middleRoads[i].m_iShapePointCount * 2];
    		for(int j = 0; j < m_roadShape.m_middleRoads[i].m_iShapePointCount; j ++)
            {
    			float X = (float)(m_roadShape.m_middleRoads[i].m_locations[j].longitude * width / 65535.0);
    			float Y = (float) height - (float) (m_roadShape.m_middleRoads[i].m_locations[j].latitude* height / 65535.0);
                X = guideCoordX - (guideCoordX - X) * scale;
                Y = guideCoordY - (guideCoordY - Y) * scale;
                
                if (isOnShapeLine)
                {
                	float x1 = X;
                	float y1 = Y;
                	
                    X = (float)(((x1 - guideCoordX)*Math.cos(A) - (y1 - guideCoordY)*Math.sin(A)) + guideCoordX);
                    Y = (float)(((x1 - guideCoordX)*Math.sin(A) + (y1 - guideCoordY)*Math.cos(A)) + guideCoordY); 
                }
                
                middleRoads[j * 2] = X;
                routes.add(String.valueOf(middleRoads[j * 2]));
                middleRoads[j  * 2 + 1] = Y;
                routes.add(String.valueOf(middleRoads[j * 2 + 1]));
                
            }
    		middleRoadList.add(middleRoads);
    		
    		for(int j = 0; j < (middleRoads.length - 4) / 2 + 1; j++)
            {
                tempRoads = new float[4];
                System.arraycopy(middleRoads, j * 2, tempRoads, 0, tempRoads.length);
                canvas.drawLines(tempRoads, p);
            }
    	}
    
    // Number of floats stored before the leaving roads begin. The no-centre branch compares i·2
    // against it to tell leaving-road segments apart.
    int iLeaveRoadPos = routes.size();
    if(m_roadShape.m_leaveRoads != null)
    	for(int i = 0; i < m_roadShape.m_header.m_iLeaveRoadCount; i++)
    	{
    		leaveRoads = new float[m_roadShape.m_leaveRoads[i].m_iShapePointCount * 2];
    		for(int j = 0; j < m_roadShape.m_leaveRoads[i].m_iShapePointCount; j ++)
            {
    			float X = (float)(m_roadShape.m_leaveRoads[i].m_locations[j].longitude * width / 65535.0);
    			float Y = (float) height - (float) (m_roadShape.m_leaveRoads[i].m_locations[j].latitude* height / 65535.0);
                X = guideCoordX - (guideCoordX - X) * scale;
                Y = guideCoordY - (guideCoordY - Y) * scale;
                
                if (isOnShapeLine)
                {
                	float x1 = X;
                	float y1 = Y;
                	
                    X = (float)(((x1 - guideCoordX)*Math.cos(A) - (y1 - guideCoordY)*Math.sin(A)) + guideCoordX);
                    Y = (float)(((x1 - guideCoordX)*Math.sin(A) + (y1 - guideCoordY)*Math.cos(A)) + guideCoordY); 
                }
                
                leaveRoads[j * 2] = X;
                
                routes.add(String.valueOf(leaveRoads[j * 2]));
                
                leaveRoads[j  * 2 + 1] = Y;
                
                routes.add(String.valueOf(leaveRoads[j * 2 + 1]));
                
            }
    		leaveRoadList.add(leaveRoads);
    		
    		for(int j = 0; j < (leaveRoads.length - 4) / 2 + 1; j++)
            {
                tempRoads = new float[4];
                System.arraycopy(leaveRoads, j * 2, tempRoads, 0, tempRoads.length);
                canvas.drawLines(tempRoads, p);
            }
    	}
    
    
    
    // Overlay pass over the route roads: a lighter fill 4 px wider than the road, then the dashed
    // white centre line on each segment.
    p.setARGB(255, 119, 153, 187);
    p.setStrokeWidth(iRoadWidth + 4);
    
    for(float[] eRoad : enterRoadList)
    {
	    for(int j = 0; j < (eRoad.length - 4) / 2 + 1; j++)
	    {
	        tempRoads = new float[4];
	        System.arraycopy(eRoad, j * 2, tempRoads, 0, tempRoads.length);
	        canvas.drawLines(tempRoads, p);
	        canvas.drawLines(tempRoads, mPaint);
	    }
    }
    
    for(float[] mRoad : middleRoadList)
    {
	    for(int j = 0; j < (mRoad.length - 4) / 2 + 1; j++)
	    {
	        tempRoads = new float[4];
	        System.arraycopy(mRoad, j * 2, tempRoads, 0, tempRoads.length);
	        canvas.drawLines(tempRoads, p);
	        canvas.drawLines(tempRoads, mPaint);
	    }
    }
    
    for(float[] lRoad : leaveRoadList)
    {
	    for(int j = 0; j < (lRoad.length - 4) / 2 + 1; j++)
	    {
	        tempRoads = new float[4];
	        System.arraycopy(lRoad, j * 2, tempRoads, 0, tempRoads.length);
	        canvas.drawLines(tempRoads, p);
	        canvas.drawLines(tempRoads, mPaint);
	    }
    }
    
    // The strings are parsed back into floats. String.valueOf and Float.parseFloat round-trip a
    // float exactly, so route holds the same values drawn above. Consecutive roads are joined in
    // it, so a segment can bridge one road's last point and the next road's first.
    float[] route = new float[routes.size()];
    float xin = 0;
    float yin = 0;
    float xout = 0;
    float yout = 0;
    float xmid = 0;
    float ymid = 0;
    for(int i = 0; i < routes.size(); i++)
    {
    	route[i] = Float.parseFloat(routes.get(i));
    }
    
    p.setARGB(255, 255, 238, 0);
    tempRoads = new float[4];
    
    // d is both the edge margin for the route and the arrowhead size. With road width 18 it is 9 +
    // 13 = 22 px.
    int d = iRoadWidth / 2 + 13;
    
    // The route line is 4 px narrower than the road, so it sits inside the overlay fill.
    p.setStrokeWidth(iRoadWidth - 4);    
    int centerPosIndex = -1;
    
    // Without angle info, the centre point is the first route point lying within 20 px of the
    // figure centre on both axes. With angle info, getAngle's index is used directly. A value of
    // −1 means no point qualified.
    if(info == null)
    {
        for(int i = 0; i < route.length / 2; i ++)
        {
            float x = route[i * 2];
            float y = route[i * 2 + 1];
            if(Math.abs(guideCoordX - x) < 20 && Math.abs(guideCoordY - y) < 20)
            {
                centerPosIndex = i;
                break;
            }
        }
    }
    else
    {
        centerPosIndex = info.index;
    }
    int endPointPosition = 0;
    
    if(centerPosIndex != -1)
    {
        boolean needBreak = false;
        
        // Walks back from the centre, drawing the segment from point i to i+1 each time. The
        // segment whose start lies outside the bitmap is still drawn before the walk stops, so the
        // line reaches the edge.
        for(int i = centerPosIndex; i >= 0; i--)
        {
            System.arraycopy(route, i * 2, tempRoads, 0, tempRoads.length);
            if(tempRoads[0] < 0 || tempRoads[1] < 0)
                needBreak = true;
            else if(tempRoads[0] > width || tempRoads[1] > height)
                needBreak = true;
            
            canvas.drawLines(tempRoads, p);
            
            if(needBreak)
                break;
        }
        
        needBreak = false;
        
        // Walks forward from the centre and stops before drawing the first segment whose end comes
        // within d of any edge. That segment's index becomes endPointPosition, and its floats stay
        // in tempRoads for the arrowhead.
        for(int i = centerPosIndex; i < (route.length - 4) / 2 + 1; i++)
        {
            System.arraycopy(route, i * 2, tempRoads, 0, tempRoads.length);
            
            if(tempRoads[2] < d || tempRoads[3] < d)
                needBreak = true;
            else if(tempRoads[2] > width - d || tempRoads[3] > height - d)
                needBreak = true;
            
            
            if(needBreak)
            {
                endPointPosition = i;
                
                break;
            }
            canvas.drawLines(tempRoads, p);
        }
    }
    else
    {
	    // Without a centre point, every segment is visited from the start. A leaving-road segment
	    // stops the walk when its next point comes within 2d of the left, right or top edge, or
	    // its start within 2d of the bottom. Otherwise the last segment stops it, undrawn, with
	    // its floats kept in tempRoads.
	    for(int i = 0; i < (route.length - 4) / 2 + 1; i++)
	    {
	        System.arraycopy(route, i * 2, tempRoads, 0, tempRoads.length);        
	        
	        if(i * 2 >= iLeaveRoadPos
	                && (route[(i + 1) * 2] < d * 2
	                    || route[(i + 1) * 2] > width - d * 2 
	                    || route[(i + 1) * 2 + 1] < d * 2
	                    || route[i * 2 + 1] > height - d * 2))
	        {
	            endPointPosition = i;
	            
	            break;
	        }
	        if(i == (route.length - 4) / 2)
	        {
	            endPointPosition = i;
	            
	            break;
	        }
	        
	        // only segments lying fully inside the figure are drawn
	        if(tempRoads[0] < 0 || tempRoads[1] < 0
	                || tempRoads[2] < 0 || tempRoads[3] < 0
	                || tempRoads[2] > width || tempRoads[3] > height)
	            continue;
	
	        canvas.drawLines(tempRoads, p);
	    }
    }
    
    boolean bEndinfigure = false;
    
    // Steps the end segment back, reloading tempRoads from route, while its start lies within d of
    // an edge. This keeps the arrowhead base inside the figure. The walk never goes below index 1,
    // and it is skipped entirely when endPointPosition is 0.
    if(endPointPosition > 0)
    	while (tempRoads[0] > width - d || tempRoads[1] > height - d ||
                tempRoads[0] < d || tempRoads[1] < d)
    	{
    		endPointPosition --;
    		if(endPointPosition <= 0)
    			break;
    		System.arraycopy(route, endPointPosition * 2, tempRoads, 0, tempRoads.length);
    		
    	}
    	
    // xin through yout are still 0 here, so this block runs. The arrow is built on the segment
    // left in tempRoads, with the segment midpoint as its base.
    if(xin == 0 && yin == 0 && xout == 0 && yout == 0)
    {
    	xin = tempRoads[0];
        yin = tempRoads[1];
        xout = tempRoads[2];
        yout = tempRoads[3];
        bEndinfigure = true;
    }
    
    // Pulls the segment end back onto the bitmap edge along the same line. Example with in (100,
    // 100), out (−50, 40): yout = (−60)(−100)/(−150) + 100 = 60 and xout = 0. A y that is still
    // outside is then clipped against the top or bottom edge in the same way.
    if(xout < 0)
    {
    	yout = (yout - yin)*(0 - xin)/(xout - xin) + yin;
    	xout = 0;
    	
    	if(yout > height)
    	{
    		xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
    		yout = height;
    	}
    	else if(yout < 0)
    	{
    		xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
    		yout = 0;
    	}
    }
    else if(xout > width)
    {

    	yout = (yout - yin)*(width - xin)/(xout - xin) + yin;
    	xout = width;
    	
    	if(yout > height)
    	{
    		xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
    		yout = height;
    	}
    	else if(yout < 0)
    	{
    		xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
    		yout = 0;
    	}
    }
    else
    {
    	if(yout < 0)
    	{
    		xout = (xout - xin)*(0 - yin)/(yout - yin) + xin;
    		yout = 0;
    	}
    	else if(yout > height)
    	{
    		xout = (xout - xin)*(height - yin)/(yout - yin) + xin;
    		yout = height;
    	}
    }
    
    // Math.atan only returns −π/2..π/2 and loses which way the segment runs; the sign of the tip
    // offset below restores it. A vertical segment gets 1.5π when heading down the screen and π/2
    // when heading up.
    if(xout == xin)
    	if(yout > yin)
    		A = (float)(Math.PI * 1.5);
    	else
    		A = (float)(Math.PI / 2);
    else
    {
    	float k =(float)(yout - yin) / (float)(xout - xin);
    	A = (float) Math.atan(k);
    }
    
    if(bEndinfigure)
    {
        xmid = xin + (xout - xin) / 2;
        ymid = yin + (yout - yin) / 2;
    }
    else
    {
        xmid = xout ;
        ymid = yout ;
    }
    
    tempRoads = new float[4];
    tempRoads[0] = xin;
    tempRoads[1] = yin;
    tempRoads[2] = xmid;
    tempRoads[3] = ymid;
    p.setStrokeWidth(iRoadWidth - 4);
    canvas.drawLines(tempRoads, p);    
    // The arrowhead is built unrotated around the midpoint and then rotated by A: tip 1.6d ahead
    // along x, base corners d above and below. Example, a vertical segment heading down with d =
    // 22: the x offset is −35.2 and A = 1.5π, so the tip lands at (xmid, ymid + 35.2), below the
    // midpoint.
    float[] triangle = new float[6];
    float tempx, tempy;
    
    if(xout > xin)
        tempx = xmid + d * 1.6f;
    else
        tempx = xmid - d * 1.6f;
    
    tempy = ymid;
    triangle[4] = (float) (((tempx - xmid) * Math.cos(A) - (tempy - ymid) *Math.sin(A)) + xmid);
    triangle[5] = (float) (((tempx - xmid) * Math.sin(A) + (tempy - ymid) * Math.cos(A)) + ymid);
    
    tempx = xmid;
    tempy = ymid + d;
    triangle[0] = (float) (((tempx - xmid) * Math.cos(A) - (tempy - ymid) *Math.sin(A)) + xmid);
    triangle[1] = (float) (((tempx - xmid) * Math.sin(A) + (tempy - ymid) * Math.cos(A)) + ymid);
    
    tempx = xmid;
    tempy = ymid - d;
    triangle[2] = (float) (((tempx - xmid) * Math.cos(A) - (tempy - ymid) *Math.sin(A)) + xmid);
    triangle[3] = (float) (((tempx - xmid) * Math.sin(A) + (tempy - ymid) * Math.cos(A)) + ymid);
    
    Path path = new Path();
    path.moveTo(triangle[0], triangle[1]);
    path.lineTo(triangle[2], triangle[3]);
    path.lineTo(triangle[4], triangle[5]);
    path.lineTo(triangle[0], triangle[1]);
    
    // Stroke 1 with the paint still FILL_AND_STROKE, so the closed path is filled in the route
    // colour.
    p.setStrokeWidth(1);
    canvas.drawPath(path, p);
    
    byte[] icon;
    
    int iIconWidth = 32;
    int iIconHeight = 32;
    
    // Icon bytes come from NANaviUtils.getResource by mark number, and missing or empty ones are
    // skipped. Positions use the same mapping and zoom as the roads but not the rotation by A.
    // Subtracting 16 puts the centre of the 32×32 icon on the point.
    if(m_buildingCategory != null)
    	for(int i = 0; i < m_buildingCategory.m_header.m_iBuildingCategoryCount; i ++)
    	{
    		icon = NANaviUtils.getResource(m_buildingCategory.m_buildingCategoryData[i].m_iMarkNumber);
    		  
    		if(icon == null || icon.length == 0)
    			continue;
    		
    		Bitmap bmicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
    		float iconX = (float) (m_buildingCategory.m_buildingCategoryData[i].m_iXinFigure * width / 65535.0);
            float iconY = (float) height - (float) (m_buildingCategory.m_buildingCategoryData[i].m_iYinFigure* height / 65535.0);
            
            iconX = guideCoordX - (guideCoordX - iconX) * scale;
            iconY = guideCoordY - (guideCoordY - iconY) * scale;
            
            iconX -= 16;
            iconY -= 16;
    		
    		// Each icon is drawn twice at the same corner: once at its decoded size and once
    		// scaled into the 32×32 rectangle.
    		canvas.drawBitmap(bmicon, iconX, iconY, p);
    		Rect rcDst = new Rect((int)iconX, (int)iconY, (int)(iIconWidth + iconX), (int)(iIconHeight + iconY));
            canvas.drawBitmap(bmicon, null, rcDst, p);
    	}
    
    // The lane panel is drawn last, at the bottom of the figure, over whatever roads lie there.
    if(m_directionGuide != null)
    {
    	drawLaneInfo(canvas, iWidth, iHeight);
    }
    
    
    return bm;
     
  }
  
  /**
   * Returns the trimmed title for the figure. The first choice is the direction name whose link ID
   * matches the first leaving road's link, then the cross name, then the road name, and otherwise
   * an empty string. Without a parsed road shape that has leaving roads, the result is empty.
   */
  public String GetCrossFigureTitle()
  {
	  String strResult = "";

	  if(m_roadShape != null && m_roadShape.m_leaveRoads != null)
      {
          int iLinkID = m_roadShape.m_leaveRoads[0].m_iLinkID;
          if(m_directionName != null)
          {
              for(int i = 0;i < m_directionName.m_iDirectionNameCount;i++)
              {
                  if(m_directionName.m_directionNameDatas[i].m_iLinkID == iLinkID)
                  {
                      strResult = m_directionName.m_directionNameDatas[i].m_strName.trim();
                      return strResult;
                  }
              }
          }
          if(m_crossName != null)
          {
              strResult = m_crossName.m_strName.trim();
          }
          else if(m_roadName != null)
          {
              strResult = m_roadName.m_strName.trim();
          }
      }
	  return strResult;
  }
  
  void drawDirectionName(Canvas canvas)
  {
      if(m_directionName == null || m_directionName.m_iDirectionNameCount == 0)
    	  return;
      
      String strLeft = "";
      String strRight = "";
      int iLinkID = 0;
      
      Paint p = new Paint();
      
      
      // The first entry becomes the right label. The first later entry with a different link ID
      // becomes the left label, so entries sharing the first link ID are passed over. When none
      // differs, the left label stays empty.
      for(int i = 0; i < m_directionName.m_iDirectionNameCount;i++)
      {
          if(i == 0)
          {
              iLinkID = m_directionName.m_directionNameDatas[i].m_iLinkID;          
              strRight = m_directionName.m_directionNameDatas[i].m_strName.trim();
          }
          else
          {
              if(m_directionName.m_directionNameDatas[i].m_iLinkID != iLinkID)
              {
                  strLeft = m_directionName.m_directionNameDatas[i].m_strName.trim();
                  break;
              }              
          }
      }
      
      RectF rect = new RectF();
      rect.left = 3;
      rect.top = 3;
      // Box width is 18 px per trimmed character, so a 4-character name gives 72 px. An empty name
      // gives a zero-width box.
      rect.right = rect.left+ strLeft.trim().length() * 18  ;
      rect.bottom = rect.top + 25;
      
      p.setARGB(255, 255, 255, 255);
      
      // A white rounded rectangle, then a green one inset by 1 px, leaves a 1 px white border.
      canvas.drawRoundRect(rect, 4, 4, p);
      rect.left += 1;
      rect.top += 1;      
      rect.right -= 1;
      rect.bottom -= 1;
  
      p.setARGB(255, 0, 128, 0);
      
      canvas.drawRoundRect(rect, 4, 4, p);
      
      p.setARGB(255, 255, 255, 255);
      p.setTextSize(15);
      p.setAntiAlias(true);
      
      canvas.drawText(strLeft, rect.left + 2, rect.top + 17, p);
      
          
      // The right label is anchored to x = 157, 3 px inside a fixed 160 px width, and grows
      // leftwards with the name length.
      rect.right = 160-3;
      rect.top = 3;
      rect.left = rect.right - strRight.trim().length() * 18 ;
      rect.bottom = rect.top + 25;
      
      p.setARGB(255, 255, 255, 255);
      
      canvas.drawRoundRect(rect, 4, 4, p);
      
      rect.left += 1;
      rect.top += 1;      
      rect.right -= 1;
      rect.bottom -= 1;

      p.setARGB(255, 0, 128, 0);
      
      canvas.drawRoundRect(rect, 4, 4, p);
      
      p.setARGB(255, 255, 255, 255);
      p.setTextSize(15);
      p.setAntiAlias(true);
      
      canvas.drawText(strRight, rect.left + 2, rect.top + 17, p);

      
      
  }
  
  /**
   * Centres a green label with the road name near the top of a fixed 160 px width. The box is 20
   * px plus 10 px per trimmed character. For a 6-character name, the outer box spans x 39..121 and
   * the inner box 40..120.
   */
  void drawRoadName(Canvas canvas)
  {
      if(m_roadName == null || 0 == m_roadName.m_iNameSize)
          return;
       
      int iWidth = 160;
      int iLen = 20 + m_roadName.m_strName.trim().length() * 10;
      
      RectF rect = new RectF();
      rect.top = 1;
      rect.bottom = rect.top + 14;
      rect.left = (iWidth - iLen) / 2 - 1;
      rect.right = iWidth - (iWidth - iLen) / 2 + 1;
      
      Paint p = new Paint();
      p.setARGB(255, 255, 255, 255);
      
      canvas.drawRoundRect(rect, 3, 3, p);
      
      rect.top = 2;
      rect.bottom = rect.top + 12;
      rect.left = (iWidth - iLen) / 2;
      rect.right = iWidth - (iWidth - iLen) / 2;
      

      p.setARGB(255, 0, 128, 0);
      
      canvas.drawRoundRect(rect, 3, 3, p);
      
      p.setARGB(255, 255, 255, 255);
      p.setTextSize(10);
      p.setAntiAlias(true);
      
      canvas.drawText(m_roadName.m_strName, rect.left + 10, rect.top + 10, p);
  }
  
  /**
   * Draws the lane panel at the bottom of the figure: one column per lane, each with a stem and an
   * arrow for every direction sector that any direction guidance entry allows from that lane. The
   * route's sector is highlighted. m_directionGuide must be non-null, since it is read without a
   * check.
   */
  void drawLaneInfo(Canvas canvas, int iWidth, int iHeight)
  {
	  
  	if(canvas == null)
  		return;
  	int width = iWidth;
  	int height = iHeight;
  	// Geometry scales with the figure size. For width 320, height 240 and 4 lanes: lanes are 43 px
  	// wide and 72 px high, the panel top is at 154 and its left edge at 72.
  	int iLaneWidth = width/7 - 2;
  	int iLaneHeight = height/4 + height/20;
  	int iDirGuideDataCount = 0;
  	int iEscapeAngle = 0;
  	int iLaneCount = 0;
  	iLaneCount = m_directionGuide.m_header.getLaneCount();
  	
  	if(iLaneCount == 0)
  		return;
  	
  	iDirGuideDataCount = m_directionGuide.m_header.m_iDirectionGuideDataCount;
	
	int iLaneLeftXPos = (width - iLaneCount*iLaneWidth)/2 - 2;
	int iLaneTopYPos = height - iLaneHeight - iLaneHeight/5;
	// laneInfo[i][j] holds entry j's escape angle when entry j's leave-lane mask includes lane i,
	// and −1 otherwise.
	int[][] laneInfo = new int[iLaneCount][iDirGuideDataCount];
	int[] leaveLane = new int[iLaneCount];

	
	int angle = 0;
  	Paint p = new Paint();
  	p.setARGB(255, 0, 0, 205);
  	// Blue panel fill with a 2 px white outline; the dashed lane dividers are drawn next, at each
  	// lane's left edge.
  	canvas.drawRect(iLaneLeftXPos, iLaneTopYPos, iLaneCount*iLaneWidth + iLaneLeftXPos, iLaneTopYPos + iLaneHeight, p);
  	p.setARGB(255, 255, 255, 255);
  	p.setStrokeWidth(2);
  	canvas.drawLine(iLaneLeftXPos,iLaneTopYPos,iLaneCount*iLaneWidth + iLaneLeftXPos,iLaneTopYPos,p);
  	canvas.drawLine(iLaneCount*iLaneWidth + iLaneLeftXPos,iLaneTopYPos,iLaneCount*iLaneWidth + iLaneLeftXPos,iLaneTopYPos + iLaneHeight,p);
  	canvas.drawLine(iLaneLeftXPos,iLaneTopYPos,iLaneLeftXPos,iLaneTopYPos + iLaneHeight,p);
  	canvas.drawLine(iLaneLeftXPos,iLaneTopYPos + iLaneHeight,iLaneCount*iLaneWidth + iLaneLeftXPos + 1,iLaneTopYPos + iLaneHeight,p);
  	
  
  	int i = 0, j = 0;
  	PathEffect pathEffect = new DashPathEffect(new float[]{4, 2}, 0);
  	
  	p.setPathEffect(pathEffect);
  	
	for(i = 0; i < iLaneCount; i ++)
    {
		p.setARGB(255, 255, 255, 255);
		canvas.drawLine(i*iLaneWidth + iLaneLeftXPos, iLaneTopYPos, i*iLaneWidth + iLaneLeftXPos, iLaneTopYPos + iLaneHeight, p);
		// lane i is flagged by bit (15 - i) of the leave lane info
  		int value = 32768/(int)(Math.pow(2.0,i));
		
  		for(j = 0; j < iDirGuideDataCount; j ++)
		{
			if((m_directionGuide.m_directionGuideData[j].m_iLeaveLaneInfo & value) > 0)
				laneInfo[i][j] = m_directionGuide.m_directionGuideData[j].GetEscapeAngle();
			else
				laneInfo[i][j] = -1;
		}
    }
	
	
	// reset clears the dash effect and colour, so the stems and arrows are solid.
	p.reset();
	// Only route-object entries feed leaveLane, and each one rewrites every lane, so the last such
	// entry decides. A flagged lane gets that entry's angle as one sector bit: 90 → 4, 350 → 1,
	// 300 → 128. Unflagged lanes get −1.
	for(i = 0; i < iDirGuideDataCount; i ++)
	{
		if(m_directionGuide.m_directionGuideData[i].IsRouteObject() == false)
			continue;
		for(j = 0; j < iLaneCount; j ++)
		{			
			int laneNumValue = 32768/(int)(Math.pow(2.0, j));
			if((m_directionGuide.m_directionGuideData[i].m_iLeaveLaneInfo & laneNumValue) > 0)
				leaveLane[j] = m_directionGuide.m_directionGuideData[i].GetEscapeAngle();
			else
				leaveLane[j] = -1;
			
			if(leaveLane[j] != -1)
			{
				// The sectors are uneven. Bit 1 spans 326.25..33.75 across 0, bits 2 and 128 span
				// 33.75 degrees each, and the others span 45. Integer angles are compared against
				// these bounds, so 33 maps to 1 and 34 to 2.
				if(leaveLane[j] >= 326.25 || leaveLane[j] < 33.75)
					leaveLane[j] = 1;
				else if(leaveLane[j] >= 33.75 && leaveLane[j] < 67.5)
					leaveLane[j] = 2;
				else if(leaveLane[j] >= 67.5 && leaveLane[j] < 112.5)
					leaveLane[j] = 4;
				else if(leaveLane[j] >= 112.5 && leaveLane[j] < 157.5)
					leaveLane[j] = 8;
				else if(leaveLane[j] >= 157.5 && leaveLane[j] < 202.5)
					leaveLane[j] = 16;
				else if(leaveLane[j] >= 202.5 && leaveLane[j] < 247.5)
					leaveLane[j] = 32;
				else if(leaveLane[j] >= 247.5 && leaveLane[j] < 292.5)
					leaveLane[j] = 64;
				else if(leaveLane[j] >= 292.5 && leaveLane[j] < 326.25)
					leaveLane[j] = 128;
				else
					leaveLane[j] = 1;
			}
		}
	}
	
	
	
	// Per-lane anchor points around the centre (cx, cy). P0 is the centre and P1 the stem bottom,
	// 5 px above the panel bottom. P2 is 9 px above the centre, with P3 and P8 at that height 8 px
	// right and left. P4 and P7 are 8 px right and left at centre height, and P5 and P6 8 px right
	// and left, 10 px above P1.
	int firstLineP0LaneX = 0;
	int firstLineP0LaneY = 0;
	
	int firstLineP1LaneX = 0;
	int firstLineP1LaneY = 0;
	
	int firstLineP2LaneX = 0;
	int firstLineP2LaneY = 0;
	
	int firstLineP3LaneX = 0;
	int firstLineP3LaneY = 0;
	
	int firstLineP4LaneX = 0;
	int firstLineP4LaneY = 0;
	
	int firstLineP5LaneX = 0;
	int firstLineP5LaneY = 0;
	
	
    int firstLineP6LaneX = 0;
    int firstLineP6LaneY = 0;
    
    int firstLineP7LaneX = 0;
    int firstLineP7LaneY = 0;
    
    int firstLineP8LaneX = 0;
    int firstLineP8LaneY = 0;
	
	p.setARGB(255,255, 255, 255 );
	p.setStrokeWidth(4);
	p.setAntiAlias(true);
    for(i = 0; i < iLaneCount; i ++)
    {
    	int firstLineCentreX = iLaneLeftXPos + iLaneWidth*i + iLaneWidth/2;
    	int firstLineCentreY = iLaneTopYPos + 8 + iLaneHeight/3;
    	firstLineP0LaneX = firstLineCentreX;
    	firstLineP0LaneY = firstLineCentreY;
    	
    	firstLineP1LaneX = firstLineCentreX;
    	firstLineP1LaneY = iLaneTopYPos + iLaneHeight - 5;
    	
    	firstLineP2LaneX = firstLineCentreX;
    	firstLineP2LaneY = firstLineCentreY - 9;
    	
    	firstLineP3LaneX = firstLineCentreX + 8;
    	firstLineP3LaneY = firstLineCentreY - 9;
    	
    	firstLineP4LaneX = firstLineCentreX + 8;
    	firstLineP4LaneY = firstLineCentreY;
    	
    	firstLineP5LaneX = firstLineCentreX + 8;
    	firstLineP5LaneY = firstLineP1LaneY - 10;
    	
    	firstLineP6LaneX = firstLineCentreX - 8;
    	firstLineP6LaneY = firstLineP1LaneY - 10;
    	
    	firstLineP7LaneX = firstLineCentreX - 8;
    	firstLineP7LaneY = firstLineCentreY;
    	
    	firstLineP8LaneX = firstLineP7LaneX;
    	firstLineP8LaneY = firstLineP2LaneY;
    	
    	// The stem is orange when leaveLane[i] is not negative and white when it is −1.
    	if(leaveLane[i] >= 0)
    		p.setARGB(255, 251, 160, 26);
    		
    	else if(leaveLane[i] == -1)
    		p.setARGB(255, 255, 255, 255);
    	
    	p.setStrokeWidth(6);
    	canvas.drawLine(firstLineCentreX, firstLineCentreY, firstLineP1LaneX, firstLineP1LaneY, p);
    	
    	// one bit per direction sector of 45 degrees, 1 = straight ahead
    	angle = 0;    	
    	// angle collects a bitmask of the sectors allowed from this lane, using the same ranges as
    	// leaveLane. Each bit is added only once, so the additions act as an OR.
    	for(j = 0; j < iDirGuideDataCount; j ++)
    	{
    		iEscapeAngle = laneInfo[i][j];
    		if(iEscapeAngle >= 0)
    		{
    			if(iEscapeAngle >= 326.25 || iEscapeAngle < 33.75)
    			{
    				if((angle & 1) <= 0)
    					angle += 1;
    			}
    			else if(iEscapeAngle >= 33.75 && iEscapeAngle < 67.5)
    			{
    				if((angle & 2) <= 0)
    					angle += 2;
    			}
    			else if(iEscapeAngle >= 67.5 && iEscapeAngle < 112.5)
    			{
    				if((angle & 4) <= 0)
    					angle += 4;
    			}
    			else if(iEscapeAngle >= 112.5 && iEscapeAngle < 157.5)
    			{
    				if((angle & 8) <= 0)
    					angle += 8;
    			}
    			else if(iEscapeAngle >= 157.5 && iEscapeAngle < 202.5)
    			{
    				if((angle & 16) <= 0)
    					angle += 16;
    			}
    			else if(iEscapeAngle >= 202.5 && iEscapeAngle < 247.5)
    			{
    				if((angle & 32) <= 0)
    					angle += 32;
    			}
    			else if(iEscapeAngle >= 247.5 && iEscapeAngle < 292.5)
    			{
    				if((angle & 64) <= 0)
    					angle += 64;
    			}
    			else if(iEscapeAngle >= 292.5 && iEscapeAngle < 326.25)
    			{
    				if((angle & 128) <= 0)
    					angle += 128;
    			}
    			else
    			{
    				if((angle & 1) <= 0)
    					angle += 1;
    			}
    		}
        }
    	
    	// Passing 12 gives drawArrow a half-width t of 8 and a length B of 12.
    	int iLineWidth = 12;
    	
    	// For each sector bit, a line runs from the centre to that sector's point and an arrowhead
    	// is drawn there. It is orange when this is the route's sector and white otherwise.
    	if((angle & 1) > 0)
    	{
    		if(leaveLane[i] == 1)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		canvas.drawLine(firstLineP2LaneX, firstLineP2LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		drawArrow(canvas, p, firstLineP2LaneX, firstLineP2LaneY, iLineWidth, 12);
    	}
    	
    	if((angle & 2) > 0)
    	{
    		if(leaveLane[i] == 2)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		canvas.drawLine(firstLineP3LaneX, firstLineP3LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		drawArrow(canvas, p, firstLineP3LaneX, firstLineP3LaneY, iLineWidth, 2);
    	}
    	
    	if((angle & 4) > 0)
    	{
    		if(leaveLane[i] == 4)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		// A lane that allows only this sector draws an elbow instead: up to P2, then right to
    		// P3 shifted 2 px, with the arrow at the end. Bit 64 mirrors this to the left.
    		if(angle == 4)
    		{
    			canvas.drawLine(firstLineP2LaneX, firstLineP2LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    			canvas.drawLine(firstLineP2LaneX - 2, firstLineP2LaneY, firstLineP3LaneX - 2, firstLineP3LaneY, p);
    			firstLineP4LaneX = firstLineP3LaneX - 2;
    			firstLineP4LaneY = firstLineP3LaneY;
    			drawArrow(canvas, p, firstLineP4LaneX, firstLineP4LaneY, iLineWidth, 3);
    		}
    		else
    		{
    			canvas.drawLine(firstLineP4LaneX, firstLineP4LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    			drawArrow(canvas, p, firstLineP4LaneX, firstLineP4LaneY, iLineWidth, 3);
    		}
    	}
    	
    	if((angle & 8) > 0)
    	{
    		if(leaveLane[i] == 8)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		canvas.drawLine(firstLineP5LaneX, firstLineP5LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		drawArrow(canvas, p, firstLineP5LaneX, firstLineP5LaneY, iLineWidth, 5);
    	}
    	
    	if((angle & 16) > 0)
    	{
    		if(leaveLane[i] == 16)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		// Sector 16 (157.5..202.5) is drawn as a hook: from the centre to 2 px left of P7,
    		// down to P6, with the arrow pointing down.
    		canvas.drawLine(firstLineP7LaneX - 2, firstLineP7LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		canvas.drawLine(firstLineP7LaneX - 2, firstLineP7LaneY, firstLineP6LaneX - 2, firstLineP6LaneY, p);
    		drawArrow(canvas, p, firstLineP6LaneX - 2, firstLineP6LaneY, iLineWidth, 6);
    	}
    	
    	if((angle & 32) > 0)
    	{
    		if(leaveLane[i] == 32)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		canvas.drawLine(firstLineP6LaneX, firstLineP6LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		drawArrow(canvas, p, firstLineP6LaneX, firstLineP6LaneY, iLineWidth, 8);
    	}
    	
    	if((angle & 64) > 0)
    	{
    		if(leaveLane[i] == 64)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		if(angle == 64)
    		{
    			canvas.drawLine(firstLineP2LaneX, firstLineP2LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    			canvas.drawLine(firstLineP2LaneX + 2, firstLineP2LaneY, firstLineP8LaneX + 2, firstLineP8LaneY, p);
    			drawArrow(canvas, p, firstLineP8LaneX + 2, firstLineP8LaneY, iLineWidth, 9);
    		}
    		else
    		{
    			canvas.drawLine(firstLineP7LaneX, firstLineP7LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    			drawArrow(canvas, p, firstLineP7LaneX, firstLineP7LaneY, iLineWidth, 9);
    		}
    	}
    	
    	if((angle & 128) > 0)
    	{
    		if(leaveLane[i] == 128)
    			p.setARGB(255, 255, 153, 0);
    		else
    			p.setARGB(255, 255, 255, 255);
    		canvas.drawLine(firstLineP8LaneX, firstLineP8LaneY, firstLineP0LaneX, firstLineP0LaneY, p);
    		drawArrow(canvas, p, firstLineP8LaneX, firstLineP8LaneY, iLineWidth, 11);
    	}
    }
  }

  /**
   * Fills a triangular arrowhead whose base is centred on the pivot. Its half-width is t =
   * lineWidth/2 + 2, using integer division, and its length is B = 1.5t. Codes 12, 3, 6 and 9
   * point up, right, down and left. Codes 2, 5, 8 and 11 rotate the head by an angle taken from
   * fixed 30×40 lane proportions. Other codes draw nothing.
   */
  void drawArrow(Canvas canvas, Paint p, int secondLinePivotX, int secondLinePivotY, int lineWidth, int location)
  {
	
  	
  	float laneWidth = 30;
  	float laneHeight = 40;
	float t = lineWidth/2 + 2;
	float B = 3*t/2;
  	
	float A;
	float[] triangle = new float[6];
	
	
  	switch(location)
  	{
  		case 2:
  		{
  	  		// A ≈ atan(−13.33/12) + π/2 ≈ 0.733 rad. Rotation uses screen axes, so the up-pointing
  	  		// head turns toward up-right.
  	  		A = (float) Math.atan((-1) * (laneHeight / 3) / (laneWidth / 2 - 3)) + (float) (Math.PI / 2);
  			int pivotX = secondLinePivotX;
    	  	int pivotY = secondLinePivotY;
    	  	float tempx = secondLinePivotX - t;
    	  	float tempy = secondLinePivotY;
    	  	
    	  	triangle[0] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[1] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX + t;
    	  	tempy = secondLinePivotY;
    	  	
    	  	triangle[2] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[3] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX;
    	  	tempy = secondLinePivotY - B;
    	  	
    	  	triangle[4] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[5] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	break;
  		}
  		// Example with lineWidth 12, so t = 8 and B = 12: at pivot (100, 50) the corners are (100,
  		// 42) and (100, 58), and the tip is (112, 50).
  		case 3:
  		{
  			triangle[0] = secondLinePivotX;
  			triangle[1] = secondLinePivotY - t;
  			triangle[2] = secondLinePivotX;
  			triangle[3] = secondLinePivotY + t;
  			triangle[4] = secondLinePivotX + B;
  			triangle[5] = secondLinePivotY;
  			
  			break;
  		}
  		case 5:
  		{
  	  		// A ≈ atan(11.67/12) − π/2 ≈ −0.800 rad, which turns the down-pointing head toward
  	  		// down-right.
  	  		A = (float) Math.atan((laneHeight / 3*2 - 15) / (laneWidth / 2 - 3)) - (float) (Math.PI / 2);
  			int pivotX = secondLinePivotX;
    	  	int pivotY = secondLinePivotY;
    	  	float tempx = secondLinePivotX - t;
    	  	float tempy = secondLinePivotY;
    	  	
    	  	triangle[0] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[1] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX + t;
    	  	tempy = secondLinePivotY;
    	  	
    	  	triangle[2] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[3] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX;
    	  	tempy = secondLinePivotY + B;
    	  	
    	  	triangle[4] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[5] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	break;
  		}
  		case 6:
  		{
  			triangle[0] = secondLinePivotX - t;
  			triangle[1] = secondLinePivotY;
  			triangle[2] = secondLinePivotX + t;
  			triangle[3] = secondLinePivotY;
  			triangle[4] = secondLinePivotX;
  			triangle[5] = secondLinePivotY + B;
  			
  			break;
  		}
  		case 8:
  		{
  	  		// A ≈ atan(11.67/−12) + π/2 ≈ 0.800 rad, which turns the down-pointing head toward
  	  		// down-left.
  	  		A = (float) Math.atan((laneHeight / 3*2 - 15) / (3 - laneWidth / 2)) + (float) (Math.PI / 2);
  			int pivotX = secondLinePivotX;
    	  	int pivotY = secondLinePivotY;
    	  	float tempx = secondLinePivotX - t;
    	  	float tempy = secondLinePivotY;
    	  	
    	  	triangle[0] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[1] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX + t;
    	  	tempy = secondLinePivotY;
    	  	
    	  	triangle[2] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[3] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX;
    	  	tempy = secondLinePivotY + B;
    	  	
    	  	triangle[4] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[5] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	break;
  		}
  		case 9:
  		{
  			triangle[0] = secondLinePivotX;
  			triangle[1] = secondLinePivotY - t;
  			triangle[2] = secondLinePivotX;
  			triangle[3] = secondLinePivotY + t;
  			triangle[4] = secondLinePivotX - B;
  			triangle[5] = secondLinePivotY;
  			
  			break;
  		}
  		
  		case 11:
  		{
  	  		// A ≈ atan(13.33/12) − π/2 ≈ −0.733 rad, which turns the up-pointing head toward
  	  		// up-left.
  	  		A = (float) Math.atan((-1) * (laneHeight / 3) / (3 - laneWidth / 2)) - (float) (Math.PI / 2);
  			int pivotX = secondLinePivotX;
    	  	int pivotY = secondLinePivotY;
    	  	float tempx = secondLinePivotX - t;
    	  	float tempy = secondLinePivotY;
    	  	
    	  	triangle[0] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[1] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX + t;
    	  	tempy = secondLinePivotY;
    	  	
    	  	triangle[2] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[3] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	tempx = secondLinePivotX;
    	  	tempy = secondLinePivotY - B;
    	  	
    	  	triangle[4] = (float) (((tempx - pivotX) * Math.cos(A) - (tempy - pivotY) *
    	  			Math.sin(A)) + pivotX);
    	  	triangle[5] = (float) (((tempx - pivotX) * Math.sin(A) + (tempy - pivotY) *
    	  			Math.cos(A)) + pivotY);
    	  	
    	  	break;
  		}
  		case 12:
  		{
  			triangle[0] = secondLinePivotX - t;
  			triangle[1] = secondLinePivotY;
  			triangle[2] = secondLinePivotX + t;
  			triangle[3] = secondLinePivotY;
  			triangle[4] = secondLinePivotX;
  			triangle[5] = secondLinePivotY - B;

  			break;
  		}
  		default:
  			return;
  	}

  	
  	// The paint's style, colour and stroke are used exactly as the caller left them.
  	Path path = new Path(); 	
    path.moveTo(triangle[0], triangle[1]);
    path.lineTo(triangle[2], triangle[3]);
    path.lineTo(triangle[4], triangle[5]);
    path.lineTo(triangle[0], triangle[1]);
    canvas.drawPath(path, p);
  }
  	
   /**
    * Reads one record starting at aOffset and returns the offset just past it, or a negative
    * value. That is −1 for null data, or whatever negative value the header or a section parser
    * returns. Parsing stops at a failure, and sections parsed before it stay set.
    */
   int Parse(byte[] aData, int aOffset)
	{								
		int aStartPos = 0;		

	  	int iCrossNameCount = 0;
    	int iRoadNameCount = 0;
    	int iDirectionNameCount = 0;
    	int iSpotGuideCount = 0;
    	int iDirectionGuideCount = 0;
    	int iRoadBuildingCount = 0;
    	int iBuildingCategoryCount = 0;
    	int iAttentionSpotCount = 0;
    	int iRoadShapeCount = 0;
    	 	
    	if(aData == null)
    		return -1;
	
    	aStartPos = aOffset;

			
    	m_header = new GuideInfoType1Header();
	
		// The header is read first. Its section sizes only decide whether a section is present;
		// the offset advances by what each parser returns, never by the size.
		aOffset = m_header.Parse(aData, aStartPos);		
		
	
		if(aOffset < 0)
			return aOffset;
		else if(m_header.m_iCrossNameSize > 0)
		{
			// Sections are parsed in this fixed order, each starting at the offset the previous
			// one returned, so the byte layout must follow the same order.
			m_crossName = new CrossName();
			aOffset = m_crossName.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iCrossNameCount++;
		}				
		
		if(m_header.m_iRoadNameSize > 0)
		{
			m_roadName = new RoadName();
			aOffset = m_roadName.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iRoadNameCount++;			
		}
		
		if(m_header.m_iDirectionNameSize > 0)
		{
			m_directionName = new DirectionName();
			aOffset = m_directionName.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iDirectionNameCount++;							
		}
		
			
		if( m_header.m_iSpotGuideSize > 0)
		{		
			m_spotGuide = new SpotGuide();
			aOffset = m_spotGuide.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iSpotGuideCount++;
		}
								
		if(m_header.m_iDirectionGuideSize > 0)
		{
			m_directionGuide = new DirectionGuide();
			aOffset = m_directionGuide.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iDirectionGuideCount++;
		}	
		
		
		if(m_header.m_iRoadBuildingSize > 0)
    	{
			m_roadBuilding = new RoadBuilding();
			aOffset = m_roadBuilding.Parse(aData, aOffset);
			if(aOffset < 0)
				return aOffset;
			else
				iRoadBuildingCount++;
    	}
		
		if(m_header.m_iBuildingCategorySize > 0)
		{
			m_buildingCategory = new BuildingCategory();
			aOffset = m_buildingCategory.Parse(aData, aOffset);			
			if(aOffset < 0)
				return aOffset;
			else
				iBuildingCategoryCount++;
		}
		
		if(m_header.m_iAttentionSpotSize > 0)
		{
			m_attentionSpot = new AttentionSpot();
			aOffset = m_attentionSpot.Parse(aData, aOffset);
			if(aOffset < 0)
				return aOffset;
			else
				iAttentionSpotCount++;
		}
		
				
		if(m_header.m_iRoadShapeSize > 0)
		{
			m_roadShape = new RoadShape();
			aOffset = m_roadShape.Parse(aData, aOffset);
			if(aOffset < 0)
				return aOffset;
			else
				iRoadShapeCount++;
		}

		// Three optional 2-byte values follow. Each advances the offset by 2 only when its header
		// field is positive.
		if(m_header.m_iSoundIDSize > 0)
		{
			SoundID = NANaviUtils.getU2(aData, aOffset);
			Debug.println("+_+_+_+_+_+_++_ SoundID value  " + SoundID);
			aOffset += 2;
		}
		if(m_header.m_iConfluenceGuide > 0)
		{
			ConfluenceGuide = NANaviUtils.getU2(aData, aOffset);
			Debug.println("+_+_+_+_+_+_++_ConfluenceGuide value" + ConfluenceGuide);
			aOffset += 2;
		}
		if(m_header.m_iUturnGuide > 0)
		{
			UturnGuide = NANaviUtils.getU2(aData, aOffset);
			aOffset += 2;
		}
		// Speed limit is a flag byte followed by a value byte, stored as (value + 1) × 5, so 11
		// gives 60. Only a flag with low nibble 1 stores them and advances the offset by 2.
		// Otherwise the two bytes are not consumed, and the returned offset points at them.
		if(m_header.m_iSpeedLimitSize > 0)
		{
			int iFlag = NANaviUtils.getU1(aData, aOffset);
			int iSpeedLimit =  (NANaviUtils.getU1(aData, aOffset + 1) + 1) * 5;

			if ((iFlag & 0x0f) == 1)
			{
				m_iLimitKind = iFlag & 0xf0;
				m_iSpeedLimit = iSpeedLimit;
				
				aOffset += 2;
			}
		}
    
        return aOffset;

	}
}
