/*
 * Drives the app from its launch activity to the Logo screen and checks what happens around the
 * terms dialog shown there. startLogo builds MainStartActivity and follows the started screens
 * with Host, first to the IndiaNavi map and then to Logo, and waits until a dialog is up. The map
 * is kept in a field so that each test can check at the end whether it stays open or closes. click
 * presses a button of the latest alert and lets queued work run. The second test hands activity
 * results back by hand, innermost screen first.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.MainStartActivity;
import net.lorlalio.india.navi.play.Subscription;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {
    private IndiaNavi navi;

    private Logo startLogo() {
        // Host.device() runs before any activity is built, so the later build and follows happen
        // under whatever it prepares.
        Host.device();
        navi = Host.follow(Robolectric.buildActivity(MainStartActivity.class).setup().get());
        Logo logo = Host.follow(navi);
        // The terms dialog is not up yet when the Logo screen starts, so the wait stops any test
        // from pressing a button on an older dialog or on null.
        Host.await("the terms", () -> ShadowDialog.getLatestDialog() != null);
        return logo;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // A 20 ms settle lets the work queued by the press run before the caller asserts on it.
        Host.settle(20);
    }

    @Test
    public void configAnswerPointsTheAppAtTheServers() {
        startLogo();
        for (String url : new String[] { AppInfo.URL_MAP, AppInfo.URL_WROUTE, AppInfo.URL_FREEWD, AppInfo.URL_POI,
                AppInfo.URL_POICAT, AppInfo.URL_LISTADCD, AppInfo.URL_INQUIRY, AppInfo.URL_AUTH,
                AppInfo.URL_SOUNDDIREC, AppInfo.URL_PROBE, AppInfo.URL_MAIN }) {
            // The URL goes in as the failure message, so a failing run names the constant that
            // points elsewhere.
            assertTrue(url, url.startsWith("http://127.0.0.1:8080/"));
        }
        assertFalse(navi.isFinishing());
    }

    @Test
    public void licenceRefusalEndsAtThePurchaseScreenAndTheAppCloses() {
        Logo logo = startLogo();
        click(DialogInterface.BUTTON_POSITIVE);
        // The purchase screen is started asynchronously, so the test polls Logo's started
        // activities before following it.
        Host.await("the purchase screen", () -> shadowOf(logo).peekNextStartedActivity() != null);
        Subscription purchase = Host.follow(logo);
        purchase.findViewById(R.id.monthly).performClick();
        Host.settle(50);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(purchase.isFinishing());
        // Each finished screen's result goes back by hand: the purchase result reaches Logo, which
        // must then carry exit_app true, and Logo's own result closes the map without starting
        // another screen.
        Host.returnResult(purchase);
        assertTrue(shadowOf(logo).getResultIntent().getBooleanExtra("exit_app", false));
        Host.returnResult(logo);
        assertTrue(navi.isFinishing());
        assertNull(shadowOf(navi).peekNextStartedActivity());
    }
}
