/*
 * Shows a static information screen: a logo, localized texts looked up through oRes, two fixed
 * credit lines and a version string built from a fixed digit string. Flurry analytics sessions
 * bracket the visible lifetime, opening in onStart and closing in onStop. Leaving through either
 * back or finish calls AnimationUtil.startActivityUseTurnRight.
 */
package net.lorlalio.india.navi.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.naviten.R;

/**
 * App Metadata
 *
 */
public class About extends BaseActivity
{
	
	/* (non-Javadoc)
	 * @see net.lorlalio.india.navi.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		setTitle(oRes.getStringId("set_about"));
		setTitleColor(Color.WHITE);
		
		// The logo is decoded from a drawable resource and set as a bitmap on the image view.
		ImageView company_icon = (ImageView) findViewById(R.id.company_icon) ;
		Bitmap m_oCompanyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.its_nav_logo_512 );
		company_icon.setImageBitmap(m_oCompanyIcon);
		
		TextView oText_title = (TextView) findViewById(R.id.about_title);
		oText_title.setText(oRes.getStringId("app"));
		// The title view is filled but then set to GONE, so it is neither shown nor given any
		// layout space.
		oText_title.setVisibility(View.GONE);
		
		TextView oText_information = (TextView) findViewById(R.id.about_information);
		oText_information.setText(oRes.getStringId("about"));
		
		TextView oText_information2 = (TextView) findViewById(R.id.about_information2);
		oText_information2.setText("Powered by :\n "+"Sample Navigation Co.");

		TextView oText_information3 = (TextView) findViewById(R.id.about_information3);
		oText_information3.setText("Map provided by :\n "+"MapMyIndia" );

		TextView oText_version = (TextView) findViewById(R.id.version);
		// The label text is followed directly by the number from formatVersionName, for example
		// the label then 3.1.0.
		oText_version.setText(oRes.getString("ver") + formatVersionName());
		
		TextView oText_build = (TextView) findViewById(R.id.build);
		// A few blank spaces keep the build line in place but show nothing.
		oText_build.setText("   ");
	}
	/**
	 * Builds a dotted version from fixed character ranges of the digit string, skipping its first
	 * character: [1,3) gives "03", which parseInt turns into 3; [3,5) gives 1; and [5,9) gives
	 * "0000", which becomes 0. The result is 3.1.0.
	 */
	public String formatVersionName() 
	{
		StringBuilder builder = new StringBuilder();

		builder.append(Integer.parseInt("103010000".substring(1, 3)));
		builder.append('.');
		builder.append(Integer.parseInt("103010000".substring(3, 5)));
		builder.append('.');
		builder.append(Integer.parseInt("103010000".substring(5, 9)));

		return builder.toString();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The session opened here pairs with onEndSession in onStop, and the event is logged
		// inside that open session each time the screen starts.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        
        FlurryAgent.logEvent("Others_About");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Both leaving paths call the transition helper after the superclass has begun finishing
		// the activity.
		AnimationUtil.startActivityUseTurnRight(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		
		AnimationUtil.startActivityUseTurnRight(this);
	}
}
