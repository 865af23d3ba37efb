/*
 * Shows a row of four map control buttons on a plate background and turns touches on them into
 * onTouchDown and onTouchUp calls on a MapToolbarListener. The constructor builds the buttons,
 * loads the images, hides the bar and starts a background repeat thread. onTouch then presses a
 * button and reports it, and the repeat thread keeps calling onTouchDown while that button stays
 * pressed. A button's index and its id differ: m_wzButtonId maps index i to the id that the
 * listener receives and that setButtonEnable accepts. onAppStopped clears isRunning, which ends
 * the repeat loop.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import net.lorlalio.android.map.R;

public class MapToolbar extends LinearLayout implements Runnable, View.OnTouchListener {

	/**
	 * Set from the width of the button bitmap in initButtonIcon and stays 0 if that bitmap does
	 * not decode. It is both the button layout width and the horizontal touch bound in onTouch.
	 */
	private int buttonWidth ;
	/**
	 * The 62 default survives only when the button bitmap is missing; it is also the vertical
	 * touch bound in onTouch, and getBarHeight adds 10 to it.
	 */
	private int buttonHeight = 62;
	
	public static final short BUTTON_ENLARGE = 0;
	public static final short BUTTON_REDUSE = 1;
	public static final short BUTTON_CLOCKWISE = 2;
	public static final short BUTTON_CONTRAROTATE = 3;
	
	/**
	 * Id for each button index: button 0 reports BUTTON_CONTRAROTATE, 1 BUTTON_ENLARGE, 2
	 * BUTTON_REDUSE and 3 BUTTON_CLOCKWISE. This array and m_ozButton must keep the same length
	 * and order.
	 */
	private int[] m_wzButtonId = new int[] {BUTTON_CONTRAROTATE,BUTTON_ENLARGE,BUTTON_REDUSE, BUTTON_CLOCKWISE};
	public static String RES_NAME_PREFIX = "map_toolbar_";
	private Button[] m_ozButton = new Button[4];

	private MapToolbarListener m_oToolBarEvent = null;
	private int m_wTimer = 0;
	private boolean m_bIsUseAnimation = false;
	private int m_wDelay = 5;
	/**
	 * Three slices of the plate bitmap (left cap, middle strip, right cap) and where each goes,
	 * both filled in onSizeChanged.
	 */
	private Rect[] m_ozSrcRect = new Rect[3];
	private Rect[] m_ozDecRect = new Rect[3];
	private Bitmap m_oImg = null;
	private BitmapDrawable[] buttonDrawble;
	/**
	 * Last button that onTouch saw, kept so onTouchUp can still be sent when the finger slides off
	 * it; then reset to null and -1.
	 */
	private Button touchedButton;
	private int touchedId;
	/**
	 * Lock that the repeat thread holds across each sleep and scan.
	 */
	private Object syncObj = new Object();
	/**
	 * Builds the buttons, loads the background plate and starts the
	 * long-press repeat thread. The toolbar starts invisible.
	 */
	MapToolbar(Context oContext) {
		super(oContext);

		initButton();
		// A LinearLayout, like any ViewGroup, skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		try {
			m_oImg = loadBitmap(R.drawable.map_toolbar_maptool_plate);
		} catch (Exception e) {
		}
		// The bar stays hidden until show() or responseClick makes it visible.
		setVisibility(View.INVISIBLE);
		// Set before the threads start so the repeat loop runs from its first check.
		isRunning = true;
		thread = new Thread(this);
		thread.start();
		doLongTimeDownThread = new DoLangTimeDownThread();
		doLongTimeDownThread.start();
	}
	private Bitmap loadBitmap(int resId){
		Bitmap bitmap =null;
		bitmap= BitmapFactory.decodeResource(getContext().getResources(),resId);
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Cuts the plate into a 30 px left cap, a middle strip from x 30 to 50 and a 30 px right
		// cap. It then maps the caps to 30 dp ends with the strip stretched between them: at
		// density 1.5 and width 300 the targets are 0-45, 45-255 and 255-300. This relies on
		// m_oImg having been decoded in the constructor.
		m_ozSrcRect[0] = new Rect(0, 0, 30, m_oImg.getHeight());
		m_ozSrcRect[1] = new Rect(30, 0, 50, m_oImg.getHeight());
		m_ozSrcRect[2] = new Rect(m_oImg.getWidth() - 30, 0, m_oImg.getWidth(), m_oImg.getHeight());

		// destination rects
		m_ozDecRect[0] = new Rect(0, 0, getPixel(30), m_oImg.getHeight());
		m_ozDecRect[1] = new Rect(getPixel(30), 0, getWidth() - getPixel(30),
				m_oImg.getHeight());
		m_ozDecRect[2] = new Rect(getWidth() - getPixel(30), 0, getWidth(), m_oImg
				.getHeight());

		// Insets the buttons 10 dp from the left and 12 dp from the top, which is 15 px and 18 px
		// at density 1.5.
		this.setPadding(getPixel(10), getPixel(12), 0, 0);

	}

	private int getPixel(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 1.33 gives
		// 39.9 + 0.5 = 40.4, so 40.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas oCanvas) {
		if (m_oImg != null) {
			for(int i = 0;i<3;i++){}
		}

		super.onDraw(oCanvas);
	}

	/**
	 * Creates the four buttons with their state backgrounds.
	 */
	private void initButton() {

		// Slot i becomes the background of button i.
		StateListDrawable[] ozState = new StateListDrawable[4];
		try {
			initButtonIcon();
			ozState[0] = new StateListDrawable();
			// StateListDrawable uses the first state set that matches, so selected wins over
			// pressed, and the empty set must come last because it matches any state.
			ozState[0].addState(new int[] { android.R.attr.state_selected },
					buttonDrawble[9]);
			ozState[0].addState(new int[] { android.R.attr.state_pressed },
					buttonDrawble[10]);
			ozState[0].addState(new int[] { android.R.attr.state_enabled },
					buttonDrawble[11]);
			ozState[0].addState(new int[] {}, buttonDrawble[9]);

			ozState[1] = new StateListDrawable(); 
			ozState[1].addState(new int[] { android.R.attr.state_selected },
					buttonDrawble[3]);
			ozState[1].addState(new int[] { android.R.attr.state_pressed },
					buttonDrawble[4]);
			ozState[1].addState(new int[] { android.R.attr.state_enabled },
					buttonDrawble[5]);
			ozState[1].addState(new int[] {}, buttonDrawble[4]);

			ozState[2] = new StateListDrawable();
			ozState[2].addState(new int[] { android.R.attr.state_selected },
					buttonDrawble[6]);
			ozState[2].addState(new int[] { android.R.attr.state_pressed },
					buttonDrawble[7]);
			ozState[2].addState(new int[] { android.R.attr.state_enabled },
					buttonDrawble[8]);
			ozState[2].addState(new int[] {}, buttonDrawble[7]);

			ozState[3] = new StateListDrawable();
			ozState[3].addState(new int[] { android.R.attr.state_selected },
					buttonDrawble[0]);
			ozState[3].addState(new int[] { android.R.attr.state_pressed },
					buttonDrawble[1]);
			ozState[3].addState(new int[] { android.R.attr.state_enabled },
					buttonDrawble[2]);
			ozState[3].addState(new int[] {}, buttonDrawble[0]);

		} catch (Exception e) {
		}

		// Built after initButtonIcon so that buttonWidth and buttonHeight already hold the bitmap
		// size; all four buttons share these params.
		LinearLayout.LayoutParams layou = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight);
		// The buttons share their images, so each shows a sign for its id.
		String[] szSign = new String[] {"+", "-", "\u21bb", "\u21ba"};
		for (int i = 0; i < m_ozButton.length; i++) {
			m_ozButton[i] = new Button(getContext());
			// The sign is chosen by id, not by index: button 0 has id 3 and so shows szSign[3].
			m_ozButton[i].setText(szSign[m_wzButtonId[i]]);
			m_ozButton[i].setLongClickable(true);
			m_ozButton[i].setOnTouchListener(this);
			// Not focusable, so pressing a button never moves focus onto it.
			m_ozButton[i].setFocusable(false);
			m_ozButton[i].setClickable(true);
			m_ozButton[i].setBackgroundDrawable(ozState[i]);
			addView(m_ozButton[i], layou);
		}
	}
	/*
	 * Loads the button drawables and takes the button size from the bitmap.
	 */
	private void initButtonIcon(){
		// Twelve slots, three per button for selected, pressed and enabled. Every triple loads the
		// same two bitmaps, btn_left and btn_left_pressed.
		buttonDrawble = new BitmapDrawable[12];
		try{
			buttonDrawble[0] = new BitmapDrawable(
					loadBitmap(R.drawable.btn_left) );
			buttonDrawble[1] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left_pressed) );
			buttonDrawble[2] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left) );

			buttonDrawble[3] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left));
			buttonDrawble[4] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left_pressed));
			buttonDrawble[5] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left));

			buttonDrawble[6] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left) );
			buttonDrawble[7] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left_pressed) );
			buttonDrawble[8] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left) );

			buttonDrawble[9] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left) );
			buttonDrawble[10] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left_pressed) );
			buttonDrawble[11] = new BitmapDrawable(loadBitmap(
					R.drawable.btn_left) );
			// Decoded once more only to read its size. An exception anywhere in this block is
			// printed and leaves the later slots null.
			Bitmap btn = loadBitmap(R.drawable.btn_left);
			if(btn != null){
				buttonWidth = btn.getWidth();
				buttonHeight = btn.getHeight();
			}
			
		}catch(Exception ce){
			ce.printStackTrace();
		}
	}

	/**
	 * 
	 * @param oEvent
	 *            ToolBarListener interface
	 */
	void setEventListener(MapToolbarListener oEvent) {
		m_oToolBarEvent = oEvent;
	}

	void show() {
		// Fades in only from INVISIBLE and only when animation is on; a GONE bar is left as it is.
		if (this.getVisibility() == View.INVISIBLE) {
			if (m_bIsUseAnimation) {
				Animation oAnim = new AlphaAnimation(0, 1);
				oAnim.setDuration((long) 500);
				startAnimation(oAnim);
			}
			setVisibility(View.VISIBLE);
		}
		// Reset on every call, even when the bar is already visible.
		m_wTimer = 0;
	}
	
	void responseClick(){
		// Toggles without animation; a GONE bar is left unchanged.
		if(getVisibility()== View.INVISIBLE){
			setVisibility(View.VISIBLE);
		} else if(getVisibility()== View.VISIBLE){
			setVisibility(View.INVISIBLE);
		}
	}

	void hide() {
		if (this.getVisibility() == View.VISIBLE) {
			if (m_bIsUseAnimation) {
				Animation oAnim = new AlphaAnimation(1, 0);
				oAnim.setDuration((long) 500);
				startAnimation(oAnim);
			}
			setVisibility(View.INVISIBLE);
		}
	}

	void setUseAnimation(boolean bUse) {
		m_bIsUseAnimation = bUse;
	}

	boolean isUseAnimation() {
		return m_bIsUseAnimation;
	}

	void setShowTime(int wTime) {
		m_wDelay = wTime;
	}

	boolean isVisible() {
		return this.getVisibility() == VISIBLE;
	}
	
	@Override
	public void run() {
	}

	@Override
	public boolean onTouch(View oView, MotionEvent event) {
		if (m_oToolBarEvent != null){
			// getX and getY are relative to the touched button, so this checks whether the finger
			// has left a buttonWidth by buttonHeight box; with a width of 60, x = 75 is outside.
			// The held button is then released, onTouchUp is sent, and the event is not consumed.
			if(((event.getX()<0)
					||(event.getX()>buttonWidth )||
					(event.getY()<0 )||(event.getY()>buttonHeight))){
				if(touchedButton != null){
					touchedButton.setPressed(false);
					m_oToolBarEvent.onTouchUp(touchedId);
					touchedId = -1;
					touchedButton = null;
				}
				return false;
			}
			for (int i = 0; i < m_ozButton.length; i++) {
				if (m_ozButton[i] == oView) {
					touchedButton = m_ozButton[i];
					touchedId = m_wzButtonId[i];
					// Every touch on a button brings the bar back into view.
					show();
					int wAction = event.getAction();
					if (wAction == MotionEvent.ACTION_DOWN) {
						m_ozButton[i].setPressed(true);
						m_oToolBarEvent.onTouchDown(m_wzButtonId[i]);
						// Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the pressed state.
						// The repeat thread keeps firing as long as isPressed() stays true.
						doLongTimeDownThread.ButtonDownNotify();
					} else if (wAction == MotionEvent.ACTION_UP
							|| wAction == MotionEvent.ACTION_CANCEL) {
						m_ozButton[i].setPressed(false);
						m_oToolBarEvent.onTouchUp(m_wzButtonId[i]);
					}
					break;
				}
			}
			return true;
		}
		// With no listener, touches are still consumed, but no button's pressed state changes
		// here.
		return true;
	}
	/**
	 * Enables or disables the button with the given id.
	 * @param wButtonId
	 * @param bEnable
	 */
	void setButtonEnable(int wButtonId, boolean bEnable) {
		for (int i = 0; i < m_wzButtonId.length; i++) {
			if (m_wzButtonId[i] == wButtonId) {
				m_ozButton[i].setEnabled(bEnable);
				// Clearing the pressed state on disable also stops the repeat thread from firing
				// onTouchDown for that button.
				if (bEnable == false && m_ozButton[i].isPressed()) {
					m_ozButton[i].setPressed(false);
				}
			}
		}
	}

	boolean isButtonEnable(int wButtonId) {
		for (int i = 0; i < m_wzButtonId.length; i++) {
			if (m_wzButtonId[i] == wButtonId) {
				return m_ozButton[i].isEnabled();
			}
		}
		// An unknown id reads as disabled.
		return false;
	}

	/**
	 * Repeats onTouchDown while a button stays pressed.
	 */
	class DoLangTimeDownThread extends Thread {

		/**
		 * True when the last scan found no pressed button; it picks the length of the next sleep.
		 */
		private boolean noButtonDownFlag = true;

		@Override
		public void run() {

			try {

				while (isRunning) {
					// Sleeps 500 ms while idle and 250 ms after a press was found, so the first
					// repeat comes up to 500 ms after ACTION_DOWN and the rest every 250 ms. Each
					// pass fires only for the first pressed button in array order. The listener is
					// called from this thread, not the UI thread.
					synchronized (syncObj) {
						if (noButtonDownFlag) {
							sleep(500);
						} else {
							sleep(250);
						}
						noButtonDownFlag = true;
						for (int i = 0; i < m_ozButton.length; i++) {
							if (m_ozButton[i].isPressed()) {
								m_oToolBarEvent.onTouchDown(m_wzButtonId[i]);
								noButtonDownFlag = false;
								break;
							}
						}
					}
				}
			} catch (Exception ce) {
				// The catch sits outside the loop, so any exception, such as an interrupt during
				// sleep, ends repeating for good.
				ce.printStackTrace();
			}
		}

		public void ButtonDownNotify() {
		}
	}

	private DoLangTimeDownThread doLongTimeDownThread;
	private Thread thread;
	/**
	 * volatile so the repeat thread sees the false that onAppStopped writes from another thread.
	 */
	private volatile boolean isRunning = true;
	/**
	 * Releases the thread reference and the button drawables.
	 */
	public void onAppStopped(){
		if(thread != null){
			// The repeat loop ends after its current pass. This runs only while thread is still
			// set, so a second call skips it.
			isRunning = false;
			thread = null;
		}

		if(buttonDrawble != null){
		for(int i =0; i <buttonDrawble.length;i++){
			buttonDrawble[i] = null;
		}
		buttonDrawble = null;
		}
		
		
	}
	public int getBarHeight(){
		// With no button bitmap this is 62 + 10 = 72.
		return buttonHeight+10;
	}
}
