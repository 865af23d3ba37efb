/*
 * Draws map marks and a title balloon for the selected mark over a map view, and handles touches
 * that select, open or drag marks. Marks are kept in a list, and each one is projected to the
 * screen through Mapview on every draw and touch. The selected mark lives in a static field that
 * all instances share. A touch down on a mark starts a thread (run) that enables dragging if the
 * finger is still down after a short wait. Moves then build a pixel offset, and touch up turns the
 * shifted point back into a map position through m_oFunc and reports it to the listener. Mapview
 * and subview are public and are also set by addMark.
 */
package net.lorlalio.android.map.lib.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import net.lorlalio.android.map.R;

public class MarkView extends View implements View.OnTouchListener, Runnable
{
	// 마크 타입
	public static final short TYPE_CUSTOM   = 0;
	public static final short TYPE_RED	= 1;
	public static final short TYPE_GREEN	= 2;
	public static final short TYPE_BLUE 	= 3;
	
	/**
	 * Intent extra key; openMarkInfo reads it back from the intent as the request code for
	 * startActivityForResult, defaulting to 0.
	 */
	public static final String MARK_GO_ACTIVITY = "mark_go_activity";
	
	/**
	 * Marks in draw order; touch hit-testing walks the list backwards, so the mark drawn last, on
	 * top, is picked first.
	 */
	protected Vector<MarkSign> m_ovMarkList = new Vector<MarkSign>();
	protected MarkFunc m_oFunc = null;
	private MarkListener m_oListener = null;
	public MapView Mapview = null;
	public MapSubView subview = null;

	/**
	 * Static, so shared by every MarkView; this mark gets the drag offset, the balloon and the
	 * info activity.
	 */
	static public MarkSign m_oSelectMark = null; 
	
	private boolean m_bIsShowInform = false;
	
	private Bitmap m_oDefaultImage = null;
	/**
	 * Drag offset in pixels added to the selected mark's projected position; reset to 0 on touch
	 * up.
	 */
	private float m_wOffsetX = 0;
	private float m_wOffsetY = 0;
	/**
	 * Last touch position, used to turn each move event into a delta.
	 */
	private float m_wMidX;
	private float m_wMidY;

	/**
	 * Three rows of 16 card images, one row per TYPE_RED, TYPE_GREEN and TYPE_BLUE, each handed
	 * whole to MarkSign.setImage.
	 */
	private Bitmap[][] m_ozCardImage = new Bitmap[3][16];
	/**
	 * Balloon pieces as drawTitle uses them: [0] left end, [1] tiled middle, [2] right end, [3]
	 * centered arrow, [4] right-edge button.
	 */
	private Bitmap[] m_ozInformImage = new Bitmap[5];
	
	private int m_wInformMaxWidth = 160;
	private int m_wInformSpace = 0;
	/**
	 * Height from the mark's anchor up to the balloon's arrow; addMark sets it to the card height
	 * plus m_wInformSpace.
	 */
	private int m_wInformTop = 20;
	
	/**
	 * Set by run after the hold delay; only while true do move events drag the mark and touch up
	 * re-place it.
	 */
	private boolean m_bMoveMark = false;
	
	/**
	 * True from a touch down on a mark until touch up; run reads it to tell whether the press was
	 * held.
	 */
	private boolean m_bTouchDown = false;
	
	/**
	 * True once a move event arrived during a drag; on touch up it makes the mark's getOffsetH be
	 * subtracted from the drop point.
	 */
	private boolean m_bIsMove = false;
	
	/**
	 * View-space rectangle of the balloon from the last drawTitle call, used by isSelectedInform.
	 */
	private RectF m_oInformRect = new RectF();
	
	private Activity m_oActivity = null;
	
