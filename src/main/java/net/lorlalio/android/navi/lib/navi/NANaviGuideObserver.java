/*
 * Callback interface that a guidance engine uses to report events. These cover start and finish,
 * approaching and arriving at route points, progress and on-route matching. It also covers each
 * step of rerouting and the results of route calculation.
 */
package net.lorlalio.android.navi.lib.navi;

public interface NANaviGuideObserver 
{
	public void reportRerouteWithoutAngle();
	
	public void reportGuideAction(NAGuideAction action);

	public void reportGuidanceStarted();

	public void reportGuidanceFinished(boolean normalEnd);

	public void reportApproachRoutePoint(NANaviRoutePoint point);	

	public void reportArriveRoutePoint(NANaviRoutePoint point);

	public void reportGuideFinish();

	/**
	 * The parameter names carry the units: minutes for the time values and meters for the
	 * distances.
	 */
	public void reportRouteProgress(int elapsedTimeMins,
									int leavingTimeMins,
									int elapsedDistMeters,
									int leavingDistMeters);
	public void reportShouldReRoute();		
	public void reportReRoute();
	public void reportBeginReRoute();
	/**
	 * Both values are passed as raw ints, and this interface gives no meaning to them.
	 */
	public void reportDidReRoute(int harisoResult,
									int errorType);
	public void reportRerouteFail();

	public void reportRouteMatchState(boolean isOnRoute);

	public void reportRouteCalcResult(int searchType, int result);
}
