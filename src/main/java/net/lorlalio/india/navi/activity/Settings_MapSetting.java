/*
 * Shows and edits the map colour mode setting. On creation it gets resources and default
 * preferences, binds the title and summary views, and loads the mode names from the "map_mode"
 * string array. It shows the stored mode by using the saved "map_mode_int" index into that array.
 * Tapping the row opens a single-choice dialog built in onCreateDialog, and choosing an item saves
 * both the mode name and its index and then refreshes the summary. The index and the array must
 * stay aligned, because the summary is looked up by position rather than by name.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

public class Settings_MapSetting  extends Activity implements UIListener{
    private LanguageManager m_oLanguage = null;
    /**
     * Static, so every instance of this page shares it; setLanguage reassigns it on each onCreate
     * before anything reads it.
     */
    private static SharedPreferences s_oPre = null;
    private static Resources s_oRes = null;
    private ResManager oRes;

    private TextView pageTitle;	    
    private TextView title_MapColor,	    
                    sub_MapColor;
    
    /**
     * Mode name shown when the page was loaded; the dialog uses it to pick which item starts
     * checked.
     */
    private String currentMapColorSet;
    private String[] mapColorArray;
    
    // dialog control
    public static final short MAP_COLOR = 33;      
    //dialog control end
    
    
    private void setLanguage()
    {
        // Must run before initLayout and readPreferenceAndSetText, since both read oRes and
        // s_oPre.
        m_oLanguage = new LanguageManager( this, this );
        oRes = ResManager.getInstance( this );
        s_oPre = PreferenceManager.getDefaultSharedPreferences( this );
        s_oRes = getResources();        
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	// Window features have to be requested before setContentView, so this comes first in
    	// onCreate.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
    	super.onCreate( savedInstanceState );
    	setLanguage();
        setContentView( R.layout.settings_mapsetting_activity_layout ); 
        initLayout();
        readPreferenceAndSetText();

    }
    
    private void initLayout() {
        pageTitle = (TextView) findViewById( R.id.title_text );
        title_MapColor = (TextView) findViewById( R.id.settings_mapsetting_tv_MapColor );
        sub_MapColor = (TextView) findViewById( R.id.settings_mapsetting_tvsub_MapColor );
        // The order of this array defines what each stored map_mode_int value means, so reordering
        // it changes which mode a saved index shows.
        mapColorArray = oRes.getStringArray( "map_mode" );
	}

    private void readPreferenceAndSetText() {
    	pageTitle.setText(oRes.getStringId( "set_map_title" ));
    	title_MapColor.setText(oRes.getStringId( "set_map_mode" ));
    	
    	// Falls back to index 0, the first mode in the array, when nothing has been saved yet.
    	int nPosition = s_oPre.getInt("map_mode_int", 0);
    	currentMapColorSet = mapColorArray[nPosition];
    	setMapColorSubTitle(currentMapColorSet);     
	}
    
    private void setMapColorSubTitle(String summary) {
    	// The summary is the localized prefix followed directly by the mode name, with no
    	// separator added here.
    	sub_MapColor.setText(oRes.getString( "set_map_mode_summary" ) + summary);
	}
    
    private int getColorSet(String colorSet) {
    	int nPosition = getPositionInStringArray(colorSet, mapColorArray);
    	
    	return nPosition;
	}
    
    /**
     * Linear scan that returns the first index whose element equals target, or -1 when none
     * matches; for example, a target equal to array[2] yields 2. target must be non-null, because
     * equals is called on it.
     */
    private int getPositionInStringArray(String target, String[] array) {
    	int nPosition = -1;
    	for (int i = 0; i < array.length; i++) {
			if(target.equals(array[i])) {
				nPosition = i;
				break;
			}
		}
    	
    	return nPosition;
	}
    	
 
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        if ( m_oLanguage != null )
        {
            m_oLanguage.checkLanguage( this );
            
        }
    	// The analytics session opened here is closed in onStop, so each visible period of the
    	// page is one session.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        
    	FlurryAgent.logEvent("Others_IndiaNavi_Settings");
    }
    
    @Override
	protected void onStop() {
    	FlurryAgent.onEndSession(this);
		super.onStop();
	}
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent oIntent )
    {
        super.onActivityResult( requestCode, resultCode, oIntent );
    }
    
    private boolean setMapColorPreference( String value )
    {
    	// commit writes synchronously and returns whether the write succeeded, and the dialog's
    	// click handler depends on that result.
    	return s_oPre.edit().putString( "map_mode", value ).commit();
    }
    
    // dialog control method start
    @Override
    protected Dialog onCreateDialog( int id )
    {
        AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
        oDialog.setCancelable( true );
        Dialog oResultDialog = null;        
        
        switch ( id )
        {
        	case MAP_COLOR:
                oDialog.setTitle( oRes.getStringId( "set_map_mode" ) ); 
                
                
                // A -1 from getColorSet leaves no item checked in the list.
                oDialog.setSingleChoiceItems( mapColorArray, getColorSet(currentMapColorSet), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // The summary and the stored index change only after the name has been
                        // saved, which keeps map_mode and map_mode_int in step; the dialog closes
                        // in either case.
                        if ( setMapColorPreference(mapColorArray[which]) )
                        {
                        	setMapColorSubTitle(mapColorArray[which]);
                        	s_oPre.edit().putInt("map_mode_int", which).commit();
                        }
                        dialog.dismiss();
                    }
                });

                oDialog.setNegativeButton( oRes.getString( "cancel" ), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        dialog.dismiss();                        
                    }
                });

                oResultDialog = oDialog.create();                                                   
                break;
            default :
                // Any other id is left to the default Activity handling.
                oResultDialog = super.onCreateDialog( id );
            break;
        }
        return oResultDialog;
    }

    // dialog control method end
	@Override
	public void onUpdateUI() {
		// Re-reads the titles and the stored mode, so every label on the page is refreshed.
		readPreferenceAndSetText();
	}

	public void onSetItemClick( View view )
	{
	    switch ( view.getId() )
	    {
	        case R.id.settings_mapsetting_MapColor:
	        	// The first time this id is shown, showDialog builds the dialog through
	        	// onCreateDialog.
	        	Settings_MapSetting.this.showDialog( MAP_COLOR );
	            break;  
	        default:
	            break;
	    }
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Plays the right-turn transition after leaving the page.
	    AnimationUtil.startActivityUseTurnRight( this );
	}
	
	@Override
	public void finish() {
	    super.finish();
	    AnimationUtil.startActivityUseTurnRight( this );
	}

}