	/**
	 * Registers itself as touch listener and decodes all card and balloon bitmaps up front; an
	 * exception is printed and leaves slots not yet filled null.
	 */
	public MarkView(Activity oActivity, MarkFunc oListener){
		super(oActivity);
		
		m_oActivity = oActivity;
		m_oFunc = oListener;
		
		setOnTouchListener(this);
		
		try { 
			m_ozCardImage[0][0] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][1] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][2] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][3] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][4] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][5] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][6] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][7] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][8] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][9] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][10] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][11] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][12] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][13] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][14] = loadImage(R.drawable.map_mark_cardbm0);
			m_ozCardImage[0][15] = loadImage(R.drawable.map_mark_cardbm0);
			
			m_ozCardImage[1][0] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][1] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][2] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][3] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][4] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][5] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][6] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][7] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][8] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][9] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][10] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][11] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][12] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][13] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][14] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[1][15] = loadImage(R.drawable.map_mark_carddr0);

			m_ozCardImage[2][0] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][1] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][2] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][3] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][4] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][5] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][6] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][7] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][8] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][9] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][10] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][11] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][12] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][13] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][14] = loadImage(R.drawable.map_mark_carddr0);
			m_ozCardImage[2][15] = loadImage(R.drawable.map_mark_carddr0);

			m_ozInformImage[0] = loadImage(R.drawable.map_mark_bal);
			m_ozInformImage[1] = loadImage(R.drawable.map_mark_bac);
			m_ozInformImage[2] = loadImage(R.drawable.map_mark_bar);
			m_ozInformImage[3] = loadImage(R.drawable.map_mark_baarrow);
			m_ozInformImage[4] = loadImage(R.drawable.map_mark_bbutton);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Skips drawing when subview is set, animating and MapSubView.isRun is true; otherwise draws
	 * each mark at its projected point, then the balloon.
	 */
	@Override
	public void onDraw(Canvas oCanvas)
	{
		if (subview == null || !subview.isDoingAnim() || !MapSubView.isRun) {
			if (m_oFunc != null) {
				for (int i=0; i<m_ovMarkList.size(); i++) {
					oCanvas.save();
					MarkSign oMark = m_ovMarkList.elementAt(i);

					int[] wzScreen = Mapview.posToScreennavimark(oMark.getLong(), oMark.getLat());
					
					// A projection of (-1, -1) is treated as no position, and that mark is not
					// drawn.
					if (wzScreen[0] != -1 || wzScreen[1] != -1) {
						if (m_oSelectMark == oMark) {
							oCanvas.translate(wzScreen[0] + m_wOffsetX,
									wzScreen[1] + m_wOffsetY);
						} else {
							oCanvas.translate(wzScreen[0], wzScreen[1]);
						}
						if(subview.Is3DMode()) {
							// In 3D mode a mark whose point falls outside the 3D clip rectangle is
							// not drawn, and the balloon is hidden.
							if (subview.m3DClipRect.contains(wzScreen[0], wzScreen[1])) {
								oMark.draw(oCanvas);
								oCanvas.restore();
							} else {
								oCanvas.restore();
								hideInform();
							}
						} else {
							oMark.draw(oCanvas);
							oCanvas.restore();
						}
					}
				}

				// The balloon gets the same drag offset as the selected mark, so both are drawn
				// from the same point.
				if (m_bIsShowInform && m_oSelectMark != null) {
					// Like the marks, the balloon position is projected from the raw coordinates.
					int[] wzScreen = Mapview.posToScreennavimark(
							m_oSelectMark.getLong(),
							m_oSelectMark.getLat());

					oCanvas.save();
					oCanvas.translate(wzScreen[0] + m_wOffsetX,
							wzScreen[1] + m_wOffsetY);
					drawTitle(oCanvas, m_oSelectMark);
					oCanvas.restore();
				}
			}

			super.onDraw(oCanvas);
		}
	}

	/**
	 * Returns true for consumed events; a down that hits nothing and a move with no active drag
	 * return false.
	 */
	@Override
	public boolean onTouch(View oView, MotionEvent oEvent)
	{
		int wAction = oEvent.getAction();

		if (wAction == MotionEvent.ACTION_DOWN) {
			// A balloon hit with no selected mark falls through to the mark hit test below.
			if (isSelectedInform(oEvent.getX(), oEvent.getY())) {
				if(m_oSelectMark != null)
				{
					openMarkInfo(m_oSelectMark.m_oData);
					return true;
				}
			}
			int wSize = m_ovMarkList.size();
			for (int i=wSize-1; i>=0; i--) {
				MarkSign oMark = m_ovMarkList.elementAt(i);

				int[] wzScreen = Mapview.posToScreennavimark(oMark
						.getLong(), oMark.getLat());

				int wX = wzScreen[0];
				int wY = wzScreen[1];

				// isSelected receives the touch relative to the mark's projected anchor.
				if (oMark.isSelected(oEvent.getX() - wX, oEvent.getY() - wY)) {
					m_oSelectMark = oMark;
					m_wMidX = oEvent.getX();
					m_wMidY = oEvent.getY();
					m_bTouchDown = true;
					// A new thread per hit; run enables dragging after its second 100 ms sleep.
					Thread oThread = new Thread(this);
					oThread.start();
					return true;
				}
			}
		} else if (wAction == MotionEvent.ACTION_MOVE) {
			if (m_bMoveMark) {
				m_bIsMove = true;

				// The offset grows by each move's delta: last x 100, new x 110 gives +10.
				m_wOffsetX -= m_wMidX - oEvent.getX();
				m_wOffsetY -= m_wMidY - oEvent.getY();
				m_wMidX = oEvent.getX();
				m_wMidY = oEvent.getY();

				postInvalidate();
				return true;
			}
		} else if (wAction == MotionEvent.ACTION_UP) {
			if (m_bMoveMark && m_oSelectMark != null) {
				int[] wzScreen = Mapview.posToScreennavimark(m_oSelectMark.getLong(), m_oSelectMark.getLat());
				// Drop point is the projected position plus the drag offset truncated to int.
				int wX = wzScreen[0] + (int)m_wOffsetX;
				int wY = wzScreen[1] + (int)m_wOffsetY;

				if (m_bIsMove) {
					wY -= m_oSelectMark.getOffsetH();
				}
				
				MapSubView subView = Mapview.getSubView();
				int[] wzPos;
				// In 3D mode the screen point first goes through the renderer's projectToMap
				// before screenToPos.
				if (subView.Is3DMode()) {
					PointF pt = Mapview.getSubView().mRenderer.projectToMap(new PointF(wX, wY));
					
					wzPos = m_oFunc.screenToPos((int) pt.x, (int) pt.y);
				} else {
					wzPos = m_oFunc.screenToPos(wX, wY);
				}
				m_oSelectMark.setLong(wzPos[0]);
				m_oSelectMark.setLat(wzPos[1]);
				if (m_oListener != null) {
					m_oListener.onPosChange(m_oSelectMark.m_oData);
				}

				// Drag state is reset so the next touch starts fresh.
				m_wOffsetX = 0;
				m_wOffsetY = 0;
				m_bMoveMark = false;
				m_bIsMove = false;
				
				m_oSelectMark.startDownAnimation();
			}
			
			// Cleared on every up, so a run thread that wakes later does not enable dragging.
			m_bTouchDown = false;

			postInvalidate();
			return true;
		}
		return false;
	}

	void setEventListener(MarkListener oListener)
	{
		m_oListener = oListener;
	}

	/**
	 * A listener may supply the intent; if it returns null nothing opens. With no listener a
	 * default intent to MarkInform is built. The mark's data fields go in as extras with a 128x128
	 * PNG snapshot of the screen around the selected mark, card drawn over it; the activity starts
	 * only when a mark is selected.
	 */
	void openMarkInfo(MarkData oData)
	{
	
		if (oData == null)
		{
			return;
		}
		
		Intent oIntent = null;
		if (m_oListener != null)
		{
			oIntent = m_oListener.onGotoMarkInform(oData);
			
			if (oIntent == null)
			{
				return;
			}
		}
		
		if (oIntent == null)
		{
			oIntent = new Intent();
			oIntent.setClass(getContext(), MarkInform.class);
		}
		int wId = oIntent.getIntExtra(MARK_GO_ACTIVITY, 0);
		
		oIntent.putExtra("name", oData.m_sName);
		oIntent.putExtra("longitude", oData.m_wLong);
		oIntent.putExtra("latitude", oData.m_wLat);
		oIntent.putExtra("address", oData.m_sAddress);
		oIntent.putExtra("tel", oData.m_sTel);
		oIntent.putExtra("describe", oData.m_sDescribe);
		
		MarkSign oMarkSign = m_oSelectMark;
		if (oMarkSign != null)
		{
			Bitmap oCard = oMarkSign.getBitmap();
			
			int[] wzScreen = m_oFunc.posToScreen(oMarkSign.getLong(), oMarkSign.getLat());
			// Snapshot origin centers a 128-pixel square on the mark, raised by half the card
			// height: mark at (300, 400) with a 40 px card gives (236, 316).
			int x = wzScreen[0] - 64;
			int y = wzScreen[1] - 64;
			
			if (oCard != null)
			{
				y -= oCard.getHeight() / 2;
			}
			Bitmap oBg = m_oFunc.getScreenImage(x, y, 128, 128);
			Bitmap oImg = Bitmap.createBitmap(128, 128, oBg.getConfig());
			Canvas oCanvas = new Canvas(oImg);
			oCanvas.drawBitmap(oBg, 0, 0, null);
			if (oCard != null)
			{
				// x and y are reused as the card's shift inside the snapshot: a positive origin
				// becomes 0 unless the square overflows the view edge, then the overflow. Width
				// 320 and x 236 gives 364 > 320, so x = 44.
				if (x > 0)
				{
					if (x + 128 > getWidth())
					{
						x = x + 128 - getWidth();
					}
					else
					{
						x = 0;
					}
				}
				
				if (y > 0)
				{
					if (y + 128 > getHeight())
					{
						y = y + 128 - getHeight();
					}
					else
					{
						y = 0;
					}
				}
				oCanvas.drawBitmap(oCard, 64 - oCard.getWidth() / 2 + x, 64 - oCard.getHeight() / 2 + y, null);
			}
			
			if (oImg != null)
			{
				try {
					ByteArrayOutputStream oStream = new ByteArrayOutputStream();
					oImg.compress(Bitmap.CompressFormat.PNG, 100, oStream);
					oIntent.putExtra("simple_img", oStream.toByteArray());
					oStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Request code is the MARK_GO_ACTIVITY extra read earlier.
			m_oActivity.startActivityForResult(oIntent, wId);
		}
	}

	/**
	 * Draws the balloon above the canvas origin, which onDraw has moved to the mark point. It then
	 * stores the balloon's view rectangle for hit tests.
	 */
	private void drawTitle(Canvas oCanvas, MarkSign oMark)
	{
		Paint oPaint = new Paint();
		oPaint.setAntiAlias(true);
		oPaint.setColor(0xFFFFFFFF);

		String sTitle = oMark.getTitle();

		float wWidth;
		oPaint.setTextSize(18);

		// Width is text width plus 80, at least 130, rounded up to even: text 100 gives 180, text
		// 40 gives 130, 131.5 becomes 132.
		wWidth = oPaint.measureText(sTitle) + 65 + 15;
		if (wWidth < 130)
		{
			wWidth = 130;
		}

		// 폭을 짝수 정수로 맞춤
		int iwWidth = (int)wWidth;
		if ((iwWidth % 2) != 0)
		{
			iwWidth += 1;
		}
		wWidth = iwWidth;

		float wX = -(iwWidth / 2);

		float wY = -(m_wInformTop + m_ozInformImage[3].getHeight());

		float xl = 0;
		float xr = 0;

		// Middle tiles are laid outward from both sides of the arrow until half the width is
		// covered; xl and xr end at the outermost tiles and stay 0 if none are drawn.
		for (int i = 0; i < wWidth /2 - m_ozInformImage[3].getWidth()/2; i += m_ozInformImage[1].getWidth())
		{
			xl = -m_ozInformImage[3].getWidth() / 2 - i - m_ozInformImage[1].getWidth();
			xr = m_ozInformImage[3].getWidth() / 2 + i;

			oCanvas.drawBitmap(m_ozInformImage[1], xl, wY, null);
			oCanvas.drawBitmap(m_ozInformImage[1], xr, wY, null);
		}
		oCanvas.drawBitmap(m_ozInformImage[0], xl - m_ozInformImage[0].getWidth(), wY, null);
		oCanvas.drawBitmap(m_ozInformImage[2], m_ozInformImage[1].getWidth() + xr, wY, null);
		oCanvas.drawBitmap(m_ozInformImage[3], -m_ozInformImage[3].getWidth()/2, wY, null);

		Paint.FontMetrics oMetrics = oPaint.getFontMetrics();
		// ascent is negative, so (capHeight - (ascent + descent)) / 2 centers the text baseline
		// within the left piece's height.
		float fHeight = (oMetrics.ascent + oMetrics.descent);

		oCanvas.drawText(sTitle, m_ozInformImage[0].getWidth() + wX, (m_ozInformImage[0].getHeight() - fHeight) / 2 + wY, oPaint);
		
		oCanvas.drawBitmap(m_ozInformImage[4], (wX + wWidth - m_ozInformImage[4].getWidth()), wY, null);

		int[] wzScreen = Mapview.posToScreennavimark(m_oSelectMark
				.getLong(), m_oSelectMark.getLat());

		int wMidX = wzScreen[0];
		int wMidY = wzScreen[1];
		// The rectangle adds the mark's projected point to the drawing offsets but not the drag
		// offset.
		m_oInformRect.left = (wX + wMidX);
		m_oInformRect.top = (wY + wMidY);
		m_oInformRect.right = (wX + wWidth + wMidX);
		m_oInformRect.bottom = m_ozInformImage[0].getHeight() + wY + wMidY;
	}

	protected boolean isSelectedInform(float wX, float wY)
	{
		// False while the balloon is hidden; left and top are inclusive, right exclusive, bottom
		// inclusive.
		return (m_bIsShowInform && wX >= m_oInformRect.left && wX < m_oInformRect.right && wY >= m_oInformRect.top && wY <= m_oInformRect.bottom);
	}

	/**
	 * The new mark becomes the selection. The type picks a card row; any other type uses the
	 * bitmap from setCurImage. m_wInformTop is one shared value, so the last added mark's card
	 * height sets the balloon height for all.
	 */
	void addMark(MarkData oData, int wType, boolean bUseAnimation, MapSubView view, MapView mapview)
	{
		MarkSign oMark = new MarkSign(this, oData);
		subview = view;
		Mapview = mapview;
		if (oMark != null)
		{
			m_oSelectMark = oMark;
			if (wType == TYPE_RED) {
				oMark.setImage(m_ozCardImage[0]);
				if (m_ozCardImage[0][0] != null)
					m_wInformTop = m_ozCardImage[0][0].getHeight() + m_wInformSpace;
			} else if (wType == TYPE_GREEN) {
				oMark.setImage(m_ozCardImage[1]);
				if (m_ozCardImage[1][0] != null)
					m_wInformTop = m_ozCardImage[1][0].getHeight() + m_wInformSpace;
			} else if (wType == TYPE_BLUE) {
				oMark.setImage(m_ozCardImage[2]);
				if (m_ozCardImage[2][0] != null)
					m_wInformTop = m_ozCardImage[2][0].getHeight() + m_wInformSpace;
			} else {
			oMark.setImage(m_oDefaultImage);
			if (m_oDefaultImage != null)
				m_wInformTop = m_oDefaultImage.getHeight() + m_wInformSpace;
			}
			
			m_ovMarkList.add(oMark);
			postInvalidate();
		}
	}

	void setCurImage(Bitmap oImg)
	{
		m_oDefaultImage = oImg;
	}
	
	void clearMark()
	{
		// Selection is cleared only if it belongs to this list, because the static field may hold
		// another instance's mark.
		if (m_ovMarkList.contains(m_oSelectMark)) {
			m_oSelectMark = null;
		}
		m_bIsShowInform = false;
		m_ovMarkList.clear();
	}

	void deleteMark(MarkData oMark)
	{
		if (oMark != null)
		{
			for (int i=0; i<m_ovMarkList.size(); i++)
			{
				MarkSign oSignMark = m_ovMarkList.elementAt(i);
				// Matches by MarkData identity and removes only the first match.
				if (oSignMark.m_oData == oMark)
				{
					if (m_oSelectMark == oSignMark) {
						m_oSelectMark = null;
					}
					
					m_ovMarkList.remove(oSignMark);
					return;
				}
			}
		}
	}

	void showInform(){
		m_bIsShowInform = true;
	}

	void hideInform(){
		m_bIsShowInform = false;
	}
	
	boolean isShowInform(){
		return m_bIsShowInform;
	}
	
	private Bitmap loadImage(int resId) throws Exception
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
		
		return bitmap;
	}
	
	void setInformSpace(int wHeight)
	{
		// Trace: top 50, space 0, new space 10: top becomes 50, then 40.
		m_wInformTop -= m_wInformSpace;
		m_wInformSpace = wHeight;
		m_wInformTop -= m_wInformSpace;
	}
	
	// 터치가 유지되면 두 번째 대기 후 마크를 이동 가능 상태로 전환
	@Override
	public void run()
	{
		// Sleeps 100 ms per pass and acts on the second pass. It enables dragging only when the
		// mark's data allows moving and the touch is still down, then returns; an exception also
		// ends it.
		int wCount = 0;
		while (true)
		{
			wCount++;
			try
			{
				Thread.sleep(100);
				
				if (wCount > 1)
				{
					if (m_oSelectMark != null)
					{
						if (m_oSelectMark.getMarkData().m_bCanMove)
						{
							if (m_bTouchDown)
							{
								m_bMoveMark = true;
								hideInform();
								m_oSelectMark.startUpAnimation(30);
							}
						}
					}
					else
					{
						return;
					}
					return;
				}
			}catch (Exception e) {
				return;
			}
		}
	}
	
	void removeCurMark()
	{
		// Requires a selected mark, which is dereferenced here.
		deleteMark(m_oSelectMark.m_oData);
		m_oSelectMark = null;
		m_bIsShowInform = false;
	}
	
	/**
	 * Drops all card and balloon bitmap references and the arrays themselves; addMark with a card
	 * type and drawTitle index these arrays, so neither can follow.
	 */
	void clearIcon() 
	{
		if (m_ozCardImage != null) {
			for (int i=0; i<m_ozCardImage.length; i++) {
				if (m_ozCardImage[i] != null) {
					for (int j=0; j<m_ozCardImage[i].length; j++) {
						m_ozCardImage[i][j] = null;
					}
				}
				m_ozCardImage[i] = null;
			}
		}
		m_ozCardImage = null;
		
		if (m_ozInformImage != null) {
			for (int i=0; i<m_ozInformImage.length; i++) {
				m_ozInformImage[i] = null;
			}
		}
		m_ozInformImage = null;
	}
	
}
