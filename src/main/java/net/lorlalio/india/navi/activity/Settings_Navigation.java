/*
 * Serves as the navigation settings menu: it shows localized titles for its rows and sends taps
 * either to sub-pages (route calculation, highway voice prompts) or to a volume dialog. Sub-pages
 * open with startActivityForResult and a left-turn transition, and leaving this page uses a
 * right-turn transition. The volume dialog holds a ProgressBar filled from the "navi_sound"
 * preference. Pressing OK stores the bar's value both in that preference and in
 * NaviProcessor.naviVolume, while Cancel or backing out resets the bar to the stored value.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

public class Settings_Navigation  extends Activity implements UIListener{
    private LanguageManager m_oLanguage = null;
    private static SharedPreferences s_oPre = null;
    private static Resources s_oRes = null;
    private ResManager oRes;

	TextView pageTitle;	    
    TextView title_RoutePlanning,
    		 title_CalculationSettings,
             title_NavigationSound,
             title_VoiceGuidance,
             title_NavigationVolume;	    
    
    
    /**
     * Dialog id for the volume dialog, used by showDialog and matched in onCreateDialog.
     */
    public static final short Navigation_Volume = 33;
    
    private void setLanguage()
    {
        m_oLanguage = new LanguageManager( this, this );
        oRes = ResManager.getInstance( this );
        s_oPre = PreferenceManager.getDefaultSharedPreferences( this );
        s_oRes = getResources();
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	// The window feature request has to come before setContentView; here it also comes before
    	// super.onCreate.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );super.onCreate( savedInstanceState );
        setLanguage();
        setContentView( R.layout.settings_navigationsettings_activity_layout ); 
        initLayout();
        readPreferenceAndSetText();
    }
    
    private void initLayout() {
        pageTitle = (TextView) findViewById( R.id.title_text );
        title_RoutePlanning = (TextView) findViewById( R.id.settings_navi_tv_RoutePlanning );
        title_CalculationSettings = (TextView) findViewById( R.id.settings_navi_tv_CalculationSettings );
        title_NavigationSound = (TextView) findViewById( R.id.settings_navi_tv_NavigationSound );
        title_VoiceGuidance = (TextView) findViewById( R.id.settings_navi_tv_VoiceGuidance );
        title_NavigationVolume = (TextView) findViewById( R.id.settings_navi_tv_NavigationVolume );
	}


	/**
	 * Only sets labels; this page shows no preference values of its own.
	 */
	private void readPreferenceAndSetText() {
    	pageTitle.setText(oRes.getStringId( "set_navi_title")); 
    	title_RoutePlanning.setText( oRes.getStringId( "navi_route_plan_title"));
    	title_CalculationSettings.setText( oRes.getStringId( "set_navigation_option"));
    	title_NavigationSound.setText( oRes.getStringId( "navi_sound"));
    	title_VoiceGuidance.setText( oRes.getStringId( "set_high_sound"));
    	title_NavigationVolume.setText( oRes.getStringId( "set_navi_sound"));
	}

    /**
     * Reads key_sound, which defaults to false when nothing has been saved.
     */
    private boolean getKeySound() {
    	return s_oPre.getBoolean("key_sound", false);
	}
    
    private boolean setKeySound(boolean needSound)
	{
		return s_oPre.edit().putBoolean( "key_sound", needSound ).commit();
	}
    
    /**
     * Volume defaults to 50 when nothing has been saved; otherwise it is whatever the dialog's bar
     * last reported, so its range is the bar's range.
     */
    private int getNaviSound() {
    	return s_oPre.getInt("navi_sound", 50);
	}
    
    private boolean setNaviSound(int progress)
	{
    	// The static field is assigned before the commit, so NaviProcessor.naviVolume holds the
    	// new volume whether or not the write succeeds.
    	NaviProcessor.naviVolume = progress;
    	
		return s_oPre.edit().putInt( "navi_sound", progress ).commit();
	}
    
 
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    AnimationUtil.startActivityUseTurnRight( this );
	}
	
	@Override
	public void finish() {
	    super.finish();
	    AnimationUtil.startActivityUseTurnRight( this );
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
    	// The analytics session opened here is closed in onStop.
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
    
    

    @Override
    protected Dialog onCreateDialog( int id )
    {
        
        AlertDialog.Builder oDialog = new AlertDialog.Builder( this );
        oDialog.setCancelable( true );
        Dialog oResultDialog = null;        
        
        switch ( id )
        {
        	
        	case Navigation_Volume:
        		// Inflated with a null parent because the dialog supplies its own container
        		// through setView.
        		View view = LayoutInflater.from( this ).inflate( R.layout.sound_set, null );
                final ProgressBar progressBar = (ProgressBar) view.findViewById( R.id.SeekBar_value );
                // Filled from the stored volume when the dialog is first built.
                progressBar.setProgress(getNaviSound());
                oDialog.setView(view);
                oDialog.setTitle( oRes.getString( "set_navi_sound" ) ); 
                oDialog.setPositiveButton( oRes.getString( "ok" ), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // Saves whatever the bar shows at the moment OK is pressed; the dialog
                        // then closes.
                        setNaviSound(progressBar.getProgress());                 
                    }
                });
                oDialog.setNegativeButton( oRes.getString( "cancel" ), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // Uses cancel rather than dismiss so the OnCancelListener below runs and
                        // resets the bar.
                        dialog.cancel();                        
                    }
                });
                // restore the saved volume when the dialog is dismissed without saving
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// showDialog reuses this same dialog instance, so without this reset an
						// unsaved bar position would still show the next time the dialog opens.
						progressBar.setProgress(getNaviSound());   						
					}
				});

                oResultDialog = oDialog.create();
                break;
            
            default :
                oResultDialog = super.onCreateDialog( id );
            break;
        }
        return oResultDialog;
    }
    
	@Override
	public void onUpdateUI() {
		readPreferenceAndSetText();
	}
	
	/**
	 * Passes request code 0xff (255); onActivityResult only forwards to super, so no result from
	 * the sub-page is handled on this page.
	 */
	private void goActivity( Class<?> to )
	{
	    Intent oIntent = new Intent();
	    oIntent.setClass( this, to );
	    startActivityForResult( oIntent, 0xff );
	    // Left-turn transition right after starting the sub-page, the counterpart of the
	    // right-turn transition used when leaving a page.
	    AnimationUtil.startActivityUseTurnLeft( this );
	}

	public void onSetItemClick( View view )
	{
	    switch ( view.getId() )
	    {
	        case R.id.settings_navi_CalculationSettings:
	        	Settings_Navigation.this.goActivity( Settings_RouteCalculation.class );
	            break;
	        case R.id.settings_navi_VoiceGuidance:
	        	Settings_Navigation.this.goActivity( Settings_NaviHighwaySound.class );
	            break;
	        case R.id.settings_navi_NavigationVolume:
	        	// Opens the volume dialog that onCreateDialog builds for this id.
	        	Settings_Navigation.this.showDialog( Navigation_Volume );
	            break;  
	        default:
	            break;
	    }
	}
}
