/*
 * Callbacks a DialogExPreference fires when its dialog is shown and when it closes.
 */
package net.lorlalio.india.navi.view;

import android.app.Dialog;

public interface DialogPreferenceListener{
	public void onDialogShow( String szKey, Dialog oDialog );
	public void onDialogClose( DialogExPreference oDlgPref, boolean bResult );
}
