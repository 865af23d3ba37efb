/*
 * Checks that every layout and preference screen the app names inflates, and that every Activity
 * in the manifest gets as far as setting a content view. The map screen is driven through its
 * licence gate first. Every other declared Activity is created from a bare explicit intent.
 * Failures are only counted when a resource is missing or has the wrong type, and activities that
 * only forward are let through by assertContentSet.
 */
package net.lorlalio.india.navi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lorlalio.android.navi.lib.MainActivity;
import net.lorlalio.india.navi.activity.Logo;
import net.lorlalio.india.navi.activity.NaviRoutePlanResultActivity;
import net.lorlalio.india.naviten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every layout and preference screen the app names inflates, and every Activity the
 * manifest declares gets as far as setting its content view.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Each R.layout the app code names; facebook_place_picker needs its FragmentActivity. */
    private static final int[] LAYOUTS = {
            R.layout.a_password, R.layout.about, R.layout.account_list, R.layout.add_favorite,
            R.layout.add_phone_directory, R.layout.backupfilelist, R.layout.base_list, R.layout.base_list2,
            R.layout.bookmark_listitem, R.layout.building_no_location, R.layout.call_item, R.layout.delete_linear, R.layout.building_no_sort,
            R.layout.choose_account, R.layout.coordinate_inquiry, R.layout.dia_btn, R.layout.dialog_input,
            R.layout.edit_favorite, R.layout.edit_favorite2, R.layout.freeword_history_item,
            R.layout.icon_choice, R.layout.inputlonlat, R.layout.inquiry_list, R.layout.inquiry_result,
            R.layout.inquiry_result2, R.layout.item_icon_number, R.layout.item_language, R.layout.item_lay,
            R.layout.item_lay2, R.layout.item_no_lay, R.layout.item_small, R.layout.layout_bookmark,
            R.layout.list_items, R.layout.listheader_freewordsearch, R.layout.logo_info,
            R.layout.logo_secret_activity, R.layout.navi_cross_image, R.layout.navi_item_node,
            R.layout.navi_ls_header, R.layout.navi_ls_item, R.layout.navi_main_bottom, R.layout.navi_main_top,
            R.layout.navi_main_top2, R.layout.navi_route_history, R.layout.navi_route_map_get,
            R.layout.navi_route_paths, R.layout.navi_route_plan, R.layout.navi_route_plan2,
            R.layout.navi_route_plan_item, R.layout.navi_route_plan_list, R.layout.navi_route_point,
            R.layout.navi_routesview_distance_item, R.layout.navi_routesview_item, R.layout.navihistory,
            R.layout.nodelistactivity_layout, R.layout.option_header, R.layout.option_item, R.layout.options, R.layout.overlay,
            R.layout.poi_describe_2, R.layout.poi_inform, R.layout.poiview, R.layout.preference_sub,
            R.layout.reset_about, R.layout.route_paths, R.layout.route_result_header, R.layout.sbase_list,
            R.layout.sbase_list2, R.layout.search2, R.layout.settings_activity_layout,
            R.layout.settings_facebook_activity, R.layout.settings_language_activity_layout,
            R.layout.settings_mapsetting_activity_layout,
            R.layout.settings_navigationsettings_activity_layout,
            R.layout.settings_navihighwaysound_activity_layout,
            R.layout.settings_restorebackup_activity_layout,
            R.layout.settings_routecalculation_activity_layout, R.layout.settings_support_activity_layout,
            R.layout.share_facebook, R.layout.sinquiry_result, R.layout.sinquiry_result2, R.layout.sound_set,
            R.layout.sound_sets, R.layout.speed_limit_view, R.layout.sub_dialog, R.layout.sub_status,
            R.layout.top_nodeitem_list,
    };

    /**
     * The preference screens are inflated through a PreferenceManager rather than a
     * LayoutInflater.
     */
    private static final int[] PREFERENCES = {
            R.xml.preference, R.xml.preference_map, R.xml.preference_navi_nolog,
            R.xml.preference_navi_highsound, R.xml.preference_sub, R.xml.preference_support,
    };

    @Test
    public void everyLayoutAndPreferenceScreenInflates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Layouts are inflated under a light device-default theme, so theme attributes they refer
        // to can resolve.
        Context context = new ContextThemeWrapper(app, android.R.style.Theme_DeviceDefault_Light);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int layout : LAYOUTS) {
            // The entry name of the resource is the failure message. The FrameLayout parent
            // supplies layout params, and attachToRoot false returns the inflated root itself.
            assertNotNull(app.getResources().getResourceEntryName(layout),
                    inflater.inflate(layout, new FrameLayout(context), false));
        }
        // A created Activity hosts the PreferenceManager. Passing null as the root makes each file
        // inflate into a new screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceManager manager = new PreferenceManager(host, 0);
        for (int xml : PREFERENCES) {
            assertNotNull(app.getResources().getResourceEntryName(xml),
                    manager.inflateFromResource(host, xml, null));
        }
    }

    @Test
    public void everyDeclaredActivitySetsItsContentView() throws Exception {
        // The map screen builds its content only once Logo, the licence gate, answers RESULT_OK.
        ActivityController<IndiaNavi> main = Robolectric.buildActivity(IndiaNavi.class).setup();
        // The first Activity the map screen starts must be Logo. Answering it with RESULT_OK is
        // what makes the map screen build its content.
        Intent gate = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(Logo.class.getName().equals(gate.getComponent().getClassName()));
        shadowOf(main.get()).receiveResult(gate, Activity.RESULT_OK, new Intent());
        assertContentSet(main.get());

        Context app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills in the declared activities. IndiaNavi is skipped because it was
        // checked above and needs the gate first.
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : declared) {
            if (info.name.equals(IndiaNavi.class.getName())) continue;
            // asSubclass throws ClassCastException if a declared class is not an Activity.
            open(Class.forName(info.name).asSubclass(Activity.class));
        }
    }

    private static void open(Class<? extends Activity> type) {
        // The intent carries no extras, so screens that need them can fail in create. The handling
        // below decides whether such a failure counts.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type));
        try {
            controller.create();
        } catch (RuntimeException e) {
            // Only the resources are under test: a screen that fails after setting its content
            // (for want of extras or a server) still passes; a missing or mistyped resource fails.
            for (Throwable t = e; t != null; t = t.getCause()) {
                // The whole cause chain is searched, so a resource error wrapped in another
                // exception still fails the test, with the class name as its message.
                if (t instanceof Resources.NotFoundException || t instanceof InflateException
                        || t instanceof ClassCastException) {
                    throw new AssertionError(type.getName(), e);
                }
            }
        }
        // The content check runs even when create threw, so a screen that failed before setting
        // its content still fails here.
        assertContentSet(controller.get());
        // This fully qualified class is the sample package's IndiaNavi, not the one skipped in the
        // loop above. It is the only screen left undestroyed.
        if (type != net.lorlalio.android.map.sample.IndiaNavi.class) {
            try {
                // Stops what the screen started, so it cannot reach into the next test. (Both map
                // screens end the process when destroyed.)
                controller.destroy();
            } catch (RuntimeException e) {
                // As above: what a screen does on closing is not under test here.
            }
        }
    }

    /**
     * A screen that only forwards (MainStartActivity, NaviRoutePlanResultActivity) and the route
     * library's empty screen have no content of their own.
     */
    private static void assertContentSet(Activity activity) {
        // The class name is the failure message. A screen passes if it is finishing, is one of the
        // two listed classes, or has at least one child under the content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(activity.getClass().getName(), activity.isFinishing()
                || activity instanceof NaviRoutePlanResultActivity || activity instanceof MainActivity
                || (content != null && content.getChildCount() > 0));
    }
}
