/*
 * Spinning loading indicator: a timer thread posts an invalidate every 30 ms, and each draw turns
 * the shared bitmap 5 more degrees about its center. The timer starts in the constructor, is
 * cancelled on detach and restarted on reattach.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.lorlalio.india.naviten.R;

public class LoadingImgView extends View {
    /**
     * Decoded once and shared by all instances.
     */
    static Bitmap loadingImg;
    private Matrix matrix;
    /**
     * Holds the most recently started timer of any instance.
     */
    public static Timer timer;
    private Timer drawTimer;
    int angle;
    Context context;

    public LoadingImgView(Context context, AttributeSet attrs){
    	this(context);
    }
    
	public LoadingImgView(Context context) {
		super(context);
		if(loadingImg == null){
			loadingImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icn_loading);
		}
		
		matrix = new Matrix();

        startDrawTimer();
	}

	private void startDrawTimer() {
        timer = new Timer();
        drawTimer = timer;
        TimerTask timerTask = new TimerTask() {
            public void run() {
                postInvalidate();
            }
        };
        timer.schedule(timerTask, 0, 30);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (drawTimer == null) {
			startDrawTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (drawTimer != null) {
			drawTimer.cancel();
			drawTimer = null;
		}
		super.onDetachedFromWindow();
	}

	long splashtime;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(splashtime == 0){
			splashtime = System.currentTimeMillis();
		}
		// The image stays unturned for the first 50 ms after the first draw. After that, at one
		// draw per 30 ms, a full turn takes 72 draws, about 2.2 s.
		if(System.currentTimeMillis() - splashtime >50 ){
    		matrix.postRotate(5, loadingImg.getWidth()/2, loadingImg.getHeight()/2);
		}
		canvas.drawBitmap(loadingImg, matrix, null);
	}
}
