/*
 * Shows the user's subscription state fetched from a server. onCreate installs a main-thread
 * Handler, shows a progress dialog, and starts a background thread that requests status JSON keyed
 * by the ids held in Logo. The thread reads the subscribe flag and remaining days into fields,
 * then posts message 1. The handler closes the dialog and fills the views: paid users see a
 * subscribed message with the subscribe button hidden, and trial users see the expiry date and the
 * days left, with the button opening Subscription.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import net.lorlalio.india.navi.play.Subscription;
import net.lorlalio.india.navi.play.common.NetWork;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.naviten.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubStatus extends Activity {

	ProgressDialog dia;
	/**
	 * Written on the worker thread and read by the handler after message 1 arrives; remain counts
	 * days.
	 */
	boolean ifSubscribe;
	int remain;
	boolean ifGot;
	Handler handler;

	TextView email;
	TextView account;
	TextView status2;
	TextView status4;
	Button subscribe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_status);
		setTitle("Subscription Status");
		setTitleColor(Color.WHITE);
		// Created on the main thread in onCreate, so handleMessage runs there and may update
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// dia must already exist, which holds because init runs before getNewestStatus.
				dia.dismiss();
				switch (msg.what) {
				case 1:
					status2 = (TextView) findViewById(R.id.status2);
					status4 = (TextView) findViewById(R.id.status4);
					email = (TextView) findViewById(R.id.email);
					email.setVisibility(View.VISIBLE);
					account = (TextView) findViewById(R.id.email_address);
					account.setVisibility(View.VISIBLE);
					if (Logo.egid != null)
						account.setText(Logo.egid);
					subscribe = (Button) findViewById(R.id.subscribe);
					subscribe.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FlurryAgent.logEvent("User clicked Subscripe on page SubScription Status");
							Intent intent = new Intent(SubStatus.this,
									Subscription.class);
							startActivity(intent);
						}
					});
					// If parsing failed, these fields keep their defaults of false and 0, so the
					// page shows a trial user with 0 days left.
					if (ifSubscribe) {
						status2.setText("Paid User");
						subscribe.setVisibility(View.GONE);
						status4.setText("You are subscribed.");
					} else {
						status2.setText("Trial User");
						status4.setText("Your trial will expire at "
								+ remainToDate(remain)
								+ ", last "
								+ remain
								+ " days.");
					}
					break;
				default:
					break;
				}
			}

		};
		init();
		getNewestStatus();
	}

	public void init() {
		dia = new ProgressDialog(this);
		dia.setTitle("LOADING...");
		dia.show();
	}

	/**
	 * Adds the given number of days to the current time (3 days adds 259,200,000 ms) and formats
	 * the result in GMT as year/month/day without zero padding. The long parameter makes the
	 * multiplication run in long arithmetic.
	 */
	private String remainToDate(long time) {
		Date date = new Date(System.currentTimeMillis() + time * 3600 * 24
				* 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");
		sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
		return sdf.format(date);
	}

	/**
	 * Replaces the status text with an error message in a larger font.
	 */
	public void failInit() {
		status2 = (TextView) findViewById(R.id.status2);
		status2.setText("Sorry, cannot reach server at right now");
		status2.setTextSize(20);
	}

	/**
	 * Runs the request off the main thread and hands the result back only through handler. Message
	 * 1 is sent after a JSONException too, so the loading dialog still closes in that case.
	 */
	public void getNewestStatus() {
		new Thread() {
			public void run() {

				String url = "http://203.0.113.7/offnavi/auth/login?egid="
						+ Logo.egid + "&edid=" + Logo.edid;
				String sJson = NetWork.checkOnJpServer(url);

				JSONTokener jsonParser = new JSONTokener(sJson);

				JSONObject json;
				if (jsonParser != null) {
					try {
						// Expects a JSON object with a boolean subscribe and an int remain; a
						// missing key throws JSONException, which is logged and leaves the fields
						// as they were.
						json = (JSONObject) jsonParser.nextValue();
						ifSubscribe = json.getBoolean("subscribe");
						remain = json.getInt("remain");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ifGot = true;
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	protected void onStart() {
		// The analytics session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	public void onBackPressed() {
		super.onBackPressed();
		AnimationUtil.startActivityUseTurnRight(this);
	}

	/* when the activity finishes, play the return animation */
	public void finish() {
		super.finish();
		AnimationUtil.startActivityUseTurnRight(this);
	}
}
