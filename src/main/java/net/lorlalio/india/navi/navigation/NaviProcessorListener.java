/*
 * Callback interface of three no-argument methods: onSuccess, onFailed and onCanCel.
 */
package net.lorlalio.india.navi.navigation;

public interface NaviProcessorListener {
	public void onSuccess();
	
	public void onFailed();
	
	public void onCanCel();

}
