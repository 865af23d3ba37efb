/*
 * A point-of-interest panel over the map: it shows the MarkData given to setData and acts on it.
 * The buttons start route planning to or from the point, or open the favourite editor. The share
 * item shortens a map link on a background thread and then opens the system share chooser on the
 * UI thread. The Facebook item opens posting or Facebook settings, depending on the active
 * session. setData must be called before any of these actions, since they all read mData;
 * showPoiView slides the panel in, and the listener then marks it VISIBLE at the end of the
 * animation.
 */
package net.lorlalio.india.navi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import net.lorlalio.android.map.lib.maps.MarkData;
import net.lorlalio.android.map.sample.Proxy;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.EditFavorite2;
import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.navi.activity.PostFacebookActivity;
import net.lorlalio.india.navi.activity.SettingsFacebook;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.view.SearchToolbar;
import net.lorlalio.india.naviten.R;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiView extends RelativeLayout {
	/**
	 * Point acted on by every button; null until setData is called.
	 */
	private MarkData mData;
	Context context;
	public View contentView;
	public TextView poiName, poiAddress;
	public Button poiAdd, poiDirto, poiDirfrom;
	ResManager oRes;
	/**
	 * Intent extra key under which addFavorite passes the copied POIData.
	 */
	public static final String FROMMAIN = "from_main";
	private static final String SHORT_URL = "https://www.googleapis.com/urlshortener/v1/url";
	private static final String NAVIAPP = "http://app-download.example/navi";
	/**
	 * Share and Facebook items, wired in shareTo, with their label views set in i18n.
	 */
	private View mPoiShare = null;
	private View mPoiFacebook = null;
	private TextView mShareTextView = null;
	private TextView mFacebookTextView = null;

	public void setData(MarkData oMarkData) {
		mData = oMarkData;
	}

	public PoiView(Context context) {
		super(context);
		oRes = ResManager.getInstance(context);
		this.context = context;
		// Inflates into this layout itself, so contentView is this panel and the lookups below
		// find its children.
		contentView = LayoutInflater.from(context).inflate(R.layout.poiview,
				this);
		poiName = (TextView) contentView.findViewById(R.id.poi_name);
		poiAddress = (TextView) contentView.findViewById(R.id.poi_address);
		mShareTextView = (TextView) contentView.findViewById(R.id.en_setting_facebook_share_id);
		mFacebookTextView = (TextView) contentView.findViewById(R.id.en_setting_facebook_id);
		// One listener serves all three buttons by comparing the clicked view; the panel is
		// dismissed before the chosen action runs.
		OnClickListener btnListner = new OnClickListener() {
			public void onClick(View v) {
				dismissPoiView();
				if (v == poiDirto) {
					// Direction to here puts the point in the goal slot (2); direction from here,
					// below, puts it in the start slot (0).
					gotoNaviRoutePlan(2);
				} else if (v == poiDirfrom) {
					gotoNaviRoutePlan(0);
				} else if (v == poiAdd) {
					addFavorite();
				}
			}
		};
		poiDirto = (Button) contentView.findViewById(R.id.poi_directto);
		poiDirfrom = (Button) contentView.findViewById(R.id.poi_directfrom);
		poiAdd = (Button) contentView.findViewById(R.id.poi_addtobookmark);
		// i18n needs the three buttons and both label views found above, so it must run after
		// these lookups.
		i18n();
		poiDirto.setOnClickListener(btnListner);
		poiAdd.setOnClickListener(btnListner);
		poiDirfrom.setOnClickListener(btnListner);

		float fposx = SearchToolbar.Dp2Px(context, 170);
		// Slides the panel up from one parent height below its place to its final place in 200 ms.
		animationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationIn.setDuration(200);
		animationIn.setAnimationListener(animationListener);
		animationIn.setFillEnabled(true);
		// Moves from the panel's place down by one parent height in 100 ms; the shared listener
		// sets the panel INVISIBLE when a 100 ms animation ends.
		animationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		animationOut.setDuration(100);
		animationOut.setFillEnabled(true);
		animationOut.setAnimationListener(animationListener);
		// Wires the share and Facebook items, which reads contentView, so it comes after the
		// inflation.
		shareTo();
	}

	private void shareTo() {
		mPoiShare = contentView.findViewById(R.id.poi_share);
		mPoiShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shows dialog 51 on the hosting IndiaNavi while the link is built; the UI-thread
				// block below removes it.
				final IndiaNavi indiaNavi = (IndiaNavi) context;
				indiaNavi.showDialog(51);
				// The shortening request is a blocking HTTP call, so it runs on its own thread;
				// only the final view and activity work is posted back.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");

						final String spoint = getSharePointURL();
						String urlString = getShortUrl(spoint);
						// The message is the point's name, the short link, and a fixed sign-off
						// with the download address.
						String shareBody = poiName.getText() + "\r\n"
								+ urlString + "\r\n\r\n"
								+ "Sent via It's NAV India."
								+ "\r\n"
								+ "Download : http://app-download.example/navi";
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareBody);
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Share");
						// Starts the chooser as a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Hiding the panel, removing the dialog and starting the chooser all touch
						// the UI, so they are posted to the activity's UI thread.
						indiaNavi.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismisePoiView();
								indiaNavi
										.removeDialog(51);
								indiaNavi.startActivity(Intent.createChooser(
										intent, oRes
												.getString("setting_facebook_sharevia")));
							}
						});
					}

					// Posts the long link as JSON to the shortening service and returns its "id"
					// field. It returns the long link unchanged on an HTTP status other than 200,
					// on an I/O or JSON error, or when the reply has no id; for null input it
					// returns null.
					private String getShortUrl(String longUrl) {
						String returnUrl = longUrl;
						if (longUrl != null) {
							String shortUrl = "";
							// Passes SHORT_URL through Uri.Builder and Uri.decode to get the
							// request address string.
							Uri.Builder builder = new Uri.Builder();
							builder.path(SHORT_URL);
							shortUrl = Uri.decode(builder.build().toString());
							try {

								HttpPost httpPost = new HttpPost(shortUrl);
								httpPost.setHeader("Content-type",
										"application/json");
								JSONObject object = new JSONObject();
								object.put("longUrl", longUrl);
								StringEntity stringEntity = new StringEntity(
										object.toString(), "utf-8");
								httpPost.setEntity(stringEntity);
								DefaultHttpClient httpClient = new DefaultHttpClient();
								HttpParams httpParams = httpClient.getParams();
								// Gives up connecting after 5000 ms, which bounds the wait behind
								// the dialog.
								httpParams.setParameter(
										CoreConnectionPNames.CONNECTION_TIMEOUT,
										5000);
								// Through the proxy setting, as the app's other clients: the proxy is
								// asked for the https URL itself, without a tunnel.
								if (Proxy.IP != null)
									httpParams.setParameter(ConnRoutePNames.FORCED_ROUTE, new HttpRoute(URIUtils.extractHost(
											httpPost.getURI()), null, new HttpHost(Proxy.IP, Proxy.PORT), false));
								HttpResponse response = httpClient
										.execute(httpPost);

								// Log the status line
								String statusStr = response.getStatusLine()
										.toString();
								NaviUtils.println(statusStr);
								if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
									String retSrc = EntityUtils
											.toString(response.getEntity());
									JSONObject result = new JSONObject(retSrc);
									if (result != null) {
										returnUrl = result.optString("id",
												longUrl);
										NaviUtils.println(returnUrl);
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return returnUrl;
					}
				}).start();
			}
		});

		mPoiFacebook = contentView.findViewById(R.id.poi_facebook);
		mPoiFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPostFacebook();
			}
		});
	}

	
	/**
	 * Unlike dismissPoiView, this clears the map mark through IndiaNavi and hides the panel at
	 * once, with no visibility check.
	 */
	private void dismisePoiView() {
		IndiaNavi indiaNavi = (IndiaNavi) context;
		indiaNavi.clearMark();
		setVisibility(View.INVISIBLE);
	}

	private String getSharePointURL() {
		if (mData != null) {
			String pointurl = "";
			try {
				pointurl = "http://maps.google.com/?q="
						+ URLEncoder.encode(mData.m_sName, "UTF-8")
						+ "@"
						+ PostFacebookActivity.getFloat(mData.m_wLat)
						+ ","
						+ PostFacebookActivity.getFloat(mData.m_wLong);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			NaviUtils.println("Share----- point : " + pointurl);
			return pointurl;
		}
		return null;
	}

	/**
	 * Reads mData directly, so setData must have been called first.
	 */
	private void startPostFacebook() {
		final Intent intent = new Intent();
		intent.putExtra("latitude", mData.m_wLat);
		intent.putExtra("longitude", mData.m_wLong);
		intent.putExtra("destinationPlace", mData.m_sName);
		IndiaNavi indiaNavi = (IndiaNavi) context;
		Session session = Session.getActiveSession();
		// An open active Facebook session goes straight to posting; otherwise the settings screen
		// opens. Both get the same extras and request code 23.
		if (session != null && session.isOpened()) {
			intent.setClass(context, PostFacebookActivity.class);
			intent.putExtra("facebook_start", true);
			indiaNavi.startActivityForResult(intent,
					23);
		} else {
			intent.setClass(context, SettingsFacebook.class);
			intent.putExtra("facebook_start", true);
			indiaNavi.startActivityForResult(intent,
					23);
		}
		// The panel is hidden right after the activity is launched.
		dismisePoiView();
	}

	/**
	 * Labels come from ResManager by key, so calling this again refreshes them, for example after
	 * a language change.
	 */
	public void i18n() {
		poiDirto.setText(oRes.getString("directions_to_here"));
		poiDirfrom.setText(oRes.getString("directions_from_here"));
		poiAdd.setText(oRes.getString("add_to_bookmark"));
		mShareTextView.setText(oRes.getString("setting_facebook_share"));
		mFacebookTextView.setText(oRes.getString("setting_facebook"));
	}

	/**
	 * wPos selects the route slot for the point: 0 start, 1 pass-through, 2 goal. Any other value
	 * adds no slot extra, only the coordinates.
	 */
	private void gotoNaviRoutePlan(int wPos) {
		Intent oIntent = new Intent();
		oIntent.setClass(context, NaviRoutePlan2Activity.class);

		// Slot array order is name, longitude, latitude, address; longitude comes before latitude.
		String[] szMid = new String[4];

		szMid[0] = mData.m_sName;
		szMid[1] = mData.m_wLong + "";
		szMid[2] = mData.m_wLat + "";
		szMid[3] = mData.m_sAddress;

		switch (wPos) {
		case 0:
			oIntent.putExtra("params_navi_start", szMid);
			break;
		case 1:
			oIntent.putExtra("params_navi_pass", szMid);
			break;
		case 2:
			oIntent.putExtra("params_navi_goal", szMid);
			break;
		default:
			break;
		}

		oIntent.putExtra("params_longitude", mData.m_wLong);
		oIntent
				.putExtra("params_latitude", mData.m_wLat);
		((Activity) context).startActivityForResult(oIntent, 0);
		// Applies the turn-down transition after the activity launch.
		AnimationUtil.startActivityUseTurnDown((Activity) context);
	}

	private void addFavorite() {
		// Opens the editor only while fewer than 50 favourites are saved; at 50 or more the click
		// does nothing.
		if (SaveManager.getCount("record_poi_favorite") < 50) {
			Intent oIntent = new Intent();
			oIntent.setClass(context, EditFavorite2.class);
			// Copies the mark's fields into a POIData, which the editor receives as the FROMMAIN
			// extra.
			POIData oData = new POIData();
			oData.m_sName = mData.m_sName;
			oData.m_wLat = mData.m_wLat;
			oData.m_wLong = mData.m_wLong;
			oData.m_sAddress = mData.m_sAddress;
			oData.m_sTel = mData.m_sTel;
			oData.isFavorite = mData.isFavorite;
			oIntent.putExtra(FROMMAIN, oData);
			((Activity) context).startActivityForResult(oIntent, 0);
		}
	}

	TranslateAnimation animationIn, animationOut;

	/**
	 * Starts the slide-in only when hidden; the panel becomes VISIBLE when the animation ends.
	 */
	public void showPoiView() {
		if (getVisibility() != View.VISIBLE) {
			slideview(true);
		}
	}

	/**
	 * Acts only while visible: hides the panel at once and the static map's mark view, but leaves
	 * the mark data alone.
	 */
	public void dismissPoiView() {
		if (getVisibility() == View.VISIBLE) {
			slideview(false);
			IndiaNavi context = (IndiaNavi) (Activity) this.context;
			IndiaNavi.mMapView.mMarkView.setVisibility(View.INVISIBLE);
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// the two animations are told apart by their durations
			long duration = animation.getDuration();
			if (duration == 200) {
				PoiView.this.setVisibility(View.VISIBLE);
			} else if (duration == 100) {
				PoiView.this.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * true starts the 200 ms slide-in; false hides the panel at once, without an animation.
	 */
	public void slideview(boolean isShowAnimation) {
		if (isShowAnimation) {
			startAnimation(animationIn);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
}
