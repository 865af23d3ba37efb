/*
 * Drives the POI info screen and the inquiry menu through Robolectric, starting each test from the
 * main screen Host opens and with the favourite and home stores emptied. Helpers build POIData
 * values, open PoiInform with the extras a map mark supplies, and tap list rows and dialog
 * buttons. Each tap is followed by Host.settle so posted work runs before the next step.
 * Host.follow takes the activity the last screen started, and Host.returnResult hands a finished
 * screen's result back to its caller, so each test walks a chain of screens in order. Assertions
 * read saved records through SaveManager and SaveManagerTest, device contacts through
 * PhoneDirManagerSDK2, and the intents each screen starts or returns.
 */
package net.lorlalio.india.navi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Vector;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.DirData;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.PhoneDirData;
import net.lorlalio.india.navi.data.PhoneDirManagerSDK2;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.data.SaveManagerTest;
import net.lorlalio.india.navi.view.IconChoice;
import net.lorlalio.india.naviten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The legacy POI info and the legacy inquiry menu; the contacts are the device's (start.Contacts). */
@RunWith(RobolectricTestRunner.class)
public class LegacyPoiTest {
    /**
     * Main activity of the app; serves as context for intents and the contacts manager, and its
     * onGotoMarkInform supplies the base intent for PoiInform.
     */
    private IndiaNavi navi;

    @Before
    public void startApp() {
        // Both stores are emptied before every test because assertions count rows and read index
        // 0, which leftovers from another test would shift.
        navi = Host.startBehindGate();
        SaveManager.deleteAllData("record_poi_favorite");
        SaveManager.deleteAllData("record_poi_home");
    }

    /**
     * Acts on whichever dialog opened last, so a call must follow the step that shows the intended
     * dialog.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.settle(20);
    }

    /**
     * Builds a fresh row view and reports it as clicked, with an id equal to the position, so the
     * list's item listener runs as it would for a user tap.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle(20);
    }

    /**
     * Unlike tap, the returned view is clicked directly, so only listeners the adapter set on the
     * row or its children run.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }


    private static POIData poi(String name, int lon, int lat, String address, String tel) {
        POIData poi = new POIData();
        poi.m_sName = name;
        poi.m_wLong = lon;
        poi.m_wLat = lat;
        poi.m_sAddress = address;
        poi.m_sTel = tel;
        return poi;
    }


    /** PoiInform as a mark on the map opens it: IndiaNavi.onGotoMarkInform plus MarkView's extras. */
    private PoiInform inform(POIData poi) {
        // The base intent gets the same extras the map mark adds; setup runs create, start and
        // resume, so the action list exists once this returns.
        Intent intent = navi.onGotoMarkInform(poi).putExtra("name", poi.m_sName).putExtra("longitude", poi.m_wLong)
                .putExtra("latitude", poi.m_wLat).putExtra("address", poi.m_sAddress).putExtra("tel", poi.m_sTel)
                .putExtra("describe", poi.m_sDescribe);
        return Robolectric.buildActivity(PoiInform.class, intent).setup().get();
    }

    /**
     * The action is a row index of ListView_poi_func: this test uses 0 for favourite add or edit,
     * 1 for search around, 4 for route destination, 5 for phone book and 6 for call. The result is
     * cast to whatever type the caller assigns it to.
     */
    private static <T extends Activity> T choose(PoiInform inform, int action) {
        tap((ListView) inform.findViewById(R.id.ListView_poi_func), action);
        return Host.follow(inform);
    }

