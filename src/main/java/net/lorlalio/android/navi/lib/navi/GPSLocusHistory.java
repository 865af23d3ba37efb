/*
 * Keeps a bounded list of GPS loci and drops the oldest entry when full. The list is static, so
 * every instance shares the same entries while each applies its own capacity.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

public class GPSLocusHistory {

	private static Vector<NAGPSLocus>	gpsLocuses = new Vector<NAGPSLocus>();
	private int	capacity = 50 ;
	
	public GPSLocusHistory( int capacity ) {
		this.capacity = capacity;
	}
	
	public NAGPSLocus	locusAt( int index ) {
		if ( index >= 0 && index < gpsLocuses.size() ) {
			return gpsLocuses.elementAt( index );
		}
		return null ;
	}
	
	void	addLocus( NAGPSLocus locus ) {
		// With capacity 50 and 50 entries, adding first removes index 0, so the size stays at 50.
		if ( gpsLocuses.size() >= capacity ) {
			gpsLocuses.removeElementAt(0);
		}
		
		gpsLocuses.add( locus ) ;
	}
	
	void	removeAt( int index ) {
		if ( index < 0 || index >= gpsLocuses.size() ) {
			return ;
		}
		gpsLocuses.removeElementAt(index);
	}
	
	public int	size() {
		return gpsLocuses.size() ;
	}
	
	public void	clear() {
		if ( gpsLocuses != null ) {
			gpsLocuses.clear();
		}
	}
	
}
