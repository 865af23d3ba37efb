/*
 * Holds an axis-aligned box with inclusive corners and tests whether a segment's ends, a point, or
 * a point against an enlarged box fall inside it.
 */
package net.lorlalio.android.navi.lib.navi;

public class BoundingBox
{
	int		_x0 , _y0 ;
	int		_x1 , _y1 ;

	public BoundingBox( int x0, int y0, int x1, int y1 )
	{
		_x0 = x0 ;
		_y0 = y0;
		_x1 = x1;
		_y1 = y1 ;
	}
	
	public boolean	IsVisible( int Ax , int Ay , int Bx , int By )
	{
		// On each axis this passes if either end lies in the box's range, or if A is below the
		// range and B is above it.
		if ( ( _x0 <= Ax && Ax <= _x1 ) || ( _x0 <= Bx && Bx <= _x1 ) || ( Ax <= _x0 && _x1 <= Bx ) )
		{
			if ( ( _y0 <= Ay && Ay <= _y1 ) || ( _y0 <= By && By <= _y1 ) || ( Ay <= _y0 && _y1 <= By ) )
				return true ;
		}
		return false;
	}
	
	public boolean	IsVisible( int cx , int cy ){
		if ( _x0 <= cx && _y0 <= cy && _x1 >= cx  && _y1 >= cy ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Grows every side by exr; for example, a box from 0 to 10 with exr 5 accepts cx from -5 to
	 * 15.
	 */
	public boolean	IsVisibleExR( int cx , int cy, int exr ){
		// Larger Bound (box expanded by exr)
		if ( _x0 - exr <= cx && _y0 - exr <= cy && _x1 + exr >= cx
				&& _y1 + exr >= cy ) {
			return true;
		} else {
			return false;
		}
	}
}
