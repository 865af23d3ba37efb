/*
 * Lays rows out itself: onLayout builds them fresh from the adapter, starting at mFirstPosition,
 * each a third of the width, with no pixel scrolling. Every change of adapter, data, width or
 * selection goes through refill, which flags a rebuild and requests layout. Touch handling turns
 * horizontal drag distance into a whole number of rows, counted from the position held at touch
 * down.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A list laid out left to right, three rows to a screen width. setSelection scrolls a row to the
 * left edge; dragging scrolls row by row and tells the scroll listeners, also when it reaches
 * either end; a tap clicks the row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		public void onScroll();

		/**
		 * A drag has reached the first row (direction 0) or the last row (direction 1).
		 */
		public void reachToResult(int direction);
	}

	private static final int ROWS_ON_SCREEN = 3;

	private ListAdapter mAdapter;
	private int mScreenWidth = 0;
	private int mFirstPosition = 0;
	/**
	 * Set by refill and cleared in onLayout. A layout pass with neither this flag nor a size
	 * change keeps the current rows.
	 */
	private boolean mNeedFill = true;
	private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
	private float mDownX;
	private int mDownFirst;
	private boolean mMoved;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mFirstPosition = 0;
		refill();
	}

	public void setScreenWidth(int width) {
		mScreenWidth = width;
		refill();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mScrollListeners.add(listener);
	}

	@Override
	public View getSelectedView() {
		return getSelectedView(mFirstPosition);
	}

	/**
	 * The row shown for the adapter position, or null when it is not on screen.
	 */
	public View getSelectedView(int position) {
		int index = position - mFirstPosition;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	public void setSelection(int position) {
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		// Clamps to 0..count-1. With an empty or missing adapter, count - 1 is -1 and max turns it
		// into 0.
		mFirstPosition = Math.max(0, Math.min(position, count - 1));
		refill();
	}

	private void refill() {
		mNeedFill = true;
		requestLayout();
		invalidate();
	}

	private int getRowWidth() {
		int width = mScreenWidth > 0 ? mScreenWidth : getWidth();
		// Example: width 480 gives rows of 160. max keeps the divisor at least 1 for the touch
		// math while the view has no width yet.
		return Math.max(1, width / ROWS_ON_SCREEN);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mNeedFill && !changed) {
			return;
		}
		mNeedFill = false;
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int rowWidth = getRowWidth();
		int height = bottom - top;
		int x = 0;
		// Stops once the next row would start at or past the right edge. Example: with width 480,
		// rows go at x 0, 160 and 320, and x 480 ends the loop. getView gets null, so no view is
		// reused.
		for (int i = mFirstPosition; i < mAdapter.getCount() && x < right - left; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(rowWidth, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + rowWidth, height);
			x += rowWidth;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownFirst = mFirstPosition;
			mMoved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero. Dragging 350 px left with 160 px rows gives 2, so
			// the first row becomes the one two after the row shown at touch down; a drag to the
			// right gives a negative count.
			int rows = (int) ((mDownX - event.getX()) / getRowWidth());
			// Once a row boundary has been crossed, mMoved stays set. Dragging back under one row
			// still resets the position, and the lift is not taken as a tap.
			if (rows != 0 || mMoved) {
				mMoved = true;
				int first = mFirstPosition;
				setSelection(mDownFirst + rows);
				// Listeners hear only of real changes, so holding at an end does not repeat the
				// report.
				if (first != mFirstPosition) {
					int last = mAdapter != null ? mAdapter.getCount() - 1 : 0;
					for (OnScrollListener listener : mScrollListeners) {
						listener.onScroll();
						if (mFirstPosition == 0 || mFirstPosition == last) {
							listener.reachToResult(mFirstPosition == 0 ? 0 : 1);
						}
					}
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				// The tapped row is found from x alone, then offset by mFirstPosition. Example: x
				// 400 with 160 px rows is child index 2.
				int index = (int) (event.getX() / getRowWidth());
				View child = index < getChildCount() ? getChildAt(index) : null;
				if (child != null) {
					int position = mFirstPosition + index;
					performItemClick(child, position, mAdapter.getItemId(position));
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
