/*
 * Draws a splash bitmap at the view's top-left corner, using the portrait image when the view is
 * taller than wide and the landscape image otherwise. The constructor loads one image while the
 * view is still 0x0, which picks landscape; onSizeChanged reloads it once the real size is known.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import net.lorlalio.india.naviten.R;

public class SplasherView extends View
{
	private Bitmap m_oSplash = null;

	public SplasherView(Context context)
	{
		super(context);
		loadBackgroudPic();
	}

	@Override
	protected void onDraw(Canvas oCanvas)
	{
		if (m_oSplash != null)
			oCanvas.drawBitmap(m_oSplash, 0, 0, null);
		super.onDraw(oCanvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Reloads on every size change, so rotation picks the matching image.
		loadBackgroudPic();
	}
	
	private void loadBackgroudPic()
	{
		// A square view, including the initial 0x0 size, gets the landscape image.
		if (getWidth() < getHeight())
			m_oSplash = BitmapFactory.decodeResource(getResources(), R.drawable.initiator_v);
		else
			m_oSplash = BitmapFactory.decodeResource(getResources(), R.drawable.initiator_h);
	}

}
