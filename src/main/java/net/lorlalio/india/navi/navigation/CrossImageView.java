/*
 * Shows a junction image and a direction image inside one inflated layout, meant to be shown one
 * at a time. The constructor inflates the layout, and init must then look up both image views and
 * attach click handlers; until init runs, every image and show call returns without effect because
 * the views are null. Tapping either image swaps it for the other and tells the view's processor
 * through setClickCrossImage(true). Every view change is posted to the view's UI message queue, so
 * a caller on any thread sees the effect only later.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.lorlalio.india.naviten.R;

public class CrossImageView {
	private LinearLayout crossImageLayout = null;
	private ImageView crossImgView = null;
	private ImageView dirImgView = null;
	private NaviView naviView = null;
	private boolean mPreImageCanBeRecycled;
	private Bitmap mPreCrossBmp = null;
	/**
	 * Static, so one flag is shared by every instance; it follows the last tap, show call or
	 * setShowCrossView.
	 */
	private static boolean isShowCrossView;

	public CrossImageView(Context context, NaviView view) {
		LayoutInflater oInflater = LayoutInflater.from(context);
		crossImageLayout = (LinearLayout) oInflater.inflate(R.layout.navi_cross_image, null);
		naviView = view;
	}

	public void init() {
		crossImgView = (ImageView) crossImageLayout.findViewById(R.id.crossImgView);
		crossImgView.setScaleType(ImageView.ScaleType.FIT_XY);

		dirImgView = (ImageView) crossImageLayout.findViewById(R.id.dirImgView);
		dirImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		crossImgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isShowCrossView = false;
				crossImgView.setVisibility(View.GONE);
				dirImgView.setVisibility(View.VISIBLE);

				if (naviView != null && naviView.getNaviProcessor() != null) {
					naviView.getNaviProcessor().setClickCrossImage(true);
				}
			}
		});
		dirImgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isShowCrossView = true;
				crossImgView.setVisibility(View.VISIBLE);
				dirImgView.setVisibility(View.GONE);
				if (naviView != null && naviView.getNaviProcessor() != null) {
					naviView.getNaviProcessor().setClickCrossImage(true);
				}
			}
		});
	}

	public void onChangeLayout(boolean isPortraite) {
	}

	/**
	 * Index 0 goes to the junction view and index 1 to the direction view, and a shorter array
	 * updates only what it holds. A null first element still clears the junction view, shrinking
	 * it to 2 by 2 pixels with no bitmap and marking it as not recyclable.
	 */
	public void setImages(Bitmap[] images, int bw, int bh, boolean recycle) {
		if (images == null) {
			return;
		}

		if (images.length > 0) {
			if (images[0] != null) {
				setCrossImage(images[0], bw, bh, recycle);
			} else {
				setCrossImage(null, 2, 2, false);
			}
		}

		if (images.length > 1) {
			setDirImage(images[1]);
		}
	}

	public void showCrossImage() {
		if (crossImgView != null) {
			// The flag changes inside the posted task, so isShowCrossView returns the old value
			// until the queue runs it.
			crossImgView.post(new Runnable() {
				public void run() {
					crossImgView.setVisibility(View.VISIBLE);
					isShowCrossView = true;
				}
			});
		}
		if (dirImgView != null) {
			dirImgView.post(new Runnable() {
				public void run() {
					dirImgView.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showDirImage() {
		if (dirImgView != null) {
			dirImgView.post(new Runnable() {
				public void run() {
					isShowCrossView = false;
					dirImgView.setVisibility(View.VISIBLE);
				}
			});
		}
		if (crossImgView != null) {
			crossImgView.post(new Runnable() {
				public void run() {
					crossImgView.setVisibility(View.GONE);
				}
			});
		}
	}

	public void setDirImage(final Bitmap bm) {
		if (dirImgView == null) {
			return;
		}
		dirImgView.post(new Runnable() {

			public void run() {
				dirImgView.setImageBitmap(bm);
			}
		});
	}

	private void setCrossImage(final Bitmap bitmap, final int width, final int height, final boolean imageCanBeRecycled) {
		if (crossImgView == null) {
			return;
		}
		crossImgView.post(new Runnable() {
			public void run() {
				crossImgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				crossImgView.setImageBitmap(bitmap);

				// The old bitmap is recycled only after the view already shows the new one, only
				// if it was marked recyclable when set, and not when the same bitmap is passed
				// again, since that would recycle the image now on screen.
				if (mPreImageCanBeRecycled && mPreCrossBmp != null && mPreCrossBmp != bitmap && !mPreCrossBmp.isRecycled()) {
					mPreCrossBmp.recycle();
					mPreCrossBmp = null;
				}
				mPreImageCanBeRecycled = imageCanBeRecycled;
				mPreCrossBmp = bitmap;
			}
		});
	}

	public LinearLayout getCrossImageView() {
		return crossImageLayout;
	}

	public void showOpenView() {

	}

	public void stop() {
		if (crossImgView != null) {
			crossImgView.post(new Runnable() {
				public void run() {
					crossImgView.setVisibility(View.GONE);
				}
			});
		}
		if (dirImgView != null) {
			dirImgView.post(new Runnable() {
				public void run() {
					dirImgView.setVisibility(View.GONE);
				}
			});
		}
	}

	public static boolean isShowCrossView() {
		return isShowCrossView;
	}

	public static void setShowCrossView(boolean show) {
		isShowCrossView = show;
	}

	/**
	 * Reads the real visibility, which lags behind a show call whose posted task has not run yet.
	 */
	public boolean isCrossImageShow() {
		if (crossImgView != null && crossImgView.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
}
