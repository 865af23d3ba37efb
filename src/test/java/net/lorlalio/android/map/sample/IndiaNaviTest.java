package net.lorlalio.android.map.sample;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import net.lorlalio.android.map.lib.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The map sample needs no app Application class (net.lorlalio.india.navi is not compiled yet).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndiaNaviTest {

    @Test
    public void startsWithAMapView() {
        IndiaNavi activity = Robolectric.buildActivity(IndiaNavi.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup main = (ViewGroup) content.getChildAt(0);
        assertTrue(main.getChildAt(0) instanceof MapView);
    }
}
