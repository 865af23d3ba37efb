/*
 * Exercises the preference screens, the subscription, support and deactivation screens, the
 * service portal and the test purchase button under Robolectric. Preference rows are found by key
 * in the screen's list and clicked, ListPreference entries are chosen by their shown label, and
 * open moves into a nested screen through Host.follow. Most tests start behind the gate via Host.
 * The purchase test instead sets the store's answer through PlayStore, and one deactivation test
 * stops StandInServer so the request gets no answer.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.naviten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.vending.billing.PlayStore;

import standin.StandInServer;
import start.Host;

/** The legacy preference screens, the service portal and the hidden test purchase. */
@RunWith(RobolectricTestRunner.class)
public class LegacySettingsTest {

    /**
     * Throws ClassCastException when the latest dialog is no AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the preference with the key. */
    private static Preference tap(PreferenceActivity screen, String key) {
        // Walks the adapter in order, skips rows that are not a Preference, and clicks the first
        // row whose key matches.
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.settle(20);
                return (Preference) item;
            }
        }
        // An unknown key fails the test with the key named instead of silently tapping nothing.
        throw new AssertionError("no preference " + key);
    }

    /** Picks an entry of the list dialog a ListPreference shows. */
    private static void choose(String entry) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the shown label, not the stored value; the test expects "60km/h" to store
            // 60.
            if (entry.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.settle(20);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static <T extends PreferenceActivity> T open(PreferenceActivity from, String key) {
        tap(from, key);
        return Host.follow(from);
    }

    @Test
    public void preferenceScreensKeepTheSettings() {
        IndiaNavi navi = Host.startBehindGate();
        PreferenceSet settings = Robolectric.buildActivity(PreferenceSet.class, new Intent(navi, PreferenceSet.class))
                .setup().get();
        NaviPreSet guidance = open(settings, "screen_navi");
        tap(guidance, "navi_speed");
        choose("60km/h");
        assertEquals(60, PreferenceSet.getRoadSpeed());
        // The chosen speed is copied into NaviProcessor's static field as well as the preferences.
        assertEquals(60, NaviProcessor.naviGeneralSpeed);
        // Read before the tap, so the check holds whatever the stored default is; tapping a
        // checkbox preference flips it.
        boolean headUp = PreferenceSet.isHeapUp();
        tap(guidance, "navi_direction");
        assertEquals(!headUp, PreferenceSet.isHeapUp());
        NaviHighSoundPreSet highway = open(guidance, "navi_highway_sound");
        assertFalse(((CheckBoxPreference) tap(highway, "navi_highway_rest")).isChecked());

        MapPreSet map = open(settings, "screen_map");
        tap(map, "map_mode");
        choose("Night");
        // "Night" is stored as map mode 2.
        assertEquals(2, PreferenceSet.getMapMode(map));
    }

    @Test
    public void subscriptionStatusAndDeactivationAreRefused() {
        IndiaNavi navi = Host.startBehindGate();
        PreferenceSet settings = Robolectric.buildActivity(PreferenceSet.class, new Intent(navi, PreferenceSet.class))
                .setup().get();
        SubSet subscription = open(settings, "play_about");
        tap(subscription, "play_about");
        SubStatus status = Host.follow(subscription);
        TextView kind = status.findViewById(R.id.status2);
        // The status text is filled in later, so the test waits until it is non-empty.
        Host.await("the status", () -> kind.getText().length() > 0);
        assertEquals("Trial User", kind.getText().toString());
        assertTrue(((TextView) status.findViewById(R.id.status4)).getText().toString().endsWith("last 0 days."));
        assertEquals("person@example.com", ((TextView) status.findViewById(R.id.email_address)).getText().toString());

        // Deactivation is offered to subscribers only; its screen asks the licence server, which refuses.
        SupportAct support = open(settings, "support");
        assertFalse(support.findPreference("reset").isEnabled());
        // Opened directly because the support screen's reset entry is disabled for this trial
        // user.
        Reset_About reset = Robolectric.buildActivity(Reset_About.class, new Intent(navi, Reset_About.class))
                .setup().get();
        reset.findViewById(R.id.ra4).performClick();
        Host.settle(20);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        assertEquals("DO YOU REALLY WANT TO DEACTIVATE?  YOU WILL NOT BE ABLE TO USE THE SERVICE ON THIS DEVICE AGAIN!",
                shadowOf(dialog()).getMessage().toString());
        // An empty reset_time means no deactivation was recorded.
        assertEquals("", reset.getSharedPreferences("FIRST_CHECK", 0).getString("reset_time", ""));
    }

    @Test
    public void deactivationWithoutAnAnswerSendsNothing() throws IOException {
        IndiaNavi navi = Host.startBehindGate();
        Reset_About reset = Robolectric.buildActivity(Reset_About.class, new Intent(navi, Reset_About.class))
                .setup().get();
        reset.findViewById(R.id.ra4).performClick();
        Host.settle(20);
        // The server is stopped so the request gets no answer; finally restarts it even if the
        // click throws, so later tests find it running.
        StandInServer.stop();
        try {
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle(50);
        } finally {
            StandInServer.start();
        }
        // With no answer the DEACTIVATE dialog is still the latest one shown.
        assertEquals("DEACTIVATE", shadowOf(dialog()).getTitle().toString());
        assertEquals("", reset.getSharedPreferences("FIRST_CHECK", 0).getString("reset_time", ""));
    }

    @Test
    public void servicePortalOpensItsPages() {
        IndiaNavi navi = Host.startBehindGate();
        IndiaService service = Robolectric.buildActivity(IndiaService.class, new Intent(navi, IndiaService.class))
                .setup().get();
        ListView rows = Host.find(service.getWindow().getDecorView(), ListView.class);
        List<String> pages = new ArrayList<String>();
        // The first four rows each start an ACTION_VIEW intent; the base address is swapped for
        // "URL_MAIN/" so the list check does not depend on it.
        for (int i = 0; i < 4; i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent page = shadowOf(service).getNextStartedActivity();
            pages.add(page.getAction() + " " + page.getDataString().replace(AppInfo.URL_MAIN, "URL_MAIN/"));
        }
        assertEquals("[" + Intent.ACTION_VIEW + " URL_MAIN/billboard/, " + Intent.ACTION_VIEW + " URL_MAIN/news/, "
                + Intent.ACTION_VIEW + " URL_MAIN/recommend/, " + Intent.ACTION_VIEW + " URL_MAIN/trafficinfo/]",
                pages.toString());
        // The base address is checked once on its own.
        assertEquals("http://127.0.0.1:8080/india/", AppInfo.URL_MAIN);

        // Row 4 starts the IndiaSetup activity instead of a web page.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        IndiaSetup setup = Host.follow(service);
        ListView apps = Host.find(setup.getWindow().getDecorView(), ListView.class);
        apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
        assertEquals("Service Application2 is to be setup", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testPurchaseShowsTheStoresUnpaidAnswer() {
        Host.device();
        // The store is set to answer unpaid before the activity starts.
        PlayStore.setPaid(false);
        SecretActivity secret = Robolectric.buildActivity(SecretActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecretActivity.class)).setup().get();
        Host.settle(20);
        assertTrue(secret.findViewById(R.id.btn_buy).isEnabled());
        secret.findViewById(R.id.btn_buy).performClick();
        Host.settle(20);
        // An unpaid answer is shown as a user cancel with response -1005.
        assertEquals("Error purchasing: IabResult: User canceled. (response: -1005)",
                shadowOf(dialog()).getMessage().toString());
        assertTrue(secret.findViewById(R.id.btn_buy).isEnabled());
        // After the failed purchase the button stays usable and the store holds no purchase.
        assertTrue(PlayStore.getPurchases().isEmpty());
    }
}
