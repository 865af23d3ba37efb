package net.lorlalio.android.map.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.maps.MarkData;
import net.lorlalio.android.map.lib.maps.MarkView;
import net.lorlalio.india.navi.MapJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The map library's sample screen. */
@RunWith(RobolectricTestRunner.class)
public class IndiaNaviTest {
    private IndiaNavi sample;
    private MapView map;

    private void start() {
        Host.device();
        sample = Robolectric.buildActivity(IndiaNavi.class).setup().get();
        ViewGroup main = (ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
        map = (MapView) main.getChildAt(0);
    }

    @Test
    public void showsTheStandInMapAndItsMenuAddsAndDeletesMarksAndSwitchesColour() {
        start();
        map.moveTo(map.getLongitude() - 3600000, map.getLatitude() + 3600000);
        Host.drawMap(map, 1500);
        MapJobsTest.assertStandInRoadDrawn(map);

        RoboMenu menu = new RoboMenu(sample);
        sample.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(2).isEnabled());
        sample.onOptionsItemSelected(menu.findItem(1));
        MarkData mark = MarkView.m_oSelectMark.getMarkData();
        assertEquals(map.getLongitude(), mark.m_wLong);
        assertEquals(map.getLatitude(), mark.m_wLat);
        assertTrue(menu.findItem(2).isEnabled());
        // Its details screen shows the phone and the description, and hides the empty address.
        mark.m_sAddress = "";
        mark.m_sTel = "011 2336 5358";
        mark.m_sDescribe = "India Gate";
        map.openInfoWindow(mark);
        View inform = ((Activity) Host.follow(sample)).getWindow().getDecorView();
        assertTrue(Host.find(inform, TextView.class, t -> "011 2336 5358".contentEquals(t.getText())).isShown());
        assertTrue(Host.find(inform, TextView.class, t -> "India Gate".contentEquals(t.getText())).isShown());
        assertEquals(View.GONE, Host.find(inform, TextView.class, t -> "".contentEquals(t.getText())).getVisibility());
        sample.onOptionsItemSelected(menu.findItem(2));
        assertNull(MarkView.m_oSelectMark);
        assertFalse(menu.findItem(2).isEnabled());

        boolean day = map.isDayLayerModeNow();
        sample.onOptionsItemSelected(menu.findItem(3));
        assertEquals(!day, map.isDayLayerModeNow());
    }

    @Test
    public void longPressMarksThePressedPointAndBackAsksToExit() {
        start();
        Host.drawMap(map, 300);
        int[] pressed = map.screenToPos(160, 200);
        MapJobsTest.longPress(map, 160, 200);
        MarkData mark = MarkView.m_oSelectMark.getMarkData();
        assertEquals(sample.getString(net.lorlalio.android.map.R.string.poi_map), mark.m_sName);
        assertEquals(pressed[0], mark.m_wLong, 200);
        assertEquals(pressed[1], mark.m_wLat, 200);

        sample.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit App?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(20);
        assertTrue(sample.isFinishing());
    }
}
