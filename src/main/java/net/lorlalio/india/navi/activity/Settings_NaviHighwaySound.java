/*
 * Lets the user turn three highway voice prompts on or off: toll stations, rest areas and ramp
 * directions. Each option has a title, a checkbox and an on/off summary. The checkbox listener is
 * where a change is applied: it writes the boolean preference, passes the value to the
 * NaviProcessor singleton and updates the summary. Tapping a row only toggles its checkbox, so the
 * change goes through that same listener. On creation the stored values, each defaulting to true,
 * are loaded into the checkboxes and summaries.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

public class Settings_NaviHighwaySound  extends Activity implements UIListener{
    public static final short Navigation_Volume = 33;
    private LanguageManager m_oLanguage = null;
    /**
     * Static and shared by every instance of this page; setLanguage reassigns it on each onCreate.
     */
    private static SharedPreferences s_oPre = null;
    private static Resources s_oRes = null;
    private ResManager oRes;

    TextView pageTitle;	    
    TextView title_tollStation,	    
             title_restArea,	    
             title_rampDirection,
                    
             sub_tollStation,
             sub_restArea,
             sub_rampDirection;
    
    /**
     * Each checkbox is tied to one preference key: TollStation to navi_highway_charge, RestArea to
     * navi_highway_rest and RampDirection to navi_highway_ringroad.
     */
    CheckBox TollStation, RestArea, RampDirection;
    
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
    	requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( savedInstanceState );
        setLanguage();
        setContentView( R.layout.settings_navihighwaysound_activity_layout ); 
        initLayout();
        readPreferenceAndSetText();
    }
    
    private void initLayout() {
        pageTitle = (TextView) findViewById( R.id.title_text );
        title_tollStation = (TextView) findViewById( R.id.settings_highwaysound_tv_TollStation );
        sub_tollStation = (TextView) findViewById( R.id.settings_highwaysound_tvsub_TollStation );
        
        title_restArea = (TextView) findViewById( R.id.settings_highwaysound_tv_RestArea );
        sub_restArea = (TextView) findViewById( R.id.settings_highwaysound_tvsub_RestArea );
        
        title_rampDirection = (TextView) findViewById( R.id.settings_highwaysound_tv_Rampdirection );
        sub_rampDirection = (TextView) findViewById( R.id.settings_highwaysound_tvsub_Rampdirection );
        
        TollStation = (CheckBox) findViewById( R.id.settings_highwaysound_cb_TollStation ); 
        // Whether the change comes from the user or from setChecked in code, this listener saves
        // the value, applies it and updates the summary.
        TollStation.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				// The engine and the preference are updated before the summary text changes.
				setTollStation( isChecked );
				setTollStationSubText(isChecked);
			}
		});
        
        RestArea = (CheckBox) findViewById( R.id.settings_highwaysound_cb_RestArea ); 
        RestArea.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				setRestArea( isChecked );
				setRestAreaSubText(isChecked);
			}
		});
        
        RampDirection = (CheckBox) findViewById( R.id.settings_highwaysound_cb_Rampdirection ); 
        RampDirection.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				setRampDirection( isChecked );
				setRampDirectionSubText(isChecked);
			}
		});
    }

    /**
     * Defaults to true, so a prompt counts as enabled until the user turns it off.
     */
    private boolean getTollStationIsShow() {
    	return s_oPre.getBoolean("navi_highway_charge", true);
	}
    private boolean setTollStation(boolean isChecked)
	{
    	// NaviProcessor is told first, then the same value is committed under navi_highway_charge;
    	// the returned commit result reports whether the write succeeded.
    	NaviProcessor.getInstance().setGuideTollStation(isChecked);
		return s_oPre.edit().putBoolean( "navi_highway_charge", isChecked ).commit();
	}
    private void setTollStationSubText(boolean isShow) {
		
		if(isShow) {
			sub_tollStation.setText(oRes.getStringId( "set_high_charge_on" ));	
		} else {
			sub_tollStation.setText(oRes.getStringId( "set_high_charge_off" ));
		}
		
	}
	
	private boolean getRestAreaIsShow() {
    	return s_oPre.getBoolean("navi_highway_rest", true);
	}
    private boolean setRestArea(boolean isChecked)
	{
    	// Same pattern as the toll setting, stored under navi_highway_rest.
    	NaviProcessor.getInstance().setGuideRestArea(isChecked);
		return s_oPre.edit().putBoolean( "navi_highway_rest", isChecked ).commit();
	}
    private void setRestAreaSubText(boolean isShow) {
		if(isShow) {
			sub_restArea.setText(oRes.getStringId( "set_high_rest_on" ));	
		} else {
			sub_restArea.setText(oRes.getStringId( "set_high_rest_off" ));
		}
		
	}
    
    private boolean getRampDirectionIsShow() {
    	return s_oPre.getBoolean("navi_highway_ringroad", true);
	}
    private boolean setRampDirection(boolean isChecked)
	{
    	// Same pattern again, stored under navi_highway_ringroad.
    	NaviProcessor.getInstance().setGuideRamp(isChecked);
		return s_oPre.edit().putBoolean( "navi_highway_ringroad", isChecked ).commit();
	}
    private void setRampDirectionSubText(boolean isShow) {
		if(isShow) {
			sub_rampDirection.setText(oRes.getStringId( "set_high_ringroad_on" ));	
		} else {
			sub_rampDirection.setText(oRes.getStringId( "set_high_ringroad_off" ));
		}
		
	}
    
    /**
     * Called from onCreate and onUpdateUI, so it has to work both on a fresh layout and on one
     * whose checkboxes are already set.
     */
    private void readPreferenceAndSetText() {
    	pageTitle.setText( oRes.getStringId( "set_high_sound")); 
    	
    	title_tollStation.setText( oRes.getStringId( "set_high_charge"));
    	title_restArea.setText( oRes.getStringId( "set_high_rest"));
    	title_rampDirection.setText( oRes.getStringId( "set_high_ringroad"));
    			
    	boolean isShow;
    	isShow = getTollStationIsShow();
    	// setChecked fires the listener only when the state actually changes, and the listener
    	// then writes the same value back and updates the engine. The summary call below covers
    	// the case where the box already had this state.
    	TollStation.setChecked( isShow);
    	setTollStationSubText(isShow);
    	
    	isShow = getRestAreaIsShow();
    	RestArea.setChecked( isShow);
        setRestAreaSubText(isShow);
    	
    	isShow = getRampDirectionIsShow();
    	RampDirection.setChecked( isShow);
        setRampDirectionSubText(isShow);
        
        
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
	public void onUpdateUI() {
		// Reloads titles, checkbox states and summaries from resources and preferences.
		readPreferenceAndSetText();
	}

	public void onSetItemClick( View view )
	{
	    switch ( view.getId() )
	    {
	        case R.id.settings_highwaysound_TollStation:
	            // Toggling through setChecked triggers the checkbox listener, which saves and
	            // applies the new value; a tap anywhere on the row therefore acts like a tap on
	            // the box.
	            TollStation.setChecked(!TollStation.isChecked());
	            break;
	        case R.id.settings_highwaysound_RestArea:
	        	RestArea.setChecked(!RestArea.isChecked());
	            break;
	        case R.id.settings_highwaysound_Rampdirection:
	        	RampDirection.setChecked(!RampDirection.isChecked());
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
