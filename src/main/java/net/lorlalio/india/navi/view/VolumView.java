/*
 * Shows a panel that hides itself after staying visible for a while. A background thread wakes
 * each second, counts seconds while the view is visible, and posts hide to the UI thread once the
 * count passes m_wDelay. Detaching the view stops the thread and attaching restarts it.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class VolumView extends RelativeLayout implements Runnable {
	private Context mContext;
	private volatile boolean isRunning;
	private Thread thread;
	private int m_wDelay = 5;
	private int m_wTimer = 0;
	private boolean m_bIsUseAnimation = true;

	public VolumView(Context context) {
		super(context);
		mContext = context;

		setVisibility(View.INVISIBLE);


		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Starts no thread, and onAttachedToWindow restarts one only when thread is non-null, so views
	 * built this way never auto-hide.
	 */
	public VolumView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	boolean isVisible() {
		return getVisibility() == View.VISIBLE ? true : false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (thread != null && !isRunning) {
			isRunning = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag and interrupting the sleep makes run leave its loop.
		isRunning = false;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				Thread.sleep(1000);

				if (getVisibility() == View.VISIBLE && m_wDelay > 0) {
					m_wTimer++;
					// With m_wDelay 5, hide is posted on the sixth visible tick. The counter keeps
					// its value while the view is hidden.
					if (m_wTimer > m_wDelay) {
						boolean bIsHide = true;
						if (bIsHide) {
							// Visibility must change on the UI thread, so hide is posted rather
							// than called here.
							post(new Runnable() {
								@Override
								public void run() {
									hide();
								}
							});
						}
						m_wTimer = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void hide() {
		if (getVisibility() == View.VISIBLE) {
			if (m_bIsUseAnimation) {
				final Animation oAnim = new AlphaAnimation(1, 0);
				oAnim.setDuration(500);
				startAnimation(oAnim);
			}

			setVisibility(View.INVISIBLE);

		}
	}

}