    @Test
    public void poiInformSavesFavouritesAndContactsSetsRoutePointsAndCalls() {
        POIData khan = poi("Khan Market", 278017200, 102961080, "Rabindra Nagar", "011 2461 0000");

        // Add to favourites with the third icon, shown on the map.
        PoiInform inform = inform(khan);
        // Khan is not yet a favourite, so row 0 opens AddFavorite in add mode.
        AddFavorite add = choose(inform, 0);
        add.findViewById(R.id.Button_icon).performClick();
        Host.settle(20);
        // The assertion below expects icon index 3 from position 2, one above the list position.
        tap(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), IconChoice.class), 2);
        ((CheckBox) add.findViewById(R.id.CheckBox_set_show)).setChecked(true);
        add.findViewById(R.id.Button_add_love).performClick();
        Host.settle(20);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Returning AddFavorite's result makes PoiInform finish and pass params_sign 1 on to its
        // own caller.
        Host.returnResult(add);
        assertTrue(inform.isFinishing());
        assertEquals(1, shadowOf(inform).getResultIntent().getIntExtra("params_sign", -1));
        POIData saved = SaveManagerTest.all("record_poi_favorite")[0];
        // Name, icon index and show flag are joined so a single assertion checks all three.
        assertEquals("Khan Market 3 true", saved.m_sName + " " + saved.m_wIconIndex + " " + saved.m_bIsShow);

        // The favourite's mark offers edit, where it is deleted.
        khan.m_bIsFavorite = true;
        // With the favourite flag and icon set, row 0 now opens the edit form, which has the
        // delete button.
        khan.m_wIconIndex = 3;
        add = choose(inform(khan), 0);
        add.findViewById(R.id.Button_del_love).performClick();
        Host.settle(20);
        // The positive button confirms the deletion, which empties the favourite store.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, SaveManager.getCount("record_poi_favorite"));

        // Search around it, and set it as destination of the route planner.
        inform = inform(khan);
        // Tapped directly instead of through choose, because only the started intent is checked
        // and no activity is followed.
        tap((ListView) inform.findViewById(R.id.ListView_poi_func), 1);
        Intent around = shadowOf(inform).getNextStartedActivity();
        assertEquals(BuildingClassAllInquiry.class.getName(), around.getComponent().getClassName());
        assertEquals(khan.m_wLong, around.getIntExtra("params_longitude", 0));
        // The point list is static, so it is cleared first so that lastElement is this POI and not
        // a point from an earlier test.
        NaviRoutePlanActivity.clearNaviPoint();
        NaviRoutePlanActivity plan = choose(inform, 4);
        assertEquals(khan.m_wLat, NaviRoutePlanActivity.getPointList().lastElement().getLat());
        plan.finish();

        // Call, then save to the phone book: a new contact, then the same place of another shop
        // added to that contact.
        tap((ListView) inform.findViewById(R.id.ListView_poi_func), 6);
        Intent call = shadowOf(inform).getNextStartedActivity();
        // The number keeps its spaces inside the tel URI.
        assertEquals(Intent.ACTION_DIAL + " tel:011 2461 0000", call.getAction() + " " + call.getData());
        PhoneList phones = choose(inform, 5);
        // Row 0 of PhoneList starts a new contact; tapAndReturn hands PhoneList to Host.follow,
        // which takes the AddPhoneDirectory it started.
        AddPhoneDirectory addPhone = Host.follow(tapAndReturn(phones, 0));
        addPhone.findViewById(R.id.Button_add_phone).performClick();
        Host.settle(20);
        assertEquals("Saved.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Same coordinates and address as Khan Market, but another name and number, so it lands in
        // the same contact.
        POIData pharmacy = poi("Khan Market Pharmacy", 278017200, 102961080, "Rabindra Nagar", "011 2461 1111");
        phones = choose(inform(pharmacy), 5);
        // Row 1 lists existing contacts; tapping contact 0 adds the pharmacy to Khan Market
        // instead of creating a second contact.
        PhoneDirectory existing = Host.follow(tapAndReturn(phones, 1));
        tap(existing.getListView(), 0);
        Vector<PhoneDirData> contacts = PhoneDirManagerSDK2.getAllPhoneDirData(navi);
        assertEquals(1, contacts.size());
        assertEquals("Khan Market", contacts.get(0).m_sName);
        // Index 1 is the second save; its address packs longitude, latitude and phone in
        // parentheses after the street.
        assertEquals("Rabindra Nagar(278017200,102961080,011 2461 1111)", contacts.get(0).m_ovAddress.get(1)[0]);
        // Each phone entry pairs the number with the name of the place it came from.
        assertArrayEquals(new String[] { "011 2461 1111", "Khan Market Pharmacy" }, contacts.get(0).m_ovTel.get(1));
    }

    private static Activity tapAndReturn(Activity screen, int position) {
        // Searches the screen's whole view tree, so screens that are not ListActivity subclasses
        // work too.
        tap(Host.find(screen.getWindow().getDecorView(), ListView.class), position);
        return screen;
    }

    private InquiryList inquiry() {
        // Each call builds a new menu, because picked leaves the previous one finishing.
        Intent intent = new Intent(navi, InquiryList.class).putExtra("title", "Search")
                .putExtra("params_longitude", 277990920).putExtra("params_latitude", 103078080)
                .putExtra("params_scale", 5000).putExtra("params_agress", 0);
        return Robolectric.buildActivity(InquiryList.class, intent).setup().get();
    }

    /** The pick of a sub-screen goes back through the inquiry menu to the map. */
    private static Intent picked(InquiryList menu, Activity sub) {
        // The sub-screen's result reaches the menu, which finishes and forwards the pick; the
        // returned intent is what the map would receive.
        Host.returnResult(sub);
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getResultIntent();
    }

    @Test
    public void inquiryMenuSearchesByKeywordAndFavourites() {
        InquiryList menu = inquiry();
        menu.findViewById(R.id.keyword).performClick();
        Host.settle(20);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bus_name)).setText("market");
        click(DialogInterface.BUTTON_POSITIVE);
        KeyInquiry key = Host.follow(menu);
        ListView found = key.findViewById(R.id.ListView_main);
        // The rows arrive later than the screen, so the test waits until an adapter is set before
        // counting them.
        Host.await("the keyword rows", () -> found.getAdapter() != null);
        // "market" yields two rows, and row 1 is Khan Market, as the pick below shows.
        assertEquals(2, found.getAdapter().getCount());
        tap(found, 1);
        Intent pick = picked(menu, key);
        assertEquals("Khan Market 278017200",
                pick.getStringExtra("data_title") + " " + pick.getIntExtra("data_longitude", 0));

        // Favourites as AddFavorite saves them, each with an icon.
        for (POIData favourite : new POIData[] { poi("Khan Market", 278017200, 102961080, "Rabindra Nagar", ""),
                poi("Lotus Temple", 278131680, 102792600, "Kalkaji", "") }) {
            favourite.m_wIconIndex = 1;
            // Saved straight into the store, bypassing the add screen.
            SaveManager.saveData("record_poi_favorite", favourite, 50);
        }
        menu = inquiry();
        menu.findViewById(R.id.my_favorite).performClick();
        MyFavorite favourites = Host.follow(menu);
        // Row 0 of the favourites list is the edit entry, which opens EditDataList.
        tap(favourites.getListView(), 0);
        EditDataList edit = Host.follow(favourites);
        row(edit.getListView(), 1).performClick(); // Khan Market, the older one
        EditFavorite rename = Host.follow(edit);
        ((EditText) rename.findViewById(R.id.EditText_love_name)).setText("Khan Market shops");
        rename.findViewById(R.id.Button_save_love).performClick();
        Host.returnResult(rename);
        // The negative button dismisses the dialog shown after the rename returns; the rename is
        // kept, as the last assertion shows.
        click(DialogInterface.BUTTON_NEGATIVE);
        row(edit.getListView(), 0).findViewById(R.id.ImageButton_delete).performClick(); // Lotus Temple
        Host.settle(20);
        assertEquals("Lotus Temple will be deleted.",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        click(DialogInterface.BUTTON_POSITIVE);
        edit.finish();
        // Returning the finished edit screen makes the favourites list reload, leaving the edit
        // row, the home row and one favourite.
        Host.returnResult(edit);
        assertEquals(3, favourites.getListView().getAdapter().getCount()); // edit, home, one favourite
        // Row 2 is the single favourite left, after the edit and home rows.
        tap(favourites.getListView(), 2);
        assertEquals("Khan Market shops", picked(menu, favourites).getStringExtra("data_title"));
    }

    @Test
    public void editFavouritesDeletesTheChosenRowAfterTheScreenTurns() {
        SaveManager.saveData("record_poi_favorite", poi("Khan Market", 278017200, 102961080, "Rabindra Nagar", ""), 50);
        SaveManager.saveData("record_poi_favorite", poi("Lotus Temple", 278131680, 102792600, "Kalkaji", ""), 50);
        ActivityController<EditDataList> edit = Robolectric.buildActivity(EditDataList.class,
                new Intent(navi, EditDataList.class)).setup();
        row(edit.get().getListView(), 1).findViewById(R.id.ImageButton_delete).performClick(); // Khan Market
        Host.settle(20);
        // The prompt's dialog id is read before recreation so the same prompt can be reopened on
        // the new instance.
        int prompt = shadowOf(edit.get()).getLastShownDialogId();
        edit.recreate();
        edit.get().showDialog(prompt); // Android shows the open prompt again on the new screen; Robolectric does not
        click(DialogInterface.BUTTON_POSITIVE);
        // Only Lotus Temple remains, so the row chosen before recreation is the one deleted.
        assertEquals("Lotus Temple", String.join(",", SaveManagerTest.names("record_poi_favorite")));
    }

    @Test
    public void inquiryMenuHistoryContactsAndCoordinates() {
        // Nothing in the app writes the place history: the list says so and closes.
        InquiryList menu = inquiry();
        menu.findViewById(R.id.history_record).performClick();
        HistoryDataList history = Host.follow(menu);
        // The negative button of the empty-history notice closes the list.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(history.isFinishing());

        DirData contact = new DirData();
        contact.m_sName = "Hauz Khas Metro Station";
        contact.m_sAddress = "Outer Ring Road";
        contact.m_wLong = 277944120;
        contact.m_wLat = 102756240;
        contact.m_sTel = "011 2345 6789";
        // No intent is involved: the contact is written straight through the manager, with null as
        // the third argument.
        PhoneDirManagerSDK2.savePhoneDirData(navi, contact, null); // as AddPhoneDirectory saves it
        menu.findViewById(R.id.contacting_catalog).performClick();
        PhoneDirectory directory = Host.follow(menu);
        tap(directory.getListView(), 0);
        PhoneDetailData detail = Host.follow(directory);
        row(detail.getListView(), 1).performClick(); // the number is dialled
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:011 2345 6789", dial.getAction() + " " + dial.getData());
        row(detail.getListView(), 0).performClick(); // the address saved by this app is the place
        // The detail screen's result goes back to the directory, which then returns through the
        // menu.
        Host.returnResult(detail);
        Intent place = picked(menu, directory);
        assertEquals("Hauz Khas Metro Station Outer Ring Road 277944120 102756240", place.getStringExtra("data_title")
                + " " + place.getStringExtra("data_address") + " " + place.getIntExtra("data_longitude", 0) + " "
                + place.getIntExtra("data_latitude", 0));

        // Coordinate input: a degree out of range is refused, a good one asks for the address.
        CoordinateInquiry coordinates = Robolectric.buildActivity(CoordinateInquiry.class,
                new Intent(navi, CoordinateInquiry.class).putExtra("title", "Coordinates")).setup().get();
        // The field order, longitude then latitude with degree, minute and second each, matches
        // the values in dms.
        int[] fields = { R.id.EditText_long_degree, R.id.EditText_long_minute, R.id.EditText_long_second,
                R.id.EditText_lat_degree, R.id.EditText_lat_minute, R.id.EditText_lat_second };
        // A longitude degree of 17 is refused, as the first assertion below shows.
        String[] dms = { "17", "13", "37.2", "28", "36", "1.08" };
        for (int i = 0; i < fields.length; i++) {
            ((EditText) coordinates.findViewById(fields[i])).setText(dms[i]);
        }
        coordinates.findViewById(R.id.Button_coordinate_inquiry).performClick();
        Host.settle(20);
        assertEquals("Please enter valid coordinates.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        ((EditText) coordinates.findViewById(fields[0])).setText("77");
        ((EditText) coordinates.findViewById(fields[2])).setText("."); // seconds that are no number are refused too
        coordinates.findViewById(R.id.Button_coordinate_inquiry).performClick();
        Host.settle(20);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please enter valid coordinates.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        ((EditText) coordinates.findViewById(fields[2])).setText("37.2");
        // Worked example: longitude (77×3600 + 13×60 + 37.2) × 1000 = 278017200 and latitude
        // (28×3600 + 36×60 + 1.08) × 1000 = 102961080, the x and y in the URL below and the same
        // point as Khan Market.
        coordinates.findViewById(R.id.Button_coordinate_inquiry).performClick();
        // The long settle gives the address request time to complete.
        Host.settle(1500);
        // The reply is read (and then ignored): no error dialog follows the wait dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // onStartInquiry returns the request URL; only its tail is checked, so the base address
        // does not matter.
        assertTrue(coordinates.onStartInquiry().endsWith("get_addr.php?enc=utf8&key=DUMMY&x=278017200&y=102961080"));
    }
}
