/*
 * Robolectric tests start the app behind its gate and drive the map's place panel: a long press
 * drops a pin, the share button builds a send chooser, and the Facebook button opens either the
 * Facebook settings or the post screen. Request.POSTED records the Graph posts and Session holds
 * the login; both are static, so they are reset before each test. The helpers must run in order:
 * longPress raises the panel that share and the Facebook button click on, and post expects a
 * PostFacebookActivity already reached through Host.follow. Links are checked against the pin,
 * which is kept in 1/3600000-degree units.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphPlace;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.maps.MarkData;
import net.lorlalio.android.map.lib.maps.MarkView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.IndiaNaviApplication;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import start.Host;

/** Sharing a place, the place panel's Facebook button, and the Facebook settings and posts. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
    /**
     * Matches the long link the shortener redirects to, and the link in a Facebook post; group 1
     * is the latitude and group 2 the longitude, in decimal degrees.
     */
    private static final Pattern MAPS_LINK = Pattern.compile("http://maps\\.google\\.com/\\?q=Point\\+on\\+map@([\\d.]+),([\\d.]+)");

    /**
     * Request.POSTED and the active Session are static and outlive a test in this JVM, so each
     * test starts with no recorded posts and no open login.
     */
    @Before
    public void noSessionNoPosts() {
        Request.POSTED.clear();
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
    }

    /**
     * Compares with the app's own string for the key through ResManager, so the assertions follow
     * whatever text the app shows.
     */
    private static String text(String key) {
        return ResManager.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    /**
     * The press is always at (160, 200) in the view, so every long press in a test lands on the
     * same spot and drops the same pin.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 160, 200, 0));
    }

    /** A long press on the map drops a pin and raises the place panel; returns the pin. */
    private static int[] longPress(IndiaNavi navi) {
        // Draws the map for 200 ms first so that its sub view exists and has a size before it is
        // touched.
        MapView map = IndiaNavi.mMapView;
        Host.drawMap(map, 200);
        touch(map.getSubView(), MotionEvent.ACTION_DOWN);
        Host.settle(600); // the finger is held, on the clock the map reads and on the looper's
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        touch(map.getSubView(), MotionEvent.ACTION_UP);
        // The panel is the grandparent of the place-name view; its being visible is what shows the
        // press counted as long.
        assertEquals(View.VISIBLE, ((View) navi.findViewById(R.id.poi_name).getParent().getParent()).getVisibility());
        // The pin is the statically selected mark, returned as {longitude, latitude} in
        // 1/3600000-degree units.
        MarkData pin = MarkView.m_oSelectMark.getMarkData();
        return new int[] { pin.m_wLong, pin.m_wLat };
    }

    /** The link names the pin, in degrees. */
    private static void assertMapsLink(int[] pin, String link) {
        Matcher m = MAPS_LINK.matcher(link);
        assertTrue(link, m.matches());
        // For example, a latitude of 103320000 units is 103320000 / 3600000 = 28.7 degrees; the
        // 1e-4 degree tolerance allows for rounding in the link's text.
        assertEquals(pin[1] / 3600000.0, Double.parseDouble(m.group(1)), 1e-4);
        assertEquals(pin[0] / 3600000.0, Double.parseDouble(m.group(2)), 1e-4);
    }

    private static String share(IndiaNavi navi) {
        // The chooser may start some time after the click, so the test polls for it;
        // getNextStartedActivity then takes it off the queue, so a second share sees only its own
        // chooser.
        navi.findViewById(R.id.poi_share).performClick();
        Host.await("the send chooser", () -> shadowOf(navi).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(navi).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text("setting_facebook_sharevia"), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Splitting on CRLF with limit -1 keeps empty trailing parts, so a stray line break at the
        // end would add an element and fail the comparison below.
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\r\n", -1);
        // The second line is compared with itself, so any link is accepted here; it is returned
        // for the caller to check.
        assertEquals(Arrays.asList(text("poi_map"), lines[1], "", "Sent via It's NAV India.",
                "Download : http://app-download.example/navi"), Arrays.asList(lines));
        return lines[1];
    }

    private static String dialogMessage() {
        // String.valueOf turns a missing message into "null", which never equals a real text and
        // so fails cleanly instead of throwing.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static SettingsFacebook facebookButton(IndiaNavi navi) {
        // The long press comes first because the Facebook button sits on the panel that it raises.
        longPress(navi);
        navi.findViewById(R.id.poi_facebook).performClick();
        return Host.follow(navi);
    }

    private static Bundle post(PostFacebookActivity post) {
        // Waits until a Bundle is recorded, then checks that the post screen closes and hands back
        // to IndiaNavi; only the first recorded post is returned.
        post.findViewById(R.id.en_setting_facebook_post_to_id).performClick();
        Host.await("the post", () -> !Request.POSTED.isEmpty());
        assertTrue(post.isFinishing());
        assertEquals(IndiaNavi.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        return Request.POSTED.get(0);
    }

    /**
     * The first share gets a short link, and the local server must answer its path with a 301 to
     * the long maps link. With the server stopped, the shortener cannot answer and the share falls
     * back to that same long link.
     */
    @Test
    public void shareSendsTheShortLinkOrTheLongOneWhenTheShortenerDoesNotAnswer() throws IOException {
        IndiaNavi navi = Host.startBehindGate();
        int[] pin = longPress(navi);
        String shortLink = share(navi);
        HttpURLConnection shortener = (HttpURLConnection) new URL("http://127.0.0.1:8080" + new URL(shortLink).getPath())
                .openConnection();
        // Redirects are turned off so that the 301 and its Location header can be read rather than
        // followed.
        shortener.setInstanceFollowRedirects(false);
        assertEquals(301, shortener.getResponseCode());
        String longLink = shortener.getHeaderField("Location");
        assertMapsLink(pin, longLink);

        // A second press at the same fixed point raises the panel again for the same pin, which is
        // why the long link from the first share can be expected.
        longPress(navi);
        StandInServer.stop();
        try {
            assertEquals(longLink, share(navi));
        } finally {
            // The server is restarted even when the assertion fails, so the tests after this one
            // still have it.
            StandInServer.start();
        }
    }

    /**
     * Without a session the Facebook button opens SettingsFacebook with facebook_start set and the
     * place name passed on. After the login button has opened a session, the same button leads
     * straight to the post screen.
     */
    @Test
    public void facebookButtonOpensTheSettingsWithoutASessionAndThePostScreenWithOne() {
        IndiaNavi navi = Host.startBehindGate();
        SettingsFacebook settings = facebookButton(navi);
        assertTrue(settings.getIntent().getBooleanExtra("facebook_start", false));
        assertEquals(text("poi_map"), settings.getIntent().getStringExtra("destinationPlace"));
        settings.findViewById(R.id.settings_facebook_login).performClick();
        settings.finish();

        longPress(navi);
        navi.findViewById(R.id.poi_facebook).performClick();
        PostFacebookActivity post = Host.follow(navi);
        assertEquals(text("poi_map"), ((TextView) post.findViewById(R.id.current_place)).getText().toString());
    }

    @Test
    public void facebookSettingsConnectAskToPublishForAutoPostAndDisconnect() {
        IndiaNavi navi = Host.startBehindGate();
        int[] pin = longPress(navi);
        navi.findViewById(R.id.poi_facebook).performClick();
        SettingsFacebook settings = Host.follow(navi);
        ConnectivityManager connectivity = settings.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settings.findViewById(R.id.settings_facebook_login).performClick();
        Host.settle(20);
        assertEquals(text("error_net"), dialogMessage());
        assertFalse(Session.getActiveSession().isOpened());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        settings.findViewById(R.id.settings_facebook_login).performClick();
        settings.findViewById(R.id.setting_check_auto_post).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Ticking auto post stores both flags; public_permission goes with it.
        assertTrue(prefs.getBoolean("auto_post", false));
        assertTrue(prefs.getBoolean("public_permission", false));

        // Back from settings that were opened by the Facebook button leads on to the post screen.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PostFacebookActivity post = Host.follow(settings);
        Bundle posted = post(post);
        // No draft was typed, so the message is an empty line followed by the app's fixed text.
        assertEquals("\n" + text("setting_facebook_droveusing"), posted.getString("message"));
        assertMapsLink(pin, posted.getString("link"));
        assertEquals("It's NAV India", posted.getString("from"));

        // Clicking the login button on an open session closes it and clears both flags and the
        // check box.
        settings.findViewById(R.id.settings_facebook_login).performClick();
        assertTrue(Session.getActiveSession().isClosed());
        // The default here is true, so the assertion proves that false was stored rather than the
        // key being absent.
        assertFalse(prefs.getBoolean("auto_post", true));
        assertFalse(prefs.getBoolean("public_permission", true));
        assertFalse(((CheckBox) settings.findViewById(R.id.setting_check_auto_post)).isChecked());
    }

    @Test
    public void postKeepsTheDraftAsksForPermissionAndPostsThePickedPlace() {
        IndiaNavi navi = Host.startBehindGate();
        SettingsFacebook settings = facebookButton(navi);
        settings.findViewById(R.id.settings_facebook_login).performClick();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PostFacebookActivity post = Host.follow(settings);
        post.findViewById(R.id.edit_message).performClick();
        ((EditText) post.findViewById(R.id.edit_message)).setText("Lunch with friends");

        post.findViewById(R.id.en_setting_facebook_post_to_id).performClick();
        Host.settle(20);
        assertEquals(text("setting_facebook_needpermision"), dialogMessage());
        assertTrue(Request.POSTED.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(20);

        post.findViewById(R.id.share_add_location).performClick();
        // Pausing the post screen is what writes the draft to the preferences under edit_message.
        new Instrumentation().callActivityOnPause(post); // the picker covers the post screen
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(post);
        assertEquals("Lunch with friends", prefs.getString("edit_message", null));
        FacebookPlacePicker picker = Host.follow(post);
        ListView places = Host.find(picker.getWindow().getDecorView(), ListView.class);
        // The picker lists places near the pin, nearest first.
        assertEquals("India Gate", places.getItemAtPosition(0)); // 200 m from the pin
        shadowOf(places).performItemClick(0);
        // A click on a place closes the picker and keeps the place on the application, where the
        // post screen reads it when it resumes.
        assertTrue(picker.isFinishing());
        GraphPlace place = ((IndiaNaviApplication) picker.getApplication()).getSelectedPlace();
        assertEquals("India Gate", place.getName());
        Host.returnResult(picker);
        new Instrumentation().callActivityOnResume(post);

        Bundle posted = post(post);
        assertEquals("Lunch with friends\n" + text("setting_facebook_droveusing"), posted.getString("message"));
        assertEquals(place.getId(), posted.getString("place"));
        // A post with a picked place carries the place id and no maps link.
        assertNull(posted.getString("link"));
    }

}
