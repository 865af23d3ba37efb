/*
 * Opens the settings screen from the map behind the licence gate and checks what each row changes:
 * stored files, preferences, the map, labels and screens that close. Every child screen is
 * followed with Host and, once left, hands its result back with Host.returnResult, so the parent
 * sees the change. The dialog helpers act on the latest dialog and let queued work settle before
 * asserting. The settings field holds the screen opened last, so helpers and tests can reach it
 * after a tap.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Window;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.NaviData;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.data.SaveManagerTest;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.play.SubscriptionDialog;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Host;

/** The settings menu and the screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private IndiaNavi navi;
    private Settings settings;

    @Before
    public void start() {
        navi = Host.startBehindGate();
    }

    private Settings openSettings() {
        navi.findViewById(R.id.h_settings).performClick();
        settings = Host.follow(navi);
        // The screen is also stored in the field, since later steps and back() need the same
        // instance.
        return settings;
    }

    /** Taps a row of the screen and follows the screen it opens. */
    private static <T extends Activity> T tap(Activity on, int row) {
        on.findViewById(row).performClick();
        return Host.follow(on);
    }

    /** Leaves a screen and hands its result back. */
    private static void back(Activity child) {
        // The child is finished before its result is returned, so the parent receives a finished
        // screen's result.
        child.finish();
        Host.returnResult(child);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        Host.settle(20);
    }

    private static void choose(int item) {
        // A list dialog's item is chosen by clicking the row at its position, with the position
        // also passed as its id.
        dialog().getListView().performItemClick(null, item, item);
        Host.settle(20);
    }

    private static void slideTo(int progress) {
        ((SeekBar) dialog().findViewById(R.id.SeekBar_value)).setProgress(progress);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    private static File saveData() {
        // Backups and app data live in ZDCNAVI/SaveData under external storage; its parent is the
        // app folder.
        return new File(Environment.getExternalStorageDirectory(), "ZDCNAVI/SaveData");
    }

    @Test
    public void settingsOpenFromTheToolbarAndFromTheMenuKey() {
        assertEquals(navi.getString(R.string.en_title_preferenceset), text(openSettings(), R.id.title_text));
        // After settings closes, the same screen must also open from the options menu.
        back(settings);
        // The Menu key: the platform builds the options panel, opens it, and the tap selects the row.
        RoboMenu menu = new RoboMenu(navi);
        navi.onCreateOptionsMenu(menu);
        navi.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        // The settings entry is the first item of the options menu.
        assertEquals(navi.getString(R.string.en_menu_setting), menu.getItem(0).getTitle());
        navi.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
        assertEquals(Settings.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteHistoryRemovesTheAppFolderOnTheCard() {
        // A backup first creates the folder, so the delete has something to remove.
        openSettings().findViewById(R.id.settings_save_to_sdcard).performClick();
        assertTrue(saveData().isDirectory());
        settings.findViewById(R.id.settings_delete_history).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(navi.getString(R.string.en_delete_history_success), shadowOf(dialog()).getMessage());
        // The whole app folder is gone after the delete, not just the SaveData folder.
        assertFalse(saveData().getParentFile().exists());
    }

    @Test
    public void aBackupThenARestoreBringsBackFavouritesHomeRoutesAndSettings() {
        // Favourites keep up to 50 entries, home one and routes 50.
        SaveManager.saveData("record_poi_favorite", SaveManagerTest.place("Temple", 277000000), 50);
        SaveManager.saveData("record_poi_home", SaveManagerTest.place("Flat", 277100000), 1);
        NaviData route = new NaviData();
        route.m_sStart = "Flat";
        route.m_sGoal = "Temple";
        SaveManager.saveData("record_navi", route, 50);
        openSettings().findViewById(R.id.settings_save_to_sdcard).performClick();
        assertEquals(navi.getString(R.string.en_save_to_sdcard_success), ShadowToast.getTextOfLatestToast());
        // Turning off the terms after the backup lets the restore be checked: the preference must
        // come back as on.
        settings.findViewById(R.id.settings_show_terms).performClick();
        // The stored records are cleared, so only the restore can bring them back.
        SaveManager.deleteAllData("record_poi_favorite");
        SaveManager.deleteAllData("record_poi_home");
        SaveManager.deleteAllData("record_navi");

        BackUpFileActivity backups = tap(settings, R.id.settings_load_from_sdcard);
        ListView list = (ListView) backups.findViewById(R.id.settings_restorebackup_listview);
        // The single backup made above is the one row listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Host.returnResult(backups);
        assertEquals(navi.getString(R.string.en_restore_from_sd_success), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] { "Temple" }, SaveManagerTest.names("record_poi_favorite"));
        assertArrayEquals(new String[] { "Flat" }, SaveManagerTest.names("record_poi_home"));
        NaviData[] routes = { new NaviData() };
        SaveManager.readAllData("record_navi", routes);
        assertEquals("Temple", routes[0].m_sGoal);
        // The terms preference was off before the restore and on after it, so settings are part of
        // the backup.
        assertTrue(PreferenceSet.isLogoState());
    }

    @Test
    public void restoreWithoutABackupSaysSo() {
        BackUpFileActivity backups = tap(openSettings(), R.id.settings_load_from_sdcard);
        assertEquals(navi.getString(R.string.en_sdcard_not_mount), ShadowToast.getTextOfLatestToast());
        back(backups);
        // Leaving the backup screen adds no second toast; only the not-mounted one was shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void navigationSettingsGoToThePreferencesTheGuidanceReads() {
        Settings_Navigation navigation = tap(openSettings(), R.id.settings_navigation_settings);
        Settings_RouteCalculation calculation = tap(navigation, R.id.settings_navi_CalculationSettings);
        calculation.findViewById(R.id.settings_routecalculation_rb_simulate).performClick();
        calculation.findViewById(R.id.settings_routecalculation_SimulationSpeed).performClick();
        // Progress 50 on the simulation speed dialog is read back as a speed of 80, as asserted
        // below.
        slideTo(50);
        calculation.findViewById(R.id.settings_routecalculation_Generalspeed).performClick();
        // Item 2 of the general speed list gives 50 and item 3 of the highway list gives 120.
        choose(2);
        calculation.findViewById(R.id.settings_routecalculation_Highwayspeed).performClick();
        choose(3);
        back(calculation);
        Settings_NaviHighwaySound highway = tap(navigation, R.id.settings_navi_VoiceGuidance);
        // The toll station row turns toll roads off and leaves rest stops on.
        highway.findViewById(R.id.settings_highwaysound_TollStation).performClick();
        back(highway);
        navigation.findViewById(R.id.settings_navi_NavigationVolume).performClick();
        slideTo(70);

        // The simulate radio button stores mode 1.
        assertEquals(1, Settings_RouteCalculation.readNaviMode(navi));
        assertEquals(80, PreferenceSet.getNaviSimulateSpeed());
        assertEquals(50, PreferenceSet.getRoadSpeed());
        assertEquals(120, PreferenceSet.getHighRoadSpeed());
        assertFalse(PreferenceSet.isHighwayCharge());
        assertTrue(PreferenceSet.isHighwayRest());
        assertEquals(70, PreferenceSet.getNaviSound());
        // The volume reaches both the stored preference and the field the guidance player reads.
        assertEquals(70, NaviProcessor.naviVolume);
    }

    @Test
    public void theMapColourIsAppliedToTheMapOnReturn() {
        Settings_MapSetting map = tap(openSettings(), R.id.settings_map_settings);
        map.findViewById(R.id.settings_mapsetting_MapColor).performClick();
        choose(2);
        // The summary line ends with the chosen colour's name from en_map_mode.
        assertTrue(text(map, R.id.settings_mapsetting_tvsub_MapColor).endsWith(navi.getResources().getStringArray(R.array.en_map_mode)[2]));
        back(map);
        back(settings);
        // Colour 2 reaches the map only once the settings screen hands its result back, and it is
        // not a day layer.
        assertEquals(2, IndiaNavi.mMapView.getMapShowMode());
        assertFalse(IndiaNavi.mMapView.isDayLayerModeNow());
    }

    @Test
    public void hindiRelabelsTheOpenScreens() {
        SetLanguage language = tap(openSettings(), R.id.settings_set_language);
        language.findViewById(R.id.settings_languageIn).performClick();
        // The language screen relabels itself at once.
        assertEquals(navi.getString(R.string.hi_set_language), text(language, R.id.title_text));
        back(language);
        // Back on the settings screen: it comes to the front again.
        new Instrumentation().callActivityOnStart(settings);
        assertEquals(navi.getString(R.string.hi_title_preferenceset), text(settings, R.id.title_text));
        assertEquals(navi.getString(R.string.hi_set_about), text(settings, R.id.settings_tv_about));
        back(settings);
        // The map picks up the language on resume.
        new Instrumentation().callActivityOnResume(navi);
        assertEquals(navi.getString(R.string.hi_india_button_navi), text(navi, R.id.h_navi));
    }

    @Test
    public void theShowTermsRowTurnsTheTermsAtStartOffAndOn() {
        openSettings().findViewById(R.id.settings_show_terms).performClick();
        // A nonzero width means the row has been laid out.
        assertTrue(settings.findViewById(R.id.settings_tv_show_terms).getWidth() > 0);
        assertFalse(PreferenceSet.isLogoState());
        // The summary line says the terms at start are now off.
        assertEquals(navi.getString(R.string.en_set_alert_close_summary), text(settings, R.id.settings_tvsub_show_terms));
        settings.findViewById(R.id.settings_show_terms).performClick();
        assertTrue(PreferenceSet.isLogoState());
    }

    @Test
    public void deviceTransferIsRefusedAndTheAppCloses() {
        SubscriptionDialog transfer = tap(openSettings(), R.id.settings_transer);
        transfer.findViewById(R.id.subdialog_btn).performClick();
        // The transfer request is answered asynchronously, so the test waits for the refusal text
        // before pressing again.
        Host.await("the refusal", () -> text(transfer, R.id.subdialog_message)
                .equals(navi.getString(R.string.en_cantchange)));
        // The second press closes the dialog screen. Each result then closes its parent: first
        // settings, then the map.
        transfer.findViewById(R.id.subdialog_btn).performClick();
        assertTrue(transfer.isFinishing());
        Host.returnResult(transfer);
        assertTrue(settings.isFinishing());
        Host.returnResult(settings);
        assertTrue(navi.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        About about = tap(openSettings(), R.id.settings_about);
        // The label is the ver prefix followed by the version string.
        assertEquals(navi.getString(R.string.en_ver) + "3.1.0", text(about, R.id.version));
    }

    @Test
    public void supportOpensTheMailChooser() {
        Settings_Support support = tap(openSettings(), R.id.settings_support);
        support.findViewById(R.id.settings_support_FeedBack).performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        // The feedback row wraps the mail intent in a chooser; the mail intent has type
        // message/rfc822 and a single recipient.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] { "support@navi.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
