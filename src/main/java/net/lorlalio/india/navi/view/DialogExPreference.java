/*
 * Wraps a dialog preference so that one registered DialogPreferenceListener hears when its dialog
 * opens, with the key and the dialog, and when it closes, with the result flag.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogExPreference extends DialogPreference{
	
	private DialogPreferenceListener m_oListener = null;
	
	public DialogExPreference( Context oContext, AttributeSet oAttrs ){
		super( oContext, oAttrs );
	}
	
	public void setListener( DialogPreferenceListener oListener ){
		m_oListener = oListener;
	}
    
    protected void showDialog( Bundle oState ){
    	
    	// The base call builds and shows the dialog first, so getDialog below hands the listener
    	// the live dialog.
    	super.showDialog( oState );
    	
		if( m_oListener != null ){
			m_oListener.onDialogShow( getKey(), getDialog() );
		}
    }
    
    protected void onDialogClosed( boolean bResutl ){
    	
    	// The listener runs before the base close handling; with no listener set, only the base
    	// handling runs.
    	if( m_oListener != null ){
			m_oListener.onDialogClose( this, bResutl );
		}
    	
    	super.onDialogClosed( bResutl );
    }
}
