package net.lorlalio.india.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import net.lorlalio.android.map.lib.maps.MapToolbar;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.maps.midp.Graphics;
import net.lorlalio.android.map.lib.provider.BlockColumns;
import net.lorlalio.india.navi.activity.EditFavorite2;
import net.lorlalio.india.navi.activity.GetGPS;
import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The map screen after the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /** The stand-in layers' road colour, by day and by night (the map follows the clock). */
    private static final int ROAD = 0xFFFF9800, NIGHT_ROAD = 0xFFC77C2E;


    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void press(View button) {
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        Host.drawMap(IndiaNavi.mMapView, 300);
    }

    /** A long press on the map at (x, y), as the map's own touch thread sees it. */
    public static void longPress(MapView map, float x, float y) {
        touch(map.getSubView(), MotionEvent.ACTION_DOWN, x, y);
        Host.settle(1200);
        touch(map.getSubView(), MotionEvent.ACTION_UP, x, y);
        Host.settle(50);
    }

    private static String text(String key) {
        return ResManager.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    private static String dialogMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** The stand-in lays roads on the absolute lines (2k+1)/16 of a level-i zu (112500 ms wide). */
    public static void assertStandInRoadDrawn(MapView map) {
        long zu = 112500;
        long k = Math.round(((map.getLongitude() + 648000000.0) * 16 / zu - 1) / 2);
        int[] road = map.posToScreen((int) Math.round((2 * k + 1) * zu / 16.0 - 648000000), map.getLatitude());
        Bitmap image = Host.mapImage(map);
        int colour = map.isDayLayerModeNow() ? ROAD : NIGHT_ROAD;
        boolean drawn = false;
        for (int x = road[0] - 2; x <= road[0] + 2; x++) {
            drawn |= image.getPixel(x, road[1]) == colour;
        }
        assertTrue(drawn);
    }

    @Test
    public void browseDrawsTheServersRoadsAndCachesTheBlocks() {
        IndiaNavi navi = Host.startBehindGate();
        MapView map = IndiaNavi.mMapView;
        // Somewhere no earlier test in this process has looked (the block cache lives on).
        map.moveTo(map.getLongitude() + 3600000, map.getLatitude() - 3600000);
        Host.drawMap(map, 1500);

        assertStandInRoadDrawn(map);
        Host.await("the blocks in the cache", () -> {
            try (Cursor blocks = navi.getContentResolver().query(BlockColumns.CONTENT_URI, null, null, null, null)) {
                return blocks.getCount() > 0;
            }
        });
        // Left and started again in the same process, the new map screen keeps the cached blocks.
        File cached;
        try (Cursor blocks = navi.getContentResolver().query(BlockColumns.CONTENT_URI, null, null, null, null)) {
            blocks.moveToFirst();
            cached = new File(blocks.getString(blocks.getColumnIndexOrThrow(BlockColumns.PATH)));
        }
        navi.finish();
        Host.startBehindGate();
        assertTrue(cached.exists());
    }

    /** Map text drawn without a map view, straight or along an angle, reaches the canvas. */
    @Test
    public void textWithoutAMapViewIsDrawnStraightAndRotated() {
        for (int angle : new int[] {0, 90}) {
            Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            Graphics g = new Graphics(image);
            g.setColor(0x000000);
            g.drawChars3("Marg".toCharArray(), 0, 4, 5, 30, 0, angle);
            int inked = 0;
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 60; y++) {
                    inked += image.getPixel(x, y) != 0 ? 1 : 0;
                }
            }
            assertTrue("angle " + angle, inked > 20);
        }
    }

    @Test
    public void toolbarZoomsAndRotatesAndThe3dButtonSwitchesMode() {
        Host.startBehindGate();
        MapView map = IndiaNavi.mMapView;
        Host.drawMap(map, 300);
        MapToolbar toolbar = Host.find(map, MapToolbar.class);
        assertEquals("\u21ba + - \u21bb", ((Button) toolbar.getChildAt(0)).getText() + " " + ((Button) toolbar.getChildAt(1)).getText()
                + " " + ((Button) toolbar.getChildAt(2)).getText() + " " + ((Button) toolbar.getChildAt(3)).getText());
        int scale = map.getScale();
        press(toolbar.getChildAt(1));
        assertTrue(map.getScale() > scale);
        press(toolbar.getChildAt(2));
        press(toolbar.getChildAt(2));
        assertTrue(map.getScale() < scale);
        press(toolbar.getChildAt(3));
        assertNotEquals(0, map.getRotateAngle());

        Button mode = Host.find(map, Button.class, b -> "3D".equals(b.getText().toString()));
        mode.performClick();
        Host.drawMap(map, 1500);
        assertTrue(map.getSubView().Is3DMode());
        // The mode is static: back to 2D for the tests that follow in this process.
        mode.performClick();
        Host.drawMap(map, 1500);
    }


    @Test
    public void backAsksToExitAndTheNextStartOpensWhereTheMapWas() {
        IndiaNavi navi = Host.startBehindGate();
        IndiaNavi.mMapView.moveTo(278100000, 103100000);
        IndiaNavi.mMapView.setScale(55000);
        Host.drawMap(IndiaNavi.mMapView, 200);
        int scale = IndiaNavi.mMapView.getScale();
        navi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle(20);
        assertEquals(text("ask_exit"), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(20);
        assertTrue(navi.isFinishing());

        Host.startBehindGate();
        Host.drawMap(IndiaNavi.mMapView, 200);
        assertEquals(278100000, IndiaNavi.mMapView.getLongitude());
        assertEquals(103100000, IndiaNavi.mMapView.getLatitude());
        assertEquals(scale, IndiaNavi.mMapView.getScale());
    }

    private static Location fix(double lon, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void myLocationCentresTheMapOnTheFix() {
        IndiaNavi navi = Host.startBehindGate();
        IndiaNavi.mMapView.getLuopan().performClick();
        GetGPS gps = Host.follow(navi);
        LocationManager manager = navi.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix(77.21, 28.63));
        Host.await("the fix", gps::isFinishing);
        Host.returnResult(gps);
        Host.drawMap(IndiaNavi.mMapView, 100);
        assertEquals(Math.round(77.21 * 3600000), IndiaNavi.mMapView.getLongitude(), 2);
        assertEquals(Math.round(28.63 * 3600000), IndiaNavi.mMapView.getLatitude(), 2);
    }

    @Test
    public void myLocationWithoutProvidersOrWithoutAFixSaysSo() {
        IndiaNavi navi = Host.startBehindGate();
        LocationManager manager = navi.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        IndiaNavi.mMapView.getLuopan().performClick();
        Activity off = Host.follow(navi);
        Host.settle(50);
        assertEquals(text("gps_disable"), dialogMessage());
        off.finish();

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        IndiaNavi.mMapView.getSubView().isSplashCurIcon = false;
        IndiaNavi.mMapView.getLuopan().performClick();
        Host.follow(navi);
        Host.await("the fix to fail", () -> text("gps_fail").equals(dialogMessage()));
    }

    @Test
    public void longPressDropsAPinWhosePanelLeadsToDirectionsAndBookmarks() {
        IndiaNavi navi = Host.startBehindGate();
        MapView map = IndiaNavi.mMapView;
        Host.drawMap(map, 200);
        longPress(map, 160, 200);
        View panel = navi.findViewById(R.id.poi_name);
        assertEquals(View.VISIBLE, ((View) panel.getParent()).getVisibility());
        assertEquals(text("poi_map"), ((TextView) panel).getText().toString());
        assertEquals(text("unknown_address"), ((TextView) navi.findViewById(R.id.poi_address)).getText().toString());
        int[] pin = map.screenToPos(160, 200);

        navi.findViewById(R.id.poi_directto).performClick();
        NaviRoutePlan2Activity plan = Host.follow(navi);
        String[] goal = plan.getIntent().getStringArrayExtra("params_navi_goal");
        assertEquals(text("poi_map"), goal[0]);
        assertEquals(pin[0], Integer.parseInt(goal[1]), 200);
        assertEquals(pin[1], Integer.parseInt(goal[2]), 200);

        navi.findViewById(R.id.poi_addtobookmark).performClick();
        EditFavorite2 bookmark = Host.follow(navi);
        POIData point = (POIData) bookmark.getIntent().getSerializableExtra("from_main");
        assertEquals(pin[0], point.m_wLong, 200);
    }

    @Test
    public void volumeKeysShowTheOverlayAndSetTheMusicVolume() {
        IndiaNavi navi = Host.startBehindGate();
        AudioManager audio = navi.getSystemService(AudioManager.class);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        navi.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, ((View) navi.findViewById(R.id.SeekBar_value).getParent()).getVisibility());
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(before + 1, PreferenceManager.getDefaultSharedPreferences(navi).getInt("navi_sound", -1));
        navi.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(before, PreferenceManager.getDefaultSharedPreferences(navi).getInt("navi_sound", -1));
    }
}
