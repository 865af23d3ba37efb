package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.MainStartActivity;
import net.lorlalio.india.navi.activity.Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The programs' starts, with Robolectric as the host and the stand-in server on this machine
 * (README: mvn -B -q test -Dtest=Start#app, or Start#mapSample). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The app from its launcher: IndiaNavi, Logo, the config, the terms, the licence check. */
    @Test
    public void app() {
        Host.device();
        Activity launcher = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Host.describe(launcher);
        IndiaNavi navi = Host.follow(launcher);
        Host.describe(navi);
        Logo logo = Host.follow(navi);
        Host.await("the terms", () -> ShadowDialog.getLatestDialog() != null);
        Host.describe(logo);
        // The person agrees to the terms.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await("the licence answer", () -> shadowOf(logo).peekNextStartedActivity() != null
                || logo.isFinishing());
        Activity last = logo;
        for (Activity next = Host.follow(logo); next != null; next = Host.follow(next)) {
            Host.describe(next);
            last = next;
        }
        Host.png(last, "start-app");
    }

    /** The map library's sample screen on the stand-in map server. */
    @Test
    public void mapSample() {
        Host.device();
        net.lorlalio.android.map.sample.IndiaNavi sample = Robolectric
                .buildActivity(net.lorlalio.android.map.sample.IndiaNavi.class).setup().get();
        ViewGroup main = (ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
        MapView map = (MapView) main.getChildAt(0);
        Host.drawMap(map, 3000);
        Host.describe(sample);
        Host.png(Host.mapImage(map), "start-map-sample");
    }
}
