/*
 * Image view that watches two-finger gestures and calls its OnMoveListener when, within one touch,
 * the finger gap has both grown and shrunk by more than 450 pixels. onTouchEvent measures the gap
 * on each move and passes the change to touchMatch, which keeps a running total per direction.
 * Lifting any finger clears all state through clearTouch. Every event except a baseline move is
 * still passed on to ImageView.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 
 * {@link GestureRecognitionView} 显示视图<br>
 * 
 */

public class GestureRecognitionView extends ImageView {

	// 手势监听
	private OnMoveListener mOnMoveListener;
	// 是否有两个点击左右
	private boolean mIsMutiTouch = false;
	// 上次点击的距离
	private int mLastDistance = 0;
	// 超出范围距离视为有效滑动
	private static final float TOUCHDISTANCE = 450;

	// 标志点击时是否需要进行动作:放大(手势缩小)
	private boolean mZoomIn = false;
	// 缩小(手势放大)
	private boolean mZoomOut = false;
	// 当前动作
	private int mCurrentFlag = 0;

	// 手势缩小的距离
	private float mFZoomIn = 0;
	// 手势放大的距离
	private float mFZoomOut = 0;

    /**
     * <p>
     * {@link OnMoveListener}移动事件监听
     * </p>
     * <br>
     */
	public interface OnMoveListener {

		public void onMove();
	}

	public GestureRecognitionView(Context context) {
		super(context);

	}

    /**
     * <p>
     * {@link setOnMoveListener}移动监听
     * </p>
     * <br>
     * 
     * @param listener
     *            移动响应监听
     */

	public void setOnMoveListener(OnMoveListener listener) {
		this.mOnMoveListener = listener;
	}

    /**
     * <p>
     * {@link onTouchEvent}监听两个手指的点击处理
     * </p>
     * <br>
     * 
     * @param event
     *            触屏动作<br>
     */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		switch (actionCode) {
		case MotionEvent.ACTION_POINTER_DOWN:
			mIsMutiTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsMutiTouch) {
				float x0 = event.getX();
				float y0 = event.getY();
				float x1 = event.getX(1);
				float y1 = event.getY(1);

				double X = x0 - x1;
				double Y = y0 - y1;
				// Gap between the first two pointers, truncated to whole pixels; for example dx
				// 300 and dy 400 give 500.
				int distance = (int) Math.sqrt(X * X + Y * Y);

				// A zero gap also counts as no baseline, so this move only stores the gap and
				// returns false without reaching the base class.
				if (0 == mLastDistance) {
					mLastDistance = distance;
					return false;
				}

				int diffDistance = distance - mLastDistance;
				mLastDistance = distance;
				if (null != mOnMoveListener && touchMatch(diffDistance)) {
					mOnMoveListener.onMove();

				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lifting ends the gesture, so a new baseline is taken on the next
			// two-finger move.
			clearTouch();
			break;
		}

		return super.onTouchEvent(event);
	}

    /**
     * <p>
     * {@link touchMatch} 累计两指距离变化，放大与缩小都超出范围时返回true
     * </p>
     * 
     * @param dDistance 两指距离的变化量<br>
     */

	private boolean touchMatch(float dDistance) {
		// Spreading adds to mFZoomIn and resets mFZoomOut, and pinching does the reverse, so each
		// total covers only the current run in one direction. Once a run passes 450, its flag
		// stays set until both flags are set; the call then returns true and clears them. Example:
		// spread 200 then 300 (total 500, flag set), then pinch 250 and 250 (total 500, flag set)
		// returns true on that last step.
		boolean bCanMove = false;

		// 放大
		if (dDistance > 0) {
			if (-1 == mCurrentFlag) {
				if (mFZoomOut > TOUCHDISTANCE) {
					mZoomOut = true;
				}
			}
			mFZoomOut = 0;
			mCurrentFlag = 1;
			mFZoomIn += dDistance;
			if (mFZoomIn > TOUCHDISTANCE) {
				mZoomIn = true;
			}
		} else if (dDistance < 0) {
			if (1 == mCurrentFlag) {
				if (mFZoomIn > TOUCHDISTANCE) {
					mZoomIn = true;
				}
			}
			mFZoomIn = 0;
			mCurrentFlag = -1;
			mFZoomOut += (-dDistance);
			if (mFZoomOut > TOUCHDISTANCE) {
				mZoomOut = true;
			}
		} else {
			mCurrentFlag = 0;
			if (mFZoomIn > TOUCHDISTANCE) {
				mZoomIn = true;
			}
			if (mFZoomOut > TOUCHDISTANCE) {
				mZoomOut = true;
			}
		}

		if (mZoomIn && mZoomOut) {
			bCanMove = true;
			mZoomIn = false;
			mZoomOut = false;
		}
		return bCanMove;
	}

    /**
     * <p>
     * {@link clearTouch} 重置手指点击状态
     * </p>
     * <br>
     */

	private void clearTouch() {
		mIsMutiTouch = false;
		mLastDistance = 0;
		clearFlag();
	}

    /**
     * <p>
     * {@link clearFlag} 重置手指点击状态
     * </p>
     * <br>
     */

	private void clearFlag() {
		mZoomIn = false;
		mZoomOut = false;
		mCurrentFlag = 0;
		mFZoomIn = 0;
		mFZoomOut = 0;
	}
}
